/*
 * Serves downloads with two jobs. It fetches a per-id CosConfig credential from the business
 * server into CosConfigManager. It also undoes the XOR encoding of stored objects, either on an
 * in-memory body or from a temporary file into the save path through CosFileStore. Its static
 * sign, md5 and post also serve BaseCosTask's signed form requests. Each instance counts its
 * credential fetches, and the count persists across calls until reset.
 */
package com.wellevia.cos.download;

import android.content.Context;
import android.util.Base64;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.common.CosSdkHolder;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.core.CosFileStore;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Helpers of a download: temporary access of a public-read folder, and the decoding of objects stored encoded.
 * An encoded object carries x-cos-meta-encode = base64("xor:" + key): each byte is XORed with the key's bytes.
 */
public class CosDownloadHelper<T> {
    private final Context context;
    private final CosTaskCallBack<T> callback;
    /**
     * Credential fetches made by this instance; fetchCosConfig stops after three until reset is
     * called.
     */
    private int fetches;

    public CosDownloadHelper(Context context, CosTaskCallBack<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    public void reset() {
        fetches = 0;
    }

    /**
     * Asks the business server for the access of a reader to a folder ({domain}/api/cos/credential) and keeps it by
     * its id. False when refused.
     */
    public boolean fetchCosConfig(String uniqueId, String uid, String folder, int apiType) {
        CosConfig cos = CosSdkHolder.getInstance().getCosConfig();
        AppConfig app = CosSdkHolder.getInstance().getAppConfig();
        // fetches++ > 2 tests the old count, so calls seeing 0, 1 and 2 go ahead and the fourth
        // returns false. A missing config returns before the increment, so it does not use up a
        // try.
        if (cos == null || app == null || fetches++ > 2) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appId", app.getAppId());
        params.put("uniqueId", uniqueId);
        params.put("uid", uid == null ? "" : uid);
        params.put("folder", folder == null ? "" : folder);
        params.put("apiType", String.valueOf(apiType));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("sign", sign(params, app.getAppKey()));
        try {
            JSONObject json = new JSONObject(post(cos.getDomain() + "/api/cos/credential", params));
            JSONObject r = json.optJSONObject("result");
            if (json.optInt("code", -1) != 0 || r == null) {
                return false;
            }
            // The new CosConfig gets only the time window and token; domain, limits and the other
            // fields stay unset.
            CosConfig config = new CosConfig();
            config.setStartTime(r.optLong("startTime"));
            config.setExpiredTime(r.optLong("expiredTime"));
            config.setToken(r.optString("token"));
            CosConfigManager.getInstance().putConfig(uniqueId, config);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public byte[] decodeBody(String encodes, ResponseBody body) throws IOException {
        if (body == null) {
            throw new IOException("result == null");
        }
        return xor(body.bytes(), key(encodes));
    }

    public void decodeFile(String encodes, String tempPath, String savePath, CosFileStore store, Context context)
            throws IOException {
        byte[] key = key(encodes);
        File temp = new File(tempPath);
        // The whole temp file is read into one array sized from its length, so it must fit in
        // memory and within int range.
        byte[] data = new byte[(int) temp.length()];
        try (InputStream in = new FileInputStream(temp)) {
            int off = 0;
            int n;
            // read may return fewer bytes than asked, so the loop continues from off until the
            // array is full or the stream ends.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        }
        // The encoded temp file is removed only after the decoded bytes are saved; on an exception
        // it stays.
        store.saveStream(new java.io.ByteArrayInputStream(xor(data, key)), savePath);
        temp.delete();
    }

    private static byte[] key(String encodes) throws IOException {
        // The text must start with "xor:" and have more than those four characters, so the key is
        // never empty and i % key.length never sees zero.
        if (encodes == null || !encodes.startsWith("xor:") || encodes.length() == 4) {
            throw new IOException("unknown encoding " + encodes);
        }
        return encodes.substring(4).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Repeats the key over the data, so byte i uses key[i % key.length]; with a 3-byte key, byte 4
     * uses key[1]. Applying it twice with the same key gives back the input.
     */
    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    /** md5 of the values sorted by key, then the key: the business server's rule. */
    static String sign(Map<String, String> params, String appKey) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = params.get(k);
            sb.append(v == null ? "" : v);
        }
        sb.append(appKey);
        return md5(sb.toString());
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Each byte becomes two lower-case hex digits, giving 32 characters; any exception
                // yields "".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static String post(String url, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // The call runs synchronously on the caller's thread, and try-with-resources closes the
        // response either way. A non-2xx status or missing body becomes an IOException carrying
        // the status code.
        try (Response response = ApiServiceManager.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("http " + response.code());
            }
            return response.body().string();
        }
    }

    static String base64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
