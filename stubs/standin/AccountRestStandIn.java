/*
 * Stand-in for the account server's settings, message and forum endpoints (user.gamesdk.example and
 * sapi.gamesdk.example under /m/, the forum's bbs.gamesdk.example/api/laohusdk/index.php by module=)
 * and the close-account page. Not the real services: it keeps each user's bound email and phone
 * (the one record of them: LoginStandIn signs an account in, and changes its password, by them),
 * the codes it "sent", devices, conversations, system messages and forum threads in memory and
 * answers every call from the request, in the envelopes the SDK reads ({code,message,result} and
 * {code,msg,content}). A request whose userId/token is not one LoginStandIn signed in gets the
 * invalid-token code 10004; a forum request without user_id/access_token gets 124.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccountRestStandIn {
    public static final String[] ACCOUNT_HOSTS = {"user.gamesdk.example", "sapi.gamesdk.example"};
    public static final String FORUM_HOST = "bbs.gamesdk.example";

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Codes sent, by the email or phone (or "game:<userId>") that received them. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<Long, User> USERS = new ConcurrentHashMap<>();
    private static final Map<Long, JsonObject> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<Integer, JsonObject> SECTIONS = new ConcurrentHashMap<>();
    private static final Map<Integer, JsonObject> THREADS = new ConcurrentHashMap<>();
    private static final Map<Integer, List<JsonObject>> POSTS = new ConcurrentHashMap<>();
    private static long nextId = 1000;
    /** The remote configuration the service console holds for the game. */
    private static JsonObject config = new JsonObject();
    private static final List<JsonObject> COUNTRIES = new ArrayList<>();
    /** Keys the passport service handed out after a sign-in, and the account names, by passport uid. */
    private static final Map<String, String> PASSPORT_KEYS = new ConcurrentHashMap<>();
    private static final Map<String, String> PASSPORT_NAMES = new ConcurrentHashMap<>();

    private static final class User {
        String userName = "";
        String email = "";
        String phone = "";
        String contact = "";
        String nickname = "";
        String avatar = "";
        JsonObject passport;
        JsonObject identification;
        /** The ID number of the verified real name. */
        String idNumber;
        /** When the record was made (the forum's registration time), and the time of the user's last forum request. */
        final long created = System.currentTimeMillis();
        long lastVisit = created;
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final List<JsonObject> systemMessages = new ArrayList<>();
        final Map<Integer, Integer> favourites = new LinkedHashMap<>();
        final JsonArray games = new JsonArray();
    }

    private AccountRestStandIn() {
    }

    public static void start() {
        for (String host : ACCOUNT_HOSTS) {
            StandInServer.route(host, "/m/newApi/checkRegisterUsername", r -> ok(r, false, () -> {
                String name = r.params().get("username");
                return registered(name) ? fail(10008, "The account is registered") : success(null);
            }));
            StandInServer.route(host, "/m/newApi/sendPhoneCaptchaWithOutLogin", r -> StandInServer.Response.json(send(r.params().get("cellphone"))));
            StandInServer.route(host, "/m/newApi/sendEmailCaptchaWithOutLogin", r -> StandInServer.Response.json(send(r.params().get("email"))));
            StandInServer.route(host, "/m/newApi/sendPhoneCaptcha", r -> ok(r, () -> send(r.params().get("cellphone"))));
            StandInServer.route(host, "/m/newApi/sendEmailCaptcha", r -> ok(r, () -> send(r.params().get("email"))));
            StandInServer.route(host, "/m/newApi/sendPhoneCaptchaFromGame", r -> ok(r, () -> send("game:" + uid(r))));
            StandInServer.route(host, "/m/newApi/validatePhoneCaptcha", r -> ok(r, () ->
                    check("game:" + uid(r), r.params().get("captcha")) ? success(null) : wrongCode()));
            StandInServer.route(host, "/m/newApi/checkPhoneCaptcha", r -> ok(r, () ->
                    check(r.params().get("cellphone"), r.params().get("captcha")) ? success(null) : wrongCode()));
            StandInServer.route(host, "/m/newApi/checkEmailCaptcha", r -> ok(r, () ->
                    check(r.params().get("email"), r.params().get("captcha")) ? success(null) : wrongCode()));
            StandInServer.route(host, "/m/newApi/checkEmailCaptchaAndBind", r -> ok(r, () -> {
                String email = r.params().get("newEmail");
                if (!check(email, r.params().get("captcha"))) {
                    return wrongCode();
                }
                user(r).email = email;
                return success(null);
            }));
            StandInServer.route(host, "/m/newApi/game/checkPhoneCaptchaAndBind", r -> ok(r, () -> {
                String phone = r.params().get("cellphone");
                if (!check(phone, r.params().get("captcha"))) {
                    return wrongCode();
                }
                if (registered(phone) && !phone.equals(user(r).phone)) {
                    return fail(12101, "The phone is bound to another account");
                }
                user(r).phone = phone;
                return success(phoneInfo(phone));
            }));
            StandInServer.route(host, "/m/newApi/checkPhoneCaptchaAndBind", r -> ok(r, () -> {
                String phone = r.params().get("newCellphone");
                if (!check(phone, r.params().get("captcha"))) {
                    return wrongCode();
                }
                user(r).phone = phone;
                return success(phoneInfo(phone));
            }));
            StandInServer.route(host, "/m/newApi/add/contactInfo", r -> ok(r, () -> {
                String phone = r.params().get("cellphone");
                if (!check(phone, r.params().get("captcha"))) {
                    return wrongCode();
                }
                user(r).contact = phone;
                return success(null);
            }));
            StandInServer.route(host, "/m/newApi/del/contactInfo", r -> ok(r, () -> {
                user(r).contact = "";
                return success(null);
            }));
            StandInServer.route(host, "/m/newApi/changeNickName", r -> ok(r, () -> {
                String nick = r.params().get("nickname");
                if (nick == null || nick.trim().isEmpty()) {
                    return fail(1, "Nickname cannot be empty");
                }
                user(r).nickname = nick;
                return success(null);
            }));
            StandInServer.route(host, "/m/newApi/getUserInfo", r -> ok(r, () -> {
                User u = user(r);
                JsonObject account = new JsonObject();
                account.addProperty("userId", uid(r));
                account.addProperty("token", r.params().get("token"));
                account.addProperty("username", u.userName);
                account.addProperty("nickname", u.nickname);
                account.addProperty("secureScore", secureScore(uid(r)));
                account.addProperty("email", u.email);
                account.addProperty("cellphone", u.phone);
                account.addProperty("headImg", u.avatar);
                if (!u.phone.isEmpty()) {
                    account.addProperty("showCellphone", phoneInfo(u.phone).get("showCellphone").getAsString());
                }
                if (!u.contact.isEmpty()) {
                    account.addProperty("showContactInfo", phoneInfo(u.contact).get("showCellphone").getAsString());
                }
                if (u.identification != null) {
                    account.add("userIdentify", u.identification);
                }
                return success(account);
            }));
            StandInServer.route(host, "/m/friends/showUserInfo", r -> ok(r, () -> {
                long id = Long.parseLong(r.params().getOrDefault("dispUserId", "0"));
                JsonObject friend = new JsonObject();
                friend.addProperty("userId", id);
                friend.addProperty("nickname", user(id).nickname);
                friend.addProperty("headImg", user(id).avatar);
                friend.add("gameRecordList", user(id).games);
                return success(friend);
            }));
            StandInServer.route(host, "/m/newApi/checkUserIdentification", r -> ok(r, () -> identify(r)));
            StandInServer.route(host, "/m/newApi/getOnLineDevices", r -> ok(r, () -> {
                // The device asking comes first, then the others in sign-in order.
                JsonArray list = new JsonArray();
                String asking = r.params().get("deviceId");
                JsonObject own = asking == null ? null : user(r).devices.get(asking);
                if (own != null) {
                    list.add(own);
                }
                for (JsonObject d : user(r).devices.values()) {
                    if (d != own) {
                        list.add(d);
                    }
                }
                return success(list);
            }));
            StandInServer.route(host, "/m/newApi/offLineOneDevice", r -> ok(r, () -> {
                String id = r.params().get("offLineDeviceId");
                return user(r).devices.remove(id) == null ? fail(1, "No such device") : success(null);
            }));
            StandInServer.route(host, "/m/newApi/getAllMsg", r -> ok(r, () -> {
                int page = Integer.parseInt(r.params().getOrDefault("pageNo", "1"));
                int size = Integer.parseInt(r.params().getOrDefault("pageSize", "5"));
                List<JsonObject> all = user(r).systemMessages;
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    list.add(all.get(i));
                }
                return success(list);
            }));
            StandInServer.route(host, "/m/newApi/getLatestMsg", r -> ok(r, () -> {
                // the notice session with the notices newer than the last one the device holds
                long after = Long.parseLong(r.params().getOrDefault("sysMsgId", "0"));
                JsonArray sessions = new JsonArray();
                JsonArray list = new JsonArray();
                for (JsonObject m : user(r).systemMessages) {
                    if (m.get("id").getAsLong() > after) {
                        list.add(m);
                    }
                }
                if (!user(r).systemMessages.isEmpty()) {
                    JsonObject notices = new JsonObject();
                    notices.addProperty("type", 1);
                    notices.addProperty("name", "Notices");
                    notices.addProperty("sys_isHasNew", list.size() > 0);
                    notices.add("msgList", list);
                    sessions.add(notices);
                }
                return success(sessions);
            }));
            StandInServer.route(host, "/m/pm/getPmLists", r -> ok(r, () -> {
                JsonArray list = new JsonArray();
                for (JsonObject s : SESSIONS.values()) {
                    if (members(s).contains(uid(r))) {
                        list.add(sessionFor(s, uid(r)));
                    }
                }
                return success(list);
            }));
            StandInServer.route(host, "/m/pm/getListMessages", r -> ok(r, () -> {
                JsonObject s = SESSIONS.get(Long.parseLong(r.params().getOrDefault("pLid", "0")));
                if (s == null || !members(s).contains(uid(r))) {
                    return fail(1, "No such conversation");
                }
                long after = Long.parseLong(r.params().getOrDefault("pMid", "0"));
                JsonArray list = new JsonArray();
                for (JsonElement m : s.getAsJsonArray("messages")) {
                    if (m.getAsJsonObject().get("pMid").getAsLong() > after) {
                        list.add(m);
                    }
                }
                return success(list);
            }));
            StandInServer.route(host, "/m/pm/sendPm", r -> ok(r, () -> {
                JsonObject s = SESSIONS.get(Long.parseLong(r.params().getOrDefault("pLid", "0")));
                if (s == null || !members(s).contains(uid(r))) {
                    return fail(1, "No such conversation");
                }
                return success(addMessage(s, uid(r), user(r).nickname, r.params().get("message")));
            }));
            StandInServer.route(host, "/m/pm/startPm", r -> ok(r, () -> {
                long to = Long.parseLong(r.params().get("uids"));
                JsonObject s = conversation(uid(r), to, r.params().getOrDefault("subject", ""));
                addMessage(s, uid(r), user(r).nickname, r.params().get("message"));
                return success(sessionFor(s, uid(r)));
            }));
            StandInServer.route(host, "/m/newApi/uploadHeadImg", r -> {
                Map<String, String> p = multipartFields(r.text());
                if (!LoginStandIn.liveToken(p.get("userId"), p.get("token"))) {
                    return StandInServer.Response.json(fail(10004, "Invalid token"));
                }
                if (!r.text().contains("image/") && !r.text().contains("filename=")) {
                    return StandInServer.Response.json(fail(1, "No picture in the upload"));
                }
                String url = "https://" + host + "/avatar/" + p.get("userId") + "-" + nextId() + ".jpg";
                user(Long.parseLong(p.get("userId"))).avatar = url;
                return StandInServer.Response.json(success(url));
            });
            StandInServer.route(host, "/m/newThird/activityWmPassport/query", r -> ok(r, () -> success(user(r).passport)));
            StandInServer.route(host, "/m/newThird/activityWmPassport/bind", r -> ok(r, () -> {
                String key = r.params().get("code");
                String uid = r.params().get("thirdId");
                if (empty(key) || !key.equals(PASSPORT_KEYS.get(uid))) {
                    return fail(1, "The passport could not be verified");
                }
                JsonObject passport = new JsonObject();
                passport.addProperty("wmAccount", PASSPORT_NAMES.get(uid));
                passport.addProperty("wmUid", uid);
                user(r).passport = passport;
                return success(passport);
            }));
            StandInServer.route(host, "/m/newThird/activityWmPassport/unbind", r -> ok(r, () -> {
                if (user(r).passport == null) {
                    return fail(1, "No passport is linked");
                }
                user(r).passport = null;
                return success(null);
            }));
            StandInServer.route(host, "/m/newApi/initConfig", r -> StandInServer.Response.json(success(config)));
            // the SDK's remote config (ConfigRepository asks for it here)
            StandInServer.route(host, "/m/newThird/getWebViewUrl", r -> StandInServer.Response.json(success(config)));
            StandInServer.route(host, "/m/newApi/areaCode/list", r -> {
                JsonArray list = new JsonArray();
                COUNTRIES.forEach(list::add);
                return StandInServer.Response.json(success(list));
            });
            StandInServer.route(host, "/m/newApi/kefu/closeAccount", r -> new StandInServer.Response(200,
                    "text/html; charset=utf-8", ("<html><body><h3>Close account</h3><p>User "
                    + r.params().get("userId") + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        }
        StandInServer.route(FORUM_HOST, "/api/laohusdk/index.php", AccountRestStandIn::forum);
    }

    // ---- what the user's phone / mail box / other users do ----

    /** The console sets the game's remote configuration (the initConfig answer). */
    public static void config(JsonObject remoteConfig) {
        config = remoteConfig;
    }

    /** The passport service signed this passport account in and handed out this key. */
    public static void passportSignedIn(String uid, String account, String key) {
        PASSPORT_KEYS.put(uid, key);
        PASSPORT_NAMES.put(uid, account);
    }

    /** The user linked this passport account earlier. */
    public static void linkPassport(long userId, String account, String uid) {
        JsonObject passport = new JsonObject();
        passport.addProperty("wmAccount", account);
        passport.addProperty("wmUid", uid);
        user(userId).passport = passport;
    }

    public static String linkedPassport(long userId) {
        JsonObject p = user(userId).passport;
        return p == null ? null : p.get("wmAccount").getAsString();
    }

    /** A country the phone fields offer. */
    public static void country(String countryId, String code, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("countryId", countryId);
        c.addProperty("code", code);
        c.addProperty("name", name);
        COUNTRIES.add(c);
    }

    /** Forgets every user, code, conversation and thread. */
    public static void reset() {
        config = new JsonObject();
        COUNTRIES.clear();
        PASSPORT_KEYS.clear();
        PASSPORT_NAMES.clear();
        CODES.clear();
        USERS.clear();
        SESSIONS.clear();
        SECTIONS.clear();
        THREADS.clear();
        POSTS.clear();
    }

    /** The code last sent to this email or phone ("game:<userId>" for the game's bound-phone check). */
    public static String lastCode(String target) {
        return CODES.get(target);
    }

    /** The account the server knows for this user id, as a login left it. */
    public static void account(long userId, String userName, String nickname) {
        User u = user(userId);
        u.userName = userName;
        u.nickname = nickname;
    }

    /** Marks an email or phone as belonging to an existing account. */
    public static void register(long userId, String emailOrPhone) {
        User u = user(userId);
        if (emailOrPhone.contains("@")) {
            u.email = emailOrPhone;
        } else {
            u.phone = emailOrPhone;
        }
    }

    /** The account signs in on another device. */
    public static void signIn(long userId, String deviceId, String deviceName, int deviceType) {
        JsonObject d = new JsonObject();
        d.addProperty("deviceId", deviceId);
        d.addProperty("deviceName", deviceName);
        d.addProperty("deviceType", deviceType);
        user(userId).devices.put(deviceId, d);
    }

    public static boolean isSignedIn(long userId, String deviceId) {
        return user(userId).devices.containsKey(deviceId);
    }

    /** Another user writes to userId; returns the conversation id. */
    public static long message(long fromUserId, String fromName, long toUserId, String text) {
        JsonObject s = conversation(fromUserId, toUserId, "");
        addMessage(s, fromUserId, fromName, text);
        return s.get("pLid").getAsLong();
    }

    /** A game's sales service writes to userId; its conversation opens as a game-sale one. */
    public static long saleMessage(long fromUserId, String fromName, long toUserId, String text) {
        long id = message(fromUserId, fromName, toUserId, text);
        SESSIONS.get(id).addProperty("gs", true);
        return id;
    }

    public static List<String> messageTexts(long sessionId) {
        List<String> texts = new ArrayList<>();
        for (JsonElement m : SESSIONS.get(sessionId).getAsJsonArray("messages")) {
            texts.add(m.getAsJsonObject().get("message").getAsString());
        }
        return texts;
    }

    /** The service posts a system message to the user. */
    public static void systemMessage(long userId, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId());
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("createTime", System.currentTimeMillis());
        user(userId).systemMessages.add(0, m);
    }

    /** The user's real-name record as the review left it (status 1 verified, 2 under review, 3 rejected). */
    public static void identified(long userId, String realName, String idNumber, int status) {
        JsonObject id = new JsonObject();
        id.addProperty("status", status);
        id.addProperty("realName", realName);
        id.addProperty("idNumber", idNumber);
        user(userId).identification = id;
        user(userId).idNumber = status == 1 ? idNumber : null;
    }

    /** The user's real-name record (the one the account's user info shows), or null. */
    static JsonObject identification(long userId) {
        User u = USERS.get(userId);
        return u == null ? null : u.identification;
    }

    /** The ID number of the user's verified real name, or null: what the channel tells the anti-addiction server. */
    public static String realNameId(long userId) {
        User u = USERS.get(userId);
        return u == null ? null : u.idNumber;
    }

    /** The account's security score: 40, 20 each for a bound email and phone, 30 for a real name. */
    public static String secureScore(long userId) {
        User u = user(userId);
        return String.valueOf(40 + (u.email.isEmpty() ? 0 : 20) + (u.phone.isEmpty() ? 0 : 20)
                + (u.identification == null ? 0 : 30));
    }

    public static String nickname(long userId) {
        return user(userId).nickname;
    }

    public static String avatar(long userId) {
        return user(userId).avatar;
    }

    public static String email(long userId) {
        return user(userId).email;
    }

    public static String phone(long userId) {
        return user(userId).phone;
    }

    public static void linkContact(long userId, String phone) {
        user(userId).contact = phone;
    }

    public static String contact(long userId) {
        return user(userId).contact;
    }

    /** The user played this game; the user card lists it among the games played. */
    public static void played(long userId, String name, String url) {
        JsonObject g = new JsonObject();
        g.addProperty("name", name);
        g.addProperty("url", url);
        g.addProperty("lastStartTime", System.currentTimeMillis());
        user(userId).games.add(g);
    }

    /** The user started this thread (it is listed among the user's threads). */
    public static void startedBy(int tid, long userId) {
        THREADS.get(tid).addProperty("authorid", userId);
        POSTS.get(tid).get(0).addProperty("authorid", userId);
    }

    /** A forum section the forum login lists. */
    public static void section(int fid, String name) {
        JsonObject s = new JsonObject();
        s.addProperty("fid", fid);
        s.addProperty("fname", name);
        SECTIONS.put(fid, s);
    }

    /** A thread in a section; sticky threads are listed with stick=1. Returns the thread id. */
    public static int thread(int fid, String author, String subject, String message, boolean sticky) {
        int tid = (int) nextId();
        JsonObject t = new JsonObject();
        t.addProperty("tid", tid);
        t.addProperty("fid", fid);
        t.addProperty("subject", subject);
        t.addProperty("author", author);
        t.addProperty("dbdateline", System.currentTimeMillis() / 1000);
        t.addProperty("dblastpost", System.currentTimeMillis() / 1000 - THREADS.size());
        t.addProperty("displayorder", sticky ? 1 : 0);
        t.addProperty("replies", 0);
        t.addProperty("views", 0);
        THREADS.put(tid, t);
        List<JsonObject> posts = new ArrayList<>();
        posts.add(post(tid, author, 0, subject, message));
        POSTS.put(tid, posts);
        return tid;
    }

    public static List<String> posts(int tid) {
        List<String> texts = new ArrayList<>();
        for (JsonObject p : POSTS.get(tid)) {
            texts.add(p.get("message").getAsString());
        }
        return texts;
    }

    public static List<String> threadTitles(int fid) {
        List<String> titles = new ArrayList<>();
        for (JsonObject t : THREADS.values()) {
            if (t.get("fid").getAsInt() == fid) {
                titles.add(t.get("subject").getAsString());
            }
        }
        return titles;
    }

    public static boolean isFavourite(long userId, int tid) {
        return user(userId).favourites.containsKey(tid);
    }

    public static int praise(int tid, int pid) {
        for (JsonObject p : POSTS.get(tid)) {
            if (p.get("pid").getAsInt() == pid) {
                return p.get("praise").getAsInt();
            }
        }
        return -1;
    }

    // ---- account server ----

    private interface Answer {
        String get();
    }

    /** Runs the answer for a signed-in request, after recording the device it came from. */
    private static StandInServer.Response ok(StandInServer.Request r, Answer answer) {
        return ok(r, true, answer);
    }

    private static StandInServer.Response ok(StandInServer.Request r, boolean needLogin, Answer answer) {
        if (needLogin) {
            Map<String, String> p = r.params();
            if (!LoginStandIn.liveToken(p.get("userId"), p.get("token"))) {
                return StandInServer.Response.json(fail(10004, "Invalid token"));
            }
            if (!empty(p.get("deviceId")) && !user(r).devices.containsKey(p.get("deviceId"))) {
                signIn(uid(r), p.get("deviceId"), p.getOrDefault("deviceName", p.get("deviceModel")), 2);
            }
        }
        return StandInServer.Response.json(answer.get());
    }

    private static String send(String target) {
        if (empty(target)) {
            return fail(1, "Nothing to send the code to");
        }
        CODES.put(target, String.format("%06d", RANDOM.nextInt(1000000)));
        return success(null);
    }

    private static boolean check(String target, String code) {
        return target != null && code != null && code.equals(CODES.get(target));
    }

    private static String identify(StandInServer.Request r) {
        String name = r.params().getOrDefault("realName", "");
        String id = r.params().getOrDefault("idNumber", "").toUpperCase();
        if (name.length() < 2 || !validId(id)) {
            return fail(1, "The name or ID number is not valid");
        }
        int year = Integer.parseInt(id.substring(6, 10));
        JsonObject result = new JsonObject();
        result.addProperty("button", 0);
        result.addProperty("status", 1);
        result.addProperty("realName", name.charAt(0) + "*" + (name.length() > 2 ? name.substring(2) : ""));
        result.addProperty("idNumber", id.substring(0, 4) + "**********" + id.substring(14));
        result.addProperty("sex", (id.charAt(16) - '0') % 2 == 1 ? 1 : 2);
        result.addProperty("age", java.time.Year.now().getValue() - year);
        result.addProperty("civicType", 1);
        user(r).identification = result;
        user(r).idNumber = id;
        return success(result);
    }

    /** An 18-character resident ID whose last character is the ISO 7064 MOD 11-2 check of the rest. */
    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static boolean registered(String name) {
        return owner(name) != null;
    }

    /** The account this email or phone is bound to (what signs it in on LoginStandIn), or null. */
    static Long owner(String emailOrPhone) {
        if (empty(emailOrPhone)) {
            return null;
        }
        for (Map.Entry<Long, User> u : USERS.entrySet()) {
            if (emailOrPhone.equals(u.getValue().email) || emailOrPhone.equals(u.getValue().phone)) {
                return u.getKey();
            }
        }
        return null;
    }

    private static JsonObject phoneInfo(String phone) {
        JsonObject info = new JsonObject();
        info.addProperty("showCellphone", phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        return info;
    }

    private static JsonObject conversation(long a, long b, String subject) {
        for (JsonObject s : SESSIONS.values()) {
            List<Long> m = members(s);
            if (m.size() == 2 && m.contains(a) && m.contains(b)) {
                return s;
            }
        }
        JsonObject s = new JsonObject();
        long id = nextId();
        s.addProperty("pLid", id);
        s.addProperty("subject", subject);
        s.addProperty("members", a + "," + b);
        s.addProperty("startTime", System.currentTimeMillis() / 1000);
        s.add("messages", new JsonArray());
        SESSIONS.put(id, s);
        return s;
    }

    private static List<Long> members(JsonObject s) {
        List<Long> ids = new ArrayList<>();
        for (String m : s.get("members").getAsString().split(",")) {
            ids.add(Long.parseLong(m));
        }
        return ids;
    }

    private static JsonObject addMessage(JsonObject s, long author, String name, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("pLid", s.get("pLid").getAsLong());
        m.addProperty("pMid", nextId());
        m.addProperty("type", 0);
        m.addProperty("message", text);
        m.addProperty("authorId", author);
        m.addProperty("nickname", name);
        m.addProperty("createTime", System.currentTimeMillis());
        s.getAsJsonArray("messages").add(m);
        return m;
    }

    /** The conversation as the given member sees it: the other member, the last message. */
    private static JsonObject sessionFor(JsonObject s, long me) {
        JsonObject v = new JsonObject();
        v.addProperty("pLid", s.get("pLid").getAsLong());
        v.addProperty("pType", 1);
        v.addProperty("subject", s.get("subject").getAsString());
        v.addProperty("members", members(s).size());
        v.addProperty("startTime", s.get("startTime").getAsLong());
        JsonArray messages = s.getAsJsonArray("messages");
        for (long m : members(s)) {
            if (m != me) {
                v.addProperty("toUserId", m);
            }
        }
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("authorId").getAsLong() != me) {
                v.addProperty("toUserNickname", m.get("nickname").getAsString());
            }
        }
        v.addProperty("gs", s.has("gs") && s.get("gs").getAsBoolean());
        v.addProperty("totalCount", messages.size());
        if (messages.size() > 0) {
            v.add("lastMsgView", messages.get(messages.size() - 1));
        }
        return v;
    }

    // ---- forum ----

    private static StandInServer.Response forum(StandInServer.Request r) {
        Map<String, String> p = r.params();
        String type = r.header("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            p.putAll(multipartFields(r.text()));
        }
        if (empty(p.get("user_id")) || empty(p.get("access_token"))) {
            return StandInServer.Response.json(forumResult(124, "Please log in", null));
        }
        long me = Long.parseLong(p.get("user_id"));
        user(me).lastVisit = System.currentTimeMillis();
        String module = p.getOrDefault("module", "");
        switch (module) {
            case "login": {
                JsonObject account = new JsonObject();
                JsonArray sections = new JsonArray();
                SECTIONS.values().forEach(sections::add);
                account.addProperty("fid", SECTIONS.isEmpty() ? 0 : SECTIONS.keySet().iterator().next());
                account.add("forums", sections);
                account.addProperty("js_enabled", 0);
                return forumOk(account);
            }
            case "forumdisplayflow": {
                int fid = Integer.parseInt(p.getOrDefault("fid", "0"));
                boolean sticky = "1".equals(p.get("stick"));
                long before = Long.parseLong(p.getOrDefault("last_post_time", "0"));
                int count = count(p);
                List<JsonObject> found = new ArrayList<>();
                int top = 0;
                for (JsonObject t : THREADS.values()) {
                    if (t.get("fid").getAsInt() != fid) {
                        continue;
                    }
                    boolean isTop = t.get("displayorder").getAsInt() > 0;
                    top += isTop ? 1 : 0;
                    if (isTop == sticky && (sticky || before == 0 || t.get("dblastpost").getAsLong() < before)) {
                        found.add(t);
                    }
                }
                found.sort((a, b) -> Long.compare(b.get("dblastpost").getAsLong(), a.get("dblastpost").getAsLong()));
                return forumOk(threadList(found.subList(0, Math.min(count, found.size())), found.size(), top));
            }
            case "search": {
                String text = p.getOrDefault("text", "");
                int page = Integer.parseInt(p.getOrDefault("page", "1"));
                int count = count(p);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject t : THREADS.values()) {
                    if (t.get("subject").getAsString().contains(text)) {
                        found.add(t);
                    }
                }
                int from = Math.min((page - 1) * count, found.size());
                return forumOk(threadList(found.subList(from, Math.min(from + count, found.size())), found.size(), 0));
            }
            case "mythreadflow": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject t : THREADS.values()) {
                    if (t.has("authorid") && t.get("authorid").getAsLong() == me) {
                        found.add(t);
                    }
                }
                return forumOk(threadList(found, found.size(), 0));
            }
            case "viewthreadflow": {
                int tid = Integer.parseInt(p.getOrDefault("tid", "0"));
                JsonObject t = THREADS.get(tid);
                if (t == null) {
                    return StandInServer.Response.json(forumResult(1, "The thread does not exist", null));
                }
                List<JsonObject> posts = POSTS.get(tid);
                JsonObject detail = new JsonObject();
                detail.addProperty("fid", t.get("fid").getAsInt());
                detail.addProperty("fname", SECTIONS.containsKey(t.get("fid").getAsInt())
                        ? SECTIONS.get(t.get("fid").getAsInt()).get("fname").getAsString() : "");
                detail.addProperty("subject", t.get("subject").getAsString());
                detail.addProperty("is_favoutite", user(me).favourites.containsKey(tid) ? 1 : 0);
                detail.addProperty("ppp", 20);
                JsonObject owner = posts.get(0).deepCopy();
                owner.addProperty("replies", posts.size() - 1);
                detail.add("owner", owner);
                JsonArray list = new JsonArray();
                boolean newestFirst = "1".equals(p.get("order_type"));
                for (int i = 1; i < posts.size(); i++) {
                    list.add(posts.get(newestFirst ? posts.size() - i : i));
                }
                detail.add("postlist", list);
                detail.add("postwonderful", new JsonArray());
                return forumOk(detail);
            }
            case "sendreply": {
                int tid = Integer.parseInt(p.getOrDefault("tid", "0"));
                if (!THREADS.containsKey(tid)) {
                    return StandInServer.Response.json(forumResult(1, "The thread does not exist", null));
                }
                JsonObject post = post(tid, "user" + me, me, "", p.getOrDefault("message", ""));
                POSTS.get(tid).add(post);
                THREADS.get(tid).addProperty("replies", POSTS.get(tid).size() - 1);
                return forumOk(post);
            }
            case "newthread": {
                int fid = Integer.parseInt(p.getOrDefault("fid", "0"));
                if (!SECTIONS.containsKey(fid)) {
                    return StandInServer.Response.json(forumResult(1, "The section does not exist", null));
                }
                int tid = thread(fid, "user" + me, p.getOrDefault("subject", ""), p.getOrDefault("message", ""), false);
                startedBy(tid, me);
                THREADS.get(tid).addProperty("typeid", Integer.parseInt(p.getOrDefault("type_id", "0")));
                return forumOk(null);
            }
            case "getthreadtype": {
                JsonObject data = new JsonObject();
                JsonArray types = new JsonArray();
                int fid = Integer.parseInt(p.getOrDefault("fid", "0"));
                String[] names = {"Discussion", "Question", "Guide"};
                for (int i = 0; i < names.length && SECTIONS.containsKey(fid); i++) {
                    JsonObject c = new JsonObject();
                    c.addProperty("typeid", fid * 10 + i + 1);
                    c.addProperty("name", names[i]);
                    types.add(c);
                }
                data.add("types", types);
                return forumOk(data);
            }
            case "favthread": {
                int tid = Integer.parseInt(p.getOrDefault("tid", "0"));
                if ("1".equals(p.get("favorite"))) {
                    user(me).favourites.put(tid, (int) nextId());
                } else {
                    user(me).favourites.remove(tid);
                }
                return forumOk(null);
            }
            case "myfavthreadflow": {
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, Integer> f : user(me).favourites.entrySet()) {
                    JsonObject c = THREADS.get(f.getKey()).deepCopy();
                    c.addProperty("favid", f.getValue());
                    list.add(c);
                }
                data.add("list", list);
                data.addProperty("total_count", list.size());
                return forumOk(data);
            }
            case "praise_thread": {
                int tid = Integer.parseInt(p.getOrDefault("tid", "0"));
                int pid = Integer.parseInt(p.getOrDefault("pid", "0"));
                for (JsonObject post : POSTS.getOrDefault(tid, new ArrayList<>())) {
                    if (post.get("pid").getAsInt() == pid) {
                        post.addProperty("praise", post.get("praise").getAsInt() + 1);
                        post.addProperty("is_praise", 1);
                        return forumOk(null);
                    }
                }
                return StandInServer.Response.json(forumResult(1, "The post does not exist", null));
            }
            case "profile": {
                long uid = Long.parseLong(p.getOrDefault("uid", String.valueOf(me)));
                JsonObject profile = new JsonObject();
                profile.addProperty("username", user(uid).nickname.isEmpty() ? "user" + uid : user(uid).nickname);
                profile.addProperty("grouptitle", "Member");
                int threads = 0;
                for (JsonObject t : THREADS.values()) {
                    threads += t.has("authorid") && t.get("authorid").getAsLong() == uid ? 1 : 0;
                }
                long lastPost = 0;
                for (List<JsonObject> thread : POSTS.values()) {
                    for (JsonObject post : thread) {
                        if (post.has("authorid") && post.get("authorid").getAsLong() == uid) {
                            lastPost = Math.max(lastPost, post.get("dbdateline").getAsLong() * 1000);
                        }
                    }
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                profile.addProperty("regdate", format.format(new Date(user(uid).created)));
                profile.addProperty("lastvisit", format.format(new Date(user(uid).lastVisit)));
                profile.addProperty("lastpost", lastPost == 0 ? "" : format.format(new Date(lastPost)));
                // whole hours from the record's start to the user's last forum request
                profile.addProperty("oltime", (user(uid).lastVisit - user(uid).created) / 3_600_000);
                JsonArray credits = new JsonArray();
                JsonObject posts = new JsonObject();
                posts.addProperty("title", "Threads");
                posts.addProperty("count", threads);
                credits.add(posts);
                profile.add("credits", credits);
                return forumOk(profile);
            }
            case "forumupload": {
                JsonObject data = new JsonObject();
                data.addProperty("aid", nextId());
                return forumOk(data);
            }
            default:
                return StandInServer.Response.json(forumResult(1, "Unknown module " + module, null));
        }
    }

    /** The page size asked for; a missing or non-positive count means the forum's default of 20. */
    private static int count(Map<String, String> p) {
        int count = Integer.parseInt(p.getOrDefault("count", "0"));
        return count > 0 ? count : 20;
    }

    private static JsonObject post(int tid, String author, long authorId, String subject, String message) {
        JsonObject post = new JsonObject();
        post.addProperty("pid", nextId());
        post.addProperty("tid", tid);
        post.addProperty("author", author);
        post.addProperty("authorid", authorId);
        post.addProperty("subject", subject);
        post.addProperty("message", message);
        post.addProperty("dbdateline", System.currentTimeMillis() / 1000);
        post.addProperty("praise", 0);
        post.addProperty("is_praise", 0);
        JsonObject type = new JsonObject();
        type.addProperty("displayorder", 0);
        post.add("thread_type", type);
        return post;
    }

    private static JsonObject threadList(List<JsonObject> threads, int total, int top) {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        threads.forEach(list::add);
        data.add("threads", list);
        data.addProperty("total_count", total);
        data.addProperty("top_count", top);
        data.addProperty("thread_count", total);
        return data;
    }

    private static Map<String, String> multipartFields(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = Pattern.compile("name=\"([^\"]+)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r]*)\\r\\n").matcher(body);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        return fields;
    }

    // ---- envelopes and state ----

    private static String success(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "ok");
        o.add("result", result == null ? null : GSON.toJsonTree(result));
        return o.toString();
    }

    private static String fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o.toString();
    }

    private static String wrongCode() {
        return fail(1, "The code is wrong");
    }

    private static StandInServer.Response forumOk(Object content) {
        return StandInServer.Response.json(forumResult(0, "ok", content));
    }

    private static String forumResult(int code, String msg, Object content) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("content", content == null ? null : GSON.toJsonTree(content));
        return o.toString();
    }

    private static long uid(StandInServer.Request r) {
        return Long.parseLong(r.params().get("userId"));
    }

    private static User user(StandInServer.Request r) {
        return user(uid(r));
    }

    private static User user(long userId) {
        return USERS.computeIfAbsent(userId, id -> new User());
    }

    private static synchronized long nextId() {
        return ++nextId;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
