/*
 * Holds one shared string constant, the tag used for dialogs.
 */
package com.wellevia.activity.utils;

public class ActivityConstants {
    public static final String DIALOG_TAG = "wp_act_dialog";
}
