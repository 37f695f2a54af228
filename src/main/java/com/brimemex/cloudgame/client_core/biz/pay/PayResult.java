/*
 * Filled through its setters, then queried with isSuccess or isCancel, which compare resultStatus
 * with 9000 and 6001. Any other code, including the default 0 of a fresh object, makes both return
 * false.
 */
package com.brimemex.cloudgame.client_core.biz.pay;

/**
 * Alipay's answer to a payment: its status code (9000 paid, 6001 cancelled by the user), memo and result text.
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

    public int getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public boolean isSuccess() {
        return resultStatus == 9000;
    }

    public boolean isCancel() {
        return resultStatus == 6001;
    }

    /**
     * The only accessor of result, which has no getter.
     */
    @Override
    public String toString() {
        return "PayResult{resultStatus=" + resultStatus + ", memo=" + memo + ", result=" + result + "}";
    }
}
