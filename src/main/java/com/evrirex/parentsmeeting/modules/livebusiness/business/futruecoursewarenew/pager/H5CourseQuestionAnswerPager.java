/*
 * Runs a courseware page that is rendered only as H5 inside a WebView: it inflates the page,
 * handles messages from the JS bridge, and builds the submit request for the page's course type.
 * For course types 44 and 51 it also adds a speech provider. That provider's listener sends JSON
 * back into the courseware and starts cloud uploads of recorded audio. Successful uploads collect
 * in a list, which is posted to a save-audio URL once an answer message has arrived and no upload
 * is running. An answer message stores the user's answer and, for answer types 4 and 5, notifies
 * the submit listener; after a successful submit the courseware is reloaded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastStarLevelView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.http.SpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and sets state held by the base pager, such as pageListInfo, isLoadComplete, mainHandler,
 * logIndex and the submit and close listeners.
 */
public class H5CourseQuestionAnswerPager extends H5FeatureCourseNativeBasePager {

    private static final String TAG = "H5CourseQuestionAnswerPager";

    /**
     * Created only in initView for course types 44 and 51, so every later use checks it for null
     * first.
     */
    private H5CourseSpeechPagerProvider h5CourseSpeechPagerProvider;
    private LottieAnimationView lavStartDo;
    private RelativeLayout rlStartLottie;

    private XesCloudUploadBusiness uploadBusiness;
    /**
     * Cloud URLs, scores and durations of uploads that succeeded and have not yet been posted; it
     * is emptied after each post, and the post receives a copy.
     */
    private List<SpeechAssessHttpManager.AudioUploadParam> mAudioUploadParamList = new ArrayList<>();
    /**
     * Set by the first answer message and never reset here; once it is true, every upload callback
     * posts the collected audio.
     */
    private boolean isSpeechFinish;
    /**
     * True from the start of an upload until its success or error callback. A single flag, so with
     * two overlapping uploads the first callback clears it.
     */
    private boolean isUploading;

    public H5CourseQuestionAnswerPager(Context mContext, LiveGetInfo mGetInfo,
                                       CourseWarePageEntity courseWarePageEntity, boolean isPlayBack,
                                       LiveAndBackDebug mLiveAndBackDebug) {
        super(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
        mLogtf.d("创建 纯h5答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void initView() {
        view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_h5_only, null);
        rlCourseContent = view.findViewById(R.id.rl_livevideo_subject_web);
        rlCourseControl = view.findViewById(R.id.rl_livevideo_new_course_control);
        rlStartLottie = view.findViewById(R.id.rl_start_lottie);
        lavStartDo = view.findViewById(R.id.lav_start_do);
        // Set before initWebView, which runs on the next line.
        isSupportKeyboard = true;
        initWebView(rlCourseContent);
        setGetAnswerTypeOnlyH5();
        courseSizeUpdate();
        checkCourseSize4_3();
        // Type 44 hides the provider's submit view and uses split "H5Game"; type 51 shows it and
        // uses "H5PinYin".
        boolean isShowSubmitView;
        if (isH5SpeechCourse()) {
            String subjectSplit = "";
            if (isH5EnglishSpeechGameCourse()) {
                isShowSubmitView = false;
                subjectSplit = "H5Game";
            } else if (isH5PinyinSpeechGameCourse()) {
                isShowSubmitView = true;
                subjectSplit = "H5PinYin";
            } else {
                isShowSubmitView = true;
            }
            // sendSpeechProvider pushes provider JSON into the courseware, and uploadAudio hands
            // each recording to the cloud upload below.
            h5CourseSpeechPagerProvider = new H5CourseSpeechPagerProvider(mContext,
                    courseWarePageEntity.getPageIds(), isEnglish(), isPlayBack,
                    isShowSubmitView, subjectSplit, mGetInfo,
                    new H5CourseSpeechListener() {
                        @Override
                        public void sendSpeechProvider(String jsonData) {
                            transmitToCourseware(jsonData);
                        }

                        @Override
                        public void uploadAudio(int score, int duration, String audioPath) {
                            uploadAudioTuCloud(score, duration, audioPath);
                        }
                    });
            mLogtf.d("纯h5答题器 开始初始化测评库 mInteractId: " + courseWarePageEntity.getInteractIds());
            // The control area becomes visible only for speech courses, where it hosts the
            // provider's view.
            rlCourseControl.setVisibility(View.VISIBLE);
            rlCourseControl.addView(h5CourseSpeechPagerProvider.initSpeechView());
        }
        mLogtf.d("创建 纯h5答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * Passes questionFrom to the listener unchanged. onAnswer uses 1 for answer type 4 and 0 for
     * type 5, and a force submit on an unloaded page uses 1.
     */
    public void h5CourseLoadSubmit(int questionFrom) {
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(questionFrom,
                    true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int questionFrom) {
        JSONObject submitSelectInfo = null;
        String submitUrl = null;
        // The start time is recorded before the body and URL are built.
        requestStartTime = System.currentTimeMillis();
        // Type 44 sends the H5 body with speechAnswerDetail to the speechSubmit URL wrapped by
        // BusinessLiveUtil. Type 51 sends the same body to the raw pinyinSubmit property. Every
        // other type sends the base courseware body to the wrapped submitCourseWareV2 URL.
        if (isH5EnglishSpeechGameCourse()) {
            submitSelectInfo = getSubmitFutureH5CourseInfo(questionFrom);
            submitUrl = BusinessLiveUtil.getSpeechSubmit(mGetInfo.getProperties(
                    59, "speechSubmit"));
        } else if (isH5PinyinSpeechGameCourse()) {
            submitSelectInfo = getSubmitFutureH5CourseInfo(questionFrom);
            submitUrl = mGetInfo.getProperties(
                    59, "pinyinSubmit");
        } else  {
            submitSelectInfo = getSubmitFutureCourseInfo(questionFrom);
            submitUrl = BusinessLiveUtil.getCourseWareSubmit(mGetInfo.getProperties(
                    59, "submitCourseWareV2"), mGetInfo);
        }
        // The URL and body are stored before they are logged and returned.
        saveAnswerState(submitUrl, submitSelectInfo);
        snoSubmitRequestLog(questionFrom);
        mLogtf.d("纯h5答题器 获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        return new FeatureAnswerRequestInfo(submitUrl, submitSelectInfo);
    }

    @Override
    public void submitDataForce() {
        if (alertDialog != null) {
            if (alertDialog.isDialogShow()) {
                alertDialog.cancelDialog();
            }
        }
        // A force submit on an unloaded courseware either submits the stored answers or closes
        // the view, without requesting the answer with type 4.
        if (!isLoadComplete) {
            isLoadingToSubmit();
            return;
        }
        // A page that is already submitted does nothing. Otherwise the answer is requested with
        // type 4; it returns through the bridge to onAnswer, which calls h5CourseLoadSubmit(1).
        if (!isSubmitSuccess()) {
            mLogtf.d("纯h5答题器 强制提交 mInteractId: " + courseWarePageEntity.getInteractIds());
            submitLog();
            getAnswerWithAnswerType(4);
        }
    }

    /**
     * One non-null user answer on any page is enough to submit. For example, pages [null, content]
     * lead to h5CourseLoadSubmit(1), while all-null pages or a null pageListInfo close the view.
     */
    private void isLoadingToSubmit() {
        boolean isSubmit = false;
        if (pageListInfo != null) {
            for (int i = 0; i < pageListInfo.size(); i++) {
                if (pageListInfo.get(i).getUserAnswerContent() != null) {
                    isSubmit = true;
                }
            }
        }
        if (isSubmit) {
            h5CourseLoadSubmit(1);
        } else {
            if (mCloseViewPagerListener != null) {
                mCloseViewPagerListener.closeActionView();
            }
        }
    }

    @Override
    public void loadCourseWare() {
        // The base loading runs first, then load().
        super.loadCourseWare();
        load();
    }

    @Override
    public void postCourseMessageFromJsBrage(String where, JSONObject message, int answerType) {
        try {
            Loger.d(TAG, "纯H5课件交互返回信息 : " + where + " , " + message);
            // getString throws JSONException when "type" is missing; the catch below logs it and
            // reports it.
            String type = message.getString("type");
            if (h5CourseSpeechPagerProvider != null) {
                // The speech provider can consume a message, and then the type dispatch below is
                // skipped.
                if (h5CourseSpeechPagerProvider.processInterceptEvent(message)) {
                    return;
                }
            }
            if (TextUtils.equals(type, "answer")) {
                onAnswer(answerType, message);
            } else if (TextUtils.equals(type, "loadComplete")) {
                onLoadComplete(where, message);
            } else if ("sendH5TemplateLog".equals(type)) {
                // Forwarded template logs are capped: logIndex goes from 0 to 20, so at most 21
                // are sent.
                if (logIndex < 21) {
                    snoCoursewareLog(message.optString("data"));
                    logIndex += 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void preLoadCompleted() {
        // Replays a stored load-complete message only after rendering, and only if one was stored.
        if (isRender) {
            if (completeEntity != null) {
                onLoadComplete(completeEntity.getWhere(), completeEntity.getMessage());
            }
        }
    }

    protected void onAnswer(final int answerType, final JSONObject message) {
        // The flag is set before the upload check. With no upload running, the collected audio is
        // posted now; otherwise the upload's callback posts it.
        isSpeechFinish = true;
        if (!isUploading) {
            postAuidoUrlToServer();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("纯H5答题器 获取答案成功 mInteractId: " + courseWarePageEntity.getInteractIds() +
                        " ,currentIndex: " + currentIndex);
                setUserAnswer(message);
                // Answer types other than 4 and 5 only store the answer and do not notify the
                // submit listener.
                if (answerType == 4) {
                    h5CourseLoadSubmit(1);
                } else if (answerType == 5) {
                    h5CourseLoadSubmit(0);
                }
            }
        });
    }

    protected void onLoadComplete(final String where, final JSONObject message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //4:3课件、未提交且允许提示时播放开始作答动画
                if (!mGetInfo.isMoudleAllowed(119)) {
                    // The empty branches are exclusions. The start animation plays only when
                    // module 119 is not allowed, the first page is 4:3, the UI is not half-body,
                    // the course is not a speech course or type 8, the source is not 1, and
                    // nothing is submitted yet. The first page must exist here.
                    if (!BusinessLiveUtil.isCourseSize4_3(pageListInfo.get(0).getRatio())) {

                    } else if (mGetInfo.isHalfBodyUI()) {

                    } else if (isH5SpeechCourse()) {

                    } else if (isSupportVoiceAnswerCourse()) {

                    } else if (!isSupportShowStartTip()) {

                    } else if (isSubmitSuccess()) {

                    } else {
                        startDoLottie();
                    }
                }
                // Only a postMessage without a "data" field marks the courseware as loaded; other
                // load-complete messages change nothing here.
                if ("postMessage".equals(where)) {
                    if (!message.has("data")) {
                        isLoadComplete = true;
                        mLogtf.d("纯H5答题器 课件加载成功 mInteractId: " + courseWarePageEntity.getInteractIds() +
                                " ,currentIndex: " + currentIndex);
                        // The load log is written only for pages that are not yet submitted.
                        if (!isSubmitSuccess()) {
                            loadCompleteLog(currentIndex, pageListInfo.get(0).getPreviewPath(),
                                    h5CourseLoadPageView.isPreload(), h5CourseLoadPageView.getResourceNum(),
                                    h5CourseLoadPageView.getUnResourceNum());
                        }
                        // The load page view is always told whether the answer was already
                        // submitted.
                        h5CourseLoadPageView.loadComplete(isSubmitSuccess());
                    }
                }
            }
        });
    }
    /**
     * 提交数据
     */
    private JSONObject getSubmitFutureH5CourseInfo(int questionFrom) {
        // The base JSON comes from questionFrom, and speechAnswerDetail is added only when answer
        // content exists. Exceptions while adding it are swallowed, so the base JSON is still
        // returned.
        JSONObject submitJson = getBaseJson(questionFrom);
        try {
            JSONArray userAnswerContent = getUserAnswerContent();
            if (userAnswerContent != null) {
                submitJson.put("speechAnswerDetail", userAnswerContent);
            }
        } catch (Exception e) {

        }
        return submitJson;
    }

    /**
     * True only when the property is exactly "1"; missing info or any other value gives false.
     */
    private boolean isEnglish() {
        if (mGetInfo == null) {
            return false;
        }
        String isEnglish = mGetInfo.getProperties(59, "isEnglish");
        return "1".equals(isEnglish);
    }

    /**
     * 获取金币和仙豆的view
     */
    @Override
    public GoldEnergyToast getResultGoldReword(LiveViewAction mLiveViewAction,
                                               JSONObject answerResultJson,
                                               boolean isSubmit, boolean isForce,
                                               int nonce) {
        // When module 145 is allowed, the result goes out as a ResultDataNotifyEvent on EventBus
        // with notice type 112, and the method returns null instead of a toast.
        if (mGetInfo != null && mGetInfo.isMoudleAllowed(145)) {//是否打开优课新课件答题分析
            ResultDataNotifyEvent grabResultNotifyEvent = new ResultDataNotifyEvent();
            grabResultNotifyEvent.setResultData(answerResultJson);
            grabResultNotifyEvent.setDelayShowResult(false);
            grabResultNotifyEvent.setInteractId(interactId);
            grabResultNotifyEvent.setFlyEnergy(true);
            grabResultNotifyEvent.setFlyGold(true);
            grabResultNotifyEvent.setForce(isForce);
            grabResultNotifyEvent.setPluginId(nonce);
            grabResultNotifyEvent.setNoticeType(112);
            EventBus.getDefault().post(grabResultNotifyEvent);
        } else {
            // Speech courses get a star-level toast that closes through the pager's close
            // listener; every other course uses the base toast.
            if (isH5SpeechCourse()) {
                GoldEnergyToastStarLevelView goldEnergyToastStarLevelView = new GoldEnergyToastStarLevelView(mContext,
                        mLiveViewAction, mGetInfo, isPlayBack, nonce);
                goldEnergyToastStarLevelView.setNoticeCode(112);
                goldEnergyToastStarLevelView.createGoldToastView(answerResultJson, true, isSubmit, isForce);
                goldEnergyToastStarLevelView.setOnCloseListener(mCloseViewPagerListener);
                return goldEnergyToastStarLevelView;
            }
            return super.getResultGoldReword(mLiveViewAction, answerResultJson, isSubmit, isForce, nonce);
        }
        return null;
    }

    /**
     * 是否是纯h5测评课件
     */
    private boolean isH5SpeechCourse() {
        // True for course type 44 or 51.
        return isH5EnglishSpeechGameCourse() || isH5PinyinSpeechGameCourse();
    }

    /**
     * 是否是纯h5英文测评课件
     */
    private boolean isH5EnglishSpeechGameCourse() {
        return getCourseType() == 44;
    }

    /**
     * 是否是纯h5拼音测评课件
     */
    private boolean isH5PinyinSpeechGameCourse() {
        return getCourseType() == 51;
    }

    private boolean isSupportVoiceAnswerCourse() {
        return getCourseType() == 8;
    }

    private boolean isSupportShowStartTip() {
        // Source 1 turns off the start-answer animation.
        return courseWarePageEntity.getSource() != 1;
    }

    /**
     * Shows the overlay and loads the animation JSON from assets; the image delegate loads each
     * frame image from the assets images folder.
     */
    private void startDoLottie() {
        rlStartLottie.setVisibility(View.VISIBLE);
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("live_business_courseware_start_do/images",
                "live_business_courseware_start_do/data.json");
        lavStartDo.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext),
                "courseware_start");
        lavStartDo.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String name = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lavStartDo, name, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lavStartDo.setImageAssetDelegate(imageAssetDelegate);
        // Clearing earlier listeners keeps repeated plays from stacking end handlers; the single
        // listener left hides the overlay when the animation ends.
        lavStartDo.removeAllAnimatorListeners();
        lavStartDo.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlStartLottie.setVisibility(View.GONE);
            }
        });
        lavStartDo.playAnimation();
    }

    @Override
    public void back() {
        // Back press always shows the back dialog.
        showBackDialog();
    }

    @Override
    public void submitSuccess(JSONObject jsonObject, int questionFrom, boolean isSubmit) {
        // Base handling runs before the log and the reload.
        super.submitSuccess(jsonObject, questionFrom, isSubmit);
        mLogtf.d("纯h5答题器提交成功，刷新课件 mInteractId：" + courseWarePageEntity.getInteractIds());
        reload();
    }

    public void closeView() {

    }

    @Override
    public void onDestroy() {
        // The base is destroyed first, then the speech provider if there is one.
        super.onDestroy();
        if (h5CourseSpeechPagerProvider != null) {
            h5CourseSpeechPagerProvider.onDestroy();
        }
    }

    private void uploadAudioTuCloud(int score, int duration, String audioPath) {
        // The upload helper is created on first use and reused for later recordings.
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        XesLog.it("SpeechAssessBll", "start upload");
        // Final copies are kept for the async callback.
        final int score1 = score;
        final int duration1 = duration;
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(audioPath);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        cloudUploadEntity.setType(2);
        // The flag is set before the async call, so an answer arriving during the upload leaves
        // the post to the callback.
        isUploading = true;
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int progress) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                isUploading = false;
                // Example: recording A finishes uploading before the answer arrives, so the list
                // is [A] and nothing is posted. When the answer arrives, isUploading is false, so
                // [A] is posted and the list is cleared.
                mAudioUploadParamList.add(new SpeechAssessHttpManager.AudioUploadParam(result.getHttpPath(), score1, duration1));
                if (isSpeechFinish) {
                    postAuidoUrlToServer();
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                // A failed upload clears the flag and adds nothing to the list. If the answer has
                // already arrived, uploads that succeeded earlier are posted here.
                isUploading = false;
                if (isSpeechFinish) {
                    postAuidoUrlToServer();
                }
            }
        });
    }

    private void postAuidoUrlToServer() {
        // Nothing is sent, and the list is kept, when info is missing, no URL is found or the list
        // is empty.
        if (mGetInfo == null) {
            XesLog.it("SpeechAssessBll", "no getinfo");
            return;
        }
        // Looks up the save-audio URL for group 112 first and falls back to group 59.
        String url = SpeechAssessHttpManager.getSaveAudioUrl(mGetInfo, 112);
        if (TextUtils.isEmpty(url)) {
            url = SpeechAssessHttpManager.getSaveAudioUrl(mGetInfo, 59);
        }
        if (TextUtils.isEmpty(url)) {
            XesLog.it("SpeechAssessBll", "no server url");
            return;
        }
        if (mAudioUploadParamList.size() == 0) {
            XesLog.it("SpeechAssessBll", "no audio");
            return;
        }
        SpeechAssessHttpManager speechAssessHttpManager = new SpeechAssessHttpManager(new LiveHttpManager(mContext));
        // A copy of the list is sent and the list is then cleared, so later uploads start a new
        // batch.
        speechAssessHttpManager.postAudioUrl(url, mGetInfo, isPlayBack, new ArrayList<>(mAudioUploadParamList), courseWarePageEntity.getInteractIds());
        mAudioUploadParamList.clear();
    }

}
