package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

public class UserEntity {
    public Object avatarPath;
    public Object name;
    public CharSequence realName;
    public boolean self;

    public Object getAvatarPath() {
        return avatarPath;
    }

    public Object getName() {
        return name;
    }

    public Object getNickname() {
        return null;
    }

    public CharSequence getRealName() {
        return realName;
    }

    public String getStuId() {
        return null;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
