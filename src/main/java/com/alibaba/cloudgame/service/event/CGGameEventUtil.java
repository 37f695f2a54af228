package com.alibaba.cloudgame.service.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.cloudgame.base.analytics.BaseCGAnalyticsService;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.base.utils.NetworkUtil;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGGameEventReportProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.cloudgame.service.protocol.CGPaasUTProtocol;
import com.alibaba.cloudgame.service.protocol.CGReportExtraInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGStubCheckProtocol;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSCoreProtocol;
import com.alibaba.cloudgame.service.utils.DetectExecutor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for reporting monitor events and probing the network. Every service is looked up in
 * CloudGameService, and a missing one turns the call into a no-op.
 */
public class CGGameEventUtil {
    private static void checkEvent(String type, String phase, String entity, String api, Object params, String apiCode, String msg, Map<String, Object> args) {
        CGStubCheckProtocol checkProtocol = CloudGameService.getService(CGStubCheckProtocol.class);
        if (null != checkProtocol) {
            checkProtocol.proxy("checkEvent", type, phase, entity, api, params, apiCode, msg, args);
        }
    }

    public static Pair<Boolean, Pair<Long, Exception>> checkAccessAble(String host, int port, int timeOut) {
        return NetworkUtil.checkAccessAble(host, port, timeOut);
    }

    static boolean isNetworkConnected() {
        return BaseCGAnalyticsService.getInstance().isNetworkConnectedWithoutPing();
    }

    /**
     * Synchronized with the host overload, so concurrent probes run one ping after another.
     */
    public synchronized static boolean checkNetworkAccessAble() {
        return checkNetworkAccessAble(null);
    }

    /**
     * Blocks the calling thread for about 1 s at most (-c 1 -w 1). Returns false without pinging
     * when there is no connection. A null or empty host falls back to the cloudgame.ping.host
     * setting, 223.5.5.5 unless set. An
     * IOException or interrupt leaves the result false unless the exit status was already 0.
     */
    public synchronized static boolean checkNetworkAccessAble(String host) {
        boolean checkNetAccessable = false;
        if (!isNetworkConnected()) {
            return false;
        }
        if (host == null || TextUtils.isEmpty(host)) {
            host = System.getProperty("cloudgame.ping.host", "223.5.5.5");
        }
        long pingStartTime = System.currentTimeMillis();
        BufferedReader successReader = null;
        Process process = null;
        try {
            String line;
            String pingCommand = "ping -c 1 -i 1 -w 1 " + host;
            process = Runtime.getRuntime().exec(pingCommand);
            int status = process.waitFor();
            LogUtil.i(CGGameEventUtil.class.getName(), "checkNetWorkAccessAble waitFor = [" + status + "]");
            // The exit status gives the first answer, and the output lines read below can override
            // it.
            if (status == 0){
                checkNetAccessable = true;
            }else {
                checkNetAccessable = false;
            }
            successReader =
                    new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line = successReader.readLine()) != null) {
                System.out.println(line);
                if (!TextUtils.isEmpty(line)){
                    line = line.toLowerCase();
                    // The last line that matches decides: "100%" or "exceed" forces false, and
                    // "ttl=" forces true.
                    if ((line.contains("100%"))
                            || (line.contains("exceed"))) {
                        checkNetAccessable = false;
                    } else {
                        if (line.contains("ttl=")){
                            checkNetAccessable = true;
                        }
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (successReader != null) {
                try {
                    successReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long pingEndTime = System.currentTimeMillis();
        long pingCost = pingEndTime - pingStartTime;
        LogUtil.i(CGGameEventUtil.class.getName(), "checkNetWorkAccessAble cost  = [" + pingCost + "]");
        return checkNetAccessable;
    }

    /**
     * 存储全局透传参数.
     *
     * @param key   key 值
     * @param value value 值
     */
    public static void putCGGlobalInfo(String key, Object value) {
        CGReportExtraInfoProtocol protocol = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (null == protocol) {
            return;
        }
        protocol.addGlobalParam(key, value);
    }

    public static void setTimestampOffset(long timestampOffset) {
        BaseCGAnalyticsService.getInstance().setTimestampOffset(timestampOffset);
    }

    /**
     * Pings the default host in the background and stores 1 or 0 under the global key
     * "monitor_networkAccess". Failures are ignored and leave the previous value. Nothing is
     * scheduled without the protocol.
     */
    public static void submitNetworkAccessAction() {
        final String key = "monitor_networkAccess";
        CGReportExtraInfoProtocol protocol = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (null == protocol) {
            return;
        }
        DetectExecutor.asynExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    int access = (checkNetworkAccessAble()) ? 1 : 0;
                    protocol.addGlobalParam(key, access);
                } catch (Exception e) {
                }
            }
        });
    }

    public static void clearReportExtraInfo() {
        CGReportExtraInfoProtocol reportExtraInfoProtocol = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (null == reportExtraInfoProtocol) {
            return;
        }

        // Clearing happens first and the background probe after it, so the network-access flag is
        // filled in again once all data is wiped.
        reportExtraInfoProtocol.clearData();
        submitNetworkAccessAction();
    }

    /**
     * 存储reportEvent扩展信息 (单键值对).
     *
     * @param type  reportEvent type
     * @param key   key值
     * @param value value值
     */
    public static void putCGReportExtraInfo(String type, String key, Object value) {
        CGReportExtraInfoProtocol protocol = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (null == protocol) {
            return;
        }
        protocol.addParam(type, key, value);
    }

    /**
     * 存储reportEvent扩展信息 (多使用JsonString).
     *
     * @param type               reportEvent type
     * @param cgReportExtraInfos json string
     */
    public static void putCGReportExtraInfo(String type, String cgReportExtraInfos) {
        CGReportExtraInfoProtocol protocol = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (null == protocol) {
            return;
        }
        // An empty string, an unparsable string, or an empty JSON object stores nothing. Parse
        // errors are printed, not thrown.
        if (TextUtils.isEmpty(cgReportExtraInfos)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(cgReportExtraInfos);
            if (null == jsonObject || jsonObject.size() <= 0) {
                return;
            }
            protocol.addParams(type, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putGameInitReportExtraInfo(String area, String isp, String regionId, int gameIsv, String instanceId) {
        CGReportExtraInfoProtocol protocol = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (null == protocol) {
            return;
        }
        // All values go under type "10", so only type-"10" reports pick them up through
        // getReportExtraInfo.
        protocol.addParam("10", "areaId", area);
        protocol.addParam("10", "isp", isp);
        protocol.addParam("10", "regionId", regionId);
        protocol.addParam("10", "gameIsv", gameIsv);
        protocol.addParam("10", "instanceId", instanceId);
    }

    /**
     * ISV 内容上报
     *
     * @param chainType monitor phase
     * @param api       api Name
     * @param params    params
     * @param apiCode   api code
     * @param msg       msg
     * @param extra     extra
     */
    public static void reportISVEvent(String chainType, String api, Object params, String apiCode, String msg, Map<String, Object> extra) {
        reportMonitorChainGamingEvent(chainType, "isv", api, params, apiCode, msg, extra, "");
    }

    /**
     * ISV 内容上报
     *
     * @param chainType monitor phase
     * @param api       api Name
     * @param params    params
     * @param apiCode   api code
     * @param msg       msg
     * @param extra     extra
     * @param menu      game app key
     */
    public static void reportISVEvent(String chainType, String api, Object params, String apiCode, String msg, Map<String, Object> extra, String menu) {
        reportMonitorChainGamingEvent(chainType, "isv", api, params, apiCode, msg, extra, menu);
    }

    /**
     * 游戏阶段对外监控事件上报
     *
     * @param phase   monitor phase
     * @param entity  monitor chain entity
     * @param api     api name
     * @param params  api params
     * @param apiCode app code define
     * @param msg     message status info
     * @param extra   other ext info
     */
    public static void reportMonitorChainGamingEvent(String phase, String entity, String api, Object params, String apiCode, String msg, Map<String, Object> extra) {
        reportMonitorChainGamingEvent(phase, entity, api, params, apiCode, msg, extra, "");
    }

    /**
     * 游戏阶段对外监控事件上报
     *
     * @param phase   monitor phase
     * @param entity  monitor chain entity
     * @param api     api name
     * @param params  api params
     * @param apiCode app code define
     * @param msg     message status info
     * @param extra   other ext info
     * @param menu    game app key
     */
    public static void reportMonitorChainGamingEvent(String phase, String entity, String api, Object params, String apiCode, String msg, Map<String, Object> extra, String menu) {
        reportMonitorEvent("10", phase, entity, api, params, apiCode, msg, extra, menu);
    }

    /**
     * 区域阶段对外监控事件上报
     *
     * @param phase   monitor phase
     * @param entity  monitor chain entity
     * @param api     api name
     * @param params  api params
     * @param apiCode app code define
     * @param msg     message status info
     * @param extra   other ext info
     * @param menu    game app key
     */
    public static void reportMonitorChainRegionEvent(String phase, String entity, String api, Object params, String apiCode, String msg, Map<String, Object> extra, String menu) {
        reportMonitorEvent("20", phase, entity, api, params, apiCode, msg, extra, menu);
    }

    /**
     * 初始化阶段对外监控事件上报
     *
     * @param phase   monitor phase
     * @param entity  monitor chain entity
     * @param api     api name
     * @param params  api params
     * @param apiCode app code define
     * @param msg     message status info
     * @param extra   other ext info
     * @param menu    game app key
     */
    public static void reportMonitorChainInitEvent(String phase, String entity, String api, Object params, String apiCode, String msg, Map<String, Object> extra, String menu) {
        reportMonitorEvent("0", phase, entity, api, params, apiCode, msg, extra, menu);
    }

    /**
     * 对外监控事件上报
     *
     * @param type    monitor chain type
     * @param phase   monitor phase
     * @param entity  monitor chain entity
     * @param api     api name
     * @param params  api params
     * @param apiCode app code define
     * @param msg     message status info
     * @param extra   other ext info
     */
    public static void reportMonitorEvent(String type, String phase, String entity, String api, Object params, String apiCode, String msg, Map<String, Object> extra) {
        reportMonitorEvent(type, phase, entity, api, params, apiCode, msg, extra, "");
    }

    /**
     * 对外监控事件上报
     *
     * @param type    monitor chain type
     * @param phase   monitor phase
     * @param entity  monitor chain entity
     * @param api     api name
     * @param params  api params
     * @param apiCode app code define
     * @param msg     message status info
     * @param extra   other ext info
     * @param menu    game app key
     */
    public static void reportMonitorEvent(String type, String phase, String entity, String api, Object params, String apiCode, String msg, Map<String, Object> extra, String menu) {
        // Keys are merged in a fixed order and later ones win on a clash: api/params/code/msg,
        // then extra, then the type's extra info with global params, then the normal args.
        Map<String, Object> dimensionParams = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(api)) {
            dimensionParams.put("api", api);
        }
        if (params != null) {
            dimensionParams.put("params", params);
        }
        if (!TextUtils.isEmpty(apiCode)) {
            dimensionParams.put("code", apiCode);
        }
        if (!TextUtils.isEmpty(msg)) {
            dimensionParams.put("msg", msg);
        }

        // extra must be mutable when non-null, because clientTimestamp is written into the
        // caller's map.
        if (null == extra) {
            extra = new HashMap<>(1);
        }

        extra.put("clientTimestamp", System.currentTimeMillis());

        dimensionParams.putAll(extra);

        try {
            // Stores the current offset as a global param first, so the getReportExtraInfo call
            // below already includes it.
            putCGGlobalInfo("timestampOffset", BaseCGAnalyticsService.getInstance().getTimestampOffset());
            dimensionParams.putAll(getReportExtraInfo(type));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dimensionParams.putAll(BaseCGAnalyticsService.getInstance().getNormalArgs(type));
        CGPaasUTProtocol utProtocol = CloudGameService.getService(CGPaasUTProtocol.class);
        if (null != utProtocol) {
            utProtocol.trackCustomEvent("", 0, "alicgPaaS", phase, entity, dimensionParams, menu);
        }
        // Receives extra with clientTimestamp already added.
        checkEvent(type, phase, entity, api, params, apiCode, msg, extra);
    }

    /**
     * 在后台线程中先 ping 检测网络可达性, 再上报事件.
     */
    public static void reportMonitorEventWithPingState(final String type, final String phase, final String entity, final String api, final Object params, final String apiCode, final String msg, final Map<String, Object> extra, final String menu) {
        DetectExecutor.asynExecute(new Runnable() {
            @Override
            public void run() {
                CGReportExtraInfoProtocol protocol = CloudGameService.getService(CGReportExtraInfoProtocol.class);
                if (null != protocol) {
                    String host = getPingHost();
                    boolean isNetAccessAble = checkNetworkAccessAble(host);
                    int isNetworkAccessAble = (isNetAccessAble) ? 1 : 0;
                    protocol.addGlobalParam("monitor_networkAccess", isNetworkAccessAble);
                }
                reportMonitorEvent(type, phase, entity, api, params, apiCode, msg, extra, menu);
            }
        });

    }

    /**
     * Falls back to a fixed host when no game-info service is registered or it returns an empty
     * host.
     */
    public static String getPingHost() {
        CGGameInfoProtocol protocol = CloudGameService.getService(CGGameInfoProtocol.class);
        String host = "";
        if (null != protocol) {
            host = protocol.getPingHost();
        }
        if (TextUtils.isEmpty(host)) {
            host = "taobao.com";
        }
        return host;
    }

    public static void sendACGGameEventBroadcast(Context context, int action, String phase, byte[] data, String menu) {
        sendACGGameEventBroadcast(context, action, phase, data, "10", menu);
    }

    /**
     * The listener gets the bytes decoded with the default charset, while the report decodes them
     * explicitly as UTF-8. Any report failure is dropped.
     */
    public static void sendACGGameEventBroadcast(Context context, int action, String phase, byte[] data, String type, String menu) {
        CGPaaSListenerProtocol listenerProtocol = CloudGameService.getService(CGPaaSListenerProtocol.class);
        if (null != listenerProtocol) {
            listenerProtocol.onListener("", "", String.valueOf(action), phase, new String(data), menu);
        }
        try {
            // Maps action to api, phase to code and the decoded data to msg, with phase "event"
            // and entity "broadCast". CGGameEventReportAdapter filters these by api.
            reportCGGameEvent(type, "event", "broadCast", String.valueOf(action), null, phase, new String(data, "UTF-8"), null, menu);
        } catch (Exception e) {
        }
    }

    public static void sendACGGameEventBroadcast(Context context, int action, String phase, String msg) {
        sendACGGameEventBroadcast(context, action, phase, msg, "10");
    }

    public static void sendACGGameEventBroadcast(Context context, int action, String phase, String msg, String type) {
        sendACGGameEventBroadcast(context, action, phase, msg, type, null);
    }

    public static void sendACGGameEventBroadcast(Context context, int action, String phase, String msg, Map<String, Object> extra) {
        sendACGGameEventBroadcast(context, action, phase, msg, "10", extra);
    }

    /**
     * Only publishes phase and msg to the JS core when one is registered. Nothing is reported from
     * here.
     */
    public static void sendACGGameEventBroadcast(Context context, int action, String phase, String msg, String type, Map<String, Object> extra) {
        CGJSCoreProtocol jscoreProtocol = CloudGameService.getService(CGJSCoreProtocol.class);
        if (null != jscoreProtocol) {
            jscoreProtocol.publicEvent(phase, msg);
        }
    }

    /**
     * 透传内容上报至PaaS中.
     *
     * @param type  monitor chain type
     * @param api   api Name
     * @param args  api Params
     * @param code  code
     * @param msg   message  status
     * @param extra 额外的数据.
     * @param menu  game app key
     */
    public static void reportCGGameEvent(String type, String phase, String entity, String api, Object args, String code, String msg, Map<String, Object> extra, String menu) {
        CGGameEventReportProtocol protocol = CloudGameService.getService(CGGameEventReportProtocol.class);
        if (null == protocol) {
            return;
        }
        protocol.reportMonitorEvent(type, phase, entity, api, args, code, msg, extra, menu);
    }

    /**
     * 获取 CloudGame PaaS 接口需要的 ReportExtraInfo 信息.
     *
     * @param type type 类型
     * @return 通用字段 包括 透传内容.
     */
    public static Map<String, Object> getReportExtraInfo(String type) {
        CGReportExtraInfoProtocol protocol = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (null == protocol) {
            return new HashMap<>();
        }
        Map<String, Object> reportMap = protocol.getReportExtraInfoMap(type);
        if (null == reportMap) {
            reportMap = new HashMap<>();
        }
        // Global params override the type's own entries when a key appears in both.
        Map<String, Object> globalMap = protocol.getGloabalParams();
        if (null != globalMap) {
            reportMap.putAll(globalMap);
        }
        return reportMap;
    }

    public static String generateRequestId() {
        return BaseCGAnalyticsService.getInstance().getGenerateRequestId();
    }

    /**
     * 不做 ping 检测的网络连接判断
     */
    public static boolean isNetworkConnectedWithoutPing(Context context) {
        return NetworkUtil.isNetworkConnectedWithoutPing(context);
    }

    /**
     * Probes reachability only after the plain connection check passes. Any exception yields
     * false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            boolean isNetworkConnected = NetworkUtil.isNetworkConnectedWithoutPing(context);
            if (isNetworkConnected) {
                return NetworkUtil.checkNetworkAccessAble();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Map<String, Object> getGloabalParams() {
        CGReportExtraInfoProtocol protocol = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (null != protocol) {
            return protocol.getGloabalParams();
        }
        return new HashMap<>();
    }
}
