/*
 * Adapts system messages into title, content and time rows and opens links found in the content.
 * getView reuses rows through a ViewHolder, makes links in the content clickable with LinkifyUtil
 * and debounces link taps before calling openLink. openLink sends links that start with
 * ApiUrls.bbsUrl and carry a numeric tid to a thread screen, and every other link to
 * GameSupportWebviewFragment, both through ActivityContainer intents. The list is held by
 * reference, so HistoryMessageFragment edits it in place and calls notifyDataSetChanged.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.content.Intent;
import android.net.UrlQuerySanitizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ApiUrls;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.game.GameSupportWebviewFragment;
import com.evdavan.sdk.util.LinkifyUtil;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 系统会话消息ListView Adapter
 */
public class SystemMessageAdapter extends BaseAdapter {
    private Context context;
    private List<SystemMessage> messages;

    /**
     * Shared by every row, so a tap on any link within the interval of the previous link tap is
     * ignored.
     */
    private long lastClickTime;
    private final int clickIntervalMillis = 500;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public SystemMessageAdapter(Context context, List<SystemMessage> messages) {
        this.context = context;
        this.messages = messages;
    }
    
    /**
     * Expects a non-null link; startsWith would throw otherwise.
     */
    public void openLink(String link) {
        // 如果以bbsUrl起头
        if (link.startsWith(ApiUrls.bbsUrl)) {
            boolean beGuided = false;
            // UrlQuerySanitizer parses the query string; example: bbsUrl followed by "?tid=123"
            // opens thread 123.
            UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(link);
            // 如果有tid
            if (urlQuerySanitizer.hasParameter("tid")) {
                // beGuided is set before parsing, so a non-numeric tid shows the error toast and
                // does not fall back to the web view.
                beGuided = true;
                String tid = urlQuerySanitizer.getValue("tid");
                try {
                    Theme theme = new Theme();
                    theme.setThreadId(Integer.parseInt(tid));
                    theme.setTitle("");
                    Intent intent = ActivityContainer.createIntent(context, null, theme);
                    // Only this branch adds FLAG_ACTIVITY_NEW_TASK; the web view branches start
                    // their intents with default flags.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtils.showErrorToast(context, "链接格式错误~");
                }
            }
            // 没有tid直接用网页打开
            if (!beGuided) {
                Intent intent = ActivityContainer.createIntent(context, GameSupportWebviewFragment.class);
                intent.putExtra("extra_url_to_load", link);
                intent.putExtra("extra_wether_show_refresh_button", true);
                intent.putExtra("extra_wether_show_next_previous_button", true);
                context.startActivity(intent);
            }
        } else {
            Intent intent = ActivityContainer.createIntent(context, GameSupportWebviewFragment.class);
            intent.putExtra("extra_url_to_load", link);
            intent.putExtra("extra_wether_show_refresh_button", true);
            intent.putExtra("extra_wether_show_next_previous_button", true);
            context.startActivity(intent);
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and getItem then returns null.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // The row is inflated once, its holder injected and kept in the tag; reused rows take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_item_system_message"), null);
            viewHolder = new ViewHolder();
            ViewInjector.injectViews(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SystemMessage message = (SystemMessage) getItem(position);
        if (message != null) {
            viewHolder.titleView.setText(message.getTitle());
            viewHolder.contentView.setText(message.getContent());
            // 添加链接
            LinkifyUtil.addLinksToView(viewHolder.contentView, 1, new LinkifyUtil.LinkClickListener() {
                @Override
                public void onLinkClick(String link) {
                    long time = System.currentTimeMillis();
                    // Example: taps at 1000 ms and 1300 ms; the second is ignored (300 is not
                    // above 500) but still moves lastClickTime to 1300, so a tap at 1700 is
                    // ignored too; a link opens only after a gap of more than 500 ms since the
                    // last tap.
                    if ((time - lastClickTime) > clickIntervalMillis) {
                        openLink(link);
                    }
                    lastClickTime = time;
                }
            });
            viewHolder.timeView.setText(dateFormat.format(message.getCreateTime()));
        }
        return convertView;
    }

    /**
     * Fields are filled by ViewInjector from the ViewMapping ids.
     */
    private class ViewHolder {
        @ViewMapping(type = "id", str_ID = "lib_system_message_title")
        private TextView titleView;
        @ViewMapping(type = "id", str_ID = "lib_system_message_content")
        private TextView contentView;
        @ViewMapping(type = "id", str_ID = "lib_system_message_time")
        private TextView timeView;
    }
}
