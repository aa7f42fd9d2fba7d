package com.evrirex.base.live.rtc.data;

public class RtcTokenParams {
}
