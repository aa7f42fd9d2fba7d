/*
 * A speech assessment's result: the pupil's score, fluency, accuracy, gold, energy and praise, and
 * the members' results, a list that starts empty.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.entity;

public class SpeechResultEntity {
    public int score;
    public int gold;
    public int energy;
    public int fluency;
    public int accuracy;
    public String headUrl;
    public int praise;
    public java.util.ArrayList<com.evrirex.parentsmeeting.modules.livevideo.question.entity.SpeechResultMember> speechResultMembers = new java.util.ArrayList<>();
}
