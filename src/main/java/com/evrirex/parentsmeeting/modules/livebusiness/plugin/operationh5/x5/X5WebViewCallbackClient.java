package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5;

/**
 * X5WebViewCallbackClient
 */
public class X5WebViewCallbackClient implements com.tencent.smtt.sdk.WebViewCallbackClient {

    public X5WebViewCallbackClient(com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5.X5TouchEventConsumer arg1) {
    }
}
