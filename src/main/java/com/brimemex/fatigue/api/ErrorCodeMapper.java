package com.brimemex.fatigue.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Maps a Volley error to the SDK's network codes: -5 timeout, -3 no connection, -2 other network
 * error, -4 server error, -6 auth failure, -7 unreadable answer, -1 anything else.
 */
public class ErrorCodeMapper {
    public static int toErrorCode(VolleyError error) {
        if (error instanceof TimeoutError) {
            return -5;
        } else if (error instanceof NoConnectionError) {
            return -3;
        } else if (error instanceof NetworkError) {
            return -2;
        } else if (error instanceof ServerError) {
            return -4;
        } else if (error instanceof AuthFailureError) {
            return -6;
        } else if (error instanceof ParseError) {
            return -7;
        }
        return -1;
    }
}
