/*
 * Stand-in for the log service producer SDK: told the result of each sent packet.
 */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String requestId, String errorMessage, int logBytes, int compressedBytes);
}
