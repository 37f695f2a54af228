/*
 * Stand-in for the log service producer SDK: results of adding and sending logs. Ordinal 6 means
 * the credentials were refused and 11 that the producer is not configured, both of which make the
 * caller fetch its config again.
 */
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_INVALID,
    LOG_PRODUCER_WRITE_ERROR,
    LOG_PRODUCER_DROP_ERROR,
    LOG_PRODUCER_NETWORK_ERROR,
    LOG_PRODUCER_QUOTA_ERROR,
    LOG_PRODUCER_UNAUTHORIZED,
    LOG_PRODUCER_SERVER_ERROR,
    LOG_PRODUCER_DISCARD_ERROR,
    LOG_PRODUCER_TIME_ERROR,
    LOG_PRODUCER_EXIT_BUFFERED,
    LOG_PRODUCER_PARAMETERS_INVALID;

    public static LogProducerResult fromInt(int value) {
        LogProducerResult[] values = values();
        return value >= 0 && value < values.length ? values[value] : LOG_PRODUCER_INVALID;
    }
}
