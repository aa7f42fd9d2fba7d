package com.evrirex.parentsmeeting.module.videoplayer.media;

public class XESVideoView {
}
