/*
 * Hands a CGHttpResponse to the caller through a single callback method.
 */
package com.alibaba.cloudgame.service.model;

public interface CGHttpCallBack {
    void callBack(CGHttpResponse response);
}
