/*
 * Adapts a list of chat messages to a ListView, choosing a row view per message and forwarding row
 * clicks, long clicks and retries to a MessageActionListener. getItemViewType sorts each message
 * by its type and by whether the logged-in account wrote it. getView creates or reuses the
 * matching MessageItemView and binds it with the session, the scroll-idle flag and this adapter.
 * As a scroll listener it sets the flag false while the list moves and true when it stops,
 * rebinding visible rows on becoming idle.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.common.CommonHelper;

import java.util.List;

/**
 * 聊天消息列表Adapter
 */
public class MessageListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private Context context;
    private List<Message> messages;
    private Session session;

    private MessageActionListener listener;
    private boolean scrollIdle = true;

    /**
     * Indexed by view type; entries 2 and 4 are looked up but have no case in getView.
     */
    private int[] viewTypeTags = null;

    public MessageListAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
        // Keys for View.setTag(int, Object) must be application resource ids, which is why they
        // are looked up from resources by name.
        viewTypeTags = new int[] {
                CommonHelper.getViewId(context, "lib_message_item_alert"),
                CommonHelper.getViewId(context, "lib_message_item_me2other_text"),
                CommonHelper.getViewId(context, "lib_message_item_me2other_audio"),
                CommonHelper.getViewId(context, "lib_message_item_other2me_text"),
                CommonHelper.getViewId(context, "lib_message_item_other2me_audio"),
                CommonHelper.getViewId(context, "lib_message_item_me2other_image"),
                CommonHelper.getViewId(context, "lib_message_item_other2me_image"),
        };
    }

    public Message getMessage(int index) {
        return messages.get(index);
    }

    public void notifyRetry(Message message) {
        if (listener != null) {
            listener.onRetry(message);
        }
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否处于滚动的闲置状态，由该变量决定是否进行异步加载图片
     */
    public void setScrollIdle(boolean scrollIdle) {
        this.scrollIdle = scrollIdle;
        // Only the switch to idle triggers a redraw, so rows bound during a scroll keep scrollIdle
        // false until the list stops.
        if (this.scrollIdle == true) {
            notifyDataSetChanged();
        }
    }

    public void notifyLongClick(Message message) {
        if (listener != null) {
            listener.onLongClick(message);
        }
    }

    public void notifyClick(Message message) {
        if (listener != null) {
            listener.onClick(message);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when messages are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: message type 3 gives 0; type 0 gives 1 if written by the account, else 3; type
        // 2 gives 5 if own, else 6. Example: a type 2 message whose authorId equals the account's
        // userId gives 5.
        Message message = getMessage(position);
        Account account = CorePlatform.getInstance().getAccount(context);
        if (account != null) {
            // Type 3 is checked before the author, so it is an alert row whoever wrote it.
            if (message.getMessageType() == 3) {
                return 0;
            } else {
                long authorId = message.getAuthorId();
                long me = account.getUserId();
                int messageType = message.getMessageType();
                if (authorId == me) {
                    if (messageType == 0) {
                        return 1;
                    } else if (message.getMessageType() == 2) {
                        return 5;
                    }
                } else {
                    if (messageType == 0) {
                        return 3;
                    } else if (message.getMessageType() == 2) {
                        return 6;
                    }
                }
            } 
        }
        // Other message types, or no logged-in account, fall through to BaseAdapter, which returns
        // 0, the alert row.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Seven covers every returned type up to 6; ListView requires each type to be below this
        // count.
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row stores itself under its type's tag key; on reuse the row is read back from
        // that key, since ListView only hands back a convertView of the same type.
        View view = convertView;
        int viewType = getItemViewType(position);
        switch (viewType) {
        case 0:
            if (convertView == null) {
                view = new AlertMessageItemView(context);
                view.setTag(viewTypeTags[0], view);
            } else {
                view = (View) convertView.getTag(viewTypeTags[0]);
            }
            break;
        case 1:
            if (convertView == null) {
                view = new SelfTextMessageView(context);
                view.setTag(viewTypeTags[1], view);
            } else {
                view = (View) convertView.getTag(viewTypeTags[1]);
            }
            break;
        case 3:
            if (convertView == null) {
                view = new OtherTextMessageView(context);
                view.setTag(viewTypeTags[3], view);
            } else {
                view = (View) convertView.getTag(viewTypeTags[3]);
            }
            break;
        case 5:
            if (convertView == null) {
                view = new MyImageMessageView(context);
                view.setTag(viewTypeTags[5], view);
            } else {
                view = (View) convertView.getTag(viewTypeTags[5]);
            }
            break;
        case 6:
            if (convertView == null) {
                view = new OtherImageMessageView(context);
                view.setTag(viewTypeTags[6], view);
            } else {
                view = (View) convertView.getTag(viewTypeTags[6]);
            }
            break;
        }
        // The cast below needs view to be a MessageItemView, which holds for the five types
        // handled above.
        Message message = getMessage(position);
        ((MessageItemView) view).bindMessage(session, message, scrollIdle, MessageListAdapter.this);
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Fling and touch scroll count as busy and idle as idle; any other state returns without
     * changing the flag.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean scrollIdle;
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            scrollIdle = false;
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            scrollIdle = true;
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            scrollIdle = false;
            break;
        default:
            return;
        }
        setScrollIdle(scrollIdle);
    }

    /**
     * Receives row events through notifyClick, notifyLongClick and notifyRetry; with no listener
     * set those events are dropped.
     */
    public interface MessageActionListener {
        public void onClick(Message message);

        public void onLongClick(Message message);

        public void onRetry(Message message);
    }
}
