/*
 * Wraps the preview module's server calls. Each request method fills an HttpRequestParams body and
 * posts it to a ChiApiUrl endpoint through one shared BaseHttpBusiness, passing the caller's
 * HttpCallBack straight through so that responses and errors arrive there. downRes instead starts
 * a file download and relays its events to a ChipvDownloadListener. One instance is created lazily
 * and shared through getInstance. It keeps no per-request state, so calls may be made in any
 * order.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.network.download.DownLoadInfo;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.network.download.DownloadListener;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;

public class ChipvApiManager {

    /**
     * Built once from the application context in the constructor and reused by every request.
     */
    private BaseHttpBusiness mHttpBusiness;

    /**
     * Declared volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance.
     */
    private volatile static ChipvApiManager singleton = null;

    private ChipvApiManager() {
        mHttpBusiness = new BaseHttpBusiness(ContextManager.getApplication());
    }

    /**
     * Uses double-checked locking: the outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both passed the first check from each building one.
     */
    public static ChipvApiManager getInstance() {
        if (singleton == null) {
            synchronized (ChipvApiManager.class) {
                if (singleton == null) {
                    singleton = new ChipvApiManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Sends no body fields at all.
     */
    public void getPreloadDocument(HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        mHttpBusiness.sendPost(ChiApiUrl.PRELOAD_DOCUMENT, params, httpCallBack);
    }

    public void getPreloadRes(String courseId, String taskId, String stuCouId, String originPlanId, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("taskId", taskId);
        // The student id is read from the logged-in user info at call time rather than passed in.
        params.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("originPlanId", originPlanId);
        params.addBodyParam("courseId", courseId);
        mHttpBusiness.sendPost(ChiApiUrl.PRELOAD, params, httpCallBack);
    }

    public void getTopicProgress(String source, String stuCouId, String catalogId, String planId, String magicId, String originPlanId, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The caller's source argument is sent under the field name "type".
        params.addBodyParam("type", source);
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("catalogId", catalogId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("magicId", magicId);
        params.addBodyParam("originPlanId", originPlanId);
        mHttpBusiness.sendPost(ChiApiUrl.PROGRESS, params, httpCallBack);
    }

    /**
     * Copies twelve fields from the submit data and sends the getters' values as they are, with no
     * checks here.
     */
    public void submitTopic(TopicSubmitData data, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", data.getStuCouId());
        params.addBodyParam("planId", data.getPlanId());
        params.addBodyParam("catalogId", data.getCatalogId());
        params.addBodyParam("courseId", data.getCourseId());
        params.addBodyParam("testId", data.getTestId());
        params.addBodyParam("type", data.getType());
        params.addBodyParam("source", data.getSource());
        params.addBodyParam("step", data.getStep());
        params.addBodyParam("questionType", data.getQuestionType());
        params.addBodyParam("originPlanId", data.getOriginPlanId());
        params.addBodyParam("answer", data.getAnswer());
        params.addBodyParam("classId", data.getClassId());
        mHttpBusiness.sendPost(ChiApiUrl.SUBMIT, params, httpCallBack);
    }

    /**
     * Takes stuCouId, planId, catalogId, originPlanId, planNum; the last is sent as "planNum".
     */
    public void getStatistics(String stuCouId, String planId, String catalogId, String originPlanId, String planNum, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("catalogId", catalogId);
        params.addBodyParam("originPlanId", originPlanId);
        params.addBodyParam("planNum", planNum);
        mHttpBusiness.sendPost(ChiApiUrl.RESULT, params, httpCallBack);
    }

    public void releaseReward(String stuCouId, String planId, String catalogId, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("catalogId", catalogId);
        mHttpBusiness.sendPost(ChiApiUrl.RELEASE_REWARD, params, httpCallBack);
    }

    public void downRes(String url, String floderPath, String fileName, String fileMd5, final ChipvDownloadListener downloadListener) {
        DownLoadInfo downLoadInfo = DownLoadInfo.createFileInfo(
                url, floderPath, fileName, fileMd5);
        // The downloader is final so the anonymous listener can ask it for its error message when
        // a failure arrives.
        final DownLoader downLoader = new DownLoader(ContextManager.getContext(),
                downLoadInfo);
        // Every DownloadListener event is forwarded unchanged to the module listener, except
        // onFail, which adds the downloader's error message to the fail code.
        downLoader.start(new DownloadListener() {
            @Override
            public void onStart(String url) {
                downloadListener.onStart(url);
            }

            @Override
            public void onProgressChange(long current, long length) {
                downloadListener.onProgressChange(current, length);
            }

            @Override
            public void onSuccess(String folderPath, String fileName) {
                downloadListener.onSuccess(folderPath, fileName);
            }

            @Override
            public void onFail(int failCode) {
                downloadListener.onFail(failCode, downLoader.getDownloadResultErrorMessage());
            }

            @Override
            public void onFinish() {
                downloadListener.onFinish();
            }
        });
    }

    /**
     * Sends type as "goldType" to the same ADD_GOLD endpoint that addGold uses; this variant takes
     * separate ids, while addGold reads them from a JuniorReqBody.
     */
    public void getShareGold(String stuCouId, String planId, String originPlanId, String catalogId, String type, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("originPlanId", originPlanId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("catalogId", catalogId);
        params.addBodyParam("goldType", type);
        mHttpBusiness.sendPost(ChiApiUrl.ADD_GOLD, params, httpCallBack);
    }

    /**
     * Sends only four ids from the request body, unlike submitJuniorPreparation, which also sends
     * courseId and classId.
     */
    public void getJuniorPreparation(JuniorReqBody juniorReqBody, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", juniorReqBody.getStuCouId()); //学生课程id
        params.addBodyParam("taskId", juniorReqBody.getTaskId()); //task(catalog) 资源ID
        params.addBodyParam("catalogId", juniorReqBody.getCatalogId());//目录id
        params.addBodyParam("originPlanId", juniorReqBody.getOriginPlanId()); //课件id
        mHttpBusiness.sendPost(ChiApiUrl.PRELOAD_V3, params, httpCallBack);
    }

    /**
     * content is posted as "answer", together with the course and class ids taken from the request
     * body.
     */
    public void submitJuniorPreparation(JuniorReqBody juniorReqBody, String content, String type, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", juniorReqBody.getStuCouId());
        params.addBodyParam("courseId", juniorReqBody.getCourseId());
        params.addBodyParam("catalogId", juniorReqBody.getCatalogId());
        params.addBodyParam("originPlanId", juniorReqBody.getOriginPlanId());
        params.addBodyParam("answer", content);
        params.addBodyParam("type", type);
        params.addBodyParam("classId", juniorReqBody.getClassId());
        mHttpBusiness.sendPost(ChiApiUrl.SUBMIT_V3, params, httpCallBack);
    }

    public void addGold(JuniorReqBody juniorReqBody, String type, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", juniorReqBody.getStuCouId());
        params.addBodyParam("catalogId", juniorReqBody.getCatalogId());
        params.addBodyParam("originPlanId", juniorReqBody.getOriginPlanId());
        params.addBodyParam("planId", juniorReqBody.getPlanId());
        params.addBodyParam("goldType", type);
        mHttpBusiness.sendPost(ChiApiUrl.ADD_GOLD, params, httpCallBack);
    }

}
