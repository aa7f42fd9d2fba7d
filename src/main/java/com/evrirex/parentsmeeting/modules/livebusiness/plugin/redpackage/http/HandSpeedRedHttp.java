package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

/**
 * The requests of the hand-speed red package: receive the gold (isGoldPeak: 1 when the student
 * clicked at the gold peak) and ask whether the student was lucky. The driver implements them.
 */
public interface HandSpeedRedHttp {

    void sendReceiveGold(String interactId, int isGoldPeak, AbstractBusinessDataCallBack callBack);

    void getLuckyStatus(String interactId, AbstractBusinessDataCallBack callBack);
}
