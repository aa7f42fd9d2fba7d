package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item;

/**
 * RolePlayerSelfItemThree
 */
public class RolePlayerSelfItemThree implements com.evrirex.ui.adapter.AdapterItemInterface<com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerMessage> {

    public RolePlayerSelfItemThree(android.content.Context arg0, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg1, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.IRolePlayActionThree arg2, android.os.Handler arg3, int arg4, int arg5) {
    }

    public void relaseAudioPlay() {
    }

    public void stopVoicePlay() {
    }
}
