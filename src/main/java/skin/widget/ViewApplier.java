/*
 * Contract for applying one skinned attribute, given by resource type name and id, to one view.
 */
package skin.widget;

import android.content.Context;
import android.view.View;

import skin.attr.SkinAttribute;

public interface ViewApplier {
    void apply(Context context, View view, SkinAttribute attribute);
}
