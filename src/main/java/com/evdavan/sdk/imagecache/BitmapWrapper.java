/*
 * Pairs a decoded bitmap with the time its disk entry was written, in milliseconds.
 */
package com.evdavan.sdk.imagecache;

import android.graphics.Bitmap;

public class BitmapWrapper {

    private Bitmap bitmap;
    /**
     * Stays 0 when the disk entry had no timestamp or the wrapper was built by hand.
     */
    private long lastUpdateTime;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public String toString() {
        return "BitmapWrapper{" +
                "bitmap=" + bitmap +
                ", lastUpdateTime=" + lastUpdateTime +
                '}';
    }
}
