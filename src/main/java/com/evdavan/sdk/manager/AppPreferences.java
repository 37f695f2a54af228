/*
 * Persists SDK settings in Android SharedPreferences through one process-wide instance. App
 * credentials, third-party app ids, status flags, QR-login values and the login-option config all
 * live in the shared "evdavan_preference_app_info" file. Country codes are kept as Gson JSON in
 * "country_code_config", and the last login user id in "lastLoginAccount". Two lazily created
 * inner stores, MessageStore and ForumStore, keep per-user data in files whose names are built
 * from the current account's user id and opened through getSharedPreferences. Most writes use
 * commit, which blocks until stored, while the four boolean status flags use apply, which writes
 * in the background; readers fall back to a fixed default or null when nothing was saved.
 */
package com.evdavan.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evdavan.pay.e.SharedPrefsProvider;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AppInfo;
import com.evdavan.sdk.bean.CountryCode;
import com.evdavan.sdk.bean.ForumAccount;
import com.evdavan.sdk.bean.SdkConfig;
import com.evdavan.sdk.util.JsonUtils;
import com.evdavan.sdk.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 应用配置信息的存储
 */
public class AppPreferences {

    /**
     * Created eagerly, so getInstance needs no locking; the two inner stores are created later by
     * their synchronized getters.
     */
    private static final AppPreferences instance = new AppPreferences();
    private MessageStore messageStore;
    private ForumStore forumStore;

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Generic keys share the evdavan_preference_app_info file with the fixed keys used below. A
     * caller key equal to one of those reads or overwrites it.
     */
    public int getAppInt(Context context, String key, int defInt) {
        Context Context = context.getApplicationContext();
        SharedPreferences sharedPreferences = Context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        // Returns defInt when the key is absent; if the key holds a non-int value, such as a
        // string written by one of the fixed-key savers, SharedPreferences throws
        // ClassCastException.
        return sharedPreferences.getInt(key, defInt);
    }

    public SharedPreferences getSharedPreferences(Context context, String preferenceName) {
        // The inner stores open their per-user files through this method, passing names such as
        // "message_42".
        return SharedPrefsProvider.getInstance().getSharedPreferences(context, preferenceName);
    }

    public ArrayList<CountryCode> getCountryCodes(Context context) {
        if (context == null) {
            return null;
        }
        ArrayList<CountryCode> countryCodes = null;
        Context Context = context.getApplicationContext();
        SharedPreferences sharedPreferences = Context.getSharedPreferences("country_code_config", Context.MODE_PRIVATE);
        String secSSO = sharedPreferences.getString("country_code", "");
        // An empty string means nothing was ever saved, so the method returns null without
        // parsing.
        if (!TextUtils.isEmpty(secSSO)) {
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // CountryCode objects rather than maps.
                countryCodes = gson.fromJson(secSSO, new TypeToken<ArrayList<CountryCode>>() {
                }.getType());
            } catch (Exception e) {
                // A malformed stored value is only printed, and the method returns null just as
                // when nothing was saved.
                e.printStackTrace();
            }
        }
        return countryCodes;
    }

    public void saveQrAccountPlatform(Context context, int platform) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Read back by getQrAccountPlatform, which ignores it until the SDK reports ready.
        editor.putInt("evdavan_preference_QR_code_account_platform", platform);
        editor.commit();
    }

    public void saveWebViewUrl(Context context, SdkConfig sdkConfig) {
        // A null config writes nothing and leaves any earlier value in place.
        if (sdkConfig != null) {
            Context Context = context.getApplicationContext();
            SharedPreferences sharedPreferences = Context.getSharedPreferences(
                    "evdavan_preference_app_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String json = gson.toJson(sdkConfig);
            editor.putString("preference_webview_url", json);
            editor.commit();
        }
    }

    /**
     * appInfo must not be null; all three keys go into one commit, so getAppInfo, which tests only
     * the app id key, finds the secret and channel saved alongside it.
     */
    public void saveAppInfo(Context context, AppInfo appInfo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("evdavan_preference_app_id", appInfo.getAppId());
        editor.putString("evdavan_preference_app_key", appInfo.getAppSecret());
        editor.putInt("evdavan_preference_app_channel_id", appInfo.getChannelId());
        editor.commit();
    }

    public void saveLastLoginUserId(Context context, Long userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "lastLoginAccount", Context.MODE_PRIVATE);
        // userId is unboxed to long by putLong, so a null argument throws NullPointerException.
        sharedPreferences.edit().putLong("lastLoginUserID", userId).commit();
    }

    public void saveCountryCodes(Context context, ArrayList<CountryCode> countryCodes) {
        // A null list keeps the earlier value; an empty list is stored as "[]", which
        // getCountryCodes reads back as an empty list rather than null.
        if (context == null || countryCodes == null)
            return;
        Context Context = context.getApplicationContext();
        SharedPreferences sharedPreferences = Context.getSharedPreferences("country_code_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(countryCodes);
        editor.putString("country_code", json).commit();
    }

    public void saveUserTermsStatus(Context context, boolean agree) {
        SharedPreferences preferences = context.getSharedPreferences("evdavan_preference_app_info", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("user_terms_status", agree).apply();
    }

    /**
     * Despite its name, defInt is the boolean default returned when the key is absent.
     */
    public boolean getAppBoolean(Context context, String key, boolean defInt) {
        Context Context = context.getApplicationContext();
        SharedPreferences sharedPreferences = Context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defInt);
    }

    public AppInfo getAppInfo(Context context) {
        Context Context = context.getApplicationContext();
        SharedPreferences sharedPreferences = Context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        // Presence of the app id key marks that saveAppInfo ran; the secret then reads as null and
        // the channel as 0 if those keys are missing.
        if (sharedPreferences.contains("evdavan_preference_app_id")) {
            AppInfo appInfo = new AppInfo();
            appInfo.setAppId(sharedPreferences.getInt("evdavan_preference_app_id", 0));
            appInfo.setAppSecret(sharedPreferences.getString("evdavan_preference_app_key", null));
            appInfo.setChannelId(sharedPreferences.getInt("evdavan_preference_app_channel_id", 0));
            return appInfo;
        }
        return null;
    }

    /**
     * Synchronized so that two threads making the first call still share one MessageStore.
     */
    public synchronized MessageStore getMessageStore() {
        if (messageStore == null) {
            messageStore = new MessageStore();
        }
        return messageStore;
    }

    public void saveQrAccountAppId(Context context, int appId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("evdavan_preference_QR_code_account_app_id", appId);
        editor.commit();
    }

    public void saveQqAppId(Context context, String appId) {
        SharedPreferences preferences = context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null or empty id keeps the earlier stored value; commit still runs with an empty edit.
        if (!StringUtils.isEmptyOrNull(appId)) {
            editor.putString("evdavan_preference_qq_app_id", appId);
        }
        editor.commit();
    }

    /**
     * Here defInt is the value stored, not a default.
     */
    public void saveAppInt(Context context, String key, int defInt) {
        Context Context = context.getApplicationContext();
        SharedPreferences sharedPreferences = Context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, defInt);
        editor.commit();
    }

    public void saveAppBoolean(Context context, String key, boolean defInt) {
        Context Context = context.getApplicationContext();
        SharedPreferences sharedPreferences = Context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, defInt);
        editor.commit();
    }

    public void saveLoginOptionConfig(Context context, ArrayList configs) {
        Context Context = context.getApplicationContext();
        SharedPreferences sharedPreferences = Context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (configs != null) {
            // The raw list is serialized with JsonUtils and read back by getLoginOptionConfig as
            // an int array.
            String json = JsonUtils.toJson(configs);
            editor.putString("KEY_LOGIN_OPTION_CONFIG", json);
        }
        editor.commit();
    }

    public void saveThirdLoginProtocolStatus(Context context, boolean status) {
        context.getSharedPreferences("evdavan_preference_app_info", Context.MODE_PRIVATE)
                .edit().putBoolean("third_login_protocol_status", status).apply();
    }

    /**
     * Synchronized for the same reason as getMessageStore, giving one ForumStore per process.
     */
    public synchronized ForumStore getForumStore() {
        if (forumStore == null) {
            forumStore = new ForumStore();
        }
        return forumStore;
    }

    public String getQqAppId(Context context) {
        Context Context = context.getApplicationContext();
        SharedPreferences preferences = Context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        // Returns null when saveQqAppId never stored a non-empty id.
        return preferences.getString("evdavan_preference_qq_app_id", null);
    }

    public void saveWeixinAppId(Context context, String appId) {
        SharedPreferences preferences = context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (!StringUtils.isEmptyOrNull(appId)) {
            editor.putString("evdavan_preference_weixin_app_id", appId);
        }
        editor.commit();
    }

    public void saveActivated(Context context, boolean activated) {
        context.getSharedPreferences("evdavan_preference_app_info", Context.MODE_PRIVATE)
                .edit().putBoolean("evdavan_activated", activated).apply();
    }

    public String getWeixinAppId(Context context) {
        Context Context = context.getApplicationContext();
        SharedPreferences preferences = Context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        return preferences.getString("evdavan_preference_weixin_app_id", null);
    }

    public void saveSinaAppKey(Context context, String appKey) {

        SharedPreferences preferences = context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (!StringUtils.isEmptyOrNull(appKey)) {
            editor.putString("evdavan_preference_sina_app_key", appKey);
        }
        editor.commit();
    }

    public void saveAgreeClipboard(Context context, boolean agree) {
        context.getSharedPreferences("evdavan_preference_app_info", Context.MODE_PRIVATE)
                .edit().putBoolean("evdavan_agree_clipboard", agree).apply();
    }

    public String getSinaAppKey(Context context) {
        Context Context = context.getApplicationContext();
        SharedPreferences preferences = Context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        // Unlike the QQ and Weixin getters, an unsaved key yields the string "-1" instead of null.
        return preferences.getString("evdavan_preference_sina_app_key", "-1");
    }

    public int getQrAccountPlatform(Context context) {
        // Before the SDK is ready this returns 0, the same as an unsaved value, so callers cannot
        // tell the two cases apart.
        if (CorePlatform.getInstance().isSdkReady()) {
            Context Context = context.getApplicationContext();
            SharedPreferences sharedPreferences = Context.getSharedPreferences(
                    "evdavan_preference_app_info", Context.MODE_PRIVATE);
            return sharedPreferences.getInt("evdavan_preference_QR_code_account_platform", 0);
        }
        return 0;
    }

    public int getQrAccountAppId(Context context) {
        // Same readiness rule as getQrAccountPlatform: 0 both before readiness and when nothing
        // was saved.
        if (CorePlatform.getInstance().isSdkReady()) {
            Context Context = context.getApplicationContext();
            SharedPreferences sharedPreferences = Context.getSharedPreferences(
                    "evdavan_preference_app_info", Context.MODE_PRIVATE);
            return sharedPreferences.getInt("evdavan_preference_QR_code_account_app_id", 0);
        }
        return 0;
    }

    public int[] getLoginOptionConfig(Context context) {
        Context Context = context.getApplicationContext();
        SharedPreferences sharedPreferences = Context.getSharedPreferences(
                "evdavan_preference_app_info", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("KEY_LOGIN_OPTION_CONFIG", "");
        // Returns null when saveLoginOptionConfig never stored a list; otherwise parsing is left
        // to JsonUtils.
        if (StringUtils.isEmptyOrNull(json)) {
            return null;
        }

        return JsonUtils.toIntArray(JsonUtils.fromJson(json));
    }

    public Long getLastLoginUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("lastLoginAccount", Context.MODE_PRIVATE);
        // Returns 0 when no id was saved.
        return sharedPreferences.getLong("lastLoginUserID", 0);
    }

    public boolean isUserTermsAccepted(Context context) {
        // All four status checks default to false, so each flag reads as set only after its saver
        // stored true.
        return context.getSharedPreferences("evdavan_preference_app_info", Context.MODE_PRIVATE).getBoolean("user_terms_status", false);
    }

    public boolean isThirdLoginProtocolAccepted(Context context) {
        return context.getSharedPreferences("evdavan_preference_app_info", Context.MODE_PRIVATE).getBoolean("third_login_protocol_status", false);
    }

    public boolean isActivated(Context context) {
        return context.getSharedPreferences("evdavan_preference_app_info", Context.MODE_PRIVATE).getBoolean("evdavan_activated", false);
    }

    public boolean isClipboardAgreed(Context context) {
        return context.getSharedPreferences("evdavan_preference_app_info", Context.MODE_PRIVATE).getBoolean("evdavan_agree_clipboard", false);
    }

    /**
     * 存储各账号未接收的消息
     */
    public class MessageStore {
        /**
         * For user 42 this gives "message_42", one file holding newMessageState,
         * systemNewMessageState and newMessageTipTime.
         */
        private String getMessageKey(long userId) {
            return String.format("message_%d", userId);
        }

        /**
         * For user 42 and session 7 this gives "preference_message_new_mark_42_7", a separate file
         * per session holding current_id.
         */
        private String getNewMarkKey(long userId, long sessionId) {
            return String.format("preference_message_new_mark_%d_%d", userId, sessionId);
        }

        /**
         * For user 42 this gives "preference_session_draft_42", one file whose keys are session
         * ids as text.
         */
        private String getDraftKey(long userId) {
            return String.format("preference_session_draft_%d", userId);
        }

        /**
         * 保存收到新消息的标识
         */
        public synchronized void setNewMessageState(Context context, boolean state) {

            // The account is looked up on every call, so data follows whichever user is logged in;
            // with no account the call does nothing.
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account == null) {
                return;
            }
            SharedPreferences sharedPreferences = getSharedPreferences(context, getMessageKey(account.getUserId()));
            // hasNewMessage is synchronized on the same MessageStore, and Java monitors are
            // reentrant, so this nested call does not block; the commit is skipped when the stored
            // state already matches.
            boolean flag = hasNewMessage(context);
            if (state != flag) {
                sharedPreferences.edit().putBoolean("newMessageState", state).commit();
            }
        }

        /**
         * 判断是否收到新的消息
         */
        public synchronized boolean hasNewMessage(Context context) {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account == null) {
                return false;
            }
            SharedPreferences sharedPreferences = getSharedPreferences(context, getMessageKey(account.getUserId()));
            return sharedPreferences.getBoolean("newMessageState", false);
        }

        public void saveCurrentId(Context context, long sessionId, long messageId) {
            Account account = CorePlatform.getInstance().getAccount(context);
            // A zero session or message id, or no logged-in account, skips the write.
            if (account == null || sessionId == 0 || messageId == 0) {
                return;
            }
            SharedPreferences preferences = getSharedPreferences(context, getNewMarkKey(account.getUserId(), sessionId));
            preferences.edit().putLong("current_id", messageId).commit();
        }

        /**
         * 保存会话草稿
         */
        public void saveDraft(Context context, long sessionId, String draft) {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account == null) {
                return;
            }
            SharedPreferences preferences = getSharedPreferences(context, getDraftKey(account.getUserId()));
            // Session 7 is stored under key "7"; a null draft removes the key, after which
            // getDraft returns "".
            preferences.edit().putString(Long.toString(sessionId), draft).commit();
        }

        /**
         * 保存新消息提醒时间
         */
        public synchronized void saveNewMessageTipTime(Context context, long time) {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account == null) {
                return;
            }
            SharedPreferences sharedPreferences = getSharedPreferences(context, getMessageKey(account.getUserId()));
            sharedPreferences.edit().putLong("newMessageTipTime", time).commit();
        }

        /**
         * 获取新消息提醒时间
         */
        public synchronized long getNewMessageTipTime(Context context) {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account == null) {
                // -1 signals both no logged-in account and a time never saved.
                return -1;
            }
            SharedPreferences sharedPreferences = getSharedPreferences(context, getMessageKey(account.getUserId()));
            return sharedPreferences.getLong("newMessageTipTime", -1);
        }

        /**
         * 获取指定会话的草稿
         */
        public String getDraft(Context context, long sessionId) {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account == null) {
                return null;
            }
            SharedPreferences preferences = getSharedPreferences(context, getDraftKey(account.getUserId()));
            // Returns "" when the session has no draft, while null means no logged-in account.
            return preferences.getString(Long.toString(sessionId), "");
        }

        /**
         * 设置新的系统消息的状态
         */
        public synchronized void setSystemNewMessageState(Context context, boolean state) {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account == null) {
                return;
            }
            SharedPreferences sharedPreferences = getSharedPreferences(context, getMessageKey(account.getUserId()));
            boolean flag = isSystemNewMessage(context);
            if (state != flag) {
                // The flag is committed only when it differs from the stored one.
                sharedPreferences.edit().putBoolean("systemNewMessageState", state).commit();
            }
            // Runs whenever an account is present, whether or not the stored state changed.
            AccountManager.getInstance().notifyLogout();
        }

        /**
         * 判断是否有新的系统消息
         */
        public synchronized boolean isSystemNewMessage(Context context) {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account == null) {
                return false;
            }
            SharedPreferences sharedPreferences = getSharedPreferences(context, getMessageKey(account.getUserId()));
            return sharedPreferences.getBoolean("systemNewMessageState", false);
        }
    }

    /**
     * Keeps each user's forum account as JSON in a file named from the user id. The last
     * downloaded skin script name goes in the shared "forumJS" file, which is not tied to any
     * user.
     */
    public class ForumStore {
        private String getPrefsName() {
            return "forumJS";
        }

        private String getForumAccountKey(long userId) {
            return String.format("forumAccount_%d", userId);
        }

        public ForumAccount getForumAccount(Context context) {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account == null) {
                return null;
            }
            SharedPreferences preferences = getSharedPreferences(context, getForumAccountKey(account.getUserId()));
            Gson gson = new Gson();
            // A missing entry is read as an empty string, which Gson turns into null, so an
            // unsaved account returns null.
            return gson.fromJson(preferences.getString("forumAccount", ""), new TypeToken<ForumAccount>() {
            }.getType());
        }

        public void saveForumAccount(Context context, ForumAccount forumAccount) {
            Account account = CorePlatform.getInstance().getAccount(context);
            // A null account is ignored; removal goes through clearForumAccount instead.
            if (account == null || forumAccount == null) {
                return;
            }
            SharedPreferences preferences = getSharedPreferences(context, getForumAccountKey(account.getUserId()));
            Gson gson = new Gson();
            String json = gson.toJson(forumAccount);
            preferences.edit().putString("forumAccount", json).commit();
        }

        /**
         * 相同的皮肤文件不需要重新下载
         *
         * @param context     app context
         * @param skinJsPath 皮肤js路径
         * @return 是否需要更新皮肤文件
         */
        public boolean isForumJsUpdated(Context context, String skinJsPath) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
                    getPrefsName(), Context.MODE_PRIVATE);
            // Takes the text after the last slash, e.g. "skin/v2/a.js" gives "a.js"; with no slash
            // lastIndexOf returns -1, so the whole string is used. skinJsPath must not be null.
            String newJsName = skinJsPath.substring(skinJsPath.lastIndexOf("/") + 1);
            String oldJsName = sharedPreferences.getString("forumJsName", "");

            // True only for a non-empty name that differs from the saved one; a path ending in "/"
            // gives an empty name and so false.
            return !TextUtils.isEmpty(newJsName) && !newJsName.equals(oldJsName);
        }

        public void clearForumAccount(Context context) {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account == null) {
                return;
            }
            SharedPreferences preferences = getSharedPreferences(context, getForumAccountKey(account.getUserId()));
            // Removes only the account entry; the user's file stays.
            preferences.edit().remove("forumAccount").commit();
        }

        public void saveForumJsName(Context context, String url) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
                    getPrefsName(), Context.MODE_PRIVATE);
            // Same name extraction as isForumJsUpdated, so the saved name compares directly with
            // later paths.
            String jsName = url.substring(url.lastIndexOf("/") + 1);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("forumJsName", jsName);
            editor.commit();
        }
    }
}
