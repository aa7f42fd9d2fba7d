package com.evrirex.parentsmeeting.module.videoplayer.ps;

public interface IJKPlayListener {
}
