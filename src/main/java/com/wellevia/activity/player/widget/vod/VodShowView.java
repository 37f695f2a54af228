/*
 * A touch surface that turns gestures into player actions. A single tap calls onSingleTap. A
 * vertical drag on the left half changes the window brightness, and one on the right half changes
 * the music stream volume. A horizontal drag, when allowed, is reported through onHorizontalScroll
 * as START, then PROGRESS, then END on release. isBanned makes the view ignore touches, and
 * isLocked stops scroll handling while taps still work. Per-gesture state lives in GestureListener
 * and is reset on each down event.
 */
package com.wellevia.activity.player.widget.vod;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.utils.Logger;

public class VodShowView extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = "wp_";

    /**
     * May be null; every call to it is guarded.
     */
    private PlayerGestureCallback mIVodClickListener;
    private GestureListener mSimpleOnGestureListener;
    private GestureDetector mGestureDetector;
    /**
     * When true, onScroll returns before accumulating distance or changing anything.
     */
    private boolean isLocked = false;
    /**
     * When true, onTouch returns false at once, so the detector sees no events.
     */
    private boolean isBanned = false;
    /**
     * Checked only on the first scroll step of a gesture, to decide whether that gesture may
     * become horizontal.
     */
    private boolean canHorizontalScroll = false;
    /**
     * Set when a gesture turns horizontal and cleared on ACTION_UP, so END is sent once per
     * horizontal gesture.
     */
    private boolean isHorizontalScroll = false;

    /**
     * Taken lazily from the context unless setWindow supplies it. The context must then be an
     * Activity, or the cast throws.
     */
    private Window mWindow;

    public VodShowView(Context context) {
        super(context);

        init(context);
    }

    public VodShowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public VodShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private int getMaxVolume() {
        return ((AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private float getScreenBrightness(Context context) {
        if (mWindow == null) {
            mWindow = ((Activity) context).getWindow();
        }
        // 应用程序亮度值
        float retuBn = mWindow.getAttributes().screenBrightness;
        // -1 is the window value for following the system. The system setting (0 to 255, default
        // 125) is then scaled, so 204 gives 0.8.
        if (retuBn == -1f) {
            // 系统亮度值(0-255)
            retuBn = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125) / 255f;
        }
        return retuBn;
    }

    private int getVolume() {
        return ((AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void init(Context context) {
        mSimpleOnGestureListener = new GestureListener();
        mGestureDetector = new GestureDetector(context, mSimpleOnGestureListener);
        setOnTouchListener(this);
    }

    private void saveScreenBrightness(int brightness) {
        Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * Flags of 0 change the volume without showing system UI. The listener gets a fraction, for
     * example 5 of 15 gives about 0.333.
     */
    private void setVolume(int volume, int maxVolume) {
        ((AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        if (mIVodClickListener != null) {
            mIVodClickListener.onVolumeChange((float)1.0*volume/maxVolume);
        }
    }

    /**
     * brightness is a delta added to the current level, and the sum is clamped to 0 to 1: 0.8 plus
     * 0.3 gives 1.0. Only the window attribute changes; the system setting is left alone.
     */
    public void changeAppBrightness(Context context, float brightness) {
        if (mWindow == null) {
            mWindow = ((Activity) context).getWindow();
        }
        Logger.e(TAG, "getScreenBrightness(context) = " + getScreenBrightness(context) + ", brightness = " + brightness);
        float brightnessPercent = brightness + getScreenBrightness(context);
        Logger.e(TAG, "brightnessPercent = " + brightnessPercent);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        float brightnessVal = lp.screenBrightness = Math.min(Math.max(brightnessPercent, 0), 1f);
        mWindow.setAttributes(lp);

        if (mIVodClickListener != null) {
            mIVodClickListener.onBrightnessChange(brightnessVal);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isBanned) {
            return false;
        }

        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // a finished horizontal scroll is reported as END
            if (mIVodClickListener != null && isHorizontalScroll) {
                mIVodClickListener.onHorizontalScroll(0, 0, PlayerGestureCallback.GestureAction.END);
            }
            isHorizontalScroll = false;
        }

        return true;
    }

    /**
     * true lets a gesture become horizontal; false keeps every drag vertical.
     */
    public void setCanHorizontalScroll(boolean banned) {
        Logger.d(TAG, "setCanHorizontalScroll banned = " + banned);
        this.canHorizontalScroll = banned;
    }

    public void setIVodClickListener(PlayerGestureCallback IVodClickListener) {
        this.mIVodClickListener = IVodClickListener;
    }

    public void setIsBanned(boolean banned) {
        Logger.d(TAG, "setIsBanned banned = " + banned);
        this.isBanned = banned;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setWindow(Window window) {
        this.mWindow = window;
    }

    public enum EventAction {
        ON_DOWN, ON_SCROLL
    }

    public enum ScrollDirection {
        UP_BOTTOM, LEFT_RIGHT
    }

    /**
     * Handles one gesture at a time: onDown resets the running totals, the side of the screen and
     * the direction, and each onScroll step then updates them.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        //单击
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The callback runs before the superclass call. Double taps are only logged.
            Logger.d(TAG, "onSingleTapUp");
            if (mIVodClickListener != null) {
                mIVodClickListener.onSingleTap();
            }

            return super.onSingleTapUp(e);
        }

        //双击
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Logger.d(TAG, "onDoubleTap");
            return super.onDoubleTap(e);
        }

        private float totalDistanceY = 0;
        private float totalDistanceX = 0;
        private int touchSide = 0;// 0 left, 1 right

        // 事件类型
        private EventAction enumEventAction = EventAction.ON_DOWN;
        /**
         * Starts vertical and changes only when the first scroll step of a gesture picks
         * horizontal.
         */
        private ScrollDirection scrollDirection = ScrollDirection.UP_BOTTOM;

        @Override
        public boolean onDown(MotionEvent event) {
            Logger.d(TAG, "onDown");
            totalDistanceY = 0;
            totalDistanceX = 0;
            // For a width of 1080, a touch at x = 500 selects brightness and one at x = 600
            // selects volume.
            touchSide = event.getX() < getWidth() / 2f ? 0 : 1;
            enumEventAction = EventAction.ON_DOWN;
            scrollDirection = ScrollDirection.UP_BOTTOM;
            return super.onDown(event);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Logger.d(TAG, "onFling");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        // 触屏后滑动
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger.d(TAG, "onScroll distanceX = " + distanceX + ", distanceY = " + distanceY);
            Logger.d(TAG, "onScroll e1 = " + e1.getAction() + ", e2 = " + e2.getAction());
            // 判断是否锁定屏幕如果为true则不执行
			if (isLocked) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            // GestureDetector gives the previous position minus the current one, so moving the
            // finger up makes distanceY positive and moving it left makes distanceX positive.
            totalDistanceY += distanceY;
            totalDistanceX += distanceX;

            Logger.d(TAG, "e1.getAction() = " + e1.getAction() + ", e2 = " + e2.getAction());
            Logger.d(TAG, "canHorizontalScroll=" + canHorizontalScroll);
            boolean isHorizontal = false;
            if (canHorizontalScroll) {
                Logger.d(TAG, "enumEventAction == EventAction.ON_DOWN" + (enumEventAction == EventAction.ON_DOWN));
                // Only the first step of a gesture compares its own |dx| with |dy|; later steps
                // keep that choice. While horizontal scrolling is disallowed, the action stays
                // ON_DOWN and the direction stays vertical.
                if (enumEventAction == EventAction.ON_DOWN) { // 初始化类型
                    enumEventAction = EventAction.ON_SCROLL;
                    Logger.d(TAG, "[distanceX,distanceY]=" + "[" + distanceX + "," + distanceY + "]");
                    // 判断滑动类型是横向还是竖向
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        isHorizontal = true;
                        isHorizontalScroll = true;
                        Logger.d(TAG, "direction is left_right");
                        scrollDirection = ScrollDirection.LEFT_RIGHT;
                    }
                }
            }

            if (scrollDirection == ScrollDirection.UP_BOTTOM) {
                // The vertical adjustments run only on move events.
                if (e2.getAction() == MotionEvent.ACTION_MOVE) {
                    Logger.d(TAG, "e1.getX() = " + e1.getX() + ", e2 = " + e2.getX() + ", getHeight() = " + getHeight() + ", MODE = " + touchSide);
                    if (touchSide == 0) {
                        // 调节亮度
                        float brightness = totalDistanceY / (getHeight() / 3f);
                        Logger.d(TAG, "brightness = " + brightness + ", currentDistanceY = " + totalDistanceY);
                        // A drag of a third of the height spans the full range: with a height of
                        // 900, 30 px upward gives 30/300 = 0.1. The total is reset after each
                        // step, so each call applies only the newest movement.
                        changeAppBrightness(getContext(), brightness);
                        totalDistanceY = 0;
                    } else {
                        // 调节音量
                        int maxMusic = getMaxVolume();
                        // The total is kept until it reaches one whole step. For a maximum of 15
                        // and a height of 900, 30 px gives 30 × 15 / 300 = 1.5, which truncates to
                        // 1 and resets the total. 10 px gives 0.5, which truncates to 0 and keeps
                        // the total.
                        int music = (int) (totalDistanceY * maxMusic / (getHeight() / 3));
                        if (Math.abs(music) >= 1) {
                            totalDistanceY = 0;
                        }

                        music = music + getVolume();

                        Logger.d(TAG, "volume = " + music + ", currentDistanceY = " + totalDistanceY + ", getMaxVolume() = " + maxMusic);
                        // The new level is clamped to 0 through maxMusic before it is applied and
                        // reported.
                        setVolume(music > 0 ? Math.min(music, maxMusic) : 0, maxMusic);
                    }
				}
			} else if (mIVodClickListener != null) {
			    // isHorizontal is true only on the step that chose the direction, so that step
			    // reports START and every later step reports PROGRESS. Each report carries the
			    // step distance and the running total.
			    if (isHorizontal) {
                    mIVodClickListener.onHorizontalScroll(distanceX, totalDistanceX, PlayerGestureCallback.GestureAction.START);
                } else {
                    mIVodClickListener.onHorizontalScroll(distanceX, totalDistanceX, PlayerGestureCallback.GestureAction.PROGRESS);
                }
            }
			
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
