/*
 * Stand-in for the servers of OneSDK and OneFunction: not the real services. It answers from the requests:
 * - the OneSDK server (api.onesdk.example, development apidev.onesdk.example): a channel login is verified when it
 *   carries a channel user and token and gets a OneSDK user id and token; an account a test marked as waiting for
 *   its cancellation gets a temporary token instead, for which the cancellation check gives the notice; the channel
 *   facts of a user are taken with its token; orders are created with the price asked;
 * - the anti-addiction server (primary.service.example, backup backup.service.example): a user is uncertified until
 *   a real name and an ID number are saved with a token this stand-in issued (else 300003), or, for a user of the
 *   account channel (9), until the account server (AccountRestStandIn) holds a verified real name; the age comes
 *   from the ID number's birth date; uncertified users and minors are forbidden at role login and heartbeat;
 * - the config server (main.config.example, assist.config.example): the anti-cheat game key, AES-encrypted with the
 *   last 16 characters of the app key;
 * - the platform server (apidev.platform.example, QR check on apidev.fatigue.example): PC login codes ("one_login_"
 *   prefix) are checked and bound for issued tokens; activation codes, redeem codes and roles exist only where a
 *   test adds them (addActivationCode, addRedeemCode, addRole): with none, nothing passes;
 * - the compliance pages (static.games.example, wap.portal.example).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class OneSdkStandIn {
    public static final String[] ONESDK_HOSTS = {"api.onesdk.example", "apidev.onesdk.example"};
    public static final String[] FATIGUE_HOSTS = {"primary.service.example", "backup.service.example"};
    public static final String[] CONFIG_HOSTS = {"main.config.example", "assist.config.example"};
    public static final String PLATFORM_HOST = "apidev.platform.example";
    public static final String QR_CHECK_HOST = "apidev.fatigue.example";

    private static final Gson GSON = new Gson();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);
    /** OneSDK token to its user id. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** User id to the age from the saved ID number. */
    private static final Map<String, Integer> CERTIFIED = new ConcurrentHashMap<>();
    private static final Set<String> CANCELLING = ConcurrentHashMap.newKeySet();
    /** Temporary token of a login held for its cancellation to its user id. */
    private static final Map<String, String> TEMP_TOKENS = new ConcurrentHashMap<>();
    private static final Set<String> ACTIVATION_CODES = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> ACTIVATED = new ConcurrentHashMap<>();
    private static final Set<String> REDEEM_CODES = ConcurrentHashMap.newKeySet();
    /** User id to its roles, as JSON objects. */
    private static final Map<String, List<String>> ROLES = new ConcurrentHashMap<>();

    private OneSdkStandIn() {
    }

    public static void start() {
        for (String host : ONESDK_HOSTS) {
            StandInServer.route(host, "/newapi/user/login", OneSdkStandIn::login);
            StandInServer.route(host, "/newapi/user/cancellation/check", OneSdkStandIn::cancellationCheck);
            StandInServer.route(host, "/newapi/user/cancellation/cancel", r -> {
                CANCELLING.remove(String.valueOf(body(r).get("userId").getAsString()).replaceFirst("^one_", ""));
                return reply(0, "已撤销注销申请，请重新登录", null);
            });
            StandInServer.route(host, "/newapi/order/create", OneSdkStandIn::createOrder);
            StandInServer.route(host, "/newapi/user/channelInfo", OneSdkStandIn::channelInfo);
        }
        for (String host : FATIGUE_HOSTS) {
            StandInServer.route(host, "/sdkapi/preLogin", r -> fatigue(r, false));
            StandInServer.route(host, "/sdkapi/roleLogin", r -> fatigue(r, true));
            StandInServer.route(host, "/sdkapi/heartbeat", r -> fatigue(r, true));
            StandInServer.route(host, "/sdkapi/saveUserIdentification", OneSdkStandIn::saveIdentification);
        }
        for (String host : CONFIG_HOSTS) {
            StandInServer.route(host, "/newapi/config/ace", OneSdkStandIn::aceConfig);
        }
        StandInServer.route(QR_CHECK_HOST, "/newapi/qr/sdkCheckQR", r -> qrCode(r, false));
        StandInServer.route(PLATFORM_HOST, "/newapi/qr/sdkBindLoginQR", r -> qrCode(r, true));
        StandInServer.route(PLATFORM_HOST, "/newapi/actcode/query", OneSdkStandIn::queryActivation);
        StandInServer.route(PLATFORM_HOST, "/newapi/actcode/exchange", OneSdkStandIn::exchangeActivation);
        StandInServer.route(PLATFORM_HOST, "/newapi/role/list", OneSdkStandIn::roles);
        StandInServer.route(PLATFORM_HOST, "/newapi/redeem/verify", r -> {
            Map<String, String> p = r.params();
            boolean ok = userOf(p.get("token")) != null && REDEEM_CODES.remove(p.get("redeemCode"));
            return platform(ok ? 0 : 1, ok ? "兑换成功" : "兑换码无效", null);
        });
        for (String host : new String[]{"static.games.example", "wap.portal.example"}) {
            StandInServer.route(host, "/", r -> new StandInServer.Response(200, "text/html; charset=utf-8",
                    "<html><body><h3>用户协议</h3><h3>隐私政策</h3></body></html>".getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** For tests only: the channel account with this user id has asked for its cancellation. */
    public static void setCancelling(String channelUserId) {
        CANCELLING.add(channelUserId);
    }

    /** For tests only: an activation code that the platform issued and nobody used. */
    public static void addActivationCode(String code) {
        ACTIVATION_CODES.add(code);
    }

    /** For tests only: a redeem code that the platform issued. */
    public static void addRedeemCode(String code) {
        REDEEM_CODES.add(code);
    }

    /** For tests only: a role of the OneSDK user on a game server. */
    public static void addRole(String userId, int serverId, String roleId, String roleName, String roleLevel) {
        ROLES.computeIfAbsent(userId, k -> new ArrayList<>()).add("{\"roleId\":" + GSON.toJson(roleId)
                + ",\"roleName\":" + GSON.toJson(roleName) + ",\"roleLevel\":" + GSON.toJson(roleLevel)
                + ",\"serverId\":" + serverId + ",\"serverName\":\"S" + serverId + "\"}");
    }

    private static JsonObject body(StandInServer.Request r) {
        return GSON.fromJson(new String(Base64.getDecoder().decode(r.text().trim()), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String userOf(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    private static StandInServer.Response reply(int code, String message, String data) {
        return StandInServer.Response.json("{\"code\":" + code + ",\"message\":" + GSON.toJson(message)
                + (data == null ? "" : ",\"data\":" + data) + "}");
    }

    private static StandInServer.Response platform(int code, String msg, String dataKey, String data) {
        return StandInServer.Response.json("{\"code\":" + code + ",\"msg\":" + GSON.toJson(msg)
                + (data == null ? "" : ",\"" + dataKey + "\":" + data) + "}");
    }

    private static StandInServer.Response platform(int code, String msg, String result) {
        return platform(code, msg, "result", result);
    }

    private static StandInServer.Response login(StandInServer.Request r) {
        JsonObject req = body(r);
        String channelUser = str(req, "channelUserId");
        if (channelUser.isEmpty() || str(req, "channelToken").isEmpty()) {
            return reply(1002, "渠道登录信息无效", null);
        }
        String userId = "one_" + channelUser;
        if (CANCELLING.contains(channelUser)) {
            String tempToken = "tmp" + System.nanoTime();
            TEMP_TOKENS.put(tempToken, userId);
            return reply(0, "", "{\"userId\":" + GSON.toJson(userId) + ",\"cancellationId\":\"c" + channelUser
                    + "\",\"tempToken\":" + GSON.toJson(tempToken) + "}");
        }
        String token = "tok" + Long.toHexString(System.nanoTime()) + "_" + channelUser;
        TOKENS.put(token, userId);
        return reply(0, "", "{\"userId\":" + GSON.toJson(userId) + ",\"token\":" + GSON.toJson(token)
                + ",\"ip\":\"127.0.0.1\"}");
    }

    /** The cancellation notice, for the user a temporary token was issued to while its account waits for cancellation. */
    private static StandInServer.Response cancellationCheck(StandInServer.Request r) {
        JsonObject req = body(r);
        String userId = str(req, "userId");
        if (userId.isEmpty() || !userId.equals(TEMP_TOKENS.get(str(req, "tempToken")))) {
            return reply(9001, "登录已失效，请重新登录", null);
        }
        if (!CANCELLING.contains(userId.replaceFirst("^one_", ""))) {
            return reply(1003, "该账号未申请注销", null);
        }
        return reply(0, "该账号已申请注销，注销完成前可撤销注销申请", null);
    }

    /** The channel's facts of a user, taken with the user's token for the channel user it logged in as. */
    private static StandInServer.Response channelInfo(StandInServer.Request r) {
        JsonObject req = body(r);
        String userId = str(req, "userId");
        if (userId.isEmpty() || !userId.equals(userOf(str(req, "token")))) {
            return reply(9001, "登录已失效，请重新登录", null);
        }
        if (!userId.equals("one_" + str(req, "channelUserId"))) {
            return reply(1002, "渠道登录信息无效", null);
        }
        return reply(0, "", null);
    }

    private static StandInServer.Response createOrder(StandInServer.Request r) {
        JsonObject req = body(r);
        if (!str(req, "userId").equals(userOf(str(req, "token")))) {
            return reply(9001, "登录已失效，请重新登录", null);
        }
        if (!req.has("productPrice") || req.get("productPrice").getAsInt() <= 0) {
            return reply(9002, "商品价格无效", null);
        }
        return reply(0, "", "{\"orderId\":\"ord" + NEXT_ORDER.getAndIncrement() + "\",\"extraOne\":\"\"}");
    }

    /**
     * Pre-login tells the state; role login and heartbeat also forbid (status 1) uncertified users and minors.
     */
    private static StandInServer.Response fatigue(StandInServer.Request r, boolean decide) {
        Map<String, String> p = r.params();
        String userId = p.get("userId");
        Integer age = userId == null ? null : CERTIFIED.get(userId);
        if (age == null && "9".equals(p.get("channelId")) && userId != null && userId.startsWith("one_")) {
            // the account channel's server tells the real name its account server holds
            age = age(AccountRestStandIn.realNameId(Long.parseLong(userId.substring(4))));
        }
        int status = 0;
        String reason = "";
        if (decide && age == null) {
            status = 1;
            reason = "根据国家规定，请先完成实名认证";
        } else if (decide && age < 18) {
            status = 1;
            reason = "未成年人当前时段不可进行游戏";
        }
        String result = "{\"appId\":" + p.get("appId") + ",\"userId\":" + GSON.toJson(userId) + ",\"status\":" + status
                + ",\"heartbeatInterval\":60,\"newHeartbeatInterval\":60,\"bannedType\":" + (status == 1 ? 2 : 0)
                + ",\"bannedReason\":" + GSON.toJson(reason) + ",\"breakNotice\":\"\",\"realUser\":" + (age == null ? 0 : 1)
                + ",\"civicType\":" + (age == null ? 0 : 1) + ",\"accountType\":" + (age == null ? 0 : 1)
                + ",\"age\":" + (age == null ? 0 : age) + ",\"gender\":0,\"dayOnlineDuration\":0"
                + ",\"realNameAuthCategory\":2,\"wmAuthTips\":\"根据国家规定，游戏用户需进行实名认证\"}";
        return StandInServer.Response.json("{\"code\":0,\"msg\":\"\",\"requestIp\":\"127.0.0.1\",\"timerClose\":0,"
                + "\"result\":" + result + "}");
    }

    private static StandInServer.Response saveIdentification(StandInServer.Request r) {
        Map<String, String> p = r.params();
        String userId = p.get("userId");
        if (userId == null || !userId.equals(userOf(p.get("token")))) {
            return StandInServer.Response.json("{\"code\":300003,\"msg\":\"登录已失效，请重新登录\"}");
        }
        Integer age = age(p.getOrDefault("idNumber", ""));
        if (age == null) {
            return StandInServer.Response.json("{\"code\":300001,\"msg\":\"身份证号码无效\"}");
        }
        CERTIFIED.put(userId, age);
        return fatigue(r, false);
    }

    /** The age from the ID number's birth date, or null when there is none. */
    private static Integer age(String id) {
        try {
            return Period.between(LocalDate.of(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)),
                    Integer.parseInt(id.substring(12, 14))), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The apps this server knows: app id to app key. */
    static final Map<String, String> APP_KEYS = Map.of("1001", "a1b2c3d4e5f60718293a4b5c6d7e8f90");

    private static StandInServer.Response aceConfig(StandInServer.Request r) {
        String appId = r.params().get("appId");
        String appKey = appId == null ? null : APP_KEYS.get(appId);
        if (appKey == null) {
            return platform(1, "unknown app", null);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(appKey.substring(appKey.length() - 16)
                    .getBytes(StandardCharsets.UTF_8), "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(("game-key-" + appId).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return platform(0, "", "data", "{\"success\":true,\"gameId\":" + appId + ",\"appKey\":\"" + hex + "\"}");
        } catch (Exception e) {
            return platform(1, String.valueOf(e), null);
        }
    }

    private static StandInServer.Response qrCode(StandInServer.Request r, boolean bind) {
        Map<String, String> p = r.params();
        if (userOf(p.get("token")) == null) {
            return platform(300003, "登录已失效，请重新登录", null);
        }
        String qr = p.getOrDefault("qrValue", "");
        if (!qr.startsWith("one_")) {
            return platform(1, "二维码无效", null);
        }
        if (bind) {
            return qr.startsWith("one_login_") ? platform(0, "", null) : platform(1, "不是登录二维码", null);
        }
        return platform(0, "", "data", "{\"login\":" + qr.startsWith("one_login_") + ",\"uuid\":\"pc-"
                + qr.substring(4) + "\"}");
    }

    private static StandInServer.Response queryActivation(StandInServer.Request r) {
        String userId = userOf(r.params().get("token"));
        if (userId == null) {
            return platform(300003, "登录已失效，请重新登录", null);
        }
        String code = ACTIVATED.get(userId);
        return platform(0, "", "{\"status\":" + (code == null ? 0 : 1) + ",\"cdkey\":" + GSON.toJson(code) + "}");
    }

    private static StandInServer.Response exchangeActivation(StandInServer.Request r) {
        Map<String, String> p = r.params();
        String userId = userOf(p.get("token"));
        if (userId == null) {
            return platform(300003, "登录已失效，请重新登录", null);
        }
        if (!ACTIVATION_CODES.remove(p.get("code"))) {
            return platform(1, "激活码无效或已被使用", null);
        }
        ACTIVATED.put(userId, p.get("code"));
        return platform(0, "激活成功", null);
    }

    private static StandInServer.Response roles(StandInServer.Request r) {
        Map<String, String> p = r.params();
        String userId = userOf(p.get("token"));
        if (userId == null) {
            return platform(300003, "登录已失效，请重新登录", null);
        }
        List<String> found = new ArrayList<>();
        for (String role : ROLES.getOrDefault(userId, new ArrayList<>())) {
            if (!p.containsKey("serverId") || role.contains("\"serverId\":" + p.get("serverId") + ",")) {
                found.add(role);
            }
        }
        return platform(0, "", "{\"list\":[" + String.join(",", found) + "]}");
    }
}
