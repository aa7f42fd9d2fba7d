/*
 * Holds one student's class statistics as plain mutable fields: name, avatar, gold count, a tip
 * flag and text, a summary-published flag, and lists of summary and honor items. Nothing is
 * validated. Each getter returns exactly what the matching setter stored, and unset fields keep
 * Java defaults (null, 0, false).
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

import java.util.List;

public class ClassStatisticsEntity {

    private String stuName;

    private String stuAvatar;

    private int goldNum;

    /**
     * An int flag rather than a boolean, kept separate from the showTip text.
     */
    private int isShowTip;

    private boolean isPublishClassSummary;

    private String showTip;

    private List<SummaryDatas> summaryDatas;

    private List<HonorTitles> honorTitles;

    public String getStuName() {
        return stuName;
    }

    public String getStuAvatar() {
        return stuAvatar;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public int getIsShowTip() {
        return isShowTip;
    }

    /**
     * Reads the same field as isPublishClassSummary(), so either getter name gives the same value.
     */
    public boolean getIsPublishClassSummary() {
        return isPublishClassSummary;
    }

    public String getShowTip() {
        return showTip;
    }

    /**
     * Returns the stored list itself, which is null until setSummaryDatas is called;
     * getHonorTitles behaves the same way.
     */
    public List<SummaryDatas> getSummaryDatas() {
        return summaryDatas;
    }

    public List<HonorTitles> getHonorTitles() {
        return honorTitles;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setStuAvatar(String stuAvatar) {
        this.stuAvatar = stuAvatar;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public void setIsShowTip(int isShowTip) {
        this.isShowTip = isShowTip;
    }

    public boolean isPublishClassSummary() {
        return isPublishClassSummary;
    }

    public void setPublishClassSummary(boolean publishClassSummary) {
        isPublishClassSummary = publishClassSummary;
    }

    public void setShowTip(String showTip) {
        this.showTip = showTip;
    }

    public void setSummaryDatas(List<SummaryDatas> summaryDatas) {
        this.summaryDatas = summaryDatas;
    }

    public void setHonorTitles(List<HonorTitles> honorTitles) {
        this.honorTitles = honorTitles;
    }

}
