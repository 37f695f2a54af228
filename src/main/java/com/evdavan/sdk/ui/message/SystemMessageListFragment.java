/*
 * Shows one session's stored system messages from the local chat database, with pull-to-refresh
 * and load-more turned off. onInitData reads the session argument; onInitRequest then loads the
 * messages on a background task, collects the unread ones and, in onPostExecute, installs a new
 * adapter and hands the unread messages to FloatMessageManager. The title bar's right button opens
 * HistoryMessageFragment for the same session, and onDestroy marks the session's messages read.
 */
package com.evdavan.sdk.ui.message;

import android.os.Bundle;
import android.view.View;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.db.ChatDbManager;
import com.evdavan.sdk.floatwindow.message.FloatMessageManager;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统会话消息界面
 */
public class SystemMessageListFragment extends BaseFragment {
    @ViewMapping(type = "id", str_ID = "lib_system_message_listview")
    private RefreshListView listView;

    private SystemSession session;
    private SystemMessageAdapter adapter;
    /**
     * Both messages and adapter stay null until the background load finishes, so setupListView
     * first sets a null adapter.
     */
    private List<SystemMessage> messages;
    /**
     * Filled on the background thread and read in onPostExecute after it; it is only ever appended
     * to.
     */
    private List<SystemMessage> pendingMessages = new ArrayList<SystemMessage>();

    private void setupListView() {
        listView.setAdapter(adapter);
        listView.setRefreshEnable(false); // 禁用下拉刷新
        listView.setHasMore(false); // 禁用加载更多功能
    }
    
    private void loadMessages() {
        if (session != null) {
            new BackgroundTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground2(Void... params) {
                    // The database read runs off the main thread; every message not yet read goes
                    // into pendingMessages.
                    messages = ChatDbManager.getInstance(mContext).getSystemMessages(mCorePlatform.getAccount(mContext), session);
                    for (SystemMessage message : messages) {
                        if (!message.isRead()) {
                            pendingMessages.add(message);
                        }
                    }
                    return null;
                }
                
                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // A fresh adapter replaces the null one set by setupListView, now that
                    // messages is loaded.
                    adapter = new SystemMessageAdapter(mContext, messages);
                    listView.setAdapter(adapter);
                    FloatMessageManager.getInstance().addMessages(pendingMessages);
                }
            }.executeSerial();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (session != null) {
            // Messages are marked read only when the fragment is destroyed, so the unread set
            // captured at load time is what FloatMessageManager received.
            ChatDbManager.getInstance(mContext).setSystemMessagesRead(mCorePlatform.getAccount(mContext), session, true);
        }
    }

    @Override
    protected void onInitData() {
        Bundle data = getArguments();
        if (data != null) {
            session = data.getParcelable("session");
        }
    }

    @Override
    protected void onInitRequest() {
        super.onInitRequest();
        loadMessages();
    }

    @Override
    protected void onInitTitle(boolean goBackHappen) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(session == null ? "" : session.getSessionTitle());
        mTitleLayout.setRightText(getResString("lib_history_message"));
        mTitleLayout.setRightTextViewColor(CommonHelper.getColorValue(mContext, "lib_text_blue"));
        mTitleLayout.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no session the right button does nothing.
                if (session != null) {
                    Bundle data = new Bundle();
                    data.putParcelable("session", session);
                    switchFragment(HistoryMessageFragment.class, data);
                }
            }
        });
    }

    @Override
    protected View onInitView(View contentView) {
        View view = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_system_message"), null);
        ViewInjector.injectViews(this, view);
        setupListView();
        return view;
    }
}
