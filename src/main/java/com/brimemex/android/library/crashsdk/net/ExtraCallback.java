package com.brimemex.android.library.crashsdk.net;

/**
 * Result of the extra file upload, a ResultUtils JSON string (code 1 is success).
 */
interface ExtraCallback {
    void onResult(String result);
}
