/*
 * A close callback with one method that takes and returns nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager;

/**
 * IPageCloseListener
 */
public interface IPageCloseListener {

    void onClose();
}
