/*
 * Declares the game-facing account contract in one interface: login variants, binding, forums and
 * customer service, real-name checks, QR code validation and pay mode, auth queries, payment, role
 * reporting and status queries. Most entries take a Context. Results come back either through
 * listener types nested in EvdavanPlatform or directly as boolean, int, String or Account return
 * values. Threading and which Context kinds are accepted are left to the implementing class.
 */
package com.evdavan.sdk.gamecommon;

import android.content.Context;
import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.lite.params.AuthType;

/**
 * Login, account, pay, real-name and community calls of the game. EvdavanPlatform forwards them to GameCommonImpl.
 */
public interface GameCommonApi {

    /**
     * Login has three entry points: doWanmeiLogin, doEvdavanLogin and loginForGame. Each is
     * overloaded with a listener, with nothing, or with the isLoginSucceedInvokeListener flag, and
     * loginForGame also has a form taking the listener and the flag together.
     */
    void doWanmeiLogin(Context context, EvdavanPlatform.OnLoginListener listener);

    void doWanmeiLogin(Context context);

    void doWanmeiLogin(Context context, boolean isLoginSucceedInvokeListener);

    void doEvdavanLogin(Context context, EvdavanPlatform.OnLoginListener listener);

    void doEvdavanLogin(Context context);

    void doEvdavanLogin(Context context, boolean isLoginSucceedInvokeListener);

    void gameBindWmPassport(Context content, EvdavanPlatform.OnBindWmPassportListener listener);

    String showWmPassport(Context context);

    void startAccountForum(Context context);

    void startCustomerForum(Context context);

    void startScanCode(Context context);

    void setLoginListener(EvdavanPlatform.OnLoginListener listener);

    void startAccountManage(Context context);

    void startChangePassword(Context context);

    boolean isHasBindCellphone(Context context);

    boolean isHasBindEmail(Context context);

    /**
     * identification has four overloads: either listener type, each with or without the flag;
     * realNameAuthentication accepts only the state listener.
     */
    void identification(Context context, EvdavanPlatform.OnIdentificationListener listener);

    void identification(Context context, EvdavanPlatform.OnIdentificationStateListener listener);

    void identification(Context context, boolean isLoginSucceedInvokeListener, EvdavanPlatform.OnIdentificationListener listener);

    void identification(Context context, boolean isLoginSucceedInvokeListener, EvdavanPlatform.OnIdentificationStateListener listener);

    void realNameAuthentication(Context context, EvdavanPlatform.OnIdentificationStateListener listener);

    boolean isHasIdentification(Context context);

    /**
     * validateQrCode has one form with no callback and one that reports to
     * OnQrCodeValidateListener.
     */
    void validateQrCode(Context context, String qrcode);

    void validateQrCode(Context context, String qrcode, EvdavanPlatform.OnQrCodeValidateListener listener);

    int getQRCodeAccountPlatform(Context context);

    void setQRCodePayMode(Context context, boolean isQRCodePayMode);

    void startBindOrChangeBindPhone(Context context);

    void startBindPhone(Context context);

    void logoutAccount(Context context);

    void setSimulatorLogin(Context context, boolean isSimultorLogin);

    boolean isSimulatorLogin(Context context);

    void queryAuthResult(Context context, String authId, EvdavanPlatform.OnQueryAuthResultListener listener);

    /**
     * The second authAccount form adds a bizId string next to the AuthType.
     */
    void authAccount(Context context, AuthType authType, EvdavanPlatform.OnAuthListener listener);

    void authAccount(Context context, AuthType authType, String bizId, EvdavanPlatform.OnAuthListener listener);

    void startAccountHome(Context context);

    String getExternalInviteUrl(Context context);

    /**
     * These answer directly through the return value rather than through a listener.
     */
    int getLoginStatus(Context context);

    Account getCurrentAccount(Context context);

    void loadBigRState(Context context, EvdavanPlatform.OnBigRQueryStateListener listener);

    void payment(Context context, EvdavanOrder paymentInfo, EvdavanPlatform.OnPayProcessListener listener);

    void showBigRService(Context context);

    /**
     * The argument order is roleName, gameServer, areaServer, roleId; only areaServer is an int,
     * so the three strings around it are easy to swap by mistake.
     */
    void setRoleAndServer(Context context, String roleName, String gameServer, int areaServer, String roleId);

    void setOnRegisterSuccessListener(EvdavanPlatform.OnRegisterSuccessListener listener);

    void getValidAccount(Context context, EvdavanPlatform.OnValidAccountListener listener);

    boolean isCurrentAccountTemporary(Context context);

    void loginForGame(Context context);

    void loginForGame(Context context, boolean isLoginSucceedInvokeListener);

    void loginForGame(Context context, EvdavanPlatform.OnLoginListener listener);

    void loginForGame(Context context, EvdavanPlatform.OnLoginListener listener, boolean isLoginSucceedInvokeListener);

    void verifyPhoneState(Context context);

    void openPolicyOnWebView(Context context, String title);

    void startCustomer(Context context);

    /**
     * Like setLoginListener and setOnRegisterSuccessListener, it takes no Context.
     */
    void setCloudGameMode(boolean isCloudMode);
}
