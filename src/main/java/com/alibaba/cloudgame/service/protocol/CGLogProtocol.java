/*
 * Declares a levelled logger whose calls take a sub-model and tag alongside the message. It has
 * queries for whether global and input logging are on, and the w and e levels also accept a
 * Throwable.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGLogProtocol {
    boolean isGloabalSwitchOpenLog();
    boolean isOpenInputLog();
    void v(String subModel, String tag, String msg);
    void d(String subModel, String tag, String msg);
    void i(String subModel, String tag, String msg);
    void w(String subModel, String tag, String msg);
    void w(String subModel, String tag, Throwable throwable);
    void e(String subModel, String tag, String msg);
    void e(String subModel, String tag, String msg,Throwable throwable);
}
