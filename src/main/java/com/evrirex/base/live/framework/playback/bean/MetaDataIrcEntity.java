package com.evrirex.base.live.framework.playback.bean;

public class MetaDataIrcEntity {
}
