package com.evrirex.parentsmeeting.share.business.practice.entity;

import java.util.List;

/**
 * One question of a practice or exam: its id and type, the H5 page that shows it, whether it is an
 * interactive courseware (operation) question, and the right answers used to mark it locally.
 * Parsed from the server's JSON with Gson, so the fields carry the JSON names.
 */
public class TestInfo {
    private String id;
    private String type;
    private String h5Url;
    /** 1 when the question is an interactive courseware. */
    private int isCourseWare;
    private AudioAnswer audioAnswer;
    /** The right answer of each blank. */
    private List<AnswerItem> answer;
    /** For each blank, every answer that counts as right; null when only {@link #answer} holds. */
    private List<List<AnswerItem>> answer2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public boolean isCourseWare() {
        return isCourseWare == 1;
    }

    public void setCourseWare(boolean courseWare) {
        this.isCourseWare = courseWare ? 1 : 0;
    }

    public AudioAnswer getAudioAnswer() {
        return audioAnswer;
    }

    public void setAudioAnswer(AudioAnswer audioAnswer) {
        this.audioAnswer = audioAnswer;
    }

    public List<AnswerItem> getAnswer() {
        return answer;
    }

    public void setAnswer(List<AnswerItem> answer) {
        this.answer = answer;
    }

    public List<List<AnswerItem>> getAnswer2() {
        return answer2;
    }

    public void setAnswer2(List<List<AnswerItem>> answer2) {
        this.answer2 = answer2;
    }

    /** One right answer: {"content":{"content":"..."}}. */
    public static class AnswerItem {
        private AnswerContent content;

        public AnswerItem() {
        }

        public AnswerItem(String text) {
            this.content = new AnswerContent(text);
        }

        public AnswerContent getContent() {
            return content;
        }

        public void setContent(AnswerContent content) {
            this.content = content;
        }
    }

    /** The text of a right answer. */
    public static class AnswerContent {
        private String content;

        public AnswerContent() {
        }

        public AnswerContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
