package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * TcpAudioStateChange: the body of a 10150 message, a student's mic/camera state and the gold
 * that went with it; type 2 is a speech's state, type 3 the frame's.
 */
public class TcpAudioStateChange {
    public static final int STATE_TYPE_2 = 2;
    public static final int STATE_TYPE_3 = 3;
    public AudioStateChangeData data;

    public static class AudioStateChangeData {
        public int enable;
        public int goldcount;
        public String id;
        public int type;
        public String videoEnable;
    }
}
