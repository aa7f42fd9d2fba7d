/*
 * Holds students' answer states: a list of beans, each with a student id kept as a string and an
 * int answer status. The list is null when never filled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * AnswerStatusEntity
 */
public class AnswerStatusEntity {
    private java.util.List<AnswerStatusEntity.AnswerStatusBean> stuList;

    public java.util.List<AnswerStatusEntity.AnswerStatusBean> getStuList() {
        return stuList;
    }
    /**
     * AnswerStatusBean
     */
    public static class AnswerStatusBean {
        private String stuId;
        private int answerStatus;

        public String getStuId() {
            return stuId;
        }

        public int getAnswerStatus() {
            return answerStatus;
        }
    }

}
