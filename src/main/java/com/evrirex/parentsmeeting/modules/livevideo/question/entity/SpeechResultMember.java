/*
 * One member's line in a speech result; isSelfRole marks the pupil's own role.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.entity;

public class SpeechResultMember {
    public boolean isSelfRole;
    public String name;
    public int score;
    public String headUrl;
    public int segmentType;
    public int star;
}
