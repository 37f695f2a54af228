/*
 * Draws the float menu as a panel window over the activity and moves it by changing the window's x
 * and y. attach must run before onShow: it gets the window manager, builds layout params from the
 * saved side and height ratio, and sets the starting x, while onShow inflates the icon and
 * one-time tip, adds the window and hooks up touch handling. The main-thread handler drives the
 * motion: message 1 slides the menu to the nearer side, message 5 saves its position and plays a
 * side-specific settle animation, and message 7 hides the tip. The side is shared with
 * FloatController, and side and height ratio are written to ConfigPrefs so the next init restores
 * them.
 */
package com.brimemex.cloudgame.client_core.widget.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brimemex.cloudgame.client_core.util.ConfigPrefs;
import com.brimemex.cloudgame.client_core.DrawableResourceIds;
import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;
import com.brimemex.cloudgame.client_core.widget.floatwindow.strategy.AdsorbStrategy;
import com.brimemex.cloudgame.common.util.WindowUtil;

public class MenuFloatView extends AbstractFloatView {
    private View menuView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private ImageView iconView;
    private TextView messageView;

    /**
     * Bound to the main looper so every posted step touches the window on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Message 0 runs a Runnable carried in obj; a message without one is ignored.
                case 0:
                    if (null == msg.obj) {
                        return;
                    }
                    ((Runnable) msg.obj).run();
                    break;
                case 1:
                    // Snapping only happens for a movable menu; touch and drag stay off until the
                    // slide ends so the user cannot interrupt it.
                    if (movable) {
                        setClickable(false);
                        setDraggable(false);
                        // The menu goes to whichever side is closer: at or left of the middle it
                        // slides left, otherwise right.
                        if (offsetX <= screenWidth / 2) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Steps 20 px every 5 ms until x is 0 or below; from x 50 it
                                    // visits 30, 10, -10 and then stops, so the final x can pass
                                    // the edge by less than 20.
                                    if (offsetX > 0) {
                                        offsetX = offsetX - 20;
                                        MenuFloatView.this.moveTo(offsetX, offsetY);
                                        postDelayed(this, 5);
                                    } else {
                                        // Records the side reached in the controller so that
                                        // message 5 saves and animates for that side.
                                        direction = Direction.LEFT;
                                        setClickable(true);
                                        setDraggable(true);
                                        FloatController.getInstance().setDirection(direction);
                                    }
                                }
                            }, 10);
                        } else {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Mirror of the left slide, stepping right until x is at least
                                    // screenWidth.
                                    if (offsetX < screenWidth) {
                                        offsetX = offsetX + 20;
                                        MenuFloatView.this.moveTo(offsetX, offsetY);
                                        postDelayed(this, 5);
                                    } else {
                                        direction = Direction.RIGHT;
                                        setClickable(true);
                                        setDraggable(true);
                                        FloatController.getInstance().setDirection(direction);
                                    }
                                }
                            }, 10);
                        }
                    }
                    break;
                case 5:
                    if (movable) {
                        // Saves the vertical position as a ratio rounded to two decimals: y 540 on
                        // an 1800-high screen gives 54000 / 1800 = 30, stored as 0.3, which
                        // createLayoutParams turns back into a y on the next start.
                        int vy = Math.round(offsetY * 100 / screenHeight);
                        float directionY = (float) (vy / 100.0);
                        ConfigPrefs.setFloatMenuDirectionY(context, directionY);
                        setClickable(false);
                        setDraggable(false);
                        if (FloatController.getInstance().getDirection() == Direction.LEFT) {
                            ConfigPrefs.setFloatMenuDirection(context, Direction.LEFT.ordinal());
                            // A y at or above minus the navigation bar height counts as folded at
                            // the top and uses the fold motion; within 48 px of screenHeight the
                            // icon nudges diagonally; anywhere else it nudges straight toward the
                            // edge.
                            if (offsetY <= -WindowUtil.getNavigationBarHeight(context)) {
                                animateView(getView(), 0, -40.0f, 0, -40.0f, adsorbStrategy.getLeftFoldAnimation());
                            } else {
                                AdsorbStrategy.Motion motion = null;
                                float fx = 0f, fy = 0f;
                                if (offsetY >= screenHeight - 48.0f) {
                                    fx = -20f;
                                    fy = 20f;
                                    motion = adsorbStrategy.getLeftEdgeAnimation();
                                } else {
                                    fx = -40f;
                                    fy = 0f;
                                    motion = adsorbStrategy.getLeftIdleAnimation();
                                }
                                animateView(getView(), 0, fx, 0, fy, motion);
                            }
                        } else {
                            ConfigPrefs.setFloatMenuDirection(context, Direction.RIGHT.ordinal());
                            // Same three cases as the left side, with offsets pointing toward the
                            // right edge.
                            if (offsetY <= -WindowUtil.getNavigationBarHeight(context)) {
                                animateView(getView(), 0, 30.0f, 0, -30.0f, adsorbStrategy.getRightFoldAnimation());
                            } else {
                                AdsorbStrategy.Motion motion = null;
                                float fx = 0f, fy = 0f;
                                if (offsetY >= screenHeight - 48.0f) {
                                    fx = 20f;
                                    fy = 20f;
                                    motion = adsorbStrategy.getRightEdgeAnimation();
                                } else {
                                    fx = 20f;
                                    fy = 0f;
                                    motion = adsorbStrategy.getRightIdleAnimation();
                                }
                                animateView(getView(), 0, fx, 0, fy, motion);
                            }
                        }
                    }
                    break;
                case 7:
                    // Sent 3000 ms after the first show; hides the tip only if it is still
                    // visible.
                    if (MenuFloatView.this.canShow()) {
                        MenuFloatView.this.onRelease();
                    }
                default:
            }
        }
    };

    public MenuFloatView(Context context) {
        super(context);
    }

    @Override
    protected void onShow() {
        super.onShow();
        menuView = LayoutInflater.from(context).inflate(ResourceIds.layout_float_menu, null);
        iconView = menuView.findViewById(ViewIds.iv_float_menu);
        messageView = menuView.findViewById(ViewIds.tv_float_menu_message);
        // The tip appears only once: the flag is saved as soon as it is first shown, so later
        // shows hide it at once, while the first one hides it after three seconds.
        boolean isTipsMenuShown = ConfigPrefs.isTipsMenuShown(context);
        if (isTipsMenuShown) {
            messageView.setVisibility(View.GONE);
        } else {
            ConfigPrefs.setTipsMenuShown(context);
            handler.sendEmptyMessageDelayed(7, 3000);
        }
        menuView.setOnTouchListener(touchListener);
        // Uses the window manager and layout params from attach, so attach must come first.
        windowManager.addView(menuView, layoutParams);
        onInit();
    }

    @Override
    protected void clearHandlerMessages() {
        super.clearHandlerMessages();
        // Takes the window off screen at once after the base class has cleared its state.
        windowManager.removeViewImmediate(menuView);
    }

    @Override
    public View getView() {
        // The icon, not the whole window, is what animations and adsorb backgrounds act on.
        return iconView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onRelease() {
        messageView.setVisibility(View.GONE);
    }

    @Override
    public boolean canShow() {
        return messageView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        // The show action also clears the tip and notifies the controller's callback, then hides
        // the menu until showView is called.
        if (canShow()) {
            onRelease();
        }
        FloatController.getInstance().invokeCallback();
        hideView();
    }

    /**
     * 移动窗口到对应的坐标
     */
    @Override
    protected void moveTo(int x, int y) {
        super.moveTo(x, y);
        // Gravity is left and top, so x and y are pixel offsets from the screen's top-left corner.
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(menuView, layoutParams);
    }

    public void animateView(final View view, float fromX, float gotoX, float fromY, float gotoY, final AdsorbStrategy.Motion motion) {
        final TranslateAnimation translateAnimation = new TranslateAnimation(fromX, gotoX, fromY, gotoY);
        translateAnimation.setDuration(500);
        // Without fill-after the icon returns to its laid-out place when the 500 ms slide ends;
        // the settled look is kept instead by swapping in a transformed icon.
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), DrawableResourceIds.cg_ic_float_menu);
                BitmapDrawable iconDrawable = new BitmapDrawable(context.getResources(), motion.transform(icon));
                (MenuFloatView.this.getView()).setBackgroundDrawable(iconDrawable);
                // Switches touch handling to the adsorb strategy once the menu has settled.
                MenuFloatView.this.setStrategy(MenuFloatView.this.getAdsorbStrategy());
                // Keeps the tracked y in step with the vertical part of the slide, for example +20
                // for the bottom-edge case and 0 for the idle one.
                offsetY = (int) (offsetY + (gotoY - fromY));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(translateAnimation);
    }

    public void hideView() {
        menuView.setVisibility(View.GONE);
    }

    public void showView() {
        menuView.setVisibility(View.VISIBLE);
        // Restores drag handling so the menu can be moved again after show hid it.
        setStrategy(getDragStrategy());
        setDraggable(true);
    }

    /**
     * The context must be an Activity because createLayoutParams casts it; movable decides whether
     * messages 1 and 5 do anything.
     */
    public void attach(Context context, Direction direction, float ratioY, boolean movable) {
        this.movable = movable;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        FloatController.getInstance().setDirection(direction);
        setHeightRatio(ratioY);
        createLayoutParams(direction, ratioY);
        // Starting x matches the side: 0 for left and screenWidth for right, the same values the
        // snap slide stops at.
        offsetX = direction == Direction.LEFT ? 0 : (int) screenWidth;
        initStrategies();
    }

    /**
     * 创建layouParams参数
     */
    protected void createLayoutParams(Direction direction, float ratioY) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 坐标相对于左上角
        layoutParams.x = direction == Direction.RIGHT ? (int) screenWidth : 0;
        // Only a ratio in (0, 1] is used; 0.3 on a 2000-high screen gives y 600, while 0, a
        // negative value or anything above 1 puts the menu at the top.
        if (ratioY > 0.0f && ratioY <= 1.0f) {
            layoutParams.y = (int) (screenHeight * ratioY);
        } else {
            layoutParams.y = 0;
        }
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // On API 28 and later, a full-screen host lets the menu extend into the cutout along the
        // short edges.
        if (FloatController.canShowOn((Activity) context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
