package com.evrirex.parentsmeeting.module.audio.safeaudioplayer;

public class AudioPlayerManager {
}
