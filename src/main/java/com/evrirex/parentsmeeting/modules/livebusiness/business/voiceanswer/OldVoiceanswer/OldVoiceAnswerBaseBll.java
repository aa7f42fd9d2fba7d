/*
 * Runs one spoken-answer round for a live courseware question on a panel anchored at the bottom of
 * the video. pubQuestion reads the first page's voice test and derives the expected answer, then
 * shows the panel. It clears the recording folder, checks microphone permission and starts
 * recognition. Each recognizer result is either accepted and handed to postUserAnswer, or rejected
 * and retried 500 ms later on the main handler. A hand button lets the student switch to another
 * answer mode through ISwitchToOther. collectQuestion, changeToOther and onDestroy cancel the
 * pending runnables, restore player volume and free the wave view. The flags isForceEnd,
 * killSpeechAssess, mStopSwitchToOther and isSubmit are shared with delayed runnables, which
 * re-read them when they run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.OldVoiceanswer;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechUtils;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.IStopQuestionSwichToOTher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.ISwitchToOther;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveBusPluginUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves successive questions: pubQuestion resets the per-question flags and reuses
 * the inflated panel, and the same object handles clicks on the hand button, the collapse handle
 * and the permission banner. All view work here is done on, or posted to, the main handler.
 */
public class OldVoiceAnswerBaseBll implements View.OnClickListener {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private final String TAG = "VoiceAnswerBll";
    protected Context mContext;
    protected InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    private LinearLayout ll_QuestionClip;
    private ImageView  ivQuestionClip;
    private LinearLayout llSpeechPermission;
    private TextView tv_PermissionTips;
    private RelativeLayout rlQuestionAnswerHandTip;
    private ImageButton btQuestionPost;
    protected RankingListResultView rankingListResultView;
    private RelativeLayout rlQuestionVoiceControl;
    private RelativeLayout rlQuestionMain;
    FrameLayout fl_live_business_question_answer_layout;
    private TextView tvQuestionTime;
    private LineWaveVoiceView vwvSpeechVolume;
    private TextView tv_tip_detail_voice_answer;
    private int waveWidth, waveHeight;
    protected LiveGetInfo mGetInfo;
    protected LiveViewAction mLiveViewAction;
    protected boolean mIsNewArts;
    /**
     * 答题结果显示动画
     */
    protected AnimatorSet animatorShowQuestionAnswer;
    /**
     * Set true whenever the panel is hidden or the round is stopped, and false again when
     * showAnswerView(true) displays it.
     */
    protected boolean killCountTime;
    /**
     * Once true, startSpeechAssessDelay schedules no further recognition and a queued retry does
     * nothing. initdata clears it for each new question.
     */
    protected boolean killSpeechAssess;
    protected int mQuestionType;
    protected ResultPagerManager resultPager;
    /**
     * The expected answer text, filled by setAnswer and compared case-insensitively with the
     * recognized choice. pubQuestion does not clear it, so a failed parse leaves the previous
     * question's value.
     */
    String mAnswer = "";
    protected int mTimeLimit;
    /**
     * Reset to false by pubQuestion. The first unclassified evaluator error sets it to true, which
     * switches the recognition type from 3 to 6 for later attempts. A second such error ends the
     * round.
     */
    protected boolean misOnlineTest;
    private SpeechParamEntity mParam;
    /**
     * Points at the recording of the most recent attempt, because startSpeechAssess creates a new
     * file each time. uploadLOG uploads this file after a rejected result.
     */
    private File localSaveFile;
    private SpeechUtils mSpeechUtils;
    private File dir;
    /**
     * The panel root, kept across questions and re-inflated only after freeWaveview has nulled the
     * wave view.
     */
    private View mView;
    protected Handler mHandlerMain;
    protected String mType;
    XesCloudUploadBusiness uploadBusiness;
    private LiveAndBackDebug liveAndBackDebug;
    private BaseLiveMessagePager baseLiveMessagePager;
    /**
     * 是否已结束
     */
    protected boolean isForceEnd;
    /**
     * 是否尝试提交中
     */
    protected boolean isSubmit;
    /**
     * 题目显示的时间
     */
    protected long showQuestionTime;
    protected VideoQuestionLiveEntity mQuestionLiveEntity;
    /**
     * 换手做题提示的runnable
     */
    private Runnable mChangeHandAnswerRunnable;
    /**
     * 换手提示隐藏的runnable
     */
    private Runnable mRunnableHideHandAnswerTip;
    /**
     * Built once by startSpeechAssessDelay and reposted for every retry, so removeCallbacks with
     * this single reference cancels whichever retry is pending.
     */
    protected Runnable mRunnableSpeechAssess;
    protected Runnable mRunnableFirstStartAsess;
    /**
     * Becomes true once a voice result is accepted. The hand-tip runnable then stops rescheduling
     * itself.
     */
    private boolean isHasVoiceAnswer;
    /**
     * Guards initChangeHandAnswerTip so the repeating tip is scheduled once even when several
     * permission callbacks call it. No method here clears it.
     */
    private AtomicBoolean isInitShowHandTipRunnable = new AtomicBoolean(false);
    protected boolean hasSpeechVolumn;
    protected LiveHttpAction mLiveHttpAction;
    protected QuestionBusiness questionBusiness;
    /**
     * Set after the student switches to another answer mode. From then on, recognizer results only
     * restore volume, pending retries stop, and collectQuestion passes the stop on to the other
     * mode instead.
     */
    protected boolean mStopSwitchToOther;
    protected ISwitchToOther mSwitchToOther;

    /**
     * 隐藏提示文字的runnable
     */
    protected Runnable runnableTipShow;
    /**
     * 是否重试做题
     */
    protected boolean isRetryTryEvaluating = false;
    /**
     * 表示正在语音答题中
     */
    protected boolean isVoicing = false;
    /**
     * 是否已进行无作答提交
     */
    protected boolean hasNoAnswerSubmit = false;
    /**
     * 是否提交成功
     */
    protected boolean hasSubmitSuccess = false;
    protected CourseWarePageResponseEntity mEntity;
    /**
     * Tracks whether the panel should be on screen. The posted removal in showAnswerView reads it
     * at run time, so a later showAnswerView(true) cancels an earlier hide.
     */
    private boolean mShowChoice = false;
    /**
     * Records the last permission outcome. A tap on the permission banner is ignored while this is
     * true.
     */
    private boolean isHasAudioPermission;

    /**
     * Only stores collaborators and takes the shared main-thread handler. Views are inflated
     * lazily on the first showAnswerView(true).
     */
    public OldVoiceAnswerBaseBll(Context context, LiveGetInfo getInfo,
                                 LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, int questionType,
                                 LiveAndBackDebug liveAndBackDebug) {
        mContext = context;
        this.mGetInfo = getInfo;
        this.mLiveViewAction = liveViewAction;
        this.mLiveHttpAction = liveHttpAction;
        this.mHandlerMain = LiveMainHandler.getMainHandler();
        this.mQuestionType = questionType;
        this.liveAndBackDebug = liveAndBackDebug;
    }


    /**
     * Inflates the panel, nests the answer-show layout inside the voice control area, and routes
     * the three clickable views to onClick. The returned root is not yet attached.
     */
    private View initView() {
        View main = LayoutInflater.from(mContext).inflate(R.layout.live_business_voice_answer_new, null);
        vwvSpeechVolume = (LineWaveVoiceView) main.findViewById(R.id
                .live_business_vwv_livevideo_roleplayer_speech_volumewave);
        tv_tip_detail_voice_answer = (TextView) main.findViewById(R.id.tv_tip_detail_voice_answer);
        rlQuestionVoiceControl = (RelativeLayout) main.findViewById(R.id
                .rl_live_business_voice_answer_control);
        rlQuestionAnswerHandTip = (RelativeLayout) main.findViewById(R.id.rl_live_business_answer_hand_tip);
        btQuestionPost = (ImageButton) main.findViewById(R.id.bt_livebusiness_ques_post);
        initbtQuestionPost(btQuestionPost);
        llSpeechPermission = main.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = main.findViewById(R.id.tv_live_business_speech_permission_tips);
        LayoutInflater.from(mContext).inflate(R.layout.live_business_voice_answer_show, rlQuestionVoiceControl);

        fl_live_business_question_answer_layout = (FrameLayout) main.findViewById(R.id
                .fl_live_business_question_layout);
        ll_QuestionClip = (LinearLayout) main.findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = (ImageView) main.findViewById(R.id.ivQuestionClip);
        rlQuestionMain = main.findViewById(R.id.rlQuestionMain);
        ll_QuestionClip.setOnClickListener(this);
        btQuestionPost.setOnClickListener(this);
        llSpeechPermission.setOnClickListener(this);

        // Runs 50 ms later, after showAnswerView has added the view. These full-size params, with
        // the right margin from BusinessLiveUtil, replace the params that were passed to addView.
        mHandlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParamsMain = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParamsMain.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                main.setLayoutParams(layoutParamsMain);
            }
        }, 50);

        return main;
    }

    private void initbtQuestionPost(ImageButton view) {

        // Sizes and places the hand button from plugin properties of mode 62. The bottom margin
        // and left margin are scaled from dp by screen density, e.g. a value of 20 at density 3.0
        // becomes 60 px.
        int handRes = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand);
        int handBotton = (int) (LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig
                .answer_hand_bottom) * XesScreenUtils.getScreenDensity());
        int handWidth = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig
                .answer_hand_width);
        // Only a positive width is scaled. A non-positive value is kept as is and written straight
        // into width and height.
        if (handWidth > 0) {
            handWidth = (int) (handWidth * XesScreenUtils.getScreenDensity());
        }
        int handLeft = (int) (LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig
                .answer_hand_left) * XesScreenUtils.getScreenDensity());

        view.setImageResource(handRes);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // New params are applied only when a value differs from the current ones, which avoids a
        // needless relayout when the panel is reused.
        if (layoutParams.bottomMargin != handBotton || layoutParams.width != handWidth
                || layoutParams.height != handWidth || layoutParams.leftMargin != handLeft) {
            layoutParams.width = handWidth;
            layoutParams.height = handWidth;
            layoutParams.leftMargin = handLeft;
            layoutParams.bottomMargin = handBotton;
            LayoutParamsUtil.setViewLayoutParams(view, layoutParams);
        }


        // With a negative configured width, the tip position below falls back to the intrinsic
        // pixel width of the hand bitmap.
        if (handWidth < 0) {
            Drawable drawable = view.getDrawable();
            handWidth = ((BitmapDrawable) drawable).getBitmap().getWidth();
        }
        int handTipBot = (int) (LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig
                .answer_hand_tip_bot) * XesScreenUtils.getScreenDensity());
        layoutParams = (ViewGroup.MarginLayoutParams) rlQuestionAnswerHandTip.getLayoutParams();
        layoutParams.bottomMargin = handTipBot;
        Bitmap bitmap = ((BitmapDrawable) rlQuestionAnswerHandTip.getBackground()).getBitmap();
        // Centers the tip on the hand, offset by 96/450 of the tip background's width. Example:
        // handLeft 60, handWidth 150 and a 450 px background give 60 + 75 - 96 = 39.
        layoutParams.leftMargin = handLeft + handWidth / 2 - bitmap.getWidth() * 96 / 450;
        LayoutParamsUtil.setViewLayoutParams(rlQuestionAnswerHandTip, layoutParams);
    }

    /**
     * Clears the per-question submission and stop flags so that an earlier round's end state does
     * not block the new question.
     */
    private void initdata() {
        isForceEnd = false;
        hasNoAnswerSubmit = false;
        isSubmit = false;
        hasSubmitSuccess = false;
        this.killSpeechAssess = false;
    }

    /**
     * 显示答题组件
     *
     * @param show
     */
    protected void showAnswerView(boolean show) {
        if (show) {
            killCountTime = false;
            // The reused view is detached first because a view can only have one parent at a time.
            // mView is kept across questions and inflated again once its wave view has been freed.
            if (mView != null) {
                mLiveViewAction.removeView(mView);
            }
            // A new panel is inflated when none exists or when freeWaveview has released the wave
            // view. The cached show animation is dropped because it targets the old views.
            if (mView == null || vwvSpeechVolume == null) {
                mView = initView();
                animatorShowQuestionAnswer = null;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_QUES, mView, layoutParams);
            // While the playback media controller is showing, the panel is attached but kept
            // hidden.
            if (StaticVariable.BACK_MEDIA_CTR_SHOW) {
                mView.setVisibility(View.GONE);
                logger.d("voice ssss mView=  gone");
            } else {
                mView.setVisibility(View.VISIBLE);
            }
        } else {
            killCountTime = true;
            if (mView != null) {
                // Removal is posted rather than done at once. If showAnswerView(true) runs first,
                // mShowChoice is true again and the view stays.
                mHandlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mShowChoice) {
                            mLiveViewAction.removeView(mView);
                        }
                    }
                });
            }
            VoiceAnswerSnoLog.closeShow(mContext, mInteractId);
        }
        this.mShowChoice = show;
        logger.d("voice ssss  mShowChoice= " + mShowChoice);
    }

    protected String mInteractId;

    /**
     * Precondition: the entity's first page carries a voice test with type and assessRef. With an
     * empty page list the method returns after storing the entity, and nothing is shown or
     * started.
     */
    public void pubQuestion(final CourseWarePageResponseEntity entity,
                            final VideoQuestionLiveEntity videoQuestionEntity,
                            final int timeLimit, final ISwitchToOther switchToOther) {
        logger.i("pubQuestion");
        this.mTimeLimit = timeLimit;
        showQuestionTime = System.currentTimeMillis();
        mEntity = entity;
        mQuestionLiveEntity = videoQuestionEntity;
        mIsNewArts = videoQuestionEntity.isNewArtsH5Courseware();
        misOnlineTest = false;
        if (mEntity.getPageList() == null || mEntity.getPageList().size() == 0) {
            return;
        }
        mType = String.valueOf(mEntity.getPageList().get(0).getVoiceTest().getType());
        setAnswer(entity.getPageList().get(0).getVoiceTest().getType(), mIsNewArts);
        this.mInteractId = entity.getInteractIds();
        VoiceAnswerSnoLog.loading(mContext, mInteractId);
        mSwitchToOther = switchToOther;

        initdata();
        // A still-visible earlier panel is hidden first. The following show sets mShowChoice back
        // to true, so the posted removal from the hide is skipped.
        if (mShowChoice) {
            showAnswerView(false);
        }
        showAnswerView(true);
        // If the student had collapsed the question board last time, it is made visible again and
        // the handle is reset to its open state.
        if (ivQuestionClip.isSelected()) {
            rlQuestionMain.setVisibility(View.VISIBLE);
            ivQuestionClip.setSelected(false);
        }
        // Recording starts only after the panel is attached, because the permission path updates
        // views inside it.
        initSpeechAssess();
        mStopSwitchToOther = false;

        VoiceAnswerSnoLog.loaded(mContext, mEntity.getInteractIds());
    }

    /**
     * Chooses the JSON path for the expected answer. For new-arts types 16 and 19, and for old
     * type 1, it takes the first entry of "answer". Every other type takes the first content
     * string of the first option.
     */
    private void setAnswer(int type, boolean mIsNewArts) {
        String questionType = String.valueOf(type);
        try {
            // Example: assessRef {"answer":["B"]} with old type 1 sets mAnswer to "B". If
            // assessRef is not valid JSON, the outer catch leaves mAnswer unchanged.
            JSONObject assessRefJson = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
            if (mIsNewArts) {
                if ("16".equals(questionType) || "19".equals(questionType)) {
                    try {
                        mAnswer = assessRefJson.getJSONArray("answer").getString(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        mAnswer = assessRefJson.getJSONArray("options").getJSONObject(0).getJSONArray
                                ("content").getString(0);
                    } catch (JSONException e) {
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                }
            } else {
                if ("1".equals(questionType)) {
                    try {
                        mAnswer = assessRefJson.getJSONArray("answer").getString(0);
                    } catch (JSONException e) {
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                } else {
                    try {
                        mAnswer = assessRefJson.getJSONArray("options").getJSONObject(0).getJSONArray
                                ("content").getString(0);
                    } catch (JSONException e) {
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 收集数据互动停止
     */
    public void collectQuestion(final JSONObject data, IStopQuestionSwichToOTher iStopQuestion, int postAnswer) {
        // Once the student has switched modes, the stop goes to the other mode with the data and
        // the post flag, and this class only does the common cleanup below.
        if (mStopSwitchToOther) {
            iStopQuestion.stopQuestionSwichToOTher(data, postAnswer);
        } else {
            isForceEnd = true;
            showAnswerView(false);
            // With postAnswer 1, an active recording is stopped so that its result still arrives
            // and is submitted as forced, because isForceEnd is already true. With no recording in
            // progress, an empty answer is submitted. Otherwise the recording is cancelled and
            // nothing is posted.
            if (postAnswer == 1) {
                if (this.isVoicing) {
                    if (mSpeechUtils != null) {
                        mSpeechUtils.stop();
                    }
                } else {
                    noAnswerSubmit();
                }
            } else {
                if (this.isVoicing) {
                    if (mSpeechUtils != null) {
                        mSpeechUtils.cancel();
                    }
                }
            }

            if (this.resultPager != null) {
                resultPager.removeCurrentResultShowDelayForSafe();
            }
        }
        // This cleanup runs on both branches: it stops retries and removes every pending runnable
        // so that none restarts recording after the stop.
        killCountTime = true;
        this.killSpeechAssess = true;
        if (mHandlerMain != null) {
            if (mRunnableSpeechAssess != null) {
                mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mRunnableFirstStartAsess != null) {
                mHandlerMain.removeCallbacks(mRunnableFirstStartAsess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mHandlerMain.removeCallbacks(mRunnableHideHandAnswerTip);
            }
        }
        showSpeechVolumn(false);
        openVolume(true);

        if (mHandlerMain != null) {
            // Posted after the showSpeechVolumn(false) runnable, so the queue stops the wave
            // animation before the view is destroyed.
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                }
            });
        }
    }

    /**
     * 检查录音权限
     */
    private void checkAudioPermission() {
        // With permission already granted, recognition starts 500 ms later. Otherwise a request is
        // made and the callbacks decide. A denial leaves the banner visible so the student can
        // retry by tapping it.
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (llSpeechPermission.getVisibility() == View.VISIBLE) {
                        llSpeechPermission.setVisibility(View.GONE);
                    }
                    // When the request finishes without a grant, it asks again.
                    if (!isHasAudioPermission) {
                        checkAudioPermission();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_disable);
                    llSpeechPermission.setVisibility(View.VISIBLE);
                    String tip = "麦克风不可用，去设置";
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#EE264A"));
                    // Colours the last three characters of the tip, the "go to settings" part, so
                    // they stand out as the action.
                    stringBuilder.setSpan(colorSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_PermissionTips.setText(stringBuilder);
                    isHasAudioPermission = false;
                    initChangeHandAnswerTip();
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    isHasAudioPermission = true;
                    if (llSpeechPermission.getVisibility() == View.VISIBLE) {
                        llSpeechPermission.setVisibility(View.GONE);
                    }
                    startSpeechRecognizer();
                    initChangeHandAnswerTip();
                }
            }, new int[]{202});
        } else {
            llSpeechPermission.setVisibility(View.GONE);
            isHasAudioPermission = true;

            // Kept in a field so that collectQuestion, changeToOther and onDestroy can cancel this
            // first start if the round ends within the 500 ms.
            mRunnableFirstStartAsess = new Runnable() {
                @Override
                public void run() {
                    startSpeechRecognizer();
                    initChangeHandAnswerTip();
                }
            };
            mHandlerMain.postDelayed(mRunnableFirstStartAsess, 500);
        }
    }

    private void startSpeechRecognizer() {
        /** 开始语音评测 */
        startSpeechAssess();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every branch ends in the analytics click tracker. The permission branch calls it before
        // its early return for the same reason.
        if (id == R.id.bt_livebusiness_ques_post) {
            //换手作答
            changeToOther();
            VoiceAnswerSnoLog.click(mContext, mInteractId);
        } else if (id == R.id.ll_QuestionClip) {
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
                VoiceAnswerSnoLog.snoClick(mContext, mInteractId, "1");
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
                VoiceAnswerSnoLog.snoClick(mContext, mInteractId, "0");
            }
        } else if (id == R.id.ll_live_business_speech_permission) {
            // With permission already held, a tap on the banner only records the click.
            if (isHasAudioPermission) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            checkAudioPermission();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 答案动画
     *
     * @param isClip
     */
    private void QuestionClipAnim(boolean isClip) {
        // Collapsing turns the handle arrow 0 to 180 degrees and slides the board left by its own
        // width. Expanding reverses both. Each step lasts 500 ms.
        if (isClip) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation",
                    0, 180);
            animator.setDuration(500);
            animator.start();

            ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", 0,
                    -rlQuestionMain.getWidth());
            animator1.setDuration(500);
            animator1.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation",
                    180, 0);
            animator.setDuration(500);
            animator.start();

            ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", -rlQuestionMain.getWidth(),
                    0);
            animator1.setDuration(500);
            animator1.start();
        }

    }

    /**
     * 换手作答：停止语音评测并切换到其他作答方式
     */
    private void changeToOther() {
        // Cancels the pending runnables before the recorder so that no queued retry restarts
        // recording during the switch.
        killCountTime = true;
        this.killSpeechAssess = true;
        if (mHandlerMain != null) {
            if (mRunnableSpeechAssess != null) {
                mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mRunnableFirstStartAsess != null) {
                mHandlerMain.removeCallbacks(mRunnableFirstStartAsess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mHandlerMain.removeCallbacks(mRunnableHideHandAnswerTip);
            }
        }
        showAnswerView(false);
        //换题时候取消语音评测
        if (mSpeechUtils != null) {
            mSpeechUtils.cancel();
        }

        if (mHandlerMain != null) {
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                }
            });
        }
        if (mSwitchToOther != null) {
            //换题，未作答，传空对象
            mSwitchToOther.switchToOther(new JSONObject(), mEntity, 0, mTimeLimit);
            mStopSwitchToOther = true;

        }
        showSpeechVolumn(false);
        openVolume(true);
    }


    /**
     * 语音评测初始化
     */
    public void initSpeechAssess() {
        // Deletes and recreates the cache folder, so earlier questions' recordings are gone before
        // a new one is written.
        dir = LiveCacheFile.geCacheFile(mContext, "voiceanswer");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (mSpeechUtils == null) {
            if (mContext == null) {
                return;
            }
            // The recognizer is obtained once and kept. With a null context the method returns
            // before prepar and the permission check.
            mSpeechUtils = SpeechUtils.getInstance(mContext);
        }
        mSpeechUtils.prepar();


        checkAudioPermission();
    }

    /** 开始语音评测 */
    private void startSpeechAssess() {
        // isVoicing marks an attempt in progress. collectQuestion uses it to choose between
        // stopping or cancelling the recording and submitting an empty answer.
        isVoicing = true;
        logger.d("startSpeechAssess");
        if (mParam == null) {
            mParam = new SpeechParamEntity();
        }
        if (this.misOnlineTest) {
            mParam.setRecogType(6);
        } else {
            mParam.setRecogType(3);
        }
        // A millisecond timestamp gives each attempt its own file inside the cleared folder.
        localSaveFile = new File(dir, "voiceanswer" + System.currentTimeMillis() + ".mp3");
        mParam.setLocalSavePath(localSaveFile.getPath());
        mParam.setLiveId(mGetInfo.getId());
        mParam.setStuid(LiveAppUserInfo.getInstance().getStuId());
        mParam.setStrEvaluator(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
        mParam.setMultRef(true);
        mSpeechUtils.startRecog(mParam, new EvaluatorListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.d("onBeginOfSpeech");
                showSpeechVolumn(true);
                openVolume(false);
            }

            @Override
            public void onResult(ResultEntity result) {
                isVoicing = false;
                logger.d("startSpeechAssess 评测返回" + JsonUtil.GsonString(result));
                // After a switch to another mode, the result is ignored apart from restoring the
                // muted player volume.
                if (mStopSwitchToOther) {
                    openVolume(true);
                    return;
                }
                // Only status 0 and -100 are handled. Any other status leaves isVoicing false with
                // no retry and no submission.
                if (result.getStatus() == 0) {
                    logger.d("result SUCCESS = " + result.getErrorNo() + " sid=" + result.getSid() + " result=" +
                            result.getLstPhonemeScore().size());
                    onEvaluatorSuccess(result);
                } else if (result.getStatus() == -100) {
                    logger.d("result error = " + result.getErrorNo() + " sid=" + result.getSid());
                    onEvaluatorError(result);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVolume(volume);
                }
            }
        });

    }

    private void initChangeHandAnswerTip() {
        // Timeline: the tip first shows 10 s after scheduling and hides 3 s after each showing. It
        // reappears every 13 s until a voice answer is accepted. For example, it shows at 10 s and
        // hides at 13 s, then shows at 23 s and hides at 26 s.
        if (isInitShowHandTipRunnable.get()) {
            return;
        }
        if (mChangeHandAnswerRunnable == null) {
            mChangeHandAnswerRunnable = new Runnable() {
                @Override
                public void run() {
                    rlQuestionAnswerHandTip.setVisibility(View.VISIBLE);
                    hideChangeHandAnswerTip();
                    if (!isHasVoiceAnswer) {
                        mHandlerMain.postDelayed(this, 13000);
                    }
                }
            };
        }
        isInitShowHandTipRunnable.set(true);
        mHandlerMain.postDelayed(mChangeHandAnswerRunnable, 10000);
    }

    /**
     * 隐藏换手提示
     */
    private void hideChangeHandAnswerTip() {
        if (mRunnableHideHandAnswerTip == null) {
            mRunnableHideHandAnswerTip = new Runnable() {
                @Override
                public void run() {
                    rlQuestionAnswerHandTip.setVisibility(View.GONE);
                }
            };
        }
        // The same hide runnable is reused, so collectQuestion and changeToOther can remove it
        // with one reference.
        mHandlerMain.postDelayed(mRunnableHideHandAnswerTip, 3000);
    }

    /** 评测成功处理响应结果 */
    private void onEvaluatorSuccess(ResultEntity resultEntity) {
        List<PhoneScore> lstPhonemeScore = resultEntity.getLstPhonemeScore();
        // 选择题（单选｜多选）
        String questionType = String.valueOf(mEntity.getPageList().get(0).getVoiceTest().getType());
        String parseAnswer = "";
        // A choice answer is valid only when exactly one option scores 1. Example: scores [0, 1,
        // 0] give a count of 1 and index 1, so parseAnswer becomes options[1].option. Scores [1,
        // 1] give a count of 2 and trigger a retry.
        if ("1".equals(questionType) || "16".equals(questionType) || "19".equals(questionType)) {
            logger.e("选择题！！！");
            String phoneScore = "";// 命中选项得分
            int phonemeResultsCount = 0;// 命中选项数量
            int errorIndex = -1;// 首个命中选项下标
            for (int i = 0; i < lstPhonemeScore.size(); i++) {
                PhoneScore phoneScoreEntity = lstPhonemeScore.get(i);
                if (phoneScoreEntity.getScore() == 1) {
                    if (errorIndex == -1) {
                        errorIndex = i;
                    }
                    phoneScore += phoneScoreEntity.getScore() + ",";
                    phonemeResultsCount++;
                }
            }

            // 只命中一个选项才算有效作答
            if (phonemeResultsCount != 1 && !isForceEnd) {
                uploadLOG();//错误上传log
                startSpeechAssessDelay();
                return;
            }
            isHasVoiceAnswer = true;
            if (mChangeHandAnswerRunnable != null) {
                mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
            }

            try {
                JSONObject assessRefJson = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
                JSONArray options = assessRefJson.getJSONArray("options");
                // The option list is indexed by the phoneme-score position, so the options array
                // and the recognizer's score list must be in the same order.
                if (phonemeResultsCount == 1) {
                    JSONObject optionObject = (JSONObject) options.get(errorIndex);
                    parseAnswer = optionObject.optString("option");
                }

                // Correctness is a case-insensitive match between the chosen option letter and
                // mAnswer.
                boolean anwerRest = parseAnswer.equalsIgnoreCase(mAnswer);

                postUserAnswer(isForceEnd ? 1 : 0, parseAnswer, resultEntity.getSpeechDuration(), anwerRest);
            } catch (Exception e) {
                openVolume(true);
                LiveCrashReport.postCatchedException(TAG, e);
            }

        } else if (mEntity.getPageList().get(0).getVoiceTest().getType() == 2) {
            logger.e("  填空题！！！type:");
            if (lstPhonemeScore == null || lstPhonemeScore.size() == 0) {
                uploadLOG();//错误上传log
                startSpeechAssessDelay();
                return;
            } else {
                boolean postanswer = false;
                if (lstPhonemeScore.get(0).getScore() > 0) {
                    postanswer = true;
                }

                if (!isForceEnd && !postanswer) {
                    uploadLOG();//错误上传log
                    startSpeechAssessDelay();
                    return;
                } else {
                    isHasVoiceAnswer = true;
                    if (mChangeHandAnswerRunnable != null) {
                        mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
                    }
                    try {
                        JSONObject assessRefJson = new JSONObject(mEntity.getPageList().get(0)
                                .getVoiceTest().getAssessRef());
                        JSONArray options = assessRefJson.getJSONArray("options");
                        JSONObject optionObject = (JSONObject) options.get(0);
                        // The reference text is posted only for a passing answer. A forced
                        // submission of a failing answer posts an empty string marked incorrect.
                        if (postanswer && optionObject.keys().hasNext()) {
                            parseAnswer = optionObject.getJSONArray("content").getString(0);
                        }
                        postUserAnswer(isForceEnd ? 1 : 0, parseAnswer, resultEntity.getSpeechDuration(), postanswer);
                    } catch (Exception e) {
                        openVolume(true);
                        LiveCrashReport.postCatchedException(TAG, e);
                    }

                }

            }
        }
    }

    /**
     * 无作答提交
     */
    private void noAnswerSubmit() {
        openVolume(true);
        // hasNoAnswerSubmit makes repeated calls from the force-end paths post only once per
        // question.
        if (!hasNoAnswerSubmit && !hasSubmitSuccess) {
            hasNoAnswerSubmit = true;
            postUserAnswer(isForceEnd ? 1 : 0, "", 0, false);
        }
    }

    /** 评测返回错误处理错误结果 */
    private void onEvaluatorError(ResultEntity resultEntity) {
        // Trace: a 1302 error retries at once. A 1132 or 1134 error shows the network tip and
        // retries. Any other error first switches misOnlineTest on and retries. A second such
        // error submits empty if forced, or waits 3 s and switches to another mode.
        if (resultEntity.getErrorNo() == 1302) {// 评测无结果，重新评测
            startSpeechAssessDelay();

        } else if (resultEntity.getErrorNo() == 1132 || resultEntity.getErrorNo() == 1134) {// 网络异常，重新评测
            showTips("好像没网了，快检查一下");
            startSpeechAssessDelay();
        } else {
            /**
             * 其他错误：先切换评测类型重试，仍失败则交卷或换题
             */
            if (!this.misOnlineTest) {
                this.misOnlineTest = true;
                startSpeechAssessDelay();
            } else {
                if (isForceEnd) {
                    noAnswerSubmit();
                } else {
                    // The flag is read again after the 3 s delay, because collectQuestion may
                    // force the end in the meantime.
                    mHandlerMain.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (isForceEnd) {
                                noAnswerSubmit();
                            } else {
                                changeToOther();
                            }
                        }
                    }, 3000);
                }
            }
        }
    }

    /**
     * 显示提示结果
     *
     * @param
     */
    private void showTips(final String tips) {
        // Recognizer callbacks may arrive off the main thread, so the text update is posted unless
        // the caller is already on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
            tv_tip_detail_voice_answer.setText(tips);
        } else {
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
                    tv_tip_detail_voice_answer.setText(tips);
                }
            });
        }
        if (runnableTipShow == null) {
            runnableTipShow = new Runnable() {
                @Override
                public void run() {
                    tv_tip_detail_voice_answer.setVisibility(View.INVISIBLE);
                }
            };
        }
        // Removing before reposting restarts the 1500 ms countdown, so each new tip stays visible
        // for the full time.
        mHandlerMain.removeCallbacks(runnableTipShow);
        mHandlerMain.postDelayed(runnableTipShow, 1500);
    }

    /**
     * 评测识别失败后重新开始识别
     */
    private void startSpeechAssessDelay() {
        // A retry is scheduled only while the round is live. After a forced end, the call becomes
        // an empty submission instead.
        if (!isForceEnd && !this.killSpeechAssess) {
            if (mRunnableSpeechAssess == null) {
                mRunnableSpeechAssess = new Runnable() {

                    @Override
                    public void run() {
                        // The flags are checked again at run time, because a stop or switch can
                        // happen within the 500 ms.
                        if (!isForceEnd && !killSpeechAssess && !mStopSwitchToOther) {
                            startSpeechRecognizer();
                        } else {
                            if (isForceEnd) {
                                noAnswerSubmit();
                            }
                        }
                    }
                };
            }
            if (mHandlerMain != null) {
                mHandlerMain.postDelayed(mRunnableSpeechAssess, 500);
            }
        } else {
            if (isForceEnd) {
                noAnswerSubmit();
            }
        }
    }

    protected void showSpeechVolumn(final boolean show) {
        if (vwvSpeechVolume == null) {
            return;
        }
        if (mHandlerMain != null) {
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable only acts when the state changes, so repeated calls with the
                    // same value do nothing. The null checks cover a wave view freed by an earlier
                    // queued freeWaveview.
                    if (hasSpeechVolumn != show) {
                        if (show) {
                            if (vwvSpeechVolume != null) {
                                vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_normal);
                                vwvSpeechVolume.startRecord();
                            }
                            logger.i("showSpeechVolumn true");
                        } else {

                            if (vwvSpeechVolume != null) {
                                vwvSpeechVolume.stopRecord();
                                vwvSpeechVolume.setVisibility(View.INVISIBLE);
                            }
                            logger.i("showSpeechVolumn false");
                        }
                        hasSpeechVolumn = show;
                    }
                }
            });
        }
    }

    BasePlayerFragment videoFragment;

    private void openVolume(boolean isOPenvolume) {
        // The player fragment is looked up once and cached. While recording, the video is muted so
        // its sound does not reach the microphone, and every end path calls this with true.
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (isOPenvolume) {
                videoFragment.setVolume(1.0f, 1.0f, null);
            } else {
                videoFragment.setVolume(0.0f, 0.0f, null);
            }

            VoiceAnswerSnoLog.snoVolumeDebug(liveAndBackDebug, true, mInteractId, isOPenvolume);
        } else {
            String isOpen = isOPenvolume ? "1" : "0";
            VoiceAnswerSnoLog.snoOpenVolumeDebug(liveAndBackDebug, true,
                    mInteractId, "openVolume=" + isOpen);
        }

    }

    /**
     * 处理用户作答提交
     */
    protected void postUserAnswer(final int isForce, String answer, double speechTime, boolean anwerRest) {
        // The order of the guards matters. A forced submission from a logged-out user only hides
        // the panel. A visitor login prompt aborts the post. An attempt already in progress or
        // done returns without restoring volume.
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && isForce == 1) {
            showAnswerView(false);
            isSubmit = false;
            openVolume(true);
            return;
        }
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            openVolume(true);
            return;
        }
        if (isSubmit || hasSubmitSuccess) {
            return;
        }
        isSubmit = true;
        long submitTime = System.currentTimeMillis();
        // The time on the question in whole seconds, e.g. 95,400 ms after showQuestionTime gives
        // 95.
        long timeLength = (submitTime - showQuestionTime) / 1000;
        if (questionBusiness == null) {
            questionBusiness = new QuestionBusiness(mLiveHttpAction);
        }
        openVolume(true);
        VoiceAnswerSnoLog.request(mContext, mEntity.getInteractIds());
    }

    /**
     * 提交失败的交卷
     *
     * @param realTimeLength
     */
    private void saveRetrySno(String testId, long realTimeLength) {
        // Starts from the submit log parameters with the non-success flags and the real time
        // length, then marks the record as a resubmission.
        ConcurrentHashMap<String, String> params = VoiceAnswerSnoLog
                .submit(mContext, testId, false, realTimeLength, false);
        params.put("isResubmit", "1");
        params.put("ex", "Y");
        Gson gson1 = new Gson();
        gson1.toJson(params);
    }


    /**
     * 显示结果页
     *
     * @param answer 提示信息
     */
    protected void showResultPager(String answer) {

        // An already-answered entity shows the fixed message in place of the given text. An empty
        // text shows nothing.
        if (mEntity.getIsAnswer() == 1) {
            XesToastUtils.showToast("该题目已作答");
        } else if (!TextUtils.isEmpty(answer)) {
            XesToastUtils.showToast(answer);
        }
    }

    protected void showAnswerResult(final JSONObject testResultJson) {
        addQuestionAnswerView(testResultJson);
        // Scrolling in the gold reward view is enabled unless the live is half-body. Precondition:
        // resultPager must be set before this is called.
        boolean hasScroll = !mGetInfo.isHalfBodyLive();
        resultPager.isForce(isForceEnd);
        resultPager.addGoldRewardView(0, testResultJson, hasScroll, true, null);
        //语音和换手提交 日志
        VoiceAnswerSnoLog.receive(mContext, mEntity.getInteractIds());

    }

    private void addQuestionAnswerView(final JSONObject testResultJson) {
        final String testId = "";
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(false, testResultJson, new
                SwitchQuestionAnswerAdapter() {
                    @Override
                    public void showGoneRankingListView(boolean show) {
                        if (rankingListResultView == null) {
                            return;
                        }
                        rankingListResultView.getRootView().setVisibility(show ? View.VISIBLE : View.GONE);
                        if (ll_QuestionClip != null && rlQuestionMain != null) {
                            rlQuestionMain.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                            ll_QuestionClip.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                            if (!show)
                                showQuestionAnswerAnimation();
                        }

                    }

                    @Override
                    public void changeBoard(int count) {
                        int type = 62;
                        // Question types 2 and 3 size the board with mode 59, and all others with
                        // mode 62. The same height is given to the board and the collapse handle
                        // so they stay aligned.
                        if (mQuestionType == 3 || mQuestionType == 2) {
                            type = 59;
                        }
                        int questionAnswerBoardHeight = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight
                                (mContext, count, mGetInfo, type);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlQuestionMain
                                .getLayoutParams();
                        layoutParams.height = questionAnswerBoardHeight;
                        rlQuestionMain.setLayoutParams(layoutParams);

                        layoutParams = (RelativeLayout.LayoutParams) ll_QuestionClip
                                .getLayoutParams();
                        layoutParams.height = questionAnswerBoardHeight;
                        ll_QuestionClip.setLayoutParams(layoutParams);
                    }
                }, testId);

        rlQuestionMain.setVisibility(View.VISIBLE);
        ll_QuestionClip.setVisibility(View.VISIBLE);
        rlQuestionAnswerHandTip.setVisibility(View.GONE);
        tv_tip_detail_voice_answer.setVisibility(View.GONE);
        if (vwvSpeechVolume != null)
            vwvSpeechVolume.setVisibility(View.GONE);
        btQuestionPost.setVisibility(View.GONE);
        // Clears any earlier result before adding the new view, and hides the recording controls
        // and tips so only the result board remains.
        fl_live_business_question_answer_layout.removeAllViews();
        fl_live_business_question_answer_layout.addView(interactiveQuestionAnswerView.createView());
    }

    private void showQuestionAnswerAnimation() {
        // Built on first use with the heights at that moment, sliding board and handle up from
        // below together. showAnswerView clears it when the views are re-inflated.
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator rankingList = ObjectAnimator.ofFloat(rlQuestionMain, "translationY", rlQuestionMain.getHeight(), 0);
            ObjectAnimator answer = ObjectAnimator.ofFloat(ll_QuestionClip, "translationY", ll_QuestionClip.getHeight(), 0);
            animatorShowQuestionAnswer.playTogether(rankingList, answer);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }


    /**
     * Tears down in the same order as collectQuestion, but also releases the recognizer reference,
     * so a later initSpeechAssess obtains it again.
     */
    public void onDestroy() {
        if (mSpeechUtils != null) {
            mSpeechUtils.cancel();
            mSpeechUtils = null;
        }
        killCountTime = true;
        this.killSpeechAssess = true;
        if (mHandlerMain != null) {
            if (mRunnableSpeechAssess != null) {
                mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mHandlerMain.removeCallbacks(mRunnableHideHandAnswerTip);
            }
            if (mRunnableFirstStartAsess != null) {
                mHandlerMain.removeCallbacks(mRunnableFirstStartAsess);
            }
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                }
            });

        }
        showAnswerView(false);
        openVolume(true);
        showSpeechVolumn(false);
    }

    /**
     * Nulling the wave view makes the next showAnswerView(true) inflate a fresh panel. The ranking
     * list is removed from the result pager only when both exist.
     */
    private void freeWaveview() {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
        if ((rankingListResultView != null) && (resultPager != null)) {
            rankingListResultView.destroy();
            resultPager.removeRankListView(rankingListResultView.getRootView());
        }
        rankingListResultView = null;
        interactiveQuestionAnswerView = null;
    }

    private void uploadLOG() {
        final Map<String, String> mData = new HashMap<String, String>();
        mData.put("userid", mGetInfo.getStuId());
        mData.put("liveid", mGetInfo.getId());
        mData.put("isPlackBack", "1");
        mData.put("interactionid", mInteractId);
        // Uploads the latest rejected recording and logs its URL, or an empty URL with a fail
        // marker, together with user, live and interaction ids.
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                XesCloudResult result = (XesCloudResult) objData[0];
                String url = result.getHttpPath();
                mData.put("url", url);
                mData.put("upload", "success");
                VoiceAnswerSnoLog.speechDebugUpload(mContext, mData);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mData.put("upload", "fail");
                mData.put("url", "");
                VoiceAnswerSnoLog.speechDebugUpload(mContext, mData);
            }
        });
    }


    private void uploadCloud(String path, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(path);
        entity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        entity.setType(2);
        // Lazily creates the uploader and sends the file as type 2 to the speech folder. Upload
        // errors are passed on as onDataFail with status 0 and the error message.
        uploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                logger.i("upload Success:" + result.getHttpPath());
                callBack.onDataSucess(result);
            }

            @Override
            public void onError(XesCloudResult result) {
                logger.e("upload Error:" + result.getErrorMsg());
                callBack.onDataFail(0, result.getErrorMsg());
            }

            @Override
            public void onProgress(XesCloudResult result, int progress) {

            }
        });
    }
}
