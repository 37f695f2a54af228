/*
 * Enum of service cluster types, each with an index and a description.
 */
package com.alibaba.cloudgame.service.model;

public enum CGServiceClusterType {
    CLUSTER_YUANJING(2,"clusterYuanJing"),
    ;

    private String mDesc;
    private int mIndex;

    CGServiceClusterType(int index, String desc){
        this.mDesc = desc;
        this.mIndex = index;
    }

    /**
     * Returns the same fixed key for every constant.
     */
    public static String getServiceCulsterKey() {
        return "serverClusterType";
    }

    public String getDesc() {
        return mDesc;
    }
}
