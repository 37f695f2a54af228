/*
 * Holds one process-wide Retrofit over one OkHttp client. It is built by the first init, or with
 * default settings by the first getClient or obtainService call. Service proxies are created once
 * per interface and cached. Retrofit callbacks are posted to the main thread. A network
 * interceptor wraps the body of any response whose request carries a ProgressListener tag, so the
 * listener sees each read.
 */
package com.one.networksdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.one.networksdk.progress.ProgressListener;
import com.one.networksdk.utils.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit services over one OkHttp client (Gson bodies). A call tagged with a ProgressListener reports
 * the bytes of its response as they are read.
 */
public class ApiServiceManager {
    /**
     * Created service proxies, keyed by interface.
     */
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private volatile Retrofit retrofit;
    private volatile OkHttpClient client;
    private Context context;

    /**
     * The holder class makes the singleton on the first getInstance, with the JVM's class-init
     * locking.
     */
    private static final class InstanceHolder {
        private static final ApiServiceManager INSTANCE = new ApiServiceManager();
    }

    public static ApiServiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** The first init builds the client; later ones keep it. */
    public synchronized void init(Context context, InitConfig config) {
        // The first non-null context is kept, even when the client already exists.
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext();
        }
        // Once built, the config of later calls is ignored.
        if (retrofit != null) {
            return;
        }
        InitConfig c = config != null ? config : new InitConfig.Builder().build();
        // Debug logging is set only by the init that builds the client.
        Logger.setDebug(c.isDebugMode());
        client = new OkHttpClient.Builder()
                .connectTimeout(c.getTimeoutSeconds(), TimeUnit.SECONDS)
                .readTimeout(c.getTimeoutSeconds(), TimeUnit.SECONDS)
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    // The tag is read from the request as sent, for example set with Retrofit's
                    // @Tag.
                    ProgressListener listener = chain.request().tag(ProgressListener.class);
                    if (listener == null || response.body() == null) {
                        return response;
                    }
                    // Only the body is swapped. Status and headers are kept.
                    return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
                })
                .build();
        // The callback executor posts Retrofit callbacks through a main-looper Handler.
        retrofit = new Retrofit.Builder()
                .baseUrl(c.getBaseUrl())
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public Context getContext() {
        return context;
    }

    public OkHttpClient getClient() {
        if (client == null) {
            // Without an earlier init this builds with defaults, so the base url is InitConfig's
            // localhost one.
            init(null, null);
        }
        return client;
    }

    @SuppressWarnings("unchecked")
    public <T> T obtainService(Class<T> service) {
        if (retrofit == null) {
            init(null, null);
        }
        Object s = services.get(service);
        // Later calls for the same interface return the cached proxy.
        if (s == null) {
            s = retrofit.create(service);
            services.put(service, s);
        }
        return (T) s;
    }

    /** A response body that counts what is read from it. */
    static final class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Made once, so every source() caller shares one counting stream and one running
            // total.
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source in) {
            return new ForwardingSource(in) {
                long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // n is -1 at the end of the body. The total is left unchanged, but the
                    // listener is still told, which reports completion.
                    long n = super.read(sink, byteCount);
                    if (n > 0) {
                        read += n;
                    }
                    // totalBytes is -1 when the response gives no length. The listener runs on
                    // whatever thread reads the body.
                    listener.onProgress(read, body.contentLength());
                    return n;
                }
            };
        }
    }
}
