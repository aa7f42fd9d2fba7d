/*
 * Drives one interactive courseware question in a live room: it fetches the question data, locally
 * cached first and then from the network, checks it, builds a FutureCourseWarePagerManager to show
 * it, and posts answers and wrong-question records to the server. getFutureCourseWareTest stores
 * the request identifiers in fields, and the retry dialog, notices and entity stamping read them
 * from there later. loadCourseWare2 saves the entity, which getBaseJson and the wrong-question
 * check later read. At most one manager is referenced at a time: each load closes and replaces it,
 * and closeCourseWare and onDestroy tear it down. Answer submissions come back through the
 * listener set on the manager and run in submitFutureCourseWare.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.alibaba.fastjson.JSON;
import com.cyranor.uitls.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessCourseUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.wrongquestion.WrongQuestionBookBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWarePagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.QuestionAnswerSubmitListener;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class
FutureCourseWareBll {
    protected BaseLivePluginDriver baseLivePluginDriver;
    protected ILiveRoomProvider liveRoomProvider;
    protected DLLoggerToDebug mLogtf;
    /**
     * Shared loading-state holder: it is passed to each HTTP callback and drives the loading
     * overlay when a submit asks for one.
     */
    protected DataLoadEntity dataLoadEntity;
    /**
     * The manager for the question now on screen; loadCourseWare2 replaces it and onDestroy clears
     * it.
     */
    protected FutureCourseWarePagerManager h5CoursewarePager2;
    protected CourseWarePageEntity courseWarePageEntity;
    String TAG = "FutureCourseWareBll";
    protected String mInitModuleJsonStr;
    protected int mPackageId;
    protected String mPageIds;
    int courseType;
    protected int mCourseWareId;
    /**
     * This field and the mLoadType and mDotId fields below keep the arguments of the last fetch,
     * so the retry dialog can repeat the same request unchanged.
     */
    protected int mTime;
    protected String mInteractId;
    protected int mInteractType;
    protected int mLoadType;
    protected int mDotId;
    private Context mContext;
    private QuestionBusiness mBusiness;
    private ConfirmAlertDialog alertDialog;
    /**
     * The packageAttr value of the last fetched payload, which is the type tested against
     * wrongCourseTypes.
     */
    private int type;
    private QuestionDestroySelfListener questionDestroySelfListener;
    private Toast toast_thumb_up;
    private LottieAnimationView lottieAnimationView;
    /**
     * packageAttr values for which the wrong-question book is opened; only membership matters, so
     * the order is irrelevant.
     */
    private int[] wrongCourseTypes = {54, 2, 3, 4, 6, 8, 12, 13, 26, 9, 1};



    public FutureCourseWareBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.mInitModuleJsonStr = initModuleJsonStr;
        // The context is read once from the weak reference and kept for dialogs, toasts and
        // inflation.
        mContext = liveRoomProvider.getWeakRefContext().get();
        dataLoadEntity = new DataLoadEntity(mContext);
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
    }

    /**
     * Entry point for showing a question: it records the request, tries the local cache and falls
     * back to the network; every successful path ends in getQuestionInfoSuccessHandle.
     */
    public void getFutureCourseWareTest(int packageId, String pageIds, int courseWareId, int time, String interactId, int interactType, int loadType, int dotId) {
        mPackageId = packageId;
        mPageIds = pageIds;
        mCourseWareId = courseWareId;
        mTime = time;
        mInteractId = interactId;
        mInteractType = interactType;
        mLoadType = loadType;
        mDotId = dotId;
        mLogtf.addCommon("interactId", interactId);
        // The request helper is created lazily on the first fetch and reused by later fetches and
        // retries.
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(liveRoomProvider.getHttpManager());
        }
        // 再次点击答题器前,重新设定当前答题器已关闭为false,恢复默认状态
        if (h5CoursewarePager2 != null) {
            h5CoursewarePager2.resetIsCloseCourseWareAtomic();
        }
        // Cache lookup keyed by plan id, courseware, package, pages, interaction and dot id; an
        // empty result goes straight to the network.
        String question = QuestionManager.getInstance().getQuestion(liveRoomProvider.getDataStorage().getPlanInfo().getId(),
                String.valueOf(mCourseWareId), String.valueOf(mPackageId), String.valueOf(mPageIds), mInteractId,mDotId);
        mLogtf.d("本地拉题数据  " + question);
        if (!TextUtils.isEmpty(question)) {
            try {
                // Only the JSON parse sits inside this try: a malformed cached string is logged
                // and the network path runs instead, while errors inside the posted Runnable run
                // later on the main thread and are not caught here.
                JSONObject json = new JSONObject(question);
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FutureCourseWareSnoLog.snoPopup(liveRoomProvider.getDLLogger(), mInteractId, true, true, "");
                        getQuestionInfoSuccessHandle(json);
                    }
                });
                // Return early so a successful cache hit never also triggers a network request.
                return;
            } catch (Exception e) {
                mLogtf.d("form_database_error, parser_error");
                e.printStackTrace();
            }
        }
        String getQuestionUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getCourseWare");
        // The second argument is 1 in playback and 0 live, which tells the server which mode the
        // question is for.
        mBusiness.getBigQuestionTestInfo(getQuestionUrl, liveRoomProvider.getDataStorage().isPlayback() ? 1 : 0,
                liveRoomProvider.getDataStorage().getPlanInfo().getBizId(), liveRoomProvider.getDataStorage().getPlanInfo().getId(), mCourseWareId, mPackageId, mPageIds,
                String.valueOf(mDotId), mInteractId, mLoadType, new HttpCallBack() {
                    @Override

                    public void onPmFailure(Throwable error, String msg) {
                        XesToastUtils.showToast(msg);
                        mLogtf.d("获取线上拉题数据失败：" + msg);
                        FutureCourseWareSnoLog.snoPopup(liveRoomProvider.getDLLogger(), mInteractId, false, false, msg);
                        showGetCourseDialog();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        UmsAgentManager.warningLog("livenew_gettests_fail", responseEntity.getErrorMsg());
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        mLogtf.d("获取线上拉题数据失败");
                        FutureCourseWareSnoLog.snoPopup(liveRoomProvider.getDLLogger(), mInteractId, false, false, responseEntity.getErrorMsg());
                        showGetCourseDialog();
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        mLogtf.d("网络拉题数据 " + responseEntity.toString());
                        FutureCourseWareSnoLog.snoPopup(liveRoomProvider.getDLLogger(), mInteractId, false, true, "");
                        // The response body is cast to org.json JSONObject and handled the same
                        // way as cached data.
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        getQuestionInfoSuccessHandle(jsonObject);
                    }
                });
    }

    /**
     * Turns raw question JSON into a CourseWarePageEntity and, once all checks pass, hands it to
     * loadCourseWare2; every failed check returns without loading anything.
     */
    private void getQuestionInfoSuccessHandle(JSONObject json) {
        if (json == null) {
            return;
        }
        if(AppConfig.DEBUG){
           Loger.d("FutureCourseWareNativePager", "获取试题信息： " + json);
       }
        // Read before parsing, so type is updated even when a later check rejects the entity.
        type = json.optInt("packageAttr");
        mLogtf.d("获取数据成功，开始解析拉题数据");
        // fastjson maps the whole payload onto the entity; if it is null or has no page list, the
        // method ends silently.
        CourseWarePageEntity entity = JSON.parseObject(json.toString(), CourseWarePageEntity.class);
        if (entity == null || entity.getPageList() == null) {
            return;
        }
        // An empty page list is the only rejection the user sees as a toast; the boolean picks the
        // primary or non-primary toast style.
        if (entity.getPageList().isEmpty()) {
            if (LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())) {
                BigLiveToast.showToast("没有获取到互动题", true);
            } else {
                BigLiveToast.showToast("没有获取到互动题", false);
            }
            return;
        }
        // The identifiers from the request are stamped onto the entity, because getBaseJson, the
        // wrong-question check and the notices read them from the entity and not from the fields.
        entity.setCourseWareId(mCourseWareId);
        entity.setPageIds(mPageIds);
        entity.setPackageId(mPackageId);
        entity.setInteractIds(mInteractId);
        entity.setInteractType(mInteractType);
        entity.setDotId(mDotId);
        // app不支持该互动时提示升级
        if (BusinessCourseUtil.isShowUpdateApp(entity)) {
            XesToastUtils.showToast("该app不支持该互动，需要升级");
            mLogtf.d("app 需要升级, mInteractId: " + mInteractId);
            return;
        }
        // Loading stops if the filtered question set has no pages, and the only record is a log
        // line.
        if (BusinessCourseUtil.getBusinessQuestionAnswer(entity).getPageList().isEmpty()) {
            mLogtf.d("互动题数据异常无法加载试题, mInteractId: " + mInteractId);
            return;
        }
        loadCourseWare2(mTime, mLoadType, entity, type);
    }

    /**
     * Decides whether the wrong-question book takes part in this question; it reads page 0, so the
     * entity must have at least one page when it is non-null.
     */
    private boolean isCoverWrongQuestionBook(int type, CourseWarePageEntity courseWarePageEntity) {
        // 题中既无sourceIds也无sourceId，或答题功能为5且无dotId时，不走错题本
        if (courseWarePageEntity != null && (StringUtils.isEmpty(courseWarePageEntity.getPageList().get(0).getSourceIds()) && courseWarePageEntity.getPageList().get(0).getSourceId() == 0)
                || h5CoursewarePager2 != null && h5CoursewarePager2.getAnswerFunction() == 5 && courseWarePageEntity.getDotId() == 0) {
            return false;
        }
        // Linear scan: for example, type 12 is in the table and returns true, while type 7 is not
        // and returns false.
        for (int i = 0; i < wrongCourseTypes.length; i++) {
            if (wrongCourseTypes[i] == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers the user a retry after a failed fetch; it does nothing when the room has no enter
     * config.
     */
    protected void showGetCourseDialog() {
        if (liveRoomProvider.getDataStorage().getEnterConfig() == null) {
            return;
        }
        // The dialog is built once and reused; its dark style is fixed at creation for non-primary
        // rooms.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            if (!LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())) {
                alertDialog.setDarkStyle();
            }
        }
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        // Listeners are reattached on every call; confirm repeats the fetch with the stored
        // fields, so retries use exactly the last request.
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFutureCourseWareTest(mPackageId, mPageIds, mCourseWareId, mTime, mInteractId, mInteractType, mLoadType, mDotId);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Cancel only dismisses the dialog; no fetch is made and no question is loaded.
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancelDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Shows a centered toast that plays a Lottie thumbs-up; the first call builds the toast and
     * animation, and later calls reuse them.
     */
    public void showThumbUp() {
        if (toast_thumb_up == null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.live_business_vote_thumb_up, null);
            lottieAnimationView = (LottieAnimationView) layout.findViewById(R.id.live_business_vote_lottie);

            toast_thumb_up = new Toast(mContext);
            XesToastUtils.hook(toast_thumb_up);
            toast_thumb_up.setView(layout);
            toast_thumb_up.setGravity(Gravity.CENTER, 0, 0);

            // The asset folder depends on the room: primary uses "voice_barrage/primary/", giving
            // "voice_barrage/primary/images" and "voice_barrage/primary/data.json"; otherwise
            // "livebusinessvote/" is used.
            String path;
            if (LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())){
                path = "voice_barrage/primary/";
            } else {
                path = "livebusinessvote/";
            }
            String imagesPath = path+"images";
            String dataPath = path+"data.json";
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath,dataPath);
            lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext),path);
            lottieAnimationView.useHardwareAcceleration(true);
            // The delegate resolves each image named in the Lottie JSON from the assets under
            // imagesPath, at the size the animation declares.
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String fileName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(
                            lottieAnimationView, fileName, asset.getId(),
                            asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);

            // The toast is shown before playback starts, so the animation runs while it is
            // visible.
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        } else {
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        }


    }

    public void removeFutureCourseWare() {
    }

    /**
     * Replaces any current manager with a new one, sends the open notice and starts loading the
     * entity, unless the question is already answered in a live class.
     */
    public void loadCourseWare2(final int time, int loadType, final CourseWarePageEntity courseWarePageEntity, final int courseType) {
        // Stored for later use by getBaseJson and the wrong-question checks in closeCourseWare.
        this.courseWarePageEntity = courseWarePageEntity;
        this.courseType = courseType;
        mLogtf.d("互动题开始创建答题器控制器, mInteractId: " + courseWarePageEntity.getInteractIds());
        // The old manager is closed and nulled first; createFutureCourseWarePagerManager only
        // builds a manager when the field is null, so without this step the old one would be
        // reused.
        if (h5CoursewarePager2 != null) {
            XesLog.d(TAG, "未来课件 已经创建 直接关闭view:code=" + h5CoursewarePager2.hashCode());
            h5CoursewarePager2.closeView("loadCourseWare");
            h5CoursewarePager2 = null;
        }
        createFutureCourseWarePagerManager();
        XesLog.d(TAG, "创建code=" + h5CoursewarePager2.hashCode());
        // Course type and load type are set before loadCourseWare, which runs at the end of this
        // method.
        h5CoursewarePager2.setCourseType(courseType);
        h5CoursewarePager2.setLoadType(loadType);
        // The open event is sent before the already-answered check, so it also fires for questions
        // that go on to return early.
        if (isCoverWrongQuestionBook(type, courseWarePageEntity)) {
            WrongQuestionBookBridge.openWrongQuestionEvent(this.getClass(), 1,mInteractId);
        }
        // In live mode an already answered question (isAnswer 1) only shows a toast; the new
        // manager stays in place but loads nothing. Playback always proceeds.
        if (courseWarePageEntity.getIsAnswer() == 1 && !liveRoomProvider.getDataStorage().isPlayback()) {
            if (LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())) {
                BigLiveToast.showToast("本题已作答", true);
            } else {
                BigLiveToast.showToast("本题已作答", false);
            }
            return;
        }
        // Open notice with state 0; closeCourseWare sends the matching notice with state 1 for the
        // same interaction id.
        InteractionNoticeBridge.sendInteractionNotice(this.getClass(), 1, 0, 59, mInteractId, courseWarePageEntity.getPageList().get(0).getPreviewPath(), "");
        // Each submission from the manager is passed on together with the manager itself, so the
        // callbacks can answer the instance that made the request.
        h5CoursewarePager2.setQuestionAnswerSubmitListener(new QuestionAnswerSubmitListener() {
            @Override
            public void submitQuestionAnswer(int code, boolean showSubmit, FeatureAnswerRequestInfo requestInfo, FutureCourseWarePagerManager h5CoursewarePager2) {
                submitFutureCourseWare(code, showSubmit, requestInfo, h5CoursewarePager2);
            }
        });
        h5CoursewarePager2.loadCourseWare(courseWarePageEntity, true, false);
    }

    /**
     * Builds a manager only when none exists, and on every call pushes the current destroy
     * listener to it.
     */
    protected void createFutureCourseWarePagerManager() {
        if (h5CoursewarePager2 == null) {
            h5CoursewarePager2 = new FutureCourseWarePagerManager(baseLivePluginDriver, liveRoomProvider, mInitModuleJsonStr);
        }
        // A listener set after creation reaches the manager only on the next call of this method.
        h5CoursewarePager2.setQuestionDestroySelfListener(questionDestroySelfListener);
    }

    /**
     * Ends the question: it closes the wrong-question event under the same test used at open,
     * sends the close notice and logs, then closes the view.
     */
    public void closeCourseWare(final String method) {
        if (isCoverWrongQuestionBook(type, courseWarePageEntity)) {
            WrongQuestionBookBridge.closeWrongQuestionEvent(this.getClass(), 1);
        }
        FutureCourseWareSnoLog.snoEnd(liveRoomProvider.getDLLogger(), mInteractId);
        InteractionNoticeBridge.sendInteractionNotice(this.getClass(), 1, 1, 59, mInteractId, "", "");
        mLogtf.d("未来课件收题");
        closeQuestion(method);
    }

    /**
     * Forwards a mode change to the manager and dismisses any open retry dialog, since that dialog
     * belongs to the old mode's fetch.
     */
    public void onModeChange() {
        if (h5CoursewarePager2 != null) {
            h5CoursewarePager2.onModeChange();
        }
        if (alertDialog != null) {
            if (alertDialog.isDialogShow()) {
                alertDialog.cancelDialog();
            }
        }
    }

    /**
     * Closes the courseware and dismisses the retry dialog; the manager reference is kept, and the
     * next loadCourseWare2 closes it again and replaces it.
     */
    protected void closeQuestion(String method) {
        if (h5CoursewarePager2 != null) {
            XesLog.d(TAG, "closeCourseWare:code=" + h5CoursewarePager2.hashCode() + ",method=" + method);
            h5CoursewarePager2.closeCourseWare();
        }
        if (alertDialog != null) {
            if (alertDialog.isDialogShow()) {
                alertDialog.cancelDialog();
            }
        }
    }

    /**
     * 封装错题本数据， 提交给服务器
     */
    public void submitWrongQuestionBook(String url) {
        // The body is built from the entity saved by the last loadCourseWare2.
        JSONObject jsonObject = getBaseJson();
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(jsonObject.toString());
        if (StringUtils.isEmpty(url)) {
            url = "https://live.example/v1/student/wrongtest/addTest";
        }
        // All three outcomes report the result to WrongQuestionBookBridge; failure and error pass
        // on the message, and error also passes the business code.
        liveRoomProvider.getHttpManager().sendJsonPostDefault(url, httpRequestParams, new HttpCallBack(dataLoadEntity, false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // 告诉调用方，错题保存成功
                WrongQuestionBookBridge.wrongQuestionBookCallBack(this.getClass(), 1, true);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // 告诉调用方，错题保存失败
                WrongQuestionBookBridge.wrongQuestionBookCallBack(this.getClass(), 1, false, msg,0);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // 告诉调用方，错题保存失败
                WrongQuestionBookBridge.wrongQuestionBookCallBack(this.getClass(), 1, false, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
            }
        });

    }

    /**
     * Builds the wrong-question request body from the data storage and the saved entity. It
     * returns an empty object when there is no data storage and null when there is no plan info.
     */
    public JSONObject getBaseJson(){
        JSONObject baseJson = new JSONObject();
        try{
            if (liveRoomProvider.getDataStorage() != null) {
                DataStorage dataStorage = liveRoomProvider.getDataStorage();
                if (dataStorage.getPlanInfo() == null) {
                    return null;
                }
                baseJson.put("bizId", dataStorage.getPlanInfo().getBizId());
                // The plan id and, below, the user id must be numeric strings; parseInt throws on
                // anything else, and only JSONException is caught here.
                baseJson.put("planId", Integer.parseInt(dataStorage.getPlanInfo().getId()));
                baseJson.put("packageId",courseWarePageEntity.getPackageId());
                baseJson.put("pageIds", courseWarePageEntity.getPageIds());
                baseJson.put("courseWareId", courseWarePageEntity.getCourseWareId());
                baseJson.put("classId", dataStorage.getCourseInfo().getClassId());
                baseJson.put("teamId", dataStorage.getCourseInfo().getTeamId());
                baseJson.put("stuId", Integer.parseInt(dataStorage.getUserInfo().getId()));
                baseJson.put("stuCouId", dataStorage.getPlanInfo().getStuCouId());
                baseJson.put("interactionId", courseWarePageEntity.getInteractIds());
                baseJson.put("isPlayback", dataStorage.isPlayback()? 1 : 0);
                JSONArray testAnswerJsonArray = new JSONArray();
                // With sourceIds, each comma-separated id becomes one entry under the single
                // numeric pageIds: sourceIds "11,12" with pageIds "5" give
                // [{"pageId":5,"testId":11},{"pageId":5,"testId":12}].
                if (!StringUtils.isEmpty(courseWarePageEntity.getPageList().get(0).getSourceIds())) {
                    String[] testAnswers = courseWarePageEntity.getPageList().get(0).getSourceIds().split(",");
                    List<String> testAnswerList = Arrays.asList(testAnswers);
                    for (int i = 0; i < testAnswerList.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("pageId", Integer.parseInt(courseWarePageEntity.getPageIds()));
                        object.put("testId", Integer.parseInt(testAnswerList.get(i)));
                        testAnswerJsonArray.put(object);
                    }
                } else {
                    // Without sourceIds there is one entry per page, pairing the page id with its
                    // sourceId.
                    for (int i = 0; i < courseWarePageEntity.getPageList().size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("pageId", courseWarePageEntity.getPageList().get(i).getId());
                        object.put("testId", courseWarePageEntity.getPageList().get(i).getSourceId());
                        testAnswerJsonArray.put(object);
                    }
                }
                // testAnswer is stored as a JSON string, not as a nested array.
                baseJson.put("testAnswer", testAnswerJsonArray.toString());

            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return baseJson;
    }

    /**
     * Posts an answer built by the manager and reports the outcome to the manager passed in, not
     * to the field, so a reply that arrives after a reload still goes to the manager that sent it.
     */
    public void submitFutureCourseWare(final int code, final boolean showLoading, FeatureAnswerRequestInfo requestInfo, final FutureCourseWarePagerManager h5CoursewarePager2) {
        String url = requestInfo.getUrl();
        final JSONObject jsonObject = requestInfo.getJsonObject();

        courseWarePageEntity.getIsAnswer();
        // The loading overlay is shown only when the caller asks for it, and each callback ends it
        // only under the same flag.
        if (showLoading) {
            DataLoadManager.newInstance().loadDataStyle(
                    (Activity) mContext, dataLoadEntity.beginLoading());
        }
        // With no URL in the request info, the default submit endpoint on the live host is used.
        if (TextUtils.isEmpty(url)) {
            url = LiveInterConfig.HTTP_HOST + "/v1/student/courseware/submitV2";
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(jsonObject.toString());
        liveRoomProvider.getHttpManager().sendJsonPostDefault(url, httpRequestParams, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (showLoading) {
                    DataLoadManager.newInstance().loadDataStyle(
                            (Activity) mContext, dataLoadEntity.webDataSuccess());
                }
                // equals is true when the submitting manager is still the current one; it is only
                // logged and does not change the flow.
                boolean equals = FutureCourseWareBll.this.h5CoursewarePager2 == h5CoursewarePager2;
                mLogtf.d("大班未来课件_提交请求成功:equals=" + equals);
                XesLog.d(FutureCourseWareBll.this.TAG, "submitFutureCourseWare:equals=" + equals);
                // optInt returns 0 when the request body has no answerTimeDuration.
                int answerTimeDuration = jsonObject.optInt("answerTimeDuration");
                h5CoursewarePager2.submitSuccess((JSONObject) responseEntity.getJsonObject(), answerTimeDuration, code);

            }


            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base class handles the failure first, then the overlay switches to its error
                // state and the manager gets the message.
                super.onPmFailure(error, msg);
                if (showLoading) {
                    DataLoadManager.newInstance().loadDataStyle(
                            (Activity) mContext, dataLoadEntity.webDataError());
                }
                boolean equals = FutureCourseWareBll.this.h5CoursewarePager2 == h5CoursewarePager2;
                mLogtf.d("大班未来课件_提交请求失败:" + msg + ",equals=" + equals);
                h5CoursewarePager2.submitFailure(code, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (showLoading) {
                    DataLoadManager.newInstance().loadDataStyle(
                            (Activity) mContext, dataLoadEntity.webDataError());
                }
                // A server error is reported to analytics, and the manager receives both the
                // business code and the message.
                UmsAgentManager.warningLog("livenew_tests_submit_fail", responseEntity.getErrorMsg());
                boolean equals = FutureCourseWareBll.this.h5CoursewarePager2 == h5CoursewarePager2;
                mLogtf.d("大班未来课件_提交请求失败:" + responseEntity.getErrorMsg() + ",equals=" + equals);
                h5CoursewarePager2.submitError(code, responseEntity.getBusinessCode(), responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Stored and applied to a manager only in createFutureCourseWarePagerManager, so it should be
     * set before loading.
     */
    public void setQuestionDestroySelfListener(QuestionDestroySelfListener questionDestroySelfListener) {
        this.questionDestroySelfListener = questionDestroySelfListener;
    }

    /**
     * Destroys the current manager and drops the reference; the retry dialog is not touched here.
     */
    public void onDestroy() {
        if (h5CoursewarePager2 != null) {
            h5CoursewarePager2.destroy("FutureCourseWareBll onDestroy");
            h5CoursewarePager2 = null;
        }
    }
}
