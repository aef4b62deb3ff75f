/*
 * Holds a user record as four string fields: picture, nickname, remark and user id, each null
 * until its setter is called.
 */
package com.velvavia.app.login.bean;

/**
 * A user as the login and register replies return it.
 */
public class LoginUtils {
    private String image;
    private String nickname;
    private String remark;
    private String userid;

    public void setImage(String image) {
        this.image = image;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * The id is kept as text, so compare it with equals.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }
}
