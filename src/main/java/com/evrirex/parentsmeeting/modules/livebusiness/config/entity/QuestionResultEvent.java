/*
 * Carries one instruction about the teacher's statistics result page. It holds a notice type,
 * flags for showing or closing the result page, the interaction id, a force flag and an H5 type.
 * Each field has a plain getter and setter, and nothing links one flag to another: showing and
 * closing can both be true at once, and the reader decides what that means. Each new instance
 * writes a debug log line.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config.entity;

import android.util.Log;

/**
 * 展示老师的统计结果
 */
public class QuestionResultEvent {
    /**
     * 通知消息类型
     */
    private int noticeType;
    /**
     * 是否展示结果页
     */
    private boolean isShowResultView;

    /**
     * 题型id
     */
    private String interactionId;
    /**
     * 关闭结果页
     */

    private boolean isCloseResultPager;

    private boolean isForce;

    /**
     * Runs on every construction, so each event created adds one debug entry under the tag
     * QuestionResultEvent.
     */
    public QuestionResultEvent() {
        Log.d("QuestionResultEvent", "QuestionResultEvent");
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public boolean isShowResultView() {
        return isShowResultView;
    }

    public boolean isCloseResultPager() {
        return isCloseResultPager;
    }

    public void setCloseResultPager(boolean closeResultPager) {
        isCloseResultPager = closeResultPager;
    }

    public void setShowResultView(boolean showResultView) {
        isShowResultView = showResultView;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    /**
     * The field is public, so callers can read or write it directly without the accessors below.
     */
    public int mH5type;

    public int getmH5type() {
        return mH5type;
    }

    public void setmH5type(int mH5type) {
        this.mH5type = mH5type;
    }

    @Override
    public String toString() {
        // Lists five fields; mH5type is not part of the output, so two events that differ only in
        // H5 type print the same.
        return "QuestionResultEvent{" +
                "noticeType=" + noticeType +
                ", isShowResultView=" + isShowResultView +
                ", interactionId='" + interactionId + '\'' +
                ", isCloseResultPager=" + isCloseResultPager +
                ", isForce=" + isForce +
                '}';
    }
}
