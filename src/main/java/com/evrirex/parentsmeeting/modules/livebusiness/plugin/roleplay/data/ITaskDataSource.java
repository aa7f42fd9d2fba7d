package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data;

/**
 * ITaskDataSource
 */
public interface ITaskDataSource {

    void getTaskDataAsyn(java.lang.String url, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayRequesEntity requesEntity, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.remote.CallBackLoad callBack);

    void getResultDataAsyn(java.lang.String url, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity rolePlayerEntity, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayRequesEntity requesEntity, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.remote.CallBackLoad callBack);

    void reportGroupDataAsyn(java.lang.String url, com.evrirex.base.live.framework.http.LiveHttpAction liveHttpAction, java.lang.String planId, java.lang.String stuId, java.lang.String bizId, java.lang.String gender, java.lang.String englishName, java.lang.String iconUrl, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.remote.CallBackLoad callBackLoad);

    void requestRTCToken(com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayRequesEntity rolePlayRequesEntity, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.remote.CallBackLoad callback);
    /**
     * CallBackLoad
     */
    public static class CallBackLoad {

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

        public void getTestDataSuccess(java.lang.Object data) {
        }
    }

}
