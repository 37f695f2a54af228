/*
 * Receives the outcome of an update check as a success or failure UpdateResult.
 */
package com.calbetra.agileplugin.update;

import com.calbetra.agileplugin.entity.UpdateResult;

public interface UpdateCallback {
    void onSuccess(UpdateResult result);
    void onFailure(UpdateResult result);
}
