package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

public class UserEntity {
    public Object avatarPath;
    public String name;
    public CharSequence realName;
    public boolean self;

    public Object getAvatarPath() {
        return avatarPath;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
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
