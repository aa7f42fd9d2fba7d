/*
 * Models the junior preparation as a tree of Serializable beans. JuniorPreload holds a StudyBean
 * and a gold count, the StudyBean holds a title and a list of ListBean questions, and each
 * ListBean keeps its id, question type, step and content as strings. Every field has a plain
 * getter and setter, with no checks or derived values.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The junior preparation: its study part (questions to read and answer) and the gold it gives. */
public class JuniorPreload implements Serializable {
    private StudyBean study;
    /**
     * Defaults to 0 when never set.
     */
    private int gold;

    public StudyBean getStudy() {
        return study;
    }

    public void setStudy(StudyBean study) {
        this.study = study;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    /** The study part: a title and its questions. */
    public static class StudyBean implements Serializable {
        private String title;
        /**
         * Starts as an empty ArrayList, so iterating getList on a fresh bean is safe.
         * setList(null) or a non-serializable list breaks that, or breaks serialising the whole
         * tree.
         */
        private List<ListBean> list = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /** One question: its id, type and step, and its text. */
        public static class ListBean implements Serializable {
            private String id;
            private String questionType;
            /**
             * Step is a String here, while TopicSubmitResult and TopicSteps keep steps as ints, so
             * convert before comparing them.
             */
            private String step;
            /**
             * The content is stored exactly as received; nothing here parses or formats it.
             */
            private String content;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getQuestionType() {
                return questionType;
            }

            public void setQuestionType(String questionType) {
                this.questionType = questionType;
            }

            public String getStep() {
                return step;
            }

            public void setStep(String step) {
                this.step = step;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
