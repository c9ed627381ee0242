/*
 * Holds the signed-in merchant's profile; BaseActivity.checkLogin opens the login screen when
 * DBApi returns no such record, even if a token is saved.
 */
package com.evrarel.campus.bean;

/**
 * The signed-in merchant. openTime is in epoch milliseconds; zero or less means no open date.
 */
public class UserInfo {
    private String id;

    private String nickName;

    private String avatar;

    /**
     * Test it with a greater-than-zero check rather than a non-zero one, because negative values
     * also mean there is no open date.
     */
    private long openTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }
}
