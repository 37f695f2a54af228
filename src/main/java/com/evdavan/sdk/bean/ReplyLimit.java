/*
 * Plain mutable pair holding the minimum and maximum post size. It has no Gson annotations, so
 * values come only from the setters, and both start at 0.
 */
package com.evdavan.sdk.bean;

public class ReplyLimit {

    private int minPostSize;

    private int maxPostSize;

    public int getMinPostSize() {
        return minPostSize;
    }

    public void setMinPostSize(int minPostSize) {
        this.minPostSize = minPostSize;
    }

    public int getMaxPostSize() {
        return maxPostSize;
    }

    public void setMaxPostSize(int maxPostSize) {
        this.maxPostSize = maxPostSize;
    }

    @Override
    public String toString() {
        return "ReplyLimit{" +
                "minpostsize=" + minPostSize +
                ", maxpostsize=" + maxPostSize +
                '}';
    }
}
