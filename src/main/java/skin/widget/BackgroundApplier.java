/*
 * Sets any view's background from a skinned color or drawable; other attribute types are ignored.
 */
package skin.widget;

import android.content.Context;
import android.view.View;

import skin.SkinResources;
import skin.attr.SkinAttribute;

public class BackgroundApplier implements ViewApplier {
    @Override
    public void apply(Context context, View view, SkinAttribute attribute) {
        if ("color".equals(attribute.type)) {
            view.setBackgroundColor(SkinResources.getColor(context, attribute.resId));
        }else if ("drawable".equals(attribute.type)) {
            view.setBackground(SkinResources.getDrawable(context, attribute.resId));
        }
    }
}
