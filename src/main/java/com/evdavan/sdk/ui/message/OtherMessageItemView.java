/*
 * Shows one message from another user: the constructor inflates a layout into this view and
 * injects its fields, and bindMessage fills the nickname, time and avatar from a Message.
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
public class OtherMessageItemView extends RelativeLayout implements MessageItemView {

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

    /**
     * Each item has its own formatter, so rows never share one; times show to the minute.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    protected Context context;

    public OtherMessageItemView(Context context) {
	super(context);
	this.context = context;
	initView();
    }

    protected void initView() {
	LayoutInflater inflater = LayoutInflater.from(context);
	View view = inflater.inflate(CommonHelper.getLayoutId(context,
		"lib_item_message_other_to_me"),
		this);
	ViewInjector.injectViewsUntilLimit(this, view);
	// The bubble gets no click handler in this view.
	contentLayout.setOnClickListener(null);
    }

    @Override
    public void bindMessage(Session session, Message message, boolean load,
	    BaseAdapter adapter) {
	// The author's nickname shows only in sessions of type 2; otherwise it is hidden and its text
	// cleared, so no earlier name remains.
	if (session != null && session.getSessionType() == 2) {
	    nicknameView.setVisibility(View.VISIBLE);
	    nicknameView.setText(message.getAuthorNickname());
	} else {
	    nicknameView.setVisibility(View.GONE);
	    nicknameView.setText("");
	}
	timeView.setText(dateFormat.format(new Date(message.getCreateTime())));
	// The load flag is passed on to ImageLoader with the avatar address.
	ImageLoader.getInstance(context).displayHeadImageCached(avatarView,
		message.getAuthorHead(),
		load);
    }
}
