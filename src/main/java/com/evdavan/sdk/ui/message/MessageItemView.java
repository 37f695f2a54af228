package com.evdavan.sdk.ui.message;

import android.widget.BaseAdapter;

import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;

/**
 * A chat row that shows one message; the adapter binds each row through this.
 */
public interface MessageItemView {
    void bindMessage(Session session, Message message, boolean scrollIdle, BaseAdapter adapter);
}
