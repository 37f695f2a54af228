/*
 * Shows one session's system messages fetched from the server five at a time, with pull-to-refresh
 * for page 1 and load-more for later pages. onInitData reads the session from the arguments and
 * builds the adapter around the shared messages list. onInitView injects views and wires the list
 * callbacks, each starting a new LoadMessagesTask. Every way a task can end leads to
 * finishLoading, which pushes hasMore to the list, notifies the adapter and stops the matching
 * spinner.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史消息界面
 */
public class HistoryMessageFragment extends BaseFragment {
    @ViewMapping(type = "id", str_ID = "lib_system_message_listview")
    private RefreshListView listView;

    private SystemSession session;
    private SystemMessageAdapter adapter;
    private List<SystemMessage> messages = new ArrayList<SystemMessage>();
    /**
     * Last page number that returned at least one message; it starts at 1, so the first load-more
     * asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * Cleared when a page comes back empty, and set again only by a refresh that returns messages.
     */
    private boolean hasMore = true;

    private void setupListView() {
        listView.setAdapter(adapter);
        listView.setHasMore(hasMore);
        listView.setOnRefreshListener(new RefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                if (session != null) {
                    new LoadMessagesTask(mContext, mCorePlatform.getAccount(mContext), session.getSessionType()).executeSerial();
                } else {
                    // With no session there is nothing to fetch, so the pull-to-refresh spinner is
                    // stopped at once rather than left running.
                    finishLoading(true);
                }
            }

            @Override
            public void more() {
                if (session != null) {
                    // Example: after pages 1 and 2 loaded, pageIndex is 2 and this asks for page
                    // 3; pageIndex becomes 3 only if page 3 has messages, so an empty page is
                    // asked for again next time.
                    new LoadMessagesTask(mContext, mCorePlatform.getAccount(mContext), session.getSessionType(), pageIndex + 1).executeSerial();
                } else {
                    finishLoading(false);
                }
            }
        });
    }

    /**
     * Called from several task callbacks, so whichever way a request ends, the list state is
     * updated and its spinner stopped.
     */
    private void finishLoading(boolean isrefresh) {
        // 刷新状态
        listView.setHasMore(hasMore);
        // messages is the list the adapter holds, so clear/addAll in onSuccess show up only after
        // this call.
        adapter.notifyDataSetChanged();
        if (isrefresh) {
            listView.onRefreshComplete();
        } else {
            listView.onGetMoreComplete();
        }
    }

    /**
     * One request for one page; isRefresh decides whether a result replaces or extends messages,
     * and which spinner finishLoading stops.
     */
    private class LoadMessagesTask extends BaseRequestCallback {
        private Context context;
        private Account account;
        private int sessionType;
        private int pageNumber = 1;
        private boolean isRefresh;

        /**
         * Refresh form: always page 1 with isRefresh true, and the base callback gets a loading
         * text.
         */
        private LoadMessagesTask(Context context, Account account, int sessionType) {
            super(context, "正在获取历史消息记录...");
            this.context = context;
            this.account = account;
            this.sessionType = sessionType;
            isRefresh = true;
        }

        /**
         * Load-more form: it passes an empty text and false to the base callback; a pageNumber of
         * 1 still counts as a refresh, so the list is replaced rather than extended.
         */
        private LoadMessagesTask(Context context, Account account, int sessionType, int pageNumber) {
            super(context, "", false);
            this.context = context;
            this.account = account;
            this.sessionType = sessionType;
            this.pageNumber = pageNumber;
            if (pageNumber == 1) {
                isRefresh = true;
            }
        }

        @Override
        protected StandardBaseResult<?> doInBackground2(Object... params) {
            // Page size is fixed at 5.
            return new ApiClient(context).getSystemMessages(account, pageNumber, 5, sessionType);
        }

        @Override
        protected void onResponseFinished(StandardBaseResult<?> result) {
            finishLoading(isRefresh);
        }

        @Override
        protected void onDialogCancelled() {
            finishLoading(isRefresh);
        }

        @Override
        protected boolean getHandler() {
            // Whenever the base returns true, the spinner is ended here too, and the result is
            // passed on unchanged.
            boolean result = super.getHandler();
            if (result) {
                finishLoading(isRefresh);
            }
            return result;
        }

        @Override
        protected void onSuccess(StandardBaseResult<?> result) {
            List<SystemMessage> list = (List<SystemMessage>) result.getResult();
            // 如果没有消息
            if (list == null || list.isEmpty()) {
                // A null or empty page ends paging; messages and pageIndex are left as they were.
                hasMore = false;
                ToastUtils.showToast(context, getResString("lib_have_finished_all_message"));
            } else {
                // 刷新+加载更多后:有可能出现hasMore=false又变回true的情况
                if (isRefresh) {
                    // A refresh replaces the whole list and turns load-more back on, since an
                    // earlier empty page may have turned it off.
                    messages.clear();
                    hasMore = true;
                }
                messages.addAll(list);
                // Example: load-more for page 3 returns 5 messages, so pageIndex becomes 3.
                pageIndex = pageNumber;
            }
            finishLoading(isRefresh);
        }

        @Override
        protected void showAccountError() {
            finishLoading(isRefresh);
        }
    }

    @Override
    protected void onInitData() {
        Bundle data = getArguments();
        if (data != null) {
            session = data.getParcelable("session");
        }
        // This must exist before onInitView runs setupListView, which hands it to the list.
        adapter = new SystemMessageAdapter(mContext, messages);
    }

    @Override
    protected void onInitRequest() {
        if (session != null) {
            // The first load is a refresh of page 1; with no session the list stays empty.
            new LoadMessagesTask(mContext, mCorePlatform.getAccount(mContext), session.getSessionType()).executeSerial();
        }
    }
    
    @Override
    protected void onInitTitle(boolean goBackHappen) {
        // Passes true whatever goBackHappen is.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_history_message"));
    }

    @Override
    protected View onInitView(View contentView) {
        View view = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_system_message"), null);
        ViewInjector.injectViews(this, view);
        setupListView();
        return view;
    }
}
