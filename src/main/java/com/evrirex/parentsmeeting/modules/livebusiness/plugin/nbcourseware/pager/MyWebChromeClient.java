package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

/**
 * MyWebChromeClient
 */
public class MyWebChromeClient {
}
