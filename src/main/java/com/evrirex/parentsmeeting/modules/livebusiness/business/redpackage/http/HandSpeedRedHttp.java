package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

public interface HandSpeedRedHttp {
    Object getLuckyStatus(String interactionId, AbstractBusinessDataCallBack abstractBusinessDataCallBack);

    void sendReceiveGold(String interactionId, int combo, AbstractBusinessDataCallBack callBack);
}
