package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;

/**
 * Told when a student's (or teacher's) video view of a 3v3 or 1v6 class is tapped, with the
 * user's RTC state and the view.
 */
public interface OnUserClickListener {

    void onUserClick(UserRTCStatus userStatus, AbsStudentView studentView);
}
