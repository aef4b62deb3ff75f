/*
 * Holds one user's profile as plain strings: birthday, ID card number, image, medical history,
 * name, remark, sex and user id. Values are stored and returned exactly as given, with no checking
 * or conversion, and userid has only a setter. Every field is a String, so the whole object
 * serializes without extra work.
 */
package com.velvavia.app.user.utils;

import java.io.Serializable;

/**
 * The user's own profile; passed between screens in a Bundle.
 */
public class UserInforUtils implements Serializable {
    /**
     * Fixed serialization version: an instance written out earlier restores only while this stays
     * 1L and later field changes remain compatible; changing it makes older serialized forms fail
     * to load.
     */
    private static final long serialVersionUID = 1L;
    private String birthday;
    private String idcard;
    private String image;
    private String medicalhistory;
    private String name;
    private String remark;
    private String sex;
    private String userid;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMedicalhistory() {
        return medicalhistory;
    }

    public void setMedicalhistory(String medicalhistory) {
        this.medicalhistory = medicalhistory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
