/*
 * Holds an organisation's project list, where each row is a ProlistBean with the project's name,
 * id, picture, add time and user count as strings, plus a selection flag.
 */
package com.velvavia.app.people.utils;

import java.util.List;

/**
 * The projects of an organisation (app/projectinfo/list).
 */
public class PMVUtils {
    /**
     * Holds PMVUtils.ProlistBean rows, which are a different type from PeopleMainUtils.ProlistBean
     * even though the simple names match.
     */
    private List<ProlistBean> prolist;

    public void setProlist(List<ProlistBean> prolist) {
        this.prolist = prolist;
    }

    /**
     * One project row.
     */
    public static class ProlistBean {
        /**
         * A primitive boolean that reads false until setSelect changes it; it is separate from the
         * string data fields.
         */
        private boolean isSelect;
        private String addtime;
        private String proname;
        private String projectid;
        private String proimage;
        /**
         * usernum is a String, so parse it before doing arithmetic on it.
         */
        private String usernum;

        public boolean getSelect() {
            return isSelect;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getProname() {
            return proname;
        }

        public void setProname(String proname) {
            this.proname = proname;
        }

        public String getProjectid() {
            return projectid;
        }

        public void setProjectid(String projectid) {
            this.projectid = projectid;
        }

        public void setProimage(String proimage) {
            this.proimage = proimage;
        }

        public String getUsernum() {
            return usernum;
        }

        public void setUsernum(String usernum) {
            this.usernum = usernum;
        }
    }
}
