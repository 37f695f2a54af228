/*
 * Checks what the SDK sets up once a test activity has been started with a sign map. The first
 * test reads back the app identity and the activity host. It then asks for a storage upload URL.
 * The second test checks that the game user is stored in shared preferences. It also checks that a
 * detail request to the activity server carries that user's server, extend map and a signature.
 * Async answers are caught in AtomicReference holders, and the test waits on them through
 * ActivityTestSupport.await.
 */
package com.wellevia.activity;

import android.app.Activity;

import com.wellevia.activity.manager.AppIdentityManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.open.sub.CosAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityInitTest {

    /** Init with a sign map sets up the app identity, hosts and the storage module. */
    @Test
    public void initWithSignMapSetsUpModules() {
        Activity activity = ActivityTestSupport.activity();
        ActivityTestSupport.start(activity);

        assertEquals(ActivityTestSupport.APP_ID, AppIdentityManager.getInstance().getAppId());
        assertEquals(ActivityTestSupport.APP_KEY, AppIdentityManager.getInstance().getSignKey());
        assertEquals("https://activity.global.games.example", DomainManager.getInstance().getActivityHost());
        // The callback can run on any thread, so the URL goes into an AtomicReference that the
        // test thread reads after await.
        AtomicReference<String> url = new AtomicReference<>();
        CosAPI.getInstance().getCosUploadUrl(activity, "avatar", new com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback() {
            @Override
            public void onSuccess(String uploadUrl) {
                url.set(uploadUrl);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure also stores a non-null text, so the wait still ends and the assertion
                // message shows the failing code.
                url.set("fail " + code);
            }
        });
        ActivityTestSupport.await(() -> url.get() != null);
        // The expected path starts with the requested folder "avatar", then 1001, then the game
        // user's uid u42.
        assertTrue(url.get(), url.get().startsWith("/avatar/1001/u42/"));
    }

    /** The game user is kept across a restart and every request carries it. */
    @Test
    public void gameUserIsPersistedAndSent() throws Exception {
        Activity activity = ActivityTestSupport.activity();
        ActivityTestSupport.start(activity);

        GameUserInfo saved = GameUserInfoHolder.getInstance().getGameUserInfoBean(activity);
        assertEquals("u42", saved.getUid());
        // Mode 0 is MODE_PRIVATE. Reading the raw stored JSON shows that the user was written to
        // disk, not only kept in memory.
        String prefs = activity.getSharedPreferences("wp_act_game_user", 0).getString("game_user_info", "");
        assertTrue(prefs.contains("\"uid\":\"u42\""));

        AtomicReference<String> data = new AtomicReference<>();
        ActivitySDK.getInstance().getActivityDetail(activity, ActivityTestSupport.APP_ID, "801",
                (success, result) -> data.set(result));
        ActivityTestSupport.await(() -> data.get() != null);
        assertTrue(data.get(), data.get().contains("\"uid\":\"u42\""));
        // get(0) is the first request recorded for this host and path, which is the detail call
        // made above.
        java.util.Map<String, String> sent = StandInServer.received("activity.global.games.example",
                "/activity/mobile/getActivityById").get(0).params();
        assertEquals("145", sent.get("serverId"));
        // The extend map goes out as one JSON string parameter, not as separate form fields.
        assertEquals("{\"roleLevel\":\"30\"}", sent.get("extendMap"));
        assertNotNull(sent.get("sign"));
    }
}
