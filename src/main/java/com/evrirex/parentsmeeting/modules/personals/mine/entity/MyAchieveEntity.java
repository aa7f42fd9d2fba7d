/*
 * Carries a user's achievement level for the personal-center screen: level number, title, links,
 * icon, current score, a list of score thresholds, gap score, maximum level and display texts. The
 * accessors only read and write fields; achieveEqual decides whether two such snapshots count as
 * the same.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心小心愿的bean
 *
 */

public class MyAchieveEntity implements Serializable {

    /**
     * level : 2
     * title : 思维小新星
     * url :
     * icon :
     * curr_score : 20200
     * next_base_score : [30000,115000,280000,520000]
     * gap_score : 0
     * max_level : 1
     * level_text : 等级1/5
     * entry_text :
     * entry_url :
     */
    private int level;
    private String title;
    private String url;
    private String icon;
    private int curr_score;
    /**
     * A list of integers held exactly as passed to the setter; it stays null when never set.
     */
    private List<Integer> next_base_score;
    private int gap_score;
    private int max_level;
    private String level_text;
    private String entry_text;
    private String entry_url;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCurr_score() {
        return curr_score;
    }

    public void setCurr_score(int curr_score) {
        this.curr_score = curr_score;
    }

    public List<Integer> getNext_base_score() {
        return next_base_score;
    }

    public void setNext_base_score(List<Integer> next_base_score) {
        this.next_base_score = next_base_score;
    }

    public int getGap_score() {
        return gap_score;
    }

    public void setGap_score(int gap_score) {
        this.gap_score = gap_score;
    }

    public int getMax_level() {
        return max_level;
    }

    public void setMax_level(int max_level) {
        this.max_level = max_level;
    }

    public String getLevel_text() {
        return level_text;
    }

    public void setLevel_text(String level_text) {
        this.level_text = level_text;
    }

    public String getEntry_text() {
        return entry_text;
    }

    public void setEntry_text(String entry_text) {
        this.entry_text = entry_text;
    }

    public String getEntry_url() {
        return entry_url;
    }

    public void setEntry_url(String entry_url) {
        this.entry_url = entry_url;
    }

    /**
     * 对比两个成就，是否一样
     *
     * @return true：一样
     */
    public boolean achieveEqual(MyAchieveEntity firstAchieve, MyAchieveEntity secondAchieve) {
        // Both arguments must be non-null, and the receiver itself is never consulted. Levels must
        // match exactly, while entry_text, url and entry_url are checked only when the first
        // argument's value is non-empty: a null or empty value there accepts anything in the
        // second. Title, icon and the score fields are not compared.
        if (firstAchieve != null && secondAchieve != null) {
            return firstAchieve.getLevel() == secondAchieve.getLevel()
                    && (TextUtils.isEmpty(firstAchieve.getEntry_text()) || firstAchieve.getEntry_text().equals
                    (secondAchieve.getEntry_text()))
                    && (TextUtils.isEmpty(firstAchieve.getUrl()) || firstAchieve.getUrl().equals
                    (secondAchieve.getUrl()))
                    && (TextUtils.isEmpty(firstAchieve.getEntry_url()) || firstAchieve.getEntry_url().equals
                    (secondAchieve.getEntry_url()));
        }
        // Null on either side gives false. Because only the first argument's empty values act as
        // wildcards, order matters: with first.url "" and second.url "a" the result is true, but
        // swapping them compares "a" with "" and gives false.
        return false;
    }

}
