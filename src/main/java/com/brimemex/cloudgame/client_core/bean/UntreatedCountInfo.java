package com.brimemex.cloudgame.client_core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Number of gift mails not yet received. */
public class UntreatedCountInfo {
    @Expose
    @SerializedName("count")
    public int count;
}
