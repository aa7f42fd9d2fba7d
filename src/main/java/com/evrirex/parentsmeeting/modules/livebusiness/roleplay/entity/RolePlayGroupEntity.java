package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

import java.util.List;

public class RolePlayGroupEntity {
    public int groupId;
    public List<RolePlayGroupMemberEntity> list;

    public int getGroupId() {
        return groupId;
    }

    public List<RolePlayGroupMemberEntity> getList() {
        return list;
    }


    public static class RolePlayGroupMemberEntity {
    }
}
