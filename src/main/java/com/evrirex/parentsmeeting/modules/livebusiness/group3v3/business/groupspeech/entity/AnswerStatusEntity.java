/*
 * Response holding a list of per-student answer states, each a student id as text and an integer
 * status; the getter returns the list itself.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

import java.util.List;

public class AnswerStatusEntity {
    public List<AnswerStatusBean> stuList;

    public List<AnswerStatusBean> getStuList() {
        return stuList;
    }


    public static class AnswerStatusBean {
        public int answerStatus;
        public String stuId;

        public int getAnswerStatus() {
            return answerStatus;
        }

        public String getStuId() {
            return stuId;
        }
    }
}
