/*
 * Drives the account centre's message screens in Robolectric as a logged-in user would. Each test
 * seeds conversations or notices through AccountRestStandIn, then opens the session list from the
 * home screen's messages row. It then taps, types and polls with the AccountScreens helpers until
 * the list, chat or notice screens show the seeded content. openMessages must run before
 * openConversation or openNotices, because each waits for the screen the step before it started.
 * Sent messages are checked both in the rows a ListView draws and in what AccountRestStandIn
 * recorded for the session.
 */
package com.evdavan.sdk.ui.message;

import static com.evdavan.sdk.ui.setting.AccountScreens.USER_ID;
import static com.evdavan.sdk.ui.setting.AccountScreens.screen;
import static com.evdavan.sdk.ui.setting.AccountScreens.started;
import static com.evdavan.sdk.ui.setting.AccountScreens.tap;
import static com.evdavan.sdk.ui.setting.AccountScreens.toast;
import static com.evdavan.sdk.ui.setting.AccountScreens.type;
import static com.evdavan.sdk.ui.setting.AccountScreens.view;
import static com.evdavan.sdk.ui.setting.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.setting.AccountScreens;
import com.evdavan.sdk.ui.setting.ActivityPersonCenter;
import com.evdavan.sdk.ui.theme.ThemeDetailFragment;
import com.evdavan.sdk.ui.theme2.PersonHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AccountRestStandIn;

/**
 * The user's conversations from the account centre's "my messages" row.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Set anew by setUp before every test; used to start screens and to look up view ids by name
     * in its package.
     */
    private Application app;

    @Before
    public void setUp() {
        // Resets the recorded server state and signs USER_ID in again, so a test sees only the
        // conversations and notices it seeds itself.
        app = AccountScreens.loggedIn();
        // Both storage permissions are granted before any screen opens, so a storage permission
        // check by the message screens finds them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Walks from the account home to the session list: it starts the home, taps its messages row,
     * then takes the SessionListFragment from the ActivityContainer that tap launched. started
     * fails if another activity was launched, so the steps must run in this order.
     */
    private SessionListFragment openMessages() throws Exception {
        EvdavanPlatform.getInstance().startAccountHome(app);
        ActivityPersonCenter host = started(ActivityPersonCenter.class);
        tap(view(screen(host, PersonHomeFragment.class), "lib_rl_my_message"));
        ActivityContainer messages = started(ActivityContainer.class);
        return screen(messages, SessionListFragment.class);
    }

    /** Taps the conversation with this partner once the list shows it. */
    private void openConversation(SessionListFragment list, long partner) throws Exception {
        // The list fills only after a server reply handled on a worker thread, so the search is
        // retried until a Session with this partner id appears. Returning null keeps waitFor
        // polling; a match yields its position, e.g. 0 when the seeded conversation is the only
        // row.
        ListView sessions = view(list, "lib_session_listview");
        int position = waitFor(() -> {
            for (int i = 0; i < sessions.getCount(); i++) {
                Object item = sessions.getItemAtPosition(i);
                if (item instanceof Session && ((Session) item).getToUserId() == partner) {
                    return i;
                }
            }
            return null;
        });
        // The click is made with a null view and the position as id, as the adapter would report
        // it; idle then runs the fragment change so that screen can find the chat.
        sessions.performItemClick(null, position, position);
        AccountScreens.idle();
    }

    /** The chat's rows as drawn: their texts, each marked as the user's own or the partner's. */
    private static List<String> rows(ListView list) {
        // populateItems lays the adapter's items out as child views, so getChildAt sees them. Only
        // rows holding a lib_message_content text are kept, so other row kinds are skipped.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(row.getResources().getIdentifier("lib_message_content", "id",
                    row.getContext().getPackageName()));
            if (text != null) {
                // The speaker comes only from the row's view class: a SelfTextMessageView holding
                // "hi" gives "me: hi", any other row gives "them: hi".
                rows.add((row instanceof SelfTextMessageView ? "me: " : "them: ") + text.getText());
            }
        }
        return rows;
    }

    @Test
    public void sessionsListTheConversationsAndOpenTheChat() throws Exception {
        // Seeds one message from partner 777 to USER_ID; the returned session id is what
        // messageTexts reads later to see what was sent.
        long session = AccountRestStandIn.message(777, "Friend", USER_ID, "see you at the raid?");
        SessionListFragment list = openMessages();
        openConversation(list, 777);
        ChatFragment chat = screen(list.requireActivity(), ChatFragment.class);

        ListView rows = view(chat, "lib_message_listview");
        // waitFor treats false as not found yet, so this keeps idling until the partner's message
        // is drawn.
        waitFor(() -> rows(rows).contains("them: see you at the raid?"));
        // drawn over the message list, which stays shown beneath
        assertEquals(PixelFormat.OPAQUE, ((View) rows.getParent().getParent()).getBackground().getOpacity());

        // The send goes to the server first; waiting on messageTexts shows the text reached the
        // session before the drawn rows are checked.
        type(view(chat, "lib_reply_edit"), "on my way");
        tap(view(chat, "lib_message_send"));
        waitFor(() -> AccountRestStandIn.messageTexts(session).contains("on my way"));
        // drawn again with the rows shown before passed back for reuse
        waitFor(() -> rows(rows).containsAll(List.of("them: see you at the raid?", "me: on my way")));
        // the sent message stays when the next poll brings the answer
        AccountRestStandIn.message(777, "Friend", USER_ID, "great");
        // Each round moves the main looper's clock forward by up to three seconds, so the chat's
        // timed poll can run and bring in "great".
        waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            return rows(rows).contains("them: great");
        });
        // The exact list fixes order and count: the sent message must be neither dropped nor
        // doubled when the polled answer is merged, giving three rows in time order.
        assertEquals(List.of("them: see you at the raid?", "me: on my way", "them: great"), rows(rows));
    }

    @Test
    public void theChatPollsForNewMessages() throws Exception {
        // Seeds a session with partner 778 holding one message.
        long session = AccountRestStandIn.message(778, "Guild", USER_ID, "first");
        SessionListFragment list = openMessages();
        openConversation(list, 778);
        ChatFragment chat = screen(list.requireActivity(), ChatFragment.class);
        ListView messages = view(chat, "lib_message_listview");
        // Waits until the adapter exists and has rows, then keeps that count as the baseline. A
        // missing adapter or a zero count yields null and keeps polling, so before is at least 1.
        int before = waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0 ? messages.getAdapter().getCount() : null);
        AccountRestStandIn.message(778, "Guild", USER_ID, "second");
        // No tap happens here: only moving the clock in three-second steps has to make the adapter
        // grow past the baseline.
        waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            return messages.getAdapter().getCount() > before;
        });
        // Both messages in the session were seeded here, so a count of two shows the chat sent
        // nothing while it polled.
        assertEquals(2, AccountRestStandIn.messageTexts(session).size());
    }

    @Test
    public void anEmptyOrTooLongMessageIsNotSent() throws Exception {
        long session = AccountRestStandIn.message(779, "Friend", USER_ID, "hello");
        SessionListFragment list = openMessages();
        openConversation(list, 779);
        ChatFragment chat = screen(list.requireActivity(), ChatFragment.class);

        // Three spaces are rejected as empty, so the check looks past whitespace. The toast is
        // read straight after the tap, without waitFor, so the check runs before any server call.
        type(view(chat, "lib_reply_edit"), "   ");
        tap(view(chat, "lib_message_send"));
        assertEquals("Message cannot be empty", toast());

        // 1001 characters, one over the limit the toast names, so 1000 would be the longest text
        // that passes.
        type(view(chat, "lib_reply_edit"), String.join("", Collections.nCopies(1001, "a")));
        tap(view(chat, "lib_message_send"));
        assertEquals("A message can have at most 1000 characters", toast());
        // Only the seeded "hello" is in the session, so neither rejected input reached the server.
        assertEquals(1, AccountRestStandIn.messageTexts(session).size());
    }

    @Test
    public void aGameSaleConversationOpensTheMessageList() throws Exception {
        // saleMessage seeds a game-sale conversation, which opens a MessageListFragment where a
        // normal one opens a ChatFragment.
        long session = AccountRestStandIn.saleMessage(880, "Shop", USER_ID, "your order shipped");
        SessionListFragment list = openMessages();
        openConversation(list, 880);
        MessageListFragment sale = screen(list.requireActivity(), MessageListFragment.class);
        type(view(sale, "lib_reply_edit"), "thanks");
        tap(view(sale, "lib_message_send"));
        // The reply is checked only on the server side; this screen's rows are not read.
        waitFor(() -> AccountRestStandIn.messageTexts(session).contains("thanks"));
    }

    @Test
    public void aGameSaleConversationIsReadableInTheList() throws Exception {
        AccountRestStandIn.saleMessage(881, "Shop", USER_ID, "your order shipped");
        ListView sessions = view(openMessages(), "lib_session_listview");
        // The row is found by its author text. populateItems runs in every round because the list
        // fills only after the sync reply arrives.
        View row = waitFor(() -> {
            shadowOf(sessions).populateItems();
            for (int i = 0; i < sessions.getChildCount(); i++) {
                TextView author = sessions.getChildAt(i).findViewById(
                        app.getResources().getIdentifier("lib_message_author", "id", app.getPackageName()));
                if (author != null && "Shop".equals(author.getText().toString())) {
                    return sessions.getChildAt(i);
                }
            }
            return null;
        });
        for (String name : List.of("lib_message_author", "lib_message_content")) {
            TextView text = row.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
            // Zero alpha would draw the text invisibly, so both the author and content colours
            // must have some alpha; the view name is the failure message.
            assertTrue(name, Color.alpha(text.getCurrentTextColor()) > 0);
        }
    }

    /** Whether the list shows a system message with this content. */
    private static boolean shows(ListView list, String content) {
        // Reads the adapter's items, not the drawn rows. With no adapter yet the loop ends at once
        // and returns false, which waitFor treats as not found.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof SystemMessage && content.equals(((SystemMessage) item).getContent())) {
                return true;
            }
        }
        return false;
    }

    /** Opens the notices from the message list once the sync has brought them. */
    private static SystemMessageListFragment openNotices(SessionListFragment list) throws Exception {
        ListView sessions = view(list, "lib_session_listview");
        // The notices sit in the session list as a SystemSession entry, and the first one found is
        // opened.
        int position = waitFor(() -> {
            for (int i = 0; i < sessions.getCount(); i++) {
                if (sessions.getItemAtPosition(i) instanceof SystemSession) {
                    return i;
                }
            }
            return null;
        });
        // Same click-then-idle as openConversation, after which the notice screen is expected on
        // top of the same activity.
        sessions.performItemClick(null, position, position);
        AccountScreens.idle();
        return screen(list.requireActivity(), SystemMessageListFragment.class);
    }

    @Test
    public void systemMessagesShowAndTheirHistoryComesFromTheServer() throws Exception {
        // Seeds one notice for USER_ID titled Event.
        AccountRestStandIn.systemMessage(USER_ID, "Event", "Double drops this weekend");
        SessionListFragment list = openMessages();
        SystemMessageListFragment system = openNotices(list);
        ListView messages = view(system, "lib_system_message_listview");
        waitFor(() -> shows(messages, "Double drops this weekend"));

        // lib_right_layout opens HistoryMessageFragment, whose list comes from the server, so the
        // same notice has to show there too.
        tap(view(system, "lib_right_layout"));
        HistoryMessageFragment history = screen(list.requireActivity(), HistoryMessageFragment.class);
        ListView older = view(history, "lib_system_message_listview");
        waitFor(() -> shows(older, "Double drops this weekend"));
    }

    @Test
    public void aForumLinkInANoticeOpensTheThread() throws Exception {
        // Seeds section 41 and a thread in it, then a notice whose text links to the forum thread
        // view with that thread's tid.
        AccountRestStandIn.section(41, "News");
        int tid = AccountRestStandIn.thread(41, "staff", "Season two", "What changes in season two", false);
        String notice = "Read http://bbs.gamesdk.example/forum.php?mod=viewthread&tid=" + tid;
        AccountRestStandIn.systemMessage(USER_ID, "News", notice);
        ListView messages = view(openNotices(openMessages()), "lib_system_message_listview");
        waitFor(() -> shows(messages, notice));
        // Once the notice is in the adapter, its rows are laid out and the text view whose whole
        // text equals the notice is kept; if several match, the last one wins.
        shadowOf(messages).populateItems();
        TextView content = null;
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView text = messages.getChildAt(i).findViewById(
                    app.getResources().getIdentifier("lib_system_message_content", "id", app.getPackageName()));
            content = text != null && notice.equals(text.getText().toString()) ? text : content;
        }
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);

        // Clicking the link's first ClickableSpan is expected to start an ActivityContainer
        // showing ThemeDetailFragment, whose WebView then loads HTML holding the thread's text.
        ThemeDetailFragment thread = screen(started(ActivityContainer.class), ThemeDetailFragment.class);
        WebView page = view(thread, "lib_comment_webview");
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("What changes in season two"));
    }
}
