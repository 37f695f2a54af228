/*
 * Stand-in for the account server's sign-in side (user.gamesdk.example and sapi.gamesdk.example: the /openApi/
 * logins and token check, the code checks without login, password setting, the real-name and facial checks before
 * login, game activation, the QR codes of PC login and charge) and for the passport server
 * (passport.gameportal.example/sso/api/). Not the real services: games, users, passwords, tokens and QR codes live in
 * memory and every answer is computed from the request, in the {code,message,result} envelope the SDK reads. The
 * profile side of an account (what the account screens read) stays with AccountRestStandIn, which a sign-in here
 * fills; the codes "sent" by it are the ones checked here.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class LoginStandIn {
    public static final String PASSPORT_HOST = "passport.gameportal.example";
    /** What a QR code of the account server holds; the scanning screens accept only texts with it. */
    public static final String QR_CHECK_URL = "https://user.portal.example/qr/qrCheck";
    public static final String FACE_HOST = "https://face.games.example";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong NEXT_ID = new AtomicLong(7000);

    private static final class User {
        long id;
        String userName;
        String password;
        String nickname;
        int source;
        boolean active = true;
        boolean newLogin;
        /** Pending checks before the login completes. */
        boolean needsRealName;
        boolean needsFacial;
        String terms;
        /** The ticket of a login held for a check, and of the facial check itself. */
        String ticket;
        String faceTicket;
        String activationCode;
    }

    private static final Map<String, String> APPS = new ConcurrentHashMap<>();
    private static final Map<Long, User> USERS = new ConcurrentHashMap<>();
    /** User ids by third-party key ("qq:<token>"...); a phone or email names the account it is bound to (AccountRestStandIn). */
    private static final Map<String, Long> NAMES = new ConcurrentHashMap<>();
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    /** Phones and emails whose code was checked and not used yet. */
    private static final Set<String> VERIFIED = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> PASSPORT_PASSWORDS = new ConcurrentHashMap<>();
    private static final Set<String> PASSPORT_CAPTCHA = ConcurrentHashMap.newKeySet();
    /** Captcha token by captcha key, as the captcha page hands them back once solved. */
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    /** Passport key by passport uid. */
    private static final Map<String, String> PASSPORT_KEYS = new ConcurrentHashMap<>();
    /** QR codes: value to {type, game name, app id, order id}. */
    private static final Map<String, String[]> QR = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_QR = new AtomicLong(1);
    private static KeyPair passportKeys;

    private LoginStandIn() {
    }

    public static synchronized void start() {
        AccountRestStandIn.start();
        // the program's own game (its one_sdk_app_id / one_sdk_app_appkey), unless a test put another key under its id
        OneSdkStandIn.APP_KEYS.forEach(APPS::putIfAbsent);
        if (passportKeys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024, RANDOM);
                passportKeys = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        for (String host : AccountRestStandIn.ACCOUNT_HOSTS) {
            StandInServer.route(host, "/openApi/secureLogin", LoginStandIn::passwordLogin);
            StandInServer.route(host, "/openApi/sms/login", r -> {
                String phone = r.params().get("cellphone");
                if (!VERIFIED.remove(phone)) {
                    return json(fail(1, "Check the code first"));
                }
                return json(signIn(findOrCreate(phone, 0, phone), r));
            });
            StandInServer.route(host, "/openApi/sms/fast/login", LoginStandIn::tokenLogin);
            StandInServer.route(host, "/openApi/third/qqNativeLogin", r -> third(r, "qq:", 1, r.params().get("accessToken")));
            StandInServer.route(host, "/openApi/third/weiboNativeLogin", r -> third(r, "weibo:", 2, r.params().get("accessToken")));
            StandInServer.route(host, "/openApi/third/weixinNativeLogin", r -> third(r, "weixin:", 13, r.params().get("weixinCode")));
            StandInServer.route(host, "/openApi/third/pwNativeLogin", r -> {
                String uid = r.params().get("thirdId");
                String key = uid == null ? null : PASSPORT_KEYS.get(uid);
                if (key == null || !key.equals(r.params().get("code"))) {
                    return json(fail(1, "Passport sign-in expired"));
                }
                return third(r, "passport:", 3, uid);
            });
            StandInServer.route(host, "/openApi/sdkValidate", r -> json(liveToken(r.params().get("userId"),
                    r.params().get("token")) ? success(null) : fail(10004, "Invalid token")));
            StandInServer.route(host, "/m/newApi/query/whetherSetPassword", r -> {
                User u = user(r.params().get("cellphone"));
                JsonObject status = new JsonObject();
                status.addProperty("registered", u != null);
                status.addProperty("havePwd", u != null && u.password != null);
                return json(success(status));
            });
            StandInServer.route(host, "/m/newApi/checkPhoneCaptchaWithOutLogin", r -> verify(r.params().get("cellphone"), r));
            StandInServer.route(host, "/m/newApi/checkEmailCaptchaWithOutLogin", r -> verify(r.params().get("email"), r));
            StandInServer.route(host, "/m/newApi/createNewPassword", r -> {
                User u = byToken(r);
                if (u == null) {
                    return json(fail(10004, "Invalid token"));
                }
                u.password = r.params().get("newPwd");
                return json(success(null));
            });
            StandInServer.route(host, "/openApi/updatePwdByEmail", r -> newPassword(r.params().get("email"), r));
            StandInServer.route(host, "/m/newApi/updatePwdByEmail", r -> newPassword(r.params().get("email"), r));
            StandInServer.route(host, "/m/newApi/updatePwdByPhone", r -> newPassword(r.params().get("cellphone"), r));
            StandInServer.route(host, "/openApi/checkUserIdentification", LoginStandIn::identify);
            StandInServer.route(host, "/openApi/facial/init", r -> {
                User u = held(r);
                if (u == null || !u.needsFacial) {
                    return json(fail(1, "No facial check is pending"));
                }
                u.faceTicket = "face-" + u.id + "-" + RANDOM.nextInt(100000);
                JsonObject info = new JsonObject();
                info.addProperty("appId", "face-" + r.params().get("appId"));
                info.addProperty("priKey", Base64.getEncoder().encodeToString(passportKeys.getPrivate().getEncoded()));
                info.addProperty("host", FACE_HOST);
                info.addProperty("ticket", u.faceTicket);
                return json(success(info));
            });
            StandInServer.route(host, "/openApi/facial/check", r -> {
                // sent as a multipart upload with the face image
                Map<String, String> form = multipart(r);
                User u = held(form);
                if (u == null || u.faceTicket == null || !u.faceTicket.equals(form.get("facialToken"))) {
                    return json(fail(1, "The face check did not pass"));
                }
                u.needsFacial = false;
                u.faceTicket = null;
                return json(signIn(u, r));
            });
            StandInServer.route(host, "/m/newApi/activeGame", r -> {
                User u = byToken(r);
                if (u == null) {
                    return json(fail(10004, "Invalid token"));
                }
                if (u.activationCode == null || !u.activationCode.equals(r.params().get("code"))) {
                    return json(fail(1, "Wrong activation code"));
                }
                u.active = true;
                return json(success(null));
            });
            StandInServer.route(host, "/qrLogin/generateQR", r -> {
                String value = QR_CHECK_URL + "?type=1&id=" + NEXT_QR.getAndIncrement();
                QR.put(value, new String[]{"1", "Game " + r.params().get("appId"), String.valueOf(r.params().get("appId")), "0"});
                JsonObject info = new JsonObject();
                info.addProperty("type", 1);
                info.addProperty("gameName", "Game " + r.params().get("appId"));
                info.addProperty("qrContent", value);
                return json(success(info));
            });
            StandInServer.route(host, "/qr/getUrlQrcode", r -> png(r.params().get("qrValue")));
            StandInServer.route(host, "/qr/sdkCheckQR", r -> {
                if (byToken(r) == null) {
                    return json(fail(10004, "Invalid token"));
                }
                String[] qr = QR.get(String.valueOf(r.params().get("qrValue")));
                if (qr == null) {
                    return json(fail(102, "The QR code has expired"));
                }
                JsonObject info = new JsonObject();
                info.addProperty("type", Integer.parseInt(qr[0]));
                info.addProperty("gameName", qr[1]);
                info.addProperty("appId", qr[2]);
                info.addProperty("orderId", Long.parseLong(qr[3]));
                return json(success(info));
            });
            StandInServer.route(host, "/qrLogin/sdkBindLoginQR", r -> {
                User u = byToken(r);
                if (u == null) {
                    return json(fail(10004, "Invalid token"));
                }
                return json(bindLoginQr(u, String.valueOf(r.params().get("qrValue"))));
            });
            StandInServer.route(host, "/qrCharge/androidCheckChargeQR", r -> {
                if (byToken(r) == null) {
                    return json(fail(10004, "Invalid token"));
                }
                JsonObject order = new JsonObject();
                order.addProperty("orderId", Long.parseLong(String.valueOf(r.params().get("orderId"))));
                return json(success(order));
            });
        }
        StandInServer.route(PASSPORT_HOST, "/sso/api/getLoginData", r -> {
            String name = r.params().get("username");
            JsonObject data = new JsonObject();
            data.addProperty("publicKey", Base64.getEncoder().encodeToString(passportKeys.getPublic().getEncoded()));
            boolean captcha = PASSPORT_CAPTCHA.contains(String.valueOf(name));
            data.addProperty("captchaRequired", captcha);
            if (captcha) {
                String key = "captcha-" + RANDOM.nextInt(1000000);
                CAPTCHAS.put(key, "solved-" + RANDOM.nextInt(1000000));
                data.addProperty("captchaUrl", "https://" + PASSPORT_HOST + "/sso/captcha.html?key=" + key);
                data.addProperty("captchaKey", key);
                data.addProperty("captchaToken", CAPTCHAS.get(key));
            }
            return json(success(data));
        });
        StandInServer.route(PASSPORT_HOST, "/sso/api/login", LoginStandIn::passportLogin);
    }

    // ---- what the game's console and the users did before the test ----

    /** A game the server knows, with the secret its requests are signed and encrypted with. */
    public static void app(int appId, String secret) {
        APPS.put(String.valueOf(appId), secret);
        // the pay server of the same platform signs with it too
        PayStandIn.app(appId, secret);
    }

    /** An account that exists with this user name (a phone or email also works as its name) and password. */
    public static long user(String userName, String password) {
        User u = findOrCreate(userName, 0, userName);
        u.password = password;
        u.newLogin = false;
        // the profile side knows the account too (its phone or email it holds since findOrCreate)
        AccountRestStandIn.account(u.id, u.userName, u.nickname);
        return u.id;
    }

    /** The next login of this account is held for the real-name form (code 12102). */
    public static void needsRealName(long userId) {
        USERS.get(userId).needsRealName = true;
    }

    /** The next login of this account is held for the facial check (code 12104). */
    public static void needsFacial(long userId) {
        USERS.get(userId).needsFacial = true;
    }

    /** The next login of this account must accept these terms first (code 12103). */
    public static void termsPending(long userId, String terms) {
        USERS.get(userId).terms = terms;
    }

    /** The account is not activated for the game; this code activates it. */
    public static void inactive(long userId, String activationCode) {
        User u = USERS.get(userId);
        u.active = false;
        u.activationCode = activationCode;
    }

    /** The passport knows this account; withCaptcha makes its login ask for the slider captcha. */
    public static void passportUser(String name, String password, boolean withCaptcha) {
        PASSPORT_PASSWORDS.put(name, password);
        if (withCaptcha) {
            PASSPORT_CAPTCHA.add(name);
        } else {
            PASSPORT_CAPTCHA.remove(name);
        }
    }

    /** A PC of this game shows a login QR code. */
    public static String pcLoginQr(int appId, String gameName) {
        String value = QR_CHECK_URL + "?type=1&id=" + NEXT_QR.getAndIncrement();
        QR.put(value, new String[]{"1", gameName, String.valueOf(appId), "0"});
        return value;
    }

    /** A phone signed in to this account scans and confirms the login QR code another device shows. */
    public static void scanLogin(String qrValue, long userId) {
        bindLoginQr(USERS.get(userId), qrValue);
    }

    public static boolean isActive(long userId) {
        return USERS.get(userId).active;
    }

    /** The key pair whose private half a facial check is handed (priKey); the face server checks signs with the other. */
    public static KeyPair faceKeys() {
        return passportKeys;
    }

    public static String password(long userId) {
        return USERS.get(userId).password;
    }

    public static String realName(long userId) {
        JsonObject identify = AccountRestStandIn.identification(userId);
        return identify == null ? null : identify.get("realName").getAsString();
    }

    /** The account signed in through a login screen a test skips: the live token the login gave it. */
    public static String signedIn(long userId) {
        String token = "tk-" + userId + "-" + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, userId);
        return token;
    }

    /** Whether the token is one this user signed in with (what the token check and signed-in requests accept). */
    public static boolean liveToken(String userId, String token) {
        Long id = token == null ? null : TOKENS.get(token);
        return id != null && String.valueOf(id).equals(userId);
    }

    /** Forgets every game, user, token and code. */
    public static void reset() {
        APPS.clear();
        USERS.clear();
        NAMES.clear();
        TOKENS.clear();
        VERIFIED.clear();
        PASSPORT_PASSWORDS.clear();
        PASSPORT_CAPTCHA.clear();
        CAPTCHAS.clear();
        PASSPORT_KEYS.clear();
        QR.clear();
        AccountRestStandIn.reset();
    }

    // ---- the routes ----

    private static StandInServer.Response passwordLogin(StandInServer.Request r) {
        String secret = APPS.get(String.valueOf(r.params().get("appId")));
        if (secret == null || secret.length() < 16) {
            return json(fail(1, "Unknown game"));
        }
        String key = secret.substring(secret.length() - 16);
        String name;
        String password;
        try {
            name = decrypt(r.params().get("username"), key);
            password = decrypt(r.params().get("password"), key);
        } catch (Exception e) {
            return json(fail(1, "Bad credentials"));
        }
        User u = user(name);
        if (u == null) {
            return json(fail(1, "The account does not exist"));
        }
        if (u.password == null || !u.password.equals(password)) {
            return json(fail(1, "Wrong account or password"));
        }
        return json(signIn(u, r));
    }

    private static StandInServer.Response tokenLogin(StandInServer.Request r) {
        String token = String.valueOf(r.params().get("accessToken"));
        if (token.startsWith("CM")) {
            // the carrier's token stands for the SIM's number
            String[] appAndPhone;
            try {
                appAndPhone = new String(Base64.getUrlDecoder().decode(token.substring(2).trim()), StandardCharsets.UTF_8).split(":", 2);
            } catch (IllegalArgumentException e) {
                return json(fail(1, "Invalid token"));
            }
            if (appAndPhone.length != 2 || appAndPhone[1].isEmpty()) {
                return json(fail(1, "Invalid token"));
            }
            return json(signIn(findOrCreate(appAndPhone[1], 15, appAndPhone[1]), r));
        }
        Long id = TOKENS.get(token);
        if (id == null) {
            return json(fail(1, "Invalid token"));
        }
        return json(signIn(USERS.get(id), r));
    }

    private static StandInServer.Response third(StandInServer.Request r, String prefix, int source, String thirdKey) {
        if (thirdKey == null || thirdKey.isEmpty()) {
            return json(fail(1, "Authorization failed"));
        }
        return json(signIn(findOrCreate(prefix + thirdKey, source, null), r));
    }

    private static StandInServer.Response verify(String target, StandInServer.Request r) {
        String code = target == null ? null : AccountRestStandIn.lastCode(target);
        if (code == null || !code.equals(r.params().get("captcha"))) {
            return json(fail(1, "Wrong verification code"));
        }
        VERIFIED.add(target);
        return json(success(null));
    }

    /** A new password for the account of this phone or email, once its code was checked. */
    private static StandInServer.Response newPassword(String target, StandInServer.Request r) {
        User u = user(target);
        if (u == null || !VERIFIED.remove(target)) {
            return json(fail(1, "Check the code first"));
        }
        u.password = r.params().get("newPwd");
        return json(signIn(u, r));
    }

    private static StandInServer.Response identify(StandInServer.Request r) {
        User u = held(r);
        if (u == null || !u.needsRealName) {
            return json(fail(1, "No real-name check is pending"));
        }
        String name = String.valueOf(r.params().get("realName"));
        String id = String.valueOf(r.params().get("idNumber"));
        if (name.length() < 2 || !id.matches("\\d{17}[\\dXx]")) {
            return json(fail(1, "The name or ID number is not valid"));
        }
        u.needsRealName = false;
        AccountRestStandIn.identified(u.id, name, id, 1);
        return json(signIn(u, r));
    }

    private static StandInServer.Response passportLogin(StandInServer.Request r) {
        String name = String.valueOf(r.params().get("username"));
        String expected = PASSPORT_PASSWORDS.get(name);
        if (expected == null) {
            return json(fail(1, "The passport account does not exist"));
        }
        if (PASSPORT_CAPTCHA.contains(name)) {
            String token = CAPTCHAS.remove(String.valueOf(r.params().get("sliderUUID")));
            if (token == null || !token.equals(r.params().get("checkCode"))) {
                return json(fail(1, "Solve the captcha first"));
            }
        }
        String password;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, passportKeys.getPrivate());
            byte[] data = Base64.getMimeDecoder().decode(String.valueOf(r.params().get("password")));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 128) {
                out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
            }
            password = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return json(fail(1, "Bad credentials"));
        }
        if (!expected.equals(password)) {
            return json(fail(1, "Wrong passport account or password"));
        }
        String uid = String.valueOf(Math.abs(name.hashCode()));
        String key = "pk-" + RANDOM.nextInt(1000000);
        PASSPORT_KEYS.put(uid, key);
        AccountRestStandIn.passportSignedIn(uid, name, key);
        JsonObject data = new JsonObject();
        data.addProperty("uid", Long.parseLong(uid));
        data.addProperty("passportKey", key);
        return json(success(data));
    }

    private static JsonObject bindLoginQr(User u, String value) {
        String[] qr = QR.remove(value);
        if (qr == null || !"1".equals(qr[0])) {
            return fail(102, "The QR code has expired");
        }
        // the device showing the code hears of the login on its next poll
        JsonObject scanned = new JsonObject();
        scanned.addProperty("status", 0);
        scanned.addProperty("passportsId", u.source);
        scanned.addProperty("appId", Integer.parseInt(qr[2]));
        scanned.addProperty("authToken", newToken(u));
        scanned.addProperty("authTicket", "ticket-" + u.id);
        PayStandIn.scanQrCode(value, success(scanned).toString());
        return success(null);
    }

    // ---- the store ----

    /** The answer of a login: the account, or the check it is held for. */
    private static JsonObject signIn(User u, StandInServer.Request r) {
        AccountRestStandIn.account(u.id, u.userName, u.nickname);
        if (u.terms != null) {
            String terms = u.terms;
            u.terms = null;
            return fail(12103, terms);
        }
        if (u.needsRealName || u.needsFacial) {
            u.ticket = "held-" + u.id + "-" + RANDOM.nextInt(100000);
            JsonObject held = new JsonObject();
            held.addProperty("userId", u.id);
            held.addProperty("ticket", u.ticket);
            held.addProperty("facialTicket", u.needsFacial ? u.ticket : null);
            JsonObject answer = fail(u.needsRealName ? 12102 : 12104, u.needsRealName
                    ? "Real-name verification is required" : "A face check is required");
            answer.add("result", held);
            return answer;
        }
        JsonObject account = new JsonObject();
        account.addProperty("userId", u.id);
        account.addProperty("username", u.userName);
        account.addProperty("nickname", u.nickname);
        account.addProperty("cellphone", AccountRestStandIn.phone(u.id));
        account.addProperty("email", AccountRestStandIn.email(u.id));
        account.addProperty("token", newToken(u));
        account.addProperty("source", u.source);
        account.addProperty("isActive", u.active);
        account.addProperty("havePwd", u.password != null);
        account.addProperty("setPwd", u.password == null && u.source == 0);
        account.addProperty("newLogin", u.newLogin);
        account.addProperty("secureScore", AccountRestStandIn.secureScore(u.id));
        JsonObject identify = AccountRestStandIn.identification(u.id);
        if (identify != null) {
            account.add("userIdentify", identify);
        }
        u.newLogin = false;
        return success(account);
    }

    private static User findOrCreate(String name, int source, String phoneOrEmail) {
        User u = user(name);
        if (u != null) {
            return u;
        }
        u = new User();
        u.id = NEXT_ID.getAndIncrement();
        u.userName = name;
        u.nickname = "Player" + u.id;
        u.source = source;
        u.newLogin = true;
        USERS.put(u.id, u);
        if (phoneOrEmail != null) {
            AccountRestStandIn.register(u.id, phoneOrEmail);
        } else {
            NAMES.put(name, u.id);
        }
        return u;
    }

    private static User user(String name) {
        Long id = name == null ? null : NAMES.get(name);
        if (id == null) {
            id = AccountRestStandIn.owner(name);
        }
        return id == null ? null : USERS.get(id);
    }

    private static User byToken(StandInServer.Request r) {
        Long id = TOKENS.get(String.valueOf(r.params().get("token")));
        return id != null && String.valueOf(id).equals(r.params().get("userId")) ? USERS.get(id) : null;
    }

    private static User held(StandInServer.Request r) {
        return held(r.params());
    }

    /** The account a login left held for a check, by its user id and ticket. */
    private static User held(Map<String, String> params) {
        User u;
        try {
            u = USERS.get(Long.parseLong(String.valueOf(params.get("userId"))));
        } catch (NumberFormatException e) {
            return null;
        }
        return u != null && u.ticket != null && u.ticket.equals(params.get("ticket")) ? u : null;
    }

    /** The text fields of a multipart/form-data body, with the query. */
    private static Map<String, String> multipart(StandInServer.Request r) {
        Map<String, String> fields = new HashMap<>(r.params());
        Matcher m = Pattern.compile("Content-Disposition: form-data; name=\"([^\"]+)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--",
                Pattern.DOTALL).matcher(new String(r.body, StandardCharsets.ISO_8859_1));
        while (m.find()) {
            fields.put(m.group(1), new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String newToken(User u) {
        return signedIn(u.id);
    }

    private static String decrypt(String value, String key) throws Exception {
        byte[] cipherText = Base64.getDecoder().decode(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
    }

    private static StandInServer.Response png(String value) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(String.valueOf(value), BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new StandInServer.Response(200, "image/png", out.toByteArray());
        } catch (Exception e) {
            return new StandInServer.Response(500, "text/plain", new byte[0]);
        }
    }

    private static JsonObject success(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "");
        if (result instanceof JsonObject) {
            o.add("result", (JsonObject) result);
        }
        return o;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static StandInServer.Response json(JsonObject o) {
        return StandInServer.Response.json(o.toString());
    }
}
