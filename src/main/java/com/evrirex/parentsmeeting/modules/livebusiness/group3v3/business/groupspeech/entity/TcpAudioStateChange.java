/*
 * Wrapper for an audio state message; the nested data holds the type, id, enable flag, a gold
 * count and the camera state as text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class TcpAudioStateChange {
    public AudioStateChangeData data;


    public static class AudioStateChangeData {
        public int enable;
        public int goldcount;
        public String id;
        public int type;
        public String videoEnable;
    }
}
