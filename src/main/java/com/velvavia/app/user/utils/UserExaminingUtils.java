/*
 * Holds one report list row as four strings: add time, health, name and detection id.
 */
package com.velvavia.app.user.utils;

/**
 * One family member of the report list (app/userdetection/report).
 */
public class UserExaminingUtils {
    private String addtime;
    /**
     * Health is stored as given; unlike UserHomeUtils.getHealth, this getter returns null when the
     * value was never set.
     */
    private String health;
    private String name;
    private String userdetectionid;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getHealth() {
        return health;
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

    public void setUserdetectionid(String userdetectionid) {
        this.userdetectionid = userdetectionid;
    }
}
