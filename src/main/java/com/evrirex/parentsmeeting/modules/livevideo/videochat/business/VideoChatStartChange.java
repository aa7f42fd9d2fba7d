package com.evrirex.parentsmeeting.modules.livevideo.videochat.business;

/** Tells the listeners added when a video chat starts or ends; the room's video chat business implements it. */
public interface VideoChatStartChange {

    void addVideoChatStatrtChange(ChatStartChange chatStartChange);

    interface ChatStartChange {

        void onVideoChatStartChange(boolean isVideoChat);
    }
}
