/*
 * Sends the plan page's network requests: load the plan, ask for AI re-marking, claim the share
 * reward, download a recorded video and delete one. Each answer goes back to the weakly held view
 * through its matching success or failure method. Every callback looks up the view again, so a
 * reply that arrives after detachView is dropped. Server errors and transport failures both go to
 * the same failure method. An error entity of null gives a null message.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.content.Context;

import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorPlanContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorActivity;
import com.evrirex.ui.dataload.DataLoadEntity;

import okhttp3.Call;

/**
 * Presenter of the portrait plan page: loads the plan, asks for AI re-marking and share rewards,
 * downloads and deletes the recorded video. Answers go to the attached view, if still there.
 */
public class OratorPlanPresenter extends OratorPresenter<OratorPlanContract.View> {

    /**
     * Requests need a Context, and only a view that is itself a Context (an activity) can supply
     * one. With any other view, every request except requestShareGolden with an explicit context
     * is skipped.
     */
    private Context context() {
        OratorPlanContract.View view = getView();
        return view instanceof Context ? (Context) view : null;
    }

    public void requestPlanData(String stuId, String planId, String taskId, String couId, String stuCouId,
                                final DataLoadEntity dataLoadEntity, boolean showLoading) {
        if (context() == null) {
            return;
        }
        if (dataLoadEntity != null && showLoading) {
            // The loading state is shown only when both the entity is given and showLoading is
            // true. Both success and error handling are still given the entity.
            OratorActivity.postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        // The API takes its ids in this order: planId, stuId, couId, stuCouId, taskId, which
        // differs from this method's parameter order.
        OrationNetworkApi.getInstance(context()).getPlanData(planId, stuId, couId, stuCouId, taskId,
                new HttpCallback<OrationPlanEntity>(dataLoadEntity) {
                    @Override
                    public void onPmSuccess(OrationPlanEntity response) {
                        if (getView() == null) {
                            return;
                        }
                        // The view gets the plan first, and only then is the load state set:
                        // dataIsEmpty for a null response, webDataSuccess otherwise.
                        getView().onGetPlanDataSuccess(response);
                        if (dataLoadEntity != null) {
                            OratorActivity.postDataLoadEvent(response == null
                                    ? dataLoadEntity.dataIsEmpty() : dataLoadEntity.webDataSuccess());
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // The base HttpCallback handling, which holds the dataLoadEntity, runs
                        // before the view is told.
                        super.onPmError(responseEntity);
                        if (getView() != null) {
                            getView().onGetPlanDataFailure(responseEntity == null ? null : responseEntity.getErrorMsg());
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        if (getView() != null) {
                            getView().onGetPlanDataFailure(msg);
                        }
                    }
                });
    }

    public void requestAiCorrecting(String planId, String stuId) {
        if (context() == null) {
            return;
        }
        // Unlike requestPlanData, these handlers do not call super, so only the view reacts to a
        // failure.
        OrationNetworkApi.getInstance(context()).submitAiRejudge(planId, stuId, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String response) {
                if (getView() != null) {
                    getView().onRequestAiCorrectingSuccess(response);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onRequestAiCorrectingFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (getView() != null) {
                    getView().onRequestAiCorrectingFailure(responseEntity == null ? null : responseEntity.getErrorMsg());
                }
            }
        });
    }

    public void requestShareGolden(Context context, String stuId, String planId, final DataLoadEntity dataLoadEntity) {
        // A context passed in is used first, so callers whose view is not a Context can still send
        // this request. The results still go only to an attached view.
        Context ctx = context != null ? context : context();
        if (ctx == null) {
            return;
        }
        OrationNetworkApi.getInstance(ctx).getShareGoldenData(planId, stuId, new HttpCallback<String>(dataLoadEntity) {
            @Override
            public void onPmSuccess(String response) {
                if (getView() != null) {
                    getView().onGetShareGoldenDataSuccess(response);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onGetShareGoldenDataFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (getView() != null) {
                    getView().onGetShareGoldenDataFailure(responseEntity == null ? null : responseEntity.getErrorMsg());
                }
            }
        });
    }

    /** Downloads the recorded video to localPath; the call can be cancelled. */
    public Call downloadVideo(String remotePath, final String localPath) {
        if (context() == null) {
            return null;
        }
        return OrationNetworkApi.getInstance(context()).download(remotePath, localPath, new DownloadCallBack() {
            @Override
            protected void onDownloadSuccess() {
                if (getView() != null) {
                    // Reports the same localPath that was asked for, so the view knows where the
                    // file is.
                    getView().onDownloadVideoSuccess(localPath);
                }
            }

            @Override
            protected void onDownloadFailed() {
                if (getView() != null) {
                    getView().onDownloadVideoFailure();
                }
            }

            @Override
            protected void onDownloading(int progress) {
                if (getView() != null) {
                    getView().onDownloadProgress(progress);
                }
            }
        });
    }

    /**
     * All four ids are sent in the same order the method receives them.
     */
    public void deleteVideo(String stuId, String planId, String id, String courseId) {
        if (context() == null) {
            return;
        }
        OrationNetworkApi.getInstance(context()).deleteVideo(stuId, planId, id, courseId, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String response) {
                if (getView() != null) {
                    getView().onDeleteVideoSuccess(response);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onDeleteVideoFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (getView() != null) {
                    getView().onDeleteVideoFailure(responseEntity == null ? null : responseEntity.getErrorMsg());
                }
            }
        });
    }
}
