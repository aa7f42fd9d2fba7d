package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

/**
 * ResultOnCloseListener
 */
public interface ResultOnCloseListener {

    void OnCloseListener(int arg0);

    void OnCloseListener();
}
