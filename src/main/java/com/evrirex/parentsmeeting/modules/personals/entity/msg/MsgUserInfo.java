package com.evrirex.parentsmeeting.modules.personals.entity.msg;

// @gen
public class MsgUserInfo {
    private int userType;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
