package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.irc;

/**
 * IRolePlayIRCAction
 */
public interface IRolePlayIRCAction {

    default void sendClickPraiseIRCMessage(int arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity arg4) {
        
    }

    default java.lang.Object sendReadOverIRCMessage(java.lang.Object arg0, java.lang.String arg1, java.lang.String arg2, int arg3, int arg4, int arg5, int arg6, int arg7, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity arg8, int arg9) {
        return null;
    }
}
