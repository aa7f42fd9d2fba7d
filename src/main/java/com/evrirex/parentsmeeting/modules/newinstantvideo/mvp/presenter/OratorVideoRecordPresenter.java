/*
 * Loads the props for a course from the server and passes them to the attached view. Only a view
 * that is itself a Context can send the request. A reply that arrives after detachView finds no
 * view and is dropped.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.content.Context;

import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationProps;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorVideoRecordContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;

/**
 * Presenter of the camera recording page: loads the props (backgrounds, stickers) of the course.
 */
public class OratorVideoRecordPresenter extends OratorPresenter<OratorVideoRecordContract.View> {

    public void getProps(String courseId, String stuCouId, String stuId, String maxPlanNum) {
        OratorVideoRecordContract.View view = getView();
        // This also returns when no view is attached, because null is not an instance of Context.
        if (!(view instanceof Context)) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        // A null id is sent as an empty string, so every key is always in the body.
        params.addBodyParam("courseId", courseId == null ? "" : courseId);
        params.addBodyParam("stuCouId", stuCouId == null ? "" : stuCouId);
        params.addBodyParam("stuId", stuId == null ? "" : stuId);
        params.addBodyParam("maxPlanNum", maxPlanNum == null ? "" : maxPlanNum);
        // The props URL comes from OrationNetworkApi, and the view supplies the Context.
        OrationNetworkApi.getInstance((Context) view).sendPost(OrationNetworkApi.urlProps(), params,
                new HttpCallback<OrationProps>() {
                    @Override
                    public void onPmSuccess(OrationProps response) {
                        if (getView() != null) {
                            getView().onGetPropSuccess(response);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        if (getView() != null) {
                            getView().onGetPropFailure(msg);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        if (getView() != null) {
                            // Server errors and transport failures both go to onGetPropFailure,
                            // with null when no error entity is given.
                            getView().onGetPropFailure(responseEntity == null ? null : responseEntity.getErrorMsg());
                        }
                    }
                });
    }
}
