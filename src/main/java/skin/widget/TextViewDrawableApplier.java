/*
 * Puts a skinned drawable or mipmap on the left of a TextView; color attributes and non-TextViews
 * are ignored.
 */
package skin.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import skin.SkinResources;
import skin.attr.SkinAttribute;

public class TextViewDrawableApplier implements ViewApplier {
    @Override
    public void apply(Context context, View view, SkinAttribute attribute) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        Drawable drawable = null;
        if ("drawable".equals(attribute.type) || "mipmap".equals(attribute.type)) {
            drawable = SkinResources.getDrawable(context, attribute.resId);
        }
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so they are set to the intrinsic
            // size; the null arguments also clear any top, right and bottom drawables.
            drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
