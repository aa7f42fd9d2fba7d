/*
 * Called when a result closes, either with an int isForce or with no argument.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

/**
 * ResultOnCloseListener
 */
public interface ResultOnCloseListener {

    void OnCloseListener(int isForce);

    void OnCloseListener();
}
