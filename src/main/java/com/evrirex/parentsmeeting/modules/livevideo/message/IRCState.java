package com.evrirex.parentsmeeting.modules.livevideo.message;

public class IRCState {
    private int mode;
    private int lKNoticeMode;
    private boolean disable;

    public int getMode() {
        return mode;
    }

    public int getLKNoticeMode() {
        return lKNoticeMode;
    }

    public boolean isDisable() {
        return disable;
    }

    public boolean openchat() {
        return false;
    }

    public boolean sendMessage(String p0, String p1, java.util.Map<String,String> p2) {
        return false;
    }
}
