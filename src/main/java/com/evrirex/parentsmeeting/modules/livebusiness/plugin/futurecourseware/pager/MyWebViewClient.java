package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

/**
 * MyWebViewClient
 */
public class MyWebViewClient {
}
