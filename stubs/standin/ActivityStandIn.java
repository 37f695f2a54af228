/*
 * Stand-in for the servers of the activity SDK (com.wellevia): the activity server, the materials host, the storage
 * business server, the object store with its cdn, the moment server, the analytics (DFGA) server and the face
 * server. Not the real services: each answer is computed from the request, and what was uploaded is kept in memory.
 * A signed call must carry the sign its app's key gives (signed). The album licence server always refuses.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * start() registers each handler with StandInServer by host and path prefix, so it must run before
 * any request can reach these answers. The signed handlers look up the app's key in
 * OneSdkStandIn.APP_KEYS and compare StandInServer.sign of the parameters with the sent sign, then
 * build their JSON by string concatenation, quoting values through q. Two maps carry state between
 * calls: an upload PUT stores its body in OBJECTS under the request path, which the cdn handler
 * later serves from that same path, and prize/send records "appId/uid/activityId" in PRIZES_SENT,
 * which rejects a second send of that triple with 2001 and sets "received" in the prize lists. The
 * face check verifies its sign against the public key of LoginStandIn.faceKeys().
 */
public final class ActivityStandIn {
    public static final String[] ACTIVITY_HOSTS = {"activity.games.example", "activity.global.games.example"};
    public static final String[] COS_HOSTS = {"cos.games.example", "cos.global.games.example"};
    public static final String[] MOMENT_HOSTS = {"moment.games.example", "moment.global.games.example"};
    public static final String[] DFGA_HOSTS = {"dfga.games.example", "dfga-os.games.example"};
    public static final String MATERIALS_HOST = "materials.example";
    public static final String UPLOAD_HOST = "upload.cos.games.example";
    public static final String CDN_HOST = "cdn.cos.games.example";
    public static final String FACE_HOST = "face.games.example";
    public static final String PAGES_HOST = "pages.games.example";

    /** Objects of the store by path. */
    public static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    private static final Set<String> PRIZES_SENT = ConcurrentHashMap.newKeySet();

    private ActivityStandIn() {
    }

    public static void start() {
        for (String host : ACTIVITY_HOSTS) {
            StandInServer.route(host, "/activity/mobile/", ActivityStandIn::activity);
        }
        StandInServer.route(MATERIALS_HOST, "/activities/material/prod/", ActivityStandIn::materials);
        for (String host : COS_HOSTS) {
            StandInServer.route(host, "/api/", ActivityStandIn::cos);
        }
        StandInServer.route(UPLOAD_HOST, "/", ActivityStandIn::upload);
        StandInServer.route(CDN_HOST, "/", ActivityStandIn::cdn);
        for (String host : MOMENT_HOSTS) {
            StandInServer.route(host, "/api/", ActivityStandIn::moment);
        }
        for (String host : DFGA_HOSTS) {
            StandInServer.route(host, "/v1/events", r -> StandInServer.Response.json("{\"code\":0}"));
        }
        StandInServer.route(FACE_HOST, "/api/face/detect", ActivityStandIn::face);
    }

    /** Whether the call carries the activity SDK's sign: md5 of its values in key order and its app's key. */
    private static boolean signed(Map<String, String> p) {
        String key = OneSdkStandIn.APP_KEYS.get(p.getOrDefault("appId", ""));
        return key != null && StandInServer.sign(p, key).equals(p.get("sign"));
    }

    private static StandInServer.Response error(int code, String message) {
        return StandInServer.Response.json("{\"code\":" + code + ",\"message\":\"" + message + "\"}");
    }

    private static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Activity server: signed calls only; the list holds two pages per asked type, the first one opened. */
    private static StandInServer.Response activity(StandInServer.Request r) {
        Map<String, String> p = r.params();
        if (!signed(p)) {
            return error(1001, "sign error");
        }
        String appId = p.getOrDefault("appId", "");
        String uid = p.getOrDefault("uid", "");
        String path = r.path.substring("/activity/mobile/".length());
        String[] types = p.getOrDefault("activityType", "").isEmpty() ? new String[0] : p.get("activityType").split(",");
        switch (path) {
            case "getActListByTypeAndScene":
            case "getActivityListByType":
            case "getActivityList": {
                StringBuilder sb = new StringBuilder("{\"code\":0,\"message\":\"ok\",\"result\":[");
                String scene = p.getOrDefault("scene", "0");
                String[] list = types.length == 0 ? new String[]{"1"} : types;
                for (int i = 0; i < list.length; i++) {
                    for (int j = 0; j < 2; j++) {
                        if (i > 0 || j > 0) {
                            sb.append(',');
                        }
                        String id = list[i] + "0" + j;
                        sb.append("{\"activityId\":").append(q(id)).append(",\"activityInfo\":{\"url\":")
                                .append(q("https://" + PAGES_HOST + "/act/" + appId + "/" + id + ".html?scene=" + scene
                                        + "&uid=" + uid)).append("}}");
                    }
                }
                return StandInServer.Response.json(sb.append("]}").toString());
            }
            case "getActivityById":
                return StandInServer.Response.json("{\"code\":0,\"result\":{\"activityId\":" + q(p.get("activityId"))
                        + ",\"appId\":" + q(appId) + ",\"uid\":" + q(uid) + "}}");
            case "getActivityListHavePrize":
            case "getActivityListPrizeStatus": {
                StringBuilder sb = new StringBuilder("{\"code\":0,\"result\":[");
                for (int i = 0; i < types.length; i++) {
                    String id = types[i] + "00";
                    sb.append(i > 0 ? "," : "").append("{\"activityId\":").append(q(id)).append(",\"received\":")
                            .append(PRIZES_SENT.contains(appId + "/" + uid + "/" + id)).append('}');
                }
                return StandInServer.Response.json(sb.append("]}").toString());
            }
            case "prize/send": {
                String id = p.getOrDefault("activityId", "");
                if (!PRIZES_SENT.add(appId + "/" + uid + "/" + id)) {
                    return error(2001, "prize already received");
                }
                return StandInServer.Response.json("{\"code\":0,\"result\":{\"activityId\":" + q(id) + ",\"uid\":"
                        + q(uid) + "}}");
            }
            case "redeem/roles":
                return StandInServer.Response.json("{\"code\":0,\"result\":[{\"serverId\":" + q(p.get("serverId"))
                        + ",\"roleId\":" + q(p.get("roleId")) + "}]}");
            case "redeem/verify":
                return p.getOrDefault("redeemCode", "").isEmpty() ? error(3001, "redeem code invalid")
                        : StandInServer.Response.json("{\"code\":0,\"result\":{\"redeemCode\":" + q(p.get("redeemCode")) + "}}");
            default:
                return error(404, "no such call");
        }
    }

    /** Materials of an app: activity 8001 published for both OS types, 8002 not yet; the maintenance board of servers 0 and 145. */
    private static StandInServer.Response materials(StandInServer.Request r) {
        String rest = r.path.substring("/activities/material/prod/".length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return new StandInServer.Response(404, "text/plain", new byte[0]);
        }
        String file = rest.substring(slash + 1);
        if (file.equals("boardMaterialConfig.json")) {
            return StandInServer.Response.json("{\"details\":[{\"actId\":\"8001\",\"osType\":\"2,4\",\"isProd\":1},"
                    + "{\"actId\":\"8002\",\"osType\":\"2,4\",\"isProd\":0}]}");
        }
        if (file.equals("serverBoardMaterialConfig.json")) {
            return StandInServer.Response.json("{\"details\":[{\"serverIds\":\"0,145\",\"osType\":\"2,4\",\"boardType\":3,"
                    + "\"isProd\":1,\"serverBoardInfo\":{\"serverBoardContent\":\"Servers are being maintained\","
                    + "\"errorContent\":\"maintenance\",\"serverStatus\":1}}]}");
        }
        return new StandInServer.Response(404, "text/plain", new byte[0]);
    }

    /** Storage business server: signed calls only. The album licence is always refused. */
    private static StandInServer.Response cos(StandInServer.Request r) {
        Map<String, String> p = r.params();
        if (!signed(p)) {
            return error(1001, "sign error");
        }
        switch (r.path) {
            case "/api/app/pathRule": {
                String type = p.getOrDefault("businessType", "");
                // bucketAcl 1: the storage engine reads the folder with an access id or the caller's signature
                boolean privateRead = type.startsWith("private");
                return StandInServer.Response.json("{\"code\":0,\"result\":{\"path\":\"/" + type + "/{appId}/{uid}/{date}\","
                        + "\"host\":\"" + UPLOAD_HOST + "\",\"cdnHost\":\"" + CDN_HOST + "\",\"cloudType\":1,"
                        + "\"bucket\":\"wp-" + p.get("appId") + "\",\"region\":\"local\",\"cutRule\":\"\","
                        + "\"defaultPicture\":\"https://" + CDN_HOST + "/default.png\",\"spamPicture\":\"https://" + CDN_HOST
                        + "/spam.png\",\"isSpam\":\"0\",\"isMustUpload\":0,\"bucketAcl\":" + (privateRead ? 1 : 0)
                        + ",\"gravity\":\"southeast\",\"dx\":\"10\",\"dy\":\"10\",\"dissolve\":\"80\",\"blogo\":\"1\"}}");
            }
            case "/api/asset/put":
            case "/api/asset/get":
                return StandInServer.Response.json("{\"code\":0,\"result\":{\"uuid\":" + q(p.get("uuid")) + ",\"url\":"
                        + q(p.get("url")) + "}}");
            case "/api/license/getLicense":
                return error(403, "no licence for this app");
            case "/api/cos/credential": {
                long now = System.currentTimeMillis() / 1000L;
                return StandInServer.Response.json("{\"code\":0,\"result\":{\"startTime\":" + now + ",\"expiredTime\":"
                        + (now + 1800) + ",\"token\":\"" + UUID.randomUUID() + "\"}}");
            }
            default:
                return error(404, "no such call");
        }
    }

    /** Object store: PUT keeps the bytes by path when the uploader's signature header is there. */
    private static StandInServer.Response upload(StandInServer.Request r) {
        if (!"PUT".equals(r.method)) {
            return new StandInServer.Response(405, "text/plain", new byte[0]);
        }
        String auth = r.header("Authorization");
        if (auth == null || auth.isEmpty()) {
            return new StandInServer.Response(403, "text/plain", "no signature".getBytes(StandardCharsets.UTF_8));
        }
        OBJECTS.put(r.path, r.body);
        return StandInServer.Response.json("{\"path\":" + q(r.path) + ",\"size\":" + r.body.length + ",\"time\":"
                + q(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())) + "}");
    }

    /** Cdn: the stored bytes; private folders need an access id or the caller's signature in the query, public ones not. */
    private static StandInServer.Response cdn(StandInServer.Request r) {
        byte[] data = OBJECTS.get(r.path);
        if (data == null) {
            return new StandInServer.Response(404, "text/plain", new byte[0]);
        }
        boolean privateRead = r.path.startsWith("/private");
        String query = r.query == null ? "" : r.query;
        if (privateRead && !query.contains("COSuniqueID=") && !query.contains("COSuniqueAuth=")) {
            return new StandInServer.Response(403, "text/plain", new byte[0]);
        }
        return new StandInServer.Response(200, "application/octet-stream", "HEAD".equals(r.method) ? new byte[0] : data);
    }

    private static StandInServer.Response moment(StandInServer.Request r) {
        Map<String, String> p = r.params();
        if (!signed(p) || p.getOrDefault("uid", "").isEmpty()) {
            return error(1001, "sign or uid missing");
        }
        return StandInServer.Response.json("{\"code\":0,\"message\":\"ok\",\"result\":{\"uid\":" + q(p.get("uid")) + "}}");
    }

    /**
     * Face server: a check of a ticket signed (SHA256withRSA over app id, ticket and time) with the key the login server
     * handed out; tickets starting with "fake" are faces that do not match.
     */
    private static StandInServer.Response face(StandInServer.Request r) {
        Map<String, String> p = r.params();
        if (p.getOrDefault("sign", "").isEmpty() || p.getOrDefault("ticket", "").isEmpty()) {
            return error(1000201, "sign or ticket missing");
        }
        KeyPair keys = LoginStandIn.faceKeys();
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(keys.getPublic());
            verifier.update((p.get("appId") + p.get("ticket") + p.get("t")).getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.getDecoder().decode(p.get("sign")))) {
                return error(1000201, "sign error");
            }
        } catch (Exception e) {
            return error(1000201, "sign error");
        }
        if (p.get("ticket").startsWith("fake")) {
            return error(1000202, "face does not match");
        }
        return StandInServer.Response.json("{\"code\":0,\"result\":{\"ticket\":" + q(p.get("ticket")) + ",\"appId\":"
                + q(p.get("appId")) + ",\"passed\":true}}");
    }
}
