/*
 * Sets a TextView's text color from a skinned color as a ColorStateList, so state-specific colors
 * such as pressed or disabled carry over. Other types are ignored.
 */
package skin.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import skin.SkinResources;
import skin.attr.SkinAttribute;

public class TextViewColorApplier implements ViewApplier {
    @Override
    public void apply(Context context, View view, SkinAttribute attribute) {
        if (!(view instanceof TextView)) {
            return;
        }
        if ("color".equals(attribute.type)) {
            ((TextView) view).setTextColor(SkinResources.getColorStateList(context, attribute.resId));
        }
    }
}
