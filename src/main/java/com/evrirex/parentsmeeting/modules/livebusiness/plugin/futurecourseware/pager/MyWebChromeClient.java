package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

/**
 * MyWebChromeClient
 */
public interface MyWebChromeClient {
}
