/*
 * Serializable bean of the preview report, holding values exactly as set. Score and rightRate are
 * strings and the counts are ints, and none of them is computed or checked against another.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The preview's report: score, accuracy, time spent and the gold earned. */
public class StatisticsResult implements Serializable {
    private String score;
    /**
     * Not derived from rightNum and totalNum: 3 right out of 4 leaves rightRate at whatever was
     * set, or null.
     */
    private String rightRate;
    private int rightNum;
    private int totalNum;
    /**
     * A long with no unit fixed here; 0 when unset.
     */
    private long useTime;
    private int gold;
    /**
     * Null when unset, so check before showing it.
     */
    private String comment;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRightRate() {
        return rightRate;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
