/*
 * Describes one member record: identity details such as name, ID card, birthday, sex and age, the
 * ids that link it to a public user, a project and a detection, and a selection flag. The class is
 * Serializable, so a whole record can be passed where Java serialization is used. Each field has a
 * setter and getter that do no checks, so values, null included, come back exactly as they were
 * set.
 */
package com.velvavia.app.people.utils;

import java.io.Serializable;

public class SqlMemberUtils implements Serializable {
    private String userId;
    private String name;            //姓名
    private String idcard;          //身份证
    private String birthday;        //出生日期
    private String sex;             //性别
    private String age;             //年龄
    private String userpublicid;
    private String projectuserid;   //工程成员表的id
    private String addTime;         //创建时间
    /**
     * Starts false on a new instance and is accessed through setSelect and getSelect.
     */
    private boolean isSelect;       //是否被选中

    private String projectid;

    private String userdetectionid;

    private String image;
    private String health;
    private String projectname;

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getHealth() {
        return health;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setUserdetectionid(String userdetectionid) {
        this.userdetectionid = userdetectionid;
    }

    public String getUserdetectionid() {
        return userdetectionid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public String getProjectid() {
        return projectid;
    }

    public void setProjectuserid(String projectuserid) {
        this.projectuserid = projectuserid;
    }

    public String getProjectuserid() {
        return projectuserid;
    }

    public void setAddTime(String addTime) {

        this.addTime = addTime;
    }

    public String getAddTime() {

        return addTime;
    }


    public void setUserpublicid(String userpublicid) {
        this.userpublicid = userpublicid;
    }

    public String getUserpublicid() {
        return userpublicid;
    }


    public void setAge(String age) {
        this.age = age;
    }

    public String getAge() {
        return age;
    }


    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    /**
     * This is the only setter for birthday; its name is setbBirthday and there is no setBirthday,
     * so callers must use this exact name.
     */
    public void setbBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public boolean getSelect() {
        return isSelect;
    }

    @Override
    public String toString() {
        // Lists every field except image, health and projectname, so those three never show in
        // this text. String values are wrapped in single quotes and an unset one prints as 'null';
        // a record with only name "A" set starts SqlMemberUtils{userId='null', name='A', and shows
        // isSelect=false.
        return "SqlMemberUtils{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", idcard='" + idcard + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", userpublicid='" + userpublicid + '\'' +
                ", projectuserid='" + projectuserid + '\'' +
                ", addTime='" + addTime + '\'' +
                ", isSelect=" + isSelect +
                ", projectid='" + projectid + '\'' +
                ", userdetectionid='" + userdetectionid + '\'' +
                '}';
    }
}
