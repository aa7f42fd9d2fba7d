package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.pager;

/**
 * MyWebChromeClient
 */
public interface MyWebChromeClient {
}
