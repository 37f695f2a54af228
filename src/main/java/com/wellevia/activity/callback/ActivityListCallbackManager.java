package com.wellevia.activity.callback;

import android.app.Activity;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlUtils;

import java.util.Map;

/**
 * Holds the listener of the activity list being shown and tells it once whether the list page opened.
 */
public class ActivityListCallbackManager {
    private ActivitySDK.OnShowActivityListByTypeListener listener;

    private static final class InstanceHolder {
        private static final ActivityListCallbackManager INSTANCE = new ActivityListCallbackManager();
    }

    public static ActivityListCallbackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void setListener(ActivitySDK.OnShowActivityListByTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the url may be shown: it must be an http(s) page. A refused url fails the pending list listener.
     */
    public boolean handleUrl(Activity activity, String url, Map<String, String> params) {
        if (activity != null && !activity.isFinishing() && UrlUtils.isValidUrl(url)) {
            return true;
        }
        Logger.e("handleUrl refused url = " + url);
        notifyFail(null, -501, "url is illegal.");
        return false;
    }

    public void notifyShow(ActivityConfig config) {
        ActivitySDK.OnShowActivityListByTypeListener l = take();
        if (l != null) {
            l.onSuccess();
        }
    }

    public void notifyFail(ActivityConfig config, int code, String msg) {
        ActivitySDK.OnShowActivityListByTypeListener l = take();
        if (l != null) {
            l.onFail(code, msg);
        }
    }

    private synchronized ActivitySDK.OnShowActivityListByTypeListener take() {
        ActivitySDK.OnShowActivityListByTypeListener l = listener;
        listener = null;
        return l;
    }
}
