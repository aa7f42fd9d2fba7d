package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;

/**
 * MarkItemEntityV2
 */
public class MarkItemEntityV2 {
    private long offset;
    private int showType;
    private long videoTime;
    private int isUnlock;
    private long startOffset;
    private java.lang.String title;
    private java.lang.String label;
    private java.lang.String id;
    private java.util.List<Object> models;
    private int watchTimes;
    private java.lang.String image;
    private long endOffset;
    private int type;
    private java.lang.String content;
    private int score;
    private java.lang.String previewPath;
    private int bizId;
    private int planId;
    private int sort;
    private java.lang.String status;

    public long getOffset() {
        return offset;
    }

    public int getShowType() {
        return showType;
    }

    public long getVideoTime() {
        return videoTime;
    }

    /** The mark's place in the video (offset, in seconds) as clock text. */
    public String getFormatTimeOffset() {
        return YwMarkUtils.getTimeText(offset);
    }

    public int getIsUnlock() {
        return isUnlock;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public java.lang.String getTitle() {
        return title;
    }

    public java.lang.String getLabel() {
        return label;
    }

    public java.lang.String getId() {
        return id;
    }

    public java.util.List<Object> getModels() {
        return models;
    }

    public int getWatchTimes() {
        return watchTimes;
    }

    public java.lang.String getImage() {
        return image;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public int getType() {
        return type;
    }

    public java.lang.String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public java.lang.String getPreviewPath() {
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
