package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener;

/**
 * 小组课点名业务：其他业务通过它播放点名动作。
 */
public interface GroupRollCallBll {
    /** 播放点名动作 */
    void showAction(int action);
}
