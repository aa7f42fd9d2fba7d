package com.evrirex.parentsmeeting.modules.livevideo.videochat.business;

public class VideoChatStartChange {

    public static class ChatStartChange {

        public void onVideoChatStartChange(boolean p0) {
        }
    }
}
