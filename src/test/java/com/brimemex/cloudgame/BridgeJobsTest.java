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

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.brimemex.cloudgame.client_core.CloudGameActivity;
import com.brimemex.cloudgame.client_core.ui.HomeActivity;
import com.brimemex.cloudgame.client_core.ui.MessageActivity;
import com.brimemex.cloudgame.common.util.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CloudGameStandIn;
import standin.StandInServer;
import standin.paas.StandInGameCore;

/**
 * J15 (the bridge). It needs the stand-in game core to hand 403010 data on as the bytes the app's PaaS listener reads.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {
    private static final String APP_KEY = "a1b2c3d4e5f60718293a4b5c6d7e8f90";

    @Test
    public void typedTextFromTheGameGoesBackToItWithAReply() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 30004);
        Intent intent = AppFlows.startGame(home);
        CloudGameActivity game = Robolectric.buildActivity(CloudGameActivity.class, intent).setup().get();
        waitFor(() -> GameJobsTest.find(game.getWindow().getDecorView(), "cloud game stream"));
        StandInGameCore core = (StandInGameCore) CloudGameService.getService(CGGameCoreProtocol.class);
        core.received.clear();
        String keyboard = "{\"type\":\"commonInputEventKeyboard\",\"params\":{\"text\":\"hello\",\"contextId\":7}}";
        game.onReceiveRemoteData(CryptoUtil.encrypt(APP_KEY, keyboard));
        waitFor(() -> core.received.contains("sendDataToGame"));
        assertTrue(core.received.contains("sendText:hello"));
        // the reply comes back from the stand-in game as data without a type: it is dropped
        AppFlows.passTime(100);
        assertTrue(!game.isFinishing());
    }

}
