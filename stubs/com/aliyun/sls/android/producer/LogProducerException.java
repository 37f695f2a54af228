/*
 * Stand-in for the log service producer SDK: thrown when a producer cannot be created.
 */
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
