/*
 * Holds one project's details as five string fields: id, name, remark, user count and picture,
 * each with a getter and a setter.
 */
package com.velvavia.app.people.utils;

/**
 * One project (app/projectinfo/query).
 */
public class ProjectDetailsUtils {
    private String projectid;
    private String proname;
    private String remark;
    /**
     * The user count is text, so parse it before any arithmetic; it reads null when it was never
     * set.
     */
    private String usernum;
    private String image;

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUsernum() {
        return usernum;
    }

    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
