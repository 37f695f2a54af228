/*
 * Builds and places the overlay windows for a floating bubble docked to a vertical screen edge.
 * There are three groups: the bubble window (rootLayout with layoutParams), six fold-menu windows
 * sharing spreadLayoutParams, and six message windows sharing messageLayoutParams. The constructor
 * must run initViews first, because it sets context, windowManager and the screen size that the
 * later steps read; after that it builds the bubble params and adds every fold and message window
 * to the WindowManager. updateLayout shows one fold window and records it in spreadView, which
 * isExpanded and onRefresh read, while hideFoldLayouts clears it. showMessage styles and positions
 * one message window, chosen by the shared sCurrentState and the owner's adsorb location.
 * onAnimationPartDone and cancelAndHide detach whichever fold or message windows are still
 * attached.
 */
package com.evdavan.sdk.floatwindow;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical-edge variant of the float view group. It uses only a few parameter objects: each one is
 * passed to several windows, and its fields are rewritten before each updateViewLayout call.
 */
public class VerticalFloatViewGroup extends BaseFloatViewGroup {

    /**
     * One object is passed to all six fold windows in addFoldWindows. updateFoldLayout rewrites
     * its y, gravity, x and height before updating the single window it shows.
     */
    private WindowManager.LayoutParams spreadLayoutParams;
    /**
     * One object is passed to all six message windows. setLayoutPosition overwrites its gravity, x
     * and y before each message window update.
     */
    private WindowManager.LayoutParams messageLayoutParams;

    /**
     * Fold-menu windows, one per side and per vertical band (top, center, bottom).
     * selectFoldLayout picks one of them from the direction and the touch height.
     */
    private ViewGroup leftTopLayout, leftCenterLayout, leftBottomLayout;
    private ViewGroup rightTopLayout, rightCenterLayout, rightBottomLayout;

    /**
     * Message windows. In INACTIVE_STATE only the plain left/right pair is used; in other states
     * the adsorb location picks one of all six.
     */
    private ViewGroup messageLeftLayout, messageRightLayout;
    private ViewGroup messageLeftTopLayout, messageLeftBottomLayout;
    private ViewGroup messageRightTopLayout, messageRightBottomLayout;

    /**
     * The fold window currently shown, or null when the menu is collapsed. isExpanded treats
     * non-null as expanded.
     */
    private View spreadView;

    /**
     * The "spread_content" child of the fold window most recently passed to
     * setCommunityItemVisibility.
     */
    private SpreadVerticalLayout spreadLayout;

    private List<AnimatorSet> animatorSets3 = new ArrayList<>();

    /**
     * Pixel size read from a dimen resource found by name. updateFoldLayout uses it as the fold
     * window's x offset from its edge.
     */
    private final int bigFloatViewSize;

    public VerticalFloatViewGroup(VerticalFloatView owner, Context context, WindowManager windowManager, AbstractFloatView.Direction direction,
                                float touchYPercent, AbstractFloatView.FloatCallback floatCallback) {
        super(owner);
        initViews(context, windowManager, floatCallback);
        initBubbleParams(direction, touchYPercent);
        addFoldWindows(context);
        addMessageWindows(context);

        // Read after the windows are added. It relies on the dimen existing in the app package,
        // because getIdentifier returns 0 for an unknown name.
        bigFloatViewSize = this.context.getResources().getDimensionPixelSize(this.context.getResources().getIdentifier("lib_big_floatview_size", "dimen", this.context.getPackageName()));
    }

    /**
     * Chooses the message window for onRefresh, using the same rules as applyMessageBackground. In
     * INACTIVE_STATE only the direction matters (RIGHT or anything else). Otherwise each of the
     * six adsorb locations maps to its own window, and any other location gives null.
     */
    private ViewGroup getLayoutByDirection(AbstractFloatView.Direction direction) {
        if (AbstractFloatView.sCurrentState == AbstractFloatView.StateKind.INACTIVE_STATE) {
            if (direction == AbstractFloatView.Direction.RIGHT) {
                return messageRightLayout;
            } else {
                return messageLeftLayout;
            }
        } else {
            AbstractFloatView.Location loc = owner.getAdsorbState().getLocation();
            if (loc == AbstractFloatView.Location.LEFT_TOP) {
                return messageLeftTopLayout;
            } else if (loc == AbstractFloatView.Location.LEFT_EDGE) {
                return messageLeftLayout;
            } else if (loc == AbstractFloatView.Location.LEFT_BOTTOM) {
                return messageLeftBottomLayout;
            } else if (loc == AbstractFloatView.Location.RIGHT_TOP) {
                return messageRightTopLayout;
            } else if (loc == AbstractFloatView.Location.RIGHT_EDGE) {
                return messageRightLayout;
            } else if (loc == AbstractFloatView.Location.RIGHT_BOTTOM) {
                return messageRightBottomLayout;
            }
            return null;
        }
    }

    /**
     * Splits the screen into bands by touch height: below 0.3 is top, below 0.7 is middle, and the
     * rest is bottom. For example, 0.5 picks a center layout. As a side effect it sets
     * spreadLayoutParams.y; in the top band this aligns the menu top with the bubble top.
     */
    private ViewGroup selectFoldLayout(AbstractFloatView.Direction direction, float touchYPercent, int spreadLayHeight) {
        if (touchYPercent < 0.3) { //top
            spreadLayoutParams.y = layoutParams.y;
            if (direction == AbstractFloatView.Direction.LEFT) {
                return leftTopLayout;
            } else {
                return rightTopLayout;
            }
        } else if (touchYPercent < 0.7) { //mid
            // Centers the menu on the bubble's vertical middle. With y 800, root height 60 and
            // menu height 200: 800 + 30 - 100 = 730. This uses the bubble's laid-out height, which
            // is 0 before the bubble has been measured.
            spreadLayoutParams.y = layoutParams.y + rootLayout.getHeight() / 2 - spreadLayHeight / 2;
            if (direction == AbstractFloatView.Direction.LEFT) {
                return leftCenterLayout;
            } else {
                return rightCenterLayout;
            }
        } else { //bottom
            // Lines up the menu bottom with the bubble bottom, using the computed menu height on
            // both sides. This does not depend on any window having been laid out. With y
            // 800, root 60 and height 200, y is 660.
            spreadLayoutParams.y = layoutParams.y - spreadLayHeight + rootLayout.getHeight();
            if (direction == AbstractFloatView.Direction.LEFT) {
                return leftBottomLayout;
            } else {
                return rightBottomLayout;
            }
        }
    }

    /**
     * Chooses the message window as getLayoutByDirection does and sets its background drawable by
     * name. isNotice picks the plain drawable, and false picks the "_yellow" variant. The final
     * else covers RIGHT_EDGE and any other location, so ll is set on every path.
     */
    private ViewGroup applyMessageBackground(AbstractFloatView.Direction d, boolean isNotice) {
    	ViewGroup ll = null;
        String drawable = "lib_floatwindows_bg_right";
    	if (AbstractFloatView.sCurrentState == AbstractFloatView.StateKind.INACTIVE_STATE) {
            if (d == AbstractFloatView.Direction.RIGHT) {
                ll = messageRightLayout;
                if (isNotice) {
                    drawable = "lib_floatwindows_bg_right";
                } else {
                    drawable = "lib_floatwindows_bg_right_yellow";
                }
            } else {
                ll = messageLeftLayout;
                if (isNotice) {
                    drawable = "lib_floatwindows_bg_left";
                } else {
                    drawable = "lib_floatwindows_bg_left_yellow";
                }
            }
    	} else {
            AbstractFloatView.Location loc = owner.getAdsorbState().getLocation();
            if (loc == AbstractFloatView.Location.LEFT_TOP) {
                ll = messageLeftTopLayout;
                if (isNotice) {
                    drawable = "lib_floatwindows_bg_top";
                } else {
                    drawable = "lib_floatwindows_bg_top_yellow";
                }
            } else if (loc == AbstractFloatView.Location.LEFT_BOTTOM) {
                ll = messageLeftBottomLayout;
                if (isNotice) {
                    drawable = "lib_floatwindows_bg_bottom";
                } else {
                    drawable = "lib_floatwindows_bg_bottom_yellow";
                }
            } else if (loc == AbstractFloatView.Location.LEFT_EDGE) {
                ll = messageLeftLayout;
                if (isNotice) {
                    drawable = "lib_floatwindows_bg_left";
                } else {
                    drawable = "lib_floatwindows_bg_left_yellow";
                }
            } else if (loc == AbstractFloatView.Location.RIGHT_TOP) {
                ll = messageRightTopLayout;
                if (isNotice) {
                    drawable = "lib_floatwindows_bg_top_right";
                } else {
                    drawable = "lib_floatwindows_bg_top_right_yellow";
                }
            } else if (loc == AbstractFloatView.Location.RIGHT_BOTTOM) {
                ll = messageRightBottomLayout;
                if (isNotice) {
                    drawable = "lib_floatwindows_bg_bottom_right";
                } else {
                    drawable = "lib_floatwindows_bg_bottom_right_yellow";
                }
            } else {
                ll = messageRightLayout;
                if (isNotice) {
                    drawable = "lib_floatwindows_bg_right";
                } else {
                    drawable = "lib_floatwindows_bg_right_yellow";
                }
            }
        }
        // Padding is saved first because setting a background resource can replace a view's
        // padding with the drawable's own padding. Restoring it afterwards keeps the text inset
        // unchanged.
        View contentView = ll.findViewById(CommonHelper.getViewId(context, "message_content"));
        int paddingTop = contentView.getPaddingTop();
        int paddingBottom = contentView.getPaddingBottom();
        int paddingLeft = contentView.getPaddingLeft();
        int paddingRight = contentView.getPaddingRight();
        contentView.setBackgroundResource(CommonHelper.getDrawableId(context, drawable));
        contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	    return ll;
    }


    /**
     * Changes only the shared message params. A caller must still call updateViewLayout on the
     * chosen window for the new position to apply.
     */
    private void setLayoutPosition(int gravity, int x, int y) {
        messageLayoutParams.gravity = gravity;
        messageLayoutParams.x = x;
        messageLayoutParams.y = y;
    }

    /**
     * Fills the fields inherited from the base class. The bubble layout is inflated without a
     * parent because it is added as its own window, and the three ring views are looked up by
     * resource id name.
     */
    private void initViews(Context context, WindowManager windowManager, AbstractFloatView.FloatCallback floatCallback) {
        this.context = context;
        this.windowManager = windowManager;
        updateScreenSize(context);
        this.rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview"), null);
        this.outerRing = rootLayout.findViewById(CommonHelper.getResourceId(context, "floatViewBg1", "id"));
        this.middleRing = rootLayout.findViewById(CommonHelper.getResourceId(context, "floatViewBg2", "id"));
        this.innerRing = rootLayout.findViewById(CommonHelper.getResourceId(context, "floatViewBg3", "id"));
    }

    /**
     * Also stores the fold window's content in spreadLayout. The community entry is found by its
     * view tag and is shown or set to GONE from FloatView.isShowCommunityMenu().
     */
    private void setCommunityItemVisibility(ViewGroup viewGroup) {
        spreadLayout = (SpreadVerticalLayout) viewGroup.findViewById(CommonHelper.getViewId(context, "spread_content"));
        View communityMenuItem = spreadLayout.findViewWithTag("community_item_tag");
        communityMenuItem.setVisibility(FloatView.isShowCommunityMenu()? View.VISIBLE: View.GONE);
    }

    /**
     * Top variants get a 20dp top margin and bottom variants a 21dp bottom margin, with the other
     * margins set to 0. Layouts without an "arrow" view are left unchanged, and the center layouts
     * never call this.
     */
    private void setArrowMargin(ViewGroup viewGroup, boolean isTop) {
        View arrowLayout = viewGroup.findViewById(CommonHelper.getViewId(context, "arrow"));
        int margin = ScreenUtils.dp2px(context, isTop? 20: 21);
        if (arrowLayout != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)arrowLayout.getLayoutParams();
            marginLayoutParams.setMargins(0, isTop? margin: 0, 0, isTop? 0: margin);
            arrowLayout.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Adds all six fold windows at construction, each with the same 78dp-wide params whose height
     * comes from the menu item count. When FloatViewManager reports the float view available,
     * Android P and later let the windows extend into the short-edge cutout area; otherwise soft
     * input resize is requested.
     */
    private void addFoldWindows(Context context) {
        // Set up fold layout
        spreadLayoutParams = new WindowManager.LayoutParams();
        spreadLayoutParams.format = 1;
        spreadLayoutParams.type = ContextUtils.getDefaultDelay();
        spreadLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        spreadLayoutParams.width = ScreenUtils.dp2px(this.context, 78);
        spreadLayoutParams.height = getSpreadHeight(context);
        if (FloatViewManager.isFloatViewAvailable((Activity) this.context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                spreadLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } else {
            spreadLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        Log.i("FloatViewGroupVertical", "initSpreadLayout: " + context);
        // Only the top and bottom variants get their arrow margins set before being added.
        leftTopLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_windows_left_top"), null);
        setArrowMargin(leftTopLayout, true);
        windowManager.addView(leftTopLayout, spreadLayoutParams);

        leftCenterLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_windows_left_center"), null);
        windowManager.addView(leftCenterLayout, spreadLayoutParams);

        leftBottomLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_windows_left_bottom"), null);
        setArrowMargin(leftBottomLayout, false);
        windowManager.addView(leftBottomLayout, spreadLayoutParams);

        rightTopLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_windows_right_top"), null);
        setArrowMargin(rightTopLayout, true);
        windowManager.addView(rightTopLayout, spreadLayoutParams);

        rightCenterLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_windows_right_center"), null);
        windowManager.addView(rightCenterLayout, spreadLayoutParams);

        rightBottomLayout = (ViewGroup) LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_view_floatview_windows_right_bottom"), null);
        setArrowMargin(rightBottomLayout, false);
        windowManager.addView(rightBottomLayout, spreadLayoutParams);
    }

    /**
     * In INACTIVE_STATE the message sits 47dp in from the chosen side, level with the bubble.
     * Otherwise top locations place it below the bubble, offset by the message window's own
     * height. Bottom locations place it above, by message height plus bubble height. Edge
     * locations offset x by the bubble width. A location outside the six leaves the params
     * unchanged.
     */
    private void updateMessagePosition(AbstractFloatView.Direction direction) {
        if (AbstractFloatView.sCurrentState == AbstractFloatView.StateKind.INACTIVE_STATE) {
            setLayoutPosition((direction == AbstractFloatView.Direction.RIGHT) ? Gravity.RIGHT | Gravity.TOP : Gravity.LEFT | Gravity.TOP, ScreenUtils.dp2px(this.context, 47), this.layoutParams.y);
        } else {
            AbstractFloatView.Location loc = owner.getAdsorbState().getLocation();
            if (loc == AbstractFloatView.Location.LEFT_TOP) {
                // getHeight is the laid-out height, so it is 0 for a window that has not been
                // measured yet.
                setLayoutPosition(Gravity.LEFT | Gravity.TOP, 0, this.layoutParams.y + messageLeftTopLayout.getHeight());
            }
            if (loc == AbstractFloatView.Location.LEFT_EDGE) {
                setLayoutPosition(Gravity.LEFT | Gravity.TOP, getRootLayout().getWidth(), this.layoutParams.y);
            }
            if (loc == AbstractFloatView.Location.LEFT_BOTTOM) {
                // Example: y 800, message 150, bubble 60 gives 800 - 150 - 60 - 5 = 585. The
                // right-bottom case below has no 5 px term, so it gives 590.
                setLayoutPosition(Gravity.LEFT | Gravity.TOP, 0, this.layoutParams.y - messageLeftBottomLayout.getHeight() - getRootLayout().getHeight() - 5);
            }
            if (loc == AbstractFloatView.Location.RIGHT_TOP) {
                setLayoutPosition(Gravity.RIGHT | Gravity.TOP, 0, this.layoutParams.y + messageRightTopLayout.getHeight());
            }
            if (loc == AbstractFloatView.Location.RIGHT_EDGE) {
                setLayoutPosition(Gravity.RIGHT | Gravity.TOP, getRootLayout().getWidth(), this.layoutParams.y);
            }
            if (loc == AbstractFloatView.Location.RIGHT_BOTTOM) {
                setLayoutPosition(Gravity.RIGHT | Gravity.TOP, 0, this.layoutParams.y - messageRightBottomLayout.getHeight() - getRootLayout().getHeight());
            }
        }
    }

    /**
     * Example: 4 items give 4*36 + 3 + 4 = 151dp, which is then converted to pixels. With 0 items
     * the sum is 3dp.
     */
    private int getSpreadHeight(Context context) {
        int floatViewMenuNum = FloatView.getFloatViewMenuNum();
        return ScreenUtils.dp2px(this.context, floatViewMenuNum * 36 + (floatViewMenuNum - 1) + 4); // 36dp: item height; 1dp: item separate line
    }

    /**
     * Acts only when a cutout is present and float mode is not enabled. It shifts the menu by the
     * cutout inset for rotation 90 with LEFT or rotation 270 with RIGHT, so it must run after x
     * has been reset. For example, x 150 with inset 80 becomes 230.
     */
    private void adjustForRotation(AbstractFloatView.Direction direction) {
        Activity activity = (Activity)this.context;
        boolean floatEnable = FloatViewManager.getInstance().isFloatEnabled();
        boolean cutoutEnabled = ScreenUtils.isCutoutEnabled(activity);
        if (!cutoutEnabled || floatEnable) {
            return;
        }
        int cutoutInsetTop = ScreenUtils.getCutoutInset(activity);
        int rotation = windowManager.getDefaultDisplay().getRotation();

        if (cutoutInsetTop > 0 && ((rotation == Surface.ROTATION_90 && direction == AbstractFloatView.Direction.LEFT)||(rotation==Surface.ROTATION_270 && direction == AbstractFloatView.Direction.RIGHT))) {
            spreadLayoutParams.x += cutoutInsetTop;
        }
    }

    /**
     * The order of steps matters. selectFoldLayout sets y, then gravity is chosen and x is reset,
     * and only after that is the cutout shift added. The height is set just before the window
     * update. The bubble window is re-applied with its own params afterwards, and recording
     * spreadView makes isExpanded true.
     */
    private void updateFoldLayout(AbstractFloatView.Direction direction, float touchYPercent) {
        int spreadHeight = getSpreadHeight(this.context);
        ViewGroup viewGroup = selectFoldLayout(direction, touchYPercent, spreadHeight);
        viewGroup.setVisibility(View.VISIBLE);
        spreadView = viewGroup;
        spreadLayoutParams.gravity = (direction == AbstractFloatView.Direction.LEFT) ? Gravity.LEFT | Gravity.TOP : Gravity.RIGHT | Gravity.TOP;
        // Resetting x on every call stops the += in adjustForRotation from building up over
        // repeated expansions.
        spreadLayoutParams.x = bigFloatViewSize;
        adjustForRotation(direction);
        setCommunityItemVisibility(viewGroup);
        spreadLayoutParams.height = spreadHeight;
        windowManager.updateViewLayout(viewGroup, spreadLayoutParams);
        windowManager.updateViewLayout(rootLayout, layoutParams);
    }

    /**
     * Adds the six message windows, each 215 by 50 dp, all sharing one params object. They are
     * added after the fold windows.
     */
    private void addMessageWindows(Context context) {
        messageLayoutParams = new WindowManager.LayoutParams();
        messageLayoutParams.format = 1;
        messageLayoutParams.type = ContextUtils.getDefaultDelay();
        messageLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        messageLayoutParams.width = ScreenUtils.dp2px(context, 215);
        messageLayoutParams.height = ScreenUtils.dp2px(context, 50);
        messageLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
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
     * Only hides the fold windows; they stay attached until onAnimationPartDone removes them.
     * Clearing spreadView makes isExpanded false, and the owner returns to its active fold-menu
     * state with touch enabled again.
     */
    private void hideFoldLayouts() {
        leftTopLayout.setVisibility(View.GONE);
        leftCenterLayout.setVisibility(View.GONE);
        leftBottomLayout.setVisibility(View.GONE);
        rightTopLayout.setVisibility(View.GONE);
        rightCenterLayout.setVisibility(View.GONE);
        rightBottomLayout.setVisibility(View.GONE);
        spreadView = null;
        owner.setState(owner.getActiveFoldMenuState());
        owner.setCanTouch(true);
    }

    @Override
    public ViewGroup getRootLayout() {
        return this.rootLayout;
    }

    /**
     * Runs a 500 ms translation. Because fillAfter is false, the view is drawn back at its start
     * position once the animation ends.
     */
    public void playMoveAnimation(View view, float fromX, float toX, float fromY, float toY, final AdsorbState.BitmapCropper task) {
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On finish, the normal logo is decoded, cropped by the caller's task and set as
                // the bubble background. The owner then moves to its adsorb state, and its current
                // y is advanced by the vertical distance (fromY 0, toY 120 adds 120).
                Bitmap logo = BitmapFactory.decodeResource(context.getResources(), CommonHelper.getDrawableId(context, "lib_floatview_logo_normal"));
                Drawable drawable = new BitmapDrawable(context.getResources(), task.crop(logo));
                owner.getFloatView().setBackgroundDrawable(drawable);
                owner.setState(owner.getAdsorbState());
                owner.mCurrentY += toY - fromY;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(translateAnimation);
    }

    /**
     * The bubble starts at x = screenWidth for RIGHT and at 0 otherwise. y is screenHeight times
     * touchYPercent, truncated, when the percent lies in (0, 1], and 0 outside that range. For
     * example, 2000 * 0.4 = 800, while 0 or 1.5 both give 0.
     */
    protected void initBubbleParams(AbstractFloatView.Direction direction, float touchYPercent) {
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.format = 1;
        this.layoutParams.type = ContextUtils.getDefaultDelay();
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.layoutParams.x = (direction == AbstractFloatView.Direction.RIGHT) ? screenWidth : 0;
        if (touchYPercent <= 0 || touchYPercent > 1) {
            this.layoutParams.y = 0;
        } else {
            this.layoutParams.y = (int) (screenHeight * touchYPercent);
        }
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if ( FloatViewManager.isFloatViewAvailable((Activity) this.context) ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } else {
            this.layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
    }

	/**
	 * Fills the message window for the current state and direction, places it, and applies the
	 * shared params to that window.
	 */
	protected void showMessage(AbstractFloatView.Direction d, MessageType msg) {
        int level = msg.getType();
        // type 8 uses the highlighted style and is not auto-hidden
        ViewGroup messageLayout = applyMessageBackground(d, level != 8);
	    if (messageLayout == null) {
            return;
        }
        RelativeLayout layout = (RelativeLayout)messageLayout.findViewById(CommonHelper.getViewId(context, "message_content"));
        ImageView tipIcon = (ImageView)messageLayout.findViewById(CommonHelper.getViewId(context, "tip_icon"));

        // The icon is shown and loaded only for a non-empty URL; otherwise it is hidden so that it
        // takes no space.
        if ( ! StringUtils.isEmptyOrNull(msg.getIconUrl()) ) {
            tipIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayHeadImage(tipIcon, msg.getIconUrl());
        } else {
            tipIcon.setVisibility(View.GONE);
        }
        ((TextView) messageLayout.findViewById(CommonHelper.getViewId(context, "title"))).setText(msg.getTitle());
        ((TextView) messageLayout.findViewById(CommonHelper.getViewId(context, "title"))).setTextColor(
                Color.parseColor((level == 8) ? "#D45C51" : "#242424"));
        ((TextView) messageLayout.findViewById(CommonHelper.getViewId(context, "content"))).setText(msg.getContent());
        // Positioning happens after the content is set, but the top/bottom offsets use the
        // windows' last laid-out heights.
        updateMessagePosition(d);
        // scheduleTimeout is called only for non-type-8 messages.
        if (level != 8) {
            scheduleTimeout();
        }
        // updateViewLayout throws IllegalArgumentException for a window that is not attached, for
        // example after cancelAndHide. The pending handler message with what 4 is then dropped.
        try {
            windowManager.updateViewLayout(messageLayout, messageLayoutParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            owner.getHandler().removeMessages(4);
        }
	}

    /**
     * Public entry that shows the fold menu for a side and touch height; see updateFoldLayout.
     */
    public void updateLayout(AbstractFloatView.Direction d, float touchYPercent) {
        updateFoldLayout(d, touchYPercent);
    }

    @Override
    public boolean isExpanded() {
        return spreadView != null;
    }

    /**
     * Repositions the message window only while the fold menu is shown, using the owner's current
     * direction. The not-attached case is handled the same way as in showMessage.
     */
    @Override
    public void onRefresh() {
        if ( ! isExpanded() ) return;
        AbstractFloatView.Direction d = owner.mCurrentDirection;

        updateMessagePosition(d);
        try {
            ViewGroup messageLayout = getLayoutByDirection(d);
            windowManager.updateViewLayout(messageLayout, messageLayoutParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            owner.getHandler().removeMessages(4);
        }
    }

    /**
     * Detaches every fold window that still has a parent. The check keeps removeViewImmediate from
     * being called on a window already removed.
     */
    public void onAnimationPartDone() {
        if (leftTopLayout.getParent() != null) {
            windowManager.removeViewImmediate(leftTopLayout);
        }
        if (leftCenterLayout.getParent() != null) {
            windowManager.removeViewImmediate(leftCenterLayout);
        }
        if (leftBottomLayout.getParent() != null) {
            windowManager.removeViewImmediate(leftBottomLayout);
        }
        if (rightTopLayout.getParent() != null) {
            windowManager.removeViewImmediate(rightTopLayout);
        }
        if (rightCenterLayout.getParent() != null) {
            windowManager.removeViewImmediate(rightCenterLayout);
        }
        if (rightBottomLayout.getParent() != null) {
            windowManager.removeViewImmediate(rightBottomLayout);
        }
    }

    /**
     * Detaches the message windows still attached. Later showMessage or onRefresh calls then reach
     * their IllegalArgumentException handling.
     */
    public void cancelAndHide() {
        if ( messageLeftLayout.getParent() != null ) {
            windowManager.removeViewImmediate(messageLeftLayout);
        }
        if ( messageRightLayout.getParent() != null ) {
            windowManager.removeViewImmediate(messageRightLayout);
        }
        if ( messageLeftTopLayout.getParent() != null ) {
            windowManager.removeViewImmediate(messageLeftTopLayout);
        }
        if ( messageLeftBottomLayout.getParent() != null ) {
            windowManager.removeViewImmediate(messageLeftBottomLayout);
        }
        if ( messageRightTopLayout.getParent() != null ) {
            windowManager.removeViewImmediate(messageRightTopLayout);
        }
        if ( messageRightBottomLayout.getParent() != null ) {
            windowManager.removeViewImmediate(messageRightBottomLayout);
        }
    }

    /**
     * Public wrapper for hideFoldLayouts, including its owner state change.
     */
    public void collapseFoldLayouts() {
        hideFoldLayouts();
    }
}
