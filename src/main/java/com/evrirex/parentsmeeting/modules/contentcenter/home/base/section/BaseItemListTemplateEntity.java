package com.evrirex.parentsmeeting.modules.contentcenter.home.base.section;

// @gen
public abstract class BaseItemListTemplateEntity {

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

    public static class ItemListBean {
        private String itemMsg;
        private String jumpMsg;
        private String clickId;
        private String clickParameter;

        public String getItemMsg() {
            return itemMsg;
        }

        public void setItemMsg(String itemMsg) {
            this.itemMsg = itemMsg;
        }

        public String getJumpMsg() {
            return jumpMsg;
        }

        public void setJumpMsg(String jumpMsg) {
            this.jumpMsg = jumpMsg;
        }

        public String getClickId() {
            return clickId;
        }

        public void setClickId(String clickId) {
            this.clickId = clickId;
        }

        public String getClickParameter() {
            return clickParameter;
        }

        public void setClickParameter(String clickParameter) {
            this.clickParameter = clickParameter;
        }
    }
}
