/*
 * Runs one chat conversation: a background timer posts a poll to the handler every 3 seconds,
 * fetchMessages asks the server for messages, and FetchCallback saves them through ChatDbManager
 * before rebuilding the on-screen list. The list the adapter draws, messages, is rebuilt from
 * historyMessages (older rows from the database or the server) plus the session's stored messages.
 * Sending builds a local Message, posts it through NetworkDispatcher, and SendCallback moves it
 * through send states 2, 1 and 0, persisting and appending it each time. When no session was
 * passed in, polls and the first send look one up or create one by toUserId, and the result
 * replaces the session field.
 */
package com.evdavan.sdk.ui.message;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.db.ChatDbManager;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.theme.BigBitmapFragment;
import com.evdavan.sdk.ui.view.ChatListView;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.pay.ui.view.ResizeLayout;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Receives size changes of the base view, registered in onInitView; onResize turns them into
 * handler messages that set the list height.
 */
public class MessageListFragment extends BaseFragment implements
	ResizeLayout.OnResizeListener {

    private static final String TAG = MessageListFragment.class.getSimpleName();

    @ViewMapping(str_ID = "lib_message_listview", type = "id")
    private ChatListView listView;

    private MessageListAdapter adapter;
    @ViewMapping(str_ID = "lib_reply_edit", type = "id")
    private EditTextWithClearButton replyEdit;
    @ViewMapping(str_ID = "lib_message_send", type = "id")
    private Button sendButton;
    private Session session;
    @ViewMapping(str_ID = "lib_no_content_layout", type = "id")
    private View emptyLayout;
    /**
     * Id of the newest fetched message written by someone other than the account; onDestroy stores
     * it per session only when it is above 0.
     */
    private long lastReadId;
    /**
     * Older messages, oldest first; loadMore prepends pages from the database and polls append new
     * server rows, and messages is rebuilt from it.
     */
    private List<Message> historyMessages = new ArrayList<Message>();
    /**
     * The same list object is handed to the adapter in onInitData, so changes here show after
     * notifyDataSetChanged or setAdapter.
     */
    private List<Message> messages = new ArrayList<Message>();
    /**
     * Cleared the first time loadMore finds no older rows, and nothing in this class sets it back
     * to true.
     */
    private boolean hasMore = true;
    /**
     * 0 means a Session came in the arguments; any other value means toUserId and toUserName came
     * instead, and every poll looks the session up first.
     */
    private int comeFrom = 0;
    private String toUserId;
    private String toUserName;
    /**
     * Only the first poll passes true, which makes fetchMessages set a URL on the request builder
     * from a resource string.
     */
    private boolean firstRefresh = true;
    /**
     * Runs the polling schedule started in onInitRequest; shutdownNow in onDestroy stops it.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);
    /**
     * Set by the adapter's onScroll; a poll that adds messages scrolls to the end only while this
     * is true, so reading older rows is not interrupted.
     */
    private boolean atBottom = false;

    /**
     * The id is the negated current time, so a local message is negative until applySessionData
     * copies in the server id; at time 5000 the id is -5000. Send state -1 falls into the default
     * case of SelfMessageItemView, so no status icon shows yet.
     */
    private Message buildMessage(Account account) {
	Message message = new Message();
	if (session != null) {
	    message.setSessionId(session.getSessionId());
	}
	message.setMessageId(0 - System.currentTimeMillis());
	message.setAuthorNickname(account.getNick());
	message.setAuthorId(account.getUserId());
	message.setAuthorHead(account.getAvatar());
	message.setSendState(-1);
	message.setCreateTime(System.currentTimeMillis());
	return message;
    }

    /**
     * A session name wins over toUserName; with neither, the title is left unchanged.
     */
    private void updateTitle() {
	if (session != null) {
	    mTitleLayout.setTitle(session.getToUserName());
	} else if (!TextUtils.isEmpty(toUserName)) {
	    mTitleLayout.setTitle(toUserName);
	}
    }

    /**
     * State 2 is sending, 1 failed and 0 sent, going by SendCallback and SelfMessageItemView. Rows
     * are written only when a session exists: the message is saved for 1 and 0 but not 2, and only
     * 0 makes it the session's last message. Without a session nothing is saved, but the message
     * is still shown.
     */
    private void updateMessageStatus(int state, Message message) {
	message.setSendState(state);
	if (session != null) {
	    ChatDbManager.getInstance(mContext).saveSession(
		 mCorePlatform.getAccount(mContext),
		session);
	    if (state == 1 || state == 0) {
		ChatDbManager.getInstance(mContext).saveMessage(
			mCorePlatform.getAccount(mContext),
		 message);
	    }
	    if (state == 0) {
		session.setLastMessage(message);
		ChatDbManager.getInstance(mContext).saveLastMessage(
			mCorePlatform.getAccount(mContext),
			session,
		 message);
	    }
	}
	appendMessage(message);
    }

    /**
     * The session field is read when the request executes, not when it is queued; with none,
     * sendSessionMessage goes to toUserId and its result carries the new session.
     */
    private void sendToServer(final Account account,
		 final Message message) {
	ExecutableRequest request = new ExecutableRequest.Builder().setResultCallback(new SendCallback(message)).setNetworkCallback(
		new NetworkDispatcher.NetworkCallback() {

		    @Override
		    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
			ApiClient apiClient = new ApiClient(mContext);
			if (session == null) {
			    return apiClient.sendSessionMessage(account,
				    toUserId, message.getText());
			} else {
			    return apiClient.sendMessage(account,
				    session.getSessionId(), message.getText());
			}
		    }
		}).build();
	NetworkDispatcher.getInstance().startRequest(mContext, request);
    }

    /**
     * Only failed messages (state 1) can be deleted; a long click on any other is ignored. After
     * the confirmation, finishLoad(false, 0) updates the empty view without moving the selection.
     */
    private void confirmDelete(final Message message) {
	if (message != null && message.getSendState() == 1) {
	    showConfirmDialog(getResString("MessageDetailFragment_1"), new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    messages.remove(message);
		    ChatDbManager.getInstance(mContext).deleteMessage(
			    mCorePlatform.getAccount(mContext),
			    message);
		    finishLoad(false, 0);
		    adapter.notifyDataSetChanged();
		}
	    });
	}
    }

    /**
     * Maps each dispatcher event to a send state for one message; onStopLoading also marks the
     * message failed, just like the three error callbacks.
     */
    private class SendCallback extends NetworkDispatcher.DefaultListener {

	private Message message;

	private SendCallback(Message message) {
	    this.message = message;
	}

	@Override
	public void onFail(StandardBaseResult result) {
	    super.onFail(result);
	    updateMessageStatus(1, message);
	}

	@Override
	public void onNetworkError() {
	    super.onNetworkError();
	    updateMessageStatus(1, message);
	}

	@Override
	public void onNoNetwork() {
	    super.onNoNetwork();
	    updateMessageStatus(1, message);
	}

	@Override
	public void onStart() {
	    super.onStart();
	    updateMessageStatus(2, message);
	}

	@Override
	public void onStopLoading() {
	    super.onStopLoading();
	    updateMessageStatus(1, message);
	}

	@Override
	public void onSuccess(StandardBaseResult result) {
	    super.onSuccess(result);
	    ToastUtils.show(mContext,
		    getResString("MessageDetailFragment_4"));
	    // applySessionData must come first so the session field is set and the message carries
	    // server ids before it is persisted as sent.
	    applySessionData(result, message);
	    updateMessageStatus(0, message);
	}
    }

    /**
     * When there was no session the result is a Session whose last message is the one just sent,
     * otherwise it is the Message itself. A copy still stored under the negative local id, for
     * example from an earlier failed try, is deleted before the id is replaced. The fields are
     * then copied onto the same Message object already in messages, so the list row updates in
     * place.
     */
    private void applySessionData(StandardBaseResult result, Message message) {

	Session session = this.session;
	// without a session the server returns the new session, otherwise the sent message
	Object returnObj = result.getResult();
	Message apiMessage;
	if (session == null) {
	    this.session = (Session) returnObj;
	    session = this.session;
	    apiMessage = session.getLastMessage();
	} else {
	    apiMessage = (Message) returnObj;
	}
	if (apiMessage != null) {
	    if (message.getMessageId() < 0) {
		ChatDbManager.getInstance(mContext).deleteMessage(
			mCorePlatform.getAccount(mContext),
			message);
	    }
	    message.setMessageId(apiMessage.getMessageId());
	    message.setSessionId(session.getSessionId());
	    message.setMessageText(apiMessage.getText());
	    message.setCreateTime(apiMessage.getCreateTime());
	    message.setMessageType(apiMessage.getMessageType());
	}
    }

    /**
     * With no account, nothing is requested and that poll is skipped.
     */
    private void fetchMessages(boolean showLoading) {
	final Account account = mCorePlatform.getAccount(mContext);
	if (account == null)
	    return;
	ExecutableRequest.Builder builder = new ExecutableRequest.Builder();
	if (showLoading) {
	    builder.setUrl(getResString("MessageDetailFragment_3"));
	}
	ExecutableRequest request = builder.setResultCallback(new FetchCallback(account)).setNetworkCallback(
		new NetworkDispatcher.NetworkCallback() {

		    @Override
		    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
			ApiClient apiClient = new ApiClient(mContext);
			// The session is looked up on every poll in this mode; a nonzero code is returned as
			// it stands, so FetchCallback sees the failure.
			if (comeFrom != 0) {
			    StandardBaseResult<Session> sessionResult = apiClient.getSession(
				    account,
				    toUserId);
			    if (sessionResult.getCode() != 0) {
				return sessionResult;
			    } else {
				session = sessionResult.getResult();
			    }
			}
			boolean hasMessages = ChatDbManager.getInstance(
				mContext).hasMessages(account, session);
			int pageSize;
			// A session with no stored messages gets one page of 300, otherwise 20.
			if (!hasMessages) {
			    pageSize = 300;
			} else {
			    pageSize = 20;
			}
			return apiClient.getMessages(account, 0, session.getSessionId(),
				pageSize);
		    }
		}).build();
	NetworkDispatcher.getInstance().startRequest(mContext, request);
    }

    private class FetchCallback extends NetworkDispatcher.DefaultListener {

	private Account account;

	private FetchCallback(Account account) {
	    this.account = account;
	}

	/**
	 * Every code except 11101 shows an error; 11101 leaves the choice to the default listener.
	 */
	@Override
	public boolean isShowError(StandardBaseResult result) {
	    if (result.getCode() != 11101) {
		return true;
	    }
	    return super.isShowError(result);
	}

	@Override
	public void onFail(StandardBaseResult result) {
	    // Unlike the other callbacks this does not call super; 11101 just ends loading and jumps
	    // to the last row.
	    if (result.getCode() == 11101) {
		finishLoad(true, 0);
	    } else {
		exitOrRefresh();
	    }
	}

	@Override
	public void onNetworkError() {
	    super.onNetworkError();
	    exitOrRefresh();
	}

	@Override
	public void onNoNetwork() {
	    super.onNoNetwork();
	    exitOrRefresh();
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // finishLoad later runs updateEmptyView, which shows the empty layout again when nothing
	    // was loaded.
	    emptyLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStopLoading() {
	    super.onStopLoading();
	    exitOrRefresh();
	}

	@Override
	public void onSuccess(StandardBaseResult result) {
	    super.onSuccess(result);
	    // Saved on every success because the network callback may have just set the session.
	    ChatDbManager.getInstance(mContext).saveSession(
		    account,
		    session);
	    // Skips all work when every fetched message is already listed, which relies on Message
	    // equality. Saving runs on a serial background task, so overlapping polls do not
	    // interleave; filtering runs on the main thread.
	    if (result.getResult() != null && !messages.containsAll((List<?>) result.getResult())) {
		new BackgroundTask<Void, Void, List<Message>>() {

		    @Override
		    protected List<Message> doInBackground2(Void... voids) {
			saveMessages(account, result);
			return (List<Message>) result.getResult();
		    }

		    @Override
		    protected void onPostExecute(List<Message> result) {
			super.onPostExecute(result);
			// The server page may overlap rows already shown, so only messages not in messages are
			// added to history, by Message equality.
			List<Message> newMessages = new ArrayList<Message>();
			for (Message message : result) {
			    if (!messages.contains(message)) {
				newMessages.add(message);
			    }
			}
			historyMessages.addAll(newMessages);
			boolean slide = atBottom;
			refreshMessageList(false, slide, true, 0);
			// After the new rows are shown the session's new-message flag is cleared in the
			// database.
			if (session.isHasNewMessage()) {
			    ChatDbManager.getInstance(mContext).setSessionHasNewMessage(
				    mCorePlatform.getAccount(mContext),
				    session,
				    false);
			}
		    }
		}.executeSerial();
	    }
	}

	/**
	 * The lock is this FetchCallback, and each poll builds a new one, so the serial task is what
	 * keeps saves from overlapping. An empty or null page changes neither the database nor
	 * lastReadId.
	 */
	private synchronized void saveMessages(final Account account,
		 StandardBaseResult result) {
	    List<Message> arrayList = (List<Message>) result.getResult();
	if (arrayList != null && !arrayList.isEmpty()) {
	    ChatDbManager.getInstance(mContext).saveMessages(account,
		    arrayList);
	    lastReadId = findLatestOtherId(account, arrayList);
	}
    }

	/**
	 * Scans from the end and returns the first id whose author differs from the account; for
	 * authors [other id 5, own id 6] it returns 5, and 0 when the page is empty or entirely the
	 * account's own.
	 */
	private long findLatestOtherId(final Account account,
		List<Message> arrayList) {
	    for (int i = arrayList.size() - 1; i >= 0; i--) {
		Message message = arrayList.get(i);
	    if (message.getAuthorId() != account.getUserId()) {
		return message.getMessageId();
	    }
	}
	return 0;
    }

	/**
	 * With no session there is nothing to show, so the screen leaves after 500 ms; otherwise
	 * loading just ends.
	 */
	private void exitOrRefresh() {
	    if (session == null) {
		handler.postDelayed(new Runnable() {

		    @Override
		    public void run() {
			goBack();
		    }
		}, 500);
	} else {
	    finishLoad(true, 0);
	}
    }
    }

    /**
     * When select is true, pos is overwritten with messages.size() so the list jumps to the end;
     * otherwise pos is kept, and 0 leaves the selection where it is.
     */
    private void finishLoad(boolean select, int pos) {
	listView.setHasMore(hasMore);
	if (select) {
	    listView.onRefreshComplete();
	    pos = messages.size();
	    listView.setSelection(pos);
	} else {
	    listView.onGetMoreComplete();
	    if (pos != 0) {
		listView.setSelection(pos);
	    }
	}
	updateEmptyView();
    }

    /**
     * Needs both an account and a session, otherwise nothing changes. fromDb reloads history by
     * passing 0 to getMessages, as loadMore does when history is empty; messages is then history
     * followed by the session's stored messages.
     */
    private void refreshMessageList(boolean fromDb, boolean scrollToPos,
	    boolean selectLast,
	    int pos) {
	final Account account = mCorePlatform.getAccount(mContext);
	if (account == null)
	    return;
	if (session == null)
	    return;
	messages.clear();
	if (fromDb) {
	    bindSession();
	    historyMessages.clear();
	    List<Message> messages2 = ChatDbManager.getInstance(mContext).getMessages(account, session, 0);
	    if (messages2 != null) {
		historyMessages.addAll(messages2);
	    }
	}
	messages.addAll(historyMessages);
	List<Message> sessionMessages = ChatDbManager.getInstance(
		mContext).getSessionMessages(account, session);
	if (sessionMessages != null) {
	    messages.addAll(sessionMessages);
	}
	adapter.notifyDataSetChanged();
	if (scrollToPos) {
	    finishLoad(selectLast, pos);
	}
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
	// A width-only or height-only change is read as the view being squeezed or released: a shrink
	// from 1800 to 1000 sends what 0 with arg1 800, and any growth sends what 1 with 0. If neither
	// side changed, both branches send what 1.
	if (w == oldw) {
	    android.os.Message msg = new android.os.Message();
	    if (h < oldh) {
		msg.what = 0;
		msg.arg1 = oldh - h;
	    } else {
		msg.what = 1;
		msg.arg1 = 0;
	    }
	    handler.sendMessage(msg);
	}
	if (h == oldh) {
	    android.os.Message msg = new android.os.Message();
	    if (w < oldw) {
		msg.what = 0;
		msg.arg1 = oldw - w;
	    } else {
		msg.what = 1;
		msg.arg1 = 0;
	    }
	    handler.sendMessage(msg);
	}
    }

    /**
     * Sets the list height to the screen height minus arg1; case 0 also scrolls to the last row so
     * the newest message stays in view. exitOrRefresh posts its delayed goBack here too.
     */
    private Handler handler = new Handler() {

	@Override
	public void handleMessage(android.os.Message msg) {
	    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
	    switch (msg.what) {
	    case 0:
		layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels
		    - msg.arg1;
		listView.setLayoutParams(layoutParams);
		listView.setSelection(messages.size());
		break;

	    case 1:
		layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels
		    - msg.arg1;
		listView.setLayoutParams(layoutParams);
		break;
	    }
	}
    };

    private void initViews() {
	replyEdit.setHint(getResString("lib_reply_subject"));
	// Pull-to-refresh is off; only more, at the top of the list, loads older rows from the
	// database.
	listView.setRefreshEnable(false);
	adapter.setListener(new MessageListAdapter.MessageActionListener() {

	    @Override
	    public void onRetry(Message message) {
		maybeAutoDownload(message);
	    }

	    @Override
	    public void onLongClick(Message message) {
		confirmDelete(message);
	    }

	    @Override
	    public void onClick(Message message) {
		if (message != null) {
		    Bundle params = new Bundle();
		    params.putParcelable("imageMessage", message);
		    switchFragment(BigBitmapFragment.class, params);
		}
	    }
	});
	listView.setAdapter(adapter);
	// The adapter is also the scroll listener, which is what keeps atBottom current.
	listView.setOnScrollListener(adapter);
	listView.setTipsText(getResString("lib_evdavan_refresh_tips"));
	listView.setHasMore(hasMore);
	listView.setSelection(messages.size());
	listView.setOnRefreshListener(new ChatListView.RefreshListener() {

	    @Override
	    public void onRefresh() {
	    }

	    @Override
	    public void more() {
		loadMore();
	    }

	});
	listView.setScrollListener(new ChatListView.IScrollListener() {

	    @Override
	    public void onScroll() {
		hiddenInputKeyboard();
	    }
	});

	sendButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		sendTextMessage();
	    }
	});

	restoreDraft();

	updateEmptyView();
    }

    /**
     * Resends only failed messages while the network is up, and only type 0; the same Message
     * object is sent again, so its state changes apply to the existing row.
     */
    private void maybeAutoDownload(Message message) {
	if (message == null) {
	    return;
	}
	if (message.getSendState() == 1
		&& NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
	    Account account = mCorePlatform.getAccount(mContext);
	    if (account != null) {
		if (message.getMessageType() == 0) {
		    sendToServer(account, message);
		}
	    }
	}
    }

    /**
     * The text is trimmed first; empty text or more than 1000 characters only shows a toast, and
     * the field is cleared only when an account exists.
     */
    private void sendTextMessage() {
	final Account account = mCorePlatform.getAccount(mContext);
	String content = replyEdit.getText().toString().trim();
	if (TextUtils.isEmpty(content)) {
	    ToastUtils.show(mContext,
		    getResString("MessageDetailFragment_2"));
	    return;
	}
	if (content.length() > 1000) {
	    ToastUtils.show(mContext, getResString("MessageDetailFragment_length_limit"));
	    return;
	}
	if (account != null) {
	    replyEdit.setText("");
	    Message message = buildMessage(account);
	    message.setMessageText(content);
	    sendToServer(mCorePlatform.getAccount(mContext), message);
	}
    }

    /**
     * The contains check stops repeated state updates of the same object from adding it twice.
     * Setting the adapter again redraws every row, and the title is refreshed because a send may
     * have just created the session.
     */
    private void appendMessage(Message message) {
	if (!messages.contains(message)) {
	    messages.add(message);
	}
	bindSession();
	listView.setAdapter(adapter);
	listView.setSelection(messages.size());
	updateEmptyView();
	updateTitle();
    }

    private void loadMore() {
	/** 加载更多从本地数据库取数据 */
	long mid = 0;
	if (!historyMessages.isEmpty()) {
	    mid = historyMessages.get(0).getMessageId();
	}
	List<Message> messages2 = ChatDbManager.getInstance(mContext).getMessages(
		mCorePlatform.getAccount(mContext),
		session,
		mid);
	if (messages2 != null && !messages2.isEmpty()) {
	    // Selecting the last of the prepended rows keeps the view near where the user was: 20
	    // older rows give pos 19.
	    int pos = messages2.size() - 1;
	    historyMessages.addAll(0, messages2);
	    refreshMessageList(false, true, false, pos);
	} else {
	    // The toast shows only once, because hasMore stays false afterwards.
	    if (hasMore) {
		hasMore = false;
		ToastUtils.show(mContext,
			getResString("MessageDetailFragment_no_more_message"));
		finishLoad(false, 0);
	    }
	}
    }

    /**
     * Drafts are keyed by session id, so without a session nothing is restored.
     */
    private void restoreDraft() {
	if (session != null) {
	    String savedHint = AppPreferences.getInstance().getMessageStore().getDraft(mContext,
		    session.getSessionId());
	    if (!TextUtils.isEmpty(savedHint)) {
		replyEdit.setText(savedHint);
	    }
	}
    }

    private void bindSession() {
	if (session != null) {
	    adapter.setSession(session);
	}
    }

    private void updateEmptyView() {
	emptyLayout.setVisibility(messages != null && !messages.isEmpty() ? View.INVISIBLE
		: View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
	String content = replyEdit.getText().toString().trim();
	// The trimmed text is stored even when empty, which replaces any earlier draft for the
	// session.
	if (session != null) {
	    AppPreferences.getInstance().getMessageStore().saveDraft(mContext, session.getSessionId(),
		    content);
	}
	goBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	// Drops pending resize messages and any delayed goBack from exitOrRefresh.
	handler.removeCallbacks(null);
	handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Saved only when a message from someone else was fetched, because lastReadId stays 0
	// otherwise.
	if (session != null && lastReadId > 0) {
	    AppPreferences.getInstance().getMessageStore().saveCurrentId(mContext,
		    session.getSessionId(), lastReadId);
	}
	executor.shutdownNow();
    }

    @Override
    protected void onInitData() {
	if (getArguments() != null) {
	    comeFrom = getArguments().getInt("comeFrom");
	    if (comeFrom == 0) {
		session = getArguments().getParcelable("session");
	    } else {
		toUserId = getArguments().getString("toUserId");
		toUserName = getArguments().getString("toUserName");
	    }
	}
	setIsSameLayoutBetweenLandAndPort(false);
	adapter = new MessageListAdapter(mContext, messages) {

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem,
		    int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// True when the last visible index reaches the last item or the one before it: first 10,
		// visible 9, total 20 gives 19 >= 19.
		atBottom = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	    }
	};
    }

    @Override
    public void onResume() {
	super.onResume();
    }

    @Override
    public void onPause() {
	super.onPause();
    }

    @Override
    protected void onInitRequest() {
	super.onInitRequest();
	// The pool thread only posts to the handler, so fetchMessages and firstRefresh are used on the
	// handler's thread; the first poll comes after 10 ms, then one every 3000 ms.
	executor.scheduleAtFixedRate(new Runnable() {

	    @Override
	    public void run() {
		handler.post(new Runnable() {

		    @Override
		    public void run() {
			fetchMessages(firstRefresh);
			if (firstRefresh) {
			    firstRefresh = false;
			}
		    }
		});
	    }
	}, 10, 3000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected View onInitView(View contentView) {
	mFragmentBaseView.setOnResizeListener(this);

	// The passed view is replaced by a newly inflated layout, and injection must come before
	// initViews, which uses the injected fields.
	contentView = mActivity.getLayoutInflater().inflate(
		getResLayoutId("lib_fragment_message_list_no_voice"),
		null);
	ViewInjector.injectViews(this, contentView);

	initViews();

	return contentView;
    }

    @Override
    protected void onInitTitle(boolean landscape) {
	// Passes true whatever orientation was given.
	super.onInitTitle(true);

	mTitleLayout.setReturnListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		onBackPressed();
	    }
	});

	updateTitle();
    }
}
