/*
 * Holds two strings, name and nickname, for one entry; ClassGroupMessageEntity keeps a list of
 * these as its mute_list.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

public class ClassGroupForbiddenEntity {
    private String name;
    private String nickname;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
