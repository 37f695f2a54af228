/*
 * Binds a list of SessionInfo entries to list rows that show an avatar, an author name, an
 * optional official tag, the date of the last message and a content preview. The adapter keeps its
 * own list, which fillSessions clears and refills from the caller's list on construction and on
 * updateSessions, so rows change only through updateSessions. getView reuses row views through a
 * ViewHolder that ViewInjector fills from the row layout, resets the styling that reused rows
 * carry over, and then styles each row by session kind. The loadImages flag is passed to every
 * avatar so image loading can be switched off while the list scrolls.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.BaseMessage;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.SessionInfo;
import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.ui.view.CustomAsyncImageView;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会话列表的适配器<br>
 */
public class SessionListAdapter extends BaseAdapter {

    /**
     * A separate list from the one the caller passes in; getCount and getView read only this list,
     * so changes the caller makes stay hidden until updateSessions copies them in.
     */
    private List<SessionInfo> sessions = new ArrayList<SessionInfo>();
    private Context context;
    /**
     * One formatter is shared by all rows and turns each last message's createTime into the row's
     * date text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Starts true; each row passes it to setUrl, so avatars bound while it is false are bound with
     * loading switched off.
     */
    private boolean loadImages = true;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param sessions
     *            会话列表
     */
    public SessionListAdapter(Context context, List<SessionInfo> sessions) {
        this.context = context;
        fillSessions(sessions);
    }

    /**
     * 加载会话列表
     * 
     * @param sessions
     *            会话列表
     */
    private void fillSessions(List<SessionInfo> sessions) {
        // Clearing first makes a refill replace the rows instead of appending to them; a null list
        // would make addAll throw NullPointerException.
        this.sessions.clear();
        this.sessions.addAll(sessions);
    }

    public SessionInfo getSession(int index) {
        return sessions.get(index);
    }

    public void updateSessions(List<SessionInfo> sessions) {
        fillSessions(sessions);
        notifyDataSetChanged();
    }

    public void setLoadImages(boolean loadImages) {
        this.loadImages = loadImages;
        // Only switching loading back on redraws, so visible rows bind again and fetch their
        // avatars; switching it off leaves the current rows as they are.
        if (loadImages) {
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return sessions.size();
    }

    public Object getItem(int position) {
        return getSession(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a session when the list is
        // reordered by updateSessions.
        return position;
    }

    /**
     * Each field is located by the ViewMapping id name when ViewInjector.injectViews runs on a
     * newly inflated row.
     */
    private static class ViewHolder {
        @ViewMapping(str_ID = "lib_message_head", type = "id")
        private CustomAsyncImageView avatarView;
        @ViewMapping(str_ID = "lib_message_author", type = "id")
        private TextView authorView;
        @ViewMapping(str_ID = "lib_isOfficialTagTextView", type = "id")
        private TextView officialTagView;
        @ViewMapping(str_ID = "lib_message_date", type = "id")
        private TextView dateView;
        @ViewMapping(str_ID = "lib_message_content", type = "id")
        private TextView contentView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows inflate and build a holder; a reused row already carries its holder as its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_item_session_list"), null);
            ViewHolder holder = new ViewHolder();
            ViewInjector.injectViews(holder, convertView);
            convertView.setTag(holder);
        }

        SessionInfo sessionInfo = sessions.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A reused row may have shown the official tag or bold content text for another session,
        // so both are reset before styling.
        holder.officialTagView.setVisibility(View.GONE);
        holder.contentView.getPaint().setFakeBoldText(false);
        //设置颜色
        if (sessionInfo.isSystemSession() || sessionInfo.isGameSale()) {
            int authorColorId = 0;
            int contentColorId = 0;
            String username = "";
            if (sessionInfo.isSystemSession()) {//系统消息
                SystemSession systemSession= (SystemSession) sessionInfo;
                username=systemSession.getSessionTitle();
                // System sessions of type 1 or 2 get the system avatar, the official tag and the
                // blue content color; other system types use the plain black and content colors.
                if (sessionInfo.getSessionType() == 1 || sessionInfo.getSessionType() == 2) {
                    holder.avatarView.setImageResource(ResourceUtil.getDrawableId(context, "lib_account_avatar_system"));
                    holder.officialTagView.setVisibility(View.VISIBLE);
                    authorColorId = CommonHelper.getColorValue(context, "lib_message_author_offical");
                    contentColorId = CommonHelper.getColorValue(context, "lib_text_blue");
                } else {
                    authorColorId = CommonHelper.getColorValue(context, "lib_text_black");
                    contentColorId = CommonHelper.getColorValue(context, "lib_message_content");
                }
            } else {
                // A game-sale session that is not a system session is cast to Session to read the
                // name of the other user.
                username = ((Session) sessionInfo).getToUserName();
                authorColorId = CommonHelper.getColorValue(context, "lib_text_black");
                contentColorId = CommonHelper.getColorValue(context, "lib_message_content");
            }
            holder.authorView.setText(username);
            holder.authorView.setTextColor(authorColorId);
            holder.contentView.setTextColor(contentColorId);
            // Clears any top marker a reused row may carry, because these session kinds never show
            // one.
            holder.authorView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (sessionInfo.isGameSale()) {
                holder.authorView.getPaint().setFakeBoldText(true);
                holder.contentView.getPaint().setFakeBoldText(true);
            }
        } else {
            String username = ((Session) sessionInfo).getToUserName();
            // Sessions of type 2 show their subject instead of the other user's name.
            if (((Session) sessionInfo).getSessionType() == 2) {
                username = ((Session) sessionInfo).getSubject(); //会话类型为2时显示subject信息
            }
            holder.authorView.setText(username);
            holder.authorView.setTextColor(Color.parseColor("#242424"));
            holder.contentView.setTextColor(Color.parseColor("#999999"));

            // Top sessions show a marker drawable at the right of the name; the else branch clears
            // it so a reused row loses a marker it no longer needs.
            if (((Session) sessionInfo).isTop()) {
                holder.authorView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getResources().getDrawable(CommonHelper.getDrawableId(context, "lib_background_is_top")), null);
            } else {
                holder.authorView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        holder.avatarView.setUrl(sessionInfo.getToUserHead(), loadImages);
        // Whether the author name is bold is decided here for every row by the unread flag, after
        // the branch above has run.
        TextPaint paint = holder.authorView.getPaint();
        if (sessionInfo.isHasNewMessage()) {
            paint.setFakeBoldText(true);
        } else {
            paint.setFakeBoldText(false);
        }
        BaseMessage message = sessionInfo.getLastMessage();
        // With a last message the row shows its date and a preview; without one the date is
        // blanked and a placeholder text is shown.
        if (message != null) {
            Date date = new Date();
            // Date.setTime takes milliseconds since the epoch, so createTime is read in that unit.
            date.setTime(message.getCreateTime());
            holder.dateView.setText(dateFormat.format(date));
            //根据消息设置文本显示
            String text = null;
            // The last message of a system session is cast to SystemMessage and shows its title;
            // other messages are cast to Message, and type 2 shows a localized image label instead
            // of the message text.
            if (sessionInfo.isSystemSession()) {
                text = ((SystemMessage) message).getTitle();
            } else {
                if (((Message) message).getMessageType() != 2) {
                    text = message.getText();
                } else {
                    text = CommonHelper.getStringValue(context, "lib_image");
                }
            }
            holder.contentView.setText(text);
        } else {
            holder.dateView.setText("");
            holder.contentView.setText("暂无对话");
        }
        return convertView;
    }

}
