/*
 * Holds an organisation's profile as four string fields: its id, picture, nickname and remark,
 * each null until set.
 */
package com.velvavia.app.people.utils;

/**
 * An organisation profile (app/userpublic/querybyid).
 */
public class PeopleInformationUtils {
    private String userpublicid;
    private String image;
    private String nickname;
    /**
     * The getters return values as stored, so a field that was never set stays null.
     */
    private String remark;

    public void setUserpublicid(String userpublicid) {
        this.userpublicid = userpublicid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
