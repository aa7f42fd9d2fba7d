/*
 * Holds one student's class-summary result for the group-photo statistics card: name, avatar, gold
 * count, a tip flag and its text, summary items, honor titles and a publish flag. StatisticsPager
 * reads the publish flag, the tip flag and text, the gold count and the summary list to choose
 * what the card shows. Nothing here checks values, so lists and strings may be null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

import java.util.List;

public class ClassStatisticsEntity {

    private String stuName;
    private String stuAvatar;
    private int goldNum;
    /**
     * An int flag rather than a boolean: StatisticsPager treats only the value 1 as "show the
     * tip", and any other value shows the gold count and the summary list instead.
     */
    private int isShowTip;
    private String showTip;
    private List<SummaryDatas> summaryDatas;
    private List<HonorTitles> honorTitles;
    private boolean isPublishClassSummary;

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
     * Returns the same field as isPublishClassSummary(); StatisticsPager reads this getter.
     */
    public boolean getIsPublishClassSummary() {
        return isPublishClassSummary;
    }

    public String getShowTip() {
        return showTip;
    }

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

    /**
     * Unlike setIsShowTip, this setter drops the "Is" prefix, yet it writes the field that both
     * publish getters return.
     */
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
