/*
 * Holds one mutable userdetectionid string with a plain getter and setter and nothing else.
 */
package com.velvavia.app.people.utils;

public class NewMemberUtils {
    private String userdetectionid;

    public String getUserdetectionid() {
        return userdetectionid;
    }

    public void setUserdetectionid(String userdetectionid) {
        this.userdetectionid = userdetectionid;
    }
}
