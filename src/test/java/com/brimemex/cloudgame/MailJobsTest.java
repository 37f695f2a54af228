/*
 * Opens the gift mail screen for a logged-in user and receives the first gift. It checks that only
 * that gift can be received, that the button then shows the received state, and that one receive
 * request was sent. AppFlows.waitFor polls while AppFlows.passTime advances time, so each view is
 * read only after its asynchronous load.
 */
package com.brimemex.cloudgame;

import static com.brimemex.cloudgame.AppFlows.click;
import static com.brimemex.cloudgame.AppFlows.view;
import static com.brimemex.cloudgame.AppFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.cloudgame.client_core.ui.HomeActivity;
import com.brimemex.cloudgame.client_core.ui.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CloudGameStandIn;
import standin.StandInServer;

/**
 * Gift mail: the list, receiving a gift, its states.
 */
@RunWith(RobolectricTestRunner.class)
public class MailJobsTest {
    @Test
    public void aGiftInTheMailIsReceivedAndThenShownReceived() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 20003);
        // The message icon is selected only after login, so the click waits for it.
        waitFor(() -> view(home, "ivMessage").isSelected());
        // Clearing earlier intents makes getNextStartedActivity below return the one this click
        // starts.
        shadowOf(home).clearNextStartedActivities();
        click(home, "ivMessage");
        Intent intent = shadowOf(home).getNextStartedActivity();
        MessageActivity mail = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        RecyclerView list = view(mail, "rvMessage");
        waitFor(() -> {
            AppFlows.passTime(50);
            // Both counts are needed: the adapter can report two items before the RecyclerView has
            // laid out two child rows, and getChildAt below reads laid-out rows.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2;
        });
        Button receive = list.getChildAt(0).findViewById(AppFlows.id(mail, "btnReceive"));
        assertTrue(receive.isEnabled());
        // The second gift's button is disabled, so only the first row can be received.
        assertFalse(((Button) list.getChildAt(1).findViewById(AppFlows.id(mail, "btnReceive"))).isEnabled());
        receive.performClick();
        Dialog done = waitFor(() -> {
            Dialog dialog = AppFlows.latestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(AppFlows.id(mail, "positive")) != null ? dialog : null;
        });
        click(done, "positive");
        // The row's button is read again after the dialog is confirmed; selected means received.
        Button received = ((Button) list.getChildAt(0).findViewById(AppFlows.id(mail, "btnReceive")));
        assertTrue(received.isSelected());
        assertEquals(1, StandInServer.received(CloudGameStandIn.HOST, "/api/give/receive").size());
    }
}
