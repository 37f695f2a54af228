package com.brimemex.onesdk.onesdkcore.util.base;

/**
 * A caller passed a missing or invalid parameter.
 */
public class ParamException extends RuntimeException {
    public ParamException(String message) {
        super(message);
    }
}
