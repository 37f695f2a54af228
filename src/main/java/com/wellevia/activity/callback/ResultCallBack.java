package com.wellevia.activity.callback;

import java.util.HashMap;

/**
 * The answer a caller gives to a page's action: a json string or a map.
 */
public interface ResultCallBack {
    void onResult(String result);

    void onResultMap(HashMap<String, Object> result);
}
