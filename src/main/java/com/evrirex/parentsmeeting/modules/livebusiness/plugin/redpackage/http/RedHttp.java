package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

/**
 * The request a red-package bll makes to receive its gold; the driver implements it with the URL of
 * its module config and reports the result to the callback.
 */
public interface RedHttp {

    /** Receives the gold of the red package of an interaction. */
    void sendReceiveGold(String interactionId, AbstractBusinessDataCallBack callBack);
}
