/*
 * Stand-in for the cloud game PaaS servers (config, dispatch/queue, SLS settings and log store,
 * plugin monitor, plugin update check, HTTP DNS and plugin downloads): answers from the requests,
 * registered on the stand-in server frame (StandInServer). Hosts are in stubs/hosts. Its regions are
 * the nodes of the cloud game stand-in (CloudGameStandIn), which also holds the sessions it dispatches
 * and hears of their end.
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
    /** Tests only: how long (ms) the speed probe's answer is held back, as on a slow network. */
    public static volatile long lag;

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
            for (String node : CloudGameStandIn.NODES.keySet().toArray(new String[0])) {
                regions.add(region(node));
            }
            config.put("regions", regions);
            return StandInServer.Response.json(config.toJSONString());
        });
        StandInServer.route(PAAS, "/dispatch", request -> {
            JSONObject params = JSON.parseObject(request.text());
            JSONObject slot = new JSONObject();
            int state = CloudGameStandIn.dispatch(params.getString("gameSession"), params.getString("userId"));
            slot.put("slotstate", state);
            slot.put("usersBefore", 0);
            slot.put("timeToWait", 0);
            if (state != 2) {
                slot.put("msg", state == 4 ? "The session has ended" : "No such session for this user");
            }
            return StandInServer.Response.json(slot.toJSONString());
        });
        StandInServer.route(PAAS, "/stop", request -> {
            CloudGameStandIn.ended(JSON.parseObject(request.text()).getString("gameSession"));
            return StandInServer.Response.json("{\"success\":true}");
        });
        StandInServer.route(PAAS, "/ping", request -> {
            String region = JSON.parseObject(request.text()).getString("regionId");
            return CloudGameStandIn.NODES.containsKey(region)
                    ? StandInServer.Response.json("{\"regionId\":\"" + region + "\"}")
                    : new StandInServer.Response(404, "text/plain", new byte[0]);
        });
        StandInServer.route(PAAS, "/speed", request -> {
            try {
                Thread.sleep(lag);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new StandInServer.Response(200, "application/octet-stream", new byte[64 * 1024]);
        });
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

    /** A node as a region, named by its id without the country ("cn-local-1": "Local 1"); the core measures its rtt. */
    private static JSONObject region(String id) {
        String name = id.substring(id.indexOf('-') + 1).replace('-', ' ');
        JSONObject region = new JSONObject();
        region.put("regionId", id);
        region.put("name", Character.toUpperCase(name.charAt(0)) + name.substring(1));
        return region;
    }
}
