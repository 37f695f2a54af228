/*
 * A mutable holder with one getter and one setter per field and no logic of its own. It arrives as
 * the result of a ResponseCommon answer and is handed to the pass, reject and pre-login callbacks.
 * Each m-prefixed field has its own setter and is never derived from its plain counterpart inside
 * this class.
 */
package com.brimemex.fatigue.open;

/**
 * Anti-addiction state of one user as the server answers it (status 1 = forbidden). The m* copies
 * are filled from the server fields by the tasks.
 */
public class FatigueManageBaseInfo {
    /**
     * Stored as a long, so the int app ids used elsewhere widen into it without loss.
     */
    private long appId;
    private String userId;
    private int status;
    /**
     * Set apart from status. Until a setter fills it, it holds 0, which is not the forbidden value
     * 1.
     */
    private int mStatus;
    private int heartbeatInterval;
    /**
     * Kept apart from heartbeatInterval. Nothing here relates the two, so a reader must pick which
     * one it honours.
     */
    private int newHeartbeatInterval;
    private int bannedType;
    /**
     * Like the other m-prefixed copies, this reads 0 or null until set, even when the matching
     * plain field has a value.
     */
    private int mBannedType;
    private String bannedReason;
    private String mBannedReason;
    private String breakNotice;
    private String mBreakNotice;
    /**
     * These numeric facts read 0 whenever nothing set them, so a 0 cannot be told apart from an
     * absent value.
     */
    private int realUser;
    private int civicType;
    private int age;
    private int gender;
    private int accountType;
    private int dayOnlineDuration;
    /**
     * Separate from ResponseCommon.requestIp; this copy stays null unless it is set explicitly.
     */
    private String requestIp;
    private int realNameAuthCategory;
    private String wmAuthTips;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMStatus() {
        return mStatus;
    }

    public void setMStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getNewHeartbeatInterval() {
        return newHeartbeatInterval;
    }

    public void setNewHeartbeatInterval(int newHeartbeatInterval) {
        this.newHeartbeatInterval = newHeartbeatInterval;
    }

    public int getBannedType() {
        return bannedType;
    }

    public void setBannedType(int bannedType) {
        this.bannedType = bannedType;
    }

    public int getMBannedType() {
        return mBannedType;
    }

    public void setMBannedType(int mBannedType) {
        this.mBannedType = mBannedType;
    }

    public String getBannedReason() {
        return bannedReason;
    }

    public void setBannedReason(String bannedReason) {
        this.bannedReason = bannedReason;
    }

    public String getMBannedReason() {
        return mBannedReason;
    }

    public void setMBannedReason(String mBannedReason) {
        this.mBannedReason = mBannedReason;
    }

    public String getBreakNotice() {
        return breakNotice;
    }

    public void setBreakNotice(String breakNotice) {
        this.breakNotice = breakNotice;
    }

    public String getMBreakNotice() {
        return mBreakNotice;
    }

    public void setMBreakNotice(String mBreakNotice) {
        this.mBreakNotice = mBreakNotice;
    }

    public int getRealUser() {
        return realUser;
    }

    public void setRealUser(int realUser) {
        this.realUser = realUser;
    }

    public int getCivicType() {
        return civicType;
    }

    public void setCivicType(int civicType) {
        this.civicType = civicType;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getDayOnlineDuration() {
        return dayOnlineDuration;
    }

    public void setDayOnlineDuration(int dayOnlineDuration) {
        this.dayOnlineDuration = dayOnlineDuration;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public int getRealNameAuthCategory() {
        return realNameAuthCategory;
    }

    public void setRealNameAuthCategory(int realNameAuthCategory) {
        this.realNameAuthCategory = realNameAuthCategory;
    }

    public String getWmAuthTips() {
        return wmAuthTips;
    }

    public void setWmAuthTips(String wmAuthTips) {
        this.wmAuthTips = wmAuthTips;
    }
}
