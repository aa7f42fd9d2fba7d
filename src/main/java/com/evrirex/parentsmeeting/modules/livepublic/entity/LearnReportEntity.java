/*
 * Wraps one student's lecture learning report in the single field stu, which stays null until set.
 * The nested report keeps the rates and ranks as strings, exactly as received. Only the student id
 * and the study time are ints, so any formatting or arithmetic on the others is left to the
 * caller.
 */
package com.evrirex.parentsmeeting.modules.livepublic.entity;


/** 讲座直播的学习报告 */
public class LearnReportEntity {
    private ReportEntity stu;

    public ReportEntity getStu() {
        return stu;
    }

    public void setStu(ReportEntity stu) {
        this.stu = stu;
    }

    /** 本人的报告：正确率、平均正确率、排名、上次排名与学习时长 */
    public static class ReportEntity {
        private int stuId;
        private String rate;
        private String averageRate;
        private String rankStr;
        private String lastRankStr;
        /**
         * Study time as an int; this class fixes no unit for it.
         */
        private int time;

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getAverageRate() {
            return averageRate;
        }

        public void setAverageRate(String averageRate) {
            this.averageRate = averageRate;
        }

        public String getRankStr() {
            return rankStr;
        }

        public void setRankStr(String rankStr) {
            this.rankStr = rankStr;
        }

        public String getLastRankStr() {
            return lastRankStr;
        }

        public void setLastRankStr(String lastRankStr) {
            this.lastRankStr = lastRankStr;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
