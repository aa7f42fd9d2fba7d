package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

/**
 * MyWebViewClient
 */
public class MyWebViewClient {
}
