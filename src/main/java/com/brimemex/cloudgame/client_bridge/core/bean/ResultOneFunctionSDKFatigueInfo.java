/*
 * Collects a player's fatigue status reply field by field. Each of the fifteen values is typed
 * Object and has its own setter, so a number, string or boolean passes through unchanged without
 * conversion. The object is mutable and starts empty, and any field never set stays null.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneFunctionSDKFatigueInfo request.
 */
public class ResultOneFunctionSDKFatigueInfo {
    /**
     * These are typed Object, so whoever calls the setter decides the runtime type; code that
     * reads these values must not assume a particular type, such as Integer.
     */
    private Object status;
    private Object appId;
    private Object userId;
    private Object fatigueStatus;
    private Object heartbeatInterval;
    private Object bannedType;
    private Object bannedReason;
    private Object breakNotice;
    private Object realUser;
    private Object civicType;
    private Object age;
    private Object gender;
    private Object accountType;
    private Object requestIp;
    private Object dayOnlineDuration;

    /**
     * Each setter is a plain assignment with no checks, so calling one twice keeps the last value.
     */
    public void setStatus(Object status) {
        this.status = status;
    }

    public void setAppId(Object appId) {
        this.appId = appId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public void setFatigueStatus(Object fatigueStatus) {
        this.fatigueStatus = fatigueStatus;
    }

    public void setHeartbeatInterval(Object heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public void setBannedType(Object bannedType) {
        this.bannedType = bannedType;
    }

    public void setBannedReason(Object bannedReason) {
        this.bannedReason = bannedReason;
    }

    public void setBreakNotice(Object breakNotice) {
        this.breakNotice = breakNotice;
    }

    public void setRealUser(Object realUser) {
        this.realUser = realUser;
    }

    public void setCivicType(Object civicType) {
        this.civicType = civicType;
    }

    public void setAge(Object age) {
        this.age = age;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public void setAccountType(Object accountType) {
        this.accountType = accountType;
    }

    public void setRequestIp(Object requestIp) {
        this.requestIp = requestIp;
    }

    public void setDayOnlineDuration(Object dayOnlineDuration) {
        this.dayOnlineDuration = dayOnlineDuration;
    }
}
