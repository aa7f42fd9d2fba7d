/*
 * Holds the state of a group game: a finished flag and a list of Scene records, each linking a
 * student id to a word id with a score and a voice time. The list starts empty and has no setter,
 * so it is filled only through the live list that getSceneList returns.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.entity;

import java.util.ArrayList;

/**
 * 多人游戏的现场：是否已结束，以及组员已答中的单词。
 */
public class GroupClassGameSceneEntity {
    private boolean finished;
    private ArrayList<Scene> sceneList = new ArrayList<>();

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public ArrayList<Scene> getSceneList() {
        return sceneList;
    }

    /** 某位学生答中的一个单词 */
    public static class Scene {
        private int stuId;
        private int wordId;
        private int score;
        /**
         * Kept as a double, while RobotDataEntity keeps voiceTime as an int.
         */
        private double voiceTime;

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public int getWordId() {
            return wordId;
        }

        public void setWordId(int wordId) {
            this.wordId = wordId;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public double getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(double voiceTime) {
            this.voiceTime = voiceTime;
        }
    }
}
