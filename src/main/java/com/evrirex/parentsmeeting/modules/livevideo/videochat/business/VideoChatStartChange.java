package com.evrirex.parentsmeeting.modules.livevideo.videochat.business;

public class VideoChatStartChange {

    public String addVideoChatStatrtChange(com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VideoChatStartChange.ChatStartChange p0) {
        return null;
    }

    public static class ChatStartChange {

        public void onVideoChatStartChange(boolean p0) {
        }
    }
}
