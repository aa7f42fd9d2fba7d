package com.evrirex.base.live.framework.http.bean;

public class RtcConfig {
}
