/*
 * Lays out a community menu view and a row holding an icon and an item, in an order set by a
 * custom integer attribute named flag. Value 0 puts the menu view first, 1 puts the row first, and
 * any other value adds no children. The padding helpers change one side and keep the other three.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evdavan.sdk.Proguard;
import com.evdavan.sdk.floatwindow.view.CommunityItemView;
import com.evdavan.sdk.floatwindow.view.CommunityIconView;
import com.evdavan.sdk.floatwindow.view.CommunityMenuView;
import com.evdavan.sdk.util.ScreenUtils;

public class SpreadLinearLayout extends LinearLayout implements Proguard {

	public SpreadLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Each sized child is 50 dp plus one px wide and fills the parent's height.
		int width = ScreenUtils.dp2px(context, 50);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width + 1, LayoutParams.MATCH_PARENT);
		// Read from the app's custom attribute namespace. It must be present and parse as an int,
		// since Integer.parseInt throws NumberFormatException on null or non-numeric text.
		String flag = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "flag");
		int layNumber = Integer.parseInt(flag);
		switch (layNumber) {
			case 0:
				CommunityMenuView floatingView = new CommunityMenuView(context);
				addView(floatingView, params);
				LinearLayout menu = new LinearLayout(getContext());
				menu.setOrientation(LinearLayout.HORIZONTAL);
				menu.addView(new CommunityIconView(context));
				menu.addView(new CommunityItemView(context), params);
				// The row is tagged so it can be found later by a tag lookup.
				menu.setTag("community_item_tag");
				addView(menu, params);
				break;
			case 1:
				LinearLayout ll = new LinearLayout(getContext());
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.addView(new CommunityIconView(context));
				ll.addView(new CommunityItemView(context), params);
				ll.setTag("community_item_tag");
				addView(ll);
				addView(new CommunityMenuView(context), params);
				break;
			default:
				break;
		}
	}

	public void setPaddingLeft(int left) {
		setPadding(left, getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	public void setPaddingRight(int right) {
		setPadding(getPaddingLeft(), getPaddingTop(), right, getPaddingBottom());
	}

}
