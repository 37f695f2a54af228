/*
 * Holds a list of DnsItem entries and a validity-time string, which starts empty rather than null.
 */
package com.alibaba.cloudgame.plugin.network;

import java.io.Serializable;
import java.util.List;

public class DnsResponse implements Serializable {

    private List<DnsItem> dns;
    public String mValidTime = "";


    public List<DnsItem> getDns() {
        return dns;
    }

    public void setDns(List<DnsItem> dns) {
        this.dns = dns;
    }



}
