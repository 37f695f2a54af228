/*
 * Checks the real-name form input and shows a tip for the first problem found. Both checks return
 * true when the input is rejected and false when it may be sent. A name must be non-empty, at most
 * 10 characters and free of ASCII letters and digits. An ID number must be 15 or 18 characters
 * long and made only of digits, x or X.
 */
package com.brimemex.fatigue.certify.verify;

import android.content.Context;
import android.text.TextUtils;

public class CertifyInputValidator {
    public static boolean validateName(Context context, String realName) {
        if (TextUtils.isEmpty(realName)) {
            ToastHelper.showTip(context, "请输入姓名");
            return true;
        } else if (realName.length() > 10) {
            ToastHelper.showTip(context, "姓名输入格式错误，请重新填写");
            return true;
        } else if (containsLetterOrDigit(realName)) {
            ToastHelper.showTip(context, "姓名输入格式错误，请重新填写");
            return true;
        }
        return false;
    }

    public static boolean containsLetterOrDigit(String str) {
        // matches() must cover the whole string, so the .* on both sides lets a single ASCII
        // letter or digit anywhere reject the name; for example "张三a" is rejected.
        String regex = ".*[a-zA-Z0-9]+.*";
        return str.matches(regex);
    }

    public static boolean validateIdCard(Context context, String cardNum) {
        if (TextUtils.isEmpty(cardNum)) {
            ToastHelper.showTip(context, "请输入身份证");
            return true;
        } else if ((cardNum.length() != 15 && cardNum.length() != 18)
                || !isIdCardChars(cardNum)) {
            ToastHelper.showTip(context, "身份证格式错误，请重新填写");
            return true;
        }
        return false;
    }

    public static boolean isIdCardChars(String idcard) {
        // Only the character set is tested here, not where an x may stand; the length rule is
        // applied by validateIdCard.
        String regex = "^[0-9xX]+$";
        return idcard.matches(regex);
    }
}
