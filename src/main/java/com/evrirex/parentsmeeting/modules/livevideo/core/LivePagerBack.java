package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * A business of an older room whose pager takes the back key: the room hands it the pager that
 * was showing when back was pressed.
 */
public interface LivePagerBack {

    void onBack(LiveBasePager pager);
}
