package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * EntityClassBll
 */
public class EntityClassBll implements com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction {

    public EntityClassBll(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.SignInDriver arg1, java.lang.String arg2, boolean arg3) {
    }
}
