package com.evrirex.base.live.framework.liveloading;

public class LiveLoadingEntity {
}
