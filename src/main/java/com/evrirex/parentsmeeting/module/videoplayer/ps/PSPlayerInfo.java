package com.evrirex.parentsmeeting.module.videoplayer.ps;

public class PSPlayerInfo {
    public int mVideoDecodePts;
}
