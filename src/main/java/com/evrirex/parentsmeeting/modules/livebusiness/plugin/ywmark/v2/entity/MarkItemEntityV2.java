package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity;

/**
 * MarkItemEntityV2
 */
public class MarkItemEntityV2 {
    private long offset;
    private java.lang.Object showType;
    private java.lang.Object videoTime;
    private java.lang.Object formatTimeOffset;
    private int isUnlock;
    private long startOffset;
    private boolean title;
    private java.lang.Object label;
    private int id;
    private java.lang.Object models;
    private int watchTimes;
    private boolean image;
    private long endOffset;
    private boolean type;
    private java.lang.Object content;
    private boolean score;
    private java.lang.Object previewPath;
    private int bizId;
    private int planId;
    private int sort;
    private java.lang.String status;

    public long getOffset() {
        return offset;
    }

    public java.lang.Object getShowType() {
        return showType;
    }

    public java.lang.Object getVideoTime() {
        return videoTime;
    }

    public java.lang.Object getFormatTimeOffset() {
        return formatTimeOffset;
    }

    public int getIsUnlock() {
        return isUnlock;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public boolean getTitle() {
        return title;
    }

    public java.lang.Object getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }

    public java.lang.Object getModels() {
        return models;
    }

    public int getWatchTimes() {
        return watchTimes;
    }

    public boolean getImage() {
        return image;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public boolean getType() {
        return type;
    }

    public java.lang.Object getContent() {
        return content;
    }

    public boolean getScore() {
        return score;
    }

    public java.lang.Object getPreviewPath() {
        return previewPath;
    }

    public void setId(java.lang.String arg0) {
        this.id = arg0;
    }

    public void setImage(java.lang.String arg0) {
        this.image = arg0;
    }

    public void setShowType(int arg0) {
        this.showType = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setOffset(long arg0) {
        this.offset = arg0;
    }

    public void setLabel(java.lang.String arg0) {
        this.label = arg0;
    }

    public void setScore(int arg0) {
        this.score = arg0;
    }

    public void setSort(int arg0) {
        this.sort = arg0;
    }

    public void setStartOffset(long arg0) {
        this.startOffset = arg0;
    }

    public void setEndOffset(long arg0) {
        this.endOffset = arg0;
    }

    public void setStatus(java.lang.String arg0) {
        this.status = arg0;
    }

    public void setTitle(java.lang.String arg0) {
        this.title = arg0;
    }

    public void setWatchTimes(int arg0) {
        this.watchTimes = arg0;
    }

    public void setIsUnlock(int arg0) {
        this.isUnlock = arg0;
    }

    public void setPreviewPath(java.lang.String arg0) {
        this.previewPath = arg0;
    }

    public void setVideoTime(long arg0) {
        this.videoTime = arg0;
    }

    public void setType(int arg0) {
        this.type = arg0;
    }

    public void setContent(java.lang.String arg0) {
        this.content = arg0;
    }

    public void setStartOffset(int arg0) {
        this.startOffset = arg0;
    }
    /**
     * KnowledgePoint
     */
    public static class KnowledgePoint {
        private java.lang.String id;

        public java.lang.String getId() {
            return id;
        }
    }

}
