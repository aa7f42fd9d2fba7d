package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity;

/**
 * InteractionParam
 */
public class InteractionParam {
    // The defaults hold when the module config leaves a setting out.
    private int statisticCloseTime = 300;
    private int statisticMinNum = 10;
    private int statisticMinTime = 5;
    private java.lang.String textLib;
    private java.util.List<java.lang.String> textLibs;
    private java.lang.String textLibEmoji;
    private java.util.List<java.lang.String> textLibEmojis;
    private int maxNum;

    public void setStatisticCloseTime(java.lang.Integer arg0) {
        this.statisticCloseTime = arg0;
    }

    public void setStatisticMinNum(java.lang.Integer arg0) {
        this.statisticMinNum = arg0;
    }

    public void setStatisticMinTime(java.lang.Integer arg0) {
        this.statisticMinTime = arg0;
    }

    public void setTextLib(java.lang.String arg0) {
        this.textLib = arg0;
    }

    public void setTextLibs(java.util.List<java.lang.String> arg0) {
        this.textLibs = arg0;
    }

    public void setTextLibEmoji(java.lang.String arg0) {
        this.textLibEmoji = arg0;
    }

    public void setTextLibEmojis(java.util.List<java.lang.String> arg0) {
        this.textLibEmojis = arg0;
    }

    public void setMaxNum(int arg0) {
        this.maxNum = arg0;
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

    public java.util.List<java.lang.String> getTextLibs() {
        return textLibs;
    }

    public java.util.List<java.lang.String> getTextLibEmojis() {
        return textLibEmojis;
    }
}
