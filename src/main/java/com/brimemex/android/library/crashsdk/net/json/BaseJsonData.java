package com.brimemex.android.library.crashsdk.net.json;

/**
 * Marks a JSON part whose fields are signed together with the fields of the object holding it
 * (see JSONAPI.getSignMap).
 */
public interface BaseJsonData {
}
