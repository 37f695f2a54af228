/*
 * Lists the user's favorited threads with pull-to-refresh and paging, opens a tapped one in the
 * thread detail view, and removes one after a long press and a confirmation. LoadThemesTask fills
 * the shared themes list, using the last entry's favorite id as the cursor for the next page. It
 * only asks for more while hasMore is true. RemoveThemeTask unfavorites the thread at a given
 * themes index and, on success, drops that row locally instead of reloading. selectedPosition
 * remembers the long-pressed row so the confirmation dialog can be rebuilt after a configuration
 * change.
 */
package com.evdavan.sdk.ui.theme;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.ForumFavoriteList;
import com.evdavan.sdk.bean.PersonalCollection;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.LoginHttpTask;
import com.evdavan.sdk.ui.view.AlertDialog;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 *
 */
public class PersonThemeFragment extends BaseFragment {
    @ViewMapping(str_ID = "lib_person_theme_listview", type = "id")
    private RefreshListView listView;
    @ViewMapping(str_ID = "lib_no_content_layout", type = "id")
    private View emptyView;

    private TopicListAdapter adapter;
    /**
     * Shared with the adapter; every task that changes it calls setTopics afterwards.
     */
    private ArrayList<PersonalCollection> themes = new ArrayList<PersonalCollection>();
    private boolean hasMore;
    /**
     * Favorite id, not thread id, of the last loaded entry; it is the paging cursor for load-more.
     */
    private int lastId;
    /**
     * List row of the last long press, kept so onConfigurationChanged can rebuild the dialog for
     * it.
     */
    private int selectedPosition = 0;

    private void bindListeners() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of themes indexes. Only the thread id and title are
                // copied into the Theme handed to the detail view.
                PersonalCollection theme = themes.get(position - 1);
                Theme t = new Theme();
                t.setThreadId(theme.getThreadId());
                t.setTitle(theme.getTitle());
                Bundle extras = new Bundle();
                extras.putParcelable("theme", t);
                switchFragment(ThemeDetailFragment.class, extras);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(position);
                // Returning true consumes the long press, so the list does not also treat it as a
                // click.
                return true;
            }
        });

        listView.setOnRefreshListener(new RefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                new LoadThemesTask(true).executeSerial();
            }

            @Override
            public void more() {
                // Without more entries, nothing is requested.
                if (hasMore) {
                    new LoadThemesTask(false, lastId).executeSerial();
                }
            }
        });
    }

    /**
     * 显示删除收藏项的确认对话框
     */
    private void showDeleteDialog(final int position) {
        // Stored before the dialog is built, so a rebuild after a configuration change targets the
        // same row.
        selectedPosition = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,getResStyleId("LibDialog"));
        builder.setAlertMessage(getResString("PersonCollectionFragment_2"));
        builder.setNegativeButton(getResString("PersonCollectionFragment_3"), new View.OnClickListener() {
            // The cancel button has no action of its own.
            @Override
            public void onClick(View v) {

            }
        });
        builder.setPositiveButton(getResString("PersonCollectionFragment_4"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the confirmation does nothing. With one, the row position is
                // turned into a themes index by subtracting one, e.g. row 4 removes themes.get(3).
                if (NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
                    new RemoveThemeTask(position - 1).executeSerial();
                }
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    private void finishLoading(boolean isRefresh) {
        if (isRefresh) {
            listView.onRefreshComplete();
        } else {
            listView.onGetMoreComplete();
        }
        emptyView.setVisibility(themes.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateHasMore() {
        listView.setHasMore(hasMore);
    }

    private void dismissDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing())
            mAlertDialog.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A visible dialog is dismissed and recreated for the same row before the base handler
        // runs; a dialog that is not showing is left alone.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            dismissDialog();
            showDeleteDialog(selectedPosition);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onInitData() {
        // The adapter is built around the same themes list that the tasks modify.
        adapter = new TopicListAdapter(mContext, themes);
    }

    @Override
    protected void onInitRequest() {
        // The initial load is a refresh, so it starts with lastId 0 and an empty list.
        new LoadThemesTask(true).executeSerial();
    }

    @Override
    protected void onInitTitle(boolean isInit) {
        // Passes true to the base whatever isInit is.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("PersonCollectionFragment_1"));
    }

    @Override
    protected View onInitView(View view) {
        View v = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_person"), null);
        // Injection fills the @ViewMapping fields that bindListeners reads, so it must come first.
        ViewInjector.injectViews(this, v);
        bindListeners();
        return v;
    }

     /*
      ******************** TASKS ********************
      */

    private class LoadThemesTask extends LoginHttpTask {
        private boolean refresh;
        /**
         * Shadows the fragment's lastId; it is zero for the one-argument constructor, so a refresh
         * restarts paging.
         */
        private int lastId;

        public LoadThemesTask(boolean refresh) {
            super(mContext, getResString("PersonCollectionFragment_5"));
            this.refresh = refresh;
            emptyView.setVisibility(View.INVISIBLE);
        }

        public LoadThemesTask(boolean refresh, int lastId) {
            super(mContext, getResString("PersonCollectionFragment_5"));
            this.refresh = refresh;
            this.lastId = lastId;
            emptyView.setVisibility(View.INVISIBLE);
        }

        protected ForumBaseResult requestThemes(Object... params) {
            // The second argument is fixed at 0.
            return new ApiClient(mContext).getFavoriteThreads(lastId, 0);
        }

        @Override
        protected ForumBaseResult doInBackground2(Object... params) {
            return requestThemes(params);
        }

        @Override
        protected void getMainHandler() {
            finishLoading(refresh);
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            // A refresh replaces the list; a load-more appends to it.
            if (refresh) {
                themes.clear();
            }
            ForumFavoriteList fav = (ForumFavoriteList) result.getContent();
            if (fav != null) {
                List<PersonalCollection> infos = fav.getCollections();
                if (infos != null && !infos.isEmpty()) {
                    themes.addAll(infos);
                    // Example: 10 entries loaded out of a totalCount of 12 gives hasMore true, and
                    // the next request starts after the tenth entry's favorite id.
                    PersonThemeFragment.this.lastId = infos.get(infos.size() - 1).getFavId();
                }
                hasMore = fav.getTotalCount() > themes.size();
            }
            // The adapter is refreshed here, so onPostExecute only has to update hasMore and the
            // loading state.
            adapter.setTopics(themes);
        }

        @Override
        protected void onPostExecute(ForumBaseResult result) {
            super.onPostExecute(result);
            // Only hasMore is pushed here, because onSuccess already updated the adapter.
            updateHasMore();
            finishLoading(refresh);
        }

        @Override
        protected boolean getHandler() {
            // When the base check reports true, the loading state is still ended and the
            // placeholder updated before true is returned.
            if (super.getHandler()) {
                finishLoading(refresh);
                return true;
            }
            return false;
        }
    }

    private class RemoveThemeTask extends LoginHttpTask {
        /**
         * Index into themes, already shifted down by one from the row position by the caller.
         */
        private int position;

        private RemoveThemeTask(int position) {
            super(mContext, getResString("PersonCollectionFragment_8"));
            this.position = position;
        }

        protected ForumBaseResult requestDelete(Object... params) {
            ApiClient api = new ApiClient(mContext);
            // Reads the entry at the stored index to get the thread id to unfavorite.
            PersonalCollection theme = themes.get(position);
            return api.unfavoriteThread(theme.getThreadId());
        }

        @Override
        protected ForumBaseResult doInBackground2(Object... params) {
            return requestDelete(params);
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            ToastUtils.show(mContext, getResString("PersonCollectionFragment_9"));

            // Removes the same index locally instead of reloading. finishLoading(false) then ends
            // the load-more state and shows the placeholder if this was the last entry.
            themes.remove(position);
            adapter.setTopics(themes);
            finishLoading(false);
        }
    }
}
