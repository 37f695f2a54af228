/*
 * Stand-in for the billing / cashier server of the pay SDK (com.evdavan.pay, hosts user.paysvc.example and its backup
 * sapi.paysvc.example): not the real service. Orders are created with the price asked (a missing or non-positive
 * amount is refused) and stay unpaid: the order query answers "not paid", the coin balance is 0, a coin exchange
 * pays nothing by itself, an iOS in-app purchase code is never scanned. Only a test may mark an order paid, scan a
 * code or give coins (setPaid, scanQrCode, setCoins). Signed requests must carry the sign the pay SDK computes with
 * the key of their app id (the app's own game from the start, others that a test adds). Replies use the server's
 * envelope {"code":int,"message":str,"result":data}; QR images are PNGs drawn with ZXing from the text they carry.
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public final class PayStandIn {
    public static final String[] HOSTS = {"user.paysvc.example", "sapi.paysvc.example"};
    private static final String BASE = "https://user.paysvc.example";
    /** A QR code of the PC cashier expires this long after it was made. */
    private static final long QR_LIFETIME_MS = 3 * 60 * 1000;

    private static final AtomicLong NEXT_ORDER = new AtomicLong(100001);
    /** Order id to the amount asked, in fen. */
    private static final Map<Long, Integer> ORDERS = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> PAID = new ConcurrentHashMap<>();
    /** QR value to the time it was made, and to the reply a scan gave it. */
    private static final Map<String, Long> QR_MADE = new ConcurrentHashMap<>();
    private static final Map<String, String> QR_SCANNED = new ConcurrentHashMap<>();
    private static volatile int coins;
    /** App id to the key its requests are signed with: the game the app's channel signs for, and those tests add. */
    private static final Map<String, String> APPS =
            new ConcurrentHashMap<>(OneSdkStandIn.APP_KEYS);

    private PayStandIn() {
    }

    public static void start() {
        for (String host : HOSTS) {
            StandInServer.route(host, "/m/newCharge/v1", PayStandIn::createOrder);
            StandInServer.route(host, "/m/newCharge/wx/v2", signed(PayStandIn::cashierPage, "bid", "versionCode", "sdkVersion"));
            StandInServer.route(host, "/m/newCharge/order/query", signed(PayStandIn::queryOrder));
            StandInServer.route(host, "/m/cashier/queryPaymentOptionConfig", signed(r -> ok(
                    "[{\"payType\":9,\"priority\":1},{\"payType\":1022,\"priority\":2},"
                            + "{\"payType\":1,\"priority\":3},{\"payType\":8,\"priority\":4}]")));
            StandInServer.route(host, "/m/cashier/generateQRCodeOrder", signed(PayStandIn::qrCodeOrder));
            StandInServer.route(host, "/m/cashier/getQRCode", signed(r -> ok(json(base64Png(r.params().get("qrValue"))))));
            StandInServer.route(host, "/m/cashier/generatePlatformCoinsOrder", signed(r -> {
                long id = newOrder(r.params());
                return id < 0 ? badAmount() : ok("{\"orderId\":" + id + ",\"coins\":" + coins + "}");
            }));
            StandInServer.route(host, "/m/cashier/usePlatformCoinsExchangeGameGold", signed(PayStandIn::exchangeCoins));
            StandInServer.route(host, "/qrCharge/generateIapOrder", signed(r -> {
                long id = newOrder(r.params());
                if (id < 0) {
                    return badAmount();
                }
                String code = BASE + "/iap/pay?orderId=" + id;
                QR_MADE.put(code, System.currentTimeMillis());
                return ok("{\"qrCode\":" + json(code) + ",\"qrText\":\"App Store\"}");
            }));
            StandInServer.route(host, "/qr/getUrlQrcode", r -> png(r.params().get("qrValue")));
            StandInServer.route(host, "/qr/image", r -> png(r.params().get("qrValue")));
            StandInServer.route(host, "/qr/simulatorCheckQR", signed(PayStandIn::checkQr));
        }
    }

    /** For tests only: the server saw the order paid. */
    public static void setPaid(long orderId) {
        PAID.put(orderId, true);
    }

    /** For tests only: the user's balance of platform coins. */
    public static void setCoins(int balance) {
        coins = balance;
    }

    /** For tests only: an account scanned the code; reply is the JSON the check then answers. */
    public static void scanQrCode(String qrValue, String reply) {
        QR_SCANNED.put(qrValue, reply);
    }

    /** For tests only: a game this server knows, with the key its requests are signed with. */
    public static void app(int appId, String key) {
        APPS.put(String.valueOf(appId), key);
    }

    /** The id of the last order made. */
    public static long lastOrderId() {
        return NEXT_ORDER.get() - 1;
    }

    /** A new order of the amount asked, or -1 for a missing or non-positive amount, which the server refuses. */
    private static long newOrder(Map<String, String> params) {
        int amount;
        try {
            amount = Integer.parseInt(params.get("amount"));
        } catch (NumberFormatException e) {
            return -1;
        }
        if (amount <= 0) {
            return -1;
        }
        long id = NEXT_ORDER.getAndIncrement();
        ORDERS.put(id, amount);
        return id;
    }

    private static StandInServer.Response badAmount() {
        return reply(1, "invalid amount", null);
    }

    /**
     * Whether the request carries the sign the pay SDK computes: the MD5 of the signed values in the order of their
     * keys, followed by the key of the request's app id. The names given are sent outside the sign.
     */
    private static boolean isSigned(Map<String, String> params, String... unsigned) {
        String key = APPS.get(String.valueOf(params.get("appId")));
        String sign = params.get("sign");
        if (key == null || sign == null) {
            return false;
        }
        Map<String, String> values = new TreeMap<>(params);
        for (String name : unsigned) {
            values.remove(name);
        }
        return sign.equals(StandInServer.sign(values, key));
    }

    private static StandInServer.Route signed(StandInServer.Route route, String... unsigned) {
        return r -> isSigned(r.params(), unsigned) ? route.handle(r) : reply(1, "sign error", null);
    }

    private static StandInServer.Response createOrder(StandInServer.Request r) {
        Map<String, String> p = r.params();
        if (isEmpty(p.get("userId")) || isEmpty(p.get("token")) || isEmpty(p.get("sign"))) {
            return reply(10004, "token invalid", null);
        }
        if (!isSigned(p, "bid", "versionCode", "deviceType", "systemType", "sdkVersion")) {
            return reply(1, "sign error", null);
        }
        long id = newOrder(p);
        return id < 0 ? badAmount() : ok("{\"orderId\":" + id + "}");
    }

    private static StandInServer.Response cashierPage(StandInServer.Request r) {
        String id = r.params().get("orderId");
        Integer amount = id == null ? null : ORDERS.get(Long.parseLong(id));
        String html = "<html><body><section class=\"notice\"><p>Order " + id + "</p><p>Amount "
                + (amount == null ? "?" : amount / 100.0) + "</p><p>Choose Alipay or WeChat Pay</p></section></body></html>";
        return new StandInServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static StandInServer.Response queryOrder(StandInServer.Request r) {
        String id = r.params().get("orderId");
        if (id != null && PAID.containsKey(Long.parseLong(id))) {
            return reply(0, "paid", null);
        }
        return reply(1, "order not paid", null);
    }

    private static StandInServer.Response qrCodeOrder(StandInServer.Request r) {
        long id = newOrder(r.params());
        if (id < 0) {
            return badAmount();
        }
        String value = "pay://" + r.params().get("payType") + "/" + id;
        QR_MADE.put(value, System.currentTimeMillis());
        return ok("{\"orderId\":" + id + ",\"codeUrl\":"
                + json(BASE + "/qr/image?qrValue=" + URLEncoder.encode(value, StandardCharsets.UTF_8)) + "}");
    }

    private static StandInServer.Response exchangeCoins(StandInServer.Request r) {
        long id = Long.parseLong(r.params().get("orderId"));
        Integer amount = ORDERS.get(id);
        if (amount == null) {
            return reply(1, "order not found", null);
        }
        if (coins < amount) {
            return reply(1, "not enough coins", null);
        }
        // the exchange goes through only for an order a test marked paid
        if (!PAID.containsKey(id)) {
            return reply(1, "order not paid", null);
        }
        coins -= amount;
        return reply(0, "", null);
    }

    private static StandInServer.Response checkQr(StandInServer.Request r) {
        String value = r.params().get("qrValue");
        String scanned = value == null ? null : QR_SCANNED.get(value);
        if (scanned != null) {
            return StandInServer.Response.json(scanned);
        }
        Long made = value == null ? null : QR_MADE.putIfAbsent(value, System.currentTimeMillis());
        if (made != null && System.currentTimeMillis() - made > QR_LIFETIME_MS) {
            return reply(102, "qr code expired", null);
        }
        return reply(101, "waiting for scan", null);
    }

    private static StandInServer.Response png(String text) throws IOException {
        return new StandInServer.Response(200, "image/png", pngBytes(text));
    }

    private static String base64Png(String text) throws IOException {
        return Base64.getEncoder().encodeToString(pngBytes(text));
    }

    private static byte[] pngBytes(String text) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text == null ? "" : text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }

    private static StandInServer.Response ok(String result) {
        return StandInServer.Response.json("{\"code\":0,\"message\":\"\",\"result\":" + result + "}");
    }

    private static StandInServer.Response reply(int code, String message, String result) {
        return StandInServer.Response.json("{\"code\":" + code + ",\"message\":" + json(message)
                + (result == null ? "" : ",\"result\":" + result) + "}");
    }

    private static String json(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
