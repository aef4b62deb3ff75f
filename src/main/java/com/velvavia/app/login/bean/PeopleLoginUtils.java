package com.velvavia.app.login.bean;

/**
 * An organisation account as the organisation login reply returns it.
 */
public class PeopleLoginUtils {
    /**
     * Null until the reply sets it; callers must handle a missing id.
     */
    private String userpublicid;

    public String getUserpublicid() {
        return userpublicid;
    }

    public void setUserpublicid(String userpublicid) {
        this.userpublicid = userpublicid;
    }
}
