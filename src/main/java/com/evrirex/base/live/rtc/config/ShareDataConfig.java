package com.evrirex.base.live.rtc.config;

public class ShareDataConfig {
}
