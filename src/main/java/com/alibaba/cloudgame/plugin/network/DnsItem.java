/*
 * Holds a host name with its list of IP strings; getIps returns null until setIps is called.
 */
package com.alibaba.cloudgame.plugin.network;

import java.io.Serializable;
import java.util.List;

public class DnsItem implements Serializable {
    public String host;
    private List<String> ips;

    public List<String> getIps() {
        return ips;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }
}
