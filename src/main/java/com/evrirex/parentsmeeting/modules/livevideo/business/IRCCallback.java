package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface IRCCallback {

    void onNotice(String p0, String p1, String p2, String p3, String p4, String p5);

    void onTopic(String p0, String p1, String p2, long p3, boolean p4, String p5);

    void onStartInit();

    void onQuit(String p0, String p1, String p2, String p3, String p4);

    public static class BinaryMessage {
        public String content;
        public String key;
    }

    public static class HistoryBinaryMessage {
        public int code;
        public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback.BinaryMessage> contents;
        public String info;
    }
}
