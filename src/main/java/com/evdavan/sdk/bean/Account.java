/*
 * Models one user account that Gson fills from server JSON and ORMLite stores as a row of the
 * "account" table, with the string constants naming its columns. The nested JSON objects (the game
 * list, bind info and identification) are not columns themselves. Each has a String twin column
 * that ORMLite reads and writes through a getter/setter pair: the getter turns the object into
 * JSON on the way to the database, and the setter parses it back on load. Status flags are kept as
 * shorts or ints and read through boolean helpers. equals and hashCode cover the same set of
 * fields, so a loaded or cloned account can be compared with another.
 */
package com.evdavan.sdk.bean;

import android.text.TextUtils;

import com.evdavan.sdk.Proguard;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

@DatabaseTable(tableName = "account")
public class Account implements Proguard, Serializable, Cloneable {

    public static final String IS_GM_ACCONUT = "isOK1";
    public static final String IS_OVER_SEA = "isOK2";
    public static final String IS_ADULT = "isOK3";
    public static final String CIVIC_TYPE = "isOK4";
    public static final String AGE = "isOK5";
    public static final String SEX = "extra1";
    public static final String USER_IDENTIFICATION = "extra2";
    public static final String SECURE_SCORE = "extra3";
    public static final String LAST_LOGIN_TIME = "extra4";
    public static final String TRADE_TIME = "extra5";
    /**
     * Values written to isCurrentLoginAccount and isLastLoginAccount; both fields start at -1,
     * which matches neither constant.
     */
    public static final short IS_LAST_LOGIN_ACCOUNT_TRUE = 1;
    public static final short IS_LAST_LOGIN_ACCOUNT_FALSE = 0;
    public static final short IS_CURRENT_LOGIN_ACCOUNT_TRUE = 1;
    public static final short IS_CURRENT_LOGIN_ACCOUNT_FALSE = 0;
    public static final String IS_CURRENT_LOGIN_ACCOUNT = "isCurrentLoginAccount";
    public static final String IS_LAST_LOGIN_ACCOUNT = "isLastLoginAccount";
    public static final String ID = "id";
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";
    public static final String NICK_NAME = "nick";
    public static final String AVATAR = "avatar";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    public static final String USER_GAMES = "games";
    public static final String TOKEN = "token";
    public static final String PLATFORM = "platform";
    public static final String ACTIVE_STATE = "activeState";
    public static final String IS_HAS_PWD = "isHasPwd";
    public static final String BIND_RELATION = "bindRelation";

    /**
     * Two encodings sit side by side: MALE and FEMALE are the strings "true" and "false", while
     * SEX_MALE and SEX_FEMALE are int codes. The real-name getters start at 0, the value of
     * REALNAME_UNKNOWN.
     */
    public static final String MALE = "true"; // 男
    public static final String FEMALE = "false";// 女
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;
    public static final int REALNAME_UNKNOWN = 0;
    /**
     * Values of platform. The field defaults to -1 (PLATFORM_TEMP), so an account whose JSON lacks
     * source counts as temporary in isTempAccount.
     */
    public static final short PLATFORM_EVDAVAN = 0;
    public static final short PLATFORM_TEMP = -1;
    public static final short PLATFORM_QQ = 1;
    public static final short PLATFORM_SINA = 2;
    public static final short PLATFORM_PWRD = 3;
    public static final short PLATFORM_PWRD_NATIVE = 93;
    public static final short PLATFORM_ONE_FAST = 15;
    public static final short PLATFORM_WEIXIN = 13;

    /** 游客类型通过扫码登录的账号 **/
    public static final short PLATFORM_SCAN_CODE = -100;

    /**
     * The user has some problem. The user maybe not set the password or not
     * bind.
     */
    public static final int NOT_LOGIN = 0;
    /** the user has logged */
    public static final int ACCOUNT_LOGIN = 1;
    /**
     * The user has guest login.The user may be login dangerous!
     */
    public static final int GUEST_LOGIN = 2;

    // 实名认证年龄
    private int mRealNameAge = 0;

    // 实名认证性别
    private int mRealNameSex = 0;

    // 实名认证类型
    private int mRealNameCivicType = 0;

    /**
     * ORMLite generates this key on insert, so it stays 0 until the row is created. equals and
     * hashCode include it, so a saved and an unsaved copy of the same user compare unequal.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id; // 数据库上增加的id列

    /**
     * Server user id, -1 until set. JSON may supply any long, while setUserId only accepts an int.
     */
    @Expose
    @SerializedName(value = "userId")
    @DatabaseField(columnName = "userId", index = true)
    private long userId = -1;

    /**
     * Flag set through setIsCreateNew. It has no column or JSON name and is left out of equals and
     * hashCode.
     */
    private boolean mIsCreateNew = false;

    /**
     * 昵称
     */
    @Expose
    @SerializedName(value = "nickname")
    @DatabaseField(columnName = "nick")
    private String nick;

    /**
     * 用户名User
     */
    @Expose
    @SerializedName(value = "username")
    @DatabaseField(columnName = "userName")
    private String userName;

    /**
     * 用户的Avata头像
     */
    @Expose
    @SerializedName(value = "headImg")
    @DatabaseField(columnName = "avatar")
    private String avatar;

    /**
     * 邮件地址
     */
    @Expose
    @SerializedName(value = "email")
    @DatabaseField(columnName = "email")
    private String email;

    /**
     * Read from JSON key cellphone and stored as column phone; it is one of the two values
     * isHasBindEmailOrPhone checks.
     */
    @Expose
    @SerializedName(value = "cellphone")
    @DatabaseField(columnName = "phone")
    private String phone;

    /**
     * 用户的游戏
     */
    @DatabaseField(columnName = "games", useGetSet = true)
    private String games;
    /**
     * Parsed game list with no column of its own; it reaches the database only as JSON text in
     * games, built by getGames.
     */
    @Expose
    @SerializedName(value = "userGames")
    private List<Game> userGames;

    /**
     * 用户的token
     */
    @Expose
    @SerializedName(value = "token")
    @DatabaseField(columnName = "token")
    private String token;

    /**
     * Read from JSON key source and stored as column platform; compared against the PLATFORM_
     * codes by isTempAccount and isThirdPlatform.
     */
    @Expose
    @SerializedName(value = "source")
    @DatabaseField(columnName = "platform")
    private short platform = -1;

    /**
     * 是否是当前登录的账号
     */
    @DatabaseField(columnName = "isCurrentLoginAccount")
    private short isCurrentLoginAccount = -1;

    /**
     * 是否是上次登录的账号
     */
    @DatabaseField(columnName = "isLastLoginAccount")
    private short isLastLoginAccount = -1;

    /**
     * 账号处于活动状态
     */
    @Expose
    @SerializedName(value = "isActive")
    @DatabaseField(columnName = "activeState")
    private boolean activeState = true;

    /**
     * 是否设置过密码
     */
    @Expose
    @SerializedName(value = "havePwd")
    @DatabaseField(columnName = "isHasPwd")
    private boolean isHasPwd = true;

    /**
     * 是否是新登录的账户
     */
    @Expose
    @SerializedName(value = "newLogin")
    private boolean isNewLogin = false;

    /**
     * facialTicket and ticket come from JSON only. With no column, an account loaded from the
     * database returns null for them, and both are left out of equals and hashCode.
     */
    @Expose
    @SerializedName("facialTicket")
    private String facialTicket;

    @Expose
    @SerializedName(value = "ticket")
    private String ticket;
    /**
     * Object form of the bind relation; getBindRelation and setBindRelation keep it and the
     * bindRelation column in step.
     */
    @Expose
    @SerializedName(value = "bindRelation")
    private BindInfo bindInfo;
    /**
     * useGetSet makes ORMLite go through getBindRelation and setBindRelation, so on write the
     * stored text is rebuilt from bindInfo, and on load bindInfo is parsed from it.
     */
    @DatabaseField(useGetSet = true, columnName = BIND_RELATION)
    private String bindRelation;
    /**
     * 是否是我们的官方账号
     */
    @Expose
    @SerializedName(value = "specialAccount")
    @DatabaseField(columnName = IS_GM_ACCONUT)
    private short isGMAccount;

    /**
     * 海外实名类型
     */
    @Expose
    @SerializedName(value = "idCardType")
    @DatabaseField(columnName = IS_OVER_SEA)
    private short isOversea;

    /**
     * 是否成人
     */
    @Expose
    @SerializedName(value = "adult")
    @DatabaseField(columnName = IS_ADULT)
    private int adult;

    /**
     * 性别
     */
    @Expose
    @SerializedName(value = "sex")
    @DatabaseField(columnName = SEX)
    private String sex;

    /**
     * Stored through getUserIdentification and setUserIdentification via useGetSet, mirroring the
     * identification object below as JSON text.
     */
    @DatabaseField(useGetSet = true, columnName = USER_IDENTIFICATION)
    private String userIdentification;
    @Expose
    @SerializedName(value = "userIdentify")
    private UserIdentification identification;

    @Expose
    @SerializedName(value = "secureScore")
    @DatabaseField(columnName = SECURE_SCORE)
    private String secureScore;

    /**
     * Has no JSON name, so only setLastLoginTime or a database load fills it.
     */
    @DatabaseField(columnName = LAST_LOGIN_TIME)
    private String lastLoginTime;

    /**
     * Kept as text in both JSON and the table; getTradeTime converts it to a long.
     */
    @DatabaseField(columnName = TRADE_TIME)
    @Expose
    @SerializedName(value = "tradeTime")
    private String tradeTime;

    @DatabaseField(columnName = CIVIC_TYPE)
    private boolean isOK4;

    @DatabaseField(columnName = AGE)
    private boolean isOK5;

    @Expose
    @SerializedName("expireTips")
    private String expireTips;
    @Expose
    @SerializedName(value = "setThirdCellphone")
    private boolean isSetThirdCellphone;
    @Expose
    @SerializedName(value = "setPwd")
    private boolean isSetPwd;

    /**
     * 要显示的手机号
     */
    @Expose
    @SerializedName(value = "showCellphone")
    private String showCellphone;

    @Expose
    @SerializedName(value = "showContactInfo")
    private String showContactInfo;

    /**
     * Compares every primitive field one by one and returns false at the first mismatch; equals
     * runs it before checkObjects.
     */
    private boolean checkBasicVariable(Account account) {
        if (id != account.id)
            return false;
        if (userId != account.userId)
            return false;
        if (platform != account.platform)
            return false;
        if (isCurrentLoginAccount != account.isCurrentLoginAccount)
            return false;
        if (isLastLoginAccount != account.isLastLoginAccount)
            return false;
        if (activeState != account.activeState)
            return false;
        if (isHasPwd != account.isHasPwd)
            return false;
        if (isNewLogin != account.isNewLogin)
            return false;
        if (isGMAccount != account.isGMAccount)
            return false;
        if (isOversea != account.isOversea)
            return false;
        if (adult != account.adult)
            return false;
        if (isSetThirdCellphone != account.isSetThirdCellphone)
            return false;
        if (isSetPwd != account.isSetPwd)
            return false;
        return true;
    }

    /**
     * Null-tolerant comparison of the String fields through Objects.equals. userGames, bindInfo
     * and identification are compared only through their JSON twins games, bindRelation and
     * userIdentification, and those reflect the objects only after the matching getter or setter
     * has run.
     */
    private boolean checkObjects(Account account) {
        if (!Objects.equals(secureScore, account.secureScore))
            return false;
        if (!Objects.equals(avatar, account.avatar))
            return false;
        if (!Objects.equals(bindRelation, account.bindRelation))
            return false;
        if (!Objects.equals(email, account.email))
            return false;
        if (!Objects.equals(games, account.games))
            return false;
        if (!Objects.equals(nick, account.nick))
            return false;
        if (!Objects.equals(phone, account.phone))
            return false;
        if (!Objects.equals(token, account.token))
            return false;
        if (!Objects.equals(userName, account.userName))
            return false;
        if (!Objects.equals(sex, account.sex))
            return false;
        if (!Objects.equals(userIdentification, account.userIdentification))
            return false;
        if (!Objects.equals(lastLoginTime, account.lastLoginTime))
            return false;
        if (!Objects.equals(tradeTime, account.tradeTime))
            return false;
        if (!Objects.equals(expireTips, account.expireTips))
            return false;
        if (!Objects.equals(showCellphone, account.showCellphone))
            return false;
        if (!Objects.equals(showContactInfo, account.showContactInfo))
            return false;
        return true;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * True when either value is non-null and non-empty. For example, a null phone with a non-empty
     * email gives true, and a null or "" phone and email together give false.
     */
    public boolean isHasBindEmailOrPhone() {
        return !TextUtils.isEmpty(getPhone()) || !TextUtils.isEmpty(getEmail());
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Takes an int that is widened to the long field, so ids beyond int range can only arrive
     * through JSON.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGames() {
        // Rebuilds the column text from userGames on every call: a null list gives "" and a list
        // gives its JSON array. The result overwrites whatever games held before.
        games = userGames == null ? "" : new Gson().toJson(userGames);
        return games;
    }

    public void setGames(String games) {
        this.games = games;
        // Null or empty text clears userGames; anything else must parse as a JSON array of Game.
        // Round trip: a null list is stored as "" and loads back as null.
        userGames = TextUtils.isEmpty(games) ? null
                : new Gson().fromJson(games, new TypeToken<List<Game>>() {
        }.getType());
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTicket() {
        return ticket;
    }

    public short getPlatform() {
        return platform;
    }

    public void setPlatform(short platform) {
        this.platform = platform;
    }

    public boolean isCurrentLoginAccount() {
        // True only for 1; both the -1 default and 0 read as false.
        return isCurrentLoginAccount == IS_CURRENT_LOGIN_ACCOUNT_TRUE;
    }

    public void setIsCurrentLoginAccount(short isCurrentLoginAccount) {
        this.isCurrentLoginAccount = isCurrentLoginAccount;
    }

    /**
     * Returns the raw short, so callers see -1 until a value is set, which is distinct from
     * IS_LAST_LOGIN_ACCOUNT_FALSE.
     */
    public short isLastLoginAccount() {
        return isLastLoginAccount;
    }

    public void setIsLastLoginAccount(short isLastLoginAccount) {
        this.isLastLoginAccount = isLastLoginAccount;
    }

    public boolean getActiveState() {
        return activeState;
    }

    public void setActiveState(boolean activeState) {
        this.activeState = activeState;
    }

    public boolean isHasPwd() {
        return isHasPwd;
    }

    public void setHasPwd(boolean isHasPwd) {
        this.isHasPwd = isHasPwd;
    }

    public boolean isNewLogin() {
        return isNewLogin;
    }

    public void setNewLogin(boolean isNewLogin) {
        this.isNewLogin = isNewLogin;
    }

    public boolean isTempAccount() {
        // True for platform -1, which is also the field's default.
        return getPlatform() == PLATFORM_TEMP;
    }

    /**
     * PLATFORM_PWRD, PLATFORM_ONE_FAST, PLATFORM_EVDAVAN and PLATFORM_SCAN_CODE do not count here.
     */
    public boolean isThirdPlatform() {
        // Matches exactly four codes: PLATFORM_QQ (1), PLATFORM_SINA (2), PLATFORM_WEIXIN (13) and
        // PLATFORM_PWRD_NATIVE (93).
        return (getPlatform() == PLATFORM_QQ || getPlatform() == PLATFORM_SINA
                || getPlatform() == PLATFORM_PWRD_NATIVE || getPlatform() == PLATFORM_WEIXIN);
    }

    public BindInfo getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(BindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }

    public String getBindRelation() {
        // Same mirror scheme as getGames: a null bindInfo yields "", otherwise its JSON, and the
        // field is overwritten either way.
        bindRelation = bindInfo == null ? "" : new Gson().toJson(bindInfo);
        return bindRelation;
    }

    public void setBindRelation(String bindRelation) {
        this.bindRelation = bindRelation;
        // Null or empty text leaves bindInfo null; otherwise the text is parsed as a single
        // BindInfo.
        bindInfo = TextUtils.isEmpty(bindRelation) ? null : new Gson().fromJson(bindRelation,
                new TypeToken<BindInfo>() {
                }.getType());
    }

    public boolean isCreateNew() {
        return mIsCreateNew;
    }

    public void setIsCreateNew(boolean isCreateNew) {
        mIsCreateNew = isCreateNew;
    }

    public String getFacialTicket() {
        return facialTicket;
    }

    public boolean isGMAccount() {
        // Any nonzero value counts, not only 1.
        return isGMAccount != 0;
    }

    public boolean isOversea() {
        return isOversea != 0;
    }

    public boolean isAdult() {
        // Only exactly 1 counts as adult; 0, 2 or negative values all give false.
        return adult == 1;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public UserIdentification getIdentification() {
        return identification;
    }

    public void setIdentification(UserIdentification identification) {
        this.identification = identification;
    }

    public String getUserIdentification() {
        // Rebuilds the column text from identification, giving "" when it is null.
        userIdentification = identification == null ? "" : new Gson().toJson(identification);
        return userIdentification;
    }

    public void setUserIdentification(String useridentification) {
        userIdentification = useridentification;
        // Null or empty text clears identification; otherwise the text is parsed as a
        // UserIdentification.
        identification = TextUtils.isEmpty(useridentification) ? null
                : new Gson().fromJson(useridentification, new TypeToken<UserIdentification>() {
        }.getType());
    }

    public String getSecureScore() {
        return secureScore;
    }

    public void setSecureScore(String secureScore) {
        this.secureScore = secureScore;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getTradeTime() {
        // Null or empty text gives 0. Otherwise the text must be a decimal long: "1500" gives
        // 1500, and non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(tradeTime) ? 0 : Long.parseLong(tradeTime);
    }

    public int getRealNameAge() {
        // Refreshes the cached value from identification when one is present. If identification is
        // later cleared, the last value read is kept; before any read it is 0.
        if (identification != null) {
            mRealNameAge = identification.getAge();
        }
        return mRealNameAge;
    }

    public int getRealNameSex() {
        // Same caching as getRealNameAge, applied to sex.
        if (identification != null) {
            mRealNameSex = identification.getSex();
        }
        return mRealNameSex;
    }

    public int getRealNameCivicType() {
        // Same caching as getRealNameAge, applied to the civic type.
        if (identification != null) {
            mRealNameCivicType = identification.getCivicType();
        }
        return mRealNameCivicType;
    }

    public String getExpireTips() {
        return expireTips;
    }

    public boolean isSetThirdCellphone() {
        return isSetThirdCellphone;
    }

    public void setSetThirdCellphone(boolean setThirdCellphone) {
        this.isSetThirdCellphone = setThirdCellphone;
    }

    public boolean isSetPwd() {
        return isSetPwd;
    }

    public void setSetPwd(boolean setPwd) {
        this.isSetPwd = setPwd;
    }

    public String getShowCellphone() {
        return showCellphone;
    }

    public void setShowCellphone(String cellphone) {
        this.showCellphone = cellphone;
    }

    public String getShowContactInfo() {
        return showContactInfo;
    }

    public void setShowContactInfo(String showContactInfo) {
        this.showContactInfo = showContactInfo;
    }

    public static Account newAccount(Account modelObj) {
        // A null input gives null. A failed clone also gives null, after the stack trace is
        // printed.
        if (modelObj == null) {
            return null;
        }
        Account copy = null;
        try {
            // Shallow copy: the copy shares userGames, bindInfo and identification with the
            // source, so changing them through one account shows in the other.
            copy = (Account) modelObj.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    public List<Game> getUserGames() {
        return userGames;
    }

    public void setUserGames(List<Game> userGames) {
        this.userGames = userGames;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Account implements Cloneable, so Object.clone copies the fields instead of throwing.
        return super.clone();
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, so equal accounts share a hash. The long
        // userId is cast to int, which keeps its low 32 bits: 4294967297 hashes like 1.
        int result = id;
        result = 31 * result + (int) userId;
        result = 31 * result + (nick != null ? nick.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (games != null ? games.hashCode() : 0);
        result = 31 * result + (token != null ? token.hashCode() : 0);
        result = 31 * result + (int) platform;
        result = 31 * result + (int) isCurrentLoginAccount;
        result = 31 * result + (int) isLastLoginAccount;
        result = 31 * result + (activeState ? 1 : 0);
        result = 31 * result + (isHasPwd ? 1 : 0);
        result = 31 * result + (isNewLogin ? 1 : 0);
        result = 31 * result + (bindRelation != null ? bindRelation.hashCode() : 0);
        result = 31 * result + (int) isGMAccount;
        result = 31 * result + (int) isOversea;
        result = 31 * result + (sex != null ? sex.hashCode() : 0);
        result = 31 * result + adult;
        result = 31 * result + (userIdentification != null ? userIdentification.hashCode() : 0);
        result = 31 * result + (secureScore != null ? secureScore.hashCode() : 0);
        result = 31 * result + (lastLoginTime != null ? lastLoginTime.hashCode() : 0);
        result = 31 * result + (tradeTime != null ? tradeTime.hashCode() : 0);
        result = 31 * result + (expireTips != null ? expireTips.hashCode() : 0);
        result = 31 * result + (isSetThirdCellphone ? 1 : 0);
        result = 31 * result + (isSetPwd ? 1 : 0);
        result = 31 * result + (showCellphone != null ? showCellphone.hashCode() : 0);
        result = 31 * result + (showContactInfo != null ? showContactInfo.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Account))
            return false;
        Account account = (Account) o;
        // Primitive checks run before the string checks, and either failing returns false.
        if (!checkBasicVariable(account))
            return false;
        if (!checkObjects(account))
            return false;
        return true;
    }
}
