/*
 * Builds and drives a floating-button overlay: a main button window (rootLayout with three ring
 * views), two spread-menu windows for the left and right sides, and six message-bubble windows,
 * all added to one WindowManager during construction. The constructor order matters, because its
 * first step stores the context and window manager and measures the screen, and the later steps
 * rely on those. Expanding shows the spread window on the button's side and animates its content
 * padding from minus the menu width to zero. Folding runs the reverse, then hides both spread
 * windows and returns the owner to its fold-menu state. Messages pick one of six bubbles from the
 * owner's state and adsorb location, fill it, and position it through one shared set of layout
 * params.
 */
package com.evdavan.sdk.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.FloatViewManager;
import com.evdavan.sdk.bean.MessageType;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ImageLoader;
import com.evdavan.sdk.util.ContextUtils;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatViewGroup extends BaseFloatViewGroup {
    private static final String TAG = "FloatViewGroup";
    /**
     * Both spread windows stay added to the window manager from construction on; showing and
     * hiding them is done by visibility, and removal happens only in onAnimationPartDone.
     */
    private ViewGroup spreadLeftLayout;
    private ViewGroup spreadRightLayout;
    /**
     * The six message windows are added at construction and removed in cancelAndHide; showMessage
     * and onRefresh only reposition one of them.
     */
    private ViewGroup messageLeftLayout;
    private ViewGroup messageRightLayout;
    private ViewGroup messageLeftTopLayout;
    private ViewGroup messageLeftBottomLayout;
    private ViewGroup messageRightTopLayout;
    private ViewGroup messageRightBottomLayout;

    /**
     * Static, so it is shared by every instance and kept once set. It is read from
     * spreadLeftLayout's width on the first expandMenu call. If that layout has not been measured
     * yet the width is 0, so the value stays 0 and is read again on the next expand.
     */
    private static int menuWidth = 0;

    /**
     * Reassigned in each showSpreadLayout call to the content of the side just shown, so foldMenu
     * animates whichever side was expanded last. It is null until the first expand, which is why
     * foldMenu checks it.
     */
    private SpreadLinearLayout spreadContent;
    /**
     * Non-null exactly while a spread window is shown; isExpanded and onRefresh depend on this.
     */
    private View menuView;
    /**
     * One params object serves both spread windows, so showSpreadLayout overwrites its gravity and
     * position for whichever side it shows.
     */
    private LayoutParams spreadLayoutParams;
    /**
     * Shared by all six message windows; setMessageLayoutPosition mutates it, and only the window
     * passed next to updateViewLayout takes the new position.
     */
    private LayoutParams messageLayoutParams;


    private List<AnimatorSet> animatorSets2 = new ArrayList<>();

    /**
     * Chooses the bubble window and its background drawable name. In the inactive state only the
     * direction matters, giving the plain left or right bubble; otherwise the owner's adsorb
     * location picks one of six. Any location not listed, RIGHT_EDGE included, falls back to the
     * right bubble, so this never returns null. isTip false selects the "_yellow" variant of each
     * background.
     */
    private ViewGroup selectMessageGroup(AbstractFloatView.Direction direction, boolean isTip) {
        ViewGroup group;
        View msgView;
        String background;
        if(AbstractFloatView.sCurrentState == AbstractFloatView.StateKind.INACTIVE_STATE){
            if(direction == AbstractFloatView.Direction.RIGHT){
                group = messageRightLayout;
                background = isTip ? "lib_floatwindows_bg_right" : "lib_floatwindows_bg_right_yellow";
            }else {
                group = messageLeftLayout;
                background = isTip ? "lib_floatwindows_bg_left" : "lib_floatwindows_bg_left_yellow";
            }
        }else {
            AbstractFloatView.Location location = owner.getAdsorbState().getLocation();
            if (location == AbstractFloatView.Location.LEFT_TOP) {
                group = messageLeftTopLayout;
                background = isTip ? "lib_floatwindows_bg_top" : "lib_floatwindows_bg_top_yellow";
            }  else if (location == AbstractFloatView.Location.LEFT_BOTTOM) {
                group = messageLeftBottomLayout;
                background = isTip ? "lib_floatwindows_bg_bottom" : "lib_floatwindows_bg_bottom_yellow";
            } else if (location == AbstractFloatView.Location.LEFT_EDGE) {
                group = messageLeftLayout;
                background = isTip ? "lib_floatwindows_bg_left" : "lib_floatwindows_bg_left_yellow";
            } else if (location == AbstractFloatView.Location.RIGHT_TOP ) {
                group = messageRightTopLayout;
                background = isTip ? "lib_floatwindows_bg_top_right" : "lib_floatwindows_bg_top_right_yellow";
            }  else if (location == AbstractFloatView.Location.RIGHT_BOTTOM) {
                group = messageRightBottomLayout;
                background = isTip ? "lib_floatwindows_bg_bottom_right" : "lib_floatwindows_bg_bottom_right_yellow";
            } else {
                group = messageRightLayout;
                background = isTip ? "lib_floatwindows_bg_right" : "lib_floatwindows_bg_right_yellow";
            }
        }
        // Each bubble layout is expected to contain a view with id message_content; it is the view
        // that gets the background.
        msgView = group.findViewById(CommonHelper.getViewId(context, "message_content"));

        // setBackgroundResource resets the padding, so it is saved and restored
        int topPadding = msgView.getPaddingTop();
        int bottomPadding = msgView.getPaddingBottom();
        int leftPadding = msgView.getPaddingLeft();
        int rightPadding = msgView.getPaddingRight();

        msgView.setBackgroundResource(CommonHelper.getDrawableId(context, background));
        msgView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        return group;
    }

    /**
     * Only edits the shared messageLayoutParams; nothing moves on screen until updateViewLayout is
     * called with them.
     */
    private void setMessageLayoutPosition(int gravity, int x, int y) {
        messageLayoutParams.gravity = gravity;
        messageLayoutParams.x = x;
        messageLayoutParams.y = y;
    }

    public FloatViewGroup(FloatView owner, Context context, WindowManager windowManager, AbstractFloatView.Direction direction, float yPercent, AbstractFloatView.FloatCallback floatCallback){
        super(owner);
        // Must run first: it sets context, windowManager and the screen size that
        // initMainLayoutParams reads, and the later init steps call windowManager.addView.
        initFloatView(context, windowManager, floatCallback);
        initMainLayoutParams(direction, yPercent);
        initSpreadLayout(context);
        initMessageLayouts(context);
    }

    private void initFloatView(Context context, WindowManager windowManager, AbstractFloatView.FloatCallback floatCallback){
        this.context = context;
        this.windowManager = windowManager;
        updateScreenSize(context);
        // The three ring views are looked up by resource name through CommonHelper, so a layout
        // missing those ids leaves the fields null.
        rootLayout = (RelativeLayout)LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview"), null);
        outerRing = rootLayout.findViewById(CommonHelper.getResourceId(context, "floatViewBg1", "id"));
        middleRing = rootLayout.findViewById(CommonHelper.getResourceId(context, "floatViewBg2", "id"));
        innerRing = rootLayout.findViewById(CommonHelper.getResourceId(context,"floatViewBg3", "id"));
    }

    
    private void initSpreadContent(ViewGroup spreadContentView) {
        spreadContent = (SpreadLinearLayout) spreadContentView.findViewById(CommonHelper.getViewId(context, "spread_content"));
        // The community item is found by tag, not id, and its visibility is recomputed from
        // FloatView.isShowCommunityMenu() every time a spread window is shown.
        View communityView = spreadContent.findViewWithTag("community_item_tag");
        communityView.setVisibility(!FloatView.isShowCommunityMenu() ? View.GONE : View.VISIBLE);
    }



    private void initSpreadLayout(Context context) {
        spreadLayoutParams = new LayoutParams();
        spreadLayoutParams.format = PixelFormat.RGBA_8888;
        // Unlike the main and message windows, the spread windows use a sub-window type,
        // MATCH_PARENT width and WRAP_CONTENT height.
        spreadLayoutParams.type = LayoutParams.LAST_SUB_WINDOW;
        spreadLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        spreadLayoutParams.width = LayoutParams.MATCH_PARENT;
        spreadLayoutParams.height = LayoutParams.WRAP_CONTENT;
        // The cast requires this.context to be an Activity, otherwise a ClassCastException is
        // thrown here. Cutout short-edges mode is set only when the float view is available and
        // the API level is 28 or higher; in the other branch only soft-input resizing is set.
        if(FloatViewManager.isFloatViewAvailable((Activity)this.context)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                spreadLayoutParams.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }else {
            spreadLayoutParams.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        Log.i(TAG, "initSpreadLayout: context : " + context);
        spreadRightLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_spread_right"), null);
        windowManager.addView(spreadRightLayout, spreadLayoutParams);

        spreadLeftLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_spread_left"), null);
        windowManager.addView(spreadLeftLayout, spreadLayoutParams);

    }



    /**
     * Picks the same bubble window as selectMessageGroup but leaves backgrounds alone, and returns
     * null when the adsorb location matches none of the six listed cases.
     */
    private ViewGroup getCurrentMessageGroup(AbstractFloatView.Direction currentDirection) {
        ViewGroup messageGroup = null;

        if (AbstractFloatView.sCurrentState == AbstractFloatView.StateKind.INACTIVE_STATE) {
            messageGroup = currentDirection == AbstractFloatView.Direction.RIGHT ? messageRightLayout : messageLeftLayout;
        } else {
            AbstractFloatView.Location location = owner.getAdsorbState().getLocation();
            if (location == AbstractFloatView.Location.LEFT_TOP) {
                messageGroup = messageLeftTopLayout;
            } else if (location == AbstractFloatView.Location.LEFT_EDGE) {
                messageGroup = messageLeftLayout;
            } else if (location == AbstractFloatView.Location.LEFT_BOTTOM) {
                messageGroup = messageLeftBottomLayout;
            } else if (location == AbstractFloatView.Location.RIGHT_TOP) {
                messageGroup = messageRightTopLayout;
            } else if (location == AbstractFloatView.Location.RIGHT_EDGE) {
                messageGroup = messageRightLayout;
            } else if (location == AbstractFloatView.Location.RIGHT_BOTTOM) {
                messageGroup = messageRightBottomLayout;
            }
        }
        return messageGroup;
    }

    private void initMessageLayouts(Context context) {
        messageLayoutParams = new LayoutParams();

        messageLayoutParams.format = PixelFormat.RGBA_8888;
        // The window type is whatever ContextUtils.getDefaultDelay() returns, the same value the
        // main button window uses.
        messageLayoutParams.type = ContextUtils.getDefaultDelay();
        messageLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        // Fixed bubble size of 215 by 50 dp, converted to pixels for the current density.
        messageLayoutParams.width = ScreenUtils.dp2px(context, 215);
        messageLayoutParams.height = ScreenUtils.dp2px(context, 50);

        messageLayoutParams.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        messageLeftLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_messagelayout_left"), null);
        windowManager.addView(messageLeftLayout, messageLayoutParams);

        messageRightLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_messagelayout_right"), null);
        windowManager.addView(messageRightLayout, messageLayoutParams);

        messageLeftTopLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_messagelayout_left_top"), null);
        windowManager.addView(messageLeftTopLayout, messageLayoutParams);

        messageLeftBottomLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_messagelayout_left_bottom"), null);
        windowManager.addView(messageLeftBottomLayout, messageLayoutParams);

        messageRightTopLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_messagelayout_right_top"), null);
        windowManager.addView(messageRightTopLayout, messageLayoutParams);

        messageRightBottomLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_messagelayout_right_bottom"), null);
        windowManager.addView(messageRightBottomLayout, messageLayoutParams);
    }

    /**
     * Computes the bubble position relative to the main window's y and writes it into
     * messageLayoutParams. When inactive, the bubble sits 47 dp in from the side edge at the
     * button's height. For the bottom locations it is lifted above the button: for example, with
     * button y 1000, bubble height 150 and button height 120, LEFT_BOTTOM gives 1000 - 150 - 120 -
     * 5 = 725, and RIGHT_BOTTOM gives 730. The getHeight and getWidth values are 0 until those
     * views have been laid out.
     */
    private void updateMessagePosition(AbstractFloatView.Direction currentDirection) {
        if(AbstractFloatView.sCurrentState == AbstractFloatView.StateKind.INACTIVE_STATE){
            setMessageLayoutPosition(currentDirection == AbstractFloatView.Direction.RIGHT ? Gravity.TOP | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT, ScreenUtils.dp2px(context, 47), layoutParams.y);
        }else {
            AbstractFloatView.Location location = owner.getAdsorbState().getLocation();
            // Top locations place the bubble one bubble-height below the button's y, flush with
            // the screen edge (x 0).
            if (location == AbstractFloatView.Location.LEFT_TOP) {
                setMessageLayoutPosition(Gravity.TOP | Gravity.LEFT, 0, layoutParams.y + messageLeftTopLayout.getHeight());
            }

            // Edge locations offset the bubble horizontally by the button's width so that it sits
            // beside the button.
            if (location == AbstractFloatView.Location.LEFT_EDGE) {
                setMessageLayoutPosition(Gravity.TOP | Gravity.LEFT, getRootLayout().getWidth(), layoutParams.y);
            }

            if (location == AbstractFloatView.Location.LEFT_BOTTOM) {
                setMessageLayoutPosition(Gravity.TOP | Gravity.LEFT, 0, layoutParams.y - messageLeftBottomLayout.getHeight() - getRootLayout().getHeight() - 5);
            }

            if (location == AbstractFloatView.Location.RIGHT_TOP) {
                setMessageLayoutPosition(Gravity.TOP | Gravity.RIGHT, 0, layoutParams.y + messageRightTopLayout.getHeight());
            }

            if (location == AbstractFloatView.Location.RIGHT_EDGE) {
                setMessageLayoutPosition(Gravity.TOP | Gravity.RIGHT, getRootLayout().getWidth(), layoutParams.y);
            }

            if (location == AbstractFloatView.Location.RIGHT_BOTTOM) {
                setMessageLayoutPosition(Gravity.TOP | Gravity.RIGHT, 0, layoutParams.y - messageRightBottomLayout.getHeight() - getRootLayout().getHeight());
            }
        }

    }

    /**
     * Shows the side's spread window aligned to the button's y and records it in menuView, which
     * is what makes isExpanded true. The button window is updated afterwards with its own params.
     */
    private void showSpreadLayout(AbstractFloatView.Direction direction) {
        final ViewGroup vg = direction == AbstractFloatView.Direction.RIGHT ? spreadRightLayout
                : spreadLeftLayout;
        vg.setVisibility(View.VISIBLE);
        menuView = vg;

        spreadLayoutParams.gravity = direction == AbstractFloatView.Direction.RIGHT ? Gravity.TOP | Gravity.RIGHT
                : Gravity.TOP | Gravity.LEFT;
        spreadLayoutParams.x  = 0;
        spreadLayoutParams.y = layoutParams.y;

        // Must come before expandMenu builds its animator, which targets the spreadContent set
        // here.
        initSpreadContent(vg);
        windowManager.updateViewLayout(vg, spreadLayoutParams);
        windowManager.updateViewLayout(rootLayout, layoutParams);
    }

    /**
     * Runs at the end of the fold animation: hides both sides, clears menuView so isExpanded turns
     * false, returns the owner to its active fold-menu state and lets it take touches again.
     */
    private void hideSpreadLayouts() {
        spreadLeftLayout.setVisibility(View.GONE);
        spreadRightLayout.setVisibility(View.GONE);
        menuView = null;
        owner.setState(owner.getActiveFoldMenuState());
        owner.setCanTouch(true);
    }

    @Override
    public ViewGroup getRootLayout(){
        return rootLayout;
    }
    
    /**
     * Slides the view for 500 ms. With fillAfter false the view does not keep the translated
     * position once the animation ends. At the end the normal logo bitmap is decoded, cropped by
     * the given cropper and set as the float view's background. The owner is switched to its
     * adsorb state and owner.mCurrentY is moved by the vertical delta; for example, fromYDelta 0
     * and toYDelta -40 lower mCurrentY by 40.
     */
    public void animateView(final View view, float fromXDelta, float toXDelta, final float fromYDelta, final float toYDelta, final AdsorbState.BitmapCropper bitmapCropper) {
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Bitmap originBitmap = BitmapFactory.decodeResource(context.getResources(), CommonHelper.getDrawableId(context, "lib_floatview_logo_normal"));
                Bitmap adsorbedBitmap = bitmapCropper.crop(originBitmap);
                BitmapDrawable adsorbedDrawable = new BitmapDrawable(context.getResources(), adsorbedBitmap);
                owner.getFloatView().setBackgroundDrawable(adsorbedDrawable);
                owner.setState(owner.getAdsorbState());
                owner.mCurrentY += (toYDelta - fromYDelta);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(translateAnimation);
    }



    /**
     * Slides the menu in by animating the content's padding on the side away from the button, from
     * -menuWidth to 0 over 500 ms; LEFT animates paddingRight and any other direction animates
     * paddingLeft. menuWidth is captured before showSpreadLayout makes the window visible for this
     * call.
     */
    public void expandMenu(final AbstractFloatView.Direction direction){
        if(menuWidth == 0){
            menuWidth = spreadLeftLayout.getWidth();
        }
        showSpreadLayout(direction);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(spreadContent, direction == AbstractFloatView.Direction.LEFT ? "paddingRight" : "paddingLeft", -menuWidth, 0);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     * Puts the button at the left (x 0) or at x = screenWidth for RIGHT, under top-left gravity.
     * The y position is a fraction of the screen height; values outside (0, 1] fall back to 0. For
     * example, a screen height of 2000 with 0.4 gives y 800, and the int cast truncates any
     * fraction.
     */
    protected void initMainLayoutParams(AbstractFloatView.Direction direction, float yPosPercent){
        layoutParams = new LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.type = ContextUtils.getDefaultDelay();
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = direction == AbstractFloatView.Direction.RIGHT ? screenWidth : 0;
        if(yPosPercent <=0 || yPosPercent > 1) {
            layoutParams.y = 0;
        }else {
            layoutParams.y = (int) (screenHeight * yPosPercent);
        }
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // The same Activity cast and branch as in initSpreadLayout, so the main and spread windows
        // share their cutout and soft-input settings.
        if(FloatViewManager.isFloatViewAvailable((Activity)context)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }else {
            layoutParams.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
    }

    /**
     * Type 8 is passed as isTip false, which selects the yellow backgrounds, the #D45C51 title
     * colour and no timeout. Every other type gets a #242424 title and a timeout from
     * scheduleTimeout. The icon is shown and loaded only when the icon URL is non-empty and is
     * hidden otherwise.
     */
    protected void showMessage(AbstractFloatView.Direction direction, MessageType messageType){
        int msgType = messageType.getType();
        ViewGroup group = selectMessageGroup(direction, msgType != 8);
        if(group == null){
            return;
        }
        ImageView imageView = (ImageView) group.findViewById(CommonHelper.getViewId(context, "tip_icon"));
        if(!StringUtils.isEmptyOrNull(messageType.getIconUrl())){
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayHeadImage(imageView, messageType.getIconUrl());
        }else {
            imageView.setVisibility(View.GONE);
        }
        ((TextView)group.findViewById(CommonHelper.getViewId(context,"title"))).setText(messageType.getTitle());
        ((TextView)group.findViewById(CommonHelper.getViewId(context,"title"))).setTextColor(Color.parseColor(msgType == 8 ?  "#D45C51" : "#242424"));
        ((TextView)group.findViewById(CommonHelper.getViewId(context,"content"))).setText(messageType.getContent());

        // Positioning has to happen before updateViewLayout so the chosen bubble picks up the new
        // gravity, x and y from the shared params.
        updateMessagePosition(direction);
        if(msgType != 8 ){
            scheduleTimeout();
        }
        // updateViewLayout throws IllegalArgumentException when the window is no longer attached,
        // for example after cancelAndHide. In that case pending messages with what code 4 are
        // removed from the owner's handler.
        try {
            windowManager.updateViewLayout(group, messageLayoutParams);
        }catch (IllegalArgumentException iae){
            iae.printStackTrace();
            owner.getHandler().removeMessages(4);
        }
    }

    /**
     * Reverses expandMenu, taking the padding from 0 to -menuWidth over 500 ms on the side chosen
     * by the same direction rule. It returns early if no menu has ever been expanded.
     */
    public void foldMenu(final AbstractFloatView.Direction direction){
        if(spreadContent == null){
            Log.e(TAG, "fold: spreadContent is null !!!");
            return;
        }
        final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(spreadContent, direction == AbstractFloatView.Direction.LEFT ? "paddingRight" : "paddingLeft", 0, -menuWidth);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        // The listener is added just after start(). It still sees the end, which arrives once the
        // 500 ms run finishes.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(rootLayout != null){
                    hideSpreadLayouts();
                }else {
                    Logger.logError("FloatViewGroup", "AbstractFloatViewGroup---mFloatViewGroup is null.");
                }
            }
        });
    }

    public void reset(){

    }

    @Override
    public boolean isExpanded(){
        return menuView != null;
    }

    /**
     * Does nothing while the menu is folded. When it is expanded, it recomputes the bubble
     * position from the owner's current direction and applies it to the bubble that matches the
     * owner's state and location, with the same handling of a detached window as showMessage.
     */
    @Override
    public void onRefresh() {
        if(!isExpanded()){
            return;
        }
        updateMessagePosition(owner.mCurrentDirection);
        try {
            ViewGroup group = getCurrentMessageGroup(owner.mCurrentDirection);
            windowManager.updateViewLayout(group, messageLayoutParams);
        }catch (IllegalArgumentException iae){
            iae.printStackTrace();
            owner.getHandler().removeMessages(4);
        }
    }
    
    /**
     * Views added through the window manager have a non-null parent only while attached. The
     * checks let this run more than once without removeViewImmediate throwing for a window that is
     * already gone.
     */
    public void onAnimationPartDone() {
        if(spreadLeftLayout.getParent() != null){
            windowManager.removeViewImmediate(spreadLeftLayout);
        }
        if(spreadRightLayout.getParent() != null){
            windowManager.removeViewImmediate(spreadRightLayout);
        }
    }

    
    /**
     * Removes all six message windows, each only if it is still attached. After this,
     * updateViewLayout calls on them land in the IllegalArgumentException handlers in showMessage
     * and onRefresh.
     */
    public void cancelAndHide(){
        if(messageLeftLayout.getParent() != null){
            windowManager.removeViewImmediate(messageLeftLayout);
        }
        if(messageRightLayout.getParent() != null){
            windowManager.removeViewImmediate(messageRightLayout);
        }
        if(messageLeftTopLayout.getParent() != null){
            windowManager.removeViewImmediate(messageLeftTopLayout);
        }
        if(messageLeftBottomLayout.getParent() != null){
            windowManager.removeViewImmediate(messageLeftBottomLayout);
        }
        if(messageRightTopLayout.getParent() != null){
            windowManager.removeViewImmediate(messageRightTopLayout);
        }
        if(messageRightBottomLayout.getParent() != null){
            windowManager.removeViewImmediate(messageRightBottomLayout);
        }
    }
}
