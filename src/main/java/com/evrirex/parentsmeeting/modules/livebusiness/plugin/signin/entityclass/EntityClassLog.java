package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * EntityClassLog
 */
public class EntityClassLog {

    public static void clickMyClass(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0) {
    }

    public static void switchToMyClass(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0) {
    }

    public static void beforeClass(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0) {
    }

    public static void afterClass(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0) {
    }

    public static void seated(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0) {
    }
}
