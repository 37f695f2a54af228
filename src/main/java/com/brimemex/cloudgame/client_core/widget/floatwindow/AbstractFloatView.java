/*
 * Base class for a floating view that can be dragged and tapped. touchListener turns raw touch
 * positions into offsets that centre the view on the finger, then passes moves and releases to
 * whichever FloatStrategy is current. initStrategies creates the drag, fold and adsorb strategies
 * around this view and selects drag; setStrategy swaps the current strategy and runs its onInit.
 * currentState is static, so every instance shares it. Subclasses supply the view, the handler and
 * the show logic, and may override moveTo, which does nothing here.
 */
package com.brimemex.cloudgame.client_core.widget.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brimemex.cloudgame.client_core.widget.floatwindow.strategy.AdsorbStrategy;
import com.brimemex.cloudgame.client_core.widget.floatwindow.strategy.DragStrategy;
import com.brimemex.cloudgame.client_core.widget.floatwindow.strategy.FloatStrategy;
import com.brimemex.cloudgame.client_core.widget.floatwindow.strategy.FoldStrategy;
import com.brimemex.cloudgame.common.util.AppInfoUtil;
import com.brimemex.cloudgame.common.util.WindowUtil;

abstract public class AbstractFloatView implements FloatStrategy {

  public enum Direction {
    LEFT,
    RIGHT
  }

  public enum State {
    INACTIVE_STATE,
    FOLD_MENU_STATE,
    ADSORB_STATE
  }

  public enum Location {
    LEFT_TOP,
    LEFT_EDGE,
    LEFT_BOTTOM,
    RIGHT_TOP,
    RIGHT_EDGE,
    RIGHT_BOTTOM,

  }

  protected View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      int tranX = (int) event.getRawX();
      int tranY = (int) event.getRawY() ;

      // The offsets are recomputed on every event: a touch at raw (300, 400) on a 100x60 view
      // gives offsetX 250 and offsetY 370.
      offsetX = tranX - getView().getMeasuredWidth() / 2;
      offsetY = tranY - getView().getMeasuredHeight() / 2;
      // Either axis reaching the slop is enough. A 50 px horizontal drag with 2 px vertical
      // movement counts as moved.
      boolean isMoved = Math.abs(tranX  - downX) >= touchSlop || Math.abs(tranY - downY) >=touchSlop ;
      // isMoved compares against downX and downY from the last ACTION_DOWN, so on UP it measures
      // only from start to end. A drag that comes back to within touchSlop of its start still
      // counts as not moved.
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          downX = (int) event.getRawX();
          downY = (int) event.getRawY();
          break;
        case MotionEvent.ACTION_MOVE:
          // movable starts false and nothing here sets it, so MOVE events are ignored until it is
          // set to true.
          if (!movable || !draggable) {
            break;
          }
          if(isMoved) {
            moveTo(offsetX, offsetY);
            onDrag();
          }
          break;
        case MotionEvent.ACTION_UP:
          if(clickable){
            // This is the press length in ms. A release with no movement that comes within
            // pressed-state duration plus tap timeout reports onUp(true).
            float duration = event.getEventTime() - event.getDownTime();
            //判断如果移动过则不算是触发点击事件
            if(!isMoved && (duration < tapTimeout)){
              onUp(true);
            }else{
              onUp(false);
            }
          }else {
            onUp(false);
          }

          break;
      }
      // Returning false leaves the event unconsumed, so later MOVE and UP events reach this
      // listener only if the view itself consumes ACTION_DOWN.
      return false;
    }
  };

  protected float screenHeight;
  protected float screenWidth;
  protected int offsetX = 0;
  protected int offsetY = 0;
  protected float downX = 0;
  protected float downY = 0;
  protected Direction direction;
  public static State currentState;
  protected int touchSlop;
  protected boolean draggable;
  protected boolean clickable;
  protected boolean movable;
  protected int  tapTimeout;
  protected Context context;
  protected FloatStrategy currentStrategy;
  protected FloatStrategy dragStrategy;
  protected FloatStrategy foldStrategy;
  protected AdsorbStrategy adsorbStrategy;

  static {
    currentState = State.INACTIVE_STATE;
  }

  public AbstractFloatView(Context context) {
    this.context = context;
    // The slop is a fixed 5 px, not a value scaled by ViewConfiguration.
    touchSlop = 5;
    tapTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
    draggable = true;
    clickable = true;
  }

  public abstract void show();

  /**
   * getHandler must return non-null here. Each removeMessages call drops the pending messages that
   * have that what value.
   */
  protected void clearHandlerMessages() {
    getHandler().removeMessages(1);
    getHandler().removeMessages(5);
    getHandler().removeMessages(0);
    getHandler().removeMessages(2);
    getHandler().removeMessages(4);
    getHandler().removeMessages(6);
    getHandler().removeMessages(7);
  }

  protected void onShow() {}

  public FloatStrategy getFoldStrategy() {
    return foldStrategy;
  }

  public AdsorbStrategy getAdsorbStrategy() {
    return adsorbStrategy;
  }

  protected void moveTo(int x, int y) {

  }

  abstract public View getView();

  public Context getContext() {
    return context;
  }

  abstract public boolean canShow();

  abstract public Handler getHandler();

  public FloatStrategy getDragStrategy() {
    return dragStrategy;
  }

  public void setClickable(boolean clickable){
    this.clickable = clickable ;
  }

  public void setDraggable(boolean isDrag){
    this.draggable = isDrag ;
  }

  /**
   * onInit runs at once on the new strategy. Until initStrategies or setStrategy has run,
   * currentStrategy is null, so onDrag, onInit and onUp cannot be called.
   */
  public synchronized void setStrategy(FloatStrategy strategy) {
    this.currentStrategy = strategy;
    onInit();
  }

  @Override
  public void onDrag() {
    currentStrategy.onDrag();
  }

  @Override
  public void onInit() {
    currentStrategy.onInit();
  }

  @Override
  public void onUp(boolean isDrag) {
    currentStrategy.onUp(isDrag);
  }

  abstract public void onRelease();

  protected final void setHeightRatio(final float ratio) {
    if (context instanceof  Activity) {
      updateScreenSize(context);
    } else {
      Log.e("floatView", "!!! context not Activity type!!!");
    }
    // When context is not an Activity, the screen size is not refreshed and offsetY uses the last
    // stored height, which is 0 before any update. With ratio 0.8 and height 1080, offsetY is 864.
    this.offsetY = (int) (ratio * screenHeight);
  }

  protected void initStrategies() {
    dragStrategy = new DragStrategy(this);
    foldStrategy = new FoldStrategy(this);
    adsorbStrategy = new AdsorbStrategy(this);
    currentStrategy = dragStrategy;
  }

  protected void updateScreenSize(Context context) {
    Activity activity = (Activity) context;
    WindowUtil.ScreenSize screenSize;
    if (WindowUtil.isFullScreen(activity)) {
      screenSize = WindowUtil.getRealScreenSize(activity);
    } else {
      screenSize = WindowUtil.getScreenSize(activity);
    }
    // Width is always the long side and height the short side, whatever the current orientation.
    this.screenWidth = screenSize.longSide;
    this.screenHeight = screenSize.shortSide;
  }
}
