package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/** Asked to close the pager of the question and its result views. */
public interface CloseViewPagerListener {
    void closeActionView();

    default void onBack(LiveBasePager liveBasePager) {
    }
}
