package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener;

/**
 * OnUserClickListener
 */
public interface OnUserClickListener<T> {

    void onUserClick(com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight.PhotoStudentView arg1);

    void onUserClick(com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight.PhotoTeacherView arg1);

    void onUserClick(com.evrirex.base.live.rtc.core.user.UserRTCStatus arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View arg1);

    void onUserClick(com.evrirex.base.live.rtc.core.user.UserRTCStatus arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view.OrderSpeech1v6View arg1);

    void onUserClick(com.evrirex.base.live.rtc.core.user.UserRTCStatus arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.weight.RollSpeech3v3ThreeView arg1);

    void onUserClick(com.evrirex.base.live.rtc.core.user.UserRTCStatus arg0, com.evrirex.base.live.rtc.view.AbsStudentView arg1);

    void onUserClick(com.evrirex.base.live.rtc.core.user.UserRTCStatus arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.weight.LinkMicStudentView arg1);

    void onUserClick(com.evrirex.base.live.rtc.core.user.UserRTCStatus arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.weight.LinkMicTeacherView arg1);

    void onUserClick(T roomMode, com.evrirex.base.live.rtc.view.AbsStudentView<com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus> studentView);
}
