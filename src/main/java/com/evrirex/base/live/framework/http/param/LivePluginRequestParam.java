package com.evrirex.base.live.framework.http.param;

public class LivePluginRequestParam {
}
