package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player;

/**
 * CustomLocalVideoPlayerBridge
 */
public class CustomLocalVideoPlayerBridge implements com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player.ILocalVideoPlayer {

    public CustomLocalVideoPlayerBridge(android.content.Context arg0) {
    }
}
