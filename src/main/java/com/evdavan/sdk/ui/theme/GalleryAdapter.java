/*
 * Adapts a list of GalleryItem to rows holding a thumbnail and a delete button. Only items of type
 * 0 get an image, decoded from their file path within 150x150 and cached by path, plus a delete
 * button that reports the row's position to the OnDeleteListener; null items and other types show
 * no image and no delete action. Each row is inflated once, with its views injected into a holder
 * kept as the row's tag.
 */
package com.evdavan.sdk.ui.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.GalleryItem;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.BitmapUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call, so it refers only to the row being bound at that moment.
     */
    private GalleryViewHolder holder;

    private Context context;

    private ArrayList<GalleryItem> items;

    /**
     * Entries are never removed, so each path is decoded at most once; a failed decode stores
     * null, and that null is reused too.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public interface OnDeleteListener {
        public void onDelete(int position);
    }

    /**
     * May stay null, in which case delete clicks do nothing.
     */
    private OnDeleteListener deleteListener;

    public GalleryAdapter(Context context, ArrayList<GalleryItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(CommonHelper.getResourceId(context,"lib_item_gallery", "layout"), null);
            holder = new GalleryViewHolder();
            ViewInjector.injectViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }

        holder.deleteButton.setText(CommonHelper.getStringValue(context, "lib_delete"));
        if (null == items) {
            return convertView;
        }

        GalleryItem item = items.get(position);
        if (null == item || item.getType() != 0) {
            // Both are cleared because convertView may be a recycled row that last showed a
            // deletable picture.
            holder.deleteButton.setOnClickListener(null);
            holder.imageView.setImageBitmap(null);
            return convertView;
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // Reports the position captured when this row was bound.
                    deleteListener.onDelete(position);
                }
            }
        });

        String path = items.get(position).getFilePath();
        if(!bitmapCache.containsKey(path)) {
            Bitmap bitmap = BitmapUtil.decodeSampledBitmap(path, 150, 150);
            holder.imageView.setImageBitmap(bitmap);
            bitmapCache.put(path, bitmap);
        } else {
            holder.imageView.setImageBitmap(bitmapCache.get(path));
        }

        return convertView;
    }

    private class GalleryViewHolder {
        @ViewMapping(str_ID = "lib_image", type = "id")
        private ImageView imageView;

        @ViewMapping(str_ID = "lib_delete", type = "id")
        private TextView deleteButton;
    }
}
