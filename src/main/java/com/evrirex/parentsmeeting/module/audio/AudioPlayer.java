package com.evrirex.parentsmeeting.module.audio;

public class AudioPlayer {
}
