/*
 * Exercises the hosts that carry every login screen. ActivityLogin and ActivityContainer keep
 * BaseFragment screens in one frame through switchFragment (with an optional mode) and
 * getCurrentFragment, and they finish when switchFragment gets a null class. BaseRequestCallback
 * maps an answer's code to one of its hooks, with toasts and logout as side effects.
 * AuthActivityManager tracks the open hosts and closes them in two groups. The nested Request
 * feeds a fixed answer straight into handleResponse, so each code's dispatch is checked without
 * any network.
 */
package com.evdavan.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.ServiceTermsFragment;
import com.evdavan.sdk.ui.login.TipsWarnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame every login screen stands on: the host's fragment stack, the fragment frame with
 * its title, the result-code dispatch of background requests, and the list of open login screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFrameTest {

    /**
     * Both helpers resolve a resource by name at run time with getIdentifier.
     */
    private static String text(Application app, String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private static View view(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    /** The host a 12103 answer opens: its fragment frame, then pushes, a replace, a pop-to and going back. */
    @Test
    public void hostStacksFragmentsInItsFrame() {
        // startServiceTerms starts a new ActivityLogin and finishes its caller; the started intent
        // is taken from the shadow and built into a second host.
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ActivityLogin> first = Robolectric.buildActivity(ActivityLogin.class).setup();
        ActivityLogin.startServiceTerms(first.get(), "Please read the terms first");
        Intent intent = shadowOf(first.get()).getNextStartedActivity();
        assertTrue(first.get().isFinishing());

        ActivityLogin host = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        // The host opens on ServiceTermsFragment, with the passed text in lib_textview and the
        // lib_serve_terms_tips string as the title bar's middle text.
        BaseFragment terms = host.getCurrentFragment();
        assertTrue(terms instanceof ServiceTermsFragment);
        View frame = terms.getView();
        assertEquals("Please read the terms first", ((TextView) view(frame, "lib_textview")).getText().toString());
        TextView title = (TextView) view(view(frame, "lib_title_layout"), "lib_middle");
        assertEquals(text(app, "lib_serve_terms_tips"), title.getText().toString());
        assertEquals(View.VISIBLE, view(frame, "lib_title_layout").getVisibility());

        Bundle tips = new Bundle();
        tips.putString(TipsWarnFragment.KEY_TIPS_CONTENT, "first tip");
        // Without a mode, switchFragment pushes: the tip is on top and the terms stay below it.
        host.switchFragment(TipsWarnFragment.class, tips);
        BaseFragment warn = host.getCurrentFragment();
        assertTrue(warn instanceof TipsWarnFragment);
        assertEquals("first tip", ((TextView) view(warn.getView(), "tipsWarnTextView")).getText().toString());

        Bundle second = new Bundle();
        second.putString(TipsWarnFragment.KEY_TIPS_CONTENT, "second tip");
        // Mode 1 replaces the top: the first tip is removed and the second takes its place, while
        // the terms remain below, as the right button's return to the same terms instance shows.
        host.switchFragment(TipsWarnFragment.class, second, 1);
        assertFalse(warn.isAdded());
        BaseFragment replaced = host.getCurrentFragment();
        assertEquals("second tip", ((TextView) view(replaced.getView(), "tipsWarnTextView")).getText().toString());

        // the right button of the tip goes back to the terms under it
        ((Button) view(replaced.getView(), "rightBtn")).performClick();
        assertSame(terms, host.getCurrentFragment());

        host.switchFragment(TipsWarnFragment.class, tips);
        Bundle again = new Bundle();
        again.putString("sevice_terms_url", "Read them again");
        // Mode 2 with ServiceTermsFragment, after another pushed tip, leaves the first terms
        // instance no longer added and a ServiceTermsFragment on top.
        host.switchFragment(ServiceTermsFragment.class, again, 2);
        assertFalse(terms.isAdded());
        assertTrue(host.getCurrentFragment() instanceof ServiceTermsFragment);

        // A null class with null arguments finishes the host instead of switching.
        host.switchFragment(null, null);
        assertTrue(host.isFinishing());
    }

    /** A host the system rebuilds from its saved state shows its screen once, as the top of its stack. */
    @Test
    public void rebuiltHostShowsItsScreenOnce() {
        Intent terms = ActivityContainer.createIntent(RuntimeEnvironment.getApplication(), ServiceTermsFragment.class);
        terms.putExtra("sevice_terms_url", "Terms");
        ActivityController<ActivityContainer> controller = Robolectric.buildActivity(ActivityContainer.class, terms).setup();
        // After the rebuild exactly one fragment is in the manager, and it is the current one, so
        // the restored screen is not added a second time.
        controller.recreate();
        ActivityContainer host = controller.get();
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
        assertSame(host.getCurrentFragment(), host.getSupportFragmentManager().getFragments().get(0));
    }

    /** A request's answer code decides what the screen gets. */
    @Test
    public void requestCodesDispatch() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();

        // Code 0 calls onSuccess alone; codes 1, -1 and any other failure call onResponseFinished
        // with the code and show a toast: the server's message, or lib_login_network_error for -1.
        Request ok = Request.run(activity, 0, "", false);
        assertEquals("success", ok.calls.get(0));
        assertEquals(1, ok.calls.size());

        Request failed = Request.run(activity, 1, "wrong password", false);
        assertEquals("finished 1", failed.calls.get(0));
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());

        Request offline = Request.run(activity, -1, "", false);
        assertEquals("finished -1", offline.calls.get(0));
        assertEquals(text(app, "lib_login_network_error"), ShadowToast.getTextOfLatestToast());

        Request other = Request.run(activity, 12345, "server says no", false);
        assertEquals("finished 12345", other.calls.get(0));
        assertEquals("server says no", ShadowToast.getTextOfLatestToast());

        // An account is set so that the 10004 case has a login to clear: onInvalidToken alone
        // runs, the account is dropped and the relogin toast shows.
        Account account = new Account();
        account.setUserId(5001);
        account.setToken("old-token");
        CorePlatform.getInstance().setAccount(account);
        Request expired = Request.run(activity, 10004, "", false);
        assertEquals("invalid token", expired.calls.get(0));
        assertEquals(1, expired.calls.size());
        assertNull(CorePlatform.getInstance().getAccount(app));
        assertEquals(text(app, "lib_login_error_and_relogin"), ShadowToast.getTextOfLatestToast());

        // Code 12004 calls nothing unless the request was built with retryOnTimeout true, and then
        // it calls onTimeout.
        assertTrue(Request.run(activity, 12004, "", false).calls.isEmpty());
        assertEquals("timeout", Request.run(activity, 12004, "", true).calls.get(0));
    }

    /** Login screens are tracked; finishing the login closes them, and the auth pages alone on demand. */
    @Test
    public void openLoginScreensCloseTogether() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        Intent terms = ActivityContainer.createIntent(login, ServiceTermsFragment.class);
        terms.putExtra("sevice_terms_url", "Terms");
        ActivityContainer page = Robolectric.buildActivity(ActivityContainer.class, terms).setup().get();

        // finishAuthPages finishes the ActivityLogin but leaves the ActivityContainer open;
        // finishAll closes the container too.
        AuthActivityManager.getInstance().finishAuthPages();
        assertTrue(login.isFinishing());
        assertFalse(page.isFinishing());

        AuthActivityManager.getInstance().finishAll();
        assertTrue(page.isFinishing());
    }

    /** A request as the login screens make them, answering with a fixed code. */
    private static final class Request extends BaseRequestCallback {
        /**
         * Names of the hooks the dispatch called, in call order.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The fixed answer that run passes to handleResponse and that doInBackground2 returns.
         */
        private final StandardBaseResult<Object> answer = new StandardBaseResult<>();

        private Request(ActivityLogin activity, int code, String message, boolean retryOnTimeout) {
            // The last argument decides whether code 12004 reaches onTimeout.
            super(activity, "", false, retryOnTimeout);
            answer.setCode(code);
            answer.setMessage(message);
        }

        static Request run(ActivityLogin activity, int code, String message, boolean retryOnTimeout) {
            Request request = new Request(activity, code, message, retryOnTimeout);
            // The answer goes straight to handleResponse; idling the main looper then runs any
            // work it posted before calls is read.
            request.handleResponse(request.answer);
            shadowOf(Looper.getMainLooper()).idle();
            return request;
        }

        @Override
        protected Object doInBackground2(Object[] params) {
            return answer;
        }

        @Override
        protected void onSuccess(StandardBaseResult<?> result) {
            calls.add("success");
        }

        @Override
        protected void onResponseFinished(StandardBaseResult<?> result) {
            calls.add("finished " + result.getCode());
        }

        @Override
        protected void onInvalidToken(StandardBaseResult<?> result) {
            calls.add("invalid token");
        }

        @Override
        protected void onTimeout() {
            calls.add("timeout");
        }
    }
}
