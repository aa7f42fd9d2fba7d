/*
 * Close callback in two overloads, one taking an int isForce, plus onBack receiving a
 * LiveBasePager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public interface ResultOnCloseListener {
    void OnCloseListener();

    void OnCloseListener(int isForce);

    void onBack(LiveBasePager onBackView);
}
