package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

/**
 * The request the directional red package makes to receive its gold; the driver implements it.
 */
public interface DirectionalRedHttp {

    void sendReceiveGold(String interactionId, AbstractBusinessDataCallBack callBack);
}
