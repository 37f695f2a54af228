/*
 * Replaces an ImageView's image with a skinned color or drawable, accepting mipmap as well as
 * drawable resources. Non-ImageViews and other types are ignored.
 */
package skin.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import skin.SkinResources;
import skin.attr.SkinAttribute;

public class ImageViewApplier implements ViewApplier {
    @Override
    public void apply(Context context, View view, SkinAttribute attribute) {
        if (!(view instanceof ImageView)) {
            return;
        }
        Drawable drawable = null;
        if ("color".equals(attribute.type)) {
            // Wrapping the color in a ColorDrawable lets both branches go through
            // setImageDrawable.
            drawable = new ColorDrawable(SkinResources.getColor(context, attribute.resId));
        } else if ("drawable".equals(attribute.type) || "mipmap".equals(attribute.type)) {
            drawable = SkinResources.getDrawable(context, attribute.resId);
        }
        if (drawable != null) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }
}
