package com.evrirex.parentsmeeting.modules.livebusiness.config.entity;

/** Options of the playback media controller: rolePlayArts 1 when the role-play art is on. */
public class MediaControllerEntity {
    private int rolePlayArts;

    public int getRolePlayArts() {
        return rolePlayArts;
    }

    public void setRolePlayArts(int rolePlayArts) {
        this.rolePlayArts = rolePlayArts;
    }

}
