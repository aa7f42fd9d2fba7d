package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http;

/**
 * RolePlayerHttpResponseParser
 */
public class RolePlayerHttpResponseParser {

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity parseRoleGroup(java.lang.String json) {
        return null;
    }
}
