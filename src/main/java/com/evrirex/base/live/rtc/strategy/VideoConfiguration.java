package com.evrirex.base.live.rtc.strategy;

public class VideoConfiguration {
}
