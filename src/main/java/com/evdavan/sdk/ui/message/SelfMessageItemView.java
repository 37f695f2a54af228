/*
 * Shows one message sent by the account: it inflates its layout, fills nickname, time and avatar
 * as the other-user row does, and shows a status icon from the send state. Its resend button and
 * long press report the message to the MessageListAdapter, which the list screen uses to retry or
 * delete it.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.annotation.ViewMappingLimit;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ImageLoader;
import com.evdavan.sdk.util.ViewInjector;

import java.text.SimpleDateFormat;
import java.util.Date;

@ViewMappingLimit
public class SelfMessageItemView extends RelativeLayout implements MessageItemView {

    @ViewMapping(str_ID = "lib_message_account_avatar", type = "id")
    protected ImageView avatarView;
    @ViewMapping(str_ID = "lib_user_nickname", type = "id")
    protected TextView nicknameView;
    @ViewMapping(str_ID = "lib_message_time", type = "id")
    protected TextView timeView;
    @ViewMapping(str_ID = "lib_message_linearlayout", type = "id")
    protected LinearLayout contentLayout;
    @ViewMapping(str_ID = "lib_message_content", type = "id")
    protected TextView contentView;
    @ViewMapping(str_ID = "lib_message_refresh", type = "id")
    protected ImageView refreshView;
    @ViewMapping(str_ID = "lib_message_resend_image_view", type = "id")
    protected ImageView resendView;

    /**
     * Each item has its own formatter, so rows never share one; times show to the minute.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    protected Context context;

    public SelfMessageItemView(Context context) {
	super(context);
	this.context = context;
	initView();
    }

    protected void initView() {
	LayoutInflater inflater = LayoutInflater.from(context);
	View view = inflater.inflate(CommonHelper.getLayoutId(context,
		"lib_item_message_me_to_other"),
		this);
	ViewInjector.injectViewsUntilLimit(this, view);
    }

    /**
     * Used for every state without an icon, including -1 for a message not yet sent and 0 for one
     * already sent.
     */
    private void hideStatusIcons() {
	refreshView.setVisibility(View.GONE);
	resendView.setVisibility(View.GONE);
    }

    @Override
    public void bindMessage(final Session session, final Message message, boolean load,
	    final BaseAdapter adapter) {
	// The nickname shows only in sessions of type 2; otherwise it is hidden and cleared so no
	// earlier name remains.
	if (session != null && session.getSessionType() == 2) {
	    nicknameView.setVisibility(View.VISIBLE);
	    nicknameView.setText(message.getAuthorNickname());
	} else {
	    nicknameView.setVisibility(View.GONE);
	    nicknameView.setText("");
	}
	timeView.setText(dateFormat.format(new Date(message.getCreateTime())));
	ImageLoader.getInstance(context).displayHeadImageCached(avatarView,
		message.getAuthorHead(),
		load);

	// Listeners are set again on each bind so they refer to the message now shown; the adapter
	// passed in must be a MessageListAdapter or the cast fails when tapped.
	resendView.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		((MessageListAdapter) adapter).notifyRetry(message);
	    }
	});
	contentLayout.setOnLongClickListener(new OnLongClickListener() {

	    @Override
	    public boolean onLongClick(View v) {
		((MessageListAdapter) adapter).notifyLongClick(message);
		// Returning false leaves the long click unconsumed, so other handling of the press can
		// still run.
		return false;
	    }
	});
	int sendState = message.getSendState();
	// State 1 (failed) shows the resend button and state 2 (sending) shows the refresh icon; only
	// one is visible at a time.
	switch (sendState) {
	case 1:
	    refreshView.setVisibility(View.GONE);
	    resendView.setVisibility(View.VISIBLE);
	    break;
	case 2:
	    refreshView.setVisibility(View.VISIBLE);
	    resendView.setVisibility(View.GONE);
	    break;
	default:
	    hideStatusIcons();
	    break;
	}
    }
}
