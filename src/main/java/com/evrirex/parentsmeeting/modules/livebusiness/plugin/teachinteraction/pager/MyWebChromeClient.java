package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

/**
 * MyWebChromeClient
 */
public interface MyWebChromeClient {
}
