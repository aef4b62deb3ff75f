/*
 * Holds one family member shown on the home page: picture, health, name, three ids, phone and
 * newnum, all as strings.
 */
package com.velvavia.app.user.utils;

/**
 * One family member on the user home page.
 */
public class UserHomeUtils {
    private String image;
    private String health;
    private String name;
    private String userdetectionid;
    private String userid;
    private String userfamilyid;
    /**
     * The phone number is stored exactly as given, with no masking or formatting in this class.
     */
    private String phone;
    /**
     * newnum is text, so parse it before treating it as a number.
     */
    private String newnum;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHealth() {
        // A missing health value reads as an empty string, so callers can call string methods on
        // it; every other getter here returns null when unset.
        return health == null ? "" : health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserdetectionid() {
        return userdetectionid;
    }

    public void setUserdetectionid(String userdetectionid) {
        this.userdetectionid = userdetectionid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserfamilyid() {
        return userfamilyid;
    }

    public void setUserfamilyid(String userfamilyid) {
        this.userfamilyid = userfamilyid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNewnum() {
        return newnum;
    }

    public void setNewnum(String newnum) {
        this.newnum = newnum;
    }
}
