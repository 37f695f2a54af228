/*
 * Sets a TextView's hint color from a skinned color, using a ColorStateList so state-specific hint
 * colors are kept. Other types and non-TextViews are ignored.
 */
package skin.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import skin.SkinResources;
import skin.attr.SkinAttribute;

public class TextViewHintApplier implements ViewApplier {
    @Override
    public void apply(Context context, View view, SkinAttribute attribute) {
        if (!(view instanceof TextView)) {
            return;
        }
        if ("color".equals(attribute.type)) {
            ((TextView) view).setHintTextColor(SkinResources.getColorStateList(context, attribute.resId));
        }
    }
}
