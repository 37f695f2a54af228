/*
 * Stand-in for the Application of the remote game core plugin (gamecore-plugin): installed by the
 * PaaS's plugin loader from assets/agileplugin.json, it registers the stand-in core
 * (StandInGameCore) for the protocols the PaaS shell calls.
 */
package standin.paas;

import android.app.Application;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGApiConfigProtocol;
import com.alibaba.cloudgame.service.protocol.CGAppContextProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGHttpRequestProtocol;
import com.alibaba.cloudgame.service.protocol.CGSystemInfoProtocol;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSCoreProtocol;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSRuntimeEnvProtocol;

public class GameCorePluginApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        StandInGameCore core = new StandInGameCore();
        CloudGameService.registerService(CGAppContextProtocol.class, core);
        CloudGameService.registerService(CGSystemInfoProtocol.class, core);
        CloudGameService.registerService(CGApiConfigProtocol.class, core);
        CloudGameService.registerService(CGGameInfoProtocol.class, core);
        CloudGameService.registerService(CGHttpRequestProtocol.class, core);
        CloudGameService.registerService(CGJSRuntimeEnvProtocol.class, core);
        CloudGameService.registerService(CGJSCoreProtocol.class, core);
        CloudGameService.registerService(CGGameCoreProtocol.class, core);
    }
}
