package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config;

public class VideoManyPeopleConfig {
    public static final int URL_REPORT_REMIND_ACTION = 1;
    public static final int URL_REPORT_USER_GUIDE = 2;
}
