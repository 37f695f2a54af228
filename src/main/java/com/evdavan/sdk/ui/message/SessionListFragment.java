/*
 * Shows the user's message sessions. Every resume rebuilds the rows from the local database; the
 * first resume, and later ones when hasPaymentPermission is true, also request the session list
 * from the server. loadSessions puts system sessions first, adds chat sessions, sorts the whole
 * list by newest last message when any chat sessions exist, prepends the top sessions, then hands
 * the list to the adapter and switches between the list and the empty layout. On success
 * fetchSessions saves the server result and reloads from the database; each failure path only ends
 * the refresh and updates the empty state. Pull-to-refresh starts both fetchSessions and
 * syncSessions, and tapping a row reports a read event before opening the matching screen.
 */
package com.evdavan.sdk.ui.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.BaseMessage;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.SessionInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.db.ChatDbManager;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.request.NetworkDispatcher.DefaultListener;
import com.evdavan.sdk.request.NetworkDispatcher.NetworkCallback;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.ui.view.RefreshListView.RefreshListener;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 会话的消息列表
 * 默认加载本地存储的消息，同时从后台同步最新的消息
 * 
 */
public class SessionListFragment extends com.evdavan.sdk.ui.BaseFragment implements OnScrollListener {

	/** 会话列表适配器 */
	private SessionListAdapter adapter;
	/** 会话列表 */
	private List<SessionInfo> sessions = new ArrayList<SessionInfo>();
	/** 聊天会话列表 */
	private List<Session> chatSessions = new ArrayList<Session>();
	/** 会话列表视图 */
	@ViewMapping(str_ID = "lib_session_listview", type = "id")
	private RefreshListView sessionListView;

	/**
	 * Shown in place of the list whenever the adapter has no rows.
	 */
	@ViewMapping(str_ID = "lib_no_content_layout", type = "id")
	private ViewGroup noContentLayout;

	/**
	 * False until the first onResume, which always fetches; later resumes fetch only when
	 * hasPaymentPermission is true.
	 */
	private boolean initialized;

    @Override
    public void onBackPressed() {
        finishActivity();
    }

	/**
	 * 初始化列表组件
	 */
	private void setupListView() {
		// Relies on onInitData having already created the adapter; a null adapter leaves the list
		// without data.
		sessionListView.setAdapter(adapter);
		sessionListView.setTipsText(getResString("lib_evdavan_refresh_tips"));
		sessionListView.setOnRefreshListener(new RefreshListener() {

			public void onRefresh() {
				// Both requests run at once, and each one that succeeds ends in loadSessions, so
				// the list can be rebuilt twice.
				fetchSessions();
				syncSessions();
			}

			// Left empty because loadSessions turns paging off with setHasMore(false).
			public void more() {

			}
		});
		sessionListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the item through the list view instead of the adapter; a null item is
				// ignored.
				SessionInfo session = (SessionInfo) parent.getItemAtPosition(position);
				if (session == null) {
					return;
				}
				// The read event is sent before the screen changes.
				reportRead(session);
				if (session.isSystemSession()) {
					openSystemSession(session);
				} else {
					openChat((Session) session);
				}
			}
		});
		sessionListView.setOnScrollListener(this);
	}

	/**
	 * 打开聊天界面
	 * 
	 * @param session
	 *            要打开的会话
	 */
	private void openChat(Session session) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("session", session);
		// The session travels as a parcelable under the key "session"; game-sale sessions open
		// MessageListFragment and all others open ChatFragment.
		if (session.isGameSale()) {
			switchFragment(MessageListFragment.class, bundle);
		} else {
			switchFragment(ChatFragment.class, bundle);
		}
	}

	private void reportRead(SessionInfo sessionInfo) {
		String type = null;
		if (sessionInfo.isSystemSession()) {
			// Maps system session types to event types: 1 gives "2", 2 gives "4", 3 gives "3"; any
			// other type leaves type null, so no event is uploaded.
			switch (sessionInfo.getSessionType()) {
			case 1:
				type = "2";
				break;
			case 2:
				type = "4";
				break;
			case 3:
				type = "3";
				break;
			}
		} else {
			// Sessions that are not system sessions report "5" for game sale and "1" otherwise.
			if (sessionInfo.isGameSale()) {
				type = "5";
			} else {
				type = "1";
			}
		}
		if (null != type) {
			HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(mContext);
			params.put("type", type);
			EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "readMessage", params);
		}
	}

	/**
	 * 同步会话，完成后重新加载会话列表
	 */
	private void syncSessions() {
		// The callback reloads from the database without checking the result.
		mCorePlatform.uploadLoginRecords(mContext, new CorePlatform.ResponseCallback() {

			@Override
			public void onResponse(StandardBaseResult<?> result) {
				loadSessions();
			}
		});
	}

    /**
     * 打开系统会话，并清除系统会话的未读标记。
     * @param session 系统会话
     */
	private void openSystemSession(SessionInfo session) {
		Bundle bundle = new Bundle();
		SystemSession systemSession= (SystemSession) session;
		bundle.putParcelable("session", systemSession);
		switchFragment(SystemMessageListFragment.class, bundle);
        // 打开后清除未读标记
        if (systemSession.isHasNewMessage()) {
            // The flag is cleared in the database, so the loadSessions that runs on the next
            // resume shows the session as read.
            ChatDbManager.getInstance(mContext).setSystemSessionHasNewMessage(mCorePlatform.getAccount(mContext), systemSession,false);
        }
	}

	/**
	 * 加载会话列表，同时把列表展示出来
	 */
	private void loadSessions() {
		// The shared list is rebuilt from scratch on every call.
		sessions.clear();
		// 放入系统会话
		List<SystemSession> systemSessionList = ChatDbManager.getInstance(mContext).getSystemSessions(mCorePlatform.getAccount(mContext));
		sessions.addAll(systemSessionList);
		// 放入人工客服会话
		chatSessions = ChatDbManager.getInstance(mContext).getSessions(mCorePlatform.getAccount(mContext));
		// getSessions may return null or an empty list, and then no sort runs.
		if (chatSessions != null && !chatSessions.isEmpty()) {
			sessions.addAll(chatSessions);
			// The sort covers the system sessions added above as well as the chat sessions.
			sortSessions();
		}
		// 置顶会话放在会话列表的最前面
		List<Session> firstSession = ChatDbManager.getInstance(mContext).getTopSessions(mCorePlatform.getAccount(mContext));
		if(firstSession != null){
			// Top sessions are inserted at index 0 after sorting, so they stay at the head in the
			// order the database returns them.
			sessions.addAll(0, firstSession);
		}

		// The adapter copies this list into its own.
		adapter.updateSessions(sessions);
		sessionListView.setHasMore(false);
		updateEmptyState();
	}

	/**
	 * 会话排序
	 */
	private void sortSessions() {
		if (sessions.size() > 1) {
			Collections.sort(sessions, new Comparator<SessionInfo>() {

				// Newest createTime first, sessions with no last message last: times 100 and 200
				// compare as 100 < 200, giving 1, so the 200 session comes first.
				public int compare(SessionInfo session1, SessionInfo session2) {
					BaseMessage message1 = session1.getLastMessage();
					BaseMessage message2 = session2.getLastMessage();
					if (message1 == null && message2 == null) {
						return 0;
					}
					if (message1 == null) {
						return 1;
					}
					if (message2 == null) {
						return -1;
					}
					if (message1.getCreateTime() < message2.getCreateTime()) {
						return 1;
					} else if (message1.getCreateTime() > message2
							.getCreateTime()) {
						return -1;
					}
					return 0;
				}
			});
		}
	}

	/**
	 * 更新空数据的状态
	 */
	private void updateEmptyState() {
		// Reads the adapter's count from its last update, so after a failed fetch the view matches
		// the rows loaded from the database.
		if (adapter.getCount() == 0) {
			sessionListView.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
		} else {
			sessionListView.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
		}
		// Stops the refresh indicator on success and on every failure path.
		sessionListView.onRefreshComplete();
		adapter.notifyDataSetChanged();
		// 隐藏掉头部正在加载
		mTitleLayout.hiddenMiddleProgressView();
	}

	/**
	 * <p>
	 * 调用后台会话接口拉取会话列表<br>
	 * 拉得的会话保存在本地，界面通过loadSessions()方法重新显示会话列表
	 * </p>
	 */
	private void fetchSessions() {
		ExecutableRequest.Builder builder = new ExecutableRequest.Builder();
		builder.setResultCallback(
				new DefaultListener() {
					@Override
					public void onSuccess(StandardBaseResult result) {
						// The list is saved first so that loadSessions shows what the database
						// holds, not the raw result.
						storeSessions(result);
						loadSessions();
						mCorePlatform.updateFloatState(mContext, false);
					}

					@Override
					public void onNoNetwork() {
						super.onNoNetwork();
						updateEmptyState();
					}

					@Override
					public void onNetworkError() {
						super.onNetworkError();
						updateEmptyState();
					}

					@Override
					public void onFail(StandardBaseResult result) {
						super.onFail(result);
						updateEmptyState();
					}

					@Override
					public void onStart() {
						super.onStart();
						// 显示头部正在加载
						mTitleLayout.showMiddleProgressView(getResString("SessionListFragment_middle_progress_str"));
					}

					/**
					 * 存储会话列表到数据库
					 * 
					 */
					private void storeSessions(StandardBaseResult result) {
						// 清除内存中的聊天会话列表
						if (chatSessions != null) {
							// Only empties the in-memory list; loadSessions replaces it when it
							// reads from the database.
							chatSessions.clear();
						}
						// 请求回来的会话列表
						List<Session> lastestSessions = (List<Session>) result.getResult();
						// A null or empty result saves nothing, and this code leaves the stored
						// sessions as they were.
						if (lastestSessions != null && !lastestSessions.isEmpty()) {
							ChatDbManager.getInstance(mContext).saveSessions(mCorePlatform.getAccount(mContext), lastestSessions);
						}
					}
				}

        ).setNetworkCallback(
				new NetworkCallback() {
					@Override
					public StandardBaseResult onExecuteEvdavanNetworkInterface() {
						return new ApiClient(mContext).getSessions(mCorePlatform.getAccount(mContext));
					}
				}
        );
		NetworkDispatcher.getInstance().startRequest(mContext, builder.build());

	}

	@Override
	protected void onInitData() {
		adapter = new SessionListAdapter(mContext, sessions);
        // Clears the stored new-message state once, when the screen sets up its data.
        AppPreferences.getInstance().getMessageStore().setNewMessageState(mContext, false);
	}

	@Override
	protected View onInitView(View view) {
		view = (View) mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_session_list"), null);
		ViewInjector.injectViews(SessionListFragment.this, view);
		setupListView();
		return view;
	}

	@Override
	protected void onInitTitle(boolean isExistTitleLayout) {
		// Always asks for the title bar, whatever the argument says.
		super.onInitTitle(true);
		mTitleLayout.setTitle(getResString("SessionListFragment_1"));
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Idle scrolling switches image loading back on, which redraws the rows; flinging or touch
		// scrolling switches it off.
		case OnScrollListener.SCROLL_STATE_IDLE:
			adapter.setLoadImages(true);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.setLoadImages(false);
			break;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The local reload comes before any network fetch, so stored sessions appear at once and
		// flags changed in opened screens show up on return.
		loadSessions();
		if (!initialized || mCorePlatform.hasPaymentPermission(mContext)) {
			initialized = true;
			fetchSessions();
		}

	}
}
