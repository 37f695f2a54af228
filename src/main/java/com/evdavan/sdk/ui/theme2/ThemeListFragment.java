/*
 * Shows a forum's thread list one section at a time, with a collapsible header for pinned threads,
 * pull-to-refresh, paging and a slide-down panel for switching sections. Loading goes through
 * loadSection: with no cached forum account, SectionLoader fetches one, picks a section and hands
 * off to ThemeLoader; with an account it goes straight to ThemeLoader. ThemeLoader makes a pinned
 * request and a regular request per load, then on the main thread replaces the pinned list, resets
 * or extends the regular list and updates the paging cursor and hasMore. The fields
 * currentSection, themeList, themes, topCount and hasMore are shared state that updateListState,
 * updateTitle and updateTopHeader read to render.
 */
package com.evdavan.sdk.ui.theme2;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.ForumAccount;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.ForumThreadList;
import com.evdavan.sdk.bean.Section;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.ForumManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.LoginHttpTask;
import com.evdavan.sdk.ui.theme.ThemePublishFragment;
import com.evdavan.sdk.ui.theme.ThemeSearchFragment;
import com.evdavan.sdk.ui.theme.TopicListAdapter;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeListFragment extends BaseFragment implements
		View.OnClickListener {
	
	
	/**
	 * "forum_show_normal" makes pickSection take the first section and "forum_show_customer" takes
	 * the one matching the account's forum id; any other non-empty argument value leaves
	 * pickSection returning null.
	 */
	private String showMode = "forum_show_normal";

	private List<Section> sections;
	private Section currentSection;

	@ViewMapping(str_ID = "lib_theme_name", type = "id")
	private TextView themeNameView;

	@ViewMapping(str_ID = "lib_theme_listview", type = "id")
	private RefreshListView themeListView;

	@ViewMapping(str_ID = "lib_post_theme_ibtn", type = "id")
	private ImageButton postButton;
	
	@ViewMapping(str_ID = "lib_refresh_theme_ibtn", type = "id")
	private ImageButton refreshButton;

	@ViewMapping(str_ID = "lib_delete_main_layout", type = "id")
	private View mainLayout;

	@ViewMapping(str_ID = "lib_search_button", type = "id")
	private ImageButton searchButton;

	@ViewMapping(str_ID = "lib_theme_type_listview", type = "id")
	private ListView typeListView;

	@ViewMapping(str_ID = "lib_theme_type_framelayout", type = "id")
	private FrameLayout typeFrame;
	
	@ViewMapping(str_ID = "lib_no_content_layout", type = "id")
	private View noContentLayout;

	@ViewMapping(str_ID = "lib_theme_type_relativelayout", type = "id")
	private RelativeLayout typeRelativeLayout;

	private View headerView;
	/**
	 * Pinned-thread count from the last successful ThemeLoader; it drives the header text and
	 * counts toward the empty-view check.
	 */
	private int topCount;

	/**
	 * Pinned threads, handed to the adapter's constructor; ThemeLoader clears and refills this
	 * same list instead of reassigning it, so that reference stays the one being updated.
	 */
	private List<Theme> themes = new ArrayList<Theme>();

	/**
	 * Regular threads, cleared on a refresh load and appended to on a paging load.
	 */
	private ArrayList<Theme> themeList = new ArrayList<Theme>();

	/**
	 * Row last tapped in the section panel, set only when the network check passes; the panel
	 * scrolls to it when reopened.
	 */
	private int selectedSectionIndex;

	private TopicListAdapter themeAdapter;

	private boolean hasMore;

	private int savedScrollPosition;

	/**
	 * Paging cursor in seconds, taken from the last regular thread's reply time divided by 1000;
	 * for example, 90500 ms gives 90. Fresh loads pass 0 instead.
	 */
	private long lastThreadTime = 0;
	
	@Override
	protected void onInitData() {
		// A missing or empty "forum_show_type" argument keeps the normal mode.
		setIsSameLayoutBetweenLandAndPort(false);

		if (getArguments() != null) {
			showMode = getArguments().getString("forum_show_type");
			if(TextUtils.isEmpty(showMode)){
				showMode = "forum_show_normal";
			}
		}
		// The adapter is created once and keeps both lists across view recreation.
		themeAdapter = new TopicListAdapter<Theme>(mContext, themeList,
				themes, true);
	}
	
	private Section pickSection(List<Section> sections) {
		Section section = null;
		// A null or empty list gives a null section, which later makes loadThemes do nothing and
		// shows the empty view.
		if (sections == null || sections.isEmpty()) {
			return section;
		}

		if ("forum_show_normal".equals(showMode)) {
			section = sections.get(0);
		}else if ("forum_show_customer".equals(showMode)) {
			//论坛板块，无需切换
			for (Section fs : sections) {
				// Matches by forum id and falls back to the first section below.
				if (fs.getForumId() == ForumManager.getInstance().getForumAccount(mContext).getForumId()) {
					section = fs;
					break;
				}
			}
			//找不到时展示第一个板块
			if(section == null){
				section = sections.get(0);
			}
		}
		return section;
	}
	

	private void updateTitle() {
		if (currentSection != null) {
			ViewGroup.LayoutParams layoutParams = themeNameView
					.getLayoutParams();
			// The title width is fixed at 160dp in portrait and wraps its content in landscape;
			// nothing changes while no section is chosen.
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				layoutParams.width = ScreenUtils.dp2px(mContext, 160);
			} else {
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			themeNameView.setLayoutParams(layoutParams);

			themeNameView.setText(currentSection.getForumName());
		}
	}

	/**
	 * 置顶区域的更新
	 * 
	 * @param topCount
	 *            置顶数量
	 */
	private void updateTopHeader(int topCount) {
		// headerView must already be inflated by setupHeader, so this runs only after
		// bindListeners.
		View headerLayout = headerView
				.findViewById(getResId("header_layout", "id"));
		if (topCount > 0) {
			headerLayout.setVisibility(View.VISIBLE);

			TextView headerView = (TextView) this.headerView
					.findViewById(getResId("lib_theme_title", "id"));
			headerView.setText(String.format(
					getResString("listisTop_num_info"), topCount));
		} else {
			headerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 分区加载，参数为空则加载论坛账号并根据账号加载分区
	 * 版块切换时，传入section参数，不请求论坛账号
	 * @param section
	 */
	private void loadSection(Section section) {

		// A given section loads only its threads; null goes through the account path first.
		if (section != null){//切换板块
			loadThemes(section);
		}else {//页面初始化或者请求论坛账号后
			final ForumAccount forumAccount = ForumManager.getInstance().getForumAccount(mContext);
			if(forumAccount == null){
				// The account is fetched asynchronously; SectionLoader.onSuccess continues with
				// applySectionList and loadThemes.
				new SectionLoader().executeSerial();
			} else {
				applySectionList(forumAccount);
				loadThemes(currentSection);
				updateTitle();
			}
		}
		
	}
	
	private void applySectionList(final ForumAccount forumAccount) {
		// This resets currentSection to the default pick, discarding any section chosen from the
		// panel.
		sections = forumAccount.getSections();
		currentSection = pickSection(sections);// 挑选默认展示板块
	}

	/**
	 * Common finish step for both loaders, reached on success and failure paths alike.
	 */
	private void updateListState(boolean refresh) {
		themeAdapter.setTopics(themeList);
		themeListView.setHasMore(hasMore);
		if(refresh){
			themeListView.onRefreshComplete();
			// A refresh ends the pull-to-refresh state and jumps to the top; a paging load only
			// ends the load-more state.
			themeListView.setSelection(0);
		}else{
			themeListView.onGetMoreComplete();
		}
		// The empty view shows when there is no section, or when there are neither regular nor
		// pinned threads.
		if(currentSection == null || (themeList.isEmpty() && topCount == 0)){
			noContentLayout.setVisibility(View.VISIBLE);
		} else {
			noContentLayout.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		themeNameView.setOnClickListener(this);
		postButton.setOnClickListener(this);
		// The refresh button may be absent from the inflated layout.
		if(refreshButton != null){
			refreshButton.setOnClickListener(this);
		}
		mainLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		typeFrame.setOnClickListener(this);
		
		// The header is added before setAdapter, which older ListView versions require.
		setupHeader();

		themeListView.setAdapter(themeAdapter);
		themeListView.setHasMore(hasMore);
		themeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> _map=CommonHelper.buildUidParamsFromContext(mContext);
				_map.put("type","2");
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, 
						"pressPost", _map);
				//跳转至帖子讨论详情页
				Theme theme = (Theme) view.getTag(CommonHelper.getResourceId(
						mContext, "lib_tag_key", "id"));
				Intent intent = ActivityContainer.getThemeDetailIntent(mContext, currentSection, theme);
				startActivity(intent);

			}
		});
		themeListView.setOnRefreshListener(new RefreshListView.RefreshListener() {
			
			@Override
			public void onRefresh() {
				// With no section yet, this goes through the account path.
				loadSection(currentSection);
			}

			
			@Override
			public void more() {
				// A paging load starts from the saved cursor, and refresh=false makes onSuccess
				// append instead of clear.
				new ThemeLoader(currentSection, lastThreadTime, false).executeSerial();
			}
		});
	}

	/**
	 * 加载指定板块的主题列表
	 * 
	 * @param section
	 */
	private void loadThemes(Section section) {
		if(section != null){
			// A fresh first page always starts from cursor 0 with refresh set.
			new ThemeLoader(section, 0, true).executeSerial();
		}
	}

	/**
	 * 切换论坛区名
	 */
	private void toggleTypePanel() {
		// Slides the panel in from one of its own heights above; animation2 slides it back up by
		// the same distance, both over 300 ms.
		TranslateAnimation animation1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation1.setDuration(300);
		TranslateAnimation animation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		animation2.setDuration(300);
		if (typeFrame.getVisibility() == View.GONE) {
			typeFrame.setVisibility(View.VISIBLE);
			typeRelativeLayout.startAnimation(animation1);
		} else {
			typeFrame.setVisibility(View.GONE);
			typeRelativeLayout.startAnimation(animation2);
		}

		// A new adapter on each toggle picks up the current sections list.
		ThemeTypeAdapter adapter = new ThemeTypeAdapter();

		typeListView.setAdapter(adapter);
		typeListView.setSelection(selectedSectionIndex);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NetworkChecker checker = NetworkChecker.getInstance(mContext);
				// Without a network nothing loads, but the panel still closes below.
				if (checker.checkNetwork()) {
					String name = sections.get(position)
							.getForumName();
					selectedSectionIndex = position;
					// Sections are compared by name, so tapping the section already shown does not
					// reload it.
					if (name != null
							&& (currentSection == null || !name.equals(currentSection.getForumName()))) {
						loadSection(sections.get(position));
					}
				}
				typeFrame.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 设置主题列表的置顶栏
	 */
	private void setupHeader() {
		// Inflated anew on each onInitView, since saveDataBeforeConfigurationChanged drops the old
		// header.
		headerView = LayoutInflater.from(mContext).inflate(
				getResId("lib_list_header","layout"), null);
		
		themeListView.addHeaderView(headerView, null, true);
		headerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (currentSection != null) {
					// Flips the adapter's extra flag and swaps the arrow icon; without a section
					// only the network check runs.
					boolean enabled = themeAdapter.isExtraEnabled();
					ImageView imageView = (ImageView) headerView
							.findViewById(getResId("lib_icon_arrow","id"));
					imageView
							.setImageResource(enabled ? getResDrawableId("lib_select_account_arrow")
									: getResDrawableId("lib_forum_up_arrow"));
					themeAdapter.setExtraEnabled(!enabled);
					themeAdapter.notifyDataSetChanged();
				} else {
					NetworkChecker.getInstance(mContext).checkNetwork();
				}
			}
		});
	}

	public void onClick(View v) {
		Intent intent = null;
		if (v.getId() == getResId("lib_post_theme_ibtn","id")) {//发帖
			EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1,
					"postNew", CommonHelper.buildUidParamsFromContext(mContext));
			// Posting needs a chosen section to supply the "fid" extra.
			if (currentSection == null) {
				NetworkChecker.getInstance(mContext).checkNetwork();
			} else {
				intent = ActivityContainer.getFragmentIntent(mContext,
						ThemePublishFragment.class);
				intent.putExtra("fid", currentSection.getForumId());
				
			}
		} else if (v.getId() == getResId("lib_theme_name","id")) {//切换板块
			toggleTypePanel();
			// Branches that return here never start an activity.
			return;
		} else if (v.getId() == getResId("lib_refresh_theme_ibtn","id")) {//刷新
			loadSection(currentSection);
			return;
		} else if (v.getId() == getResViewId("lib_delete_main_layout")) {
			goBack();
			return;
		} else if (v.getId() == getResId("lib_search_button","id")) {//搜索
			EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1,
					"pressSearch", CommonHelper.buildUidParamsFromContext(mContext));
			intent = ActivityContainer
					.getFragmentIntent(mContext, ThemeSearchFragment.class);
		} else if (v.getId() == getResId("lib_theme_type_framelayout","id")) {
			typeFrame.setVisibility(View.GONE);
			return;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}
	
	@Override
	protected View onInitView(View v) {
		Logger.logVerbose("ThemeListFragment", "onInitView");
		setBackgroundTransparent();
		// The fragment inflates its own layout and ignores the view passed in.
		v = mActivity.getLayoutInflater().inflate(CommonHelper.getResourceId(mContext, "lib_fragment_theme_list", "layout"), null);
		// Fills the @ViewMapping fields; every view access below depends on this running first.
		ViewInjector.injectViews(this, v);
		typeFrame.setVisibility(View.GONE);
		// After a configuration change this redraws the title and pinned header from retained
		// state.
		updateTitle();
		bindListeners();
		//有置顶贴，更新header
		updateTopHeader(topCount);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.logVerbose("ThemeListFragment", "onResume");
		
		Section section = null;
		// On the first resume no section exists, so loadSection(null) starts the account path.
		if(currentSection == null){
			//尚未选定板块时重新加载
		} else {
			//除了第一次外，隐藏再恢复执行
			updateTitle();
			
			themeAdapter.setTopics(themeList);
			themeListView.setHasMore(hasMore);
			// On later resumes a reload happens only when ForumManager's loading flag is set, and
			// the flag is cleared here; otherwise the retained data is just rebound.
			if(ForumManager.getInstance().isLoading()){
				ForumManager.getInstance().setLoading(false);
				section = currentSection;
			} else {
				return;
			}
		}

		loadSection(section);
	}

	@Override
	protected void saveDataBeforeConfigurationChanged() {
		super.saveDataBeforeConfigurationChanged();
		//需要在视图销毁前保存滚动位置
		savedScrollPosition = themeListView.getFirstVisiblePosition();
		headerView = null;
	}
	
	@Override
	protected void restoreDataFromLastConfiguration() {
		super.restoreDataFromLastConfiguration();
	
		themeListView.setSelection(savedScrollPosition);
	}

	/**
	 * 板块加载异步任务
	 * 
	 *
	 */
	private class SectionLoader extends LoginHttpTask {

		private SectionLoader() {
			// Passes the "ThemeListFragment_6" resource string to the base task.
			super(mContext, getResString("ThemeListFragment_6"));
		}

		protected ForumBaseResult loadSectionsInBackground(Object... params) {
			return ForumManager.getInstance().loadForumAccount(mContext);
		}

		@Override
		protected void getMainHandler() {
			updateListState(true);
		}

		@Override
		protected void onPostExecute(ForumBaseResult result) {
			super.onPostExecute(result);
			updateListState(true);
		}

		@Override
		protected ForumBaseResult doInBackground2(Object... params) {
			return loadSectionsInBackground(params);
		}
		
		@Override
		protected boolean getHandler() {

			// If the activity is gone or finishing, the task is cancelled and reported as handled
			// so no view is touched.
			if (getActivity() == null || getActivity().isFinishing()) {
				cancel(true);
				return true;
			}

			boolean isHandler = super.getHandler();
			// When the base task handles the result itself, the list state is still finished so
			// the refresh spinner stops.
			if (isHandler) {
				updateListState(true);
			}

			return isHandler;
		}

		@Override
		protected void onSuccess(ForumBaseResult result) {
			// The result content is cast to ForumAccount, and applySectionList chooses the section
			// to load.
			final ForumAccount forumAccount = (ForumAccount) result.getContent();
			applySectionList(forumAccount);
			updateTitle();
			loadThemes(currentSection);
		}

	}

	/**
	 * 主题列表加载
	 * 
	 *
	 */
	private class ThemeLoader extends LoginHttpTask {
		private Section section;
		private boolean refresh;
		private long lastTime;
		private List<Theme> topThemes;
		public ThemeLoader(Section section,long lastTime, boolean refresh) {
			super(mContext, getResString("ThemeListFragment_6"));
			this.section = section;
			this.refresh = refresh;
			this.lastTime = lastTime;
			// Runs on the main thread at creation and hides the empty view while loading.
			noContentLayout.setVisibility(View.INVISIBLE);
		}

		/**
		 * Makes the two requests one after the other on the background thread; only the regular
		 * request uses the paging cursor.
		 */
		protected ForumBaseResult loadInBackground(Object... params) {
			ApiClient client = new ApiClient(mContext);
			//置顶贴请求
			ForumBaseResult forumBaseResult1 = client.getForumThreads(
					section.getForumId(), -1, 1, false, 0);
			ForumThreadList forumThreadList = (ForumThreadList) forumBaseResult1.getContent();
			if(forumThreadList != null && forumThreadList.getThemes() != null){
				// The top threads are replaced as a whole on every load, including paging loads,
				// on the main thread in onPostExecute. That list is the same one handed to the
				// adapter in onInitData, so updateListState's notify covers the change.
				topThemes = forumThreadList.getThemes();
			}
			//普通贴请求
			ForumBaseResult forumBaseResult2 = client.getForumThreads(
					section.getForumId(), -1, 2, false, lastTime);
			return forumBaseResult2;
		}

		@Override
		protected void getMainHandler() {
			updateListState(refresh);
		}

		@Override
		protected void onPostExecute(ForumBaseResult result) {
			// The pinned list is replaced before super.onPostExecute runs.
			if (topThemes != null) {
				themes.clear();
				themes.addAll(topThemes);
			}
			super.onPostExecute(result);
			
			updateListState(refresh);
		}

		@Override
		protected ForumBaseResult doInBackground2(Object... params) {
			return loadInBackground(params);
		}
		
		@Override
		protected boolean getHandler() {

			// A null section is reported as handled, so the list state is finished without a
			// result.
			boolean isHandler = super.getHandler() || section == null;
			if (isHandler) {
				updateListState(refresh);
			}

			return isHandler;
		}
		
		
		/**
		 * 根据forumThreadList数据设置Section信息
		 * @param forumThreadList
		 */
		private void applyPageInfo(final ForumThreadList forumThreadList) {
			currentSection.setThreadCount(forumThreadList.getThreadCount());
			currentSection.setTotalPosts(forumThreadList.getTotalPosts());
			currentSection.setTodayPostsCount(forumThreadList.getTodayPostsCount());
		}

		@Override
		protected void onSuccess(ForumBaseResult result) {
			if(refresh){
				themeList.clear();
			}
			
			// A refresh commits the loader's section as current only once its first page arrives.
			if(refresh && currentSection != section){
				currentSection = section;
			}
			
			ForumThreadList forumThreadList = (ForumThreadList) result
					.getContent();

			//数据加载后server返回的信息更新Section数据
			if (forumThreadList != null) {
				applyPageInfo(forumThreadList);
				topCount = forumThreadList.getTopCount();
				
				List<Theme> themes = forumThreadList.getThemes();
				if(themes != null && !themes.isEmpty()){
					themeList.addAll(themes);
					//以最后一条的回复时间作为下一页的起点
					lastThreadTime = themes.get(themes.size()-1).getLastReplyTime()/1000;
				}
				
				// For example, a total of 45 with 40 loaded leaves hasMore true, and a total of 45
				// with 45 loaded sets it false.
				hasMore = forumThreadList.getTotalCount() > themeList.size();
			}
			updateTitle();
			updateTopHeader(topCount);
		}
	}

	/**
	 * 板块选择分类
	 * 
	 *
	 */
	private class ThemeTypeAdapter extends BaseAdapter {

		public int getCount() {
			// Zero rows until the sections are loaded.
			if (sections == null || sections.size() == 0) {
				return 0;
			}
			return sections.size();
		}

		public Object getItem(int position) {
			return sections.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						getResLayoutId("lib_item_theme_type")
						, null);

				TextView view = (TextView) convertView
						.findViewById(getResViewId("lib_category_name"));
				// The TextView is kept as the row tag so recycled rows skip findViewById.
				convertView.setTag(view);
			}

			TextView view = (TextView) convertView.getTag();
			String name = sections.get(position).getForumName();
			view.setText("" + name);
			// The current section is highlighted by name match.
			view.setSelected(currentSection != null && currentSection.getForumName().equals(name));

			return convertView;
		}
	}

}
