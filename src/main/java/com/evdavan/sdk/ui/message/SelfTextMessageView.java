/*
 * Shows a text message the user sent. After the base class binds the row, the message text
 * replaces what contentView held from any earlier bind.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.widget.BaseAdapter;

import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;

/**
 * 自己发出的文字消息
 */
public class SelfTextMessageView extends SelfMessageItemView {

    public SelfTextMessageView(Context context) {
        super(context);
    }

    @Override
    public void bindMessage(Session session, Message message, boolean load, BaseAdapter adapter) {
        super.bindMessage(session, message, load, adapter);
        contentView.setText(message.getText());
    }
}
