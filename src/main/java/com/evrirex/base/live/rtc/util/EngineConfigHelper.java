package com.evrirex.base.live.rtc.util;

public class EngineConfigHelper {
}
