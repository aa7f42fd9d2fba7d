package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;

/**
 * Where the role play's data comes from: its task, its result, the group report and the RTC token.
 * Each answer goes to a {@link CallBackLoad}.
 */
public interface ITaskDataSource {

    /** Loads the task (roles and sentences) of the role play. */
    void getTaskDataAsyn(String url, RolePlayRequesEntity requesEntity, CallBackLoad callBack);

    /** Submits the student's reading and loads the result into rolePlayerEntity. */
    void getResultDataAsyn(String url, RolePlayerEntity rolePlayerEntity, RolePlayRequesEntity requesEntity,
            CallBackLoad callBack);

    /** Reports the student's group data (gender, English name, icon). */
    void reportGroupDataAsyn(String url, LiveHttpAction liveHttpAction, String planId, String stuId, String bizId,
            String gender, String englishName, String iconUrl, CallBackLoad callBackLoad);

    /** Asks for the RTC token of the role play's room. */
    void requestRTCToken(RolePlayRequesEntity rolePlayRequesEntity, CallBackLoad callback);

    /**
     * Answer of a data source request.
     *
     * @param <T> the data of a success
     */
    interface CallBackLoad<T> {

        void getDataSuccess(T data);

        /** The raw response of a task request, before it is parsed. */
        void getTestDataSuccess(Object data);

        /** The request failed (network). */
        void getDataFail();

        /** The server answered with an error. */
        void pmDataError();
    }
}
