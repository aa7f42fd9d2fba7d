/*
 * Presenter whose request methods each call OrationNetworkApi, obtained by casting the attached
 * view to a Context, and whose callbacks forward each outcome to the matching
 * LandMainContract.View method. The plan and share-golden requests also drive a DataLoadEntity,
 * posting loading, empty or success events through LandRecordMainActivity or OratorActivity. The
 * overridden getView substitutes a do-nothing proxy once the view is gone, so callbacks that
 * arrive after detach still have a target.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;

import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideoInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.LandMainContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.LandRecordMainActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorActivity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import okhttp3.Call;

public class LandMainPresenter extends OratorPresenter<LandMainContract.View> implements LandMainContract.Presenter, LifecycleObserver {

    /**
     * Tag for the XesLog lines written by the plan request callbacks.
     */
    private static final String TAG = "LandMainPresenter";

    /**
     * 请求方案数据
     */
    @Override
    public void requestPlanData(String stuId, String planId, String taskId, String couId, String stuCouId, final DataLoadEntity dataLoadEntity,boolean showLoading) {
        // Loading is shown only when the caller supplies a DataLoadEntity and asks for it; with
        // showLoading false the plan data is fetched without a loading event.
        if (dataLoadEntity != null && showLoading) {
            LandRecordMainActivity.postDataLoadEvent(dataLoadEntity.beginLoading());
        }

        // The same DataLoadEntity is also handed to the HttpCallback constructor, and the view is
        // cast to Context to obtain the API instance.
        OrationNetworkApi.getInstance((Context) getView()).getPlanData(planId, stuId, couId, stuCouId, taskId,
                new HttpCallback<OrationPlanEntity>(dataLoadEntity) {

                    @Override
                    public void onPmSuccess(OrationPlanEntity response) {
                        XesLog.it(TAG, "speecherTaskStatus接口成功>>>" + GsonUtils.toJson(response));
                        // The view hears of the result before the load state changes, and it is
                        // told even when the response is null.
                        getView().onGetPlanDataSuccess(response);
                        if (dataLoadEntity != null) {
                            // A null body counts as empty data rather than an error, so
                            // dataIsEmpty is posted instead of webDataSuccess.
                            if (response == null) {
                                //网页数据为空了
                                LandRecordMainActivity.postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                            } else {
                                LandRecordMainActivity.postDataLoadEvent(dataLoadEntity.webDataSuccess());
                            }
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesLog.it(TAG, "speecherTaskStatus接口Error>>>" + GsonUtils.toJson(responseEntity));
                        // Server error responses and transport failures both end in
                        // onGetPlanDataFailure; only the message source differs, the response
                        // entity here versus the errorMsg string below.
                        getView().onGetPlanDataFailure(responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String errorMsg) {
                        XesLog.it(TAG, "speecherTaskStatus接口Failure>>>错误原因=" + errorMsg + "，错误堆栈=" + Log.getStackTraceString(error));
                        getView().onGetPlanDataFailure(errorMsg);
                    }
                });
    }

    @Override
    public void requestAiCorrecting(String planId, String sutId) {
        // Only success and transport failure are overridden here; a server error response falls to
        // HttpCallback's default onPmError.
        OrationNetworkApi.getInstance((Context) getView()).submitAiRejudge(planId, sutId, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String response) {
                getView().onRequestAiCorrectingSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String errorMsg) {
                if(getView()==null){
                    return;
                }
                getView().onRequestAiCorrectingFailure(errorMsg);
            }
        });
    }

    @Override
    public Call downloadVideo(String remotePath, final String localPath) {
        // The returned OkHttp Call lets the caller cancel the transfer, and the success callback
        // reports the localPath captured by this method.
        return OrationNetworkApi.getInstance((Context) getView()).download(remotePath, localPath, new DownloadCallBack() {
            @Override
            protected void onDownloadSuccess() {
                if(getView()==null){
                    return;
                }
                getView().onDownloadVideoSuccess(localPath);
            }

            @Override
            protected void onDownloadFailed() {
                if(getView()==null){
                    return;
                }
                getView().onDownloadVideoFailure();
            }

            @Override
            protected void onDownloading(int progress) {
                if(getView()==null){
                    return;
                }
                // The progress value from DownloadCallBack is passed to the view unchanged.
                getView().onDownloadProgress(progress);
            }
        });
    }

    @Override
    public void deleteVideo(String sutId, String planId, String id, String courseId) {
        OrationNetworkApi.getInstance((Context) getView()).deleteVideo(sutId, planId, id, courseId, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String response) {
                getView().onDeleteVideoSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String errorMsg) {
                if(getView()==null){
                    return;
                }
                getView().onDeleteVideoFailure(errorMsg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Delegates to HttpCallback's own error handling, so the view gets no
                // onDeleteVideoFailure call for a server error response.
                super.onPmError(responseEntity);
            }
        });
    }

    @Override
    public void getVideoDetail(String courseId, String planId, String id, String stuId, int isMe) {
        OrationNetworkApi.getInstance((Context) getView()).getVideoDetail(courseId, planId, id, stuId, new HttpCallback<OrationVideoInfo>() {
            @Override
            public void onPmSuccess(OrationVideoInfo response) {

            }

            @Override
            public void onPmFailure(Throwable error, String errorMsg) {

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {

            }
        });
    }

    @Override
    public void requestShareGolden(String stuId, String planId, final DataLoadEntity dataLoadEntity) {
        // Unlike requestPlanData there is no showLoading flag, so a non-null entity always gets a
        // loading event, and these events go through OratorActivity.
        if (dataLoadEntity != null) {
            OratorActivity.postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        OrationNetworkApi.getInstance((Context) getView()).getShareGoldenData(planId, stuId, new HttpCallback<String>(dataLoadEntity) {
            @Override
            public void onPmSuccess(String response) {
                getView().onGetShareGoldenDataSuccess(response);
                if (dataLoadEntity != null) {
                    // As with the plan request, a null response string means empty data rather
                    // than failure.
                    if (response == null) {
                        //网页数据为空了
                        OratorActivity.postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                    } else {
                        OratorActivity.postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String errorMsg) {
                getView().onGetShareGoldenDataFailure(errorMsg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // A server error response reaches the view through the same failure method as a
                // transport failure, using the entity's error message.
                getView().onGetShareGoldenDataFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 视图已解绑时返回一个空实现的代理，避免调用方判空
     */
    @Override
    protected LandMainContract.View getView() {
        // When a view is attached it is returned as is.
        LandMainContract.View view = super.getView();
        if (view != null) {
            return view;
        }
        // Otherwise a new proxy implementing only LandMainContract.View is built on each call; its
        // handler returns null for any method, so getView().onDownloadProgress(50) after detach
        // runs no view code and simply returns.
        return (LandMainContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{LandMainContract.View.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return null;
                    }
                });
    }
}
