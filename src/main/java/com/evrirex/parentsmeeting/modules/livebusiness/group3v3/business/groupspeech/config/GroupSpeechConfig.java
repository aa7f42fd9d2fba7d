package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config;

public class GroupSpeechConfig {
    public static Object GroupSpeechType;


    public static class GroupSpeechType {
    }
}
