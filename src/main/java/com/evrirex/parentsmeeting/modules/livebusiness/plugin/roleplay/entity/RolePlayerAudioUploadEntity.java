package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

/**
 * One of the student's recorded lines as it is posted after the role play: the audio's address,
 * its score and length, the line's text and the url type (1 for speech evaluation).
 */
public class RolePlayerAudioUploadEntity {
    private String url;
    private int score;
    private int duration;
    private String text;
    private int urlType;

    public RolePlayerAudioUploadEntity(String url, int score, int duration, String text, int urlType) {
        this.url = url;
        this.score = score;
        this.duration = duration;
        this.text = text;
        this.urlType = urlType;
    }
}
