/*
 * Re-skins a ListView's divider from a skinned color or drawable.
 */
package skin.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import skin.SkinResources;
import skin.attr.SkinAttribute;

public class ListViewDividerApplier implements ViewApplier {
    @Override
    public void apply(Context context, View view, SkinAttribute attribute) {
        if (!(view instanceof ListView)) {
            return;
        }
        ListView listView = (ListView) view;
        if ("color".equals(attribute.type)) {
            int color = SkinResources.getColor(context, attribute.resId);
            // setDivider replaces the divider height with the drawable's intrinsic height, which a
            // ColorDrawable lacks, so the height is saved here and restored afterward.
            int dividerHeight = listView.getDividerHeight();
            listView.setDivider(new ColorDrawable(color));
            listView.setDividerHeight(dividerHeight);
        } else if ("drawable".equals(attribute.type)) {
            // Here the height is not restored and follows the new drawable's intrinsic height.
            listView.setDivider(SkinResources.getDrawable(context, attribute.resId));
        }
    }
}
