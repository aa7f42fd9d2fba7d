package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver;

public class DynamicNoticeBll {
    public void dyPushIRCMsg(int value) {
    }
}
