package com.evdavan.sdk.floatwindow.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavan.sdk.bean.FloatInfoBean;
import com.evdavan.sdk.bean.MessageType;
import com.evdavan.sdk.bean.SystemMessage;

import java.util.LinkedList;
import java.util.List;

/**
 * The tips waiting to be shown beside the float icon, one at a time, and the time the server's
 * tips were last fetched up to.
 */
public class FloatMessageManager {
    private static final FloatMessageManager INSTANCE = new FloatMessageManager();
    private static final long TIP_DELAY = 5000;

    private final LinkedList<MessageType> pending = new LinkedList<>();

    private FloatMessageManager() {
    }

    public static FloatMessageManager getInstance() {
        return INSTANCE;
    }

    public long getTipDelay() {
        return TIP_DELAY;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("evdavan_float_message", Context.MODE_PRIVATE);
    }

    public long getLastMessageId(Context context) {
        return prefs(context).getLong("last_time", 0);
    }

    public long getLastNoticeId(Context context) {
        return getLastMessageId(context);
    }

    /** Queues the new tips and remembers where the next fetch starts. */
    public synchronized void saveFloatInfo(Context context, FloatInfoBean info) {
        if (info.getMessages() != null) {
            pending.addAll(info.getMessages());
        }
        if (info.getLastTime() > 0) {
            prefs(context).edit().putLong("last_time", info.getLastTime()).apply();
        }
    }

    /** Unread system messages are shown as tips too. */
    public synchronized void addMessages(List<SystemMessage> messages) {
        for (SystemMessage message : messages) {
            pending.add(new MessageType(1, message.getTitle(), message.getContent(), null));
        }
    }

    /** The next tip to show, taken off the queue; null when none waits. */
    public synchronized MessageType getPendingMessageType() {
        return pending.poll();
    }

    public MessageType getMessageType() {
        return getPendingMessageType();
    }
}
