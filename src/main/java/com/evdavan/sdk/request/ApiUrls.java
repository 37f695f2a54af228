/*
 * Holds the endpoint URLs the SDK requests, as static strings built by appending fixed paths to a
 * shared host. Field initializers compute the URLs once from the starting host when the class
 * loads, and the static block fills the open-API group, which has no initializers. refreshUrls
 * switches the host and rebuilds the host-derived fields in place, so a caller reading a field at
 * request time gets the current host, while a cached value keeps the old one. A few URLs use a
 * forum host or a separate sign-in host and are not rebuilt on refresh.
 */
package com.evdavan.sdk.request;

public class ApiUrls {
    /**
     * This is the starting host, and refreshUrls overwrites it. Every field built from it must
     * also be rebuilt there, because string concatenation copies the host at the moment of
     * assignment.
     */
    protected static String baseUrl = "https://user.gamesdk.example";
    /**
     * Public and not rebuilt on refresh. The legacy API path below is concatenated from it once at
     * class load, so reassigning bbsUrl later leaves that legacy URL unchanged.
     */
    public static String bbsUrl = "http://bbs.gamesdk.example";
    /**
     * Selects which host the next refreshUrls call switches to. It starts true, so the first
     * refresh moves to the host named by this flag.
     */
    public static boolean useSapiHost = true;
    //旧的api
    protected static final String legacyApiUrl = bbsUrl + "/api/laohusdk/index.php";

    //初始化app配置
    public static String initConfigUrl = baseUrl + "/m/newApi/initConfig";
    //查询用户协议
    protected static String serviceTermsUrl = baseUrl + "/m/newApi/mobile/serviceTerms";
    //获取用户信息
    protected static String userInfoUrl = baseUrl + "/m/newApi/getUserInfo";
    //游戏登陆
    protected static String sdkValidateUrl = baseUrl + "/m/newApi/sdkValidate";

    /**
     * Like the other host-based fields, this is recomputed in refreshUrls. A new endpoint added
     * here needs a matching line there, or it keeps the old host after a refresh.
     */
    protected static String remindUrl = baseUrl + "/m/newApi/remind";

    //获取新消息
    protected static String newTipMsgUrl = baseUrl + "/m/newApi/getNewTipMsgUpdated";

    //根据手机号发送验证码
    protected static String sendPhoneCaptchaUrl = baseUrl + "/m/newApi/sendPhoneCaptcha";
    //根据手机号发送验证码(游戏)
    protected static String sendPhoneCaptchaGameUrl = baseUrl + "/m/newApi/sendPhoneCaptchaForGame";
    //校验手机验证码
    protected static String checkPhoneCaptchaUrl = baseUrl + "/m/newApi/checkPhoneCaptcha";
    //检验邮箱验证码(邮箱验证)
    protected static String checkEmailCaptchaUrl = baseUrl + "/m/newApi/checkEmailCaptcha";
    //检验邮箱验证码并且绑定邮箱
    protected static String checkEmailCaptchaAndBindUrl = baseUrl + "/m/newApi/checkEmailCaptchaAndBind";
    //检验手机验证码并且绑定手机
    protected static String checkPhoneCaptchaAndBindUrl = baseUrl + "/m/newApi/checkPhoneCaptchaAndBind";
    //检验手机验证码并且绑定手机(游戏)
    protected static String gameCheckPhoneCaptchaAndBindUrl = baseUrl + "/m/newApi/game/checkPhoneCaptchaAndBind";
    //绑定联系方式
    protected static String addContactInfoUrl = baseUrl + "/m/newApi/add/contactInfo";

    //获取当前在线设备
    protected static String onLineDevicesUrl = baseUrl + "/m/newApi/getOnLineDevices";
    //踢出一个设备
    protected static String offLineOneDeviceUrl = baseUrl + "/m/newApi/offLineOneDevice";
    //校验实名认证
    protected static String checkUserIdentificationUrl = baseUrl + "/m/newApi/checkUserIdentification";
    //实名认证
    protected static String getUserIdentificationUrl = baseUrl + "/m/newApi/getUserIdentification";

    //发送邮箱验证码
    protected static String sendEmailCaptchaUrl = baseUrl + "/m/newApi/sendEmailCaptcha";
    //激活游戏
    protected static String activeGameUrl = baseUrl + "/m/newApi/activeGame";
    //修改用户昵称
    protected static String changeNickNameUrl = baseUrl + "/m/newApi/changeNickName";
    //上传头像
    protected static String uploadHeadImgUrl = baseUrl + "/m/newApi/uploadHeadImg";

    //不登陆情况下检验手机验证码
    protected static String checkPhoneCaptchaWithOutLoginUrl = baseUrl + "/m/newApi/checkPhoneCaptchaWithOutLogin";
    //不登陆情况下，发送手机验证码
    protected static String sendPhoneCaptchaWithOutLoginUrl = baseUrl + "/m/newApi/sendPhoneCaptchaWithOutLogin";
    //手机验证码重置密码
    protected static String updatePwdByPhoneUrl = baseUrl + "/m/newApi/updatePwdByPhone";
    //邮箱验证码设置密码
    protected static String updatePwdByEmailUrl = baseUrl + "/m/newApi/updatePwdByEmail";

    //不登陆情况下，发送邮箱验证码
    protected static String sendEmailCaptchaWithOutLoginUrl = baseUrl + "/m/newApi/sendEmailCaptchaWithOutLogin";

    //校验邮箱验证码
    protected static String checkEmailCaptchaWithOutLoginUrl = baseUrl + "/m/newApi/checkEmailCaptchaWithOutLogin";

    //验证账号
    protected static String checkRegisterUsernameUrl = baseUrl + "/m/newApi/checkRegisterUsername";

    //是否设置过密码
    protected static String whetherSetPasswordUrl = baseUrl + "/m/newApi/query/whetherSetPassword";

    //获取区号列表
    protected static String areaCodeListUrl = baseUrl + "/m/newApi/areaCode/list";

    //新浪微博登陆，补充t
    protected static String addTForSinaUrl = baseUrl + "/m/newApi/addTForSina";

    //创建新密码
    protected static String createNewPasswordUrl = baseUrl + "/m/newApi/createNewPassword";

    //获取所有消息
    protected static String getAllMsgUrl = baseUrl + "/m/newApi/getAllMsg";

    //获取最新消息
    protected static String getLatestMsgUrl = baseUrl + "/m/newApi/getLatestMsg";

    //获取第三方网页地址
    protected static String webViewUrl = baseUrl + "/m/newThird/getWebViewUrl";
    //获取用户信息
    protected static String showUserInfoUrl = baseUrl + "/m/friends/showUserInfo";

    //获取消息列表
    protected static String getPmListsUrl = baseUrl + "/m/pm/getPmLists";

    //判断是否有未读消息
    protected static String hasNewPmUrl = baseUrl + "/m/pm/hasNewPm";

    //获取单个消息详情
    protected static String getPmUrl = baseUrl + "/m/pm/getPm";

    //获取会话消息
    protected static String getListMessagesUrl = baseUrl + "/m/pm/getListMessages";

    //发起对话
    protected static String startPmUrl = baseUrl + "/m/pm/startPm";

    //发送消息
    protected static String sendPmUrl = baseUrl + "/m/pm/sendPm";

    //获取消息参与者
    protected static String getListMembersUrl = baseUrl + "/m/pm/getListMembers";

    //删除该会话的消息
    protected static String deleteAllMsgUrl = baseUrl + "/m/pm/deleteAllMsg";

    //退出会话
    protected static String quitPmListUrl = baseUrl + "/m/pm/quitPmList";

    //修改消息主题
    protected static String modifySubjectUrl = baseUrl + "/m/pm/modifySubject";

    //添加成员进入会话
    protected static String addMemberUrl = baseUrl + "/m/pm/addMember";

    //发送media消息
    protected static String sendMediaPmUrl = baseUrl + "/m/pm/sendMediaPm";

    //发起media对话
    protected static String startMediaPmUrl = baseUrl + "/m/pm/startMediaPm";

    //获取大文本消息
    protected static String getPmMultiBytesUrl = baseUrl + "/m/pm/getPmMultiBytes1";

    //进入客服
    protected static String toKefuUrl = baseUrl + "/m/toKefu";

    //注销游戏账户接口
    protected static String closeAccountUrl = baseUrl + "/m/newApi/kefu/closeAccount";

    //校验二维码
    protected static String sdkCheckQrUrl = baseUrl + "/qr/sdkCheckQR";
    /**
     * Uses the qrLogin path prefix like generateQrUrl, while the check and query URLs next to it
     * use the qr prefix.
     */
    protected static String sdkBindLoginQrUrl = baseUrl + "/qrLogin/sdkBindLoginQR";
    //申请二维码
    protected static String generateQrUrl = baseUrl + "/qrLogin/generateQR";
    //二维码内容查询
    protected static String getUrlQrcodeUrl = baseUrl + "/qr/getUrlQrcode";
    //关键账号查询确认
    protected static String keyAccountQueryUrl = baseUrl + "/m/newApi/kefu/keyAccount/query";

    /**
     * Public, unlike most URLs here, so code outside the package can read it. refreshUrls still
     * reassigns it.
     */
    public static String sendPhoneCaptchaFromGameUrl = baseUrl + "/m/newApi/sendPhoneCaptchaFromGame";

    public static String validatePhoneCaptchaUrl = baseUrl + "/m/newApi/validatePhoneCaptcha";

    /**
     * Built from its own absolute host, so refreshUrls leaves this field and wanmeiLoginUrl
     * unchanged.
     */
    public static String wanmeiLoginDataUrl = "https://passport.gameportal.example/sso/api/getLoginData";

    public static String wanmeiLoginUrl = "https://passport.gameportal.example/sso/api/login";

    /**
     * The last initializer-built field. refreshUrls rebuilds it in its final direct assignment,
     * before the open-API group.
     */
    public static String checkChargeQrUrl = baseUrl + "/qrCharge/androidCheckChargeQR";
    
    /**
     * Open-API and account-binding URLs with no initializer. They are null only until the static
     * block runs initOpenApiUrls, which also rebuilds them on each refresh.
     */
    public static String openApiValidateUrl;
    public static String secureLoginUrl;
    public static String smsLoginUrl;
    public static String weiboNativeLoginUrl;
    public static String qqNativeLoginUrl;
    public static String weixinNativeLoginUrl;
    public static String fastSmsLoginUrl;
    public static String pwNativeLoginUrl;
    public static String openApiCheckIdentityUrl;
    public static String facialInitUrl;
    public static String facialCheckUrl;
    public static String openApiUpdatePwdByEmailUrl;
    public static String bindWanmeiPassportUrl;
    public static String queryWanmeiPassportUrl;
    public static String unbindWanmeiPassportUrl;
    public static String deleteContactInfoUrl;

    /**
     * Auth-flow URLs, set by initOpenApiUrls along with the group above.
     */
    public static String authInitConfigUrl;
    public static String oneKeyAuthUrl;
    public static String facialAuthInitUrl;
    public static String facialAuthCheckUrl;
    public static String authQueryResultUrl;
    public static String authGenerateQrUrl;

    static {
        // Runs after all the field initializers above, since static initializers execute in
        // textual order, so baseUrl already holds its starting value when the open-API URLs are
        // built.
        initOpenApiUrls();
    }

    /**
     * Each call flips the host. With useSapiHost true, it moves to that host and sets the flag
     * false, so the next call goes back to the starting host. Example: calls one, two and three
     * select the sapi host, the starting host, then the sapi host again. Synchronized, so two
     * concurrent refreshes can't interleave the flag flip and the rebuild.
     */
    public static synchronized void refreshUrls() {
        // The host is chosen before the flag is flipped. Swapping these two lines would invert
        // which host each call picks.
        baseUrl = useSapiHost ? "https://sapi.gamesdk.example" : "https://user.gamesdk.example";
        useSapiHost = !useSapiHost;

        // Every host-derived field must be reassigned here. A field built only in its initializer
        // would keep the previous host.
        initConfigUrl = baseUrl + "/m/newApi/initConfig";
        serviceTermsUrl = baseUrl + "/m/newApi/mobile/serviceTerms";
        userInfoUrl = baseUrl + "/m/newApi/getUserInfo";
        sdkValidateUrl = baseUrl + "/m/newApi/sdkValidate";
        remindUrl = baseUrl + "/m/newApi/remind";
        newTipMsgUrl = baseUrl + "/m/newApi/getNewTipMsgUpdated";
        sendPhoneCaptchaUrl = baseUrl + "/m/newApi/sendPhoneCaptcha";
        sendPhoneCaptchaGameUrl = baseUrl + "/m/newApi/sendPhoneCaptchaForGame";
        checkPhoneCaptchaUrl = baseUrl + "/m/newApi/checkPhoneCaptcha";
        checkEmailCaptchaUrl = baseUrl + "/m/newApi/checkEmailCaptcha";
        checkEmailCaptchaAndBindUrl = baseUrl + "/m/newApi/checkEmailCaptchaAndBind";
        checkPhoneCaptchaAndBindUrl = baseUrl + "/m/newApi/checkPhoneCaptchaAndBind";
        onLineDevicesUrl = baseUrl + "/m/newApi/getOnLineDevices";
        offLineOneDeviceUrl = baseUrl + "/m/newApi/offLineOneDevice";
        checkUserIdentificationUrl = baseUrl + "/m/newApi/checkUserIdentification";
        getUserIdentificationUrl = baseUrl + "/m/newApi/getUserIdentification";
        sendEmailCaptchaUrl = baseUrl + "/m/newApi/sendEmailCaptcha";
        activeGameUrl = baseUrl + "/m/newApi/activeGame";
        changeNickNameUrl = baseUrl + "/m/newApi/changeNickName";
        uploadHeadImgUrl = baseUrl + "/m/newApi/uploadHeadImg";
        checkPhoneCaptchaWithOutLoginUrl = baseUrl + "/m/newApi/checkPhoneCaptchaWithOutLogin";
        sendPhoneCaptchaWithOutLoginUrl = baseUrl + "/m/newApi/sendPhoneCaptchaWithOutLogin";
        updatePwdByPhoneUrl = baseUrl + "/m/newApi/updatePwdByPhone";
        updatePwdByEmailUrl = baseUrl + "/m/newApi/updatePwdByEmail";
        sendEmailCaptchaWithOutLoginUrl = baseUrl + "/m/newApi/sendEmailCaptchaWithOutLogin";
        checkEmailCaptchaWithOutLoginUrl = baseUrl + "/m/newApi/checkEmailCaptchaWithOutLogin";
        checkRegisterUsernameUrl = baseUrl + "/m/newApi/checkRegisterUsername";
        whetherSetPasswordUrl = baseUrl + "/m/newApi/query/whetherSetPassword";
        areaCodeListUrl = baseUrl + "/m/newApi/areaCode/list";
        addTForSinaUrl = baseUrl + "/m/newApi/addTForSina";
        createNewPasswordUrl = baseUrl + "/m/newApi/createNewPassword";
        getAllMsgUrl = baseUrl + "/m/newApi/getAllMsg";
        getLatestMsgUrl = baseUrl + "/m/newApi/getLatestMsg";
        webViewUrl = baseUrl + "/m/newThird/getWebViewUrl";
        showUserInfoUrl = baseUrl + "/m/friends/showUserInfo";
        getPmListsUrl = baseUrl + "/m/pm/getPmLists";
        hasNewPmUrl = baseUrl + "/m/pm/hasNewPm";
        getPmUrl = baseUrl + "/m/pm/getPm";
        getListMessagesUrl = baseUrl + "/m/pm/getListMessages";
        startPmUrl = baseUrl + "/m/pm/startPm";
        sendPmUrl = baseUrl + "/m/pm/sendPm";
        getListMembersUrl = baseUrl + "/m/pm/getListMembers";
        deleteAllMsgUrl = baseUrl + "/m/pm/deleteAllMsg";
        quitPmListUrl = baseUrl + "/m/pm/quitPmList";
        modifySubjectUrl = baseUrl + "/m/pm/modifySubject";
        addMemberUrl = baseUrl + "/m/pm/addMember";
        sendMediaPmUrl = baseUrl + "/m/pm/sendMediaPm";
        startMediaPmUrl = baseUrl + "/m/pm/startMediaPm";
        getPmMultiBytesUrl = baseUrl + "/m/pm/getPmMultiBytes1";
        toKefuUrl = baseUrl + "/m/toKefu";
        closeAccountUrl = baseUrl + "/m/newApi/kefu/closeAccount";
        sdkCheckQrUrl = baseUrl + "/qr/sdkCheckQR";
        sdkBindLoginQrUrl = baseUrl + "/qrLogin/sdkBindLoginQR";
        generateQrUrl = baseUrl + "/qrLogin/generateQR";
        getUrlQrcodeUrl = baseUrl + "/qr/getUrlQrcode";
        keyAccountQueryUrl = baseUrl + "/m/newApi/kefu/keyAccount/query";
        // These assignments don't follow the declaration order, which doesn't matter because each
        // one only reads baseUrl.
        gameCheckPhoneCaptchaAndBindUrl = baseUrl + "/m/newApi/game/checkPhoneCaptchaAndBind";
        addContactInfoUrl = baseUrl + "/m/newApi/add/contactInfo";
        sendPhoneCaptchaFromGameUrl = baseUrl + "/m/newApi/sendPhoneCaptchaFromGame";
        validatePhoneCaptchaUrl = baseUrl + "/m/newApi/validatePhoneCaptcha";
        checkChargeQrUrl = baseUrl + "/qrCharge/androidCheckChargeQR";

        // Called last so that the open-API group picks up the baseUrl set at the top of this
        // method.
        initOpenApiUrls();
    }

    /**
     * Shared by the static block and refreshUrls, so the open-API and auth URLs are defined in one
     * place. It reads whatever baseUrl holds at call time.
     */
    private static void initOpenApiUrls() {
        openApiValidateUrl = baseUrl + "/openApi/sdkValidate";
        secureLoginUrl = baseUrl + "/openApi/secureLogin";
        smsLoginUrl = baseUrl + "/openApi/sms/login";
        weiboNativeLoginUrl = baseUrl + "/openApi/third/weiboNativeLogin";
        qqNativeLoginUrl = baseUrl + "/openApi/third/qqNativeLogin";
        weixinNativeLoginUrl = baseUrl + "/openApi/third/weixinNativeLogin";
        fastSmsLoginUrl = baseUrl + "/openApi/sms/fast/login";
        pwNativeLoginUrl = baseUrl + "/openApi/third/pwNativeLogin";
        openApiCheckIdentityUrl = baseUrl + "/openApi/checkUserIdentification";
        facialInitUrl = baseUrl + "/openApi/facial/init";
        facialCheckUrl = baseUrl + "/openApi/facial/check";
        openApiUpdatePwdByEmailUrl = baseUrl + "/openApi/updatePwdByEmail";
        // The passport and contact-deletion paths sit under the m prefix rather than openApi, but
        // because they are built here they follow refreshes like the rest.
        bindWanmeiPassportUrl = baseUrl + "/m/newThird/activityWmPassport/bind";
        queryWanmeiPassportUrl = baseUrl + "/m/newThird/activityWmPassport/query";
        unbindWanmeiPassportUrl = baseUrl + "/m/newThird/activityWmPassport/unbind";
        deleteContactInfoUrl = baseUrl + "/m/newApi/del/contactInfo";

        // These auth URLs share the openApi/auth prefix. A URL added here is enough to follow host
        // refreshes.
        authInitConfigUrl = baseUrl + "/openApi/auth/initConfig";
        oneKeyAuthUrl = baseUrl + "/openApi/auth/mobile/oneKey";
        facialAuthInitUrl = baseUrl + "/openApi/auth/identity/wmFacial/init";
        facialAuthCheckUrl = baseUrl + "/openApi/auth/identity/wmFacial/check";
        authQueryResultUrl = baseUrl + "/openApi/auth/queryResult";
        authGenerateQrUrl = baseUrl + "/openApi/auth/generateQR";
    }
}
