/*
 * Pushes an IRC message part, requests a level, and handles the outer activity's destruction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.bll;

/**
 * IPushIRCAction
 */
public interface IPushIRCAction {

    void onOutActivityDestroy();

    void pushIRCMsg(com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.entity.MsgPushEntityPart msgPushEntityPart);

    void requestXesLevel();
}
