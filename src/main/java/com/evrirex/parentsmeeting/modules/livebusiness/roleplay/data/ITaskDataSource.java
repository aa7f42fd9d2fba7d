/*
 * Declares the asynchronous role-play requests (task data, result data, group report and RTC
 * token), each answering through a CallBackLoad with hooks for failure, parsed success, raw task
 * data and data errors.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public interface ITaskDataSource<T> {
    void getResultDataAsyn(String url, RolePlayerEntity rolePlayerEntity, RolePlayRequesEntity requesEntity, CallBackLoad callBack);

    /**
     * Only this method types its callback, so success delivers a RolePlayerEntity; the other
     * requests take a raw CallBackLoad.
     */
    void getTaskDataAsyn(String url, RolePlayRequesEntity requesEntity, CallBackLoad<RolePlayerEntity> callBack);

    void reportGroupDataAsyn(String url, LiveHttpAction liveHttpAction, String planId, String stuId, String bizId, String gender, String englishName, String iconUrl, CallBackLoad callBackLoad);

    void requestRTCToken(RolePlayRequesEntity rolePlayRequesEntity, CallBackLoad callback);


    public interface CallBackLoad<T> {
        void getDataFail();

        void getDataSuccess(T rolePlayerEntity);

        /** The raw response of a task request, before it is parsed. */
        default void getTestDataSuccess(Object data) {
        }

        void pmDataError();
    }
}
