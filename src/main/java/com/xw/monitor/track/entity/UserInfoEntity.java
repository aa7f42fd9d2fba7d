package com.xw.monitor.track.entity;

/**
 * The user that monitoring records name: user type, role and user id.
 */
public class UserInfoEntity {
    private String userType;
    private int role;
    private String userId;

    public UserInfoEntity() {
    }

    public UserInfoEntity(String userType, int role, String userId) {
        this.userType = userType;
        this.role = role;
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public int getRole() {
        return role;
    }

    public String getUserId() {
        return userId;
    }
}
