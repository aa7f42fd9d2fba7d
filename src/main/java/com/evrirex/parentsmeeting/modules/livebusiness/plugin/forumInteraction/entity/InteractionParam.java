/*
 * Settings of the chat interaction: statistic times and counts, a text library as a string and as
 * a list, their emoji counterparts, and a maximum number.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity;

/**
 * InteractionParam
 */
public class InteractionParam {
    // The defaults hold when the module config leaves a setting out.
    private int statisticCloseTime = 300;
    private int statisticMinNum = 10;
    private int statisticMinTime = 5;
    private String textLib;
    private java.util.List<String> textLibs;
    private String textLibEmoji;
    private java.util.List<String> textLibEmojis;
    /**
     * Zero until setMaxNum runs, with no default like the statistic fields.
     */
    private int maxNum;

    /**
     * Unboxes the Integer, so passing null throws NullPointerException instead of keeping the
     * default 300.
     */
    public void setStatisticCloseTime(Integer statisticCloseTime) {
        this.statisticCloseTime = statisticCloseTime;
    }

    /**
     * Unboxes as well: null throws instead of keeping the default 10.
     */
    public void setStatisticMinNum(Integer statisticMinNum) {
        this.statisticMinNum = statisticMinNum;
    }

    /**
     * Unboxes as well: null throws instead of keeping the default 5.
     */
    public void setStatisticMinTime(Integer statisticMinTime) {
        this.statisticMinTime = statisticMinTime;
    }

    public void setTextLib(String textLib) {
        this.textLib = textLib;
    }

    public void setTextLibs(java.util.List<String> textLibs) {
        this.textLibs = textLibs;
    }

    public void setTextLibEmoji(String textLibEmoji) {
        this.textLibEmoji = textLibEmoji;
    }

    public void setTextLibEmojis(java.util.List<String> textLibEmojis) {
        this.textLibEmojis = textLibEmojis;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getStatisticCloseTime() {
        return statisticCloseTime;
    }

    public int getStatisticMinNum() {
        return statisticMinNum;
    }

    public int getStatisticMinTime() {
        return statisticMinTime;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up here.
     */
    public java.util.List<String> getTextLibs() {
        return textLibs;
    }

    public java.util.List<String> getTextLibEmojis() {
        return textLibEmojis;
    }
}
