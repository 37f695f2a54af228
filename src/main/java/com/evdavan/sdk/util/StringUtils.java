/*
 * String helpers for URIs, regex extraction, format checks, and masking phone numbers and emails
 * for display. Regex extraction caches compiled patterns in a concurrent map shared by all
 * callers, while the validators compile their patterns on each call. Both masking methods return
 * input that already contains an asterisk unchanged, and maskEmailOrPhone chooses between them
 * using the email pattern.
 */
package com.evdavan.sdk.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final ConcurrentHashMap<String, Pattern> patternCache = new ConcurrentHashMap();

    public static String uriToPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.toString();
        path = path.replaceAll("file://", "");
        return path;
    }

    public static String extractMatch(String patternStr, String content) {
        return extractMatch(patternStr, content, false);
    }

    public static String extractMatch(String patternStr, String content, boolean caseInsensitive) {
        if (isEmptyOrNull(content)) {
            return "";
        }

        Pattern pattern = null;
        // 忽略大小写的正则以 "true" 后缀单独缓存
        String cacheKey = caseInsensitive ? patternStr + "true" : patternStr;
        if (patternCache.containsKey(cacheKey)) {
            pattern = patternCache.get(cacheKey);
        } else {
            if (caseInsensitive) {
                pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
            } else {
                pattern = Pattern.compile(patternStr);
            }
            patternCache.put(cacheKey, pattern);
        }

        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            // Returns the first capturing group when the pattern has one, else the whole match;
            // pattern "id=(\\d+)" on "a id=42" gives "42", and no match gives an empty string.
            if (matcher.groupCount() > 0) {
                return matcher.group(1);
            } else {
                return matcher.group();
            }
        }
        return "";
    }

    public static boolean isEmptyOrNull(String text) {
        // The literal text "null" also counts as empty.
        if (text == null || text.length() == 0 || text.equals("null")) {
            return true;
        }
        return false;
    }

    public static boolean isEmail(String str) {
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z._-]+@(([0-9a-zA-Z]+)[.])+[a-z]{2,4}$");
        return pattern.matcher(str).matches();
    }

    public static boolean isValidAccount(String inputType, String account) {
        // Input type "1" requires an 11-digit number starting with 1; any other type requires a
        // string of 6 to 16 digits.
        if ("1".equals(inputType)) {
            return isPhoneNumber(account);
        }
        return isValidPassword(account);
    }

    public static boolean isMobileNumber(String mobileNumber) {
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return pattern.matcher(mobileNumber).matches();
    }

    public static boolean isDigits(String contents) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(contents).matches();
    }

    public static String maskPhone(String phone) {
        if (isEmptyOrNull(phone)) {
            return "";
        }

        // 已脱敏或过短时原样返回
        if (phone.contains("*")
                || phone.length() < 5) {
            return phone;
        }
        // An 11-digit number starting with 1 keeps its first 3 and last 4 digits, so 13812345678
        // becomes 138****5678; other strings of 5 or more characters keep 2 at each end.
        if (isPhoneNumber(phone)) {
            return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
        } else {
            return phone.substring(0, 2) + "****" + phone.substring(phone.length() - 2, phone.length());
        }
    }

    public static String maskEmail(String email) {
        if (isEmptyOrNull(email)) {
            return "";
        }

        // 已脱敏时原样返回
        if (email.contains("*")) {
            return email;
        }
        String temp = email.trim();
        if (temp.contains("@")) {
            int firstIndex = temp.indexOf("@");
            int lastIndex = temp.indexOf(".", firstIndex);
            if (lastIndex < 0) {
                lastIndex = temp.length();
            }
            if (firstIndex < 4) {
                temp = temp.substring(0, firstIndex) + "@" + "**" + temp.substring(lastIndex, temp.length());
            } else {
                temp = temp.substring(0, 3) + "**" + "@" + "**" + temp.substring(lastIndex, temp.length());
            }
        }
        return temp;
    }

    public static String maskEmailOrPhone(String emailOrPhone) {
        // Anything that does not match the email pattern, null included, goes to maskPhone, which
        // returns an empty string for null.
        if (emailOrPhone != null && isEmail(emailOrPhone)) {
            return maskEmail(emailOrPhone);
        } else {
            return maskPhone(emailOrPhone);
        }
    }

    private static boolean isPhoneNumber(String phone) {
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return pattern.matcher(phone).matches();
    }

    private static boolean isValidPassword(String password) {
        return isValidLength(password) && isDigits(password);
    }

    private static boolean isValidLength(String content) {
        return !TextUtils.isEmpty(content) && content.length() >= 6 && content.length() <= 16;
    }

    // 第17位为奇数为男，偶数为女
    public static String isMaleIdCard(String idCard) {
        char[] number = idCard.toCharArray();
        // Integer.valueOf on a char takes its character code; digit codes 48 to 57 have the same
        // parity as the digits, so the odd test still holds, and input shorter than 17 characters
        // throws.
        int num = Integer.valueOf(number[16]);
        if (num % 2 == 0) {
            return "false";
        } else {
            return "true";
        }
    }
}
