/*
 * Builds and checks small JSON result strings holding a code and a message, and also generates
 * random IDs and formats text with the US locale.
 */
package app.util;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultUtils {

    private static Locale locale = Locale.US;

    public static String generateId() {
        // A random UUID without its dashes, 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String buildResult(int code) {
        return buildResult(code, "");
    }

    public static String buildResult(int code, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            // A null message is stored as an empty string, so the message field is always present.
            result.put("message", message == null ? "" : message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public static String buildErrorResult(String message) {
        return buildResult(-1, message);
    }

    public static String format(String format, Object... args) {
        // Locale.US keeps '.' as the decimal point, e.g. %.2f of 1.5 gives 1.50 on any device.
        return String.format(locale, format, args);
    }

    public static boolean isSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Success means a code of exactly 1. A missing code reads as 0 and unparseable text
            // also gives false, so buildErrorResult's -1 fails.
            return jsonObject.optInt("code") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
