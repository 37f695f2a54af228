/*
 * Stand-in for the cloud game PaaS servers (config, dispatch/queue, SLS settings and log store,
 * plugin monitor, plugin update check, HTTP DNS and plugin downloads): answers from the requests,
 * registered on the stand-in server frame (StandInServer). Hosts are in stubs/hosts.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PaasStandIn {
    public static final String PAAS = "paas.cloudgame.example";
    public static final String SLS = "cloudgame.sls.cloudgame.example";
    public static final String UPDATE = "appupgrade.example";
    public static final String DNS = "dns.cloudgame.example";
    public static final String CDN = "cdn.example";

    /** Plugin files served by the CDN, by path. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** Update answers by plugin code; a plugin without one is latest. */
    public static final Map<String, String> UPGRADES = new ConcurrentHashMap<>();

    private PaasStandIn() {
    }

    public static void start() {
        // the plugin HTTP DNS call goes to this stand-in instead of the fixed address in the code
        System.setProperty("cloudgame.plugin.dns", "https://" + DNS + "/resolve?host=" + CDN + "," + UPDATE);
        // and the network probe pings this machine
        System.setProperty("cloudgame.ping.host", "127.0.0.1");
        StandInServer.route(PAAS, "/config", request -> {
            JSONObject params = JSON.parseObject(request.text());
            JSONObject config = new JSONObject();
            config.put("appKey", params.getString("appKey"));
            config.put("sdkVersion", params.getString("sdkVersion"));
            JSONArray regions = new JSONArray();
            regions.add(region("cn-local-1", "Local 1", 12));
            regions.add(region("cn-local-2", "Local 2", 35));
            config.put("regions", regions);
            return StandInServer.Response.json(config.toJSONString());
        });
        StandInServer.route(PAAS, "/dispatch", request -> {
            JSONObject params = JSON.parseObject(request.text());
            JSONObject slot = new JSONObject();
            boolean hasToken = params.getString("token") != null && !params.getString("token").isEmpty();
            slot.put("slotstate", hasToken ? 2 : 0);
            slot.put("usersBefore", 0);
            slot.put("timeToWait", 0);
            return StandInServer.Response.json(slot.toJSONString());
        });
        StandInServer.route(PAAS, "/speed", request -> new StandInServer.Response(200, "application/octet-stream", new byte[64 * 1024]));
        StandInServer.route(PAAS, "/monitor", request -> StandInServer.Response.json("{\"success\":true}"));
        StandInServer.route(PAAS, "/api/getSlsConfig", request -> {
            long now = System.currentTimeMillis();
            JSONObject model = new JSONObject();
            model.put("token", "sts-" + now);
            model.put("accessKeyId", "stand-in-key");
            model.put("accessKeySecret", "stand-in-secret");
            model.put("logEndpoint", "sls.cloudgame.example");
            model.put("logProject", "cloudgame");
            model.put("logStore", "paas");
            model.put("bizSig", "stand-in");
            model.put("currentTime", now);
            model.put("expireTime", now + 3600_000L);
            JSONObject data = new JSONObject();
            data.put("model", model.toJSONString());
            JSONObject answer = new JSONObject();
            answer.put("retCode", "SUCCESS");
            answer.put("header", "{\"Result-Status\":\"1000\"}");
            answer.put("data", data.toJSONString());
            return StandInServer.Response.json(answer.toJSONString());
        });
        StandInServer.route(SLS, "/logstores/", request -> {
            if (!"stand-in-key".equals(request.header("x-log-accesskeyid"))) {
                return new StandInServer.Response(401, "text/plain", new byte[0]);
            }
            return StandInServer.Response.json("{}");
        });
        StandInServer.route(UPDATE, "/update/resource", request -> {
            String code = request.params().get("code");
            String upgrade = code == null ? null : UPGRADES.get(code);
            return StandInServer.Response.json(upgrade != null ? upgrade : "{\"success\":true}");
        });
        StandInServer.route(DNS, "/resolve", request -> {
            JSONArray dns = new JSONArray();
            String hosts = request.params().get("host");
            if (hosts != null) {
                for (String host : hosts.split(",")) {
                    JSONObject item = new JSONObject();
                    item.put("host", host);
                    item.put("ips", new JSONArray());
                    dns.add(item);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("dns", dns);
            return StandInServer.Response.json(answer.toJSONString());
        });
        StandInServer.route(CDN, "/", request -> {
            byte[] file = FILES.get(request.path);
            return file == null ? new StandInServer.Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                    : new StandInServer.Response(200, "application/octet-stream", file);
        });
    }

    private static JSONObject region(String id, String name, int rtt) {
        JSONObject region = new JSONObject();
        region.put("regionId", id);
        region.put("name", name);
        region.put("rtt", rtt);
        return region;
    }
}
