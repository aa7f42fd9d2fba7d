/*
 * A mark record tied to a course video: ids, type and show type, text fields, a score, a watch
 * count and several offsets in the video. getFormatTimeOffset turns offset into display text
 * through YwMarkUtils. The other methods are plain getters and setters over the public fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;

public class YWMarkItemEntity2 {
    /**
     * bizId, planId, sort and status have setters but no getters, so code that reads them uses the
     * public fields.
     */
    public int bizId;
    public String content;
    public long endOffset;
    public String id;
    public String image;
    public String label;
    /**
     * getFormatTimeOffset formats only this field; startOffset and endOffset have their own
     * accessors and are not used there.
     */
    public long offset;
    public int planId;
    public int score;
    public int showType;
    public int sort;
    public long startOffset;
    public String status;
    public String title;
    public int type;
    public long videoTime;
    /**
     * Unlike the other setters, setWatchTimes is declared to return Object and returns null.
     */
    public int watchTimes;

    public String getContent() {
        return content;
    }

    public long getEndOffset() {
        return endOffset;
    }

    /** The mark's place in the video (offset, in seconds) as clock text. */
    public String getFormatTimeOffset() {
        return YwMarkUtils.getTimeText(offset);
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public long getOffset() {
        return offset;
    }

    public int getScore() {
        return score;
    }

    public int getShowType() {
        return showType;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public int getWatchTimes() {
        return watchTimes;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public Object setWatchTimes(int watchTimes) {
        this.watchTimes = watchTimes;
        return null;
    }
}
