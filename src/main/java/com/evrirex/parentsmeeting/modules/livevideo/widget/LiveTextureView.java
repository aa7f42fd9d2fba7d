package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class LiveTextureView {
    public com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService vPlayer;
}
