/*
 * Stand-in for the cloud game business server (https://cloudgame.gamecompany.example/api/, the app's ApiUrls): init
 * config, user info, gift mail, nodes, start with its queue, billing records, products, pay types, orders. Not the
 * real service: it answers from the signed form each call sends ({"code":0,"message":..,"result":..}; 1 for a
 * sign that is not the app's, 10004 for a call without user or token, 20001 for a start without play time) and
 * keeps each user's play time, gifts and records; the schedules it hands out are what the PaaS stand-in dispatches,
 * and a session's play is taken from the play time and recorded when the PaaS ends it. Billing answers unpaid: an
 * order is made with the price asked and its query says not paid (markPaid is for tests only). It also serves the
 * app's update check (/update/config.json, the UpdateChecker's cg_update_url): the release it holds, by default the
 * installed version, and that release's APK from the byte a Range header asks.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CloudGameStandIn {
    public static final String HOST = "cloudgame.gamecompany.example";
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new Gson();

    /** Server nodes by name (the PaaS stand-in's region ids) and their load, 0 idle .. 3 full. */
    public static final Map<String, Integer> NODES = new LinkedHashMap<>();
    /** How many start calls of a user are answered "queued" (9001, then 9002 at the front) before a schedule. */
    public static volatile int queueLength;
    /** Tests only: users whose token the server no longer takes (10004). */
    public static final java.util.Set<String> EXPIRED = ConcurrentHashMap.newKeySet();
    /** Products: {productId, productName, duration, durationUnit, amount (fen), productType (1 time, 2 card)}. */
    private static final Object[][] PRODUCTS = {
            {"card30", "Monthly card", 30, "day", 3000, 2},
            {"time60", "60 minutes", 60, "minute", 600, 1},
            {"time300", "300 minutes", 300, "minute", 2500, 1},
    };

    /** The release the update config offers: appVersion, versionCode, force; by default the installed app's. */
    private static volatile Object[] release = {"1.0.0", 1, 0};

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<Long, Order> ORDERS = new ConcurrentHashMap<>();
    /** Schedules handed out, by id. */
    private static final Map<String, Session> SCHEDULES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000);

    private static final class User {
        int free = 60;
        int recharge;
        int vipDays;
        boolean firstQuery = true;
        int queued = -1;
        final List<JsonObject> gifts = new ArrayList<>();
        final List<JsonObject> earned = new ArrayList<>();
        final List<JsonObject> consumed = new ArrayList<>();
    }

    private static final class Session {
        final String userId;
        /** When the PaaS first dispatched it, 0 before. */
        long started;
        boolean ended;

        Session(String userId) {
            this.userId = userId;
        }
    }

    private static final class Order {
        String userId;
        Object[] product;
        boolean paid;
    }

    private CloudGameStandIn() {
    }

    public static synchronized void start() {
        if (NODES.isEmpty()) {
            NODES.put("cn-local-1", 0);
            NODES.put("cn-local-2", 1);
        }
        StandInServer.route(HOST, "/api/", request -> {
            Map<String, String> p = request.params();
            String path = request.path.substring("/api/".length());
            if (p.get("appId") == null
                    || !StandInServer.sign(p, OneSdkStandIn.APP_KEYS.get(p.get("appId"))).equals(p.get("sign"))) {
                return answer(1, "bad sign", null);
            }
            if (path.equals("init/config")) {
                return initConfig(p.get("appId"));
            }
            if (isEmpty(p.get("userId")) || isEmpty(p.get("token")) || EXPIRED.contains(p.get("userId"))) {
                return answer(10004, "token invalid", null);
            }
            User user = USERS.computeIfAbsent(p.get("userId"), CloudGameStandIn::newUser);
            synchronized (user) {
                return handle(path, p, user);
            }
        });
        StandInServer.route(HOST, "/update/", CloudGameStandIn::update);
    }

    /** Tests only: a newer release is out; force makes its update one that can't be put off. */
    public static void release(String appVersion, int versionCode, boolean force) {
        release = new Object[]{appVersion, versionCode, force ? 1 : 0};
    }

    /** The APK of the release held: not a real package, bytes made from its version, long enough to come in pieces. */
    public static byte[] apk() {
        Object[] held = release;
        byte[] line = ("cloud game " + held[0] + " (" + held[1] + ")\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] apk = new byte[256 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = line[i % line.length];
        }
        return apk;
    }

    private static StandInServer.Response update(StandInServer.Request request) {
        Object[] held = release;
        String apkPath = "/update/cloudgame-" + held[1] + ".apk";
        if (request.path.equals("/update/config.json")) {
            JsonObject info = new JsonObject();
            info.addProperty("appVersion", (String) held[0]);
            info.addProperty("versionCode", (int) held[1]);
            info.addProperty("os", 1);
            info.addProperty("url", "https://" + HOST + apkPath);
            info.addProperty("officialUrl", "https://" + HOST + "/");
            info.addProperty("alert", "Version " + held[0] + " is out.");
            info.addProperty("force", (int) held[2]);
            return StandInServer.Response.json(info.toString());
        }
        if (!request.path.equals(apkPath)) {
            return new StandInServer.Response(404, "text/plain", new byte[0]);
        }
        byte[] apk = apk();
        String range = request.header("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceFirst("bytes=(\\d+)-.*", "$1"));
        if (from >= apk.length) {
            return new StandInServer.Response(416, "text/plain", new byte[0]);
        }
        return new StandInServer.Response(range == null ? 200 : 206, "application/vnd.android.package-archive",
                java.util.Arrays.copyOfRange(apk, from, apk.length));
    }

    /** Tests only: the user has used up the free and bought play time. */
    public static void usedUp(String userId) {
        User user = USERS.computeIfAbsent(userId, CloudGameStandIn::newUser);
        synchronized (user) {
            user.free = 0;
            user.recharge = 0;
        }
    }

    /** Tests only: the order counts as paid and its product is added to the buyer's play time. */
    public static void markPaid(long orderId) {
        Order order = ORDERS.get(orderId);
        User user = USERS.get(order.userId);
        synchronized (user) {
            order.paid = true;
            if ((int) order.product[5] == 2) {
                user.vipDays += (int) order.product[2];
            } else {
                user.recharge += (int) order.product[2];
            }
            user.earned.add(record(1, (String) order.product[1], (int) order.product[2]));
        }
    }

    /** Hands out a schedule of the node to the user, as a start does (PaaS tests, which have no app, take one here). */
    public static String issue(String userId, String node) {
        String schedule = "schedule-" + userId + "-" + node + "-" + IDS.incrementAndGet();
        USERS.computeIfAbsent(userId, CloudGameStandIn::newUser);
        SCHEDULES.put(schedule, new Session(userId));
        return schedule;
    }

    /**
     * The PaaS's slot state for a session: dispatched (2) for a schedule handed out to this user, stopped (4) once
     * it ended, else 0. Its play counts from the first dispatch.
     */
    public static int dispatch(String schedule, String userId) {
        Session session = schedule == null ? null : SCHEDULES.get(schedule);
        if (session == null || !session.userId.equals(userId)) {
            return 0;
        }
        synchronized (USERS.get(userId)) {
            if (session.started == 0) {
                session.started = System.currentTimeMillis();
            }
            return session.ended ? 4 : 2;
        }
    }

    /**
     * The PaaS ended a session: its begun minutes are taken from the free time, then the bought time (nothing with
     * a monthly card), and recorded as consumed.
     */
    public static void ended(String schedule) {
        Session session = schedule == null ? null : SCHEDULES.get(schedule);
        if (session == null) {
            return;
        }
        User user = USERS.get(session.userId);
        synchronized (user) {
            if (session.started == 0 || session.ended) {
                return;
            }
            session.ended = true;
            int minutes = (int) ((System.currentTimeMillis() - session.started) / 60_000) + 1;
            int free = user.vipDays > 0 ? 0 : Math.min(minutes, user.free);
            int paid = user.vipDays > 0 ? 0 : Math.min(minutes - free, user.recharge);
            user.free -= free;
            user.recharge -= paid;
            JsonObject record = new JsonObject();
            record.addProperty("consumeDuration", minutes);
            record.addProperty("consumeFreeDuration", free);
            record.addProperty("consumeRechargeDuration", paid);
            record.addProperty("startTime", session.started);
            user.consumed.add(record);
        }
    }

    /** The price an order was made with. */
    public static int orderAmount(long orderId) {
        return (int) ORDERS.get(orderId).product[4];
    }

    private static User newUser(String userId) {
        User user = new User();
        user.gifts.add(gift("Welcome gift", "time60", 0, System.currentTimeMillis() + 7 * 86_400_000L));
        user.gifts.add(gift("Event reward", "time60", -1, System.currentTimeMillis() - 86_400_000L));
        user.earned.add(record(0, "Daily free time", user.free));
        return user;
    }

    private static StandInServer.Response handle(String path, Map<String, String> p, User user) {
        switch (path) {
            case "user/info": {
                JsonObject info = new JsonObject();
                info.addProperty("remainedFreeDuration", user.free);
                info.addProperty("remainedRechargeDuration", user.recharge);
                info.addProperty("remainedDuration", user.free + user.recharge);
                info.addProperty("remainedVipDuration", user.vipDays);
                info.addProperty("vip", user.vipDays > 0 ? 1 : 0);
                info.addProperty("vipRenew", 0);
                info.addProperty("firstGameGiveDuration", user.firstQuery ? 60 : 0);
                info.addProperty("perDayFirstLoginGiveDuration", 0);
                user.firstQuery = false;
                return answer(0, "ok", info);
            }
            case "give/untreatedCount": {
                JsonObject count = new JsonObject();
                count.addProperty("count", user.gifts.stream().filter(g -> g.get("giveStatus").getAsInt() == 0).count());
                return answer(0, "ok", count);
            }
            case "node/list": {
                JsonArray nodes = new JsonArray();
                NODES.forEach((name, status) -> {
                    JsonObject node = new JsonObject();
                    node.addProperty("node", name);
                    node.addProperty("nodeStatus", status);
                    nodes.add(node);
                });
                return answer(0, "ok", nodes);
            }
            case "game/start":
                return start(p, user);
            case "game/quitQueue":
                user.queued = -1;
                return answer(0, "ok", null);
            case "give/list":
                return page(user.gifts, p);
            case "give/receive": {
                for (JsonObject gift : user.gifts) {
                    if (gift.get("id").getAsString().equals(p.get("receiveId"))
                            && gift.get("productId").getAsString().equals(p.get("productId"))) {
                        if (gift.get("giveStatus").getAsInt() != 0) {
                            return answer(1, "This gift can no longer be received", null);
                        }
                        gift.addProperty("giveStatus", 1);
                        int minutes = (int) product(gift.get("productId").getAsString())[2];
                        user.free += minutes;
                        user.earned.add(record(0, gift.get("productName").getAsString(), minutes));
                        return answer(0, "Received " + minutes + " minutes", null);
                    }
                }
                return answer(1, "No such gift", null);
            }
            case "billing/earn": {
                List<JsonObject> typed = new ArrayList<>();
                String type = p.get("durationType");
                for (JsonObject r : user.earned) {
                    if (r.get("durationType").getAsString().equals(type)) {
                        typed.add(r);
                    }
                }
                return page(typed, p);
            }
            case "billing/consume":
                return page(user.consumed, p);
            case "product/info": {
                JsonArray products = new JsonArray();
                for (Object[] product : PRODUCTS) {
                    products.add(productJson(product));
                }
                return answer(0, "ok", products);
            }
            case "pay/types": {
                JsonArray types = new JsonArray();
                types.add(payType("Alipay", 6));
                types.add(payType("WeChat Pay", 9));
                return answer(0, "ok", types);
            }
            case "pay/order":
                return order(p);
            case "pay/query": {
                Order order = ORDERS.get(Long.parseLong(p.getOrDefault("orderId", "0")));
                if (order == null || !order.userId.equals(p.get("userId"))) {
                    return answer(1, "No such order", null);
                }
                JsonObject status = new JsonObject();
                status.addProperty("status", order.paid ? 1 : 0);
                return answer(0, order.paid ? "Paid" : "The order is not paid", status);
            }
            default:
                return new StandInServer.Response(404, "text/plain", new byte[0]);
        }
    }

    private static StandInServer.Response initConfig(String appId) {
        JsonObject config = new JsonObject();
        config.addProperty("appTenantKey", "tenant-" + appId);
        config.addProperty("appClientSecret", "secret-" + appId);
        config.addProperty("appGameId", "game-" + appId);
        config.addProperty("perDayFirstLoginGiveDuration", 0);
        config.addProperty("perDayResetTimePoint", 5);
        return answer(0, "ok", config);
    }

    /** Queues the user queueLength calls long, then hands out a schedule for the node asked. */
    private static StandInServer.Response start(Map<String, String> p, User user) {
        String node = p.get("node");
        if (node == null || !NODES.containsKey(node)) {
            return answer(1, "No such node", null);
        }
        if (user.free + user.recharge <= 0 && user.vipDays <= 0) {
            return answer(20001, "Not enough play time", null);
        }
        if (user.queued < 0) {
            user.queued = queueLength;
        }
        JsonObject info = new JsonObject();
        info.addProperty("account", p.get("userId"));
        info.addProperty("vip", user.vipDays > 0 ? 1 : 0);
        if (user.queued > 0) {
            info.addProperty("status", user.queued == 1 ? 9002 : 9001);
            info.addProperty("rank", user.queued);
            info.addProperty("queueSize", queueLength);
            info.addProperty("estimate", user.queued * 30);
            user.queued--;
            return answer(0, "queued", info);
        }
        user.queued = -1;
        info.addProperty("status", 0);
        info.addProperty("schedule", issue(p.get("userId"), node));
        return answer(0, "ok", info);
    }

    private static StandInServer.Response order(Map<String, String> p) {
        Object[] product = product(p.get("productId"));
        if (product == null || !String.valueOf(product[4]).equals(p.get("amount"))) {
            return answer(1, "Price or product changed", null);
        }
        Order order = new Order();
        order.userId = p.get("userId");
        order.product = product;
        long id = IDS.incrementAndGet();
        ORDERS.put(id, order);
        String orderInfo = "9".equals(p.get("payType"))
                ? "appid=wx-standin&partnerId=standin&prepayId=" + id + "&nonceStr=" + Long.toHexString(id)
                + "&timeStamp=" + System.currentTimeMillis() / 1000 + "&package=Sign=WXPay&sign=standin"
                : "out_trade_no=" + id + "&total_amount=" + product[4] + "&subject=" + product[1];
        JsonObject result = new JsonObject();
        result.addProperty("orderId", id);
        result.addProperty("orderInfo", orderInfo);
        return answer(0, "ok", result);
    }

    private static StandInServer.Response page(List<JsonObject> all, Map<String, String> p) {
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        int from = Math.min(all.size(), (pageNo - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        JsonObject result = new JsonObject();
        result.add("data", GSON.toJsonTree(all.subList(from, to)));
        result.addProperty("next", to < all.size());
        return answer(0, "ok", result);
    }

    private static Object[] product(String productId) {
        for (Object[] product : PRODUCTS) {
            if (product[0].equals(productId)) {
                return product;
            }
        }
        return null;
    }

    private static JsonObject productJson(Object[] product) {
        JsonObject json = new JsonObject();
        json.addProperty("productId", (String) product[0]);
        json.addProperty("productName", (String) product[1]);
        json.addProperty("duration", (int) product[2]);
        json.addProperty("durationUnit", (String) product[3]);
        json.addProperty("amount", (int) product[4]);
        json.addProperty("productType", (int) product[5]);
        return json;
    }

    private static JsonObject gift(String name, String productId, int status, long expireTime) {
        JsonObject gift = new JsonObject();
        gift.addProperty("id", String.valueOf(IDS.incrementAndGet()));
        gift.addProperty("productId", productId);
        gift.addProperty("productName", name);
        gift.addProperty("sourceSystemName", "Cloud game");
        gift.addProperty("expireTime", expireTime);
        gift.addProperty("giveStatus", status);
        return gift;
    }

    private static JsonObject record(int durationType, String name, int minutes) {
        JsonObject record = new JsonObject();
        record.addProperty("durationType", String.valueOf(durationType));
        record.addProperty("productName", name);
        record.addProperty("createTime", System.currentTimeMillis());
        record.addProperty("duration", minutes);
        return record;
    }

    private static JsonObject payType(String name, int type) {
        JsonObject json = new JsonObject();
        json.addProperty("optionName", name);
        json.addProperty("optionPayType", type);
        return json;
    }

    private static StandInServer.Response answer(int code, String message, Object result) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        if (result != null) {
            json.add("result", GSON.toJsonTree(result));
        }
        return StandInServer.Response.json(json.toString());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
