package com.wellevia.activity.c;

import java.util.Map;

/**
 * How a page asks to be shown, through its url's query: wpShowType=activity (own screen) or view (inside the game's
 * screen), wpPageType=chat, wpCloseable=0, wpBgTransparent=1, wpHalfScreen=1.
 */
public class UrlParamChecker {

    public static boolean isWebViewActivityUrl(Map<String, String> params) {
        return is(params, "wpShowType", "activity");
    }

    public static boolean isActivityViewUrl(Map<String, String> params) {
        return is(params, "wpShowType", "view");
    }

    public static boolean isChatPage(Map<String, String> params) {
        return is(params, "wpPageType", "chat");
    }

    public static boolean isCloseable(Map<String, String> params) {
        return !is(params, "wpCloseable", "0");
    }

    public static boolean isBgTransparent(Map<String, String> params) {
        return is(params, "wpBgTransparent", "1");
    }

    public static boolean isHalfScreen(Map<String, String> params) {
        return is(params, "wpHalfScreen", "1");
    }

    private static boolean is(Map<String, String> params, String key, String value) {
        return params != null && value.equals(params.get(key));
    }
}
