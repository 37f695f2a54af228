/*
 * Manages CGPaaSListener objects. Add and remove each return a boolean, and onListener takes an
 * event described by module, phase, event, user key and data, with an optional chain ID.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.List;

public interface CGPaaSListenerProtocol {

    boolean addListener(CGPaaSListener cgPaaSListener);
    boolean removeListener(CGPaaSListener cgPaaSListener);
    void clearData();
    void refreshCurrentAppKey(String key);
    void onListener(String module,String phase, String event, String userKey, Object data);
    void onListener(String module, String phase, String event, String userKey, Object data, String chaiID);
    List<CGPaaSListener> getListeners();
}
