package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

public interface HandSpeedRedHttp {
    default Object getLuckyStatus(String interactionId, AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        return null;
    }

    void sendReceiveGold(String interactionId, int combo, AbstractBusinessDataCallBack callBack);
}
