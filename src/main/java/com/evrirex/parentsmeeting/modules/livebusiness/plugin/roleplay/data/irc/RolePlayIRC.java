package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.irc;

/**
 * RolePlayIRC
 */
public class RolePlayIRC implements com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.irc.IRolePlayIRCAction {

    public RolePlayIRC(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0, android.content.Context arg1) {
    }
}
