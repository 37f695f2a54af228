/*
 * Stands in for the callback type of Tencent's anti-cheat SDK (see com.tencent.tersafe2.TP2Sdk): the SDK hands its
 * detection results and heartbeats to a receiver registered through TP2Sdk.
 */
package com.tencent.tp;

public final class TssInfoPublisher {
    private TssInfoPublisher() {
    }

    public interface TssInfoReceiver {
        void onReceive(int infoFrom, String infoBuff);
    }
}
