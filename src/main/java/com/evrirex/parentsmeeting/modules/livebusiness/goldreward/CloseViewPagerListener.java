package com.evrirex.parentsmeeting.modules.livebusiness.goldreward;

/** Asked to close the pager of the question and its result views. */
public interface CloseViewPagerListener {
    void closeActionView();
}
