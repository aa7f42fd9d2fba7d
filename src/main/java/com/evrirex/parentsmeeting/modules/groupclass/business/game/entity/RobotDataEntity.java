/*
 * Describes one scripted answer from a virtual teammate. It records the second of the game at
 * which it happens, the word and page it hits, the student id it appears under, and the score,
 * voice time and energy it brings. All fields are primitive ints that default to 0, and the class
 * does no validation.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.entity;

/**
 * 虚拟组员（机器人）在游戏第 second 秒的一次作答。
 */
public class RobotDataEntity {
    private int second;
    private int wordId;
    private int pageId;
    private int stuId;
    private int score;
    /**
     * This is a whole number here, while the live scene record holds voiceTime as a double.
     */
    private int voiceTime;
    private int energy;

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getWordId() {
        return wordId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }
}
