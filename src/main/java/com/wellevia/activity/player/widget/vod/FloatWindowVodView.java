/*
 * A small floating player with close, restore and play buttons and a progress bar. Close and
 * restore taps go straight to the FloatWindowClickListener. A play tap asks the listener for
 * isPlaying and only swaps the button icon. The owner keeps the view current through setPlayStatus
 * and setProgress, and every listener call is skipped while no listener is set.
 */
package com.wellevia.activity.player.widget.vod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.wellevia.activity.player.widget.ResourceHelper;

public class FloatWindowVodView extends FrameLayout {
    private ProgressBar mPBFloatWindow;
    private FloatWindowClickListener mIVodFloatWindowClickListener;
    private ImageView mIVPlay;

    public FloatWindowVodView(Context context) {
        super(context);

        init();
    }

    public FloatWindowVodView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FloatWindowVodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Each constructor runs this, and it assigns mIVPlay and mPBFloatWindow, which setPlayStatus
     * and setProgress use.
     */
    private void init() {
        inflate(getContext(), ResourceHelper.getLayoutId(getContext(), "wp_vod_float_window_view"), this);
        View ivClose =findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_close"));
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIVodFloatWindowClickListener!=null){
                    mIVodFloatWindowClickListener.close();
                }
            }
        });

        View ivRestore = findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_float_window_restore"));
        ivRestore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIVodFloatWindowClickListener!=null){
                    mIVodFloatWindowClickListener.onRestoreClick();
                }
            }
        });

        mIVPlay = (ImageView) findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_float_play"));
        // The tap changes only the icon: while isPlaying is true it shows the start drawable,
        // otherwise the pause drawable. Playback itself is not changed here.
        mIVPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIVodFloatWindowClickListener!=null){
                    if(mIVodFloatWindowClickListener.isPlaying()){
                        mIVPlay.setImageResource(ResourceHelper.getDrawableId(getContext(), "wp_act_play_start"));
                        return;
                    }
                    mIVPlay.setImageResource(ResourceHelper.getDrawableId(getContext(), "wp_act_play_pause"));
                }
            }
        });

        mPBFloatWindow = (ProgressBar) findViewById(ResourceHelper.getViewId(getContext(), "wp_pb_float_progress"));
    }

    public void setIVodFloatWindowClickListener(FloatWindowClickListener IVodFloatWindowClickListener) {
        this.mIVodFloatWindowClickListener = IVodFloatWindowClickListener;
    }

    /**
     * false shows the start drawable and true the pause drawable, the reverse of the mapping the
     * play tap uses for the same playing state.
     */
    public void setPlayStatus(boolean isPlay) {
        if (!isPlay) {
            mIVPlay.setImageResource(ResourceHelper.getDrawableId(getContext(), "wp_act_play_start"));
            return;
        }
        mIVPlay.setImageResource(ResourceHelper.getDrawableId(getContext(), "wp_act_play_pause"));
    }

    /**
     * ProgressBar clamps the value to its own range.
     */
    public void setProgress(int adPlayProgress) {
        mPBFloatWindow.setProgress(adPlayProgress);
    }
}
