/*
 * Runs a light choice question on a courseware page: the constructor keeps the first question of
 * the first page only when its id equals the dot id, and loadCourseWare builds the option buttons
 * and slides them in. A tap or a forced collect goes through postUserAnswer to the base pager's
 * submit listener, which asks getSubmitAnswerData for the request and reports back through
 * submitSuccess, submitFailure or submitError. On success the result, gold and energy are played
 * and shown, then closeView slides the panel out and removeLightAnswerView hides it on the main
 * handler. closeView and onDestroy share the isClosing flag, so only one exit animation starts at
 * a time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.LightAnswerClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.LightQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.lightanswer.LightAnswerAnimUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.lightanswer.LightAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.goldctrl.GoldCtrl;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻问答
 */
public class LightChoicePager extends QuestionAnswerBasePager implements QuestionAnswerPager, LightAnswerClickListener {
    private static final String TAG = "LightChoicePager";
    /**
     * 布局
     */
    protected View view;

    /**
     * 当前选中的位置
     */
    private int mCurrentSelectedPosition = -1;

    /**
     * The list is handed to lightQuestionAnswerView.init and is indexed by
     * mCurrentSelectedPosition, so the position passed to onClick must match an index in this
     * list.
     */
    private List<LightAnswerView> mLightAnswerViews;

    /**
     * 轻问答布局
     */
    private LightQuestionAnswerView lightQuestionAnswerView;

    /**
     * 结果音效
     */
    protected LiveSoundPool liveSoundPool;

    /**
     * questionInfo
     */
    private QuestionInfo mQuestionInfo;

    /**
     * 当前动画执行对象
     */
    private List<Animator> mAnimatorList;

    /**
     * 题目类型 文本 1 其他2
     */
    private int mStyleType = -1;

    /**
     * JSON text of the option descriptions, used only in the show log; for the monkey type it
     * holds the texts from before they are replaced, or "[]" when there were none.
     */
    private String optionsInfo;


    /**
     * Kept so stopResultVoice can stop the last result sound when the pager is destroyed.
     */
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;

    /**
     * 开始作答时间（秒）
     */
    private long mStartDoTime;

    /**
     * 是否班级PK
     */
    private boolean isClassPk;
    /**
     * Holds the last request built by getSubmitAnswerData, so the success and failure handlers can
     * pass it to checkIsAnswerQuestion to tell whether this was a repeat answer.
     */
    private FeatureAnswerRequestInfo featureAnswerRequestInfo;
    private String mPageIds;
    private int mDotId;

    /**
     * Set when a forced collect starts; after a failed request it makes httpFailed close the panel
     * instead of leaving it open for a retry.
     */
    private AtomicBoolean isPopForce = new AtomicBoolean(false);

    /**
     * The page and dot ids must be read before initQuestionInfo, because that method compares
     * mDotId with the question id.
     */
    public LightChoicePager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
        mPageIds = courseWarePageEntity.getPageIds();
        mDotId = courseWarePageEntity.getDotId();
        initQuestionInfo();
        mLightAnswerViews = new ArrayList<>();
    }

    /**
     * 初始化轻问答数据
     */
    private void initQuestionInfo() {
        // Created before any early return, so the animation helpers and cancelAnimator always get
        // a list even when the page data is bad.
        mAnimatorList = new ArrayList<>();
        List<CourseWarePageEntity.PageListBean> pageList = courseWarePageEntity.getPageList();
        if (pageList == null || pageList.size() == 0) {
            mLogtf.d("轻问答数据异常：pageList == null || pageList.size() == 0");
            return;
        }

        // Only the first page and, below, its first interaction are used; any others are ignored.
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
        // On a mismatch mQuestionInfo stays null, so initOptions returns early, mStyleType stays
        // -1 and showLightAnswer(true) shows nothing.
        if (mDotId != questionInfo.getId()) {
            mLogtf.d("轻问答数据异常：mDotId != questionInfo.getId()");
            return;
        }
        mQuestionInfo = questionInfo;
    }


    @Override
    public void initView() {
        lightQuestionAnswerView = new LightQuestionAnswerView(mContext, mLogtf);
        view = lightQuestionAnswerView.getInflateView();
    }

    @Override
    public void loadCourseWare() {
        // initOptions must run before showLightAnswer, because it sets mStyleType and builds the
        // option views that the show step checks and animates.
        super.loadCourseWare();
        initOptions();
        showLightAnswer(true);
        loadSuccessTime = System.currentTimeMillis();
    }

    /**
     * 展示轻问答，或强制收题
     */
    private void showLightAnswer(boolean clickShow) {
        // true comes from loadCourseWare and shows the question; false comes from submitDataForce
        // and collects the answer by force.
        if (clickShow) {
            if (mStyleType == -1) {//无题型
                return;
            }
            // Clearing both flags lets a newly shown question be submitted even if an earlier
            // round left them set.
            setIsSubmitting(false);
            /**
             * 标志位，标志用户是否已经做过该问题
             */
            setSubmitIsSuccess(false);

            if (lightQuestionAnswerView != null) {
                lightQuestionAnswerView.hideInputMode();
            }
            // 试题显示时隐藏media 弹幕
            hintMediaController();
            startAnim();
            // Stored in seconds; submitSuccess subtracts it from the current seconds to log how
            // long the user took to answer.
            mStartDoTime = System.currentTimeMillis() / 1000;
            mLogtf.d("展示轻问答动画");
            FutureCourseWareSnoLog.snoLoad(getDlLogger(), interactId, false, 0L, "");
            return;
        }
        /**
         * 强制收题
         */
        mLogtf.d("轻问答强制收题");
        forcePostAnswer();
    }

    /**
     * 执行展示动画
     */
    private void startAnim() {
        if (view == null) {
            return;
        }
        // The options are made visible but not clickable, so a tap during the slide-in cannot
        // submit; the end listener turns clicks back on.
        setViewsVisibility(true);
        setLightAnswerClickable(false);
        // The true argument runs the show direction of the shared animation; closeView and
        // onDestroy use the same 58dp offset with false to slide out.
        LightAnswerAnimUtils.visibilityAnim(mAnimatorList, view, XesDensityUtils.dp2px(58.0F), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setLightAnswerClickable(true);
                FutureCourseWareSnoLog.snoShow(getDlLogger(), interactId, true, "" + mStyleType, optionsInfo);
            }
        }, true);
        mLogtf.d("轻问答：startAnim");
    }


    /**
     * 强制收题答案
     */
    private void forcePostAnswer() {
        if (view == null) {
            return;
        }

        // Forced collection posts a null answer with isForce 1; the sent answer still comes from
        // mCurrentSelectedPosition, which is "" when nothing was chosen.
        isPopForce.set(true);
        postUserAnswer(null, 1);
    }

    /**
     * 初始化答案
     */
    private void initOptions() {
        if (mQuestionInfo == null) {
            return;
        }
        FutureCourseWareSnoLog.snoLoading(getDlLogger(), interactId, 0, 0, "", "");
        // The selection is reset each time options are built, so a reload never sends a stale
        // choice.
        mCurrentSelectedPosition = -1;
        mStyleType = mQuestionInfo.getAnswerShowType();
        List<String> options = mQuestionInfo.getAnswerDescribe();
        // The text type needs option texts to build buttons, while the monkey type builds its own
        // and may have none.
        if (mStyleType == 1 && options == null) {
            mLogtf.d("mStyleType == 1 && options == null，文本类型且没有选项内容");
            return;
        }
        if (mStyleType == 1) {//文本
            optionsInfo = JsonUtil.GsonString(options);
            mLogtf.d("文字类型互动点");
        } else if (mStyleType == 2) {//小猴类型
            optionsInfo = options == null ? "[]" : JsonUtil.GsonString(options);
            // The monkey type always shows two buttons: the descriptions are replaced by the two
            // placeholders "1" and "2" and written back into the question, so two views are built.
            // For example, ["A","B","C"] leaves optionsInfo as the JSON of those three texts and
            // builds two buttons.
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

        if (lightQuestionAnswerView != null) {
            lightQuestionAnswerView.init(mLightAnswerViews, options, mStyleType, this);
            // The panel is added to the live room under the "course_ware_view" key in the region
            // the view reports.
            liveRoomProvider.addView(baseLivePluginDriver, lightQuestionAnswerView, "course_ware_view", lightQuestionAnswerView.getLiveViewRegion());
        }
    }


    /**
     * 用于实际提交动作
     *
     * @param isForceSubmit 1,直接收题 ,0，用户点击提交
     */
    public void questionNativeAnswerSubmit(int isForceSubmit) {
        // With no listener attached the submit is dropped silently, and the buttons stay disabled
        // after a tap.
        if (questionAnswerSubmitNotifyListener != null) {
            mLogtf.d("轻问答：提交，isForce = " + isForceSubmit);
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForceSubmit, false);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        JSONObject dataRequest = getSubmitFutureCourseInfo(isForce);
        if (dataRequest == null) {
            return null;
        }
        // The submit URL is read from the init module config under "submitCourseWareV2";
        // saveAnswerState gets the same URL and body before the request info is built.
        String url = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "submitCourseWareV2");
        saveAnswerState(url, dataRequest);
        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(url, dataRequest);
        return featureAnswerRequestInfo;
    }

    private JSONObject getSubmitFutureCourseInfo(int isForce) {
        JSONObject baseJson = getBaseJson(isForce);
        if (baseJson == null) {
            return null;
        }
        try {
            // The top-level pointIds is a string, while each answer item below carries pointId as
            // a number.
            baseJson.put("pointIds", String.valueOf(mDotId));   //点Id字段
            parseAnswerInfo(isForce, baseJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseJson;
    }

    private void parseAnswerInfo(int isForce, JSONObject jsonObject) {
        JSONArray answerJsonArray = new JSONArray();
        JSONObject answerJsonObject = new JSONObject();

        JSONObject userAnswer = new JSONObject();
        try {
            // The zero-based position becomes a one-based string: tapping the second option
            // (position 1) sends "2", and no choice sends "".
            String answer = mCurrentSelectedPosition != -1 ? String.valueOf(mCurrentSelectedPosition + 1) : "";
            userAnswer.put("0", answer);
            // The object is added to the array before its fields are set; this still works because
            // the array holds the same object, which is filled in before toString runs.
            answerJsonArray.put(answerJsonObject);
            answerJsonObject.put("id", 1);
            answerJsonObject.put("pageId", valueOfInteger(mPageIds));
            answerJsonObject.put("pointId", mDotId);
            answerJsonObject.put("userAnswer", userAnswer);

            jsonObject.put("isForce", isForce);
            // testAnswer is sent as serialized text, e.g.
            // [{"id":1,"pageId":...,"pointId":...,"userAnswer":{"0":"2"}}], not as a nested array.
            jsonObject.put("testAnswer", answerJsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitDataForce() {//强制收卷
        // A forced collect takes the same path as showLightAnswer(false), which only proceeds if
        // the view was built.
        showLightAnswer(false);
    }

    @Override
    public void onClick(int position, String answer) {
        FutureCourseWareSnoLog.snoSubmitRequest(getDlLogger(), interactId, 0);
        // All buttons are disabled first, so a second tap cannot post again while the request
        // runs; httpFailed and the login check turn them back on.
        setLightAnswerClickable(false);
        mCurrentSelectedPosition = position;
        postUserAnswer(answer, 0);
        mLogtf.d("轻问答 点击互动点：position == " + position + " ; option == " + answer);
    }

    private void postUserAnswer(String userAnswer, int isForce) {

        // While a submit is in flight, both taps and forced collects are ignored.
        if (getIsSubmitting()) {
            return;
        }

        // The "teacher ended answering" toast shows only in live mode for a forced collect with an
        // empty answer, which is always the case for forcePostAnswer since it passes null.
        if (!isPlayBack && TextUtils.isEmpty(userAnswer) && isForce == 1) {
            XesToastUtils.showToast("老师已结束作答");
        }

        // If the login alert is shown, nothing is submitted and the panel closes instead.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            mLogtf.d("未登录");
            setLightAnswerClickable(true);
            closeView();
            return;
        }
        questionNativeAnswerSubmit(isForce);
    }

    private void setViewsVisibility(boolean visibility) {
        for (LightAnswerView answerView : mLightAnswerViews) {
            // INVISIBLE rather than GONE keeps each button's layout space, so the panel does not
            // reflow while hidden.
            answerView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setLightAnswerClickable(boolean clickable) {
        if (mLightAnswerViews == null || mLightAnswerViews.size() == 0) {
            return;
        }
        for (LightAnswerView answerView : mLightAnswerViews) {
            answerView.btnClickable(clickable);
        }
    }

    private LightAnswerView getLightAnswerView() {
        // The bounds check keeps a stale or unset position from indexing past the views built for
        // the current options.
        if (mLightAnswerViews != null && mCurrentSelectedPosition != -1
                && mLightAnswerViews.size() > mCurrentSelectedPosition) {
            return mLightAnswerViews.get(mCurrentSelectedPosition);
        }
        return null;
    }


    @Override
    public void submitSuccess(JSONObject response, int answerTimeDuration, int isForce) {
        super.submitSuccess(response, answerTimeDuration, isForce);

        // The repeat flag is computed from the stored request before logging, so the submit log
        // records whether the server saw a repeat answer.
        boolean repeat = checkIsAnswerQuestion(featureAnswerRequestInfo, response);

        FutureCourseWareSnoLog.snoSubmit(getDlLogger(), interactId, "Y", System.currentTimeMillis() - requestStartTime, false, "", isForce, repeat);
        FutureCourseWareSnoLog.snoCommit(getDlLogger(), interactId, (System.currentTimeMillis() / 1000) - mStartDoTime, isForce == 1);

        // A null response or a missing contiRight object closes the panel without showing a result
        // or sound.
        if (response == null) {
            mLogtf.d("轻问答：提交返回数据为null");
            closeView();
            return;
        }

        JSONObject jsonObject = response.optJSONObject("contiRight");
        if (jsonObject == null) {
            mLogtf.d("轻问答：提交返回数据contiRight为null");
            closeView();
            return;
        }

        int num = jsonObject.optInt("num");
        int effectLevel = jsonObject.optInt("effectLevel");
        int rightLabel = jsonObject.optInt("rightLabel");

        int gold = response.optInt("gold");
        int energy = response.optInt("energy");
        int result = response.optInt("isRight");
        // The default of -1 means a missing releaseGold never counts as 0, so the gold tip appears
        // only in live mode, for a right answer, with releaseGold exactly 0.
        int releaseGold = response.optInt("releaseGold", -1);

        AchievementEntity entity = new AchievementEntity();
        entity.setGold(gold);
        entity.setEnergy(energy);
        entity.setContiRights(num);
        entity.setEffectLevel(effectLevel);
        entity.setRightLabel(rightLabel);
        mLogtf.d("轻问答 提交成功，num = " + num + " ;effectLevel = " + effectLevel + " ;rightLabel = " + rightLabel + " ;gold = " +
                gold + " ;energy = " + energy + " ;isRight = " + result);

        if (!isPlayBack && result == 1 && releaseGold == 0) {//回播时不显示金币奖励提示
            GoldCtrl.showTip(liveRoomProvider);
        }

        answerResult(result == 1, entity);
    }

    @Override
    public void submitFailure(int isForce, String msg) {
        mLogtf.d("轻问答：提交轻互动失败 submitFailure：" + msg);

        httpFailed(msg, isForce);
    }

    @Override
    public void submitError(int isForce, int errorNo, String msg) {
        mLogtf.d("轻问答：提交轻互动失败 submitError：" + msg);
        httpFailed(msg, isForce);
    }

    /**
     * Shared by both failure callbacks: buttons and the submitting flag are reset so the user can
     * tap again, except after a forced collect, when the panel closes.
     */
    private void httpFailed(String msg, int isForce) {

        boolean repeat = checkIsAnswerQuestion(featureAnswerRequestInfo);
        FutureCourseWareSnoLog.snoSubmit(getDlLogger(), interactId, "N", System.currentTimeMillis() - requestStartTime, false, "", isForce, repeat);
        setLightAnswerClickable(true);
        setIsSubmitting(false);
        if (isPopForce.get()) {
            closeView();
        }
        mLogtf.d(msg);
    }


    /**
     * 公示答案 播放声音
     */
    private void answerResult(boolean result, AchievementEntity response) {
        FutureCourseWareSnoLog.snoReceiveResult(getDlLogger(), interactId);
        // Only a real choice triggers the achievement update, the sound and the result mark on the
        // chosen button; a forced collect with no choice just closes.
        if (mCurrentSelectedPosition != -1) {
            AchieveEventBridge.achieveUpdate(getClass(), 0, response);

            // A failure to play the sound is logged and swallowed, so the result mark and the
            // delayed close still happen.
            try {
                playResultVoice(result);
            } catch (Exception e) {
                mLogtf.e(TAG, e);
                e.printStackTrace();
            }
            LightAnswerView lightAnswerView = getLightAnswerView();
            if (lightAnswerView != null) {
                lightAnswerView.showResultStatus(result, response.getGold(), response.getEnergy());
            }
        }
        ((Activity) mContext).getWindow().getDecorView().requestLayout();
        ((Activity) mContext).getWindow().getDecorView().invalidate();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeView();
            }
        }, mCurrentSelectedPosition == -1 ? 500 : 3500);
    }

    private void playResultVoice(boolean result) {
        // The sound pool is created on first use and reused for later results.
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        int raw = result ? R.raw.livebusiness_light_answer_right : R.raw.livebusiness_light_answer_fault;
        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(raw, 1.0F, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
    }

    /**
     * 当前是否出于关闭状态
     */
    private boolean isClosing;

    @Override
    public void closeView() {
        // The guard stops a second exit animation while one runs; the flag is cleared only in the
        // runnable that removeLightAnswerView posts.
        if (isClosing) {
            return;
        }
        if (view == null) {
            return;
        }
        isClosing = true;
        // The panel is removed only when the slide-out animation ends, not when closeView returns.
        LightAnswerAnimUtils.visibilityAnim(mAnimatorList, view, XesDensityUtils.dp2px(58.0F), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeLightAnswerView();
            }
        }, false);
        mLogtf.d("轻问答 closeView");
    }

    private void removeLightAnswerView() {
        if (view == null) {
            return;
        }
        //关闭功能
        serviceAutoDisableLiveMessage(false);

        // The runnable checks view again before hiding it, marks the answer as submitted, clears
        // the submitting flag and reopens closing for the next round.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    XesLog.dt("FutureCourseWarePagerManager", "轻问答 view = null");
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
                mLogtf.d("轻问答 removeView");
            }
        });

        FutureCourseWareSnoLog.snoShow(getDlLogger(), interactId, false, null, null);
        // cancelAnimator removes listeners before cancelling, so a cancelled animation cannot fire
        // onAnimationEnd and run this removal again.
        cancelAnimator();
        mLogtf.d("removeLightAnswerView");

    }

    /**
     * 取消动画,清空动画列表
     */
    private void cancelAnimator() {
        if (mAnimatorList == null) {
            return;
        }
        for (Animator animator : mAnimatorList) {
            animator.removeAllListeners();
            animator.cancel();
        }
        mAnimatorList.clear();
    }

    /**
     * 取消所有handler
     */
    private void removeHandlerCallbacks() {
        // The null token removes every pending callback, including the delayed close posted by
        // answerResult.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy shares the isClosing flag with closeView. If a close animation is already
        // running, this method skips its own animation and tears down at once.
        if (isClosing) {
            // Pending callbacks are removed before removeLightAnswerView posts its own runnable,
            // so the final hide still runs while the old delayed close is dropped.
            removeHandlerCallbacks();
            removeLightAnswerView();
            stopResultVoice();
            lightAnswersViewsDestroy();
            return;
        }
        if (view == null) {
            return;
        }
        isClosing = true;
        LightAnswerAnimUtils.visibilityAnim(mAnimatorList, view, XesDensityUtils.dp2px(58.0F), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLogtf.d("onDestroy 轻问答关闭动画onEnd");
                // The same order as the immediate path: clear callbacks, post the hide, then
                // cancel animators, stop the sound and destroy the option views.
                removeHandlerCallbacks();
                removeLightAnswerView();
                cancelAnimator();
                stopResultVoice();
                lightAnswersViewsDestroy();
            }
        }, false);
        XesLog.dt("FutureCourseWarePagerManager", "轻问答 onDestroy");
    }

    /**
     * Stops only the last task started by playResultVoice; if no sound ever played, there is
     * nothing to stop.
     */
    private void stopResultVoice() {
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
    }

    private void lightAnswersViewsDestroy() {
        for (LightAnswerView lightAnswerView : mLightAnswerViews) {
            lightAnswerView.onDestroy();
        }
    }

    @Override
    public void questionToastStartEvent(boolean freeDialogIsVisible) {
        // The start toast is forwarded to the base class only for class PK; otherwise it is
        // suppressed.
        if (isClassPk) {
            super.questionToastStartEvent(freeDialogIsVisible);
        }
    }

    @Override
    public void onModeChange() {
        super.onModeChange();
        // A mode change always closes the panel; the closeModeChange override below returns false.
        closeView();
    }

    @Override
    public void setViewConfigSizeEntity() {
        // The pager always uses the default future courseware size, whatever the page data holds.
        viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultFutureCourseWareSize();
    }

    /**
     * 试题显示时隐藏media 弹幕
     */
    private void hintMediaController() {

    }

    /**
     * This and the three methods below return false, so the base pager does not close on forced
     * failure or mode change, and shows no result pager or close toast; this pager handles closing
     * itself.
     */
    @Override
    public boolean closeForceSubmitFailureOrError() {
        return false;
    }

    @Override
    public boolean closeModeChange() {
        return false;
    }

    @Override
    public boolean showResultPager() {
        return false;
    }

    @Override
    public boolean showCloseToast() {
        return false;
    }

}
