/*
 * Tells the app that the user closed the check screen with the back key.
 */
package com.wellevia.fas;

public interface OnUserCloseDetectCallback {
    void onUserClose();
}
