package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * LiveAppUserInfo
 */
public class LiveAppUserInfo {

    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.RolePlayTaskRepository getInstance() {
        return null;
    }
}
