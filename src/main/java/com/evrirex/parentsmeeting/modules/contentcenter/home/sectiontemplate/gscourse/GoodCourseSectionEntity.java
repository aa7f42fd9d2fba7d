package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse;

// @gen
public class GoodCourseSectionEntity {
    private HeaderMsg headerMsg;

    public HeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(HeaderMsg headerMsg) {
        this.headerMsg = headerMsg;
    }

    public static class HeaderMsg {
        private boolean jumpUrl;
        private String title;
        private String secTitle;

        public boolean getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(boolean jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSecTitle() {
            return secTitle;
        }

        public void setSecTitle(String secTitle) {
            this.secTitle = secTitle;
        }
    }
}
