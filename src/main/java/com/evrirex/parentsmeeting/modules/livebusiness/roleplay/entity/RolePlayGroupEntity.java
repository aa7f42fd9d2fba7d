package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

public class RolePlayGroupEntity {
    public Object getGroupId() {
        return null;
    }

    public Object getList() {
        return null;
    }
}
