/*
 * Requests a red package's gold for one interaction and answers through the given callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

public interface RedHttp {
    void sendReceiveGold(String interactionId, AbstractBusinessDataCallBack callBack);
}
