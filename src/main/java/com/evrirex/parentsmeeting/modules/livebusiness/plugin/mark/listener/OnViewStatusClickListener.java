/*
 * Callbacks for clicks on a retry view and on an empty view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener;

/**
 * OnViewStatusClickListener
 */
public interface OnViewStatusClickListener {

    void onRetryClick();

    void onEmptyClick();
}
