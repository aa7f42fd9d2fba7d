package com.evrirex.parentsmeeting.modules.contentcenter.template.adapter;

/**
 * Lets a template controller talk back to the list that hosts it.
 */
public interface IMultCallBack {

    /** The section at position asks to be removed (for example "not interested"). */
    void onRemove(int position);

    /** The section at position changed and should be redrawn. */
    void onRefresh(int position);
}
