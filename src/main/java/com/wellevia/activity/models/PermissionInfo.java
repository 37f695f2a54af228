/*
 * Reads the numeric permission type; -1 when absent, marking that no type was sent.
 */
package com.wellevia.activity.models;

/**
 * Page request "requestPermission": permission type (10, 11, 101, 102).
 */
public class PermissionInfo extends BaseInfo {
    public PermissionInfo(BaseInfo info) {
        super(info);
    }

    public int getType() {
        return json.optInt("type", -1);
    }
}
