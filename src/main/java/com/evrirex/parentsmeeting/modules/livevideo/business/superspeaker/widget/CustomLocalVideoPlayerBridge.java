package com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget;

public class CustomLocalVideoPlayerBridge {

    public CustomLocalVideoPlayerBridge(android.content.Context p0) {
    }
}
