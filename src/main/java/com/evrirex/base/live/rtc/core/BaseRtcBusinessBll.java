package com.evrirex.base.live.rtc.core;

public class BaseRtcBusinessBll {
}
