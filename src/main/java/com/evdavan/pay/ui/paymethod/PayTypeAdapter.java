/*
 * Supplies the rows of the pay-type list. setItems sorts the items by ascending priority and
 * selects the first one. getView inflates or reuses a row through a ViewHolder, sets the selected
 * or normal background from selectedIndex and sets the icon for the item's type. setSelectedIndex
 * redraws the list and reports a click event carrying the channel name, including for the
 * automatic selection done in setItems.
 */
package com.evdavan.pay.ui.paymethod;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdavan.pay.bean.PayTypeItem;
import com.evdavan.pay.c.PayUtils;
import com.evdavan.pay.util.EventReporter;
import com.evdavan.sdk.util.ResourceUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PayTypeAdapter extends BaseAdapter {

    private final Context context;

    public PayTypeAdapter(Context context) {
        this.context = context;
    }

    private List<PayTypeItem> items;

    /**
     * The selection stays a plain position. setItems resets it to 0 only when the new list is
     * non-empty.
     */
    private int selectedIndex = 0;
    private static class ViewHolder {
        FrameLayout container;
        ImageView icon;
    }

    /**
     * Types 6 and 1022 share the same icon. A type not listed here returns -1.
     */
    private int getIconResId(int payType) {
        switch (payType) {
            case 1:
                return ResourceUtil.getDrawableId(context, "pay_order_evdavan_coins");
            case 6:
            case 1022:
                return ResourceUtil.getDrawableId(context, "pay_order_alipay");
            case 9:
                return ResourceUtil.getDrawableId(context, "pay_order_wechat");
            case 8:
                return ResourceUtil.getDrawableId(context, "pay_order_iap");
        }
        return -1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * index must be a position in a non-empty list, because the item found here is dereferenced to
     * read its type.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();

        PayTypeItem item = (PayTypeItem) getItem(index);
        HashMap<String, String> params = PayUtils.newParams();
        params.put("type", PayUtils.getChannelName(item.getType()));
        EventReporter.getInstance().reportDefaultEvent(context, "clickTermOfPCPaymentButton", params);
    }

    public void setItems(List<PayTypeItem> items) {
        // The caller's list is sorted in place, and lower priority comes first. For example,
        // priorities 3, 1, 2 come out as 1, 2, 3. Collections.sort is stable, so equal priorities
        // keep their order.
        Collections.sort(items, new Comparator() {
            public int compareByPriority (PayTypeItem h1, PayTypeItem h2) {
                return h1.getPriority() - h2.getPriority();
            }
            @Override
            public int compare(Object o, Object o1) {
                return compareByPriority((PayTypeItem) o, (PayTypeItem) o1);
            }
        });
        this.items = items;
        // Selecting the first item also sends the click event, so each non-empty setItems reports
        // one event.
        if (getCount() > 0) {
            setSelectedIndex(0);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty or unset list gives null for any position.
        if (getCount() > 0) {
            return items.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when there is none to recycle. Its ViewHolder is kept as the tag,
        // so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "pay_item_pay_type"), parent, false);
            holder = new ViewHolder();
            holder.container = (FrameLayout) convertView.findViewById(ResourceUtil.getViewId(context, "pay_type_layout"));
            holder.icon = (ImageView) convertView.findViewById(ResourceUtil.getViewId(context, "pay_type_icon"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The background is set on every bind, because a recycled row may still carry the selected
        // background of another position.
        if (selectedIndex == position) {
            holder.container.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_bg_item_pay_type_selected"));
        } else {
            holder.container.setBackgroundResource(ResourceUtil.getDrawableId(context, "pay_bg_item_pay_type_selector"));
        }

        PayTypeItem item = items.get(position);
        holder.icon.setImageResource(getIconResId(item.getType()));
        return convertView;
    }
}
