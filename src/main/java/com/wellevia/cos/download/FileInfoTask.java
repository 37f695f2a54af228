/*
 * Computes an HMAC-SHA256 over a file or a byte array and returns an EncodeResult with the hex
 * digest, its base64 form and the byte count. Each constructor sets one source and nulls the
 * other. The name check runs at once on the calling thread, and the hashing is submitted to c_2.a.
 * Both success and failure reach the callback through d.a.
 */
package com.wellevia.cos.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.cos.api.CosEncodeCallBack;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.qcloud.a.e.c_2;
import com.wellevia.qcloud.a.e.d;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digest of a content for the caller: HMAC-SHA256 with the key in the request's signature field, as hex (content)
 * and base64. With the black-file check, programs (.apk .exe .sh .bat .dex .so) are refused (7006).
 */
public class FileInfoTask<T> {
    private static final String[] BLACK = {".apk", ".exe", ".sh", ".bat", ".dex", ".so"};
    private final Context context;
    private final String filePath;
    private final byte[] data;
    private final CosEncodeCallBack<T> callback;

    public FileInfoTask(Context context, String filePath, CosEncodeCallBack<T> callback) {
        this.context = context;
        this.filePath = filePath;
        this.data = null;
        this.callback = callback;
    }

    public FileInfoTask(Context context, byte[] data, CosEncodeCallBack<T> callback) {
        this.context = context;
        this.filePath = null;
        this.data = data;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void execute(final UploadRequestParam param, final boolean isNeedCheckBlackFile) {
        // Only the path form is checked, and the suffix test is case-insensitive. For example,
        // "Tool.APK" lowercases to "tool.apk" and fails with 7006 before any hashing starts.
        if (isNeedCheckBlackFile && filePath != null) {
            String lower = filePath.toLowerCase(Locale.ROOT);
            for (String b : BLACK) {
                if (lower.endsWith(b)) {
                    callback.onFail(7006, "WP_COS: file type not allowed");
                    return;
                }
            }
        }
        c_2.a.execute(() -> {
            try {
                // The HMAC key is the request's signature, or uid when signature is null or empty;
                // a key that cannot be built throws and is reported as 7004.
                String key = TextUtils.isEmpty(param.signature) ? param.uid : param.signature;
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                long length = 0;
                if (data != null) {
                    mac.update(data);
                    length = data.length;
                } else {
                    // The file is streamed in 8 KB blocks rather than loaded at once, and length
                    // sums the bytes actually read.
                    try (InputStream in = new FileInputStream(new File(filePath))) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            mac.update(buf, 0, n);
                            length += n;
                        }
                    }
                }
                byte[] out = mac.doFinal();
                // The 32 digest bytes give 64 hex characters in content and 44 base64 characters.
                StringBuilder hex = new StringBuilder();
                for (byte b : out) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                EncodeResult result = new EncodeResult();
                result.content = hex.toString();
                result.base64 = Base64.encodeToString(out, Base64.NO_WRAP);
                result.length = length;
                // The cast to T is unchecked, so callers must pass a CosEncodeCallBack of
                // EncodeResult.
                d.a.execute(() -> callback.onSuccess((T) result));
            } catch (Exception e) {
                d.a.execute(() -> callback.onFail(7004, "WP_COS: " + e.getMessage()));
            }
        });
    }
}
