/*
 * Runs one chat conversation screen: it shows a message list, polls the server every three seconds
 * for history, stores what arrives in the local chat database and rebuilds the shown list from
 * memory plus database rows. Text and image messages are first added as local placeholders with
 * negative ids, then sent through NetworkDispatcher; SendMessageCallback moves each one through
 * the sending, sent or failed states and swaps in the server's id and session. Shared state sits
 * in fields read on the main thread: `session` may start null and is filled in by a poll or the
 * first send, `messages` backs the adapter, and `sending` pauses polling. onInitData must build
 * the adapter before onInitView wires listeners, and onInitRequest starts the polling that
 * onDestroy stops.
 */
package com.evdavan.sdk.ui.message;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.GalleryItem;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.db.ChatDbManager;
import com.evdavan.sdk.imagecache.ImageCacheManager;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.ImageLoader;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.theme.BigBitmapFragment;
import com.evdavan.sdk.ui.theme.PhotoSelector;
import com.evdavan.sdk.ui.view.ChatListView;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.pay.ui.view.ResizeLayout;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Also resizes the message list when the base layout changes size, so the list shrinks to fit
 * above the soft keyboard.
 */
public class ChatFragment extends BaseFragment implements ResizeLayout.OnResizeListener {
    private static final String TAG = ChatFragment.class.getSimpleName();

    /**
     * These view fields stay null until ViewInjector fills them in onInitView by resource id name.
     */
    @ViewMapping(str_ID = "lib_message_listview", type = "id")
    private ChatListView messageListView;

    @ViewMapping(str_ID = "lib_no_content_layout", type = "id")
    private View emptyView;

    @ViewMapping(str_ID = "lib_message_send", type = "id")
    private Button sendButton;

    @ViewMapping(str_ID = "lib_reply_edit", type = "id")
    private EditTextWithClearButton replyEdit;

    /**
     * Built in onInitData around the `messages` list itself, so changing that list and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private MessageListAdapter adapter;

    /**
     * Null when the screen opens with a target user (comeFrom != 0) until getSession in a poll or
     * a session-creating send result supplies one; many methods skip work while it is null.
     */
    private Session session;

    /**
     * Messages confirmed as sent or loaded, oldest first; loadOlderMessages inserts older pages at
     * the front and refreshMessageList copies it into `messages`.
     */
    private List<Message> historyMessages = new ArrayList<>();
    /**
     * The list the adapter shows; refreshMessageList rebuilds it and appendMessage adds pending or
     * finished sends to it.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Cleared the first time the database returns no older page; nothing in this class sets it
     * back to true.
     */
    private boolean hasMore = true;

    private String toUserId;
    private String toUserName;
    /**
     * 0 means the arguments carry a Session; any other value means they carry toUserId and
     * toUserName instead.
     */
    private int comeFrom = 0;

    /**
     * True only for the first poll, which is the only one that asks for the loading text.
     */
    private boolean firstLoad = true;
    private boolean atBottom = false;
    /**
     * Holds a message id, not a time: the id of the last message by another author in the newest
     * saved page, written under the session id on destroy.
     */
    private long lastIncomingTime;

    private ArrayList<GalleryItem> selectedPhotos;

    /**
     * Runs only the polling task; each tick posts work to the main-thread handler, and onDestroy
     * shuts it down.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(2);
    /**
     * True while a message is in state 2; the polling task returns early while it is set so a poll
     * does not rebuild the list mid-send.
     */
    private boolean sending = false;

    /**
     * Builds an unsent message for the current account. The negative id comes from the clock, e.g.
     * 5000 ms gives id -5000, which keeps it apart from server ids and lets applySendResult spot a
     * local row.
     */
    private Message createMessage(Account account) {
        Message message = new Message();
        if (session != null) {
            message.setSessionId(session.getSessionId());
        }
        message.setMessageId(-System.currentTimeMillis());
        message.setAuthorNickname(account.getNick());
        message.setAuthorId(account.getUserId());
        message.setAuthorHead(account.getAvatar());
        // -1 is none of the states 0, 1 or 2; SendMessageCallback.onStart sets 2 once the request
        // begins.
        message.setSendState(-1);
        message.setCreateTime(System.currentTimeMillis());
        return message;
    }

    // state: 0 sent, 1 failed, 2 sending
    private void setMessageStatus(int state, Message message) {
        message.setSendState(state);
        if (session != null) {
            ChatDbManager.getInstance(mContext).saveSession(mCorePlatform.getAccount(mContext),
                    session);
            if (state == 0 || state == 1) {
                ChatDbManager.getInstance(mContext).saveMessage(mCorePlatform.getAccount(mContext),
                        message);
            }
            if (state == 0) {
                historyMessages.add(message);
                session.setLastMessage(message);
                ChatDbManager.getInstance(mContext).saveLastMessage(mCorePlatform.getAccount(mContext),
                        session, message);
            }
        }
        // Runs even without a session so the placeholder appears before the first send creates
        // one; appendMessage adds it only once, so later state changes redraw the same row.
        appendMessage(message);
        if (state == 2) {
            sending = true;
        } else {
            sending = false;
        }
    }

    /**
     * Sends an image message on the dispatcher, resetting its progress to 0 first. With no session
     * it uses the user-targeted call that also gets the message; with a session it uses the
     * session call with the fixed arguments 0 and 2.
     */
    private void uploadImage(final Account account, final Message message) {
        message.setExtraFlag(0);
        ExecutableRequest request = new ExecutableRequest.Builder()
                .setResultCallback(new SendMessageCallback(message))
                .setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                    @Override
                    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                        ApiClient client = new ApiClient(mContext);
                        client.setListener(new ImageLoader.SaveResultListener() {
                            @Override
                            public void onResult(int progress) {
                                Logger.logDebug(TAG, "progress:" + progress);
                                // Upload progress is kept on the message itself, and the adapter
                                // is told to redraw the rows.
                                message.setExtraFlag(progress);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        if (session == null) {
                            return client.sendSessionVoice(account, toUserId, message.getText(),
                                    message);
                        } else {
                            return client.sendVoiceMessage(account, session.getSessionId(),
                                    message.getText(), 0, 2);
                        }
                    }
                }).build();
        NetworkDispatcher.getInstance().startRequest(mContext, request);
    }

    /**
     * Only failed messages (state 1) can be deleted, after a confirm dialog. They are removed from
     * `messages` and the database but not from historyMessages, which never holds failed messages
     * because setMessageStatus adds only state 0 there.
     */
    private void confirmDelete(final Message message) {
        if (message == null) {
            return;
        }
        if (message.getSendState() == 1) {
            showConfirmDialog(getResString("MessageDetailFragment_1"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messages.remove(message);
                            ChatDbManager.getInstance(mContext).deleteMessage(
                                    mCorePlatform.getAccount(mContext), message);
                            // Ends any pending get-more action and updates the empty view in case
                            // the last row was removed.
                            finishLoading(false, 0);
                            adapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Moves one message through its states: onStart sets 2, onSuccess sets 0 after merging the
     * server copy, and every failure path, including onStopLoading, sets 1. Both sendMessage and
     * uploadImage use it, so retries reuse the same message object.
     */
    private class SendMessageCallback extends NetworkDispatcher.DefaultListener {

        private Message message;

        private SendMessageCallback(Message message) {
            this.message = message;
        }

        @Override
        public void onStart() {
            super.onStart();
            setMessageStatus(2, message);
        }

        @Override
        public void onSuccess(StandardBaseResult result) {
            super.onSuccess(result);
            ToastUtils.show(mContext, getResString("MessageDetailFragment_4"));

            // The cached large-image path is keyed by the local id plus "true", so it must be read
            // before applySendResult swaps in the server id; the file at the message's text path
            // is deleted, and the original is then cached again under the updated message.
            String originalPath = null;
            if (message.getMessageType() == 2) {
                originalPath = ImageCacheManager.getInstance(mContext)
                        .getCache(ImageCacheManager.CacheType.TYPE_LARGE_IMAGE)
                        .getFilePath("image", String.valueOf(message.getMessageId()) + "true");
                ImageLoader.getInstance(mContext).deleteFile(message.getText());
            }

            applySendResult(result, message);

            if (message.getMessageType() == 2) {
                ImageLoader.getInstance(mContext).cacheImageFile(originalPath, message);
            }
            // Set last so the row saved to the database already has the server id, session and
            // time.
            setMessageStatus(0, message);
        }

        @Override
        public void onFail(StandardBaseResult result) {
            super.onFail(result);
            setMessageStatus(1, message);
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            setMessageStatus(1, message);
        }

        @Override
        public void onNoNetwork() {
            super.onNoNetwork();
            setMessageStatus(1, message);
        }

        @Override
        public void onStopLoading() {
            super.onStopLoading();
            setMessageStatus(1, message);
        }
    }

    /**
     * Merges the server's answer into the local message in place. With no session yet, or when the
     * result is a Session, that session is adopted and its last message is taken as the server
     * copy; otherwise the result is the sent Message. A row saved under a negative id by an
     * earlier failed try is deleted first, and then id, session, text, time and type are copied
     * over.
     */
    private void applySendResult(StandardBaseResult result, Message message) {
        Message preMessage;
        if (session == null || result.getResult() instanceof Session) {
            session = (Session) result.getResult();
            preMessage = session.getLastMessage();
        } else {
            preMessage = (Message) result.getResult();
        }
        if (preMessage != null) {
            if (message.getMessageId() < 0) {
                ChatDbManager.getInstance(mContext).deleteMessage(mCorePlatform.getAccount(mContext),
                        message);
            }
            message.setMessageId(preMessage.getMessageId());
            message.setSessionId(session.getSessionId());
            message.setMessageText(preMessage.getText());
            message.setCreateTime(preMessage.getCreateTime());
            message.setMessageType(preMessage.getMessageType());
        }
    }

    /**
     * Wraps the picked image in an unsent type-2 message and opens BigBitmapFragment with its
     * path; the upload starts only when that fragment hands the message back through
     * onFragmentResult.
     */
    private void openImagePreview(String bitmapPath) {
        Account account = mCorePlatform.getAccount(mContext);
        Message message = createMessage(account);
        message.setMessageType(2);

        Bundle bundle = new Bundle();
        bundle.putString("BITMAP_PATH", bitmapPath);
        bundle.putParcelable("imageMessage", message);
        switchFragment(BigBitmapFragment.class, bundle);
    }

    /**
     * Runs one poll. It does nothing without an account, and only when showLoading is set does the
     * builder get the resource string MessageDetailFragment_3.
     */
    private void loadMessages(final boolean showLoading) {
        final Account account = mCorePlatform.getAccount(mContext);
        if (account == null) {
            return;
        }
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder();
        if (showLoading) {
            builder.setUrl(getResString("MessageDetailFragment_3"));
        }
        ExecutableRequest request = builder
                .setResultCallback(new HistoryLoadCallback(account))
                .setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                    @Override
                    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                        ApiClient client = new ApiClient(mContext);
                        // For a chat opened by user id, the session is fetched again on every
                        // poll; a non-zero code is returned as is so HistoryLoadCallback.onFail
                        // handles it.
                        if (comeFrom != 0) {
                            // 更新session
                            StandardBaseResult<Session> result = client.getSession(
                                    account, toUserId);
                            if (result.getCode() != 0) {
                                return result;
                            } else {
                                session = result.getResult();
                            }
                        }
                        if (!ChatDbManager.getInstance(mContext).hasMessages(
                                account, session)) {
                            // 本地没有保存消息, 需要更多的历史消息
                            return client.getMessages(account, 0,
                                    session.getSessionId(), 300);
                        } else {
                            // 本地保存有历史消息
                            return client.getMessages(account, 0,
                                    session.getSessionId(), 50);
                        }
                    }
                }).build();
        NetworkDispatcher.getInstance().startRequest(mContext, request, false);
    }

    /**
     * Handles poll results: on success it stores the page and shows only messages not already on
     * screen; on failure it either closes the screen or just ends loading.
     */
    private class HistoryLoadCallback extends NetworkDispatcher.DefaultListener {

        private Account account;

        private HistoryLoadCallback(Account account) {
            this.account = account;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(final StandardBaseResult result) {
            super.onSuccess(result);
            ChatDbManager.getInstance(mContext).saveSession(account, session);
            // A copy of the shown list is taken on the main thread so the background filter does
            // not read `messages` while the main thread rebuilds it.
            final List<Message> shownMessages = new ArrayList<>(messages);
            new BackgroundTask<Void, Void, List<Message>>() {
                @Override
                protected List<Message> doInBackground2(Void... params) {
                    saveHistory(account, result);
                    List<Message> messageList = (List<Message>) result.getResult();
                    List<Message> newMessages = new ArrayList<>();
                    if (messageList == null) {
                        return newMessages;
                    }
                    for (Message message : messageList) {
                        // Filtering relies on Message.contains/equals; a message already on
                        // screen, such as one just sent, is not added again.
                        if (!shownMessages.contains(message)) {
                            newMessages.add(message);
                        }
                    }
                    return newMessages;
                }

                @Override
                protected void onPostExecute(List<Message> newMessages) {
                    super.onPostExecute(newMessages);
                    historyMessages.addAll(newMessages);
                    if (atBottom) {
                        // 如果当前是在底部, 则接收到消息后滚动到最新内容
                        refreshMessageList(false, true, true, 0);
                    } else {
                        // 否则只刷新数据
                        refreshMessageList(false, false, true, 0);
                    }
                    // Once new messages are shown, the session's has-new-message flag is cleared
                    // in the database.
                    if (session.isHasNewMessage()) {
                        ChatDbManager.getInstance(mContext).setSessionHasNewMessage(
                                mCorePlatform.getAccount(mContext), session, false);
                    }
                    if (session.isHasNewMessage()) {
                        ChatDbManager.getInstance(mContext).setSessionHasNewMessage(
                                mCorePlatform.getAccount(mContext), session, false);
                    }
                }
            }.executeSerial();
        }

        @Override
        public void onFail(StandardBaseResult result) {
            // Code 11101 only ends loading with a scroll to the bottom; every other code is
            // handled like a network failure.
            if (result.getCode() == 11101) {
                finishLoading(true, 0);
            } else {
                handleFailure();
            }
        }

        @Override
        public boolean isShowError(StandardBaseResult result) {
            if (result.getCode() != 11101) {
                return true;
            } else {
                return super.isShowError(result);
            }
        }

        @Override
        public void onStopLoading() {
            super.onStopLoading();
            handleFailure();
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            handleFailure();
        }

        @Override
        public void onNoNetwork() {
            super.onNoNetwork();
            handleFailure();
        }

        /**
         * With no session, for a chat whose session was never found, the screen closes after 500
         * ms; otherwise loading just ends and the list scrolls to the bottom.
         */
        private void handleFailure() {
            if (session == null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goBack();
                    }
                }, 500);
            } else {
                finishLoading(true, 0);
            }
        }

        @SuppressWarnings("unchecked")
        private synchronized void saveHistory(Account account, StandardBaseResult result) {
            List<Message> messageList = (List<Message>) result.getResult();
            if (messageList == null || messageList.isEmpty()) {
                return;
            }
            ChatDbManager.getInstance(ChatFragment.this.mContext).saveMessages(account,
                    messageList);
            lastIncomingTime = findLastIncomingTime(account, messageList);
        }

        /**
         * Walks from the last element back and returns the id of the first message whose author is
         * not the current user, e.g. ids 7 (other) then 8 (self) give 7; if every message is the
         * user's own it returns 0.
         */
        private long findLastIncomingTime(Account account, List<Message> messages) {
            for (int i = messages.size() - 1; i >= 0; --i) {
                Message message = messages.get(i);
                if (message.getAuthorId() != account.getUserId()) {
                    // 根据消息ID来判断, 而不是消息时间
                    return message.getMessageId();
                }
            }
            return 0;
        }
    }

    /**
     * With toBottom it ends pull-refresh and selects position messages.size(), one past the last
     * row, so the list shows its end. Otherwise it ends get-more and selects position only when it
     * is non-zero, which keeps the view near the rows that were on top before a prepend.
     */
    private void finishLoading(boolean toBottom, int position) {
        messageListView.setHasMore(hasMore);
        if (toBottom) {
            messageListView.onRefreshComplete();
            messageListView.setSelection(messages.size());
        } else {
            messageListView.onGetMoreComplete();
            if (position != 0) {
                messageListView.setSelection(position);
            }
        }
        updateEmptyView();
    }

    /**
     * Does nothing without an account or session. It clears `messages` and rebuilds it from
     * historyMessages plus the database's session messages; when scrollToTop is set, it first
     * re-applies the session to the adapter and reloads history from the database with marker 0.
     * The keepSelection argument is passed to finishLoading as toBottom, e.g. (false, true, false,
     * 19) selects row 19.
     */
    private void refreshMessageList(boolean scrollToTop, boolean scrollBottom, boolean keepSelection, int index) {
        Account account = mCorePlatform.getAccount(mContext);
        if (account == null || session == null) {
            return;
        }

        messages.clear();
        if (scrollToTop) {
            refreshAdapter();
            historyMessages.clear();
            List<Message> savedMessages = ChatDbManager.getInstance(mContext).getMessages(
                    account, session, 0);
            if (savedMessages != null) {
                historyMessages.addAll(savedMessages);
            }
        }
        messages.addAll(historyMessages);

        List<Message> sessionMessages = ChatDbManager.getInstance(mContext).getSessionMessages(
                account, session);
        if (sessionMessages != null) {
            messages.addAll(sessionMessages);
        }
        adapter.notifyDataSetChanged();
        if (scrollBottom) {
            finishLoading(keepSelection, index);
        }
    }

    /**
     * Type-2 sessions show their subject and others the peer name; with no session the toUserName
     * argument is used, and an empty one leaves the title as it is.
     */
    private void updateTitle() {
        if (session != null) {
            if (session.getSessionType() == 2) {
                mTitleLayout.setTitle(session.getSubject());
            } else {
                mTitleLayout.setTitle(session.getToUserName());
            }
        } else {
            if (TextUtils.isEmpty(toUserName)) {
                return;
            }
            mTitleLayout.setTitle(toUserName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    /**
     * Sends a text message; with no session it uses the user-targeted call, whose result
     * applySendResult reads as a Session.
     */
    private void sendMessage(final Account account, final Message message) {
        ExecutableRequest request = new ExecutableRequest.Builder()
            .setResultCallback(new SendMessageCallback(message))
            .setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                @Override
                public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                    ApiClient client = new ApiClient(mContext);
                    if (session == null) {
                        return client.sendSessionMessage(account, toUserId, message.getText());
                    } else {
                        return client.sendMessage(account, session.getSessionId(),
                                message.getText());
                    }
                }
            }).build();

        NetworkDispatcher.getInstance().startRequest(mContext, request);
    }

    /**
     * Retries only failed messages and only when the network is available. Type 0 goes through
     * sendMessage and type 2 through uploadImage, and other types are ignored. Because the message
     * still has its negative id, a successful retry removes its old local row.
     */
    private void retrySend(Message message) {
        if (message == null) {
            return;
        }
        if (message.getSendState() == 1 && NetworkChecker
            .getInstance(mContext).isNetworkAvailable()) {
            Account account = mCorePlatform.getAccount(mContext);
            if (account != null) {
                if (message.getMessageType() == 0) {
                    sendMessage(account, message);
                } else if (message.getMessageType() == 2) {
                    uploadImage(account ,message);
                }
            }
        }
    }

    private void updateReplyHint() {
        replyEdit.setHint(getResString("lib_reply_subject"));
    }

    /**
     * Called on every send state change: it adds the message once, re-sets the adapter on the list
     * and jumps to the end, so each state change scrolls to the newest row.
     */
    private void appendMessage(Message message) {
        if (!messages.contains(message)) {
            messages.add(message);
        }
        refreshAdapter();
        messageListView.setAdapter(adapter);
        messageListView.setSelection(messages.size());
        updateEmptyView();
        updateTitle();
    }

    /**
     * Needs the adapter from onInitData and the injected views. Pull-to-refresh is off and "more"
     * pages older messages from the database only, while scrolling hides the keyboard and the send
     * button shows only while the input has text.
     */
    private void setupListeners() {
        messageListView.setRefreshEnable(false);
        adapter.setListener(new MessageListAdapter.MessageActionListener() {
            @Override public void onClick(Message message) {
                if (message != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("imageMessage", message);
                    switchFragment(BigBitmapFragment.class, bundle);
                }
            }

            @Override public void onLongClick(Message message) {
                confirmDelete(message);
            }

            @Override public void onRetry(Message message) {
                retrySend(message);
            }
        });
        messageListView.setAdapter(adapter);
        messageListView.setOnScrollListener(adapter);
        messageListView.setTipsText(getResString("lib_evdavan_refresh_tips"));
        messageListView.setHasMore(hasMore);
        messageListView.setSelection(messages.size());
        messageListView.setOnRefreshListener(new ChatListView.RefreshListener() {
            @Override public void more() {
                loadOlderMessages();
            }

            @Override public void onRefresh() {

            }
        });
        messageListView.setScrollListener(new ChatListView.IScrollListener() {
            @Override public void onScroll() {
                hiddenInputKeyboard();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sendText();
            }
        });
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before,
                                                int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }
        });
        // Runs after the TextWatcher is added, so a restored non-empty draft also makes the send
        // button visible.
        restoreDraft();
        updateEmptyView();
    }

    /**
     * Trims the input and rejects empty text or text over 1000 characters with a toast. Without an
     * account nothing is sent and the text stays; otherwise the input is cleared before the
     * placeholder is sent.
     */
    private void sendText() {
        Account account = mCorePlatform.getAccount(mContext);
        String message = replyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show(mContext, getResString("MessageDetailFragment_2"));
            return;
        }
        if (message.length() > 1000) {
            ToastUtils.show(
                mContext,
                getResString("MessageDetailFragment_length_limit"));
            return;
        }
        if (account != null) {
            replyEdit.setText("");
            Message messageToSend = createMessage(account);
            messageToSend.setMessageText(message);
            sendMessage(mCorePlatform.getAccount(mContext), messageToSend);
        }
    }

    /**
     * Uses the id of the oldest message in history as the marker (0 when history is empty) and
     * asks the database for the page before it. An empty page turns hasMore off once, with a
     * toast. Otherwise the page is put at the front, and index is its last row, e.g. 20 rows give
     * 19, so the view lands where the old top was.
     */
    private void loadOlderMessages() {
        long markerId = 0;
        if (!historyMessages.isEmpty()) {
            markerId = historyMessages.get(0).getMessageId();
        }
        List<Message> sessionMessages =
                ChatDbManager.getInstance(mContext).getMessages( mCorePlatform.getAccount(mContext),
                session, markerId);
        if (sessionMessages == null || sessionMessages.isEmpty()) {
            if (hasMore) {
                hasMore = false;
                ToastUtils.show(mContext, getResString("MessageDetailFragment_no_more_message"));
                finishLoading(false, 0);
            }
            return;
        }
        int index = sessionMessages.size() - 1;
        historyMessages.addAll(0, sessionMessages);
        refreshMessageList(false, true, false, index);
    }

    /**
     * Drafts are keyed by session id, so a chat without a session has none to restore;
     * onBackPressed saves them.
     */
    private void restoreDraft() {
        if (session != null) {
            String draft = AppPreferences.getInstance().getMessageStore()
                    .getDraft(mContext, session.getSessionId());
            if (!TextUtils.isEmpty(draft)) {
                replyEdit.setText(draft);
            }
        }
    }

    private void refreshAdapter() {
        if (session != null) {
            adapter.setSession(session);
        }
    }

    /**
     * INVISIBLE keeps the empty view's layout space while hiding it.
     */
    private void updateEmptyView() {
        if (messages == null || messages.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * selectedPhotos is the list PhotoSelector.getSelectedItems returned in onInitData; if it
     * holds any items, the last selected photo is opened for preview.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPhotoSelector.onActivityResult(requestCode, data);
        if (selectedPhotos.size() != 0) {
            openImagePreview(mPhotoSelector.getSelectedItems().get(
                selectedPhotos.size() - 1).getFilePath());
        }
    }

    /**
     * Saves the trimmed input as the draft even when empty, replacing any older draft, but only
     * when a session exists; the title's return button also comes here.
     */
    @Override public void onBackPressed() {
        String draft = replyEdit.getText().toString().trim();
        if (session != null) {
            AppPreferences.getInstance().getMessageStore()
                    .saveDraft(mContext, session.getSessionId(), draft);
        }
        goBack();
    }

    /**
     * Clears all pending handler callbacks and messages, including queued resize messages and a
     * pending delayed goBack.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stores lastIncomingTime under the session id only when it is positive, then stops the
     * polling threads at once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (session != null && lastIncomingTime > 0) {
            AppPreferences.getInstance().getMessageStore().saveCurrentId(
                    mContext, session.getSessionId(), lastIncomingTime);
        }
        scheduler.shutdownNow();
    }

    /**
     * BigBitmapFragment returns the image message under "imageMessage", and that starts the
     * upload.
     */
    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        if (bundle != null) {
            Message message = bundle.getParcelable("imageMessage");
            if (message != null) {
                uploadImage(mCorePlatform.getAccount(mContext), message);
            }
        }
    }

    /**
     * Reads the launch arguments, builds the adapter and sets up the photo selector; nothing here
     * touches views.
     */
    @Override protected void onInitData() {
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Counts the list as at the bottom when within one row of the end, e.g. first 10 +
                // visible 8 = 18 >= 19 - 1 is true, but with 20 rows 18 >= 19 is false.
                atBottom = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        };
        mPhotoSelector = new PhotoSelector(mContext);
        selectedPhotos = mPhotoSelector.getSelectedItems();
    }

    /**
     * Starts polling 10 ms after the request phase and then every 3000 ms. The scheduler thread
     * only posts to the handler, so loadMessages and the fields it reads run on the main thread.
     */
    @Override
    protected void onInitRequest() {
        super.onInitRequest();
        scheduler.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sending) {// 发送时获取暂停
                            return;
                        }
                        loadMessages(firstLoad);
                        if (firstLoad) {
                            firstLoad = false;
                        }
                    }
                });
            }
        }, 10, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Ignores its argument and always asks the base for a transparent title; the return button
     * goes through onBackPressed so the draft is saved.
     */
    @Override protected void onInitTitle(boolean isTransparent) {
        super.onInitTitle(true);
        mTitleLayout.setReturnListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleLayout.setRightTextViewDrawable(getResDrawableId("lib_button_chatmessage_selector"));
        updateTitle();
    }

    /**
     * Registers for resize events, inflates the layout and injects views before updateReplyHint
     * and setupListeners, which both use them.
     */
    @Override protected View onInitView(View convertView) {
        mFragmentBaseView.setOnResizeListener(this);
        View view = mActivity.getLayoutInflater().inflate(
            getResLayoutId("lib_fragment_message_list"), null);
        ViewInjector.injectViews(this, view);
        updateReplyHint();
        setupListeners();
        return view;
    }

    /**
     * Adjusts the list height for resize events: what 0 sets it to screen height minus arg1 and
     * jumps to the end, e.g. 1920 - 720 = 1200; what 1 always arrives with arg1 0, so the height
     * becomes the full screen height.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            ViewGroup.LayoutParams layoutParams = messageListView.getLayoutParams();
            switch (msg.what) {
                case 0:
                    layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels
                            - msg.arg1;
                    messageListView.setLayoutParams(layoutParams);
                    messageListView.setSelection(messages.size());
                    break;
                case 1:
                    layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels
                            - msg.arg1;
                    messageListView.setLayoutParams(layoutParams);
                    break;
            }
        }
    };

    /**
     * A height drop with the width unchanged (or a width drop with the height unchanged) sends
     * message 0 with the difference, e.g. 1920 to 1200 gives 720. Any other change along that axis
     * sends 1, so an unchanged size sends message 1 twice.
     */
    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        if (w == oldw) {
            if (h < oldh) {
                android.os.Message msg = new android.os.Message();
                msg.what = 0;
                msg.arg1 = oldh - h;
                handler.sendMessage(msg);
            } else {
                android.os.Message msg = new android.os.Message();
                msg.what = 1;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }

        if (h == oldh) {
            if (w < oldw) {
                android.os.Message msg = new android.os.Message();
                msg.what = 0;
                msg.arg1 = oldw - w;
                handler.sendMessage(msg);
            } else {
                android.os.Message msg = new android.os.Message();
                msg.what = 1;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }
    }
}
