package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

import java.util.List;

public class RolePlayGroupsEntity {
    public int groupId;
    public List<RolePlayGroupMemberEntity> rolePlayGroupMemberEntities;

    public int getGroupId() {
        return groupId;
    }

    public List<RolePlayGroupMemberEntity> getRolePlayGroupMemberEntities() {
        return rolePlayGroupMemberEntities;
    }

    public Object setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public Object setRolePlayGroupMemberEntities(List<RolePlayGroupMemberEntity> rolePlayGroupMemberEntities) {
        this.rolePlayGroupMemberEntities = rolePlayGroupMemberEntities;
    }


    public static class RolePlayGroupMemberEntity {
    }
}
