/*
 * Mutable holder of one mark on a video: its place and span offsets, display and unlock state,
 * title, label, content, image, preview path, score and watch count. YwMarkConstant keeps a shared
 * list of these. Getters and setters pass values through with no checks, and the only derived
 * value is the clock text built from offset.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;

/**
 * MarkItemEntityV2
 */
public class MarkItemEntityV2 {
    /**
     * Read by getFormatTimeOffset on each call, so after setOffset the clock text follows at once.
     */
    private long offset;
    private int showType;
    private long videoTime;
    /**
     * Stored as an int flag; no value range is enforced here.
     */
    private int isUnlock;
    /**
     * Start of the mark's span; nothing here checks that startOffset is at most endOffset.
     */
    private long startOffset;
    private String title;
    private String label;
    private String id;
    /**
     * Has no setter; getModels hands back this list itself, not a copy, so a caller's changes show
     * up here.
     */
    private java.util.List<Object> models;
    private int watchTimes;
    private String image;
    private long endOffset;
    private int type;
    private String content;
    private int score;
    private String previewPath;
    /**
     * bizId, planId, sort and status have setters but no getters in this class.
     */
    private int bizId;
    private int planId;
    private int sort;
    private String status;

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

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public java.util.List<Object> getModels() {
        return models;
    }

    public int getWatchTimes() {
        return watchTimes;
    }

    public String getImage() {
        return image;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWatchTimes(int watchTimes) {
        this.watchTimes = watchTimes;
    }

    public void setIsUnlock(int isUnlock) {
        this.isUnlock = isUnlock;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * KnowledgePoint
     */
    public static class KnowledgePoint {
        /**
         * KnowledgePoint's id has a getter but no setter, and the outer class never refers to
         * KnowledgePoint.
         */
        private String id;

        public String getId() {
            return id;
        }
    }

}
