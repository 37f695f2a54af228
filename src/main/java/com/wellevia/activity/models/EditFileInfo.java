package com.wellevia.activity.models;

/**
 * Page request "editNativeFile": file path to edit.
 */
public class EditFileInfo extends BaseInfo {
    public EditFileInfo(BaseInfo info) {
        super(info);
    }

    public String getPath() {
        return json.optString("path", "");
    }}
