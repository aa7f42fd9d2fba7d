package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

import java.util.List;

public class RolePlayGroupEntity {
    public int getGroupId() {
        return 0;
    }

    public List<RolePlayGroupMemberEntity> getList() {
        return null;
    }


    public static class RolePlayGroupMemberEntity {
    }
}
