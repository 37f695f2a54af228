/*
 * A single-method callback that hands back one value. DfgaPlatform uses it to pass the device id.
 */
package com.wellevia.dfga.sdk;

public interface IDfgaCommonCallback<T> {
    void onCallback(T value);
}
