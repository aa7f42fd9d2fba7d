package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

/**
 * RolePlayGroupEntity
 */
public class RolePlayGroupEntity {
    private int groupId;
    private java.lang.Object list;

    public int getGroupId() {
        return groupId;
    }

    public java.lang.Object getList() {
        return list;
    }
}
