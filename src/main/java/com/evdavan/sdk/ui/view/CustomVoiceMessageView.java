/*
 * Shows a recording overlay with a seconds counter, a microphone icon and up to five volume bars.
 * The caller pushes the latest values through setVoiceMessageData. playAudioAnimation starts a
 * loop that copies those values into a Message every 300 ms and redraws the overlay on the
 * handler's thread. stopAudioAnimation hides the overlay, zeroes the values and clears every
 * pending post so the loop ends.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.ViewInjector;

public class CustomVoiceMessageView extends RelativeLayout {
    private Context mContext;

    /**
     * Number of volume bars to light. Values above five light all five, and zero or negative
     * values light none.
     */
    private int mVolume;
    /**
     * Elapsed recording time in whole seconds. Any value below 1 switches the overlay to the
     * too-short warning.
     */
    private int mSpeakingTimeLength;

    @ViewMapping(str_ID = "lib_voice_volume_layout", type = "id")
    private LinearLayout mVoiceVolumeLayout;              // //音量大小指示布局
    @ViewMapping(str_ID = "lib_voice_volume_imageview_1", type = "id")
    private ImageView mImageView1;                        // //音量大小指示1
    @ViewMapping(str_ID = "lib_voice_volume_imageview_2", type = "id")
    private ImageView mImageView2;                        // //音量大小指示2
    @ViewMapping(str_ID = "lib_voice_volume_imageview_3", type = "id")
    private ImageView mImageView3;                        // //音量大小指示3
    @ViewMapping(str_ID = "lib_voice_volume_imageview_4", type = "id")
    private ImageView mImageView4;                        // //音量大小指示4
    @ViewMapping(str_ID = "lib_voice_volume_imageview_5", type = "id")
    private ImageView mImageView5;                        // //音量大小指示5
    @ViewMapping(str_ID = "lib_speaking_imageview", type = "id")
    private ImageView mSpeakingImageView;                 // //正在录音话筒图标指示
    @ViewMapping(str_ID = "lib_speaking_time_textview", type = "id")
    private TextView mSpeakingTimeLengthTextView;         // //正在录音时长指示
    @ViewMapping(str_ID = "lib_speaking_time_too_short_imageview", type = "id")
    private ImageView mSpeakingTimeTooShortImageView;     // //录音时间过短指示

    /**
     * Holds the five bar views in display order, so bar i is lit when the volume is greater than
     * i.
     */
    private ImageView[] mImageViewArray;

    /**
     * Posts itself again after each tick, so the redraw repeats every 300 ms until
     * stopAudioAnimation clears the handler.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            sendMessageToHandler();
            mAudioAnimationHandler.postDelayed(mRunnable, 300);
        }
    };

    /**
     * A Handler made with the no-argument constructor binds to the Looper of the thread that
     * builds this view, so the view must be created on a thread that has one, normally the UI
     * thread.
     */
    private Handler mAudioAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 holds the seconds value captured when the message was sent. For example, 0
            // shows the warning text and the too-short icon, while 7 shows 7 followed by the
            // seconds suffix along with the microphone and bars.
            if (msg.arg1 < 1) {
                mSpeakingTimeLengthTextView.setText(CommonHelper
                        .getStringValue(mContext, "lib_too_short_time_warning"));
                mVoiceVolumeLayout.setVisibility(View.INVISIBLE);
                mSpeakingImageView.setVisibility(View.GONE);
                mSpeakingTimeTooShortImageView.setVisibility(View.VISIBLE);
            } else {
                mSpeakingTimeLengthTextView.setText(msg.arg1
                        + CommonHelper.getStringValue(mContext,
                                "lib_message_voice_second"));
                mVoiceVolumeLayout.setVisibility(View.VISIBLE);
                mSpeakingImageView.setVisibility(View.VISIBLE);
                mSpeakingTimeTooShortImageView.setVisibility(View.GONE);
            }

            // Clears every bar first, so a drop in volume turns off bars that were lit on the
            // previous tick.
            for (int i = 0; i < mImageViewArray.length; i++) {
                mImageViewArray[i].setVisibility(View.INVISIBLE);
            }

            // Both bounds are checked so an arg2 above five cannot index past the array. For
            // example, arg2 = 3 lights bars 1 to 3.
            for (int i = 0; i < msg.arg2 && i < mImageViewArray.length; i++) {
                mImageViewArray[i].setVisibility(View.VISIBLE);
            }
        }
    };

    public CustomVoiceMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    public CustomVoiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public CustomVoiceMessageView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {

        LayoutInflater lInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = lInflater
                .inflate(CommonHelper.getResourceId(mContext,
                        "lib_voice_message_layout", "layout"), this, true);
        // Fills the @ViewMapping fields from the inflated layout. It must run before the array
        // below is built, because that array copies the field references as they stand at that
        // moment.
        ViewInjector.injectViews(this, convertView);
        mSpeakingTimeLengthTextView.setText(CommonHelper.getStringValue(
                mContext, "lib_message_voice_second"));

        mImageViewArray = new ImageView[] { mImageView1, mImageView2,
                mImageView3, mImageView4, mImageView5 };
    }

    private void sendMessageToHandler() {
        // Snapshots the current fields into a Message, so each redraw uses the values as they were
        // when it was queued rather than when it runs.
        Message msg = Message.obtain();
        msg.arg1 = mSpeakingTimeLength;
        msg.arg2 = mVolume;
        mAudioAnimationHandler.sendMessage(msg);
    }

    public int getSpeakingTimeLength() {
        return mSpeakingTimeLength;
    }

    /**
     * Consumes every touch, so views behind the overlay get no input while it is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Draws one frame right away, then schedules the first repeating tick 300 ms later.
     */
    public void playAudioAnimation() {
        setVisibility(View.VISIBLE);
        sendMessageToHandler();
        mAudioAnimationHandler.postDelayed(mRunnable, 300);
    }

    /**
     * Only stores the values. They appear on screen at the next tick of the running loop.
     */
    public void setVoiceMessageData(int second, int magnitude) {
        mSpeakingTimeLength = second;
        mVolume = magnitude;
    }

    public void stopAudioAnimation() {
        setVisibility(View.INVISIBLE);
        mVolume = 0;
        mSpeakingTimeLength = 0;
        mAudioAnimationHandler.removeCallbacks(null);
        // A null token removes every queued runnable and message on this handler, which ends the
        // self-reposting loop.
        mAudioAnimationHandler.removeCallbacksAndMessages(null);
    }

}
