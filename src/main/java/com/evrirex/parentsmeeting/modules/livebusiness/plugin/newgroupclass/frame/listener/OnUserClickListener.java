package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener;

/**
 * OnUserClickListener
 */
public interface OnUserClickListener<T> {

    void onUserClick(T roomMode, com.evrirex.base.live.rtc.view.AbsStudentView<com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus> studentView);

    void onUserClick(com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus roomMode, com.evrirex.base.live.rtc.view.AbsStudentView<com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus> studentView);

    void onUserClick(com.evrirex.base.live.rtc.core.user.UserRTCStatus user, com.evrirex.base.live.rtc.view.AbsStudentView view);
}
