/*
 * Drives the forum UI under Robolectric against sections and threads seeded into
 * AccountRestStandIn. It covers the path from the game's startAccountForum call through the thread
 * list, a thread page, replies, publishing, search, favourites, author cards and the image viewer.
 * setUp seeds two sections, and the helpers build on one another: openForum launches from a bare
 * activity and returns the list fragment, and row waits for a titled row. openThread clicks that
 * row and returns the detail fragment, and authorCard follows the author link in the rendered
 * page. Each screen is taken from the ActivityContainer just started, so each step depends on the
 * previous one having opened its screen.
 */
package com.evdavan.sdk.ui.theme;

import static com.evdavan.sdk.ui.setting.AccountScreens.screen;
import static com.evdavan.sdk.ui.setting.AccountScreens.started;
import static com.evdavan.sdk.ui.setting.AccountScreens.tap;
import static com.evdavan.sdk.ui.setting.AccountScreens.toast;
import static com.evdavan.sdk.ui.setting.AccountScreens.type;
import static com.evdavan.sdk.ui.setting.AccountScreens.view;
import static com.evdavan.sdk.ui.setting.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Credit;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.game.GameWebviewFragment;
import com.evdavan.sdk.ui.setting.AccountScreens;
import com.evdavan.sdk.ui.theme2.GameDataFragment;
import com.evdavan.sdk.ui.theme2.ThemeListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountRestStandIn;
import standin.StandInServer;

/**
 * The forum a game opens with EvdavanPlatform.startAccountForum: the section's threads, a
 * thread with its replies, a new thread, a search.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    /** The forum account the SDK keeps for the session lists this section (the stand-in starts clean each test). */
    private final int fid = 41;
    private Application app;
    /**
     * Thread ids returned by the seeding, used to query that thread's posts, starter and favourite
     * state on the server.
     */
    private int welcome;
    private int patchNotes;

    @Before
    public void setUp() {
        app = AccountScreens.loggedIn();
        AccountRestStandIn.section(fid, "Section " + fid);
        welcome = AccountRestStandIn.thread(fid, "alice", "Welcome " + fid, "Read the rules before posting", true);
        patchNotes = AccountRestStandIn.thread(fid, "bob", "Patch notes " + fid, "Balance changes for the new season", false);
        // The second section, 42 here, named Trading with one thread of its own, is what the
        // section-switch test moves to.
        AccountRestStandIn.section(fid + 1, "Trading");
        AccountRestStandIn.thread(fid + 1, "carol", "Swap spare gear", "Two rare helmets for a mount", false);
    }

    private ThemeListFragment openForum() throws Exception {
        // the game opens the forum from its own screen, which may ask for storage permission
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the plain activity through create, start and resume, so it can launch the
        // forum as a game's own screen would.
        android.app.Activity game = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        EvdavanPlatform.getInstance().startAccountForum(game);
        // The forum comes up in a newly started ActivityContainer, and its ThemeListFragment is
        // the screen the tests drive.
        ActivityContainer host = started(ActivityContainer.class);
        return screen(host, ThemeListFragment.class);
    }

    /** The list position of the thread with this title, once the list shows it. */
    private static int row(ListView list, String title) throws Exception {
        // A null result while the title is absent keeps waitFor waiting; only Theme items are
        // matched, so rows of any other type are passed over.
        return waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof Theme && title.equals(((Theme) item).getTitle())) {
                    return i;
                }
            }
            return null;
        });
    }

    private ThemeDetailFragment openThread(String title) throws Exception {
        ThemeListFragment forum = openForum();
        ListView list = view(forum, "lib_theme_listview");
        int position = row(list, title);
        // populateItems makes the ListView create its row views, which Robolectric does not lay
        // out by itself; without it getChildAt finds no row to click.
        shadowOf(list).populateItems();
        // The child index is the adapter position minus the first visible position; for example,
        // position 1 with position 0 first visible gives child 1.
        View rowView = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(rowView, position, position);
        ActivityContainer detail = started(ActivityContainer.class);
        return screen(detail, ThemeDetailFragment.class);
    }

    @Test
    public void threadListShowsTheSectionWithItsThreads() throws Exception {
        ThemeListFragment forum = openForum();
        ListView list = view(forum, "lib_theme_listview");
        // Waiting for a row first makes sure the section has loaded before its name is read from
        // the header.
        row(list, "Patch notes " + fid);
        assertEquals("Section " + fid, ((TextView) view(forum, "lib_theme_name")).getText().toString());
    }

    /** The other section's threads; the list shown keeps its rows until the main thread changes them with the notify. */
    @Test
    public void anotherSectionIsPickedFromThePanel() throws Exception {
        ThemeListFragment forum = openForum();
        ListView list = view(forum, "lib_theme_listview");
        row(list, "Patch notes " + fid);
        // Tapping the section name opens the panel, and item 1 there is the second section,
        // Trading, as the assertion below shows.
        tap(view(forum, "lib_theme_name"));
        ((ListView) view(forum, "lib_theme_type_listview")).performItemClick(null, 1, 1);
        // the other section's threads are asked for after its top threads came back; the main thread has not run since
        for (int i = 0; i < 500 && StandInServer.received(AccountRestStandIn.FORUM_HOST, "/").stream().noneMatch(r ->
                String.valueOf(fid + 1).equals(r.params().get("fid")) && "2".equals(r.params().get("stick"))); i++) {
            Thread.sleep(20);
        }
        // what ListView checks at its next layout
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // The Trading thread and the new header must then show once the list catches up.
        row(list, "Swap spare gear");
        assertEquals("Trading", ((TextView) view(forum, "lib_theme_name")).getText().toString());
    }

    @Test
    public void threadDetailRendersThePostsAndTakesAReply() throws Exception {
        ThemeDetailFragment detail = openThread("Patch notes " + fid);
        WebView page = view(detail, "lib_comment_webview");
        // Robolectric's shadow records what was passed to loadDataWithBaseURL; it stays null until
        // the thread page has been rendered.
        String html = waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(html.contains("Balance changes for the new season"));
        // Rendering the page must leave the thread screen open.
        assertFalse(detail.requireActivity().isFinishing());

        type(view(detail, "lib_reply_edit"), "Finally a buff for healers");
        tap(view(detail, "lib_reply_button"));
        // The reply counts as sent only once the server lists it among the thread's posts.
        waitFor(() -> AccountRestStandIn.posts(patchNotes).contains("Finally a buff for healers"));
    }

    @Test
    public void aTooShortReplyIsNotSent() throws Exception {
        ThemeDetailFragment detail = openThread("Welcome " + fid);
        type(view(detail, "lib_reply_edit"), "ok");
        tap(view(detail, "lib_reply_button"));
        // "ok" is 2 bytes, under the 10-byte minimum the toast names, so the thread keeps just its
        // single opening post.
        assertEquals(1, AccountRestStandIn.posts(welcome).size());
        assertEquals("A reply needs at least 10 bytes", toast());
    }

    @Test
    public void aNewThreadIsPublishedInTheSection() throws Exception {
        ThemeListFragment forum = openForum();
        row(view(forum, "lib_theme_listview"), "Patch notes " + fid);
        tap(view(forum, "lib_post_theme_ibtn"));
        ActivityContainer publishHost = started(ActivityContainer.class);
        ThemePublishFragment publish = screen(publishHost, ThemePublishFragment.class);
        type(view(publish, "lib_theme_title_edit"), "Looking for a guild");
        type(view(publish, "lib_content_edit"), "Casual player, evenings only");
        // lib_right_layout is the publish action of this screen; the thread must then show up
        // among the section's titles on the server.
        tap(view(publish, "lib_right_layout"));
        waitFor(() -> AccountRestStandIn.threadTitles(fid).contains("Looking for a guild"));
        // Passing toast itself to waitFor waits until a toast has been shown.
        assertEquals("Thread published", waitFor(AccountScreens::toast));
    }

    @Test
    public void searchFindsThreadsByTitle() throws Exception {
        ThemeListFragment forum = openForum();
        row(view(forum, "lib_theme_listview"), "Patch notes " + fid);
        tap(view(forum, "lib_search_button"));
        ActivityContainer searchHost = started(ActivityContainer.class);
        ThemeSearchFragment search = screen(searchHost, ThemeSearchFragment.class);
        type(view(search, "lib_search_key"), "Patch notes " + fid);
        tap(view(search, "lib_search_button"));
        row(view(search, "lib_search_result_list"), "Patch notes " + fid);
    }

    @Test
    public void aThreadSavedFromItsPageIsListedInMyFavouritesAndRemovedThere() throws Exception {
        ThemeDetailFragment detail = openThread("Patch notes " + fid);
        WebView page = view(detail, "lib_comment_webview");
        // The page has to be loaded before the collect button is tapped.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL());
        tap(view(detail, "lib_theme_detail_collect"));
        waitFor(() -> AccountRestStandIn.isFavourite(com.evdavan.sdk.ui.setting.AccountScreens.USER_ID, patchNotes));

        // The favourites screen is opened straight from an intent rather than through the UI.
        app.startActivity(ActivityContainer.newIntent(app, PersonThemeFragment.class));
        ActivityContainer favouritesHost = started(ActivityContainer.class);
        PersonThemeFragment favourites = screen(favouritesHost, PersonThemeFragment.class);
        ListView list = view(favourites, "lib_person_theme_listview");
        // This is the same search as row, but it matches PersonalCollection items, the type this
        // list holds.
        int position = waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof com.evdavan.sdk.bean.PersonalCollection
                        && ("Patch notes " + fid).equals(((com.evdavan.sdk.bean.PersonalCollection) item).getTitle())) {
                    return i;
                }
            }
            return null;
        });
        shadowOf(list).populateItems();
        // The long-click goes through the list's listener directly, and the confirm dialog's
        // positiveButton, looked up by resource name, is then tapped.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(
                app.getResources().getIdentifier("positiveButton", "id", app.getPackageName())));
        waitFor(() -> !AccountRestStandIn.isFavourite(com.evdavan.sdk.ui.setting.AccountScreens.USER_ID, patchNotes));
    }

    /** The forum card a tap on the thread's author opens. */
    private ForumInfoFragment authorCard(String title) throws Exception {
        ThemeDetailFragment thread = openThread(title);
        WebView page = view(thread, "lib_comment_webview");
        String html = waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(page).getLastLoadDataWithBaseURL().data);
        // what the page does when the user taps the thread's author
        java.util.regex.Matcher author = java.util.regex.Pattern.compile("<div class=\"author\"><a href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, author.find());
        // Handing that link to the page's WebViewClient is what a tap on the author does, and it
        // starts the card's container.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, author.group(1));
        return screen(started(ActivityContainer.class), ForumInfoFragment.class);
    }

    /** Another player's card shows their name, send-message and forum times, and none of my own links. */
    @Test
    public void anotherPlayersForumCardShowsTheirNameAndSendMessage() throws Exception {
        // Making account 6262 the starter of the patch-notes thread makes the card belong to
        // another player rather than the user.
        AccountRestStandIn.account(6262, "ranger6262", "Ranger");
        AccountRestStandIn.startedBy(patchNotes, 6262);
        ForumInfoFragment card = authorCard("Patch notes " + fid);
        // The online time turning to "0 hours" marks the card as filled before its other fields
        // are read.
        waitFor(() -> "0 hours".equals(((TextView) view(card, "lib_forum_online_time")).getText().toString()));
        assertEquals("Ranger", ((TextView) view(card, "lib_forum_name")).getText().toString());
        assertEquals(View.VISIBLE, view(card, "lib_send_message").getVisibility());
        // isShown is false when the view or any parent is hidden, so this checks that the link is
        // not on screen at all.
        assertFalse(view(card, "lib_my_theme").isShown());
    }

    /** The forum profile of a thread's author, here the user, with its credits, the games played and my threads; the game data page. */
    @Test
    public void myForumProfileShowsMyThreadsAndGamesAndGameDataOpens() throws Exception {
        // The user is set as the thread's starter, so the card opened is the user's own profile
        // with the my-threads link and the games played.
        AccountRestStandIn.startedBy(patchNotes, AccountScreens.USER_ID);
        AccountRestStandIn.played(AccountScreens.USER_ID, "Star Rally", "https://games.gamesdk.example/star-rally");
        ForumInfoFragment profile = authorCard("Patch notes " + fid);
        ListView credits = view(profile, "lib_credit_list");
        // The credit list must hold exactly one entry, and its score must be 1.
        waitFor(() -> credits.getCount() == 1 && ((Credit) credits.getItemAtPosition(0)).getScore() == 1);
        assertEquals("Member", ((TextView) view(profile, "lib_forum_usergroup")).getText().toString());

        GridView games = view(profile, "lib_image_gallery");
        waitFor(() -> games.getCount() == 1);
        // The grid needs populateItems, as lists do here, before its first child can be tapped to
        // open the game page.
        shadowOf(games).populateItems();
        assertEquals("Star Rally", ((TextView) view(profile, "lib_game_name")).getText().toString());
        tap(games.getChildAt(0));
        GameWebviewFragment game = screen(started(ActivityContainer.class), GameWebviewFragment.class);
        assertEquals("https://games.gamesdk.example/star-rally",
                shadowOf((WebView) view(game, "lib_webview")).getLastLoadedUrl());

        tap(view(profile, "lib_my_theme"));
        PersonSubjectFragment mine = screen(profile.requireActivity(), PersonSubjectFragment.class);
        row(view(mine, "lib_person_theme_listview"), "Patch notes " + fid);

        app.startActivity(ActivityContainer.newIntent(app, GameDataFragment.class).putExtra("URL", "games.gamesdk.example/data"));
        GameDataFragment data = screen(started(ActivityContainer.class), GameDataFragment.class);
        assertEquals("https://games.gamesdk.example/data", shadowOf((WebView) view(data, "webview")).getLastLoadedUrl());
    }

    @Test
    public void aPictureInAThreadOpensInTheImageViewer() throws Exception {
        ThemeDetailFragment detail = openThread("Welcome " + fid);
        WebView page = view(detail, "lib_comment_webview");
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL());
        // what the page does when the user taps a picture of the post
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://imageurl=https://bbs.gamesdk.example/attachments/map.png");
        AccountScreens.idle();
        // The viewer opens inside the same activity as the thread page, not in a new container.
        BigBitmapFragment viewer = screen(detail.requireActivity(), BigBitmapFragment.class);
        WebView image = view(viewer, "lib_image_big");
        String html = waitFor(() -> shadowOf(image).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(image).getLastLoadDataWithBaseURL().data);
        assertTrue(html, html.contains("https://bbs.gamesdk.example/attachments/map.png"));
    }
}
