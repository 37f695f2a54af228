/*
 * Stand-in for the crash SDK's servers: the crash-log server (https://crashlog-mainland.example and
 * https://crashlog-oversea.example: /crash/v1/start, /crash/v1/trace, /crash/v1/attach) and the object store that
 * takes the crash files (https://crashlog.cos.local.myqcloud.com). Not the real services: the crash-log server checks
 * the app and the request's signature (MD5 of the sorted field values and the app's key) and answers the start call
 * with the app's module switches and a fresh temporary key for the object store; the object store checks that key's
 * signature and the Content-MD5 of each PUT and keeps what it received (StandInServer.received); attach is accepted
 * only for a crash file that the store holds.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CrashStandIn {
    /** The app registered at start; the app's cg_crash_app_id / cg_crash_app_key must be these to be served. */
    public static final String APP_ID = "20010";
    public static final String APP_KEY = "b7e4c2a95d0f4e1a8c36f2d7e9a1b054";
    public static final String BUCKET = "crashlog";
    public static final String REGION = "local";
    public static final String COS_HOST = BUCKET + ".cos." + REGION + ".myqcloud.com";
    private static final String[] HOSTS = {"crashlog-mainland.example", "crashlog-oversea.example"};

    /** appId -> {appKey, status (0 off / 1 on), module switch bits}. */
    private static final Map<String, String[]> APPS = new ConcurrentHashMap<>();
    /** Temporary key id -> {secret key, session token}. */
    private static final Map<String, String[]> KEYS = new ConcurrentHashMap<>();
    private static final Set<String> STORED = ConcurrentHashMap.newKeySet();

    private CrashStandIn() {
    }

    public static void start() {
        app(APP_ID, APP_KEY, true, 7);
        for (String host : HOSTS) {
            StandInServer.route(host, "/crash/v1/start", CrashStandIn::start);
            StandInServer.route(host, "/crash/v1/trace", CrashStandIn::trace);
            StandInServer.route(host, "/crash/v1/attach", CrashStandIn::attach);
        }
        StandInServer.route(COS_HOST, "/", CrashStandIn::put);
    }

    /** Registers an app or changes its switches: status off turns crash reporting off, msw picks the modules. */
    public static void app(String appId, String appKey, boolean status, int msw) {
        APPS.put(appId, new String[]{appKey, status ? "1" : "0", String.valueOf(msw)});
    }

    private static StandInServer.Response start(StandInServer.Request request) {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        StandInServer.Response refused = check(body);
        if (refused != null) {
            return refused;
        }
        String[] app = APPS.get(body.get("appId").getAsString());
        String id = "AKID" + UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString();
        KEYS.put(id, new String[]{secret, token});
        long now = System.currentTimeMillis() / 1000;
        JsonObject credentials = new JsonObject();
        credentials.addProperty("tmpSecretId", id);
        credentials.addProperty("tmpSecretKey", secret);
        credentials.addProperty("sessionToken", token);
        JsonObject cos = new JsonObject();
        cos.addProperty("startTime", now);
        cos.addProperty("expiredTime", now + 1800);
        cos.add("credentials", credentials);
        JsonObject data = new JsonObject();
        data.addProperty("status", "1".equals(app[1]));
        data.addProperty("msw", Integer.parseInt(app[2]));
        data.addProperty("cosCredential", cos.toString());
        data.addProperty("storagePath", body.get("appId").getAsString() + "/");
        data.addProperty("bucketName", BUCKET);
        data.addProperty("region", REGION);
        return result(0, "success", data);
    }

    private static StandInServer.Response trace(StandInServer.Request request) {
        StandInServer.Response refused = check(JsonParser.parseString(request.text()).getAsJsonObject());
        return refused != null ? refused : result(0, "success", null);
    }

    private static StandInServer.Response attach(StandInServer.Request request) {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        StandInServer.Response refused = check(body);
        if (refused != null) {
            return refused;
        }
        JsonElement url = body.has("crashInfo") ? body.getAsJsonObject("crashInfo").get("cosFileUrl") : null;
        if (url == null || !STORED.contains(url.getAsString())) {
            return result(10003, "crash file not in the store", null);
        }
        return result(0, "success", null);
    }

    /** Refuses an unknown app or a wrong signature; null when the request may be served. */
    private static StandInServer.Response check(JsonObject body) {
        String[] app = body.has("appId") ? APPS.get(body.get("appId").getAsString()) : null;
        if (app == null) {
            return result(10001, "unknown app", null);
        }
        Map<String, String> fields = new TreeMap<>();
        flatten(body, fields);
        fields.remove("sign");
        fields.remove("logcat");
        StringBuilder signed = new StringBuilder();
        fields.values().forEach(signed::append);
        JsonElement sign = body.get("sign");
        if (sign == null || !hex(digest("MD5", signed.append(app[0]).toString().getBytes(StandardCharsets.UTF_8))).equals(sign.getAsString())) {
            return result(10002, "bad sign", null);
        }
        return null;
    }

    private static void flatten(JsonObject object, Map<String, String> into) {
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            if (e.getValue().isJsonObject()) {
                flatten(e.getValue().getAsJsonObject(), into);
            } else if (!e.getValue().isJsonNull()) {
                into.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    private static StandInServer.Response result(int code, String message, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        if (data != null) {
            json.add("data", data);
        }
        return StandInServer.Response.json(json.toString());
    }

    /** The object store: a PUT signed with a key from the start call, whose body matches its Content-MD5. */
    private static StandInServer.Response put(StandInServer.Request request) throws java.io.IOException {
        if (!"PUT".equals(request.method)) {
            return cosError(405, "MethodNotAllowed");
        }
        Map<String, String> auth = new TreeMap<>();
        String authorization = request.header("Authorization");
        for (String pair : (authorization == null ? "" : authorization).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                auth.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        String[] key = auth.containsKey("q-ak") ? KEYS.get(auth.get("q-ak")) : null;
        if (key == null || !key[1].equals(request.header("x-cos-security-token"))) {
            return cosError(403, "InvalidAccessKeyId");
        }
        String md5 = Base64.getEncoder().encodeToString(digest("MD5", request.body));
        if (!md5.equals(request.header("Content-MD5"))) {
            return cosError(400, "BadDigest");
        }
        String keyTime = auth.get("q-key-time");
        String httpString = "put\n" + request.path + "\n\n" + "content-length=" + request.body.length + "&content-md5="
                + java.net.URLEncoder.encode(md5, "UTF-8") + "&host=" + request.host + "\n";
        String stringToSign = "sha1\n" + keyTime + "\n" + hex(digest("SHA-1", httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
        String signKey = hmacBase64(keyTime, key[0]);
        if (!hmacBase64(stringToSign, signKey).equals(auth.get("q-signature"))) {
            return cosError(403, "SignatureDoesNotMatch");
        }
        STORED.add(request.path.substring(1));
        return new StandInServer.Response(200, "text/plain", new byte[0]);
    }

    private static StandInServer.Response cosError(int status, String code) {
        return new StandInServer.Response(status, "application/xml",
                ("<Error><Code>" + code + "</Code></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private static String hmacBase64(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
