/*
 * Holds one news or message item: id, title, introduction, body, picture, read flag and add time,
 * all strings that stay null until set.
 */
package com.velvavia.app.user.utils;

/**
 * One news or message item; isread "0" means unread.
 */
public class UserInQuiryUtils {
    private String id;
    private String title;
    private String introduce;
    /**
     * content and introduce are stored separately, so the short text and the full text can differ.
     */
    private String content;
    private String image;
    /**
     * This is a string, not a boolean: test it with "0".equals(isread), which also handles null,
     * because == would compare references.
     */
    private String isread;
    private String addtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
