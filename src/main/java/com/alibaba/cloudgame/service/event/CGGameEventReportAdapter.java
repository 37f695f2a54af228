/*
 * Implements the event-report protocol by passing events to CGGameEventUtil, with chain type "10"
 * for gaming and "0" for init. Broadcast events are filtered by api code. Code 280 is dropped, 220
 * and 250 are reported after a background ping check, and any other event is reported directly.
 */
package com.alibaba.cloudgame.service.event;

import android.text.TextUtils;

import com.alibaba.cloudgame.service.protocol.CGGameEventReportProtocol;

import java.util.Map;

public class CGGameEventReportAdapter implements CGGameEventReportProtocol {

    @Override
    public void reportMonitorChainGamingEvent(String phase, String entity, String api, Object params, String apiCode, String msg, Map<String, Object> args, String menu) {
        reportMonitorEvent("10", phase, entity, api, params, apiCode, msg, args, menu);
    }

    @Override
    public void reportMonitorChainInitEvent(String phase, String entity, String api, Object params, String apiCode, String msg, Map<String, Object> args, String menu) {
        reportMonitorEvent("0", phase, entity, api, params, apiCode, msg, args, menu);
    }

    @Override
    public void reportMonitorEvent(String type, String phase, String entity, String api, Object params, String apiCode, String msg, Map<String, Object> args, String menu) {
        // CGGameEventUtil.sendACGGameEventBroadcast reports with entity "broadCast" and phase
        // "event", so those reports reach this branch. A null entity or phase never matches.
        boolean isBroadCast = TextUtils.equals("broadCast", entity)
                && TextUtils.equals("event", phase);
        if (isBroadCast) {
            if (TextUtils.equals("280", api)) {
                return;
            }
            if (TextUtils.equals("220", api)
                    || TextUtils.equals("250", api)) {
                // This call returns at once. The report is sent later on a background thread,
                // after a ping of up to about a second updates the network-access flag.
                CGGameEventUtil.reportMonitorEventWithPingState(type, phase, entity, api, params, apiCode, msg, args, menu);
            } else {
                CGGameEventUtil.reportMonitorEvent(type, phase, entity, api, params, apiCode, msg, args, menu);
            }
        } else {
            CGGameEventUtil.reportMonitorEvent(type, phase, entity, api, params, apiCode, msg, args, menu);
        }

    }

}
