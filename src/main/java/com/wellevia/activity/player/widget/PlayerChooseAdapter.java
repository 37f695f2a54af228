/*
 * Shows a list of PlayItem rows in a ListView and colours the selected row red and every other row
 * white. For a type 0 row the selection is matched by id; for any other type it is matched by
 * address. setData swaps in both the list and the selected item, then asks the list to redraw. A
 * tap on a row passes that row's item to the ItemClickListener, if one has been set.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevia.activity.media.model.PlayItem;
import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayerChooseAdapter extends BaseAdapter {
    private PlayItem selectedBean;
    /**
     * setData stores the caller's list itself, so later changes to that list show up only after
     * notifyDataSetChanged.
     */
    private List<PlayItem> beans = new ArrayList<>();
    private final int selectedColor = Color.parseColor("#C50000");
    private final Context context;
    private ItemClickListener listener;

    public PlayerChooseAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * addressList must not be null, because getCount calls size on it. A null selectedBean leaves
     * every row white.
     */
    public void setData(List<PlayItem> addressList, PlayItem selectedBean) {
        this.selectedBean = selectedBean;
        beans = addressList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids describe slots in the list and not particular
        // items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows keep their ViewHolder in the view tag, so the layout is inflated and
        // searched only once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "wp_vod_item_player_controller"), parent, false);
            viewHolder.titleView = (TextView) convertView.findViewById(ResourceHelper.getViewId(context, "wp_tv_content"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PlayItem bean = beans.get(position);
        // type 0: rate items are matched by id, others by address
        if (bean.getType() == 0) {
            if (selectedBean != null && selectedBean.id == bean.id) {
                viewHolder.titleView.setTextColor(selectedColor);
            } else {
                viewHolder.titleView.setTextColor(Color.WHITE);
            }
        } else {
            // TextUtils.equals counts two null addresses as equal, so a selected item with no
            // address highlights every non-zero-type row that also has none.
            if (selectedBean != null && TextUtils.equals(bean.address, selectedBean.address)) {
                viewHolder.titleView.setTextColor(selectedColor);
            } else {
                viewHolder.titleView.setTextColor(Color.WHITE);
            }
        }
        Logger.d("getView " + "bean.getType() = " + bean.getType());

        viewHolder.titleView.setText(bean.title);
        // The position is captured for each bind. The item is read again from beans at click time,
        // so the listener gets whatever item sits at that position then.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("getView " + "listBeans.get(position) = " + beans.get(position).getType());
                if (listener != null) {
                    listener.onItemClick(beans.get(position));
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the title TextView so getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
        private TextView titleView;
    }

    public interface ItemClickListener {
        void onItemClick(PlayItem bean);
    }
}
