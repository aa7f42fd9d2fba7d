package com.evrirex.parentsmeeting.module.videoplayer.entity;

public class PlayOption {
}
