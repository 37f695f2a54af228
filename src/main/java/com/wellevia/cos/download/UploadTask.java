/*
 * Uploads one file or byte array to the store and reports the outcome to a CosTaskCallBack.
 * execute and executeVideo each give their work to c_2.a as a task. Inside that task, put builds
 * and sends a PUT request and fills the UploadResult, and the result or error is then handed to
 * d.a, which calls the callback. Subclasses change two hooks: reportsUrl sets isUploadUrl on the
 * result, and token supplies an optional security token header. A video upload sends the file
 * first, then tries to extract a JPEG cover frame and send it under the video's name plus
 * "_cover.jpg".
 */
package com.wellevia.cos.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.common.CosSdkHolder;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.util.IdGenerator;
import com.wellevia.qcloud.a.e.c_2;
import com.wellevia.qcloud.a.e.d;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Puts a file or bytes into the store: PUT {uploadUrl}/{name} with the uploader's signature (Authorization), the
 * bucket access (x-cos-acl) and watermark. The object is then read at https://{cdnHost}{path}/{name}.
 */
public class UploadTask<T> {
    final Context context;
    final String filePath;
    /**
     * The two constructors set only one of filePath and data. When the bytes handed to put are
     * null, put streams the file at filePath instead.
     */
    final byte[] data;
    final CosTaskCallBack<T> callback;

    public UploadTask(Context context, String filePath, CosTaskCallBack<T> callback) {
        this.context = context;
        this.filePath = filePath;
        this.data = null;
        this.callback = callback;
    }

    public UploadTask(Context context, byte[] data, CosTaskCallBack<T> callback) {
        this.context = context;
        this.filePath = null;
        this.data = data;
        this.callback = callback;
    }

    /**
     * With isImage the generated name gets ".jpg", but a customFileName on the param is used as it
     * stands, without that extension.
     */
    public void execute(final UploadRequestParam param, final boolean isImage) {
        c_2.a.execute(() -> {
            try {
                UploadResult result = new UploadResult();
                // Passes data, so a task built from a path sends null here and put reads the file
                // instead.
                put(param, fileName(param, isImage ? ".jpg" : ""), data, result, token(param));
                result.isUploadUrl = reportsUrl();
                deliver(result);
            } catch (Exception e) {
                // Any exception from put ends here, including an HttpError for a non-2xx reply.
                fail(e);
            }
        });
    }

    /** The video, then a frame of it as its cover ({name}_cover.jpg) when one can be read. */
    public void executeVideo(final UploadRequestParam param) {
        c_2.a.execute(() -> {
            try {
                UploadVideoResult result = new UploadVideoResult();
                // The extension comes from filePath, so a task built from bytes gets none, because
                // extension returns "" for a null path.
                String name = fileName(param, extension(filePath));
                put(param, name, data, result, token(param));
                // Empty, not null, when no cover was uploaded.
                result.videoCover = "";
                // cover reads only filePath. Any failure there yields null, and the video is then
                // reported without a cover.
                byte[] cover = cover();
                if (cover != null) {
                    UploadResult coverResult = new UploadResult();
                    // The cover's name derives from the full video name, e.g. abc.mp4 gives
                    // abc.mp4_cover.jpg.
                    put(param, name + "_cover.jpg", cover, coverResult, token(param));
                    // If the cover upload throws, the whole task fails, although the video was
                    // already stored.
                    result.videoCover = coverResult.accessUrl;
                }
                result.isUploadUrl = reportsUrl();
                deliver(result);
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    /**
     * The returned value becomes UploadResult.isUploadUrl. This class returns 1 and a subclass may
     * override it.
     */
    int reportsUrl() {
        return 1;
    }

    /**
     * No token by default, so put adds no x-cos-security-token header.
     */
    String token(UploadRequestParam param) {
        return null;
    }

    /**
     * T is expected to match the class passed in: UploadResult for execute, UploadVideoResult for
     * executeVideo.
     */
    @SuppressWarnings("unchecked")
    private void deliver(UploadResult result) {
        d.a.execute(() -> callback.onSuccess((T) result));
    }

    private void fail(Exception e) {
        // An HttpError gives its HTTP status as the code, and every other exception gives 7004.
        // The message is prefixed with "WP_COS: ".
        int code = e instanceof HttpError ? ((HttpError) e).code : 7004;
        d.a.execute(() -> callback.onFail(code, "WP_COS: " + e.getMessage()));
    }

    private static String fileName(UploadRequestParam param, String ext) {
        // A non-empty custom name wins. Otherwise the name is a dash-free UUID plus ext.
        return !TextUtils.isEmpty(param.customFileName) ? param.customFileName : IdGenerator.newId() + ext;
    }

    private static String extension(String path) {
        // Takes the text from the last dot to the end, e.g. /sdcard/clip.MP4 gives .MP4, and a
        // path with no dot gives "".
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot);
    }

    private byte[] cover() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // Takes the frame at time 0, which is then encoded as JPEG at quality 80.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // release runs on every path, and its own exceptions are dropped so they don't
                // replace the returned value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void put(UploadRequestParam param, String name, final byte[] bytes, UploadResult result, String token)
            throws IOException {
        // The object URL joins uploadUrl and name with one slash. Its path is reused both for the
        // signature and for accessUrl.
        String target = param.uploadUrl + "/" + name;
        String path = Uri.parse(target).getPath();
        AppConfig app = CosSdkHolder.getInstance().getAppConfig();
        // A signature on the param wins. Otherwise the auth is the md5 of path + uid + app key,
        // with an empty key when no AppConfig is held. E.g. path /image/a.jpg, uid 42 and key K
        // give md5("/image/a.jpg42K").
        String auth = !TextUtils.isEmpty(param.signature) ? param.signature
                : CosDownloadHelper.md5(path + param.uid + (app == null ? "" : app.getAppKey()));
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // With no bytes, the length is read from the file, so the file must not change
                // before writeTo streams it.
                return bytes != null ? bytes.length : new File(filePath).length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                if (bytes == null) {
                    // The progress total is cast to int, while the count sent stays long.
                    final int total = (int) contentLength();
                    try (InputStream in = new FileInputStream(filePath)) {
                        byte[] buf = new byte[8192];
                        long sent = 0;
                        int r;
                        while ((r = in.read(buf)) > 0) {
                            sink.write(buf, 0, r);
                            sent += r;
                            final long done = sent;
                            // One progress callback for each block of up to 8192 bytes, each given
                            // to d.a.
                            d.a.execute(() -> callback.onProgress(done, total));
                        }
                    }
                    return;
                }
                int off = 0;
                while (off < bytes.length) {
                    // The last chunk is shorter, e.g. 20000 bytes go out as 8192, 8192 and 3616,
                    // with progress 8192, 16384 and 20000.
                    int n = Math.min(8192, bytes.length - off);
                    sink.write(bytes, off, n);
                    off += n;
                    final long done = off;
                    d.a.execute(() -> callback.onProgress(done, bytes.length));
                }
            }
        };
        Request.Builder request = new Request.Builder().url(target).put(body)
                .header("Authorization", auth)
                .header("x-cos-acl", param.bucketAcl == 1 ? "public-read" : "private");
        if (!TextUtils.isEmpty(param.waterMark)) {
            request.header("x-cos-watermark", param.waterMark);
        }
        if (!TextUtils.isEmpty(token)) {
            request.header("x-cos-security-token", token);
        }
        // execute blocks this worker thread until the reply arrives, and try-with-resources closes
        // the response.
        try (Response response = ApiServiceManager.getInstance().getClient().newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status becomes an HttpError, whose code fail reports to the callback.
                throw new HttpError(response.code(), "upload refused: http " + response.code());
            }
            result.jsonInfo = response.body() == null ? "" : response.body().string();
        }
        String cdn = param.ruleConfig != null && !TextUtils.isEmpty(param.ruleConfig.getCndHost())
                ? param.ruleConfig.getCndHost() : Uri.parse(target).getHost();
        result.accessUrl = "https://" + cdn + path;
    }

    /**
     * An IOException that carries the HTTP status, so fail can report it instead of the default
     * code.
     */
    static final class HttpError extends IOException {
        final int code;

        HttpError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
