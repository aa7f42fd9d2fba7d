/*
 * Defines the callbacks for a sign-in data request: subclasses must handle success, and both
 * failure hooks do nothing unless overridden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.camera;

import com.evrirex.common.http.ResponseEntity;

public abstract class AbstractHttpCallBack {
    public abstract void onDataSuccess(ResponseEntity responseEntity);
    public void onDataFail(){}

    public void onDataFail(int errStatus, String failMsg, int code) {}

}
