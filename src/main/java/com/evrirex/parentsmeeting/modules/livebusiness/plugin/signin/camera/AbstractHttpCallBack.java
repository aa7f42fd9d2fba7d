/*
 * Defines the callback a sign-in request reports to: subclasses must handle success, and both
 * failure hooks do nothing unless overridden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera;

import com.evrirex.common.http.ResponseEntity;

public abstract class AbstractHttpCallBack {
    public abstract void onDataSuccess(ResponseEntity responseEntity);

    public void onDataFail() {

    }

    public void onDataFail(int errStatus, String failMsg, int code) {

    }

}
