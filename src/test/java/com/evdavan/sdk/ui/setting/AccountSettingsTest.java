/*
 * Drives the account centre and its settings screens in Robolectric as the logged-in USER_ID. Each
 * test seeds server state through AccountRestStandIn or LoginStandIn, opens a screen through
 * EvdavanPlatform, then taps and types with the AccountScreens helpers. Results are checked on two
 * sides: what the server recorded, such as phone, email, nickname, passport and request counts,
 * and what the saved account from account() now holds. Codes are read back with lastCode and typed
 * into the code screens, so each flow follows the order its screens appear in; started and screen
 * wait for the next screen and fail on timeout.
 */
package com.evdavan.sdk.ui.setting;

import static com.evdavan.sdk.ui.setting.AccountScreens.USER_ID;
import static com.evdavan.sdk.ui.setting.AccountScreens.account;
import static com.evdavan.sdk.ui.setting.AccountScreens.requests;
import static com.evdavan.sdk.ui.setting.AccountScreens.screen;
import static com.evdavan.sdk.ui.setting.AccountScreens.started;
import static com.evdavan.sdk.ui.setting.AccountScreens.tap;
import static com.evdavan.sdk.ui.setting.AccountScreens.toast;
import static com.evdavan.sdk.ui.setting.AccountScreens.type;
import static com.evdavan.sdk.ui.setting.AccountScreens.view;
import static com.evdavan.sdk.ui.setting.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.login.ActivityAuthCode;
import com.evdavan.sdk.ui.login.ForgotVerificationFragment;
import com.evdavan.sdk.ui.login.ResetPasswordFragment;
import com.evdavan.sdk.ui.theme2.PersonHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.AccountRestStandIn;
import standin.LoginStandIn;

/**
 * The account centre and its settings as the game opens them through EvdavanPlatform.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * Set anew by setUp before every test; used to start screens, reach system services and look
     * up view ids by name.
     */
    private Application app;

    @Before
    public void setUp() {
        // Resets AccountRestStandIn and signs USER_ID in again with nick "Player", so no server
        // state carries over between tests.
        app = AccountScreens.loggedIn();
    }

    /**
     * startAccountManage opens ActivityPersonCenter directly on the settings fragment.
     */
    private AccountSettingFragment openSettings() throws Exception {
        EvdavanPlatform.getInstance().startAccountManage(app);
        ActivityPersonCenter host = started(ActivityPersonCenter.class);
        return screen(host, AccountSettingFragment.class);
    }

    /**
     * startAccountHome opens the same host activity on PersonHomeFragment instead.
     */
    private PersonHomeFragment openHome() throws Exception {
        EvdavanPlatform.getInstance().startAccountHome(app);
        ActivityPersonCenter host = started(ActivityPersonCenter.class);
        return screen(host, PersonHomeFragment.class);
    }

    @Test
    public void accountHomeShowsTheUidCopiesItAfterConsentAndOpensSettings() throws Exception {
        PersonHomeFragment home = openHome();
        // The UID label only has to contain USER_ID, 5151, somewhere in its text.
        assertTrue(((TextView) view(home, "lib_account_uid")).getText().toString().contains(String.valueOf(USER_ID)));

        // Copying asks for consent first; the dialog's positiveButton, looked up by name, is
        // tapped before the clipboard is read.
        tap(view(home, "lib_account_uid_copy"));
        tap(ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("positiveButton", "id", app.getPackageName())));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(String.valueOf(USER_ID)));

        // The account manager row moves to the settings screen in the same activity.
        tap(view(home, "lib_rl_account_manager"));
        screen(home.requireActivity(), AccountSettingFragment.class);
    }

    @Test
    public void nicknameIsChangedOnTheServerAndOnTheAccount() throws Exception {
        AccountSettingFragment settings = openSettings();
        // The row shows the nick set on the account at login.
        assertEquals("Player", ((TextView) view(settings, "lib_nickname")).getText().toString());
        tap(view(settings, "lib_rl_nickname"));
        ModifyNickFragment nick = screen(settings.requireActivity(), ModifyNickFragment.class);
        type(view(nick, "lib_nick"), "Night Owl");
        tap(view(nick, "lib_confirm"));
        // The server takes the new nick first and the saved account is updated from the reply, so
        // each side gets its own wait.
        waitFor(() -> "Night Owl".equals(AccountRestStandIn.nickname(USER_ID)));
        waitFor(() -> "Night Owl".equals(account().getNick()));
    }

    @Test
    public void anUnchangedNicknameSendsNothing() throws Exception {
        AccountSettingFragment settings = openSettings();
        tap(view(settings, "lib_rl_nickname"));
        ModifyNickFragment nick = screen(settings.requireActivity(), ModifyNickFragment.class);
        // Surrounding spaces are ignored, so "  Player " counts as the current nick.
        type(view(nick, "lib_nick"), "  Player ");
        tap(view(nick, "lib_confirm"));
        // Confirming returns to settings, and a zero request count shows no change request was
        // made.
        screen(settings.requireActivity(), AccountSettingFragment.class);
        assertEquals(0, requests("/m/newApi/changeNickName"));
    }

    @Test
    public void emailIsBoundWithTheCodeMailedToIt() throws Exception {
        AccountSettingFragment settings = openSettings();
        tap(view(settings, "lib_rl_email"));
        BindEmailFragment bind = screen(settings.requireActivity(), BindEmailFragment.class);
        type(view(bind, "lib_bind_account"), "night.owl@mail.test");
        tap(view(bind, "lib_confirm"));
        // The bind screen asks the server to mail a code; lastCode returns null until it exists,
        // which keeps waitFor polling.
        String code = waitFor(() -> AccountRestStandIn.lastCode("night.owl@mail.test"));
        BindAuthFragment auth = screen(settings.requireActivity(), BindAuthFragment.class);
        assertEquals("A code was sent to nig**@**.test", ((TextView) view(auth, "lib_send_phone_tips")).getText().toString());
        // drawn over the settings screen, which stays shown beneath
        assertEquals(PixelFormat.OPAQUE, view(auth, "verify_code_root_layout").getBackground().getOpacity());
        // No confirm tap follows: the code view is expected to submit once the full code is typed.
        type(view(auth, "edit_text_view"), code);
        waitFor(() -> "night.owl@mail.test".equals(AccountRestStandIn.email(USER_ID)));
        waitFor(() -> "night.owl@mail.test".equals(account().getEmail()));
        // Binding an email raises the secure score from the 40 set at login to 60.
        assertEquals("60", account().getSecureScore());
    }

    @Test
    public void anEmailOfAnotherAccountOrAMalformedOneGetsNoCode() throws Exception {
        // Registers account 999 with this address, so it counts as taken.
        AccountRestStandIn.register(999, "taken@mail.test");
        AccountSettingFragment settings = openSettings();
        tap(view(settings, "lib_rl_email"));
        BindEmailFragment bind = screen(settings.requireActivity(), BindEmailFragment.class);

        type(view(bind, "lib_bind_account"), "not-an-email");
        tap(view(bind, "lib_confirm"));
        // The malformed address is rejected without a request, so the toast is already there
        // straight after the tap.
        assertEquals("Please enter a valid email address", toast());

        type(view(bind, "lib_bind_account"), "taken@mail.test");
        tap(view(bind, "lib_confirm"));
        // Exactly one registration check is made for the taken address, and its answer shows as
        // the toast.
        waitFor(() -> requests("/m/newApi/checkRegisterUsername") == 1);
        waitFor(() -> "The account is registered".equals(toast()));
        // No code was ever created for the taken address.
        assertNull(AccountRestStandIn.lastCode("taken@mail.test"));
    }

    @Test
    public void phoneIsBoundFromTheSettingsRow() throws Exception {
        AccountSettingFragment settings = openSettings();
        tap(view(settings, "lib_rl_phone_number"));
        BindPhoneInputFragment bind = screen(settings.requireActivity(), BindPhoneInputFragment.class);
        type(view(bind, "lib_bind_account"), "13800138000");
        tap(view(bind, "lib_confirm"));
        String code = waitFor(() -> AccountRestStandIn.lastCode("13800138000"));
        BindAuthFragment auth = screen(settings.requireActivity(), BindAuthFragment.class);
        type(view(auth, "edit_text_view"), code);
        waitFor(() -> "13800138000".equals(AccountRestStandIn.phone(USER_ID)));
        // The saved account shows the phone with its first three and last four digits and four
        // stars between.
        waitFor(() -> "138****8000".equals(account().getShowCellphone()));
    }

    @Test
    public void phoneIsBoundForTheGameAndTheGameHearsIt() throws Exception {
        // A one-element array, so the anonymous receiver can write the value it heard.
        int[] heard = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 0 is the default if the broadcast lacks the extra, so heard stays 0 until a real
                // value arrives.
                heard[0] = intent.getIntExtra("bind_or_verify_phone", 0);
            }
        }, new IntentFilter("evdavan.intent.action.BIND_OR_VERIFY_PHONE"));
        // startBindPhone opens the phone input directly, and the code screen that follows is the
        // for-game variant.
        EvdavanPlatform.getInstance().startBindPhone(app);
        ActivityPersonCenter host = started(ActivityPersonCenter.class);
        BindPhoneInputFragment bind = screen(host, BindPhoneInputFragment.class);
        type(view(bind, "lib_bind_account"), "13900139000");
        tap(view(bind, "lib_confirm"));
        String code = waitFor(() -> AccountRestStandIn.lastCode("13900139000"));
        BindAuthForGameFragment auth = screen(host, BindAuthForGameFragment.class);
        type(view(auth, "edit_text_view"), code);
        // The game hears the bind as value 1 in the local broadcast.
        waitFor(() -> heard[0] == 1);
        assertEquals("13900139000", AccountRestStandIn.phone(USER_ID));
    }

    @Test
    public void aPhoneOfAnotherAccountIsOfferedAsContactPhone() throws Exception {
        // Account 999 already owns this phone.
        AccountRestStandIn.register(999, "13700137000");
        AccountSettingFragment settings = openSettings();
        tap(view(settings, "lib_rl_phone_number"));
        BindPhoneInputFragment bind = screen(settings.requireActivity(), BindPhoneInputFragment.class);
        type(view(bind, "lib_bind_account"), "13700137000");
        tap(view(bind, "lib_confirm"));
        String code = waitFor(() -> AccountRestStandIn.lastCode("13700137000"));
        BindAuthFragment auth = screen(settings.requireActivity(), BindAuthFragment.class);
        type(view(auth, "edit_text_view"), code);
        // A dialog appears in place of a bind: the phone stays with 999, and USER_ID's phone stays
        // empty.
        waitFor(ShadowDialog::getLatestDialog);
        assertEquals("", AccountRestStandIn.phone(USER_ID));
        assertEquals("13700137000", AccountRestStandIn.phone(999));
    }

    @Test
    public void anotherDeviceIsListedAndSignedOut() throws Exception {
        // Signs USER_ID in on a second device, pc-1, described as Office PC.
        AccountRestStandIn.signIn(USER_ID, "pc-1", "Office PC", 4);
        PersonHomeFragment home = openHome();
        // The home screen asks for the device list as it opens; the extra idle runs the UI work of
        // that reply before the row is tapped.
        waitFor(() -> requests("/m/newApi/getOnLineDevices") > 0);
        AccountScreens.idle();
        tap(view(home, "lib_rl_device_manager"));
        LoginDeviceManageFragment devices = screen(home.requireActivity(), LoginDeviceManageFragment.class);
        ListView list = view(devices, "lib_login_device_manage_list_view");
        int description = app.getResources().getIdentifier("lib_login_device_description_text_view", "id", app.getPackageName());
        // the list fills when the devices request made on opening is answered
        View pc = waitFor(() -> {
            // Rows are laid out afresh in every round, and the one whose description mentions
            // Office PC is returned.
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(description);
                if (text.getText().toString().contains("Office PC")) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        // the count is that of the devices listed (a request that an earlier test left running can add its device)
        assertEquals("Your account is signed in on " + list.getAdapter().getCount() + " devices",
                ((TextView) view(devices, "lib_login_device_account_textview")).getText().toString());
        // Each row has its own sign-out button; tapping the one in the Office PC row should sign
        // out only pc-1.
        tap(pc.findViewById(app.getResources().getIdentifier("lib_force_device_to_off_line", "id", app.getPackageName())));
        waitFor(() -> !AccountRestStandIn.isSignedIn(USER_ID, "pc-1"));
    }

    @Test
    public void realNameRowOfAnUnverifiedAccountOpensTheFormAndVerifies() throws Exception {
        PersonHomeFragment home = openHome();
        tap(view(home, "lib_rl_real_name"));
        CheckUserIdentificationFragment form = screen(home.requireActivity(), CheckUserIdentificationFragment.class);
        assertTrue(account() != null);
        type(view(form, "etRealNameInput"), "Zhang San");
        type(view(form, "etIdNumberInput"), "11010519491231002X");
        tap(view(form, "btnConfirm"));
        // The account's identification stays null until the verification reply sets it.
        waitFor(() -> account().getIdentification() != null);
        // Only the first four characters are compared, since the stored ID number can be masked
        // after them.
        assertEquals("11010519491231002X".substring(0, 4), account().getIdentification().getIdNumber().substring(0, 4));
    }

    @Test
    public void realNameFormChecksTheInputAndTheServerRejectsABadIdNumber() throws Exception {
        PersonHomeFragment home = openHome();
        tap(view(home, "lib_rl_real_name"));
        CheckUserIdentificationFragment form = screen(home.requireActivity(), CheckUserIdentificationFragment.class);
        // A one-letter name fails the form's own check, so no request is sent even though an
        // 18-character ID number is filled in.
        type(view(form, "etRealNameInput"), "Z");
        type(view(form, "etIdNumberInput"), "110105194912310021");
        tap(view(form, "btnConfirm"));
        assertEquals(0, requests("/m/newApi/checkUserIdentification"));

        // With a longer name the request goes out and the server rejects the ID number, so the
        // account keeps no identification.
        type(view(form, "etRealNameInput"), "Zhang San");
        tap(view(form, "btnConfirm"));
        waitFor(() -> "The name or ID number is not valid".equals(toast()));
        assertNull(account().getIdentification());
    }

    @Test
    public void theRealNameRowOfAVerifiedAccountShowsTheNameAndTheReviewStatus() throws Exception {
        // Seeds a masked identification with status 2, which the screen shows as the check in
        // progress.
        AccountRestStandIn.identified(USER_ID, "Z*ang San", "1101**********002X", 2);
        PersonHomeFragment home = openHome();
        // the account centre reads the account from the server when it opens
        waitFor(() -> account().getIdentification());
        // The row opens the read-only screen, not the form, because the account now holds an
        // identification.
        tap(view(home, "lib_rl_real_name"));
        RealNameAuthenticatedFragment shown = screen(home.requireActivity(), RealNameAuthenticatedFragment.class);
        assertEquals("Real name: Z*ang San", ((TextView) view(shown, "lib_real_name_confirmed_text_view")).getText().toString());
        assertEquals("ID number: 1101**********002X", ((TextView) view(shown, "lib_ID_number_confirmed_text_view")).getText().toString());
        assertEquals("Real-name check in progress", ((TextView) view(shown, "lib_real_name_check_text_view")).getText().toString());
    }

    @Test
    public void closeAccountOpensTheSignedServicePage() throws Exception {
        AccountSettingFragment settings = openSettings();
        tap(view(settings, "lib_rl_close_account"));
        // The close-account row starts ActivityContainer with the page address in
        // extra_url_to_load; it has to carry the user id and a non-empty token.
        Intent page = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(ActivityContainer.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("extra_url_to_load");
        assertTrue(url, url.startsWith("https://user.gamesdk.example/m/newApi/kefu/closeAccount?"));
        assertTrue(url, url.contains("userId=" + USER_ID));
        // "token=&" would mean the token parameter was sent empty.
        assertFalse(url, url.contains("token=&"));
    }

    @Test
    public void theGameVerifiesTheBoundPhoneWithTheCodeSentToIt() throws Exception {
        // The server and the saved account are both given the same bound phone before the game
        // asks for it to be verified.
        AccountRestStandIn.register(USER_ID, "13600136000");
        com.evdavan.sdk.bean.Account bound = account();
        bound.setPhone("13600136000");
        com.evdavan.sdk.CorePlatform.getInstance().setAccount(bound);
        int[] heard = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent.getIntExtra("bind_or_verify_phone", 0);
            }
        }, new IntentFilter("evdavan.intent.action.BIND_OR_VERIFY_PHONE"));
        // verifyPhoneState sends a code to the bound phone; for this flow lastCode is keyed by
        // "game:" plus the user id.
        EvdavanPlatform.getInstance().verifyPhoneState(app);
        String code = waitFor(() -> AccountRestStandIn.lastCode("game:" + USER_ID));
        ActivityContainer host = started(ActivityContainer.class);
        BindPhoneFragment verify = screen(host, BindPhoneFragment.class);

        // Types a code sure to differ from the real one: 111111 if the real one is 000000, else
        // 000000. The one validate request fails, and nothing is broadcast.
        type(view(verify, "edit_text_view"), code.equals("000000") ? "111111" : "000000");
        waitFor(() -> requests("/m/newApi/validatePhoneCaptcha") == 1);
        assertEquals(0, heard[0]);

        type(view(verify, "edit_text_view"), code);
        // The right code makes the game hear 2, the verify value, where a bind sends 1.
        waitFor(() -> heard[0] == 2);
    }

    @Test
    public void theGameOpensTheRealNameFormForAnUnverifiedAccount() throws Exception {
        List<Integer> heard = new ArrayList<>();
        // The cast picks the identification listener; every state it reports is added to heard.
        EvdavanPlatform.getInstance().identification(app, (EvdavanPlatform.OnIdentificationStateListener) heard::add);
        ActivityContainer host = started(ActivityContainer.class);
        CheckUserIdentificationFragment form = screen(host, CheckUserIdentificationFragment.class);
        type(view(form, "etRealNameInput"), "Zhang San");
        type(view(form, "etIdNumberInput"), "11010519491231002X");
        tap(view(form, "btnConfirm"));
        // 0 is the state reported once the form verifies.
        waitFor(() -> heard.contains(0));
    }

    @Test
    public void aPickedPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        // Writes a 300 by 200 JPEG to the cache to serve as the picked photo.
        java.io.File photo = new java.io.File(app.getCacheDir(), "photo.jpg");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        java.io.File avatar = new java.io.File(app.getCacheDir(), "avatar.jpg");
        // The crop request reads the photo path, writes to the avatar path, and asks for a 1:1
        // aspect and a 96 by 96 output.
        Intent crop = new Intent(app, com.evdavan.sdk.util.avatar.CropImage.class)
                .putExtra("image-path", photo.getPath()).putExtra("save-path", avatar.getPath())
                .putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("outputX", 96).putExtra("outputY", 96);
        android.app.Activity cropper = org.robolectric.Robolectric.buildActivity(com.evdavan.sdk.util.avatar.CropImage.class, crop).setup().get();
        // Takes the content root's first child, then its second child as the button bar, and taps
        // that bar's second button to save; this relies on the crop layout's child order.
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        buttons = (android.view.ViewGroup) buttons.getChildAt(1);
        tap(buttons.getChildAt(1));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertTrue(avatar.length() > 0);

        AccountSettingFragment settings = openSettings();
        // Hands the crop result to settings as it would arrive for request code 10; the upload
        // then sets a server avatar ending in .jpg, which the saved account must match.
        settings.onActivityResult(10, android.app.Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        waitFor(() -> AccountRestStandIn.avatar(USER_ID).endsWith(".jpg"));
        waitFor(() -> AccountRestStandIn.avatar(USER_ID).equals(account().getAvatar()));
    }

    @Test
    public void theBoundPhoneIsChangedAfterCheckingTheOldOne() throws Exception {
        // The server and the saved account both start with a bound phone and its masked form.
        AccountRestStandIn.register(USER_ID, "13100131000");
        com.evdavan.sdk.bean.Account bound = account();
        bound.setPhone("13100131000");
        bound.setShowCellphone("131****1000");
        com.evdavan.sdk.CorePlatform.getInstance().setAccount(bound);
        AccountSettingFragment settings = openSettings();
        tap(view(settings, "lib_rl_phone_number"));
        CancelBindFragment bind = screen(settings.requireActivity(), CancelBindFragment.class);
        // Changing a bound phone first sends a code to the old number and checks it.
        tap(view(bind, "lib_change_bind"));
        String oldCode = waitFor(() -> AccountRestStandIn.lastCode("13100131000"));
        CancelBindAuthFragment checkOld = screen(settings.requireActivity(), CancelBindAuthFragment.class);
        type(view(checkOld, "edit_text_view"), oldCode);

        // Only once the old phone's code is accepted does the input for the new number show.
        BindPhoneInputFragment newPhone = screen(settings.requireActivity(), BindPhoneInputFragment.class);
        type(view(newPhone, "lib_bind_account"), "13200132000");
        tap(view(newPhone, "lib_confirm"));
        String newCode = waitFor(() -> AccountRestStandIn.lastCode("13200132000"));
        BindAuthFragment auth = screen(settings.requireActivity(), BindAuthFragment.class);
        type(view(auth, "edit_text_view"), newCode);
        waitFor(() -> "13200132000".equals(AccountRestStandIn.phone(USER_ID)));
        waitFor(() -> "132****2000".equals(account().getShowCellphone()));
    }

    @Test
    public void theContactPhoneIsUnlinkedAfterConfirming() throws Exception {
        // Links a contact phone on the server and puts its masked form on the saved account, which
        // the phone row then shows.
        AccountRestStandIn.linkContact(USER_ID, "13300133000");
        com.evdavan.sdk.bean.Account linked = account();
        linked.setShowContactInfo("133****3000");
        com.evdavan.sdk.CorePlatform.getInstance().setAccount(linked);
        AccountSettingFragment settings = openSettings();
        tap(view(settings, "lib_rl_phone_number"));
        CancelBindFragment contact = screen(settings.requireActivity(), CancelBindFragment.class);
        assertEquals("133****3000", ((TextView) view(contact, "lib_bind_account")).getText().toString());
        tap(view(contact, "lib_change_bind"));
        // Unlinking waits for the dialog's positive button; after it, the server's contact for
        // USER_ID is empty.
        tap(ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("positiveButton", "id", app.getPackageName())));
        waitFor(() -> "".equals(AccountRestStandIn.contact(USER_ID)));
    }

    @Test
    public void theLinkedPassportIsShownAndUnlinked() throws Exception {
        // Links a passport to USER_ID on the server; the settings row shows its name once the
        // screen's account refresh returns.
        AccountRestStandIn.linkPassport(USER_ID, "owl.passport", "880011");
        AccountSettingFragment settings = openSettings();
        TextView passport = view(settings, "lib_wm_passport");
        waitFor(() -> "owl.passport".equals(passport.getText().toString()));
        tap(view(settings, "lib_rl_wanmei_pass"));
        CancelBindFragment unlink = screen(settings.requireActivity(), CancelBindFragment.class);
        tap(view(unlink, "lib_change_bind"));
        tap(ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("positiveButton", "id", app.getPackageName())));
        waitFor(() -> AccountRestStandIn.linkedPassport(USER_ID) == null);
    }

    @Test
    public void aPassportIsLinkedWithItsOwnPassword() throws Exception {
        // Registers a passport account with its own password; the false flag is passed as is.
        standin.LoginStandIn.passportUser("owl.passport", "Hoot-2024", false);
        AccountSettingFragment settings = openSettings();
        tap(view(settings, "lib_rl_wanmei_pass"));
        LinkWanmeiPassportFragment link = screen(settings.requireActivity(), LinkWanmeiPassportFragment.class);
        type(view(link, "et_account"), "owl.passport");
        type(view(link, "et_password"), "Hoot-2024");
        tap(view(link, "btn_link"));
        waitFor(() -> "owl.passport".equals(AccountRestStandIn.linkedPassport(USER_ID)));
        // Once linked, the passport row leads to the unlink screen.
        screen(settings.requireActivity(), CancelBindFragment.class);
    }

    @Test
    public void passwordIsChangedWithTheCodeSentToAPhoneBoundInSettings() throws Exception {
        // Makes an email-only user and signs the saved account in as that user, so the phone bound
        // next is its only phone.
        long userId = LoginStandIn.user("player@mail.test", "old-secret");
        com.evdavan.sdk.bean.Account signedIn = account();
        signedIn.setUserId((int) userId);
        signedIn.setToken(LoginStandIn.signedIn(userId));
        signedIn.setEmail("player@mail.test");
        com.evdavan.sdk.CorePlatform.getInstance().setAccount(signedIn);
        AccountSettingFragment settings = openSettings();
        tap(view(settings, "lib_rl_phone_number"));
        BindPhoneInputFragment bind = screen(settings.requireActivity(), BindPhoneInputFragment.class);
        type(view(bind, "lib_bind_account"), "13900001111");
        tap(view(bind, "lib_confirm"));
        String bindCode = waitFor(() -> AccountRestStandIn.lastCode("13900001111"));
        type(view(screen(settings.requireActivity(), BindAuthFragment.class), "edit_text_view"), bindCode);
        waitFor(() -> "13900001111".equals(account().getPhone()));

        // The modify-password row sends a code to the bound phone and then starts
        // ActivityAuthCode.
        tap(view(settings, "lib_rl_modify_pwd"));
        // the code screen opens once the new code is sent
        ActivityAuthCode auth = started(ActivityAuthCode.class);
        // The newest code for the phone is the one sent for the password change, not the earlier
        // bind code.
        type(view(screen(auth, ForgotVerificationFragment.class), "edit_text_view"), AccountRestStandIn.lastCode("13900001111"));
        ResetPasswordFragment reset = screen(auth, ResetPasswordFragment.class);
        type(view(reset, "lib_password"), "new-secret-7");
        tap(view(reset, "lib_confirm"));
        waitFor(auth::isFinishing);
        assertEquals("new-secret-7", LoginStandIn.password(userId));
        // Resetting the password keeps the same user signed in.
        assertEquals(userId, account().getUserId());
    }

    @Test
    public void aPasswordCodeIsNotSentToAPhoneNoAccountHas() throws Exception {
        com.evdavan.sdk.bean.Account bound = account();
        bound.setPhone("13000130001");
        com.evdavan.sdk.CorePlatform.getInstance().setAccount(bound);
        AccountRestStandIn.register(USER_ID, "13000130001");
        AccountSettingFragment settings = openSettings();
        // the screen's own refresh of the account has come back (the server's masked phone shows) before the server
        // forgets the phone
        waitFor(() -> "130****0001".equals(((TextView) view(settings, "lib_phone_number")).getText().toString()));
        // Clearing the server drops the phone's registration after the screen has shown it, so the
        // password request finds no account for the phone and no code is made.
        AccountRestStandIn.reset();
        tap(view(settings, "lib_rl_modify_pwd"));
        waitFor(() -> "No account is registered with this phone number".equals(toast()));
        assertNull(AccountRestStandIn.lastCode("13000130001"));
    }

    @Test
    public void theBindPhoneStepOfALoginCanBeSkipped() throws Exception {
        // the login flow asks for a phone before it finishes
        ActivityPersonCenter.startLogin(app, false);
        // startLogin with false opens the phone input as a step of a login, not from settings.
        ActivityPersonCenter host = started(ActivityPersonCenter.class);
        BindPhoneInputFragment bind = screen(host, BindPhoneInputFragment.class);
        android.view.View skip = view(bind, "lib_skip");
        // In this flow the skip button is visible, and tapping it finishes the host without any
        // code request.
        assertEquals(android.view.View.VISIBLE, skip.getVisibility());
        tap(skip);
        assertTrue(host.isFinishing());
        assertEquals(0, requests("/m/newApi/sendPhoneCaptcha"));
    }
}
