package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

/** The hand-speed red package's requests, which its live or playback driver sends. */
public interface HandSpeedRedHttp {
    void getLuckyStatus(String interactionId, AbstractBusinessDataCallBack callBack);

    void sendReceiveGold(String interactionId, int combo, AbstractBusinessDataCallBack callBack);
}
