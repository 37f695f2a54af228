package com.brimemex.cloudgame.client_core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A server node's load as the business server reports it: status 0 (idle) to 3 (full). */
public class NodeItem {
    @Expose
    @SerializedName("node")
    public String node;

    @Expose
    @SerializedName("nodeStatus")
    public int nodeStatus;
}
