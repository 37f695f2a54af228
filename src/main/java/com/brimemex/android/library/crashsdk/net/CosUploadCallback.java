/*
 * Receives the result of the PUT that uploads a crash dump to COS. On success it records the
 * object key in the shared extra map and starts the attachment upload through
 * NetCoreAPI.reportExtraFile, passing an ExtraFileCallback that points back to this object. The
 * fields hold what reportCrash collected, so ExtraFileCallback and ExtraFileUploadCallback later
 * read the context, crash type, extra map and the caller's NetCallback from here.
 */
package com.brimemex.android.library.crashsdk.net;

import android.content.Context;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 类名称: CosUploadCallback
 */
class CosUploadCallback implements Callback {
    /**
     * This handles the COS result for the dump. A failure ends the chain with NetCallback.onError.
     */
    final NetCoreAPI netCoreAPI;
    /**
     * Raw map shared by reference with the caller of reportCrash; keys added here and in
     * reportExtraFile end up in the attach JSON.
     */
    final Map extra;
    final String objectKey;
    final Context context;
    final File extraFile;
    final String versionName;
    final int crashType;
    final NetCallback callback;

    CosUploadCallback(NetCoreAPI netCoreAPI, Map extra, String objectKey, Context ctx, File extraFile, String versionName, int crashType, NetCallback callback) {
        this.netCoreAPI = netCoreAPI;
        this.extra = extra;
        this.objectKey = objectKey;
        this.context = ctx;
        this.extraFile = extraFile;
        this.versionName = versionName;
        this.crashType = crashType;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // An upload counts as successful only when the status is 2xx and the response carries no
        // x-cos-trace-id header; any other response goes to the failure branch.
        if (response.isSuccessful() && response.header("x-cos-trace-id") == null) {
            NetCoreAPI.logger.debug("/Upload.COS.Result：success");
            // The key must be in the map before reportExtraFile runs, because the same map is
            // serialized into the attach request body later in the chain.
            extra.put("cosFileUrl", objectKey);
            netCoreAPI.reportExtraFile(context, extraFile, extra, versionName, new ExtraFileCallback(this));
        } else {
            NetCoreAPI.logger.debug("/Upload.COS.Result：fail" + " code = " + response.code() + " request id = " + response.header("x-cos-request-id") + " trace-id = " + response.header("x-cos-trace-id"));
            callback.onError("COS upload failed, code = " + response.code());
        }
        response.close();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        NetCoreAPI.logger.debug("/Upload.COS.Result：fail" + e.getMessage());
        callback.onError(e.getMessage());
    }
}
