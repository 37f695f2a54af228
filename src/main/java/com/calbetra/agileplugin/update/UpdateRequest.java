/*
 * Holds an update-check endpoint and its query parameters, built by UpdateApi.
 */
package com.calbetra.agileplugin.update;

import java.util.Map;

public class UpdateRequest {
    public String url;
    public Map<String, String> params;
}
