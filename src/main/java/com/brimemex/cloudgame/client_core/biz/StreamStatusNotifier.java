/*
 * Watches stream statistics and, after five weak-network samples in a row while the game uses the
 * SUPER bitrate, asks whether to drop to HIGH. A yes sends the new bitrate to the session, saves
 * it in ConfigPrefs and posts a ResolutionChangeEvent. Nothing happens until setEnabled(true), and
 * a checked box on dismiss silences the prompt for this object's lifetime.
 */
package com.brimemex.cloudgame.client_core.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;

import com.alibaba.cloudgame.ACGGamePaaSService;
import com.alibaba.fastjson.JSONObject;
import com.brimemex.cloudgame.client_core.ResourceIds2;
import com.brimemex.cloudgame.client_core.bean.event.ResolutionChangeEvent;
import com.brimemex.cloudgame.client_core.constant.SettingType;
import com.brimemex.cloudgame.client_core.util.ConfigPrefs;
import com.brimemex.cloudgame.client_player.model.GameStatisticBean;
import com.brimemex.cloudgame.common.util.LogUtil;
import com.brimemex.cloudgame.common.widget.CheckPromptDialog;

public class StreamStatusNotifier {
    private final Context context;
    private boolean enabled;
    private boolean dialogDismissed;
    private boolean dialogShowing;
    private String gameId;
    /**
     * Counts consecutive weak samples; any sample that is not weak resets it to 0.
     */
    private int weakCount = 0;

    public StreamStatusNotifier(Context context, String gameId) {
        this.context = context;
        this.gameId = gameId;
    }

    /**
     * Each guard returns without touching weakCount, so samples that arrive while the dialog is
     * open, or at another bitrate, are not counted.
     */
    public void checkStreamStatus(final GameStatisticBean gameStatisticBean) {
        if (!enabled) {
            return;
        }

        if (dialogDismissed) {
            return;
        }

        if (TextUtils.isEmpty(gameId)) {
            return;
        }

        if (ConfigPrefs.getBitrateId(context, Long.parseLong(gameId)) != SettingType.Resolution.SUPER.id) {
            return;
        }

        if (dialogShowing) {
            return;
        }

        // A sample is weak when delay is over 150 and loss over 3, or when loss alone is over 4.
        // Example: delay 200 with loss 3.5 counts, delay 100 with loss 3.5 resets the counter, and
        // loss 4.5 counts at any delay.
        if (((gameStatisticBean.netWorkDelay > 150) && gameStatisticBean.packetLossRate > 3f)
                || (gameStatisticBean.packetLossRate > 4f)) {
            // 弱网
            Log.i("One_CloudGameClient", "notifyStreamStatus weakNum = " + weakCount);
            weakCount++;
            // The prompt opens only when the count equals 5. Later weak samples push the count
            // past 5, so another prompt needs a good sample to reset it first.
            if (weakCount == 5) {

                CheckPromptDialog.DialogBuilder builder = new CheckPromptDialog.DialogBuilder(context);
                builder.setTitle(context.getString(ResourceIds2.cg_dialog_prompt_title));
                builder.setContent(context.getString(ResourceIds2.cg_tips_reduce_quality));
                builder.setHint(context.getString(ResourceIds2.cg_dialog_network_reduce_quality_hint));
                builder.setNegativeButton(context.getString(ResourceIds2.cg_no), null);
                builder.setPositiveButton(context.getString(ResourceIds2.cg_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject bitRate = new JSONObject();
                            bitRate.put("bitrate", SettingType.Resolution.HIGH.definition);
                            ACGGamePaaSService.getInteractManager().setGamingConfig(bitRate);
                        } catch (Exception e) {
                            LogUtil.errorWithThrowable("One_CloudGameClient", "notifyStreamStatus: ", e);
                        }

                        ConfigPrefs.setBitrateId(context, SettingType.Resolution.HIGH.id);
                        LiveEventBus.get(ResolutionChangeEvent.class)
                                .post(new ResolutionChangeEvent(SettingType.Resolution.HIGH.id));
                    }
                });

                CheckPromptDialog dialog = builder.build();
                // Clears dialogShowing so checks can resume; a checked box sets dialogDismissed,
                // after which every check returns early.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog1) {
                        CheckPromptDialog dialog = (CheckPromptDialog) dialog1;
                        dialogDismissed = dialog.isChecked();
                        dialogShowing = false;
                    }
                });
                dialog.show();
                dialogShowing = true;
            }

        } else {
            weakCount = 0;
        }
    }

    /**
     * enabled starts false, so checkStreamStatus does nothing until this is called with true.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
