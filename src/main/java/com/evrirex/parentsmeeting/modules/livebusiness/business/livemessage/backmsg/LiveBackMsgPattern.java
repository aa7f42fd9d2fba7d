/*
 * Tells a playback message bar whether playback is local, its pattern number and its toolbar
 * layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg;

import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;

public interface LiveBackMsgPattern {
    void setIsLocal(boolean isLocal);

    void setPattern(int pattern);

    void setTooBarLayout(PlayBackTooBarLayout tooBarLayout);
}
