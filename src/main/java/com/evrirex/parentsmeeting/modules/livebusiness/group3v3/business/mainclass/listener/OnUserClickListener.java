package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RollSpeech3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3Three1v1View;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.weight.LinkMicStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.weight.LinkMicTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;

public interface OnUserClickListener {
    void onUserClick(UserRTCStatus userStatus, AbsStudentView absStudentView);

    void onUserClick(UserRTCStatus userRTCStatus, LinkMicStudentView linkMicStudentView);

    void onUserClick(UserRTCStatus userStatus, LinkMicTeacherView view);

    void onUserClick(UserRTCStatus userRTCStatus, PhotoStudentView studentView);

    void onUserClick(UserRTCStatus userRTCStatus, PhotoTeacherView photoTeacherView);

    void onUserClick(UserRTCStatus userRTCStatus, RollSpeech3v3ThreeView studentView);

    void onUserClick(UserRTCStatus userStatus, Student3v3Three1v1View studentView);

    void onUserClick(UserRTCStatus userStatus, Student3v3ThreeView student3v3ThreeView);
}
