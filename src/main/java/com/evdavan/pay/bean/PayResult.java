/*
 * Holds Alipay's parsed status, memo and result text; isSuccess and isCancelled compare
 * resultStatus with fixed codes, so any other status, including the default 0, counts as neither.
 */
package com.evdavan.pay.bean;

/**
 * Alipay result: 9000 paid, 6001 cancelled by the user, other codes failed.
 */
public class PayResult {
    private int resultStatus;
    private String memo;
    private String result;

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return resultStatus == 9000;
    }

    public boolean isCancelled() {
        return resultStatus == 6001;
    }

    public int getCode() {
        return resultStatus;
    }

    public String getMessage() {
        return memo;
    }
}
