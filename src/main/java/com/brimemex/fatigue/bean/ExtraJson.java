/*
 * Carries one exposed subchannel id, which is written out when the object is serialized.
 */
package com.brimemex.fatigue.bean;

import com.google.gson.annotations.Expose;

public class ExtraJson {
    @Expose
    private String subchannelId;

    public void setSubchannelId(String subchannelId) {
        this.subchannelId = subchannelId;
    }
}
