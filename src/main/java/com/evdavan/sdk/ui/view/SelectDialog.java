/*
 * A dialog that lists a fixed set of strings; tapping one reports its position to a listener and
 * closes the dialog. The constructor copies the array into mTextList and builds the content
 * through initView. show sizes the window before showing it: centered, and 80% of the shorter
 * screen side wide. The inner adapter renders each string as a styled TextView and reuses recycled
 * views. The listener must be set before any item is tapped, because onItemClick calls it
 * directly.
 */
package com.evdavan.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.ScreenUtils;

import java.util.ArrayList;

public class SelectDialog extends Dialog {

    private Context mContext;

    private LibOnItemSelectedListener mOnItemSelectedListener;


    private ArrayList<String> mTextList = new ArrayList<String>();

    public SelectDialog(Context context, String[] strings) {
        // The dialog theme is looked up by resource name.
        super(context, CommonHelper.getResourceId(context, "LibDialog", "style"));
        this.mContext = context;

        // An empty array gives an empty list; the array's order becomes the list order and the
        // reported positions.
        int length = strings.length;
        for (int i = 0; i < length; i++) {
            mTextList.add(strings[i]);
        }
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(CommonHelper.getResourceId(mContext, "lib_dialog_select", "layout"), null);
        ListView listView = (ListView) view.findViewById(CommonHelper.getResourceId(mContext, "lib_select_list", "id"));
        listView.setAdapter(new SelectListAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mTextList directly, since the list has no header rows.
                mOnItemSelectedListener.onItemSelected(position);
                dismiss();
            }
        });
        setContentView(view);
    }

    public void setOnItemSelectedListener(LibOnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void show() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置显示位置
        params.gravity = Gravity.CENTER;
        // 获取windowManager方便获取宽高
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int width;
        // Uses the shorter side so the width stays the same in portrait and landscape: for
        // 1080x1920 it is 1080, giving 864 px after scaling.
        if (defaultDisplay.getWidth() < defaultDisplay.getHeight()) {
            width = defaultDisplay.getWidth();
        } else {
            width = defaultDisplay.getHeight();
        }
        params.width = (int) (width * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Attributes are applied before super.show so the first layout already uses this size.
        window.setAttributes(params);
        super.show();
    }

    public interface LibOnItemSelectedListener {

        void onItemSelected(int position);
    }

    private class SelectListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mTextList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTextList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(mContext);
                // The background is set only when the TextView is created, since a recycled view
                // keeps its background.
                textView.setBackgroundResource(CommonHelper.getDrawableId(mContext, "lib_select_dialog_item_selector"));
            } else {
                textView = (TextView) convertView;
            }
            // Text, color, size and padding are reapplied on every bind, because a recycled view
            // may come from any row.
            textView.setText(mTextList.get(position));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Converts 15 dp to pixels for the current screen density.
            int padding = ScreenUtils.dp2px(mContext, 15);
            textView.setPadding(padding, padding, padding, padding);
            return textView;
        }
    }
}
