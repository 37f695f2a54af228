/*
 * Mutable role record with fixed string fields and a map of per-channel extra fields. Level, vip,
 * balance and create time are all strings, so no number format is enforced here. Extended fields
 * are keyed by channel id and field name joined with an underscore. A channel reads back only the
 * entries stored under its own id.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * The role the game reports (create, enter server, level up, exit), with channel-specific extended fields.
 */
public class OneSDKUserInfo {
    private String roleId;
    private String roleName;
    private String lv;
    /**
     * The game's server or zone id for the role.
     */
    private String zoneId;
    private String zoneName;
    private String partyName;
    private String balance;
    private String vip;
    /**
     * Kept as a plain string; no time format is parsed or checked here.
     */
    private String roleCreateTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    /**
     * Created with the object and never replaced, so setExtendedField always writes into the same
     * map.
     */
    private final java.util.Map<String, String> extendedFields = new java.util.HashMap<>();

    /**
     * A field only the given channel reads; the key is stored as channelId_key.
     */
    public void setExtendedField(String channelId, String key, String value) {
        // Example: channel "12", key "sex" is stored as "12_sex". A later put with the same pair
        // replaces the value. Because the parts are joined only by "_", channel "a_b" with key "c"
        // lands on the same entry as channel "a" with key "b_c".
        extendedFields.put(channelId + "_" + key, value);
    }

    public String getExtendedField(String channelId, String key) {
        // Builds the same joined key as the setter. It returns null when nothing was stored under
        // that pair.
        return extendedFields.get(channelId + "_" + key);
    }
}
