package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener;

import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;

/**
 * Told when a student's video view of a group class is tapped, with the student's RTC state and
 * the view.
 */
public interface OnUserClickListener<T extends UserRTCStatus> {

    void onUserClick(T userStatus, AbsStudentView<T> studentView);
}
