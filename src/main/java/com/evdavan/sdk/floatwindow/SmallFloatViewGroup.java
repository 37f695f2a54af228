/*
 * Builds and places the windows of the small floating button: the icon window, six menu windows
 * (left or right side, each in top, center and bottom variants) and six message-bubble windows
 * split the same way. All twelve extra windows are inflated and added to the window manager in the
 * constructor, after initViews stores the context and screen size and initLayoutParams places the
 * icon. Opening the menu picks one menu window by side and edge ratio and puts it beside the icon;
 * showMessage fills one bubble and puts it above, below or beside the icon.
 */
package com.evdavan.sdk.floatwindow;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.FloatViewManager;
import com.evdavan.sdk.bean.MessageType;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ImageLoader;
import com.evdavan.sdk.util.ContextUtils;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SmallFloatViewGroup extends BaseFloatViewGroup {

    private ViewGroup leftTopGroup;
    private ViewGroup leftCenterGroup;
    private ViewGroup leftBottomGroup;
    private ViewGroup rightTopGroup;
    private ViewGroup rightCenterGroup;
    private ViewGroup rightBottomGroup;

    private ViewGroup messageLeftGroup;
    private ViewGroup messageRightGroup;
    private ViewGroup messageLeftTopGroup;
    private ViewGroup messageLeftBottomGroup;
    private ViewGroup messageRightTopGroup;
    private ViewGroup messageRightBottomGroup;

    /**
     * Shared by all six menu windows; its y is written by pickGroupForPosition and its x by
     * updateLayoutPosition before each layout update.
     */
    private WindowManager.LayoutParams smallLayoutParams;

    /**
     * Shared by all six message windows and filled by updateMenuPosition just before a bubble is
     * laid out.
     */
    private WindowManager.LayoutParams messageLayoutParams;

    private SpreadVerticalLayout spreadLayout;
    private View menuView;

    private List<AnimatorSet> animatorSets4 = new ArrayList<>();

    /**
     * The call order matters: initViews sets context, windowManager and screen size, which
     * initLayoutParams and the window builders read.
     */
    public SmallFloatViewGroup(SmallFloatView floatView, Context context, WindowManager windowManager, AbstractFloatView.Direction direction, float edgeRatio, AbstractFloatView.FloatCallback floatCallback) {
        super(floatView);
        initViews(context, windowManager, floatCallback);
        initLayoutParams(direction, edgeRatio);
        initSmallWindows(context);
        initMessageWindows(context);
    }

    /**
     * Returns the menu window for the icon's side and edge band, and as a side effect sets
     * smallLayoutParams.y. Bands: below 0.3 top-aligned, below 0.7 centered, otherwise
     * bottom-aligned. With icon y 500, icon height 100 and menu height 300, centered gives 500 +
     * 50 - 150 = 400 and bottom-aligned gives 500 - 300 + 100 = 300.
     */
    private ViewGroup pickGroupForPosition(AbstractFloatView.Direction direction, float edgeRatio, int menuHeight) {
        if (edgeRatio < 0.3) {
            smallLayoutParams.y = layoutParams.y;
            return direction == AbstractFloatView.Direction.LEFT ? leftTopGroup : rightTopGroup;
        } else if (edgeRatio < 0.7) {
            smallLayoutParams.y = layoutParams.y + rootLayout.getHeight() / 2 - menuHeight / 2;
            return direction == AbstractFloatView.Direction.LEFT ? leftCenterGroup : rightCenterGroup;
        } else {
            // Lines up the menu's bottom edge with the icon's bottom edge, using the menu
            // height for both sides.
            smallLayoutParams.y = layoutParams.y - menuHeight + rootLayout.getHeight();
            return direction == AbstractFloatView.Direction.LEFT ? leftBottomGroup : rightBottomGroup;
        }
    }

    /**
     * Picks the bubble window by side and by the edge ratio held in FloatServiceManager (not an
     * argument), using 0.2 and 0.8 as band limits, and applies the default or yellow background
     * drawable named for that band.
     */
    private ViewGroup applyMessageBackground(AbstractFloatView.Direction direction, boolean defaultColor) {
        ViewGroup messageParent;
        String bgName;
        if (direction == AbstractFloatView.Direction.LEFT) {
            if (FloatServiceManager.getInstance().getEdgeRatio() <= 0.2f) {
                messageParent = messageLeftTopGroup;
                bgName = defaultColor ? "lib_floatwindows_bg_top" : "lib_floatwindows_bg_top_yellow";
            } else if (FloatServiceManager.getInstance().getEdgeRatio() >= 0.8f) {
                messageParent = messageLeftBottomGroup;
                bgName = defaultColor ? "lib_floatwindows_bg_bottom" : "lib_floatwindows_bg_bottom_yellow";
            } else {
                messageParent = messageLeftGroup;
                bgName = defaultColor ? "lib_floatwindows_bg_left" : "lib_floatwindows_bg_left_yellow";
            }
        } else {
            if (FloatServiceManager.getInstance().getEdgeRatio() <= 0.2f) {
                messageParent = messageRightTopGroup;
                bgName = defaultColor ? "lib_floatwindows_bg_top_right" : "lib_floatwindows_bg_top_right_yellow";
            } else if (FloatServiceManager.getInstance().getEdgeRatio() >= 0.8f) {
                messageParent = messageRightBottomGroup;
                bgName = defaultColor ? "lib_floatwindows_bg_bottom_right" : "lib_floatwindows_bg_bottom_right_yellow";
            } else {
                messageParent = messageRightGroup;
                bgName = defaultColor ? "lib_floatwindows_bg_right" : "lib_floatwindows_bg_right_yellow";
            }
        }
        // Each message layout is expected to hold a view with id message_content; the drawable is
        // looked up by name at runtime.
        View messageContent = messageParent.findViewById(CommonHelper.getViewId(context, "message_content"));
        int top = messageContent.getPaddingTop();
        int bot = messageContent.getPaddingBottom();
        int left = messageContent.getPaddingLeft();
        int right = messageContent.getPaddingRight();
        // setting a background resets the padding, so it is restored afterwards
        messageContent.setBackgroundResource(CommonHelper.getDrawableId(context, bgName));
        messageContent.setPadding(left, top, right, bot);
        return messageParent;
    }

    private void setLayoutParamsPosition(int gravity, int x, int y) {
        messageLayoutParams.gravity = gravity;
        messageLayoutParams.x = x;
        messageLayoutParams.y = y;
    }

    private void initViews(Context context, WindowManager windowManager, AbstractFloatView.FloatCallback floatCallback) {
        this.context = context;
        this.windowManager = windowManager;
        updateScreenSize(context);
        // The icon layout is inflated without a parent; it is attached to the window manager
        // elsewhere using layoutParams.
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_small"), null);
        outerRing = rootLayout.findViewById(CommonHelper.getResourceId(context, "floatViewBg1", "id"));
        middleRing = rootLayout.findViewById(CommonHelper.getResourceId(context, "floatViewBg2", "id"));
        innerRing = rootLayout.findViewById(CommonHelper.getResourceId(context, "floatViewBg3", "id"));
    }

    /**
     * Requires the chosen menu window to contain spread_content with a child tagged
     * community_item_tag; that item is shown or removed from layout according to
     * FloatView.isShowCommunityMenu.
     */
    private void setupSpreadLayout(ViewGroup root) {
        spreadLayout = root.findViewById(CommonHelper.getViewId(context, "spread_content"));
        View customerServiceView = spreadLayout.findViewWithTag("community_item_tag");
        customerServiceView.setVisibility(FloatView.isShowCommunityMenu() ? View.VISIBLE : View.GONE);
    }

    /**
     * Despite its name, this sets the bubble position in messageLayoutParams, and only while the
     * icon is not GONE. Top band: below the icon plus 15 px. Bottom band: above the icon by the
     * bubble height plus 10 px. Middle: beside the icon, centered on it plus 4 px; with icon y
     * 500, bubble height 150 and icon height 100 that is 500 - 25 + 4 = 479.
     */
    private void updateMenuPosition(AbstractFloatView.Direction direction) {
        if (rootLayout != null && rootLayout.getVisibility() != View.GONE) {
            if (direction == AbstractFloatView.Direction.LEFT) {
                if (FloatServiceManager.getInstance().getEdgeRatio() <= 0.2) {
                    setLayoutParamsPosition(Gravity.LEFT | Gravity.TOP, 0, layoutParams.y + getRootLayout().getHeight() + 15);
                } else if (FloatServiceManager.getInstance().getEdgeRatio() >= 0.8) {
                    setLayoutParamsPosition(Gravity.LEFT | Gravity.TOP, 0, layoutParams.y - messageLeftBottomGroup.getHeight() - 10);
                } else {
                    setLayoutParamsPosition(Gravity.LEFT | Gravity.TOP, getRootLayout().getWidth(), layoutParams.y - (messageLeftGroup.getHeight() - getRootLayout().getHeight()) / 2 + 4);
                }
            } else {
                if (FloatServiceManager.getInstance().getEdgeRatio() <= 0.2) {
                    setLayoutParamsPosition(Gravity.RIGHT | Gravity.TOP, 0, layoutParams.y + getRootLayout().getHeight() + 15);
                } else if (FloatServiceManager.getInstance().getEdgeRatio() >= 0.8) {
                    setLayoutParamsPosition(Gravity.RIGHT | Gravity.TOP, 0, layoutParams.y - messageRightBottomGroup.getHeight() - 10);
                } else {
                    setLayoutParamsPosition(Gravity.RIGHT | Gravity.TOP, getRootLayout().getWidth(), layoutParams.y - (messageRightGroup.getHeight() - getRootLayout().getHeight()) / 2 + 4);
                }
            }
        }
    }

    private void initSmallWindows(Context context) {
        smallLayoutParams = new WindowManager.LayoutParams();
        smallLayoutParams.format = PixelFormat.RGBA_8888;
        // Window type comes from ContextUtils.getDefaultDelay, the same as for the bubble and icon
        // windows.
        smallLayoutParams.type = ContextUtils.getDefaultDelay();
        smallLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        smallLayoutParams.width = ScreenUtils.dp2px(this.context, 78);
        smallLayoutParams.height = getMenuHeight();
        // The cast requires the context to be an Activity. When FloatViewManager reports the float
        // view available, API 28 and up lets the window extend into short-edge cutouts; otherwise
        // the soft input mode is set to adjust-resize.
        if (FloatViewManager.isFloatViewAvailable((Activity) this.context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                smallLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } else {
            smallLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        Log.i("FloatViewGroupSmall", "initSpreadLayout: " + context);
        // Each of the six menu windows is attached here with the same params; which one shows is
        // decided later in updateLayoutPosition.
        leftTopGroup = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_windows_left_top"), null);
        windowManager.addView(leftTopGroup, smallLayoutParams);

        leftCenterGroup = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_windows_left_center"), null);
        windowManager.addView(leftCenterGroup, smallLayoutParams);

        leftBottomGroup = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_windows_left_bottom"), null);
        windowManager.addView(leftBottomGroup, smallLayoutParams);

        rightTopGroup = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_windows_right_top"), null);
        windowManager.addView(rightTopGroup, smallLayoutParams);

        rightCenterGroup = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_windows_right_center"), null);
        windowManager.addView(rightCenterGroup, smallLayoutParams);

        rightBottomGroup = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_windows_right_bottom"), null);
        windowManager.addView(rightBottomGroup, smallLayoutParams);
    }

    /**
     * Adds the display cutout inset to smallLayoutParams.x when cutouts are enabled, the float
     * feature reports disabled, and the cutout lies on the icon's side (rotation 90 with LEFT,
     * rotation 270 with RIGHT). It adds to x, so it must run after x is reset.
     */
    private void adjustForRotation(AbstractFloatView.Direction direction) {
        Activity activity = (Activity) this.context;
        boolean isEnable = FloatViewManager.getInstance().isFloatEnabled();
        if (ScreenUtils.isCutoutEnabled(activity) && !isEnable) {
            int offset = ScreenUtils.getCutoutInset(activity);
            int rotation = windowManager.getDefaultDisplay().getRotation();
            if (offset > 0 && ((rotation == Surface.ROTATION_90 && direction == AbstractFloatView.Direction.LEFT) || (rotation == Surface.ROTATION_270 && direction == AbstractFloatView.Direction.RIGHT))) {
                smallLayoutParams.x += offset;
            }
        }
    }

    private void initMessageWindows(Context context) {
        messageLayoutParams = new WindowManager.LayoutParams();
        messageLayoutParams.format = PixelFormat.RGBA_8888;
        messageLayoutParams.type = ContextUtils.getDefaultDelay();
        messageLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Bubbles have a fixed 215 by 50 dp window size.
        messageLayoutParams.width = ScreenUtils.dp2px(context, 215);
        messageLayoutParams.height = ScreenUtils.dp2px(context, 50);
        messageLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        messageLeftGroup = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_messagelayout_left"), null);
        windowManager.addView(messageLeftGroup, messageLayoutParams);

        messageRightGroup = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_messagelayout_right"), null);
        windowManager.addView(messageRightGroup, messageLayoutParams);

        messageLeftTopGroup = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_messagelayout_left_top"), null);
        windowManager.addView(messageLeftTopGroup, messageLayoutParams);

        messageLeftBottomGroup = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_messagelayout_left_bottom"), null);
        windowManager.addView(messageLeftBottomGroup, messageLayoutParams);

        messageRightTopGroup = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_messagelayout_right_top"), null);
        windowManager.addView(messageRightTopGroup, messageLayoutParams);

        messageRightBottomGroup = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_messagelayout_right_bottom"), null);
        windowManager.addView(messageRightBottomGroup, messageLayoutParams);
    }

    /**
     * Order of steps: pickGroupForPosition sets y, menuView makes isExpanded true, x is reset to
     * the icon width so the menu sits beside the icon, then the cutout offset is added.
     */
    private void updateLayoutPosition(AbstractFloatView.Direction direction, float edgeRatio) {
        int menuHeight = getMenuHeight();
        ViewGroup targetGroup = pickGroupForPosition(direction, edgeRatio, menuHeight);
        targetGroup.setVisibility(View.VISIBLE);
        menuView = targetGroup;

        smallLayoutParams.gravity = direction == AbstractFloatView.Direction.LEFT ? Gravity.LEFT | Gravity.TOP : Gravity.RIGHT | Gravity.TOP;
        smallLayoutParams.x = rootLayout.getWidth();
        adjustForRotation(direction);
        setupSpreadLayout(targetGroup);
        smallLayoutParams.height = menuHeight;
        // Both windows must already be attached; updateViewLayout on a detached view throws
        // IllegalArgumentException.
        windowManager.updateViewLayout(targetGroup, smallLayoutParams);
        windowManager.updateViewLayout(rootLayout, layoutParams);
    }

    /**
     * 36 dp per item, 1 dp between items and 4 dp of padding: 3 items give 108 + 2 + 4 = 114 dp.
     */
    private int getMenuHeight() {
        int menuNum = FloatView.getFloatViewMenuNum();
        return ScreenUtils.dp2px(context, 36 * menuNum + menuNum - 1 + 4);
    }

    /**
     * Hides every menu window without detaching it, clears menuView so isExpanded turns false, and
     * hands the owner its fold-menu state with touch enabled again.
     */
    private void collapseToFoldMenu() {
        leftTopGroup.setVisibility(View.GONE);
        leftCenterGroup.setVisibility(View.GONE);
        leftBottomGroup.setVisibility(View.GONE);
        rightTopGroup.setVisibility(View.GONE);
        rightCenterGroup.setVisibility(View.GONE);
        rightBottomGroup.setVisibility(View.GONE);
        menuView = null;
        owner.setState(owner.getActiveFoldMenuState());
        owner.setCanTouch(true);
    }

    @Override
    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    protected void initLayoutParams(AbstractFloatView.Direction direction, float edgeRatio) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.type = ContextUtils.getDefaultDelay();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Gravity is LEFT|TOP, so a RIGHT icon is given x equal to the full screen width.
        layoutParams.x = direction == AbstractFloatView.Direction.RIGHT ? screenWidth : 0;
        // Ratios at or below 0, or above 1, place the icon at the top; otherwise y is that share
        // of screen height, for example 0.25 of 2000 px gives 500.
        if (edgeRatio <= 0 || edgeRatio > 1) {
            layoutParams.y = 0;
        } else {
            layoutParams.y = (int) (screenHeight * edgeRatio);
        }
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Same cutout and soft-input rule as for the menu windows, with the same Activity cast.
        if (FloatViewManager.isFloatViewAvailable((Activity) this.context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } else {
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
    }

    protected void showMessage(AbstractFloatView.Direction direction, MessageType messageType) {
        boolean defaultColor = true;
        int type = messageType.getType();
        // type 8 uses the yellow background, a red title and is not hidden automatically
        if (type == 8) {
            defaultColor = false;
        }
        ViewGroup messageParent = applyMessageBackground(direction, defaultColor);

        RelativeLayout messageContentParent = (RelativeLayout) messageParent.findViewById(CommonHelper.getViewId(context, "message_content"));
        ImageView messageIcon = messageParent.findViewById(CommonHelper.getViewId(context, "tip_icon"));
        // The icon view appears only when an icon URL is present; otherwise it is GONE so the text
        // takes its space.
        if (!StringUtils.isEmptyOrNull(messageType.getIconUrl())) {
            messageIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayHeadImage(messageIcon, messageType.getIconUrl());
        } else {
            messageIcon.setVisibility(View.GONE);
        }
        TextView titleView = messageParent.findViewById(CommonHelper.getViewId(context, "title"));
        titleView.setText(messageType.getTitle());
        titleView.setTextColor((type == 8) ? Color.parseColor("#D45C51") : Color.parseColor("#242424"));
        ((TextView) messageParent.findViewById(CommonHelper.getViewId(context, "content"))).setText(messageType.getContent());
        // Fills messageLayoutParams, which must happen before the layout update below.
        updateMenuPosition(direction);
        if (type != 8) {
            scheduleTimeout();
        }
        try {
            windowManager.updateViewLayout(messageParent, messageLayoutParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            owner.getHandler().removeMessages(4);
        }
    }

    public void updatePosition(AbstractFloatView.Direction direction, float edgeRatio) {
        updateLayoutPosition(direction, edgeRatio);
    }

    @Override
    public boolean isExpanded() {
        return menuView != null;
    }

    @Override
    public void playSpreadAnimation() {
        // Clearing first keeps repeated calls from restarting animators from an earlier run.
        animatorSets.clear();
        // All three rings scale to 1.7 with different alpha values and durations of 1600, 800 and
        // 400 ms, starting together.
        animatorSets.add(createScaleAlphaAnimator(outerRing, 1.7f, 1.7f, 0.9f, 1600, 0));
        animatorSets.add(createScaleAlphaAnimator(middleRing, 1.7f, 1.7f, 0.8f, 800, 0));
        animatorSets.add(createScaleAlphaAnimator(innerRing, 1.7f, 1.7f, 0.7f, 400, 0));
        outerRing.setVisibility(View.VISIBLE);
        middleRing.setVisibility(View.VISIBLE);
        innerRing.setVisibility(View.VISIBLE);
        for (AnimatorSet animatorSet : animatorSets) {
            animatorSet.start();
        }
    }

    /**
     * Detaches every menu window still attached; the getParent checks skip windows already
     * removed, so repeated calls do nothing more.
     */
    public void onAnimationPartDone() {
        if (leftTopGroup.getParent() != null) {
            windowManager.removeViewImmediate(leftTopGroup);
        }
        if (leftCenterGroup.getParent() != null) {
            windowManager.removeViewImmediate(leftCenterGroup);
        }
        if (leftBottomGroup.getParent() != null) {
            windowManager.removeViewImmediate(leftBottomGroup);
        }
        if (rightTopGroup.getParent() != null) {
            windowManager.removeViewImmediate(rightTopGroup);
        }
        if (rightCenterGroup.getParent() != null) {
            windowManager.removeViewImmediate(rightCenterGroup);
        }
        if (rightBottomGroup.getParent() != null) {
            windowManager.removeViewImmediate(rightBottomGroup);
        }
    }

    /**
     * Detaches all message windows with the same attached-only check; after this, showMessage hits
     * its IllegalArgumentException path.
     */
    public void cancelAndHide() {
        if (messageLeftGroup.getParent() != null) {
            windowManager.removeViewImmediate(messageLeftGroup);
        }
        if (messageRightGroup.getParent() != null) {
            windowManager.removeViewImmediate(messageRightGroup);
        }
        if (messageLeftTopGroup.getParent() != null) {
            windowManager.removeViewImmediate(messageLeftTopGroup);
        }
        if (messageLeftBottomGroup.getParent() != null) {
            windowManager.removeViewImmediate(messageLeftBottomGroup);
        }
        if (messageRightTopGroup.getParent() != null) {
            windowManager.removeViewImmediate(messageRightTopGroup);
        }
        if (messageRightBottomGroup.getParent() != null) {
            windowManager.removeViewImmediate(messageRightBottomGroup);
        }
    }

    public void hideMenu() {
        collapseToFoldMenu();
    }
}
