/*
 * Holds one family member entry: seven string fields for ids, terms, picture, name and add time,
 * plus a boolean that marks the entry as the user's own.
 */
package com.velvavia.app.user.utils;

/**
 * One family member of the user list.
 */
public class UserFamilyUtils {
    private String userid;
    private String terms;
    private String image;
    private String name;
    private String userdetectionid;
    /**
     * userfamilyid and userdetectionid are two separate ids, both kept as text, so compare them
     * with equals.
     */
    private String userfamilyid;
    private String addtime;
    /**
     * A primitive boolean, so it reads false when it was never set; getIsself and setIsself read
     * and write it.
     */
    private boolean isself;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getUserfamilyid() {
        return userfamilyid;
    }

    public void setUserfamilyid(String userfamilyid) {
        this.userfamilyid = userfamilyid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public boolean getIsself() {
        return isself;
    }

    public void setIsself(boolean isself) {
        this.isself = isself;
    }
}
