/*
 * Typed view over a bridge call's shared JSON; a missing actId reads as empty and a missing status
 * as 0.
 */
package com.wellevia.activity.models;

/**
 * Page request "changeDatabaseActIdStatus": activity id and status.
 */
public class ActIdStatusInfo extends BaseInfo {
    public ActIdStatusInfo(BaseInfo info) {
        super(info);
    }

    public String getActId() {
        return json.optString("actId", "");
    }
    public int getStatus() {
        return json.optInt("status", 0);
    }
}
