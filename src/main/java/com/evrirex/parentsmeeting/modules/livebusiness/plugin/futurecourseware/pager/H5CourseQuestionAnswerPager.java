/*
 * Runs a pure-H5 courseware question inside a live room. It builds an H5 courseware pager, handles
 * the messages the page posts through the JS bridge, and turns answers into submit requests.
 * initView creates the pager, and loadCourseWare only loads and shows anything once that pager
 * exists. A bridge "answer" message goes through onAnswer and h5CourseLoadSubmit to the submit
 * listener, which then calls getSubmitAnswerData. For course types 44 and 51, a speech-evaluation
 * view is also added. Its recordings are uploaded to cloud storage, and the isSpeechFinish and
 * isUploading flags decide whether the answer callback or the upload callback posts the collected
 * audio URLs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.QuestionSpeechEvalRtcProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToastStarLevelView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5CourseSpeechListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5JsBrageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.H5QuestionStartAnswerTipView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.http.SpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName H5CourseQuestionAnswerPager
 * @Description 纯H5课件
 */
public class H5CourseQuestionAnswerPager extends QuestionAnswerBasePager implements H5JsBrageListener {
    private static final String TAG = "H5CourseQuestionAnswerPager";

    /**
     * H5课件
     */
    protected H5FeatureCourseNativeBasePager h5FeatureCourseNativeBasePager;

    /**
     * 语音评测 语音答题 容器
     */
    protected RelativeLayout rlCourseControl;

    /**
     * 开始答题之前提示动画
     */
    private H5QuestionStartAnswerTipView h5QuestionStartAnswerTipView;

    /**
     * 口语评测的房间
     */
    private QuestionSpeechEvalRtcProvider questionSpeechEvalRtcProvider;

    /**
     * 口语测评库调用
     */
    private H5CourseSpeechPagerProvider h5CourseSpeechPagerProvider;

    /**
     * Request built by the latest getSubmitAnswerData call; submitSuccess and submitError read it
     * again to decide whether the question was answered and answered correctly.
     */
    private FeatureAnswerRequestInfo featureAnswerRequestInfo;

    /**
     * Created on the first upload and reused for later recordings of the same pager.
     */
    private XesCloudUploadBusiness uploadBusiness;

    //用于录音提交多条URL
    private List<SpeechAssessHttpManager.AudioUploadParam> mAudioUploadParamList = new ArrayList<>();
    /**
     * Set when the page reports an answer; an upload that finishes afterwards posts the audio URLs
     * itself only when this is true.
     */
    private boolean isSpeechFinish;//是否完成了录音
    /**
     * True from the start of an upload until its success or error callback; while true, onAnswer
     * leaves posting to the upload's success callback.
     */
    private boolean isUploading;//是否在上传状态

    // 是否已经 remove 课件 页
    private boolean h5FeatureCourseIsRemove = false;

    /**
     * Passes everything to the base pager; nothing here depends on the view, which is built later
     * in initView.
     */
    public H5CourseQuestionAnswerPager(
            BaseLivePluginDriver baseLivePluginDriver,
            ILiveRoomProvider liveRoomProvider,
            CourseWarePageEntity pageEntity,
            String mInitModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, pageEntity, mInitModuleJsonStr);
        mLogtf.d("创建 纯h5答题器 mInteractId: " + pageEntity.getInteractIds());
    }

    /**
     * The order matters: the pager must exist before the listener is set and before
     * rl_livevideo_new_course_control is looked up in its inflated view. The speech part is set up
     * only for speech courses.
     */
    @Override
    public void initView() {
        //初始化H5课件
        initNativeBasePager();
        //设置与JS交互监听器
        h5FeatureCourseNativeBasePager.setH5JsBrageListener(this);
        //答题控件容器
        rlCourseControl = h5FeatureCourseNativeBasePager.getInflateView().findViewById(R.id.rl_livevideo_new_course_control);
        // 只通过h5获取答案
        h5FeatureCourseNativeBasePager.setGetAnswerTypeOnlyH5();
        // 初始化 提示弹窗
        h5QuestionStartAnswerTipView = new H5QuestionStartAnswerTipView(mContext);
        // For type 44 the tag is "H5Game" and isGammType becomes false; for type 51 the tag is
        // "H5PinYin" and isGammType stays true.
        if (isH5SpeechCourse()) {
            String type = "";
            boolean isGammType = true;
            if (isH5EnglishSpeechGameCourse()) {
                type = "H5Game";
                isGammType = false;
            } else if (isH5PinyinSpeechGameCourse()) {
                type = "H5PinYin";
            }

            //初始化H5 语音评测库调用
            h5CourseSpeechPagerProvider = new H5CourseSpeechPagerProvider(mContext, courseWarePageEntity.getPageIds(),
                    isEnglish(), isPlayBack, isGammType, type, liveRoomProvider,
                    new H5CourseSpeechListener() {
                        // Messages from the speech library go back to the H5 page through the same
                        // bridge the page uses.
                        @Override
                        public void sendSpeechProvider(String message) {
                            //语音评测调用统一回调
                            transmitToCourseware(message);
                        }

                        // Each finished recording is uploaded as soon as it is reported, without
                        // waiting for the page's answer.
                        @Override
                        public void uploadAudio(int score, int speechTime, String audioFilePath) {
                            //直接开启上传线程
                            uploadAudioTuCloud(score, speechTime, audioFilePath);
                        }
                    });
            mLogtf.d("纯h5答题器 开始初始化测评库 mInteractId: " + courseWarePageEntity.getInteractIds());
            // 显示答题控件容器
            rlCourseControl.setVisibility(View.VISIBLE);
            // 添加口语测评
            rlCourseControl.addView(h5CourseSpeechPagerProvider.initSpeechView());
            //口语测评 初始化音频通道
            questionSpeechEvalRtcProvider = new QuestionSpeechEvalRtcProvider(liveRoomProvider);

        }
        mLogtf.d("创建 纯h5答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * Kept separate and protected so that a subclass can build a different pager; initView
     * dereferences the result right after this call.
     */
    protected void initNativeBasePager() {
        h5FeatureCourseNativeBasePager = new H5FeatureCourseNativeBasePager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, getInitModuleJsonStr(), mCloseViewPagerListener);
    }

    /**
     * 手动界面提交时
     */
    public void h5CourseLoadSubmit(final int force) {
        // force is passed through unchanged (1 for forced, 0 for manual in this class), together
        // with true as the second argument.
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(force, true);
        }
    }

    /**
     * Picks the payload and URL by course type. Returns null, and so sends no request, when the
     * base JSON or the resulting JSON is null. The answer cache is saved and the request kept in
     * featureAnswerRequestInfo only on success.
     */
    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int force) {
        // Taken before any JSON work, so the recorded request time includes building the payload.
        requestStartTime = System.currentTimeMillis();
        JSONObject resultJson;
        String submitUrl;
        if (isH5EnglishSpeechGameCourse()) {
            resultJson = getSubmitFutureH5CourseInfo(force);
            // Course type 44 reads "speechSubmit" and passes it through
            // BusinessLiveUtil.getSpeechSubmit; type 51 uses "pinyinSubmit" as it is; all others
            // use "submitCourseWareV2".
            submitUrl = BusinessLiveUtil.getSpeechSubmit(LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "speechSubmit"));
        } else if (isH5PinyinSpeechGameCourse()) {
            resultJson = getSubmitFutureH5CourseInfo(force);
            submitUrl = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "pinyinSubmit");
        } else {
            // For non-speech courses the pager adds its own course-specific fields on top of the
            // base JSON.
            JSONObject baseJson = getBaseJson(force);
            if (baseJson == null) {
                return null;
            }
            //根据 H5课程类型重写
            resultJson = h5FeatureCourseNativeBasePager.getSubmitFutureCourseInfo(baseJson, force);
            //获取提交地址
            submitUrl = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "submitCourseWareV2");
        }
        if (resultJson == null) {
            return null;
        }
        //保存 提交答案的缓存
        saveAnswerState(submitUrl, resultJson);
        //记录sno日志
        FutureCourseWareSnoLog.snoSubmitRequest(getDlLogger(), interactId, force);
        mLogtf.d("纯h5答题器 获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(submitUrl, resultJson);
        return featureAnswerRequestInfo;
    }

    /**
     * 强制提交数据
     */
    @Override
    public void submitDataForce() {
        // Any open dialog is dismissed first, so it does not stay on screen over a forced
        // submission.
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        // Before the page reports loadComplete, it cannot be asked for an answer, so the cached
        // page answers decide between submitting and closing.
        if (!isLoadComplete) {
            isLoadingToSubmit();
            return;
        }
        if (!isSubmitSuccess()) {
            mLogtf.d("纯h5答题器 强制提交 mInteractId: " + courseWarePageEntity.getInteractIds());
            submitLog();
            // Asks the page for its answer with type 4. The answer arrives later in onAnswer,
            // which maps type 4 to h5CourseLoadSubmit(1), so a forced submit finishes
            // asynchronously.
            h5FeatureCourseNativeBasePager.getAnswerWithAnswerType(4);
        }
    }

    /**
     * 未加载完直接提交
     */
    private void isLoadingToSubmit() {
        // Example: with two pages where only the second has non-null answer content, hasAnswer
        // becomes true and a forced submit (1) is sent. With an empty list, or no answers at all,
        // the view is closed instead.
        boolean hasAnswer = false;
        for (int i = 0; i < pageListInfo.size(); i++) {
            if (pageListInfo.get(i).getUserAnswerContent() != null) {
                hasAnswer = true;
            }
        }
        if (hasAnswer) {
            h5CourseLoadSubmit(1);
        } else {
            if (mCloseViewPagerListener != null) {
                mCloseViewPagerListener.closeActionView();
            }
        }
    }

    /**
     * 加载课件
     */
    @Override
    public void loadCourseWare() {
        // The base class loads first. The courseware view and then the tip view are each added
        // only if initView created them.
        super.loadCourseWare();
        if (h5FeatureCourseNativeBasePager != null) {
            h5FeatureCourseNativeBasePager.load(currentIndex);
            liveRoomProvider.addView(baseLivePluginDriver, h5FeatureCourseNativeBasePager,
                    "course_ware_view", h5FeatureCourseNativeBasePager.getLiveViewRegion());
        }
        if (h5QuestionStartAnswerTipView != null) {
            liveRoomProvider.addView(baseLivePluginDriver, h5QuestionStartAnswerTipView,
                    "course_ware_view_tip", h5QuestionStartAnswerTipView.getLiveViewRegion());
        }
    }

    @Override
    public void closeView() {
    }

    @Override
    public void closeH5View() {
        // After a successful submit, back closes the whole question view; before that, the H5
        // pager handles its own close.
        if (isSubmitSuccess()) {
            if (mCloseViewPagerListener != null) {
                mCloseViewPagerListener.closeActionView();
                mLogtf.d("大班未来课件_点击返回键");
            }
        } else {
            h5FeatureCourseNativeBasePager.closeH5View();
        }
    }

    /**
     * The speech provider sees every message first and may consume it. Otherwise "answer",
     * "loadComplete" and template-log messages are handled. Template logs are forwarded only while
     * logIndex is below 21, and each forwarded log raises it. A message without "type" throws
     * JSONException, which is reported.
     */
    @Override
    public void postCourseMessageFromJsBrage(String where, JSONObject jsonObject, int answerType) {
        try {
            Loger.d(TAG, "纯H5课件交互返回信息 : " + where + " , " + jsonObject);
            String messaeType = jsonObject.getString("type");
            if (h5CourseSpeechPagerProvider != null) {
                boolean isProcess = h5CourseSpeechPagerProvider.processInterceptEvent(jsonObject);
                if (isProcess) {
                    //语音评测库处理在处理这个回调
                    return;
                }
            }
            if (TextUtils.equals(messaeType, "answer")) {
                //拿到答案
                onAnswer(answerType, jsonObject);
            } else if (TextUtils.equals(messaeType, "loadComplete")) {
                // Set right away on the bridge thread, so submitDataForce sees the page as loaded
                // even before the runnable posted by onLoadComplete has run.
                isLoadComplete = true;
                //课件加载完成
                onLoadComplete(where, jsonObject);
            } else if ("sendH5TemplateLog".equals(messaeType) && logIndex < 21) {
                snoCoursewareLog(jsonObject.optString("data"));
                logIndex++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * 回调 拿到答案
     * answerType 当前是什么行为导致的拿到答案结果
     * jsonObject 课件内部返回的问答
     */
    protected void onAnswer(final int answerType, final JSONObject jsonObject) {
        // Marks the answer as received, and posts the collected audio URLs at once unless an
        // upload is still running. Caching the answer and submitting run on the main thread.
        isSpeechFinish = true;//完成录音
        if (!isUploading) {//非上传音频状态，发布到后台
            postAuidoUrlToServer();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("纯H5答题器 获取答案成功 mInteractId: " + courseWarePageEntity.getInteractIds()
                        + " ,currentIndex: " + currentIndex);
                //保存缓存
                h5FeatureCourseNativeBasePager.setUserAnswer(jsonObject);

                // answerType 4 leads to h5CourseLoadSubmit(1) and 5 to h5CourseLoadSubmit(0); any
                // other type only caches the answer.
                if (answerType == 4) {
                    //强制提交
                    h5CourseLoadSubmit(1);
                } else if (answerType == 5) {
                    //手动提交
                    h5CourseLoadSubmit(0);
                }
            }
        });
    }

    /**
     * 回调 课件加载完成
     */
    protected void onLoadComplete(final String where, final JSONObject jsonObject) {
        // Runs on the main thread. The start-tip animation needs all of these: different widths in
        // checkShowStartDoLottie, a course that is not a speech course or type 8, a source other
        // than 1, and no successful submit yet.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkShowStartDoLottie()) { //是否开启提示动画
                    // 答题提示开启动画
                    if (!isH5SpeechCourse() && !isSupportVoiceAnswerCourse() && isSupportShowStartTip()) {
                        // 语音评测不设计 提示动画
                        if (!isSubmitSuccess()) {
                            h5QuestionStartAnswerTipView.startDoLottie();
                        }
                    }
                }
                isLoadComplete = true;
                // Load-success timing and logging happen only for a "postMessage" call whose JSON
                // has no "data" key; other loadComplete messages only set the flag and may start
                // the tip.
                if ("postMessage".equals(where) && !jsonObject.has("data")) {
                    loadSuccessTime = System.currentTimeMillis();
                    mLogtf.d("纯H5答题器 课件加载成功 mInteractId: " + courseWarePageEntity.getInteractIds()
                            + " ,currentIndex: " + currentIndex);

                    if (!isSubmitSuccess()) {
                        // Reads the first entry of pageListInfo, so this step expects the page
                        // list to be non-empty.
                        h5FeatureCourseNativeBasePager.loadCompleteLog(currentIndex, pageListInfo.get(0).getPreviewPath(), h5FeatureCourseNativeBasePager.isPreload(),
                                h5FeatureCourseNativeBasePager.getResourceNum(), h5FeatureCourseNativeBasePager.getUnResourceNum());
                    }

                    // Passes whether a submit already succeeded, so the pager can tell a question
                    // that is already answered from a fresh one.
                    h5FeatureCourseNativeBasePager.loadComplete(isSubmitSuccess());
                }
            }
        });
    }

    /**
     * 检测是否加载动效
     *
     * @return
     */
    private boolean checkShowStartDoLottie() {
        // Compares the widths of the "live_video" anchor and the courseware region's anchor.
        // Example: widths of 1280 and 1920 return true; equal widths return false, and no tip
        // animation is shown.
        LiveViewRegion liveViewRegion = h5FeatureCourseNativeBasePager.getLiveViewRegion();
        //课件区域与视频区域宽度不同时才显示提示动画
        Rect liveVideoRect = liveRoomProvider.getAnchorPointViewRect("live_video");
        Rect h5CourseWareRect = liveRoomProvider.getAnchorPointViewRect(liveViewRegion.getRegion());
        if (liveVideoRect.width() != h5CourseWareRect.width()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 提交课件 拼接请求参数
     *
     * @return
     */
    private JSONObject getSubmitFutureH5CourseInfo(int isForce) {
        //获取提交基础信息
        JSONObject baseJson = getBaseJson(isForce);
        // Uses the same base JSON as other courses and adds "speechAnswerDetail" only when the
        // pager has an answer array. Any exception while adding it is ignored, and the base JSON
        // is still returned.
        if (baseJson == null) {
            return null;
        }
        try {
            JSONArray jsonArray = h5FeatureCourseNativeBasePager.getUserAnswerContent();
            if (jsonArray != null) {
                baseJson.put("speechAnswerDetail", jsonArray);
            }
        } catch (Exception e) {

        }
        return baseJson;
    }

    /**
     * 是否英语学科
     *
     * @return
     */
    private boolean isEnglish() {
        // Only the string "1" counts as English; a missing or other value gives false.
        String isEnglish = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "isEnglish");
        return "1".equals(isEnglish);
    }

    /**
     * 回调给课件
     *
     * @param sendToWebMessage
     */
    public void transmitToCourseware(String sendToWebMessage) {
        // Does nothing before the pager exists, so speech callbacks that arrive earlier are
        // dropped.
        if (h5FeatureCourseNativeBasePager != null) {
            h5FeatureCourseNativeBasePager.transmitToCourseware(sendToWebMessage);
        }
    }

    /**
     * 获取金币奖励View
     *
     * @return
     */
    @Override
    public GoldEnergyToast getResultGoldReword(JSONObject rewardGold, boolean isEnglish, boolean isForce, int pluginId) {
        // Speech courses get a star-level reward toast whose close goes through
        // mCloseViewPagerListener; others use the base class toast.
        if (isH5SpeechCourse()) {
            GoldEnergyToastStarLevelView goldRewardStarLevelView = new GoldEnergyToastStarLevelView(baseLivePluginDriver, liveRoomProvider, pluginId);
            goldRewardStarLevelView.createGoldToastView(rewardGold, true, isEnglish, isForce);
            goldRewardStarLevelView.setOnCloseListener(mCloseViewPagerListener);
            return goldRewardStarLevelView;
        } else {
            return super.getResultGoldReword(rewardGold, isEnglish, isForce, pluginId);
        }
    }

    /**********************************************各自课件扩展************************************************/

    /**
     * 是否是H5语音测评课程 英语 或者拼音
     *
     * @return
     */
    protected boolean isH5SpeechCourse() {
        // True for course type 44 or 51; this one check controls speech setup, the reward toast
        // and suppression of the tip.
        return isH5EnglishSpeechGameCourse() || isH5PinyinSpeechGameCourse();
    }

    /**
     * 是否是H5 英语语音
     *
     * @return
     */
    private boolean isH5EnglishSpeechGameCourse() {
        return getCourseType() == 44;
    }

    /**
     * 是否是H5 拼音测评
     *
     * @return
     */
    private boolean isH5PinyinSpeechGameCourse() {
        return getCourseType() == 51;
    }

    /**
     * 是否支持语音答题的课程
     *
     * @return
     */
    private boolean isSupportVoiceAnswerCourse() {
        // Course type 8 is excluded from the start-tip animation in onLoadComplete.
        return getCourseType() == 8;
    }

    /**
     * 课件来源不为1时才显示开始答题提示
     *
     * @return
     */
    private boolean isSupportShowStartTip() {
        // A source of 1 suppresses the start-tip animation.
        return courseWarePageEntity.getSource() != 1;
    }

    @Override
    public void back() {
        showBackDialog();
    }

    @Override
    public void submitSuccess(JSONObject jsonObject, int answerTimeDuration, int isForce) {
        // The base class handles the response first. The page is then reloaded with 1, and the
        // answered and right flags come from the last built request, with the response also used
        // for the answered flag.
        super.submitSuccess(jsonObject, answerTimeDuration, isForce);
        mLogtf.d("纯h5答题器提交成功，刷新课件 mInteractId：" + courseWarePageEntity.getInteractIds());
        h5FeatureCourseNativeBasePager.reload(1);
        boolean isAnswerQuestion = checkIsAnswerQuestion(featureAnswerRequestInfo, jsonObject);
        boolean isAnwserRight = checkH5PagerRightAnswer(featureAnswerRequestInfo);
        h5FeatureCourseNativeBasePager.submitSuccess(isForce, isAnswerQuestion, isAnwserRight);
    }

    @Override
    public void submitError(int isForce, int code, String msg) {
        super.submitError(isForce, code, msg);
        // Error code 60902 only writes a log; every other code is passed to the pager together
        // with the answered and right flags.
        boolean isAnswerQuestion = checkIsAnswerQuestion(featureAnswerRequestInfo);
        boolean isAnwserRight = checkH5PagerRightAnswer(featureAnswerRequestInfo);
        if (code != 60902) {
            h5FeatureCourseNativeBasePager.submitError(msg, isForce, isAnswerQuestion, isAnwserRight);
        } else {
            mLogtf.d("重复提交，不再保存sno日志");
        }

    }

    @Override
    public void onDestroy() {
        // Releases the speech library, the RTC provider and the pager, then removes the pager view
        // from the live room.
        super.onDestroy();
        if (h5CourseSpeechPagerProvider != null) {
            h5CourseSpeechPagerProvider.onDestroy();
        }
        if (questionSpeechEvalRtcProvider != null) {
            questionSpeechEvalRtcProvider.destroy();
        }
        if (h5FeatureCourseNativeBasePager != null) {
            h5FeatureCourseNativeBasePager.destroy();
            liveRoomProvider.removeView(h5FeatureCourseNativeBasePager);
        }

    }

    @Override
    public LiveViewRegion getLiveViewRegion() {
        // Uses the courseware pager's region when it exists, so the question occupies the same
        // region as the H5 page.
        if (h5FeatureCourseNativeBasePager != null) {
            return h5FeatureCourseNativeBasePager.getLiveViewRegion();
        } else {
            return super.getLiveViewRegion();
        }
    }

    @Override
    public void setViewConfigSizeEntity() {
        //使用 配置文件
        viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultFutureCourseWareSize();
    }

    @Override
    public void loadH5Error(boolean isPreload, String reason) {
    }

    /**
     * 上传录音到云端
     *
     * @param avgScore
     * @param speechTime
     * @param filePath
     */
    private void uploadAudioTuCloud(final int avgScore, final int speechTime, final String filePath) {
        // Marks an upload as running, then uploads the file with cloud path LIVE_SPEECH_AND_VOICE
        // and type 2. On success the URL, score and time are appended to the list and, if the
        // answer is already in, every URL gathered so far is posted. On error only the flag is
        // cleared.
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        final CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(filePath);
        entity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        entity.setType(2);
        isUploading = true;
        uploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                isUploading = false;
                mAudioUploadParamList.add(new SpeechAssessHttpManager.AudioUploadParam(result.getHttpPath(), avgScore, speechTime));
                if (isSpeechFinish) {
                    postAuidoUrlToServer();
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                isUploading = false;
            }
        });
    }

    /**
     * 完成录音，将录音地址提交给服务器
     */
    private void postAuidoUrlToServer() {
        // Posting stops quietly when there is no init JSON, no URL from getSaveAudioUrl with 112
        // and then with 59, or no uploaded audio.
        if (TextUtils.isEmpty(getInitModuleJsonStr())) {
            XesLog.it(TAG, "no InitModuleJsonStr");
            return;
        }
        String url = SpeechAssessHttpManager.getSaveAudioUrl(getInitModuleJsonStr(), 112);
        if (TextUtils.isEmpty(url)) {
            url = SpeechAssessHttpManager.getSaveAudioUrl(getInitModuleJsonStr(), 59);
        }
        if (TextUtils.isEmpty(url)) {
            XesLog.it(TAG, "no server url");
            return;
        }
        // Example: if the answer arrives before any upload has finished, the list is empty here,
        // and the upload's success callback posts later because isSpeechFinish is already true.
        if (mAudioUploadParamList.size() == 0) {
            XesLog.it(TAG, "no audio");
            return;
        }
        SpeechAssessHttpManager speechAssessHttpManager = new SpeechAssessHttpManager(new LiveHttpManager(mContext));
        speechAssessHttpManager.postAudioUrl(url, getDataStorage(), isPlayBack, mAudioUploadParamList, courseWarePageEntity.getInteractIds());
    }

    @Override
    public void removeFutureCourseWare() {
        // The base removal always runs, but the pager is destroyed and removed only once. The flag
        // is set only after removal succeeds, so an exception leaves it false and a later call
        // tries again.
        super.removeFutureCourseWare();
        if (h5FeatureCourseIsRemove) {
            return;
        }
        try {
            if (h5FeatureCourseNativeBasePager != null) {
                h5FeatureCourseNativeBasePager.destroy();
                XesLog.i("课程结束remove课件页-H5CourseQuestionAnswerPager");
                liveRoomProvider.removeView(h5FeatureCourseNativeBasePager);
                h5FeatureCourseIsRemove = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            XesLog.i("课程结束remove课件页-H5CourseQuestionAnswerPager-try-catch");
        }
    }

}
