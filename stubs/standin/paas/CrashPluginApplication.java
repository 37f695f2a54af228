/*
 * Stand-in for the Application of the remote crash plugin (cg-crash-plugin): registers a crash
 * reporter that only keeps the settings it is given; crashes are the crash SDK's part.
 */
package standin.paas;

import android.app.Application;
import android.content.Context;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.crash.ICrashReporterProtocol;

public class CrashPluginApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CloudGameService.registerService(ICrashReporterProtocol.class, new ICrashReporterProtocol() {
            private boolean enabled = true;
            private String config = "";

            @Override
            public void enable(boolean enable) {
                enabled = enable;
            }

            @Override
            public void updateCrashConfig(String crashConfig) {
                config = crashConfig;
            }

            @Override
            public void initialize(Context context, String appKey, String appChannel) {
            }

            @Override
            public String getHttpDNSInfo() {
                return "";
            }

            @Override
            public void testNativeCrash() {
            }
        });
    }
}
