/*
 * Static logging front end used across the SDK. Each level first looks up a CGTlogProtocol service
 * and, if one is present, always sends to it. Otherwise it uses CGLogProtocol only when that
 * protocol reports the global log switch as on, and it drops the message when neither applies.
 * Every call passes MODULE as the module. The class also offers the reflective system-property
 * read that CGConfig uses at startup.
 */
package com.alibaba.cloudgame.base.utils;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGLogProtocol;
import com.alibaba.cloudgame.service.protocol.CGTlogProtocol;

import java.lang.reflect.Method;

public class LogUtil {
    private static final String MODULE = "ACGGamePaaS_Log";

    public static void d(String tag, String msg) {
        // Services are looked up on each call, so a protocol registered later takes effect without
        // reinitialisation.
        CGTlogProtocol logProtocol = CloudGameService.getService(CGTlogProtocol.class);
        if (null != logProtocol) {
            logProtocol.logd(MODULE, tag, msg);
        } else {
            CGLogProtocol protocol = CloudGameService.getService(CGLogProtocol.class);
            // The global switch gates only this fallback; the Tlog path ignores it.
            if (protocol != null && protocol.isGloabalSwitchOpenLog()) {
                protocol.d(MODULE, tag, msg);
            }
        }
    }

    @Deprecated
    public static void w(String tag, Throwable tr) {
    }

    /**
     * Calls android.os.SystemProperties.get through reflection because that class is not part of
     * the public Android API. Any exception is printed and defaultValue is returned.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        Object value;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = get.invoke(null, key, defaultValue);
            return (String) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }


    public static void e(String tag, String msg) {
        CGTlogProtocol logProtocol = CloudGameService.getService(CGTlogProtocol.class);
        if (null != logProtocol) {
            logProtocol.loge(MODULE, tag, msg);
        } else {
            CGLogProtocol protocol = CloudGameService.getService(CGLogProtocol.class);
            if (protocol != null && protocol.isGloabalSwitchOpenLog()) {
                protocol.e(MODULE, tag, msg);
            }
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        CGTlogProtocol logProtocol = CloudGameService.getService(CGTlogProtocol.class);
        // On the Tlog path only the throwable's message is sent, not msg; with a null throwable
        // nothing is logged there.
        if (null != logProtocol) {
            if (tr != null) {
                logProtocol.loge(MODULE, tag, tr.getMessage());
            }
        } else {
            CGLogProtocol protocol = CloudGameService.getService(CGLogProtocol.class);
            if (protocol != null && protocol.isGloabalSwitchOpenLog()) {
                protocol.e(MODULE, tag, msg, tr);
            }
        }
    }

    public static void i(String tag, String msg) {
        CGTlogProtocol logProtocol = CloudGameService.getService(CGTlogProtocol.class);
        if (null != logProtocol) {
            logProtocol.logi(MODULE, tag, msg);
        } else {
            CGLogProtocol protocol = CloudGameService.getService(CGLogProtocol.class);
            if (protocol != null && protocol.isGloabalSwitchOpenLog()) {
                protocol.i(MODULE, tag, msg);
            }
        }
    }

    public static void v(String tag, String msg) {
        CGTlogProtocol logProtocol = CloudGameService.getService(CGTlogProtocol.class);
        if (null != logProtocol) {
            logProtocol.logv(MODULE, tag, msg);
        } else {
            CGLogProtocol protocol = CloudGameService.getService(CGLogProtocol.class);
            if (protocol != null && protocol.isGloabalSwitchOpenLog()) {
                protocol.v(MODULE, tag, msg);
            }
        }
    }

    public static void w(String tag, String msg) {
        CGTlogProtocol logProtocol = CloudGameService.getService(CGTlogProtocol.class);
        if (null != logProtocol) {
            logProtocol.logw(MODULE, tag, msg);
        } else {
            CGLogProtocol protocol = CloudGameService.getService(CGLogProtocol.class);
            if (protocol != null && protocol.isGloabalSwitchOpenLog()) {
                protocol.w(MODULE, tag, msg);
            }
        }
    }
}
