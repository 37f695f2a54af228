/*
 * Downloads an APK into the app's external Downloads directory, resuming partial files and
 * retrying after failures. download() works out the target path and either reports a file that
 * already exists or queues a DownloadTask on the shared executor, keyed by URL in tasks. Each task
 * writes to the path plus a temporary suffix and sends a Range header based on the bytes already
 * on disk. It reports progress, errors and the final path to the single listener on the main
 * thread, then renames the file. A connectivity receiver, registered once, re-runs every stored
 * task when a Wi-Fi or mobile connection appears, and error code 3 schedules a delayed re-run.
 */
package com.brimemex.cloudgame.client_core.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brimemex.cloudgame.client_core.biz.callback.StatusCallback;
import com.brimemex.cloudgame.common.util.AppInfoUtil;
import com.brimemex.cloudgame.common.util.LogUtil;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadService {
    private static final String TAG = "CloudGameDownloadService";
    /**
     * Appended to the final path while bytes are arriving and stripped by renameFile once the body
     * is written, so download() treats a file without it as finished.
     */
    private String tempSuffix = ".downloading";
    //重试间隔 ms
    private int retryDelayMs = 5 * 1000;
    //重试次数
    private int maxRetries = 5;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs a Looper; delayed retries are posted through it.
     */
    private Handler handler = new Handler();

    private static class SingletonHolder {
        private static DownloadService instance = new DownloadService();
    }

    public static DownloadService getInstance() {
        return SingletonHolder.instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    /**
     * Keyed by URL. An entry stays until reportSuccess removes it on the main thread, so failed
     * tasks remain and are re-run by resumeAllDownloads.
     */
    private Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * One callback serves all tasks; each download() call replaces it, so events from earlier
     * tasks reach the latest callback.
     */
    private StatusCallback listener;

    /**
     * Re-queues the task after retryDelayMs unless retryCount exceeds maxRetries. run() raises
     * retryCount first, so with maxRetries 5, failures on runs 1 to 5 retry and a failed sixth run
     * (count 6) stops. A reconnect can still re-run the task.
     */
    private void retryDownload(final String url) {
        LogUtil.debug(TAG, "重试:" + url);
        DownloadTask downloadTask = tasks.get(url);
        if (downloadTask != null) {
            if (downloadTask.retryCount > maxRetries) {
                LogUtil.debug(TAG, "重试:超过次数限制");
            } else {
                final DownloadTask task = downloadTask;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executor.execute(task);
                    }
                }, retryDelayMs);
            }
        }
    }

    private DownloadService() {
        this.executor = ThreadDispatcher.Companion.getExecutor();
    }

    private boolean receiverRegistered = false;

    private void registerNetReceiver(Context context) {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        NetReceiver receiver = new NetReceiver(context);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter1);
    }

    /**
     * Remembers the last active network type, so repeated broadcasts for the same type are
     * ignored.
     */
    public static class NetReceiver extends BroadcastReceiver {
        int lastNetworkType = -1;

        public NetReceiver(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetInfo != null) {
                lastNetworkType = activeNetInfo.getType();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // If the type changes to a connected Wi-Fi or mobile network, downloads resume;
                // other connected types return silently. A null or disconnected network falls
                // through and resets lastNetworkType to -1, so the next connection of any type
                // counts as a change.
                if (activeNetInfo != null) {
                    if (lastNetworkType == activeNetInfo.getType()) {
                        return;
                    }
                    lastNetworkType = activeNetInfo.getType();
                    if (activeNetInfo.isConnected()) {
                        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            //wifi
                            DownloadService.getInstance().onNetworkChanged(true, ConnectivityManager.TYPE_WIFI);
                        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            //移动网络
                            DownloadService.getInstance().onNetworkChanged(true, ConnectivityManager.TYPE_MOBILE);
                        }
                        return;
                    }
                }
                lastNetworkType = -1;
                DownloadService.getInstance().onNetworkChanged(false, lastNetworkType);
            }
        }
    }

    /**
     * 检测网络状态切换
     * 切换断网重试机制
     */
    void onNetworkChanged(boolean con, int type) {
        if (con) {
            LogUtil.debug(TAG, "网络变更:有网了,开始重新下载,如果没有下载的话");
            resumeAllDownloads();
        }
    }

    /**
     * Submits every stored task again. A task whose downloading flag is still true returns at once
     * in run(); the others continue from the bytes already on disk.
     */
    void resumeAllDownloads() {
        if (!tasks.isEmpty()) {
            for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
                executor.execute(entry.getValue());
            }
        }
    }

    /**
     * The callback is stored before the URL check, so even an empty URL replaces the listener.
     * Example: for .../v2/game, the substring from the last slash is "/game", which becomes
     * "/game.apk".
     */
    public void download(Context context, String url, StatusCallback statusCallback) {

        this.listener = statusCallback;

        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        registerNetReceiver(applicationContext);
        String fileName = url.substring(url.lastIndexOf("/"));

        // 确认文件名有apk 后缀
        if (!fileName.endsWith(".apk")) {
            fileName += ".apk";
        }

        String saved = applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + fileName;
        // A new URL with no finished file queues a task, and a new URL whose finished file exists
        // reports the path at once. A URL already in tasks reports the path only if the finished
        // file exists; otherwise its task reports later.
        if (!tasks.containsKey(url)) {
            if (!new File(saved).exists()) {
                DownloadTask downloadTask = new DownloadTask(applicationContext, url, saved);
                tasks.put(url, downloadTask);
                executor.execute(downloadTask);
            } else {
                if (null != statusCallback) {
                    statusCallback.notifyMessage(saved);
                }
            }
        } else {
            if (new File(saved).exists()) {
                if (null != statusCallback) {
                    statusCallback.notifyMessage(saved);
                }
            }
        }
    }

    /**
     * One resumable download of url into filePath, the final path plus tempSuffix. run() returns
     * early while downloading is true, and retryCount counts the runs that proceed, for
     * retryDownload.
     */
    private class DownloadTask implements Runnable {
        private OkHttpClient client;
        private long downloadedBytes;
        private String url;
        private Call call;
        private String filePath;
        private boolean downloading = false;
        public int retryCount = 0;

        public DownloadTask(Context context, String url, String saved) {
            this.url = url;
            this.filePath = saved + tempSuffix;
            // The connect timeout is 10 s, while the call and read timeouts are one day, so a long
            // transfer of a large file is not cut off.
            client = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .callTimeout(1, TimeUnit.DAYS)
                    .readTimeout(1, TimeUnit.DAYS)
                    .build();
        }

        /**
         * Clears downloading, renames the temp file and reports the path with tempSuffix removed.
         * If the rename fails it reports code 2, and the entry stays in tasks.
         */
        private void onDownloadComplete(File file) {
            LogUtil.debug(TAG, "文件下载完成:" + file.getName());
            downloading = false;
            // 下载完成删除tempSuffix
            if (!renameFile(filePath)) {
                reportError(2, "文件重命名失败");
                return;
            }
            reportSuccess(file.getAbsolutePath().replace(tempSuffix, ""));
        }

        /**
         * Codes used here are 1 for too little storage, 2 for a failed rename, and 3 for an HTTP
         * or I/O failure. Only code 3 schedules a retry, and it does so before the listener is
         * notified.
         */
        private void reportError(final int code, final String message) {
            LogUtil.debug(TAG, "出现错误:" + message);
            downloading = false;

            // 标记错误重试
            if (code == 3) {
                retryDownload(DownloadTask.this.url);
            }


            if (null != listener) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.notifyCodeAndMessage(code, message);
                    }
                });
            }
        }

        private void reportProgress(final int progress) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.notifyCode(progress);
                    }
                }
            });
        }

        private void reportSuccess(final String path) {
            downloading = false;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    tasks.remove(url);
                    if (null != listener) {
                        listener.notifyMessage(path);
                    }
                }
            });
        }

        private boolean renameFile(String path) {
            File file = new File(path);
            final String toPath = path.replace(tempSuffix, "");
            return file.renameTo(new File(toPath));
        }

        private void postToMain(Runnable runnable) {
            mainHandler.post(runnable);
        }

        public void ensureFileExists(File file) {
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            try {
                // Skips a run while another is in progress, for example when a reconnect
                // re-submits a task that is still downloading.
                if (downloading) {
                    return;
                }
                downloading = true;
                retryCount++;

                // 断点下载，获取已经下载的字节数
                downloadedBytes = new File(filePath).length();

                // Asks for everything from the current temp-file size onward; File.length() is 0
                // for a missing file, so a first run requests bytes=0-.
                Request request = new Request.Builder()
                        .url(url)
                        .header("RANGE", "bytes=" + downloadedBytes + "-")
                        .build();
                call = client.newCall(request);

                Response response = call.execute();
                LogUtil.debug(TAG, "download response " + response.code());
                if (response.isSuccessful()) {
                    // A 200 instead of 206 means the server ignored the range and sent the whole
                    // file. The count restarts at 0 and the file is opened without append below,
                    // overwriting the partial data.
                    if (response.code() != 206) {
                        downloadedBytes = 0;
                    }
                    ResponseBody body = response.body();
                    //获取要下载文件的总大小
                    long contentLength = body.contentLength();

                    // Free space is checked only for paths under the primary external storage
                    // root, and contentLength is just the remaining bytes. Example: 300 MB free
                    // and 250 MB to fetch leave 50 MB, under the 100 MB reserve, so code 1 is
                    // reported and there is no retry.
                    if (filePath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        //如果下载的文件是存储在外置存储卡里的 才去判断是否有足够的空间 如果是其他的路径 先下载
                        long freespace = AppInfoUtil.getAvailableExternalStorageSize();
                        LogUtil.debug(TAG, "剩余可用外部存储空间" + freespace / 1024 + "KB" + " 本次需要下载" + contentLength / 1024 + "KB");
                        //预留100M空间 大于 100m 才去下载
                        if (freespace - contentLength < 1024 * 1024 * 100) {
                            response.close();
                            reportError(1, "剩余外部存储空间不足");
                            return;
                        }
                    }

                    File file = new File(filePath);
                    ensureFileExists(file);

                    //已下载的大小
                    long readLength = downloadedBytes;
                    // With 206, total is the full file size. Example: 40 MB on disk plus a 60 MB
                    // body gives 100 MB; after 10 MB more is read, percent is 50.
                    long total = readLength + contentLength;
                    long TIME_INTERVAL = 1000;
                    int brferSize = 1024 * 8;
                    long time = 0;
                    //输入流
                    InputStream input;
                    //输出流
                    OutputStream out;

                    //每次读取到的大小
                    int lenght;
                    //byte数组
                    byte[] buffer = new byte[brferSize];

                    input = new BufferedInputStream(body.byteStream());
                    out = new BufferedOutputStream(new FileOutputStream(file, downloadedBytes > 0));

                    try {
                        while ((lenght = input.read(buffer)) != -1) {
                            readLength += lenght;
                            out.write(buffer, 0, lenght);

                            // Progress is posted at 100 or once TIME_INTERVAL ms have passed since
                            // the last post; time starts at 0, so the first chunk always reports.
                            final int percent = (int) (readLength * 100 / total);
                            if (percent == 100 || System.currentTimeMillis() - time >= TIME_INTERVAL) {
                                reportProgress(percent);
                                LogUtil.verbose(TAG, file.getName() + " progress -->" + readLength + " --- total " + total);
                                time = System.currentTimeMillis();
                            }
                        }
                        out.flush();
                    } finally {
                        try {
                            input.close();
                            out.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    onDownloadComplete(file);
                } else if (416 == response.code()) {
                    response.close();
                    File file = new File(filePath);
                    LogUtil.debug(TAG, "download response " + response.code() + " ----- " + "文件校验完成" + "downloadComplete ");
                    reportProgress(100);
                    onDownloadComplete(file);
                } else {
                    response.close();
                    LogUtil.debug(TAG, response.message());
                    reportError(3, response.message());
                }
            } catch (Exception e) {
                // Network and file exceptions report code 3 too, so they retry; reportError also
                // clears downloading.
                LogUtil.debug(TAG, "下载异常:" + e.getMessage());
                e.printStackTrace();
                reportError(3, e.getMessage());
            }
        }
    }
}
