/*
 * Sends any object as a monitoring record: it is converted to a fastjson JSONObject, tagged with
 * monitorType "CGPlugin" and passed to the registered monitor service; with no service registered
 * nothing is sent.
 */
package com.alibaba.cloudgame;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGPluginMonitorProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class MonitorReporter {

    public static void reportMonitor(Object obj) {
        try {
            CGPluginMonitorProtocol monitorProtocol = CloudGameService.getService(CGPluginMonitorProtocol.class);
            if (monitorProtocol == null) {
                return;
            }
            // The cast expects the object to serialize to a JSON object; a ClassCastException or
            // any other failure is caught and only its trace printed.
            JSONObject data = (JSONObject) JSON.toJSON(obj);
            data.put("monitorType", "CGPlugin");
            monitorProtocol.report(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
