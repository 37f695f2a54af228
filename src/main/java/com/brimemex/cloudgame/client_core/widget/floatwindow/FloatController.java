/*
 * Owns the app's single float menu and the shared side state that the menu reads and writes back.
 * init reads the saved side and vertical ratio, builds a FloatConfig and hands it to a new
 * FloatWindowManager, which attaches and shows the menu. release dismisses the menu and clears the
 * manager so a later init can show it again. The menu view updates the stored direction while it
 * snaps to an edge, reads it when saving its position, and calls invokeCallback when its show
 * action fires.
 */
package com.brimemex.cloudgame.client_core.widget.floatwindow;

import android.app.Activity;
import android.content.Context;

import com.brimemex.cloudgame.client_core.util.ConfigPrefs;
import com.brimemex.cloudgame.common.util.WindowUtil;

public class FloatController {

    /**
     * Singleton instance.
     */
    private static FloatController instance;

    private FloatWindowManager manager;
    private boolean enabled = true;

    // Callback invoked on the float view's show action.
    private Callback callback;
    private AbstractFloatView.Direction direction = AbstractFloatView.Direction.LEFT;

    private FloatController() {
    }

    /**
     * Creates the instance lazily; synchronized so that concurrent first calls still share one
     * object.
     */
    public static synchronized FloatController getInstance() {
        if (null == instance) {
            instance = new FloatController();
        }
        return instance;
    }

    /**
     * Used while building window params to decide whether the menu may extend into the display
     * cutout.
     */
    public static boolean canShowOn(Activity activity) {
        return getInstance().enabled && WindowUtil.isFullScreen(activity);
    }

    public void init(Context context) {
        if (null != manager) {
            // Only one float window is shown at a time.
            return;
        }
        float directionY = ConfigPrefs.getFloatMenuDirectionY(context);
        int directionValue = ConfigPrefs.getFloatMenuDirection(context);
        AbstractFloatView.Direction direction;
        // Only a saved value equal to RIGHT's ordinal selects the right side; any other value,
        // including one never saved, falls back to left.
        if (directionValue == AbstractFloatView.Direction.RIGHT.ordinal()) {
            direction = AbstractFloatView.Direction.RIGHT;
        } else {
            direction = AbstractFloatView.Direction.LEFT;
        }
        FloatConfig config = new FloatConfig.Builder().setDirection(direction).setPositionRatio(directionY).setEnabled(true).build();
        manager = new FloatWindowManager(context);
        manager.show(config);
    }

    public AbstractFloatView.Direction getDirection() {
        return direction;
    }

    public void invokeCallback() {
        if (callback != null) {
            callback.onAction();
        }
    }


    public void release() {
        if (manager != null) {
            manager.dismiss();
            manager = null;
        }
    }

    public void setDirection(AbstractFloatView.Direction direction) {
        this.direction = direction;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void refresh() {
        if (manager != null) {
            manager.refresh();
        }
    }

    public interface Callback {

        /**
         * The callback on the show action.
         */
        void onAction();
    }

}
