package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity;

/**
 * ResultDataEntity
 */
public class ResultDataEntity {
    private int pageStyle;
    private int isRight;
    private int isComplete;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity.ResultItem> resultItems;

    public int getPageStyle() {
        return pageStyle;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity setIsRight(int arg0) {
        this.isRight = arg0;
        return this;
    }

    public void setPageStyle(int arg0) {
        this.pageStyle = arg0;
    }

    public void setIsComplete(int arg0) {
        this.isComplete = arg0;
    }

    public void setResultItems(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity.ResultItem> arg0) {
        this.resultItems = arg0;
    }
    /**
     * ResultItem
     */
    public static class ResultItem {
        private int id;
        private int num;
        private java.lang.String name;

        public void setId(int arg0) {
            this.id = arg0;
        }

        public com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity.ResultItem setNum(int arg0) {
            this.num = arg0;
            return this;
        }

        public void setName(java.lang.String arg0) {
            this.name = arg0;
        }
    }

}
