package com.evrirex.parentsmeeting.module.videoplayer.media;

public interface StartPauseListener {
}
