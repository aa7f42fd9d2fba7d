package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

/**
 * DestoryPluginView
 */
public class DestoryPluginView {

    public DestoryPluginView(android.content.Context arg0) {
    }

    public void onDestroy() {
    }
}
