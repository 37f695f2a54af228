/*
 * Sets the status bar color of the window behind the given view; the exception message says the
 * view must be a DecorView. On API 24 and up, the window is read from the view's mWindow field
 * through WindowUtils; on older releases it comes from WindowUtils.getWindow. If no window is
 * found, the method throws instead of skipping.
 */
package skin.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import skin.SkinResources;
import skin.attr.SkinAttribute;
import skin.utils.WindowUtils;

/**
 * 目前只支持对状态栏颜色的换肤
 */
public class StatusBarApplier implements ViewApplier {

    @Override
    public void apply(Context context, View view, SkinAttribute attribute) {
        Window window;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            window = (Window) WindowUtils.getFieldValue(view, "mWindow");
        } else {
            window = (Window) WindowUtils.getWindow(view);
        }
        if (window == null) {
            throw new IllegalArgumentException("view is not a DecorView, cannot get the window");
        }

        if ("color".equals(attribute.type)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(SkinResources.getColor(context, attribute.resId));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }
}
