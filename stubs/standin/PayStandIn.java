/*
 * Stand-in for the billing / cashier server of the pay SDK (com.evdavan.pay, hosts user.paysvc.example and its backup
 * sapi.paysvc.example): not the real service. Orders are created with the price asked and stay unpaid: the order
 * query answers "not paid", the coin balance is 0, an iOS in-app purchase code is never scanned. Only a test may mark
 * an order paid, scan a code or give coins (setPaid, scanQrCode, setCoins). Replies use the server's envelope
 * {"code":int,"message":str,"result":data}; QR images are PNGs drawn with ZXing from the text they carry.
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

    private PayStandIn() {
    }

    public static void start() {
        for (String host : HOSTS) {
            StandInServer.route(host, "/m/newCharge/v1", PayStandIn::createOrder);
            StandInServer.route(host, "/m/newCharge/wx/v2", PayStandIn::cashierPage);
            StandInServer.route(host, "/m/newCharge/order/query", PayStandIn::queryOrder);
            StandInServer.route(host, "/m/cashier/queryPaymentOptionConfig", r -> ok(
                    "[{\"payType\":9,\"priority\":1},{\"payType\":1022,\"priority\":2},"
                            + "{\"payType\":1,\"priority\":3},{\"payType\":8,\"priority\":4}]"));
            StandInServer.route(host, "/m/cashier/generateQRCodeOrder", PayStandIn::qrCodeOrder);
            StandInServer.route(host, "/m/cashier/getQRCode", r -> ok(json(base64Png(r.params().get("qrValue")))));
            StandInServer.route(host, "/m/cashier/generatePlatformCoinsOrder", r -> {
                long id = newOrder(r.params());
                return ok("{\"orderId\":" + id + ",\"coins\":" + coins + "}");
            });
            StandInServer.route(host, "/m/cashier/usePlatformCoinsExchangeGameGold", PayStandIn::exchangeCoins);
            StandInServer.route(host, "/qrCharge/generateIapOrder", r -> {
                long id = newOrder(r.params());
                String code = BASE + "/iap/pay?orderId=" + id;
                QR_MADE.put(code, System.currentTimeMillis());
                return ok("{\"qrCode\":" + json(code) + ",\"qrText\":\"App Store\"}");
            });
            StandInServer.route(host, "/qr/getUrlQrcode", r -> png(r.params().get("qrValue")));
            StandInServer.route(host, "/qr/image", r -> png(r.params().get("qrValue")));
            StandInServer.route(host, "/qr/simulatorCheckQR", PayStandIn::checkQr);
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

    /** The id of the last order made. */
    public static long lastOrderId() {
        return NEXT_ORDER.get() - 1;
    }

    private static long newOrder(Map<String, String> params) {
        long id = NEXT_ORDER.getAndIncrement();
        String amount = params.get("amount");
        ORDERS.put(id, amount == null || amount.isEmpty() ? 0 : Integer.parseInt(amount));
        return id;
    }

    private static StandInServer.Response createOrder(StandInServer.Request r) {
        Map<String, String> p = r.params();
        if (isEmpty(p.get("userId")) || isEmpty(p.get("token")) || isEmpty(p.get("sign"))) {
            return reply(10004, "token invalid", null);
        }
        return ok("{\"orderId\":" + newOrder(p) + "}");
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
        coins -= amount;
        PAID.put(id, true);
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
