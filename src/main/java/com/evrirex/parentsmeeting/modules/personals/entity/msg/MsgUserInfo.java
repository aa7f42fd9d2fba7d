package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * The other side of a conversation: who they are and how to show them.
 */
public class MsgUserInfo {
    /** 1 teacher, 2 student, 3 system account. */
    private int userType;
    private String userId;
    private String name;
    private String avatar;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
