package com.evrirex.parentsmeeting.module.videoplayer.config;

public class MediaPlayer {
}
