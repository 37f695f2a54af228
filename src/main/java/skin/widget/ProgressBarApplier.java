/*
 * Replaces a ProgressBar's indeterminate drawable with a skinned color or drawable; the
 * determinate progress drawable is not touched.
 */
package skin.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import skin.SkinResources;
import skin.attr.SkinAttribute;

public class ProgressBarApplier implements ViewApplier {
    @Override
    public void apply(Context context, View view, SkinAttribute attribute) {
        if (!(view instanceof ProgressBar)) {
            return;
        }
        ProgressBar progressBar = ((ProgressBar) view);
        Drawable drawable = null;
        if ("color".equals(attribute.type)) {
            // A color becomes a ColorDrawable so both cases share the same setter.
            drawable = new ColorDrawable(SkinResources.getColor(context, attribute.resId));
        } else if ("drawable".equals(attribute.type)) {
            drawable = SkinResources.getDrawable(context, attribute.resId);
        }
        // Unsupported types leave drawable null, so the current indeterminate drawable stays.
        if (drawable != null) {
            progressBar.setIndeterminateDrawable(drawable);
        }
    }
}
