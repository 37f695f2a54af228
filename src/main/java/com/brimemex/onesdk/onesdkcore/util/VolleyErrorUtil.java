package com.brimemex.onesdk.onesdkcore.util;

import com.android.volley.VolleyError;

public class VolleyErrorUtil {
    /**
     * The HTTP status of the failed request, or -1 when none arrived.
     */
    public static int getErrorCode(VolleyError error) {
        if (error == null || error.networkResponse == null) {
            return -1;
        }
        return error.networkResponse.statusCode;
    }
}
