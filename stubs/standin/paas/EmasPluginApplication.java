/*
 * Stand-in for the Application of the remote monitoring plugin (emas-plugin): registers a plugin
 * monitor that posts each report, as JSON, to the stand-in PaaS server's /monitor.
 */
package standin.paas;

import android.app.Application;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGPluginMonitorProtocol;
import com.alibaba.fastjson.JSON;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmasPluginApplication extends Application {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stand-in monitor");
        t.setDaemon(true);
        return t;
    });

    @Override
    public void onCreate() {
        super.onCreate();
        CloudGameService.registerService(CGPluginMonitorProtocol.class, new CGPluginMonitorProtocol() {
            @Override
            public void report(Map<String, Object> data) {
                final String body = JSON.toJSONString(new HashMap<>(data));
                SENDER.execute(() -> {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(StandInGameCore.SERVER + "/monitor").openConnection();
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = c.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                        c.getResponseCode();
                        c.disconnect();
                    } catch (Exception ignore) {
                        // monitoring is best effort
                    }
                });
            }
        });
    }
}
