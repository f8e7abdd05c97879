/*
 * Holds one user's account details on a social platform: ids, name, gender, platform and a time
 * stamp. The constructor sets the user id and platform and stamps time with the current wall-clock
 * milliseconds. Other fields start null until their setters run. Every field, time included, can
 * be overwritten, so time shows creation only until setTime is called.
 */
package com.qihoo.sdk.report.social;

/**
 * 平台信息对象类
 */
public class PlatformData {
    /**
     * 平台账户ID
     */
    private String userId;
    private String weiboId;
    /*用户名称*/
    private String name;
    /*用户性别*/
    private GENDER gender;
    /*平台ID*/
    private Platform platform;

    /*储存的时间*/
    private long time;

    public PlatformData(Platform flatform, String userId) {
        this.userId = userId;
        this.platform = flatform;
        this.time = System.currentTimeMillis();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GENDER getGender() {
        return gender;
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
