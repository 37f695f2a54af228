package com.alibaba.cloudgame.service.model;

import java.io.Serializable;

public class CGRegionObj implements Serializable {
    public String regionId;
    public String name;
    // round trip time in ms
    public int rtt;
}
