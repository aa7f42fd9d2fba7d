package com.evrirex.base.live.framework.utils;

public class LivePluginConfigUtil {
}
