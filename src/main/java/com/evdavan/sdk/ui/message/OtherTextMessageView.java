/*
 * Shows a text message from another user. The base class binds the row first, then the message
 * text goes into the inherited contentView.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.widget.BaseAdapter;

import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;

/**
 * 别人发来的文字消息
 */
public class OtherTextMessageView extends OtherMessageItemView {

    public OtherTextMessageView(Context context) {
        super(context);
    }

    @Override
    public void bindMessage(Session session, Message message, boolean load, BaseAdapter adapter) {
        super.bindMessage(session, message, load, adapter);
        contentView.setText(message.getText());
    }
}
