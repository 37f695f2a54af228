/*
 * Searches forum threads by keyword and shows paged results in a list with pull-to-refresh and
 * load-more. A search started from the keyboard's search action or the button runs only when the
 * network is available and the trimmed keyword is non-empty; it starts a SearchTask for page 1
 * that replaces the results. Load-more starts a task for pageIndex + 1 that appends to them.
 * SearchTask.onSuccess updates the shared fields themes, pageIndex, keyword and hasMore, and
 * showResults reads them to build or refresh the adapter. Tapping a result opens
 * ThemeDetailFragment with that theme.
 */
package com.evdavan.sdk.ui.theme;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.ForumThreadList;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.LoginHttpTask;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class ThemeSearchFragment extends BaseFragment {

    @ViewMapping(str_ID = "lib_goback", type = "id")
    private TextView backButton;

    @ViewMapping(str_ID = "lib_search_key", type = "id")
    private EditTextWithClearButton searchInput;

    @ViewMapping(str_ID = "lib_search_result_list", type = "id")
    private RefreshListView resultList;

    @ViewMapping(str_ID = "lib_search_button", type = "id")
    private Button searchButton;

    private TopicListAdapter themeAdapter;
    /**
     * The same list object is given to the adapter when it is created; a refresh clears it and a
     * load-more appends to it.
     */
    private List<Theme> themes = new ArrayList<Theme>();
    /**
     * Keyword of the last successful refresh, which pull-to-refresh and load-more reuse instead of
     * the current input text; null until the first search succeeds.
     */
    private String keyword;
    /**
     * Number of the last page that returned items; load-more asks for the page after it.
     */
    private int pageIndex;
    /**
     * Computed as total count greater than loaded count; for example, a total of 45 with 20 loaded
     * gives true.
     */
    private boolean hasMore;

    @Override
    protected void onInitData() {
        pageIndex = 1;
    }

    @Override
    protected void onInitTitle(boolean resetTitle) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_search"));
    }

    private void bindListeners() {
        searchInput.updateClearDrawable(getResDrawableId("lib_clear_search_edit"));
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    NetworkChecker checker = NetworkChecker.getInstance(mContext);
                    if (checker.isNetworkAvailable()) {
                        startSearch();
                    }
                }
                // Returns true for every action, so the editor consumes all actions, not only
                // search.
                return true;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NetworkChecker checker = NetworkChecker.getInstance(mContext);
                if (checker.isNetworkAvailable()) {
                    startSearch();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The first call creates the adapter and wires the click and refresh listeners once; later
     * calls only push the new data and hasMore, and reattach the adapter on a refresh.
     */
    private void showResults(boolean isRefresh) {
        if (themeAdapter == null) {
            themeAdapter = new TopicListAdapter(mContext, themes);
            resultList.setAdapter(themeAdapter);
            resultList.setHasMore(hasMore);
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // Positions are shifted by one, so list position 0 maps to no theme and
                    // position 1 maps to the first result.
                    bundle.putParcelable("theme", themes.get(position - 1));
                    switchFragment(ThemeDetailFragment.class, bundle);
                }
            });
            resultList.setOnRefreshListener(new RefreshListView.RefreshListener() {

                @Override
                public void onRefresh() {
                    new SearchTask(keyword, 1, true).executeSerial();
                }

                @Override
                public void more() {
                    // Asks for the page after the last one that returned items, using the stored
                    // keyword.
                    new SearchTask(keyword, pageIndex + 1, false).executeSerial();
                }
            });
        } else {
            resultList.setHasMore(hasMore);
            themeAdapter.setTopics(themes);
            if (isRefresh) {
                resultList.setAdapter(themeAdapter);
            }
        }
    }

    private void startSearch() {
        String key = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            new SearchTask(key, 1, true).executeSerial();
        } else {
            String info = getResString("SearchThemeFragment_1");
            ToastUtils.showToast(mContext, info);
        }
    }

    @Override
    protected View onInitView(View v) {
        View contentView = mActivity.getLayoutInflater().inflate(
                getResId("lib_fragment_theme_search_list", "layout"), null);
        ViewInjector.injectViews(this, contentView);
        bindListeners();
        return contentView;
    }

    @Override
    protected void onInitViewData() {
        searchInput.setHint(getResString("lib_search_key_hint"));
        searchButton.setText(getResString("lib_search"));
    }

    private class SearchTask extends LoginHttpTask {

        /**
         * Shadows the fragment's keyword and is copied to it only when a refresh succeeds.
         */
        private String keyword;
        private int pageNumber = 1;
        private boolean isRefresh;

        public SearchTask(String keyword, int pageNumber, boolean isRefresh) {
            super(mContext, getResString("SearchThemeFragment_2"));
            this.keyword = keyword;
            this.pageNumber = pageNumber;
            this.isRefresh = isRefresh;
        }

        /**
         * Ends whichever indicator matches the request type, the refresh header for page-1
         * requests and the load-more footer otherwise.
         */
        private void finishRefresh() {
            if (isRefresh) {
                resultList.onRefreshComplete();
            } else {
                resultList.onGetMoreComplete();
            }
        }

        protected ForumBaseResult searchThemes(Object... params) {
            ApiClient client = new ApiClient(mContext);
            return client.searchThreads(keyword, pageNumber, 0);
        }

        @Override
        protected void getMainHandler() {
            finishRefresh();
        }

        @Override
        protected ForumBaseResult doInBackground2(Object... params) {
            return searchThemes(params);
        }

        /**
         * After the base handling, the keyboard is hidden and the list is redrawn from the
         * fragment's current state, then the indicator is ended.
         */
        @Override
        protected void onPostExecute(ForumBaseResult result) {
            super.onPostExecute(result);
            mInputMethodManager.hideSoftInputFromWindow(searchButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            showResults(isRefresh);
            finishRefresh();
        }

        /**
         * Whenever the base class reports that it handled the result, the list indicator is ended
         * as well.
         */
        @Override
        protected boolean getHandler() {
            if (super.getHandler()) {
                finishRefresh();
                return true;
            }
            return false;
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            // A refresh clears the list and adopts this page and keyword before the response is
            // checked, so a refresh that returns no items leaves the list empty.
            if (isRefresh) {
                themes.clear();
                pageIndex = pageNumber;
                ThemeSearchFragment.this.keyword = keyword;
            }
            ForumThreadList content = (ForumThreadList) result.getContent();
            if (content != null) {
                List<Theme> data = content.getThemes();
                if (data == null || data.isEmpty()) {
                    String info;
                    if (isRefresh) {
                        info = getResString("SearchThemeFragment_4");
                        ToastUtils.showToast(mContext, info);
                    } else {
                        //没有更多数据了
                        info = getResString("SearchThemeFragment_no_more");
                        ToastUtils.showToast(mContext, info);
                    }
                } else {
                    if (themes == null) {
                        themes = data;
                    } else {
                        themes.addAll(data);
                    }
                    // pageIndex advances only when a page returned items, so an empty load-more
                    // does not skip a page.
                    pageIndex = pageNumber;
                }
                // Updated only when the response has content; otherwise the previous value stays.
                hasMore = content.getTotalCount() > themes.size();
            }
        }
    }
}
