package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item;

/**
 * RolePlayerOtherItemThree
 */
public class RolePlayerOtherItemThree implements com.evrirex.ui.adapter.AdapterItemInterface<com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerMessage> {

    public RolePlayerOtherItemThree(android.content.Context arg0, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg1, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.IRolePlayActionThree arg2, android.os.Handler arg3, boolean arg4, int arg5, int arg6, boolean arg7) {
    }

    public void relaseAudioPlay() {
    }

    public void stopVoicePlay() {
    }
}
