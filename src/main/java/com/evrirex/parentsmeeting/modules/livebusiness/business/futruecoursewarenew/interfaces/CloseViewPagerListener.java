package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

/** Asked to close the pager of the question and its result views. */
public interface CloseViewPagerListener {
    void closeActionView();
}
