/*
 * Fetches and shows one interactive courseware question during a live or playback lesson.
 * loadCourseWare stores the question's identifiers and then fetches its data, first from the
 * QuestionManager cache and otherwise over HTTP. getQuestionInfoSuccessHandle checks the parsed
 * page entity and passes it to a lazily created FutureCourseWareBll2 that renders it. The
 * hasShowQuestion flag links these steps: loadCourseWare sets it, closeCourseWare clears it once,
 * and a network reply that arrives after a close is ignored. A failed fetch opens a retry dialog
 * that runs the fetch again with the stored fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.FutureCourseWareBll2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessCourseUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionNoticeEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FutureCoursewareDispatcher {
    protected Context mContext;
    protected LiveGetInfo mGetInfo;
    protected LiveViewAction mLiveViewAction;
    protected LiveHttpAction mLiveHttpAction;
    boolean mIsVoiceAnswer;
    boolean mIsPlayBack;
    /**
     * True while a question is meant to be open. loadCourseWare sets it; closeCourseWare and the
     * already-answered branch clear it. It stops a second close from acting and drops network
     * replies that arrive after a close.
     */
    protected boolean hasShowQuestion;
    protected FutureCourseWareBll2 mFutureCourseWareBll2;
    protected LiveAndBackDebug mLiveAndBackDebug;
    protected LogToFile mLogtf;
    /**
     * Built once by showGetCourseDialog and reused for later failures. onModeChange and
     * closeQuestion cancel it if it is showing, so a stale retry prompt does not outlive the
     * question.
     */
    ConfirmAlertDialog alertDialog;
    XesToast toast_thumb_up;
    VoiceAnswerBll mVoiceAnswerBll;
    private QuestionBusiness mBusiness;
    /**
     * The identifiers from here through mLoadType are filled by loadCourseWare. The fetch reads
     * them, and they are copied onto the page entity before loading, so a retry from the dialog
     * requests the same question.
     */
    protected int mPackageId;

    protected String mPageIds;
    protected int mCourseWareId;
    protected int mTime;
    protected String mInteractId;
    protected int mInteractType;
    protected int mDotId;
    protected int mLoadType;

    /**
     * isPlayBack is a boxed Boolean that is unboxed on assignment, so passing null throws a
     * NullPointerException. Every log line goes to a LogToFile with a fixed tag.
     */
    public FutureCoursewareDispatcher(Context context, LiveGetInfo getInfo,
                                      LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, Boolean isPlayBack,
                                      LiveAndBackDebug liveAndBackDebug) {
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.mLiveViewAction = liveViewAction;
        this.mLiveHttpAction = liveHttpAction;
        this.mIsPlayBack = isPlayBack;
        this.mLiveAndBackDebug = liveAndBackDebug;
        mLogtf = new LogToFile(context, "LiveNewFutureWebBusiness");
    }

    /**
     * Stores all identifiers before fetching because getFutureCourseWareTest reads only the
     * fields. eventType is kept as mDotId. hasShowQuestion is set before the request so that
     * onPmSuccess does not discard the reply.
     */
    public void loadCourseWare(int mPackageId, String ids, int mCourseWareId, int mTime, String mInteractId,
                               int mInteractType, int mLoadType, int eventType) {
        this.mPackageId = mPackageId;
        this.mPageIds = ids;
        this.mCourseWareId = mCourseWareId;
        this.mTime = mTime;
        this.mInteractId = mInteractId;
        this.mInteractType = mInteractType;
        this.mLoadType = mLoadType;
        this.mDotId = eventType;
        this.hasShowQuestion = true;
        // A failure to attach the interactId to the log is reported as a caught crash and not
        // rethrown, so the fetch still runs.
        try {
            mLogtf.addCommon("interactId", mInteractId);
        } catch (Exception e) {
            LiveCrashReport
                    .postCatchedException(new LiveException("LiveNewFutureWebBusiness", e));
        }
        getFutureCourseWareTest();
    }


    /**
     * Acts at most once per loaded question because the flag is cleared first, so a repeated call
     * does nothing. The event posted here has 1 as its second argument, where the open notice in
     * getQuestionInfoSuccessHandle uses 0. The actual teardown is posted to the main thread.
     */
    public void closeCourseWare(final String method) {
        if (hasShowQuestion) {
            hasShowQuestion = false;
            FutureCourseWareSnoLog.snoEnd(mLiveAndBackDebug, mInteractId);
            EventBus.getDefault().post(new InteractionNoticeEvent(1, 1, mInteractId, "", 59));
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    closeQuestion(method);
                }
            });
        }
    }

    /**
     * Forwards the mode switch to the renderer if one exists and closes any open retry dialog.
     */
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (mFutureCourseWareBll2 != null) {
            mFutureCourseWareBll2.onModeChange(oldMode, mode, isPresent);
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
    }

    /**
     * Runs on the main thread through closeCourseWare. If no question was ever handed to a
     * renderer, only the dialog is affected.
     */
    protected void closeQuestion(String method) {
        if (mFutureCourseWareBll2 != null) {
            mFutureCourseWareBll2.closeCourseWare(method);
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
    }

    public void onDestroy() {
        if (mFutureCourseWareBll2 != null) {
            mFutureCourseWareBll2.onDestroy();
        }
    }

    /**
     * 获取试题信息
     */
    public void getFutureCourseWareTest() {
        //设置语音答题类型
        mIsVoiceAnswer = false;
        // Created on the first fetch and kept, so retries reuse the same request helper.
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(mLiveHttpAction);
        }
        // The cache is keyed by the lesson id and the stored identifiers. String.valueOf turns a
        // null mPageIds into the text "null" for the key.
        String questionStr = QuestionManager.getInstance().getQuestion(mGetInfo.getId(), String.valueOf(mCourseWareId), String.valueOf(mPackageId), String.valueOf(mPageIds), mInteractId, mDotId);
        mLogtf.d("本地拉题数据  " + questionStr);

        // A non-empty cached string is parsed on the calling thread and its handling is posted to
        // the main thread. The method then returns without any network request. If parsing throws,
        // control falls through to the HTTP request below.
        if (!TextUtils.isEmpty(questionStr)) {
            try {
                JSONObject object = new JSONObject(questionStr);
                {
                    final JSONObject json = object;
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The second argument is true on this cache path and false in the
                            // network callbacks.
                            FutureCourseWareSnoLog.snoPopup(mLiveAndBackDebug, mInteractId, true, true, "");
                            getQuestionInfoSuccessHandle(json);
                        }
                    });
                }
                return;
            } catch (Exception e) {
                mLogtf.d("form_database_error, parser_error");
                e.printStackTrace();
            }
        }
        // Type 59 selects the courseware URL from the lesson properties. The same 59 is passed in
        // the InteractionNoticeEvent posts.
        int eventType = 59;
        // 59未来的互动题，打开
        String url = mGetInfo.getProperties(eventType, "getCourseWare");
        // Playback is sent as 1 or 0. Both failure callbacks toast the message, log it and open
        // the retry dialog. Only the success callback checks whether the question was closed in
        // the meantime.
        mBusiness.getBigQuestionTestInfo(url, mIsPlayBack ? 1 : 0, mGetInfo.getBizId(), mGetInfo.getId(), mCourseWareId, mPackageId, mPageIds, String.valueOf(mDotId), mInteractId, mLoadType, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(msg);
                mLogtf.d("second_getCourseWare_error");
                FutureCourseWareSnoLog.snoPopup(mLiveAndBackDebug, mInteractId, false, false, msg);
                showGetCourseDialog();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                UmsAgentManager.warningLog("livenew_gettests_fail", responseEntity.getErrorMsg());
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                mLogtf.d("second_getCourseWare_error");
                FutureCourseWareSnoLog.snoPopup(mLiveAndBackDebug, mInteractId, false, false, responseEntity.getErrorMsg());
                showGetCourseDialog();
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("网络拉题数据 " + responseEntity.toString());
                // The question was closed while the request was in flight, so the result is
                // dropped.
                if (!hasShowQuestion) {
                    return;
                }
                FutureCourseWareSnoLog.snoPopup(mLiveAndBackDebug, mInteractId, false, true, "");
                // The response body is expected to be a JSON object; any other type fails this
                // cast.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                getQuestionInfoSuccessHandle(jsonObject);
            }
        });
    }

    /**
     * Returns silently on null input or when parsing yields no page list. packageAttr is read from
     * the raw JSON before parsing; optInt gives 0 when the key is missing. The object is then
     * converted to CourseWarePageEntity through fastjson.
     */
    private void getQuestionInfoSuccessHandle(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        if (AppConfig.DEBUG) {
            Loger.d("FutureCourseWareNativePager", "获取试题信息： " + jsonObject);
        }
        int packageAttr = jsonObject.optInt("packageAttr");
        mLogtf.d("second_getCourseWare_success");
        CourseWarePageEntity courseWarePageEntity = JSON.parseObject(jsonObject.toString(), CourseWarePageEntity.class);
        if (courseWarePageEntity == null || courseWarePageEntity.getPageList() == null) {
            return;
        }

        FutureCourseWareSnoLog.livePreLogEntity(mLiveAndBackDebug, mInteractId, "forture_info", courseWarePageEntity.toString());
        // The boolean passed to BigLiveToast selects the primary-school style, the same choice
        // used for the dialog and the thumb-up asset.
        if (courseWarePageEntity.getPageList().isEmpty()) {
            if (mGetInfo.isBigLivePrimarySchool()) {
                BigLiveToast.showToast("没有获取到互动题", true);
            } else {
                BigLiveToast.showToast("没有获取到互动题", false);
            }
            return;
        }
        // The already-answered check is skipped in playback, group class and recorded live, so the
        // question can be shown again there. This is the only early return that clears
        // hasShowQuestion; the others leave it true.
        if (courseWarePageEntity.getIsAnswer() == 1 && !mIsPlayBack && !is1v2GroupClass() && !isRecordedLive()) {
            if (mGetInfo.isBigLivePrimarySchool()) {
                BigLiveToast.showToast("本题已作答", true);
            } else {
                BigLiveToast.showToast("本题已作答", false);
            }
            hasShowQuestion = false;
            return;
        }
        // One renderer is created and reused for every later question this dispatcher loads.
        if (mFutureCourseWareBll2 == null) {
            mFutureCourseWareBll2 = new FutureCourseWareBll2(mContext, mLiveViewAction, mGetInfo, mLiveHttpAction, mLiveAndBackDebug, mIsPlayBack);
        }
        // The stored request identifiers are copied onto the entity so the renderer sees the same
        // ids that were used to fetch it.
        courseWarePageEntity.setCourseWareId(mCourseWareId);
        courseWarePageEntity.setPageIds(mPageIds);
        courseWarePageEntity.setPackageId(mPackageId);
        courseWarePageEntity.setInteractIds(mInteractId);
        courseWarePageEntity.setInteractType(mInteractType);
        courseWarePageEntity.setDotId(mDotId);
        // If the content needs a newer app, the user gets a toast and nothing is loaded.
        if (BusinessCourseUtil.isShowUpdateApp(courseWarePageEntity)) {
            XesToastUtils.showToast("该app不支持该互动，需要升级");
            mLogtf.d("app 需要升级, mInteractId: " + mInteractId);
            return;
        }
        // When the answer-filtered page list is empty, the question is only logged and the user
        // sees no message.
        if (BusinessCourseUtil.getBusinessQuestionAnswer(courseWarePageEntity).getPageList().isEmpty()) {
            mLogtf.d("互动题数据异常无法加载试题, mInteractId: " + mInteractId);
            return;
        }

        mFutureCourseWareBll2.loadCourseWare(mTime, mLoadType, courseWarePageEntity, packageAttr);
        // get(0) cannot fail here because an empty page list already returned earlier. The first
        // page's preview path travels with the open notice.
        EventBus.getDefault().post(new InteractionNoticeEvent(1, 0, mInteractId, courseWarePageEntity.getPageList().get(0).getPreviewPath(), 59));

    }

    /**
     * 获取试题失败弹窗
     */
    protected void showGetCourseDialog() {
        // The dialog is created only once. It gets the dark style unless the lesson is primary
        // school, and a null mGetInfo also gets the dark style. The cast requires the application
        // context to be an Application.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
                alertDialog.setDarkStyle();
            }
        }
        // The text and both listeners are set again on every show. Confirm fetches again with the
        // stored fields; cancel only closes the dialog.
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFutureCourseWareTest();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Assigned together with toast_thumb_up on the first showThumbUp call, so the else branch can
     * rely on it being set.
     */
    LottieAnimationView lottieAnimationView;

    /**
     * The first call inflates the layout, builds the toast and loads the animation; later calls
     * only show the toast and replay the animation. The asset folder is therefore fixed by whether
     * the lesson was primary school at the first call.
     */
    public void showThumbUp() {
        if (toast_thumb_up == null) {
            RelativeLayout linearLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.live_business_vote_thumb_up, null);
            lottieAnimationView = (LottieAnimationView) linearLayout.findViewById(R.id.live_business_vote_lottie);
            toast_thumb_up = new XesToast(mContext);
            XesToastUtils.hook(toast_thumb_up);
            toast_thumb_up.setView(linearLayout);
            toast_thumb_up.setGravity(Gravity.CENTER, 0, 0);

            String baseFile;
            if (mGetInfo.isBigLivePrimarySchool()) {
                baseFile = "voice_barrage/primary/";
            } else {
                baseFile = "livebusinessvote/";
            }
            // For example, in a non-primary lesson this gives the folder "livebusinessvote/images"
            // and the file "livebusinessvote/data.json".
            String imageFileDir = baseFile + "images";
            String jsonFile = baseFile + "data.json";
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFileDir, jsonFile);
            lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), baseFile);
            lottieAnimationView.useHardwareAcceleration(true);
            // Each image the animation refers to is loaded from assets by its file name at the
            // size the animation declares.
            ImageAssetDelegate mImageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String fileName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lottieAnimationView.setImageAssetDelegate(mImageAssetDelegate);
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        } else {
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * Returns 0 until a question has been handed to a renderer; after that it returns the
     * renderer's answer function.
     */
    public int getAnswerType() {
        if (mFutureCourseWareBll2 != null) {
            return mFutureCourseWareBll2.getAnswerFunction();
        }
        return 0;
    }

    /**
     * Returns false when lesson info is missing, so the already-answered check still applies.
     */
    private boolean is1v2GroupClass() {
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    private boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }
}
