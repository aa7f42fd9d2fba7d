package com.evrirex.base.live.framework.live.bean;

public class LiveViewRegion {
}
