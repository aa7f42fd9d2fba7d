/*
 * One student's display data: id, name, nickname, real name, avatar, and a flag marking the local
 * user.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

public class UserEntity {
    public Object avatarPath;
    public String name;
    public String nickname;
    public String realName;
    /**
     * Only self has a setter; the other fields are written directly as public fields.
     */
    public boolean self;
    public String stuId;

    public Object getAvatarPath() {
        return avatarPath;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealName() {
        return realName;
    }

    public String getStuId() {
        return stuId;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
