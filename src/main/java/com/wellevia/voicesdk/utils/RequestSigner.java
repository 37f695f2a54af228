/*
 * Builds request parameters stamped with the current time and adds a signature over all of them
 * plus a secret supplied by the caller.
 */
package com.wellevia.voicesdk.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestSigner {


    public static Map<String, String> buildSignedParams(String appID, String userSecret, String channelId) {
        Map<String, String> result = new HashMap<>();
        result.put("appId", appID);
        result.put("channel", channelId);
        result.put("t", String.valueOf(System.currentTimeMillis()));

        result.put("roleId", "12345");
        result.put("serverId", "145");
        result.put("userId", "9_2770552");
        result.put("roomId", "");
        // Computed only after every other entry is in place, because the signature covers the
        // whole map as it stands at this point.
        result.put("sign", sign(userSecret, result));
        return result;
    }


    // Concatenates the values in key order, appends the secret and digests the result
    private static String sign(String boxSecret, Map<String, String> params) {
        // Keys are sorted with String.compareTo so the digest input does not depend on HashMap
        // order. Only the values are joined: for example, {appId=a, t=5} with secret s gives
        // "a5s". Null values and the empty roomId add nothing.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(params.get(key) == null ? "" : params.get(key));
        }
        sb.append(boxSecret);
        return Digester.digest(sb.toString());
    }

}
