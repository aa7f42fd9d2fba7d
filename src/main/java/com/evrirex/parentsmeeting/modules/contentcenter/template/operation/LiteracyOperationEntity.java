package com.evrirex.parentsmeeting.modules.contentcenter.template.operation;

// @gen
public class LiteracyOperationEntity {
    private boolean itemList;
    private HeaderMsg headerMsg;
    private String clickId;
    private String clickParameter;
    private String showId;
    private String showParameter;

    public boolean getItemList() {
        return itemList;
    }

    public void setItemList(boolean itemList) {
        this.itemList = itemList;
    }

    public HeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(HeaderMsg headerMsg) {
        this.headerMsg = headerMsg;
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

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getShowParameter() {
        return showParameter;
    }

    public void setShowParameter(String showParameter) {
        this.showParameter = showParameter;
    }

    public static class HeaderMsg {
    }

    public static class ItemMsgBean {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
