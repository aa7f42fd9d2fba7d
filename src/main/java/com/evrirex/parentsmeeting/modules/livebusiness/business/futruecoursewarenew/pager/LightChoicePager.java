/*
 * Shows a light multiple-choice question over the live video: it builds one option view per
 * answer, animates them in, submits the tapped option or an empty forced answer, then shows the
 * result and animates the panel out. The constructor reads ids from the page entity and picks the
 * question. onViewAdded lays out the root, builds the options and starts the entrance. A tap
 * (onClick) and a forced collection (submitDataForce) both go through postUserAnswer to
 * questionNativeAnswerSubmit. getSubmitAnswerData builds the request body, and submitSuccess,
 * submitFailure and submitError handle the outcome. mCurrentSelectedPosition links the tap, the
 * payload and the result display, and removeLightAnswerView nulls view so later show, force and
 * close calls do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer.LightAnswerAnimUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer.LightAnswerClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer.LightAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldctrl.GoldCtrl;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionPageResult;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.AIPraiseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻问答选项页面
 */
public class LightChoicePager extends QuestionAnswerBasePager implements QuestionAnswerPager,
        LightAnswerClickListener {
    private static final String TAG = "LightChoicePager";

    /**
     * First interaction of the first page, kept only when its id equals mDotId; it stays null
     * otherwise, and initOptions then builds no options.
     */
    private QuestionInfo mQuestionInfo;
    /**
     * 选项说明用的根布局
     */
    private LinearLayout mOptionsRoot;

    /**
     * 选中的选项位置；-1表示未作答
     */
    private int mCurrentSelectedPosition = -1;
    /**
     * 互动点类型：1为文字选项类型，2为小猴类型
     */
    private int mStyleType = -1;
    /**
     * 选项内容json
     */
    private String optionsInfo;

    /**
     * Set when a forced collection starts; httpFailed reads it to close the panel after a failed
     * forced submit instead of leaving the options tappable again.
     */
    private AtomicBoolean isPopForce = new AtomicBoolean(false);

    protected LiveSoundPool liveSoundPool;

    /**
     * Kept so stopResultVoice can stop the result sound when the pager is destroyed.
     */
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;
    private String mInteractId;
    /**
     * Seconds since the epoch at show time; snoCommit logs the current seconds minus this value as
     * the time spent answering.
     */
    private long mStartDoTime;
    private int mPackageId;
    private String mPageIds;
    private int mCoursewareId;
    private int mDotId;
    /**
     * Computed once in the constructor; it decides whether sendQuestionResultEvent forwards to the
     * base class.
     */
    private boolean isClassPk;
    private Handler mMainHandler;

    /**
     * Milliseconds when the submit notification was sent; both success and retry logging subtract
     * it to get the request duration.
     */
    private long requestStartTime;

    /**
     * Index in this list equals the option position passed to each view, so
     * mCurrentSelectedPosition can index it directly.
     */
    private List<LightAnswerView> mLightAnswerViews;

    /**
     * Shared with LightAnswerAnimUtils by both the show and the hide animation, so cancelAnimator
     * can stop whichever is running.
     */
    private List<Animator> mAnimatorList;

    /**
     * Two dp in pixels, used as the left and right padding of every option root.
     */
    private int mPadding;
    private BaseLiveMediaControllerTop mBaseLiveMediaControllerTop;
    private BaseLiveMediaControllerBottom mBaseLiveMediaControllerBottom;

    /**
     * 是否正在关闭
     */
    private boolean isClosing;

    /**
     * Ids are copied from the entity before initQuestionInfo runs, because that method compares
     * the question id against mDotId; reversing the order would compare against 0.
     */
    public LightChoicePager(Context context, LiveGetInfo getInfo, CourseWarePageEntity courseWarePageEntity,
                            boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, courseWarePageEntity, isPlayBack, liveAndBackDebug);
        mInteractId = courseWarePageEntity.getInteractIds();
        mPackageId = courseWarePageEntity.getPackageId();
        mPageIds = courseWarePageEntity.getPageIds();
        mCoursewareId = courseWarePageEntity.getCourseWareId();
        mDotId = courseWarePageEntity.getDotId();
        initQuestionInfo();
        isClassPk = BusinessLiveUtil.hasPk(getInfo);
        mMainHandler = LiveMainHandler.getMainHandler();
        mLightAnswerViews = new ArrayList<>();
        // Computed here rather than per option, since every option view gets the same padding.
        mPadding = XesDensityUtils.dp2px(2);
        mBaseLiveMediaControllerTop = ProxUtil.getProvide(context, BaseLiveMediaControllerTop.class);
        mBaseLiveMediaControllerBottom = ProxUtil.getProvide(context, BaseLiveMediaControllerBottom.class);
    }

    /**
     * 初始化题目信息
     */
    private void initQuestionInfo() {
        // Created before any early return, so the list exists even when the page data is rejected
        // and the animation and cancel code never meet null.
        mAnimatorList = new ArrayList<>();
        List<CourseWarePageEntity.PageListBean> pageList = courseWarePageEntity.getPageList();
        if (pageList == null || pageList.size() == 0) {
            mLogtf.d("轻问答数据异常：pageList == null || pageList.size() == 0");
            return;
        }
        CourseWarePageEntity.PageListBean pageListBean = pageList.get(0);
        if (pageListBean == null) {
            mLogtf.d("轻问答数据异常：pageListBean == null");
            return;
        }
        List<QuestionInfo> interactList = pageListBean.getInteractList();
        if (interactList == null || interactList.size() == 0) {
            mLogtf.d("轻问答数据异常：interactList == null || interactList.size() == 0");
            return;
        }
        QuestionInfo questionInfo = interactList.get(0);
        // Example: with dot id 12 and a first interaction whose id is 13, the question stays null,
        // no options are built, mStyleType stays -1 and showLightAnswer returns without showing
        // anything.
        if (mDotId != questionInfo.getId()) {
            mLogtf.d("轻问答数据异常：mDotId != questionInfo.getId()");
            return;
        }
        mQuestionInfo = questionInfo;
    }

    @Override
    public void initView() {
        // Inflated with no parent; the layout params are set later in initLayoutParams, when the
        // view is attached.
        view = LayoutInflater.from(mContext).inflate(R.layout.live_business_light_answer, null);
        mOptionsRoot = view.findViewById(R.id.ll_options_root);
    }

    @Override
    public LiveVideoLevel getLiveVideoLevel() {
        return LiveVideoLevel.LEVEL_VIDEO_PLATFORM;
    }

    @Override
    public void onViewAdded() {
        // Options must be built before showLightAnswer, since initOptions is what sets mStyleType
        // and the show path returns while it is still -1.
        initLayoutParams();
        initOptions();
        showLightAnswer(true);
    }

    /**
     * 初始化根部局的布局参数
     */
    private void initLayoutParams() {
        // Fills the parent, inset on the left, right and bottom by margins derived from mGetInfo.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        lp.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        lp.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        view.setLayoutParams(lp);
    }

    /**
     * 弹出显示轻问答或强制收题
     *
     * @param show true显示轻问答，false强制收题
     */
    private void showLightAnswer(boolean show) {
        if (show) {
            // -1 means initOptions stopped before reading the type, for example when the question
            // is null. A type that is not supported, such as 3, is not -1, so the show path still
            // runs with no option views.
            if (mStyleType == -1) {
                return;
            }
            // Clears both submit flags so postUserAnswer is not blocked by an earlier submit.
            setIsSubmitting(false);
            setSubmitIsSuccess(false);
            mStartDoTime = System.currentTimeMillis() / 1000;
            // The keyboard and the player controls are hidden before the entrance animation
            // starts.
            hideInputMode();
            hintMediaController();
            startAnim();
            mLogtf.d("展示轻问答动画");
            //埋点日志
            FutureCourseWareSnoLog.snoLoad(QuestionLog.getDebugInstance(mContext), mInteractId, true, 0, "");
        } else {
            mLogtf.d("轻问答强制收题");
            forcePostAnswer();
        }
    }

    /**
     * 动画显示
     */
    private void startAnim() {
        if (view == null) {
            return;
        }
        // 显示view
        setViewsVisibility(true);
        // Options stay untappable during the entrance animation; onAnimationEnd turns them back
        // on, so a tap cannot land mid-animation.
        setLightAnswerClickable(false);
        LightAnswerAnimUtils.visibilityAnim(mAnimatorList, view, XesDensityUtils.dp2px(58),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setLightAnswerClickable(true);
                        //埋点日志
                        FutureCourseWareSnoLog.snoShow(mLiveAndBackDebug, mInteractId, true, mStyleType + "", optionsInfo);
                    }
                }, true);
        mLogtf.d("轻问答：startAnim");
    }

    /**
     * 强制收题：不带选项提交答案
     */
    private void forcePostAnswer() {
        if (view == null) {
            return;
        }

        // The flag is set before posting, so a failed forced submit closes the panel in
        // httpFailed.
        isPopForce.set(true);
        // No option text and isForce 1. The payload still reads mCurrentSelectedPosition, so a
        // choice whose earlier submit failed is sent again; with no choice the answer is an empty
        // string.
        postUserAnswer(null, 1);
    }

    /**
     * 数据动态的数据初始化
     */
    private void initOptions() {
        if (mQuestionInfo == null) {
            return;
        }
        FutureCourseWareSnoLog.snoLoading(QuestionLog.getDebugInstance(mContext), mInteractId, 0, 0, "", "");
        // Resets the selection so the payload reads as unanswered until a tap arrives.
        mCurrentSelectedPosition = -1;
        mStyleType = mQuestionInfo.getAnswerShowType();
        List<String> options = mQuestionInfo.getAnswerDescribe();
        // A text question with no option list adds no views, but mStyleType is already 1, so the
        // panel still animates in empty.
        if (mStyleType == 1 && options == null) {
            mLogtf.d("mStyleType == 1 && options == null，文本类型且没有选项内容");
        } else {
            // 目前的类型，普通文本和小猴两种
            if (mStyleType == 1) {
                optionsInfo = JsonUtil.GsonString(options);
                mLogtf.d("文字类型互动点");
            } else if (mStyleType == 2) {
                // 给小猴赋值做为参数
                if (options == null) {
                    // The original option list is kept for logging, or "[]" when absent. The
                    // options are then replaced by two fixed entries, "1" and "2", so the monkey
                    // type always gets exactly two views, and they are written back into the
                    // question.
                    optionsInfo = "[]";
                } else {
                    optionsInfo = JsonUtil.GsonString(options);
                }
                options = new ArrayList<>(2);
                options.add("1");
                options.add("2");
                mQuestionInfo.setAnswerDescribe(options);
                mLogtf.d("小猴类型互动点");
            } else {
                mLogtf.d("不支持的互动点类型");
                XesToastUtils.showToast("当前版本不支持新功能,请更新至最新版。");
                return;
            }
            // 遍历添加选项的view
            for (int i = 0; i < options.size(); i++) {
                LightAnswerView answerView = new LightAnswerView(mContext);
                RelativeLayout answerViewRoot = answerView.getOptionRoot();
                answerViewRoot.setPadding(mPadding, 0, mPadding, 0);
                LinearLayout.LayoutParams itemViewLayoutParam =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                answerView.setLayoutParams(itemViewLayoutParam);
                answerView.setVisibility(View.GONE);
                // 设置点击监听
                answerView.setClickListener(this);
                // 设置选项内容
                answerView.setAnswerInfo(i, mStyleType, options.get(i));
                mLightAnswerViews.add(answerView);
                mOptionsRoot.addView(answerView);
                mLogtf.d("轻问答：初始化并添加选项view_" + i);
            }
        }
    }

    /**
     * 统一提交方法的回调
     *
     * @param isForce // 0,提交答案;1,收题时间
     */
    public void questionNativeAnswerSubmit(int isForce) {
        // With no listener nothing is sent and requestStartTime keeps its old value.
        if (questionAnswerSubmitNotifyListener != null) {
            mLogtf.d("轻问答：提交，isForce = " + isForce);
            requestStartTime = System.currentTimeMillis();
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForce, false);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        // The body is built once and the same object is both saved as the answer state and
        // returned with the url.
        JSONObject jsonObject = getSubmitFutureCourseInfo(isForce);
        String url = mGetInfo.getProperties(59, "submitCourseWareV2");
        saveAnswerState(url, jsonObject);
        return new FeatureAnswerRequestInfo(url, jsonObject);
    }

    /**
     * 获取提交的数据
     *
     * @param isForce 0,提交答案;1,收题时间
     * @return 提交的数据
     */
    private JSONObject getSubmitFutureCourseInfo(int isForce) {
        // Starts from the base class body for this isForce value and adds the course, point and
        // answer fields.
        JSONObject jsonObject = getBaseJson(isForce);
        try {
            jsonObject.put("stuCouId", mGetInfo.getStuCouId());
            jsonObject.put("pointIds", String.valueOf(mDotId));
            parseAnswerInfo(isForce, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 在 getSubmitFutureCourseInfo 中调用，解析提交信息
     *
     * @param jsonObject 请求体
     */
    private void parseAnswerInfo(int isForce, JSONObject jsonObject) {
        // 设置提交数据
        // userAnswerJson
        JSONArray testAnswerJsonArr = new JSONArray();
        JSONObject answersJson = new JSONObject();
        JSONObject userAnswerJson = new JSONObject();
        // The answer is one-based text: position 2 becomes "3", and no selection becomes "".
        String currentAnswer = mCurrentSelectedPosition != -1 ? String.valueOf(mCurrentSelectedPosition + 1) : "";
        try {
            userAnswerJson.put("0", currentAnswer);
            // The object is added to the array before it is filled; the array holds the same
            // object, so the later puts still appear when it is turned into a string.
            testAnswerJsonArr.put(answersJson);
            answersJson.put("id", 1);
            answersJson.put("pageId", valueOfInteger(mPageIds));
            answersJson.put("pointId", mDotId);
            answersJson.put("userAnswer", userAnswerJson);
            // 是否强制提交 0 否、1 是
            jsonObject.put("isForce", isForce);
            // 答案
            jsonObject.put("testAnswer", testAnswerJsonArr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void submitDataForce() {
        // An external request to force collection uses the hide branch of showLightAnswer.
        showLightAnswer(false);
    }

    @Override
    public boolean showResult() {
        return false;
    }

    /**
     * 互动点点击监听
     *
     * @param position
     * @param option
     */
    @Override
    public void onClick(int position, String option) {
        // All options are disabled first so a second tap is ignored. The position is stored before
        // postUserAnswer, because the payload is built from it.
        FutureCourseWareSnoLog.snoSubmitRequest(mLiveAndBackDebug, mInteractId, 0);
        setLightAnswerClickable(false);
        mCurrentSelectedPosition = position;
        postUserAnswer(option, 0);
        mLogtf.d("点击互动点：position == " + position + " ; option == " + option);
    }

    /**
     * 提交用户答案
     *
     * @param selectOption 答案选项
     * @param isForce      0提交答案，1收题时间
     */
    private void postUserAnswer(String selectOption, int isForce) {
        // Only proceeds while no submit is in progress; a repeated tap or a force during a submit
        // is dropped.
        if (this.getIsSubmitting()) {
            return;
        }

        // The toast is shown only live, not in playback, and only for a forced collection with no
        // chosen option.
        if (!isPlayBack && TextUtils.isEmpty(selectOption) && isForce == 1) {
            XesToastUtils.showToast("老师已结束作答");
        }

        // When the login alert is shown for a visitor, nothing is submitted: the options are
        // re-enabled and the panel closes.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            mLogtf.d("未登录");
            setLightAnswerClickable(true);
            this.closeView();
            return;
        }

        questionNativeAnswerSubmit(isForce);
    }

    /**
     * 设置view children显隐
     *
     * @param isVisible
     */
    private void setViewsVisibility(boolean isVisible) {
        for (LightAnswerView answerView : mLightAnswerViews) {
            // Hiding uses INVISIBLE, which keeps the layout space, while new views start as GONE.
            answerView.setVisibility(isVisible ? View.VISIBLE: View.INVISIBLE);
        }
    }

    /**
     * 设置view 可点击状态
     *
     * @param isClickable
     */
    private void setLightAnswerClickable(boolean isClickable) {
        if (mLightAnswerViews == null || mLightAnswerViews.size() == 0) {
            return;
        }
        for (LightAnswerView answerView : mLightAnswerViews) {
            answerView.btnClickable(isClickable);
        }
    }

    /**
     * 获取当前选中的选项
     * @return LightAnswerView
     */
    private LightAnswerView getLightAnswerView() {
        // Returns null when nothing is chosen or the position is beyond the built views.
        if (mLightAnswerViews == null || mCurrentSelectedPosition == -1) {
            return null;
        }
        if (mLightAnswerViews.size() > mCurrentSelectedPosition) {
            return mLightAnswerViews.get(mCurrentSelectedPosition);
        } else {
            return null;
        }
    }

    /**
     * 收起键盘
     */
    private void hideInputMode() {
        if (mOptionsRoot == null) {
            return;
        }
        // Hides any soft keyboard tied to the window that holds the options root.
        InputMethodManager inputManager = (InputMethodManager) mOptionsRoot.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(mOptionsRoot.getWindowToken(), 0);
    }

    /**
     * 隐藏ui工具
     */
    private void hintMediaController() {
        // Each controller is hidden only if the context provided one in the constructor.
        if (mBaseLiveMediaControllerBottom != null) {
            mBaseLiveMediaControllerBottom.onHide();
        }
        if (mBaseLiveMediaControllerTop != null) {
            mBaseLiveMediaControllerTop.onHide();
        }
    }

    @Override
    public boolean closeForceSubmitFailureOrError() {
        return false;
    }

    @Override
    public boolean showCloseToast() {
        return false;
    }

    @Override
    public boolean closeModeChange() {
        return false;
    }

    @Override
    public void submitSuccess(JSONObject result, int isForce, boolean ex) {
        super.submitSuccess(result, isForce, ex);
        // 未作答时以服务端返回的作答状态为准
        if (!ex && result != null) {
            if (result != null && QuestionPageResult.getIsAnswer(result)) {
                ex = true;
            }
        }
        // 提交成功埋点
        FutureCourseWareSnoLog.snoSubmit(mLiveAndBackDebug, mInteractId, "Y",
                System.currentTimeMillis() - requestStartTime,
                false, "", isForce, ex);
        FutureCourseWareSnoLog.snoCommit(mLiveAndBackDebug, mInteractId,
                System.currentTimeMillis() / 1000 - mStartDoTime, (isForce == 1));
        // 判空处理
        if (result == null) {
            mLogtf.d("轻问答：提交返回数据为null");
            closeView();
            return;
        }
        // The praise event is posted before the contiRight check, so it is sent even when the rest
        // of the result is missing.
        boolean needAiPraise = result.optBoolean("needAiPraise", false);
        if (needAiPraise) {
            AIPraiseEvent aiPraiseEvent = new AIPraiseEvent();
            aiPraiseEvent.setAiPraisedNum(result.optInt("aiPraisedNum", 0));
            aiPraiseEvent.setAiPraiseType(result.optInt("aiPraiseType", 0));
            aiPraiseEvent.setNeedAiPraise(result.optBoolean("needAiPraise", false));
            aiPraiseEvent.setInteractionId(mInteractId);
            aiPraiseEvent.setPlanId(mGetInfo.getId());
            aiPraiseEvent.setNeedReported(true);
            EventBus.getDefault().post(aiPraiseEvent);
        }
        JSONObject contiRightObj = result.optJSONObject("contiRight");
        // Without contiRight the panel closes with no sound or result state, the same as a null
        // result.
        if (contiRightObj == null) {
            mLogtf.d("轻问答：提交返回数据contiRight为null");
            closeView();
            return;
        }
        int num = contiRightObj.optInt("num");
        int effectLevel = contiRightObj.optInt("effectLevel");
        int rightLabel = contiRightObj.optInt("rightLabel");
        int gold = result.optInt("gold");
        int energy = result.optInt("energy");
        int isRight = result.optInt("isRight");
        // Defaults to -1 when absent, so the gold tip appears only when the server sends 0
        // explicitly, the answer is right and this is live, not playback.
        int releaseGold = result.optInt("releaseGold", -1);
        mLogtf.d("提交成功，num = " + num
                + " ;effectLevel = " + effectLevel
                + " ;rightLabel = " + rightLabel
                + " ;gold = " + gold
                + " ;energy = " + energy
                + " ;isRight = " + isRight);
        if (!isPlayBack && isRight == 1 && releaseGold == 0) {
            GoldCtrl.showTip(mGetInfo);
        }
        // Only isRight equal to 1 counts as correct; 0, any other value or a missing field shows
        // as wrong.
        answerResult(isRight == 1, gold, energy);
    }

    /**
     * 提交的OnFailure回调监听
     */
    @Override
    public void submitFailure(int isForce, String msg, boolean ex) {
        mLogtf.d("轻问答：提交轻互动失败 submitFailure：" + msg);
        // Failure and error share httpFailed, so both log a retry and re-enable the options.
        httpFailed(msg, isForce, ex);
    }

    /**
     * 提交的OnError回调监听
     */
    @Override
    public void submitError(int isForce, int errorNo, String msg, boolean ex) {
        mLogtf.d("轻问答：提交轻互动失败 submitError：" + msg);
        httpFailed(msg, isForce, ex);
    }

    /**
     * 处理提交失败
     *
     * @param message failMsg
     * @param isForce 是否强制收题
     */
    private void httpFailed(String message, int isForce, boolean ex) {
        // Options are re-enabled and the submitting flag cleared so the student can tap again;
        // after a forced collection the panel closes instead.
        saveRetrySno(mInteractId, message, isForce, ex);
        setLightAnswerClickable(true);
        setIsSubmitting(false);
        if (isPopForce.get()) {
            this.closeView();
        }
        mLogtf.d(message);
    }

    /**
     * 重新提交专用的埋点记录
     *
     * @param errMsg
     * @param isForce
     */
    private void saveRetrySno(String interactionId, String errMsg, int isForce, boolean ex) {
        // The map returned by the submit log is marked as a resubmit, turned into JSON with Gson
        // and stored only if QuestionManager already holds a state for interactionId.
        ConcurrentHashMap<String, String> sno = FutureCourseWareSnoLog.snoSubmit(
                mLiveAndBackDebug,
                interactId, "N", System.currentTimeMillis() - requestStartTime,
                false, errMsg, isForce, ex);
        sno.put("isResubmit", "1");
        sno.put("ex", "Y");
        String snoMsg = new Gson().toJson(sno);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactionId);
        if (answerState != null) {
            answerState.setRetrySno(snoMsg);
            answerState.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }


    /**
     * 给出作答战况
     *
     * @param isRight 是否正确
     * @param gold    角币
     * @param energy  能量值
     */
    private void answerResult(boolean isRight, int gold, int energy) {
        // 收到结果的埋点
        FutureCourseWareSnoLog.snoReceiveResult(mLiveAndBackDebug, mInteractId);

        // Sound and option status appear only when an option was chosen; a forced submit with no
        // choice goes straight to the short delayed close.
        if (mCurrentSelectedPosition != -1) {
            // 播放音频
            try {
                // Sound errors are caught so the result status and the delayed close still happen.
                playResultVoice(isRight);
            } catch (Exception e) {
                mLogtf.e("LightAnswerPager", e);
                e.printStackTrace();
            }
            LightAnswerView lightAnswerView = getLightAnswerView();
            if (lightAnswerView != null) {
                lightAnswerView.showResultStatus(isRight, gold, energy);
            }
        }

        // 通知系统刷新
        ((Activity) mContext).getWindow().getDecorView().requestLayout();
        ((Activity) mContext).getWindow().getDecorView().invalidate();
        // 延时关闭view
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeView();
            }
        }, mCurrentSelectedPosition != -1 ? 3500 : 500);
    }

    private void playResultVoice(boolean isRight) {
        // The pool is created on the first result and reused for later ones.
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        // Starts with the wrong-answer sound and switches to the right-answer sound only when
        // isRight is true.
        int voiceId = R.raw.livebusiness_light_answer_fault;
        if (isRight) {
            voiceId = R.raw.livebusiness_light_answer_right;
        }

        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(voiceId, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
    }

    @Override
    public void closeView() {
        // isClosing blocks repeat calls until the posted removal runs; after that view is null, so
        // any later call returns here.
        if (isClosing || view == null) {
            return;
        }
        isClosing = true;
        // Same helper, animator list and 58 dp distance as the entrance, with the last flag false;
        // removal waits for the animation to end.
        LightAnswerAnimUtils.visibilityAnim(mAnimatorList, view, XesDensityUtils.dp2px(58),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeLightAnswerView();
                    }

                }, false);
        mLogtf.d("closeView");
    }

    /**
     * 真正的去除轻问答
     */
    private void removeLightAnswerView() {
        if (view == null) {
            return;
        }
        serviceAutoDisableLiveMessage(false);

        // The teardown is posted to the main handler; isClosing is cleared and view nulled only
        // there, while the hide log and cancelAnimator run right away.
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                // Checked again because view may already be null when the posted runnable runs.
                if (view == null) {
                    return;
                }
                view.setVisibility(View.GONE);
                setViewsVisibility(false);
                if (mCloseViewPagerListener != null) {
                    mCloseViewPagerListener.closeActionView();
                }
                isClosing = false;
                setSubmitIsSuccess(true);
                setIsSubmitting(false);
                mLogtf.d("removeView");
                // Nulling view makes later showLightAnswer force calls, startAnim and closeView
                // return at once.
                view = null;
            }
        });
        FutureCourseWareSnoLog.snoShow(mLiveAndBackDebug, mInteractId, false, null, null);

        //取消动画Animator
        cancelAnimator();
        mLogtf.d("removeLightAnswerView");
    }

    /**
     * 取消动画Animator
     */
    private void cancelAnimator() {
        if (mAnimatorList == null) {
            return;
        }
        for (Animator animator : mAnimatorList) {
            // Listeners are removed before cancel, since cancelling an Animator reports
            // onAnimationEnd to its listeners, which would run the removal again.
            animator.removeAllListeners();
            animator.cancel();
        }
        mAnimatorList.clear();
    }

    /**
     * 删除message回调
     */
    private void removeHandlerCallbacks() {
        if (mMainHandler == null) {
            return;
        }
        // A null token removes every pending callback and message on this handler, including the
        // delayed close and the posted removal.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending closes are dropped first so none runs after the animators, sound and option
        // views are torn down.
        removeHandlerCallbacks();
        cancelAnimator();
        stopResultVoice();
        lightAnswersViewsDestroy();
    }

    /**
     * 停止音频播放
     */
    private void stopResultVoice() {
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
            // The pool is released after stopping, and only when a result sound was played.
            liveSoundPool.release();
        }
    }

    /**
     * 互动点view的清理
     */
    private void lightAnswersViewsDestroy() {
        // Expects initView to have set mOptionsRoot before the pager is destroyed.
        for (LightAnswerView answerView : mLightAnswerViews) {
            answerView.onDestroy();
        }
        mOptionsRoot.removeAllViews();
        mLightAnswerViews.clear();
    }

    /**
     * 仅在班级PK时发送答题结果信号
     */
    @Override
    public void sendQuestionResultEvent() {
        // Outside class PK the result event is not forwarded to the base class at all.
        if (isClassPk) {
            super.sendQuestionResultEvent();
        }
    }

    /**
     * 课堂模式切换时关闭轻问答
     *
     * @param oldMode
     * @param newMode
     * @param anim
     */
    @Override
    public void onModeChange(String oldMode, String newMode, boolean anim) {
        super.onModeChange(oldMode, newMode, anim);
        // Any classroom mode change closes the panel, whatever the old and new modes are.
        this.closeView();
    }
}
