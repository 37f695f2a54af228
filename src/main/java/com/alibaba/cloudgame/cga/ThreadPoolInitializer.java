/*
 * Configures the shared CGThreadContext builder once through a singleton. It combines stored
 * preferences with fixed keep-alive settings and passes everything in one chained builder call.
 */
package com.alibaba.cloudgame.cga;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudgame.base.global.CGConfig;
import com.alibaba.cloudgame.base.utils.StorageTools;
import com.alibaba.cloudgame.cgexecutor.config.CGThreadContext;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadPoolInitializer {

    private static final ThreadPoolInitializer INSTANCE = new ThreadPoolInitializer();
    private boolean initialized = false;

    private ThreadPoolInitializer() {
    }

    public static ThreadPoolInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before any work, so a later call returns at once even if the
        // configuration below throws. The outer catch swallows that failure, and it is not
        // retried.
        initialized = true;
        try {
            Map<String, Long> cgKeepAliveTimeWhites = new HashMap<>(8);
            List<String> threadfakerBlackList = new ArrayList<>();
            HashMap<String, Integer> corePoolSizeWhite = new HashMap<>(8);
            // threadFake falls back to 2 when no value is stored.
            int threadFake = StorageTools.getPreferenceInt(context, "threadFake", 2);
            String threadWhite = StorageTools.getPreference(context, "threadWhite");
            // The stored threadWhite text must be a JSON array of strings, and its entries go into
            // threadfakerBlackList. Text that fails to parse is dropped, leaving that list empty.
            if (!TextUtils.isEmpty(threadWhite)) {
                try {
                    List<String> list = JSON.parseArray(threadWhite, String.class);
                    if (list != null) {
                        threadfakerBlackList.addAll(list);
                    }
                } catch (Throwable t) {
                }
            }
            cgKeepAliveTimeWhites.put("CGTaskExecutors", 30000L);
            cgKeepAliveTimeWhites.put("OkHttp", 30000L);
            cgKeepAliveTimeWhites.put("acg-pool", 60000L);
            // The logged keepAliveTime of 5000 is written by hand and matches the setKeepAlive
            // argument below only while both are kept equal.
            Log.e("ThreadPrefManager", "CGThreadContext threadFake=" + threadFake + " keepAliveTime=" + 5000 + " threadfakerBlack=" + threadfakerBlackList);
            // Debug logging follows CGConfig's enableGloabalLog, and corePoolSizeWhite is passed
            // as an empty map.
            CGThreadContext.getInstance().getBuilder()
                    .setDebug(CGConfig.getInstance().enableGloabalLog)
                    .setContext(context)
                    .setThreadFake(threadFake)
                    .addCGKeepAliveTimeWhites(cgKeepAliveTimeWhites)
                    .setKeepAlive(5000)
                    .addThreadPoolBlack(threadfakerBlackList)
                    .addCorePoolSizeWhite(corePoolSizeWhite)
                    .setHandlerThreadFake(1)
                    .builder();

        } catch (Exception e){
        }
    }
}
