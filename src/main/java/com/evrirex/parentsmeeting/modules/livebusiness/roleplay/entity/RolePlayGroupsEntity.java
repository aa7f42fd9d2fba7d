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

    public int setGroupId(int groupId) {
        this.groupId = groupId;
        return 0;
    }

    public List<RolePlayGroupMemberEntity> setRolePlayGroupMemberEntities(List<RolePlayGroupMemberEntity> rolePlayGroupMemberEntities) {
        this.rolePlayGroupMemberEntities = rolePlayGroupMemberEntities;
        return null;
    }


    public static class RolePlayGroupMemberEntity {
    }
}
