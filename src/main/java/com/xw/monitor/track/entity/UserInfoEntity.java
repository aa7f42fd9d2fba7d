package com.xw.monitor.track.entity;

public class UserInfoEntity {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
