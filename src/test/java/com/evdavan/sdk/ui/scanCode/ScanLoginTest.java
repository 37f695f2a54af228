/*
 * Runs a scan-to-login in Robolectric. A phone user first logs in for the game through the phone
 * and password screens, and LoginStandIn makes a PC login code. The scanned helper feeds that code
 * to ScanCodeFragment by reflection: it turns off the private beep manager and calls the private
 * barcode callback the camera would call, then idles. The test then checks that the confirm screen
 * names the game and that confirming sends one bind request.
 */
package com.evdavan.sdk.ui.scanCode;

import static com.evdavan.sdk.ui.setting.AccountScreens.screen;
import static com.evdavan.sdk.ui.setting.AccountScreens.tap;
import static com.evdavan.sdk.ui.setting.AccountScreens.type;
import static com.evdavan.sdk.ui.setting.AccountScreens.view;
import static com.evdavan.sdk.ui.setting.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.evdavan.sdk.ui.login.LoginFlows;
import com.evdavan.sdk.ui.login.PasswordLoginFragment;
import com.evdavan.sdk.ui.login.PhoneLoginFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.LoginStandIn;
import standin.StandInServer;

/**
 * A logged-in player scans the login code a PC shows and confirms the PC login on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {

    /** The camera has read this text (Robolectric has no camera). */
    private static void scanned(ScanCodeFragment scanner, String text) throws Exception {
        // the beep's sound file cannot be opened on this JVM; the phone is on silent
        Field beep = ScanCodeFragment.class.getDeclaredField("beepManager");
        // The field is private, so access is opened before reading it; getDeclaredField throws
        // NoSuchFieldException when no field of that name exists, failing the test.
        beep.setAccessible(true);
        ((BeepManager) beep.get(scanner)).setBeepEnabled(false);
        // The callback gets a BarcodeResult with no source image and a Result carrying only the
        // text and the QR_CODE format.
        Field callback = ScanCodeFragment.class.getDeclaredField("scanCallback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(scanner)).barcodeResult(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        // Lets the fragment's reaction to the scan run on the main looper before the caller looks
        // for the next screen.
        LoginFlows.idle();
    }

    @Test
    public void phoneConfirmsThePcLoginItScanned() throws Exception {
        Activity game = LoginFlows.game();
        // Registers the phone account that the login below signs in with.
        LoginStandIn.user("13800000021", "secret-21");
        LoginFlows.loginForGame(game);
        ActivityStartAccount start = LoginFlows.started(ActivityStartAccount.class);
        PhoneLoginFragment phone = screen(start, PhoneLoginFragment.class);
        type(view(phone, "lib_account"), "13800000021");
        ((CheckBox) view(phone, "lib_cb_user_protocol")).setChecked(true);
        tap(view(phone, "lib_next"));
        PasswordLoginFragment password = screen(start, PasswordLoginFragment.class);
        type(view(password, "lib_password"), "secret-21");
        tap(view(password, "lib_login_button"));
        // Waits until the game has received one login result before the scan starts.
        LoginFlows.awaitResult(1);

        // Makes a PC login code for game 2002 named Sky Racers; this text is what the scanner is
        // fed.
        String pcCode = LoginStandIn.pcLoginQr(2002, "Sky Racers");
        // Camera permission is granted before startScanCode, so the scan screen finds it already
        // granted.
        shadowOf(LoginFlows.app()).grantPermissions(Manifest.permission.CAMERA);
        EvdavanPlatform.getInstance().startScanCode(game);
        ScanCodeActivity scan = LoginFlows.started(ScanCodeActivity.class);
        ScanCodeFragment scanner = screen(scan, ScanCodeFragment.class);
        scanned(scanner, pcCode);

        PcLoginConfirmFragment confirm = screen(scan, PcLoginConfirmFragment.class);
        assertTrue(((TextView) view(confirm, "lib_login_game_name")).getText().toString().contains("Sky Racers"));
        // Drops the requests recorded so far, login ones included, so the count below covers only
        // the confirm tap.
        StandInServer.clearReceived();
        tap(view(confirm, "lib_login_layout"));
        // The scan activity finishing marks the end of the confirm step, after which the requests
        // are counted.
        waitFor(scan::isFinishing);
        // Exactly one request reaches the bind-login path for this confirmation.
        assertEquals(1, StandInServer.received("user.gamesdk.example", "/qrLogin/sdkBindLoginQR").size());
    }
}
