/*
 * Carries a notify type, button names and one enable flag for them.
 */
package com.alibaba.cloudgame.service.model;

public class CGNotifyActionResultParams {

    public String notifyType; //通知类型

    public String [] names; //按钮名称

    public boolean enable; //对应的按钮是否支持
}
