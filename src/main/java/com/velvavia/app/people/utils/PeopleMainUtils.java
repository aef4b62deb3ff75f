/*
 * Holds the data for an organisation's home page: its id, picture and nickname, three counts sent
 * as strings, and a list of projects. Each project is a nested ProlistBean with a picture, an id
 * and a name.
 */
package com.velvavia.app.people.utils;

import java.util.List;

/**
 * The organisation home page (app/userpublic/index).
 */
public class PeopleMainUtils {
    private String image;
    /**
     * datanum, pronum and usernum are strings, so parse them before comparing or adding, and
     * expect null when they were not set.
     */
    private String datanum;
    private String nickname;
    private String pronum;
    private String usernum;
    private String userpublicid;
    /**
     * Elements are PeopleMainUtils.ProlistBean, which is not the same type as
     * PMVUtils.ProlistBean; the two cannot be used in place of each other.
     */
    private List<ProlistBean> prolist;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDatanum() {
        return datanum;
    }

    public void setDatanum(String datanum) {
        this.datanum = datanum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPronum() {
        return pronum;
    }

    public void setPronum(String pronum) {
        this.pronum = pronum;
    }

    public String getUsernum() {
        return usernum;
    }

    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }

    public String getUserpublicid() {
        return userpublicid;
    }

    public void setUserpublicid(String userpublicid) {
        this.userpublicid = userpublicid;
    }

    public void setProlist(List<ProlistBean> prolist) {
        this.prolist = prolist;
    }

    /**
     * One project shown on the home page.
     */
    public static class ProlistBean {
        /**
         * A smaller row than the project list's: only a picture, an id and a name, with no add
         * time, user count or selection flag.
         */
        private String proimage;
        private String projectid;
        private String proname;

        public String getProimage() {
            return proimage;
        }

        public void setProimage(String proimage) {
            this.proimage = proimage;
        }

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
    }
}
