package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.bll;

/**
 * ContinuePlayBll
 */
public class ContinuePlayBll {

    public ContinuePlayBll(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0) {
    }

    public void onReceiveMessage(java.lang.String arg0, java.lang.String arg1) {
    }

    public void destroy() {
    }
}
