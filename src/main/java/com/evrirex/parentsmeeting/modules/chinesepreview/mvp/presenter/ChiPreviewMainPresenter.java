/*
 * Drives the Chinese preview main screen: it loads the preload document and hands resource
 * checking to a ResChecker, and it fetches statistics and topic progress and passes them to the
 * view. It also submits topic answers to a caller-supplied callback, and requests share gold and
 * reward release. Every request goes through the ChipvApiManager singleton, and results come back
 * in anonymous ChipvHttpCallback subclasses. The view is reached through getView() on each use, so
 * callbacks that finish after the screen is gone still have something to call.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.ChiPreviewEmptyView;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.ChiPreviewMainContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvApiManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvHttpCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.PreviewDocument;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSteps;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page.BaseTopicPage;

import java.util.Map;
import java.util.Random;

public class ChiPreviewMainPresenter extends BasePresenter<ChiPreviewMainContract.View> implements ChiPreviewMainContract.Presenter {
    private static final String TAG = "ChiPreviewMainPresenter";
    /**
     * Created lazily on the first successful preload and reused after that, so later preloads keep
     * the resource URL and MD5 passed when it was created.
     */
    private ResChecker mResChecker;

    @Override
    protected ChiPreviewMainContract.View getView() {
        // The view is held by reference; when that reference or its target is missing, a fresh
        // ChiPreviewEmptyView is returned instead, so callers can call view methods without a null
        // check.
        if (vReference != null && vReference.get() != null) {
            return vReference.get();
        }
        return new ChiPreviewEmptyView();
    }

    @Override
    public void getReloadDocument(final String courseId, final String stuCouId, final String catalogId, final String planId, final String taskId, final String originPlanId) {
        // Phase 0 of the progress display is shown before the request; the success path moves it
        // to phase 1 with a tip.
        getView().showProgress(0, "资源加载中...");
        ChipvApiManager.getInstance().getPreloadDocument(new ChipvHttpCallback<PreviewDocument>(false) {

            @Override
            protected void onPmSuccess(PreviewDocument data) {
                if (getView() == null) {
                    return;
                }
                if (mResChecker == null) {
                    // The resource URL and MD5 from this first document are fixed into the checker
                    // here.
                    mResChecker = new ResChecker(ChiPreviewMainPresenter.this, data.getResource_url(), data.getResource_md5());
                }
                // Picks one tip at random for the progress text, e.g. with 3 documents nextInt(3)
                // gives an index from 0 to 2; nextInt needs a positive bound, so the document list
                // must not be empty.
                Random random = new Random();
                int randomIndex = random.nextInt(data.getDocuments().size());
                String progressTip = data.getDocuments().get(randomIndex);
                getView().showProgress(1, progressTip);
                // All course identifiers are copied onto the checker before checkAll(), so the
                // check runs with this call's values and not those of an earlier call.
                mResChecker.setCatId(catalogId).setStuCouId(stuCouId).setPlanId(planId).setTaskId(taskId).setOriginPlanId(originPlanId).setProgressTip(progressTip);
                mResChecker.setCourseId(courseId);
                // Clears any failure left from an earlier run before the new check starts.
                mResChecker.setHasFail(false);
                mResChecker.checkAll();
                // Tip rotation starts after the check is kicked off and uses the full document
                // list that the first tip was drawn from.
                mResChecker.startRefreshTip(data.getDocuments());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base handling runs first; then the message is shown as a progress error with
                // no retry action.
                super.onPmFailure(error, msg);
                if (getView() == null) {
                    return;
                }
                getView().showProgressError(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (getView() == null) {
                    return;
                }
                getView().showProgressError(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Empty body: calling this starts no request and changes nothing on the view.
     */
    @Override
    public void getReloadRes(String stuCouId, String catalogId, String planId) {

    }

    /**
     * Requests the share gold and reports only the "shareNum" entry of the returned map to
     * callBack. There is no failure override, so errors get only the base callback handling and
     * callBack is not told.
     */
    public void getShareGold(String stuCouId, String planId, String originPlanId, String catalogId, String goldSign, final AbstractBusinessDataCallBack callBack) {
        ChipvApiManager.getInstance().getShareGold(stuCouId, planId, originPlanId, catalogId, goldSign, new ChipvHttpCallback<Map<String, String>>() {

            @Override
            protected void onPmSuccess(Map<String, String> data) {
                callBack.onDataSucess(data.get("shareNum"));
            }
        });
    }

    @Override
    public void submitTopic(final TopicSubmitData data, final BaseTopicPage.TopicSubmitCallback callback) {
        ChipvApiManager.getInstance().submitTopic(data, new ChipvHttpCallback<TopicSubmitResult>(false) {

            @Override
            protected void onPmSuccess(TopicSubmitResult t) {
                // The callback is optional; with none, the result is dropped after the base
                // handling.
                if (callback == null) {
                    return;
                }
                callback.onSuccess(t);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (callback == null) {
                    return;
                }
                callback.onFailure(responseEntity.getErrorMsg());
            }
        });
    }

    @Override
    public void getStatistics(final String stuCouId, final String planId, final String catalogId, final String originPlanId, final String planNum) {
        // The loading indicator is hidden only on success; the error paths replace it with a retry
        // prompt.
        getView().showLoading();
        ChipvApiManager.getInstance().getStatistics(stuCouId, planId, catalogId, originPlanId, planNum, new ChipvHttpCallback<StatisticsResult>(false) {

            @Override
            protected void onPmSuccess(StatisticsResult data) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().onStatisticsSuccess(data);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() == null) {
                    return;
                }
                // The retry action re-runs the same request with the captured arguments, so the
                // user can retry any number of times.
                getView().showProgressError("加载失败，请检查网络", new Runnable() {

                    @Override
                    public void run() {
                        getStatistics(stuCouId, planId, catalogId, originPlanId, planNum);
                    }
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (getView() == null) {
                    return;
                }
                getView().showProgressError("出了点错误，请稍后重试", new Runnable() {

                    @Override
                    public void run() {
                        getStatistics(stuCouId, planId, catalogId, originPlanId, planNum);
                    }
                });
            }
        });
    }

    @Override
    public void releaseReward(String stuCouId, String planId, String catalogId) {
        ChipvApiManager.getInstance().releaseReward(stuCouId, planId, catalogId, new ChipvHttpCallback<String>(false) {

            @Override
            protected void onPmSuccess(String data) {
                if (getView() == null) {
                    return;
                }
                getView().onReleaseRewardSuccess(data);
            }
        });
    }

    @Override
    public void getTopicProgress(final String type, final String stuCouId, final String catalogId, final String planId, final String taskId, final String originPlanId, final boolean showLoading) {
        // showLoading is passed on to each retry, so a retried request shows loading the same way
        // the first one did.
        if (showLoading) {
            getView().showLoading();
        }
        ChipvApiManager.getInstance().getTopicProgress(type, stuCouId, catalogId, planId, taskId, originPlanId, new ChipvHttpCallback<TopicSteps>(false) {

            @Override
            protected void onPmSuccess(TopicSteps t) {
                // Success hands the step data straight to the view with no hideLoading call.
                getView().onSyncTopicProgress(t);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                getView().showProgressError("加载失败，请检查网络", new Runnable() {

                    @Override
                    public void run() {
                        getTopicProgress(type, stuCouId, catalogId, planId, taskId, originPlanId, showLoading);
                    }
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                getView().showProgressError("出了点错误，请稍后重试", new Runnable() {

                    @Override
                    public void run() {
                        // This retry shows loading itself before re-requesting, even when
                        // showLoading is false; the network-failure retry above does not.
                        getView().showLoading();
                        getTopicProgress(type, stuCouId, catalogId, planId, taskId, originPlanId, showLoading);
                    }
                });
            }
        });
    }

}
