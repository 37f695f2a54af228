/*
 * Stand-in for the account server's game-facing side (user.gamesdk.example and sapi.gamesdk.example): the game token
 * check, the key-account (big-R) query, the message red dot, the float window's tips, the customer-service page and
 * third-party authorization results. Not the real service: the state lives in memory and each answer is computed
 * from the request, in the {code,message,result} envelope the SDK reads. Sign-in itself is LoginStandIn's (its
 * live tokens decide the game's token check and every signed-in request), the account profile AccountRestStandIn's;
 * start() starts both.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountStandIn {
    private static final String[] HOSTS = AccountRestStandIn.ACCOUNT_HOSTS;

    /** Key roles: "userId_serverId_roleId" to the page of their service. */
    private static final Map<String, String> KEY_ROLES = new ConcurrentHashMap<>();
    private static final Set<Long> NEW_MESSAGES = ConcurrentHashMap.newKeySet();
    /** Float window tips per user, each with the time it was posted. */
    private static final Map<Long, List<JsonObject>> TIPS = new ConcurrentHashMap<>();
    /** Authorization status per auth key: 1 granted, -1 refused (absent: waiting). */
    private static final Map<String, Integer> AUTHORIZATIONS = new ConcurrentHashMap<>();
    private static long clock = 1000;

    private AccountStandIn() {
    }

    public static synchronized void start() {
        LoginStandIn.start();
        for (String host : HOSTS) {
            StandInServer.route(host, "/m/newApi/sdkValidate", AccountStandIn::validate);
            StandInServer.route(host, "/m/newApi/kefu/keyAccount/query", r -> signedIn(r, () -> {
                Map<String, String> p = r.params();
                String url = KEY_ROLES.get(p.get("userId") + "_" + p.get("serverId") + "_" + p.get("roleId"));
                JsonObject result = new JsonObject();
                result.addProperty("status", url == null ? 0 : 1);
                if (url != null) {
                    result.addProperty("url", url);
                }
                return success(result);
            }));
            StandInServer.route(host, "/m/pm/hasNewPm", r -> signedIn(r, () -> {
                JsonObject answer = success(null);
                answer.addProperty("result", NEW_MESSAGES.contains(uid(r)));
                return answer;
            }));
            StandInServer.route(host, "/m/newApi/getNewTipMsgUpdated", r -> signedIn(r, () -> {
                long after = r.params().containsKey("lastTime") ? Long.parseLong(r.params().get("lastTime")) : 0;
                JsonArray messages = new JsonArray();
                long last = after;
                for (JsonObject tip : TIPS.getOrDefault(uid(r), new ArrayList<>())) {
                    long time = tip.get("time").getAsLong();
                    if (time > after) {
                        messages.add(tip.get("tip"));
                        last = Math.max(last, time);
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("lastTime", last);
                result.add("messages", messages);
                return success(result);
            }));
            StandInServer.route(host, "/m/newApi/remind", r -> signedIn(r, () -> {
                JsonObject result = new JsonObject();
                result.addProperty("userId", uid(r));
                result.addProperty("tips", TIPS.getOrDefault(uid(r), new ArrayList<>()).size());
                return success(result);
            }));
            StandInServer.route(host, "/openApi/auth/queryResult", r -> signedIn(r, () -> {
                String key = r.params().get("qrValue");
                JsonObject result = new JsonObject();
                result.addProperty("authKey", key);
                result.addProperty("status", AUTHORIZATIONS.getOrDefault(key, 0));
                result.addProperty("userId", uid(r));
                return success(result);
            }));
            StandInServer.route(host, "/m/toKefu", r -> {
                Map<String, String> p = r.params();
                String html = "<html><body><h1>Customer service</h1><p>User " + p.get("userId") + ", role "
                        + p.get("roleName") + " on " + p.get("serverName") + "</p></body></html>";
                return new StandInServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            });
        }
    }

    /** A role the server counts as a key account, with its service page. */
    public static void keyRole(long userId, int serverId, String roleId, String url) {
        KEY_ROLES.put(userId + "_" + serverId + "_" + roleId, url);
    }

    public static void newMessage(long userId, boolean waiting) {
        if (waiting) {
            NEW_MESSAGES.add(userId);
        } else {
            NEW_MESSAGES.remove(userId);
        }
    }

    /** A tip for the float window (type 1 message, 2 notice, 3 activity). */
    public static synchronized void tip(long userId, int type, String title, String content) {
        JsonObject tip = new JsonObject();
        tip.addProperty("type", type);
        tip.addProperty("title", title);
        tip.addProperty("content", content);
        JsonObject entry = new JsonObject();
        entry.addProperty("time", ++clock);
        entry.add("tip", tip);
        TIPS.computeIfAbsent(userId, id -> new ArrayList<>()).add(entry);
    }

    public static void authorize(String authKey, boolean granted) {
        AUTHORIZATIONS.put(authKey, granted ? 1 : -1);
    }

    public static void reset() {
        KEY_ROLES.clear();
        NEW_MESSAGES.clear();
        TIPS.clear();
        AUTHORIZATIONS.clear();
    }

    private interface Answer {
        JsonObject get();
    }

    /** The game's token check answers as the sign-in side's check does (0 or 10004). */
    private static StandInServer.Response validate(StandInServer.Request r) throws IOException {
        return StandInServer.Response.json(ask(r.host, "/openApi/sdkValidate", r.params()));
    }

    /** As the profile side does: a request needs the user id and a live token of it (10004 otherwise). */
    private static StandInServer.Response signedIn(StandInServer.Request r, Answer answer) {
        Map<String, String> p = r.params();
        if (!LoginStandIn.liveToken(p.get("userId"), p.get("token"))) {
            JsonObject refused = new JsonObject();
            refused.addProperty("code", 10004);
            refused.addProperty("message", "Invalid token");
            return StandInServer.Response.json(refused.toString());
        }
        return StandInServer.Response.json(answer.get().toString());
    }

    /** Asks the sign-in routes of this server, as another service of the account server would. */
    private static String ask(String host, String path, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (String key : new String[]{"userId", "token"}) {
            String value = params.get(key);
            if (value != null) {
                form.append(form.length() == 0 ? "" : "&").append(key).append('=')
                        .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + host + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    private static long uid(StandInServer.Request r) {
        return Long.parseLong(r.params().get("userId"));
    }

    private static JsonObject success(JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        if (result != null) {
            answer.add("result", result);
        }
        return answer;
    }
}
