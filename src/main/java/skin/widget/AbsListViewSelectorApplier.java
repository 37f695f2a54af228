/*
 * Re-skins a list or grid selector: a color attribute becomes a ColorDrawable, a drawable
 * attribute is fetched through SkinResources, and the result replaces the selector.
 */
package skin.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import skin.SkinResources;
import skin.attr.SkinAttribute;

public class AbsListViewSelectorApplier implements ViewApplier {
    @Override
    public void apply(Context context, View view, SkinAttribute attribute) {
        // Views that are not AbsListView are left untouched.
        if (!(view instanceof AbsListView)) {
            return;
        }
        Drawable drawable = null;
        if ("color".equals(attribute.type)) {
            drawable = new ColorDrawable(SkinResources.getColor(context, attribute.resId));
        } else if ("drawable".equals(attribute.type)) {
            drawable = SkinResources.getDrawable(context, attribute.resId);
        }
        // Other attribute types leave drawable null, so the existing selector stays.
        if (drawable != null) {
            ((AbsListView) view).setSelector(drawable);
        }
    }
}
