/*
 * Singleton that stores the app id and key given to init and passes them to a new ScanDialog on
 * each scan. A scan started without a user id fails at once with a toast and a false callback.
 * Otherwise the dialog receives the caller's callback and is shown under the tag scanDialog.
 */
package com.brimemex.fatigue.qrcode;

import android.app.Activity;

import com.brimemex.fatigue.certify.verify.ToastHelper;
import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.qrcode.scan.ScanDialog;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.OneUtil;

import android.text.TextUtils;

/**
 * 扫码登录PC端: opens the scanner for a logged-in user; the scanner checks the code and the
 * confirm dialog binds the PC login to this user.
 */
public class QrCodeManager {
    private int appId;
    private String appKey;

    private QrCodeManager() {
    }

    public static QrCodeManager getInstance() {
        // The nested holder class delays creating the instance until the first call, and class
        // initialization ensures it is created only once.
        return Holder.INSTANCE;
    }

    /**
     * Must run before scanLogin; otherwise the dialog receives an id of 0 and a null key.
     */
    public void init(int appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void scanLogin(Activity activity, IScanLoginCallback callback) {
        if (TextUtils.isEmpty(OneUtil.getUserId())) {
            FatigueLog.logError("FatiguePlatform", "scanLogin without login");
            ToastHelper.showToast(activity, "请先登录");
            // A null callback is allowed, in which case only the toast tells the user.
            if (callback != null) {
                callback.iScanLoginCallback(false);
            }
            return;
        }
        ScanDialog dialog = ScanDialog.newInstance(appId, appKey);
        dialog.setScanLoginCallback(callback);
        dialog.show(activity.getFragmentManager(), "scanDialog");
    }

    private static class Holder {
        private static final QrCodeManager INSTANCE = new QrCodeManager();
    }
}
