/*
 * Opens, tracks and closes one on-demand video player for the web page, and reports the player's
 * state back to it as JSON. openVodPlayer builds a player for the current activity, attaches close
 * and playback listeners and asks the host callback to place it. On success it records the player
 * in a weak reference, with a time-based player id that the page receives through the JS callback.
 * startPlay turns VodInfo into play items and starts playback, and pause and resume act on the
 * recorded player. Player events are forwarded through ActivitySDK.nativeToJs, each tagged with a
 * player id.
 */
package com.wellevia.activity.video.vod;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivityCallback;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.PlayerFactory;
import com.wellevia.activity.media.listener.PlayerEventListener;
import com.wellevia.activity.media.model.PlayItem;
import com.wellevia.activity.models.VodInfo;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.VodCloseListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.live.LiveController;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VodPlayerManager {

    /**
     * Weak, so the manager does not hold the player once the host drops it; it is cleared on
     * close.
     */
    private WeakReference<WMVodPlayer> playerRef = null;

    /**
     * Id of the last player the host accepted; the close listener reads it when the close happens.
     */
    private String playerId  = "";

    public static VodPlayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance lazily on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static VodPlayerManager INSTANCE = new VodPlayerManager();
    }

    private VodPlayerManager() {
    }

    /**
     * 关闭点播
     */
    public void closeVodPlayer(ActivityCallback activityCallback) {
        // The host closes the player first. The weak reference is cleared afterwards, so
        // pausePlayer and resumePlayer become no-ops.
        activityCallback.closeVodPlayer();
        if (playerRef != null) {
            playerRef.clear();
        }
    }

    /**
     * 打开点播
     */
    public void openVodPlayer(ActivityCallback activityCallback, VodInfo params, JsCallback jsCallback) {
        if(activityCallback==null){
            return;
        }
        //取到点播
        final WMVodPlayer wmVodPlayer = PlayerFactory.getInstance().createVodPlayer(activityCallback.getCurrentActivity());
        wmVodPlayer.setWindow(activityCallback.getCurrentWindow());

        //设置点播按钮监听
        VodCloseListener vodCloseClickListener = new VodCloseListener() {
            @Override
            public void onPauseOrPlay(boolean pauseOrPlay) {

            }

            @Override
            public void close() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "onCloseVodPlayerEvent");
                    JSONObject object = new JSONObject();
                    // Reads the manager field at close time. It therefore carries the id of the
                    // most recently accepted player, not one captured when this listener was made.
                    object.put("playerId", playerId);
                    jsonObject.put("data", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.d("IVodBtnClickListener close e = " + e.getMessage());
                }

                // The reference is cleared before the page is notified of the close.
                if (playerRef != null) {
                    playerRef.clear();
                }
                ActivitySDK.getInstance().nativeToJs(jsonObject.toString());
            }
        };

        wmVodPlayer.setVodCloseClickListener(vodCloseClickListener);

        // A millisecond timestamp, so two players opened within the same millisecond get the same
        // id.
        String newPlayerId = String.valueOf(System.currentTimeMillis());
        //设置点播播放监听
        wmVodPlayer.setPlayerListener(new VodPlayerListener(newPlayerId));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, which pins the player to the parent's left and top edges.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        // The host decides whether the player is placed. Only when it returns true is the player
        // recorded and the id published.
        boolean b = activityCallback.setVodPlayer(wmVodPlayer, params, lp);

        JSONObject json;
        if (b) {
            playerRef = new WeakReference<WMVodPlayer>(wmVodPlayer);
            WeakReference<VodCloseListener> vodCloseClickListenerRef = new WeakReference<>(vodCloseClickListener);
            playerId = newPlayerId;

            json = new JSONObject();
            try {
                json.put("code", 0);
                json.put("message", "成功");
                JSONObject resultObj = new JSONObject();
                resultObj.put("playerId", playerId);
                // The result object is stored as a JSON string rather than a nested object, so the
                // page gets the player id inside a string it must parse again.
                json.put("result", resultObj.toString());
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }
            // Without a JS callback, the result is built but not delivered.
            if(jsCallback==null){
                return;
            }
        } else {
            json = new JSONObject();
            try {
                // -8 reports that the host did not accept the player.
                json.put("code", -8);
                json.put("message", "失败");
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }
            if(jsCallback==null){
                return;
            }
        }

        jsCallback.onCallback(json.toString());

    }

    public void startPlay(WMVodPlayer wmVodPlayer, VodInfo mVodInfo) {
        List<PlayItem> mDataSources = new ArrayList<>();
        // Builds one play item per URL; a resolution is attached only when the resolutions list
        // has an entry at the same index.
        for (int i = 0; i < mVodInfo.urls.size(); i++) {
            PlayItem.Builder builder = new PlayItem.Builder(1);
            builder.setUrl(mVodInfo.urls.get(i));
            if (mVodInfo.resolutions != null && i < mVodInfo.resolutions.size()) {
                builder.setResolution(mVodInfo.resolutions.get(i));
            }
            builder.setSpeed(1F);
            mDataSources.add(builder.build());
        }
        int index = 0;
        // An out-of-range default index falls back to 0. For example, defaultIndex 5 with three
        // URLs plays the first URL.
        if (mVodInfo.defaultIndex >= 0 && mVodInfo.defaultIndex < mVodInfo.urls.size()) {
            index = mVodInfo.defaultIndex;
        }
        //需要取得默认的清晰度
        int indexCt = 0;
        // The resolutions list bounds the resolution index separately. With three URLs and two
        // resolutions, defaultIndex 2 plays the third URL with the first resolution.
        if (mVodInfo.defaultIndex >= 0 && mVodInfo.defaultIndex < mVodInfo.resolutions.size()) {
            indexCt = mVodInfo.defaultIndex;
        }
        Logger.d("startPlay info.urls.get(index) = " + mVodInfo.urls.get(index)
                + ", info.resolutions.get(contentIndex) = " + mVodInfo.resolutions.get(indexCt));
        Logger.d("startPlay index = " + index + ", contentIndex = " + indexCt + ", info.title = " + mVodInfo.title);
        PlayerFactory.getInstance().play(wmVodPlayer, mVodInfo.urls.get(index), mVodInfo.title, mVodInfo.resolutions.get(indexCt), mDataSources);
    }

    /**
     * Pauses only a player that is currently playing; resumePlayer acts on any recorded player.
     */
    public void pausePlayer() {
        if (playerRef != null
                && playerRef.get() != null
                && playerRef.get().isPlaying()) {
            playerRef.get().pause(false);
        }
    }

    public void resumePlayer() {
        if (playerRef != null && playerRef.get() != null) {
            playerRef.get().resume(false);
        }
    }

    /**
     * Each listener keeps the id it was created with, so a player's events carry that player's id
     * even after a newer player is opened.
     */
    public class VodPlayerListener implements PlayerEventListener {
        String playerId  = "";

        public VodPlayerListener(String targetplayerId) {
            playerId = targetplayerId;
        }

        /**
         * The code field is always 0, even for error events, where the message carries the error
         * text. On a JSON failure an empty string is returned and sent.
         */
        private String buildEventJson(String event, String id,String message) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "onVodPlayerEvent");
                JSONObject object = new JSONObject();
                object.put("playerId", id);
                object.put("code",0);
                object.put("event", event);
                object.put("message", message);
                jsonObject.put("data", object);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        public void onPaused() {//paused
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveController.PlayerEvent.PAUSED.value, playerId,""));
        }

        @Override
        public void onError(String message) {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveController.PlayerEvent.ERROR.value,playerId, message));
        }

        @Override
        public void onPlaying() {//play
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveController.PlayerEvent.PLAY.value,playerId,""));
        }

        @Override
        public void onWaiting() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveController.PlayerEvent.WAITING.value,playerId,""));
        }

        @Override
        public void onComplete() {//ended
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveController.PlayerEvent.ENDED.value,playerId,""));
        }

        @Override
        public void onStart() {
            // onStart reports the same PLAY event as onPlaying.
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveController.PlayerEvent.PLAY.value,playerId,""));
        }

        @Override
        public void onStop() {
            // onStop reports the same PAUSED event as onPaused, so the page cannot tell the two
            // apart.
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LiveController.PlayerEvent.PAUSED.value,playerId,""));
        }
    }

}
