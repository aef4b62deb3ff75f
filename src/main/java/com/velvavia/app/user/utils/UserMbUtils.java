/*
 * Carries one family member as plain string fields, each with a getter and setter that store and
 * return the value unchanged: a detection id, a family id, name, birthday, ID card number, image,
 * sex and terms. Unlike the profile class, it does not implement Serializable, so it cannot be put
 * into a Bundle as a Serializable extra.
 */
package com.velvavia.app.user.utils;

/**
 * A family member as app/userdetection/query_user returns it.
 */
public class UserMbUtils {
    private String userdetectionid;
    private String name;
    private String birthday;
    private String idcard;
    private String image;
    private String sex;
    /**
     * Kept as an opaque string; nothing here parses or checks its format.
     */
    private String terms;
    private String userfamilyid;

    public String getUserdetectionid() {
        return userdetectionid;
    }

    public void setUserdetectionid(String userdetectionid) {
        this.userdetectionid = userdetectionid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getUserfamilyid() {
        return userfamilyid;
    }

    public void setUserfamilyid(String userfamilyid) {
        this.userfamilyid = userfamilyid;
    }
}
