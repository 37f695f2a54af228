package com.wellevia.cos.download;

import android.content.Context;

import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.config.CosConfig;

/**
 * An upload with the caller's own temporary access (its CosConfig token); its url is not reported as an asset.
 */
public class OuterConfigUploadTask<T> extends UploadTask<T> {
    private CosConfig config;

    public OuterConfigUploadTask(Context context, String filePath, CosTaskCallBack<T> callback) {
        super(context, filePath, callback);
    }

    public OuterConfigUploadTask(Context context, byte[] data, CosTaskCallBack<T> callback) {
        super(context, data, callback);
    }

    public void execute(UploadRequestParam param, CosConfig config) {
        this.config = config;
        execute(param, false);
    }

    @Override
    int reportsUrl() {
        return 0;
    }

    @Override
    String token(UploadRequestParam param) {
        return config == null ? null : config.getToken();
    }
}
