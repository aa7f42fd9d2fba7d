/*
 * Holds the lesson's main teacher as four string fields with plain getters and setters.
 * EnterEntity carries one as its teacherInfo section, and any field that was never set reads as
 * null.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * The main teacher of the lesson.
 */
public class TeacherInfoProxy {
    private String id;
    private String name;
    private String avatar;
    private String nickName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

}
