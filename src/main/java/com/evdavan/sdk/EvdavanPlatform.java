/*
 * Acts as the SDK's single public entry point: a final singleton whose methods forward each call
 * to one of three implementation objects, chosen by the kind of work. GameAppImpl handles app
 * setup, GameCommonImpl handles account, login, payment and identity work, and GameSystemImpl
 * handles device, lifecycle and float-window settings. Each implementation is built lazily on
 * first use and wrapped in a java.lang.reflect.Proxy, whose handler invokes the real object and
 * rethrows that object's own exception. A few methods check their arguments before forwarding, and
 * static helpers register and unregister local broadcast receivers. The nested interfaces are the
 * callbacks that hosts pass into these calls.
 */
package com.evdavan.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.UserAuthInfo;
import com.evdavan.sdk.bean.UserAuthResult;
import com.evdavan.sdk.floatwindow.AbstractFloatView;
import com.evdavan.sdk.gamecommon.GameAppApi;
import com.evdavan.sdk.gamecommon.GameAppImpl;
import com.evdavan.sdk.gamecommon.GameCommonApi;
import com.evdavan.sdk.gamecommon.GameCommonImpl;
import com.evdavan.sdk.gamecommon.GameSystemApi;
import com.evdavan.sdk.gamecommon.GameSystemImpl;
import com.evdavan.sdk.lite.params.AuthType;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * SDK对外接口，所有接口通过本类暴露。<br>
 * 本类为单例，调用getInstance()获取单例对象。
 *
 * @see EvdavanPlatform#setApplication(Application)
 * @see EvdavanPlatform#initAppInfo(Activity, int, String, OnInitListener)
 * @see EvdavanPlatform#loginForGame(Context, OnLoginListener)
 * @see EvdavanPlatform#setLoginListener(OnLoginListener)
 * @see EvdavanPlatform#onResume(Activity, String)
 * @see EvdavanPlatform#onPause(Activity, String)
 * @see EvdavanPlatform#onCreate(String)
 * @see EvdavanPlatform#onDestroy(String)
 * @see EvdavanPlatform#logoutAccount(Context)
 * @see EvdavanPlatform#payment(Context, EvdavanOrder, OnPayProcessListener)
 * @see EvdavanPlatform#setRoleAndServer(Context, String, String, int, String)
 * @see EvdavanPlatform#setDirection(AbstractFloatView.Direction)
 * @see EvdavanPlatform#setDirectionY(float)
 */
public final class EvdavanPlatform implements Proguard,
    GameAppApi,
    GameCommonApi,
    GameSystemApi {


    /**
     * Login type codes 0, 1 and 2. INIT_SUCCESS and BIND_QQ also equal 0, so a bare number cannot
     * tell which group it belongs to; compare only against constants of the expected group.
     */
    public static final short EVDAVAN_LOGIN_UNIQUE = 1;
    public static final short WANMEI_LOGIN_UNIQUE = 2;
    public static final short NORMAL_LOGIN = 0;

    /**
     * 初始化成功
     */
    public static final short INIT_SUCCESS = 0;
    /**
     * 初始化失败
     */
    public static final short INIT_FAILED = -1;
    /**
     * 初始化错误
     */
    public static final short INIT_ERROR = -2;
    /**
     * qq绑定
     */
    public static final short BIND_QQ = 0;
    /**
     * 新浪微博绑定
     */
    public static final short BIND_SINA = 2;
    /**
     * 二维码账号平台：Android
     */
    public static final short QR_CODE_ACCOUNT_PLATFORM_ANDROID = 1;
    /**
     * 二维码账号平台：ios
     */
    public static final short QR_CODE_ACCOUNT_PLATFORM_IOS = 3;

    /**
     * Each field is null until its getter builds it. After that, the same proxy, and so the same
     * implementation object and its state, serves every later call for the life of the process.
     */
    private GameAppApi mGameAppImpl;
    private GameSystemApi mGameSystemImpl;
    private GameCommonApi mGameCommonImpl;

    /**
     * Built when the class loads, and the constructor is private, so this is the only instance
     * that getInstance hands out.
     */
    private static final EvdavanPlatform INSTANCE = new EvdavanPlatform();

    /**
     *绑定或验证手机状态广播
     */
    public static final String BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_KEY = "bind_or_verify_phone";
    /**
     * Result values 1, 2 and 3 that go with BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_KEY; 0 is not one
     * of them, so a missing int extra read with default 0 matches none.
     */
    public static final int BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_BIND_SUCCESS = 1;
    public static final int BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_VERIFY_SUCCESS = 2;
    public static final int BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_VERIFY_FAIL = 3;

    /**
     * Action string a host passes to registerReceiver, as in that method's javadoc example, to
     * hear bind-or-verify-phone results.
     */
    public static final String ACTION_BIND_OR_VERIFY_PHONE_BROADCAST = "evdavan.intent.action.BIND_OR_VERIFY_PHONE";

    // PC扫码登录广播
    public static final String ACTION_PC_LOIGN_SUCCESS_BROADCAST = "evdavan.intent.action.PCLOIGN_SUCCESS";

    /**
     * Empty private constructor; all state lives in the lazily set proxy fields, not in
     * construction.
     */
    private EvdavanPlatform() {

    }

    /**
     * The cast succeeds only because the proxy implements every interface declared directly on
     * GameAppImpl, which must include GameAppApi; otherwise it throws ClassCastException on the
     * first call.
     */
    private GameAppApi getGameAppImpl() {
        if (mGameAppImpl == null) {
            mGameAppImpl = (GameAppApi) initProxy(new GameAppImpl());
        }
        return mGameAppImpl;
    }

    /**
     * Serves most public methods, including login, payment, identification, QR code and account
     * queries, so all of them share one GameCommonImpl instance.
     */
    private GameCommonApi getGameCommonImpl() {
        if (mGameCommonImpl == null) {
            mGameCommonImpl = (GameCommonApi) initProxy(new GameCommonImpl());
        }
        return mGameCommonImpl;
    }

    /**
     * Serves lifecycle callbacks, float-view settings, full-screen, debug mode and device id, all
     * backed by one GameSystemImpl instance.
     */
    private GameSystemApi getGameSystemImpl() {
        if (mGameSystemImpl == null) {
            mGameSystemImpl = (GameSystemApi) initProxy(new GameSystemImpl());
        }
        return mGameSystemImpl;
    }

    /**
     * 获取SDK单例
     *
     * @return 返回SDK单例
     */
    public static EvdavanPlatform getInstance() {
        // Every caller gets the same object, and with it the same three lazily built proxies.
        return INSTANCE;
    }

    // 通过动态代理将接口调用转发到实现对象
    private Object initProxy(final Object impl) {
        // getInterfaces returns only the interfaces declared on the impl's own class, not those of
        // its superclasses. An interface that an implementation inherits from a parent class would
        // therefore be missing from the proxy, and the cast in its getter would fail.
        return Proxy.newProxyInstance(impl.getClass().getClassLoader(), impl.getClass().getInterfaces(), new InvocationHandler() {

            // arg0 is the proxy itself and is not used. Calls to hashCode, equals and toString on
            // the proxy also arrive here and are run on impl.
            @Override
            public Object invoke(Object arg0, Method arg1, Object[] arg2) throws Throwable {
                // Method.invoke wraps any exception thrown by impl in InvocationTargetException.
                // The original exception is unwrapped and rethrown, so callers of the proxy see
                // it as thrown by impl. arg2 is null for methods with no arguments, which invoke
                // accepts.
                try {
                    return arg1.invoke(impl,arg2);
                } catch (InvocationTargetException e) {
                    throw e.getCause() != null ? e.getCause() : e;
                }
            }
        });
    }

    /**
     * 注册本地广播，与{@link #unRegisterReceiver}成对使用。
     *
     * @param context  上下文。
     * @param receiver 广播接收器
     * @param actions  需要接收的广播，比如{@code String[] actions=  {ACTION_BIND_OR_VERIFY_PHONE_BROADCAST}}
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver,
            String[] actions) {
        // Null or empty actions return before anything is registered. Calling unRegisterReceiver
        // later for that receiver is then harmless, because LocalBroadcastManager ignores
        // receivers it does not hold.
        IntentFilter filter = new IntentFilter();
        if (actions == null || actions.length == 0) {
            return;
        }
        for (String action : actions) {
            // Null and empty entries are skipped one by one. For example, {"", null} skips both,
            // and the receiver is still registered with a filter that has no actions and matches
            // nothing.
            if (!StringUtils.isEmptyOrNull(action)) {
                filter.addAction(action);
            }
        }
        // Registered with LocalBroadcastManager, so the receiver only gets broadcasts sent through
        // LocalBroadcastManager in this process, not global ones sent with Context.sendBroadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 反注册本地广播，与{@link #registerReceiver} 方法成对使用。
     *
     * @param context  上下文。
     * @param receiver 广播接收器。
     */
    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        // Removes every filter the receiver was registered with through registerReceiver, in one
        // call.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * 设置application。
     *
     * @param application app的application
     */
    @Override
    public void setApplication(Application application) {
        // Routed to the app-level implementation, the same one that handles initAppInfo,
        // getChannelId, customUIThemeEnable and openUserTerms.
        getGameAppImpl().setApplication(application);
    }

    /**
     * 初始化接口。
     *
     * @param currentActivity 入口Activity，不能为null
     * @param gameId          gameId
     * @param appLhKey        appKey
     * @param listener        初始化回调，不能为null，结果为{@link EvdavanPlatform#INIT_SUCCESS}、
     *                        {@link EvdavanPlatform#INIT_FAILED}或{@link EvdavanPlatform#INIT_ERROR}
     */
    @Override
    public void initAppInfo(final Activity currentActivity, int gameId,
        String appLhKey, final OnInitListener listener) {
        // The checks run before the proxy is created or called, so a null argument throws
        // IllegalArgumentException and nothing is initialised. gameId and appLhKey are not checked
        // here.
        if (currentActivity == null || listener == null) {
            throw new IllegalArgumentException("Context and OnInitListener and currentActivity all can't be null！");
        }
        getGameAppImpl().initAppInfo(currentActivity, gameId, appLhKey, listener);
    }


    /**
     * 打开帐号登录界面
     */
    @Override
    public void doWanmeiLogin(Context context, OnLoginListener listener) {
        // The three doWanmeiLogin overloads each forward to the overload with the same parameter
        // types, because the proxy dispatches on the interface Method it receives.
        getGameCommonImpl().doWanmeiLogin(context, listener);
    }

    @Override
    public void doWanmeiLogin(Context context) {
        getGameCommonImpl().doWanmeiLogin(context);
    }

    @Override
    public void doWanmeiLogin(Context context, boolean isLoginSucceedInvokeListener) {
        getGameCommonImpl().doWanmeiLogin(context, isLoginSucceedInvokeListener);
    }

    /**
     * 打开帐号登录界面
     */
    @Override
    public void doEvdavanLogin(Context context, OnLoginListener listener) {
        // Same forwarding pattern as doWanmeiLogin: each overload maps one-to-one onto
        // GameCommonImpl.
        getGameCommonImpl().doEvdavanLogin(context, listener);
    }

    @Override
    public void doEvdavanLogin(Context context) {
        getGameCommonImpl().doEvdavanLogin(context);
    }

    @Override
    public void doEvdavanLogin(Context context, boolean isLoginSucceedInvokeListener) {
        getGameCommonImpl().doEvdavanLogin(context, isLoginSucceedInvokeListener);
    }

    /**
     * 打开界面进行通行证绑定
     *
     * @param listener {@link OnBindWmPassportListener#onSuccess(String)}
     */
    @Override
    public void gameBindWmPassport(Context content, final OnBindWmPassportListener listener) {
        getGameCommonImpl().gameBindWmPassport(content, listener);
    }

    @Override
    public String showWmPassport(Context context) {
        return getGameCommonImpl().showWmPassport(context);
    }

    /**
     * 打开用户论坛。
     */
    @Override
    public void startAccountForum(Context context) {
        getGameCommonImpl().startAccountForum(context);
    }

    /**
     * 打开客服论坛。
     */
    @Override
    public void startCustomerForum(Context context) {
        getGameCommonImpl().startCustomerForum(context);
    }

    /**
     * 开启扫码界面
     */
    @Override
    public void startScanCode(Context context) {
        getGameCommonImpl().startScanCode(context);
    }

    /**
     * 设置登录监听
     */
    @Override
    public void setLoginListener(OnLoginListener listener) {
        getGameCommonImpl().setLoginListener(listener);
    }

    /**
     * 打开账号管理
     */
    @Override
    public void startAccountManage(Context context) {
        getGameCommonImpl().startAccountManage(context);
    }

    /**
     * 跳转到修改密码页面
     */
    @Override
    public void startChangePassword(Context context) {
        getGameCommonImpl().startChangePassword(context);
    }

    /**
     * 判断当前账号是否绑定了手机。true为已绑定
     */
    @Override
    public boolean isHasBindCellphone(Context context) {
        return getGameCommonImpl().isHasBindCellphone(context);
    }

    /**
     * 判断当前账号是否绑定了邮箱。true为已绑定
     */
    @Override
    public boolean isHasBindEmail(Context context) {
        return getGameCommonImpl().isHasBindEmail(context);
    }


    /**
     * 实名认证
     */
    @Override
    @Deprecated
    public void identification(final Context context, final OnIdentificationListener listener) {
        // The OnIdentificationListener and OnIdentificationStateListener overloads are picked at
        // compile time from the listener's declared type. A bare null listener does not compile,
        // because the call is ambiguous between them.
        getGameCommonImpl().identification(context, listener);
    }

    /**
     * 实名认证
     *
     */
    @Override
    public void identification(final Context context, final OnIdentificationStateListener listener) {
        getGameCommonImpl().identification(context, listener);
    }

    @Override
    @Deprecated
    public void identification(final Context context, final boolean isLoginSucceedInvokeListener,
            final OnIdentificationListener listener) {
        // Deprecated three-argument form; it forwards unchanged, like the non-deprecated one below
        // that takes OnIdentificationStateListener.
        getGameCommonImpl().identification(context, isLoginSucceedInvokeListener, listener);
    }

    @Override
    public void identification(final Context context, final boolean isLoginSucceedInvokeListener,
        final OnIdentificationStateListener listener) {
        getGameCommonImpl().identification(context, isLoginSucceedInvokeListener, listener);
    }

    @Override
    public void realNameAuthentication(Context context, OnIdentificationStateListener listener) {
        getGameCommonImpl().realNameAuthentication(context, listener);
    }

    /**
     * 获取身份验证状态
     * @param context
     */
    @Override
    public boolean isHasIdentification(Context context) {
        return getGameCommonImpl().isHasIdentification(context);
    }

    /**
     * 二维码合法性校验
     *
     * @param context 上下文
     * @param qrcode  二维码内容
     */
    @Override
    public void validateQrCode(Context context, String qrcode) {
        getGameCommonImpl().validateQrCode(context, qrcode);
    }

    /**
     * 二维码合法性校验
     *
     * @param context  上下文
     * @param qrcode   二维码内容
     * @param listener 校验回调监听器
     */
    @Override
    public void validateQrCode(Context context, String qrcode, OnQrCodeValidateListener listener) {
        getGameCommonImpl().validateQrCode(context, qrcode, listener);
    }

    /**
     * 获取二维码账号平台
     *
     * @param context 上下文
     * @return {@link EvdavanPlatform#QR_CODE_ACCOUNT_PLATFORM_ANDROID} {@link
     * EvdavanPlatform#QR_CODE_ACCOUNT_PLATFORM_IOS}
     */
    @Override
    public int getQRCodeAccountPlatform(Context context) {
        return getGameCommonImpl().getQRCodeAccountPlatform(context);
    }

    @Override
    public void setQRCodePayMode(Context context, boolean isQRCodePayMode) {
        getGameCommonImpl().setQRCodePayMode(context, isQRCodePayMode);
    }


    public void setOpenWifiPowerLock(Context context, boolean answerNow) {
        NetworkChecker.getInstance(context).setWifiPowerLock(answerNow);
    }

    /**
     * 打开绑定或换绑手机界面
     *
     * @see EvdavanPlatform#registerReceiver
     * @see EvdavanPlatform#unRegisterReceiver
     */
    @Override
    public void startBindOrChangeBindPhone(Context context) {
        // Fails fast on a null context before any implementation is touched; the result is
        // reported later through the local broadcast described by registerReceiver.
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null!");
        }
        getGameCommonImpl().startBindOrChangeBindPhone(context);
    }

    /**
     * 打开绑定手机界面
     *
     * @param context 上下文
     */
    @Override
    public void startBindPhone(Context context) {
        // Same null check as startBindOrChangeBindPhone; other forwarding methods pass a null
        // context on unchecked.
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null!");
        }
        getGameCommonImpl().startBindPhone(context);
    }

    /**
     * 注销当前账号
     */
    @Override
    public void logoutAccount(Context context) {
        getGameCommonImpl().logoutAccount(context);
    }

    /**
     * Sets whether the login is from a simulator
     */
    @Override
    public void setSimulatorLogin(Context context, boolean isSimultorLogin) {
        getGameCommonImpl().setSimulatorLogin(context, isSimultorLogin);
    }

    /**
     * Get simulator login from the last time set
     */
    @Override
    public boolean isSimulatorLogin(Context context) {
        return getGameCommonImpl().isSimulatorLogin(context);
    }

    /**
     * Queries the authorization result
     */
    @Override
    public void queryAuthResult(Context context, String authId, OnQueryAuthResultListener listener) {
        getGameCommonImpl().queryAuthResult(context, authId, listener);
    }

    /**
     * Authorizes the account
     */
    @Override
    public void authAccount(Context context, AuthType authType, OnAuthListener listener) {
        // Both authAccount overloads report their outcome through OnAuthListener; the
        // four-argument one also passes bizId, which is not checked here.
        getGameCommonImpl().authAccount(context, authType, listener);
    }

    @Override
    public void authAccount(final Context context, final AuthType authType, String bizId,
            final OnAuthListener listener) {
        getGameCommonImpl().authAccount(context, authType, bizId, listener);
    }

    /**
     * Opens the account home page
     */
    @Override
    public void startAccountHome(Context context) {
        getGameCommonImpl().startAccountHome(context);
    }

    /**
     * 获取当前账号的外部邀请链接
     *
     * @param context 宿主app的上下文
     */
    @Override
    public String getExternalInviteUrl(Context context) {
        return getGameCommonImpl().getExternalInviteUrl(context);
    }

    /**
     * 获取当前登录状态
     */
    @Override
    public synchronized int getLoginStatus(Context context) {
        // synchronized locks the singleton, so this call and getCurrentAccount run one at a time
        // with each other. Other methods do not take this lock.
        return getGameCommonImpl().getLoginStatus(context);
    }

    /**
     * 获取当前账号
     */
    @Override
    public synchronized Account getCurrentAccount(Context context) {
        // Shares the singleton lock with getLoginStatus, so a status read and an account read
        // never overlap.
        return getGameCommonImpl().getCurrentAccount(context);
    }


    /**
     * 查询大R状态
     */
    @Override
    public void loadBigRState(Context context,
        final OnBigRQueryStateListener listener) {
        getGameCommonImpl().loadBigRState(context, listener);
    }

    /**
     * 打开支付界面
     */
    @Override
    public void payment(Context context, final EvdavanOrder paymentInfo,
            final OnPayProcessListener listener) {
        // paymentInfo and listener go to GameCommonImpl unchecked; the end of the payment flow is
        // reported through OnPayProcessListener.finishPayProcess.
        getGameCommonImpl().payment(context, paymentInfo, listener);
    }

    /**
     * 显示大R服务
     *
     * @param context
     */
    @Override
    public void showBigRService(Context context) {
        getGameCommonImpl().showBigRService(context);
    }

    /**
     * 设置是否使用小悬浮窗
     */
    @Override
    public void setUseSmallFloatView(boolean useSmallFloatView) {
        getGameSystemImpl().setUseSmallFloatView(useSmallFloatView);
    }

    // app设置是否可用自定义ui界面
    @Override
    public void customUIThemeEnable(boolean disable) {
        // The disable flag is passed as is; how true and false are read is decided by GameAppImpl.
        getGameAppImpl().customUIThemeEnable(disable);
    }

    /**
     * 获取设备的ID
     *
     * @param context
     */
    @Override
    public String getDeviceId(Context context) {
        return getGameSystemImpl().getDeviceId(context);
    }

    /**
     * 设置调试模式
     *
     * @param context
     * @param isDebug
     */
    @Override
    public void setDebugMode(Context context, boolean isDebug) {
        getGameSystemImpl().setDebugMode(context, isDebug);
    }

    /**
     * onCreate, onResume, onPause, onDestroy, onRestart and onAttachedToWindow all forward to the
     * same GameSystemImpl, keyed by the tag the host passes.
     */
    @Override
    public void onCreate(String tag) {
        getGameSystemImpl().onCreate(tag);
    }

    @Override
    public void onResume(Activity activity, String tag) {
        getGameSystemImpl().onResume(activity, tag);
    }

    @Override
    public void onPause(Activity activity, String tag) {
        getGameSystemImpl().onPause(activity, tag);
    }

    @Override
    public void onDestroy(String tag) {
        getGameSystemImpl().onDestroy(tag);
    }

    @Override
    public void setDirection(AbstractFloatView.Direction direction) {
        getGameSystemImpl().setDirection(direction);
    }

    @Override
    public void setDirectionY(float directionY) {
        getGameSystemImpl().setDirectionY(directionY);
    }

    @Override
    public void setRoleAndServer(Context context, String roleName, String gameServer,
            int areaServer, String roleId) {
        // null and "" both fail StringUtils.isEmptyOrNull, so for example roleName "" throws.
        // areaServer is not checked, so any int, including 0 or a negative one, is passed on.
        if (context == null || StringUtils.isEmptyOrNull(roleName) || StringUtils
                .isEmptyOrNull(gameServer) || StringUtils.isEmptyOrNull(roleId)) {
            throw new IllegalArgumentException("Role and server info can't be null!");
        }
        getGameCommonImpl().setRoleAndServer(context, roleName, gameServer, areaServer, roleId);
    }

    @Override
    public void setOnRegisterSuccessListener(OnRegisterSuccessListener listener) {
        getGameCommonImpl().setOnRegisterSuccessListener(listener);
    }

    /**
     * 获取渠道号
     * @param context 上下文
     * @return 渠道号
     */
    @Override
    public int getChannelId(Context context) {
        return getGameAppImpl().getChannelId(context);
    }

    /**
     * 获取可用账号
     */
    @Override
    public void getValidAccount(final Context context, final OnValidAccountListener listener) {
        getGameCommonImpl().getValidAccount(context, listener);
    }

    @Override
    public boolean isCurrentAccountTemporary(Context context) {
        return getGameCommonImpl().isCurrentAccountTemporary(context);
    }

    @Override
    public void loginForGame(Context context) {
        // The four loginForGame overloads differ only in whether a listener and the
        // isLoginSucceedInvokeListener flag are given; each maps to the implementation overload
        // with the same signature.
        getGameCommonImpl().loginForGame(context);
    }

    @Override
    public void loginForGame(Context context, boolean isLoginSucceedInvokeListener) {
        getGameCommonImpl().loginForGame(context,isLoginSucceedInvokeListener);
    }

    @Override
    public void loginForGame(Context context, OnLoginListener listener) {
        getGameCommonImpl().loginForGame(context,listener);
    }

    @Override
    public void loginForGame(Context context, OnLoginListener listener, boolean isLoginSucceedInvokeListener) {
        getGameCommonImpl().loginForGame(context,listener,isLoginSucceedInvokeListener);
    }

    /**
     * 设置是否全屏
     * @param context
     * @param isFullScreen
     */
    @Override
    public void setFullScreen(Context context, boolean isFullScreen) {
        // Full-screen state is set and read through the same GameSystemImpl, so isFullScreen
        // returns what that object holds.
        getGameSystemImpl().setFullScreen(context, isFullScreen);
    }

    @Override
    public boolean isFullScreen(Context context) {
        return getGameSystemImpl().isFullScreen(context);
    }

    /**
     * 是否支持悬浮窗吸边移动
     * @param canAdsorbMove
     */
    @Override
    public void setCanAdsorbMove(boolean canAdsorbMove) {
        // Setter and getter share GameSystemImpl, so getCanAdsorbMove reflects the last value set
        // through this class.
        getGameSystemImpl().setCanAdsorbMove(canAdsorbMove);
    }

    @Override
    public boolean getCanAdsorbMove() {
        return getGameSystemImpl().getCanAdsorbMove();
    }

    @Override
    public void verifyPhoneState(Context context) {
        getGameCommonImpl().verifyPhoneState(context);
    }


    @Override
    public void openPolicyOnWebView(Context context, String title) {
        getGameCommonImpl().openPolicyOnWebView(context, title);
    }

    @Override
    public void setFloatViewMenuHorizontal(Context context, boolean horizontal) {
        getGameSystemImpl().setFloatViewMenuHorizontal(context, horizontal);
    }

    @Override
    public void setFloatViewSupportCutout(Context context, boolean supportCutout) {
        getGameSystemImpl().setFloatViewSupportCutout(context, supportCutout);
    }

    @Override
    public void onRestart(Activity context, String tag) {
        getGameSystemImpl().onRestart(context, tag);
    }

    @Override
    public void onAttachedToWindow(Activity context, String tag) {
        getGameSystemImpl().onAttachedToWindow(context, tag);
    }

    @Override
    public void setHideFloatView(Activity context, String tag, boolean isHidden) {
        // Takes the tag like the lifecycle calls, letting GameSystemImpl apply the hidden flag to
        // the float view it tracks for that tag.
        getGameSystemImpl().setHideFloatView(context, tag, isHidden);
    }

    @Override
    public void openUserTerms(Context context, OnUserTermsActionListener listener) {
        getGameAppImpl().openUserTerms(context, listener);
    }

    /**
     * 隐藏个人充值信息
     * @param context
     * @param isHidden true为隐藏,false为打开
     */
    @Override
    public void hidePersonChargeInfo(Context context, boolean isHidden) {
        // Pairs with isHidePersonChargeInfo below, which reads back through the same
        // GameSystemImpl.
        getGameSystemImpl().hidePersonChargeInfo(context, isHidden);
    }

    /**
     * 当前设备是否隐藏了个人充值信息
     * @param context
     * return true隐藏,false未隐藏
     */
    @Override
    public boolean isHidePersonChargeInfo(Context context) {
        return getGameSystemImpl().isHidePersonChargeInfo(context);
    }

    /**
     * 启动客服模块
     * @param context
     */
    @Override
    public void startCustomer(Context context) {
        getGameCommonImpl().startCustomer(context);
    }

    @Override
    public void setCloudGameMode(boolean isCloudMode) {
        // No context is taken; the mode is set on the shared GameCommonImpl and stays for later
        // calls.
        getGameCommonImpl().setCloudGameMode(isCloudMode);
    }

    /**
     * 通行证绑定回调
     */
    public interface OnBindWmPassportListener {

        /**
         * 绑定成功后回调，参数为json字符串
         */
        void onSuccess(String json);

    }

    /**
     * 初始化接口回调
     *
     * @see EvdavanPlatform#initAppInfo
     */
    public interface OnInitListener {

        /**
         * 初始化完成的回调，结果详见{@link
         * EvdavanPlatform#INIT_SUCCESS}、{@link EvdavanPlatform#INIT_FAILED}、{@link
         * EvdavanPlatform#INIT_ERROR}
         */
        void initFinished(int initStatus);
    }

    /**
     * 大R查询回调
     */
    public interface OnBigRQueryStateListener {

        /**
         * 查询后回调
         */
        void onQueryComplete(int resCode, String message);
    }

    /**
     * 身份验证回调
     */
    public interface OnIdentificationListener {

        /**
         * 身份验证完成的回调
         */
        void identificationFinished();
    }

    /**
     * 账号信息更新回调
     */
    public interface OnAccountInfoUpdateListener {

        /**
         * 请求完成
         */
        void onComplete(int ret);
    }

    /**
     * 支付过程监听接口
     */
    public interface OnPayProcessListener {

        /**
         * 支付流程结束的回调
         */
        void finishPayProcess(int payStatus);
    }

    /**
     * 登录过程监听接口
     */
    public interface OnLoginListener {

        /**
         * 登录流程结束的回调
         */
        void finishLoginProgress(int loginState);
    }

    /**
     * 获取有效账号回调
     */
    public interface OnValidAccountListener {

        /**
         * 获取账号成功回调
         *
         * @param account 返回成功后账号信息
         */
        void onValidAccount(Account account);
    }
    /**
     * registerType is a short, and the login codes at the top of this class are shorts too.
     */
    public interface  OnRegisterSuccessListener {
        void onRegisterSucceeded(short registerType, boolean hasCellphone);
    }

    /**
     * Takes an int, not a boolean, so callers compare it against the implementation's own codes.
     */
    public interface OnIdentificationStateListener {
        void onIdentificationFinished(int isSuccess);
    }

    /**
     * Exactly one of the two methods is expected per query: a result object on success, or a code
     * and message on failure.
     */
    public interface OnQueryAuthResultListener {
        void onQuerySuccess(UserAuthResult result);
        void onQueryFail(int code, String message);
    }

    /**
     * Each outcome carries the AuthType that was requested, so one listener can serve several auth
     * types.
     */
    public interface OnAuthListener {
        void onAuthSuccess(AuthType authType);
        void onAuthFail(AuthType authType, int code, String message);
        void onAuthCancel(AuthType authType);
    }

    /**
     * Callback used by openUserTerms, one method for each choice.
     */
    public interface OnUserTermsActionListener {
        void agree();
        void disagree();
    }

    /**
     * Used by the three-argument validateQrCode; the two-argument overload gives no callback.
     */
    public interface OnQrCodeValidateListener {
        void onValidateSuccess(UserAuthInfo info);

        void onFail(int code, String errorMsg);
    }
}
