package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.remote;

/**
 * CallBackLoad
 */
public class CallBackLoad {

    public void getTestDataSuccess(com.evrirex.common.http.ResponseEntity arg0) {
    }

    public void pmDataError() {
    }

    public void getDataFail() {
    }

    public void getDataSuccess(com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity arg0) {
    }

    public void getDataSuccess(java.lang.String arg0) {
    }
}
