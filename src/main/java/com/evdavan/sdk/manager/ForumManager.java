/*
 * Loads and caches the logged-in user's forum account and keeps a local copy of the forum skin
 * script. The singleton first uses its in-memory account, then falls back to ForumStore, and asks
 * the server through ApiClient only when neither has one. A successful fetch is cached, saved and
 * followed by a script refresh that writes themedetail.js next to the app's files directory. The
 * script is downloaded again only when ForumStore reports a new file name. The pending task and
 * loading flag are plain holders that reset and clearForumAccount clear.
 */
package com.evdavan.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ForumAccount;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.ForumProfile;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 账号论坛
 */
public class ForumManager {

    private static final String logTag = "c";

    private static ForumManager instance = new ForumManager();
    private ForumProfile pendingTask;
    private String forumJsUrl = "";
    /**
     * The cached account carries no user id; clearForumAccount empties it along with the stored
     * copy.
     */
    private ForumAccount forumAccount;
    /**
     * Volatile so a flag set on one thread is seen by isLoading on another.
     */
    private volatile boolean loading;

    private ForumManager() {
    }

    public static ForumManager getInstance() {
        return instance;
    }

    private void writeJsFile(Context context, String path, String file) {
        ApiClient client;
        // Checked before any network call, so an unchanged script name costs no download.
        if (AppPreferences.getInstance().getForumStore().isForumJsUpdated(context, path)) {
            client = new ApiClient(context);
            // The returned string is written as the script's content; an empty result leaves the
            // file untouched.
            String content = client.getSignedUrl(path);
            if (!TextUtils.isEmpty(content)) {
                FileWriter fw = null;
                File f = new File(file);
                try {
                    // FileWriter truncates the file, so old script content is replaced, not
                    // appended to.
                    fw = new FileWriter(f);
                    fw.write(content.toCharArray());
                    fw.flush();
                    // The name is recorded only after the write and flush succeed; after an
                    // IOException the old name stays and the next refresh tries again.
                    AppPreferences.getInstance().getForumStore().saveForumJsName(context, path);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fw != null)
                            fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void saveForumAccount(Context context) {
        AppPreferences.getInstance().getForumStore().saveForumAccount(context, forumAccount);
    }

    private void updateForumJavaScript(Context context) {
        String jsPath = context.getFilesDir().getParent() + File.separator + "themedetail.js";
        forumJsUrl = "file://" + jsPath;
        Logger.logVerbose(logTag, "mForumJSPath = " + forumJsUrl);
        try {
            File f = new File(jsPath);
            // An empty file is created so the path exists even when no script is downloaded; if
            // creation fails, the refresh stops here.
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
            Logger.logDebug(logTag, "updateForumJavaScript " + e.getMessage());
            return;
        }
        // The script is fetched only when the account enables it and gives a non-empty path.
        if (forumAccount != null && forumAccount.isJsEnabled() && !TextUtils.isEmpty(forumAccount.getJsPath())) {
            writeJsFile(context, forumAccount.getJsPath(), jsPath);
        }
    }

    public ForumBaseResult<ForumAccount> loadForumAccount(Context context) {
        Account account = CorePlatform.getInstance().getAccount(context);
        // 没有登录用户就不需要获取论坛用户信息
        if (account == null) {
            return null;
        }
        // load user's forum info
        ForumBaseResult<ForumAccount> result = new ForumBaseResult<ForumAccount>();
        // getForumAccount fills the memory cache from preferences, so the server is asked only
        // when both are empty.
        ForumAccount forumAccount = getForumAccount(context);
        if (forumAccount == null) {
            ApiClient client = new ApiClient(context);
            result = client.getLoginInfo();
            // Only code 0 updates the cache and triggers the save and script refresh; any other
            // code just returns the server result.
            if (result.getCode() == 0) {
                this.forumAccount = result.getContent();
                saveForumAccount(context);
                updateForumJavaScript(context);
            }
        }
        // When an account was already available, this is the freshly built result, carrying no
        // server content.
        return result;
    }

    public void setPendingTask(ForumProfile pendingTask) {
        this.pendingTask = pendingTask;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public ForumAccount getForumAccount(Context context) {
        // A null from preferences leaves the cache empty, so the next call reads them again.
        if (forumAccount == null) {
            // load from local preference.
            forumAccount = AppPreferences.getInstance().getForumStore().getForumAccount(context);
        }
        return forumAccount;
    }

    public ForumProfile getPendingTask() {
        return pendingTask;
    }

    public void reset() {
        setPendingTask(null);
        setLoading(false);
    }

    public void clearForumAccount(Context context) {
        // The stored copy is removed first, while the current account still names its file, then
        // the memory cache and task state are cleared.
        AppPreferences.getInstance().getForumStore().clearForumAccount(context);
        forumAccount = null;
        reset();
    }

    public boolean isLoading() {
        return loading;
    }
}
