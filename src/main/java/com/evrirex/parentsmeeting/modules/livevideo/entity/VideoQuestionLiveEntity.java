/*
 * Describes one question of a lesson. Public fields are read and written directly; private fields
 * are reached through accessors, some of which exist only as a getter or only as a setter.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class VideoQuestionLiveEntity {
    public String id;
    public String type;
    public String choiceType;
    public String isAllow42;
    public String speechContent;
    public String time;
    public int num;
    public int examSubmit;
    public String srcType;
    public String assess_ref;
    public String roles;
    public com.evrirex.common.entity.EnglishH5Entity englishH5Entity;
    public String nonce;
    public String courseware_type;
    public int gold;
    /** The lecture topic's question (livepublic's parser): H5 test, voice question type and the pupil's answer. */
    public boolean isTestUseH5;
    public String questiontype;
    /**
     * stuAnswer has a setter but no getter in this class.
     */
    private String stuAnswer;

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }
    private boolean newArtsH5Courseware;
    private String answerDay;
    /**
     * tUtor is read by isTUtor and written by setTUtor, and starts as false.
     */
    private boolean tUtor;
    private String isVoice;
    private String url;
    /**
     * artTypeValue is read by getArtType and written by setArtType, so the accessor names differ
     * from the field's name.
     */
    private String artTypeValue;
    private int interactType;
    /**
     * live has a getter but no setter here, so isLive returns false unless the field is filled by
     * other means.
     */
    private boolean live;
    /**
     * The stage is stored as an int and given out as text. For example, an unset stage reads as
     * "0" from getEducationstage, never null.
     */
    private int educationstageValue;
    /**
     * vQuestionInsretTime and vEndTime are ints that start at 0; this class does not fix their
     * unit.
     */
    private int vQuestionInsretTime;
    private int vEndTime;

    public boolean isNewArtsH5Courseware() {
        return newArtsH5Courseware;
    }

    public String getAnswerDay() {
        return answerDay;
    }

    public String getEducationstage() {
        return String.valueOf(educationstageValue);
    }

    public boolean isTUtor() {
        return tUtor;
    }

    public String getArtType() {
        return artTypeValue;
    }

    public String getIsVoice() {
        return isVoice;
    }

    public int getvEndTime() {
        return vEndTime;
    }

    public void setvEndTime(int vEndTime) {
        this.vEndTime = vEndTime;
    }

    public int getvQuestionInsretTime() {
        return vQuestionInsretTime;
    }

    public void setvQuestionInsretTime(int vQuestionInsretTime) {
        this.vQuestionInsretTime = vQuestionInsretTime;
    }

    public void setAnswerDay(String answerDay) {
        this.answerDay = answerDay;
    }

    public void setIsVoice(String isVoice) {
        this.isVoice = isVoice;
    }

    public void setTUtor(boolean tUtor) {
        this.tUtor = tUtor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setArtType(String artType) {
        this.artTypeValue = artType;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public boolean isLive() {
        return live;
    }

    public void setEducationstage(int educationstage) {
        this.educationstageValue = educationstage;
    }
}
