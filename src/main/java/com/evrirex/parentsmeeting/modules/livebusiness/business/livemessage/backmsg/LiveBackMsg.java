package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg;

import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;

public interface LiveBackMsg {
    void setTooBarLayout(PlayBackTooBarLayout tooBarLayout);
}
