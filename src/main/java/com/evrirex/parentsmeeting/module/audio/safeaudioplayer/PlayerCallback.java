package com.evrirex.parentsmeeting.module.audio.safeaudioplayer;

public interface PlayerCallback {
}
