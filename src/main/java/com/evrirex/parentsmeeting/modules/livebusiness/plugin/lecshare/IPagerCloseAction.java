/*
 * A close callback with one method that takes and returns nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecshare;

/**
 * IPagerCloseAction
 */
public interface IPagerCloseAction {

    void onClose();
}
