/*
 * Shows the current user's own threads in a pull-to-refresh list and opens a tapped thread in the
 * detail view. Loading runs through LoadSubjectTask: a refresh clears the list and requests from
 * lastId 0, while a load-more passes the fragment's lastId, which is the thread id of the last
 * item received. After each response, the shared subjects list, hasMore and lastId are updated.
 * refreshList then pushes them to the adapter and list, and finishLoading ends the list's loading
 * state and shows or hides the empty placeholder.
 */
package com.evdavan.sdk.ui.theme;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.ForumThreadList;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.LoginHttpTask;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 *
 */
public class PersonSubjectFragment extends BaseFragment {
    @ViewMapping(str_ID = "lib_person_theme_listview", type = "id")
    private RefreshListView listView;
    @ViewMapping(str_ID = "lib_no_content_layout", type = "id")
    private View emptyView;

    private TopicListAdapter adapter;
    private ArrayList<Theme> subjects = new ArrayList<Theme>();
    private boolean hasMore;
    /**
     * Thread id of the last loaded item, set in onSuccess and passed to the next load-more request
     * as the paging cursor.
     */
    private int lastId;

    /**
     * Fixed value sent as the second argument of every getMyThreads call.
     */
    private final int userId = -1;

    private void bindListeners() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras = new Bundle();
                // Row positions are one ahead of subjects indexes, so row 3 opens subjects.get(2).
                extras.putParcelable("theme", subjects.get(position - 1));
                switchFragment(ThemeDetailFragment.class, extras);
            }
        });

        listView.setOnRefreshListener(new RefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                new LoadSubjectTask(true).executeSerial();
            }

            @Override
            public void more() {
                // Continues from the last loaded thread id; the existing rows are kept and the new
                // page is appended.
                new LoadSubjectTask(false, lastId).executeSerial();
            }
        });
    }

    /**
     * Ends whichever loading state was started, refresh or load-more, then shows the placeholder
     * only when no rows remain.
     */
    private void finishLoading(boolean isRefresh) {
        if (isRefresh) {
            listView.onRefreshComplete();
        } else {
            listView.onGetMoreComplete();
        }
        // INVISIBLE rather than GONE, so the placeholder keeps its layout space while hidden.
        emptyView.setVisibility(subjects.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    public void refreshList() {
        // The adapter and the list both read from the same subjects list and hasMore flag that the
        // task has just updated.
        adapter.setTopics(subjects);
        listView.setHasMore(hasMore);
    }

    @Override
    protected void onInitData() {
        adapter = new TopicListAdapter(mContext, subjects);
    }

    @Override
    protected void onInitRequest() {
        new LoadSubjectTask(true).executeSerial();
    }

    @Override
    protected void onInitTitle(boolean isInit) {
        // Passes true to the base whatever isInit is.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("PersonSubjectFragment_1"));
    }

    @Override
    protected View onInitView(View view) {
        View v = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_person"), null);
        // Injection fills the @ViewMapping fields that bindListeners reads, so it must run first;
        // the adapter attached there is the one created in onInitData.
        ViewInjector.injectViews(this, v);
        bindListeners();
        return v;
    }

    /*
     ******************** TASKS ********************
     */
    
    private class LoadSubjectTask extends LoginHttpTask {
        private boolean refresh;
        /**
         * Shadows the fragment's lastId; it stays 0 when the one-argument constructor is used, so
         * a refresh requests from the start.
         */
        private int lastId;

        public LoadSubjectTask(boolean refresh) {
            super(mContext, getResString("PersonSubjectFragment_2"));
            this.refresh = refresh;
            // Hides the placeholder while the request is pending; finishLoading decides again once
            // the request ends.
            emptyView.setVisibility(View.INVISIBLE);
        }

        public LoadSubjectTask(boolean refresh, int lastId) {
            super(mContext, getResString("PersonSubjectFragment_2"));
            this.refresh = refresh;
            this.lastId = lastId;
            emptyView.setVisibility(View.INVISIBLE);
        }

        protected ForumBaseResult requestSubjects(Object... params) {
            return new ApiClient(mContext).getMyThreads(lastId, userId);
        }

        @Override
        protected ForumBaseResult doInBackground2(Object... params) {
            return requestSubjects(params);
        }

        @Override
        protected void getMainHandler() {
            finishLoading(refresh);
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            // A refresh drops the old rows before the new page is added; a load-more appends to
            // them.
            if (refresh) {
                subjects.clear();
            }
            ForumThreadList threads=(ForumThreadList)result.getContent();
            if(threads!=null){
                List<Theme> infos = threads.getThemes();
                if (infos != null && !infos.isEmpty()) {
                    subjects.addAll(infos);
                    PersonSubjectFragment.this.lastId = (infos.get(infos.size() - 1)).getThreadId();
                }
                // Example: totalCount 35 with 20 rows loaded gives hasMore true; after the next 15
                // arrive, it becomes false. hasMore is left unchanged when the content is null.
                hasMore = threads.getTotalCount() > subjects.size();
            }
        }

        @Override
        protected void onPostExecute(ForumBaseResult result) {
            super.onPostExecute(result);
            // Pushes the updated list and hasMore to the view before the loading state is ended.
            refreshList();
            finishLoading(refresh);
        }

        @Override
        protected boolean getHandler() {
            // When the base check reports true, the loading state is still ended and the empty
            // view updated before true is returned.
            if (super.getHandler()) {
                finishLoading(refresh);
                return true;
            }
            return false;
        }
    }
}
