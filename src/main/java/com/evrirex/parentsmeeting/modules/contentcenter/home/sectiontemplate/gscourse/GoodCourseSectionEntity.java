package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse;

// @gen
public class GoodCourseSectionEntity {
    private String headerMsg;

    public String getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(String headerMsg) {
        this.headerMsg = headerMsg;
    }

    public static class HeaderMsg {
    }
}
