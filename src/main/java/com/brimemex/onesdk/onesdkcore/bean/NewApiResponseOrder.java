/*
 * Adds a nested Data with the created order's id and an extra string, both getter-only; data stays
 * null until setData is called.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * The created order.
 */
public class NewApiResponseOrder extends NewApiResponseCommon {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String orderId;
        private String extraOne;

        public String getOrderId() {
            return orderId;
        }

        public String getExtraOne() {
            return extraOne;
        }
    }
}
