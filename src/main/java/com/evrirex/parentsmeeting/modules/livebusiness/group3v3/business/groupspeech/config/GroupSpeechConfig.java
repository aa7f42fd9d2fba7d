package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config;

/** Settings of the group speech (students speaking in turn or together in the group class). */
public class GroupSpeechConfig {

    /** How the group speaks: not at all, called one by one, all together, or by voice only. */
    public enum GroupSpeechType {
        /** No group speech is running. */
        NONE,
        /** The teacher calls the students one after another (点名发言). */
        ROLL,
        /** All students speak with video at the same time (视频发言). */
        TOGETHER,
        /** The students speak with audio only. */
        AUDIO
    }
}
