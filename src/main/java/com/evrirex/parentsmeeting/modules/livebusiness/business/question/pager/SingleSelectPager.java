/*
 * Shows a single-choice question panel that slides up from the bottom of the live screen, lets the
 * learner pick one option from a horizontal list, submits it, and then replaces the options with
 * an answer-explanation view, an optional friend ranking and a gold-reward view supplied by the
 * result pager manager. onCreate builds the views and locks teacher messages. Clicks and question
 * commands handled in onAction lead into postUserAnswer, whose success callback calls
 * showAnswerResult, and finishSelf tears everything down. The flags isPostAnswer, hasSuccessSubmit
 * and isShowQuestionAnswerBoard are shared between these paths: they block duplicate requests,
 * decide whether a stop command forces a submit, and decide whether closing the result pager also
 * closes this page. In play mode 2 the page subscribes to media-control events to hide and show
 * itself, and finishSelf unregisters it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionActions;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.SingleSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionPageResult;
import com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.AbsPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 单项选择的页面
 */
public class SingleSelectPager extends AbsPageView implements View.OnClickListener {
    /**
     * Set to true only in the submit success callback; a stop command reads it to decide between
     * forcing a submit and simply closing.
     */
    private boolean hasSuccessSubmit;
    /**
     * Set to true once any stop command has been handled.
     */
    private boolean stopQuestion;

    /**
     * Answer board holding the options and the submit button; it slides left and is hidden when
     * collapsed, and it is hidden or shown while the explanation and ranking views swap.
     */
    private FrameLayout rlQuestionMain;
    private LinearLayout ll_QuestionClip;//收题View
    private ImageView ivQuestionClip;
    private View vQuestionClipLine;//收上去之后显示的线
    private Button btQuestionPost;
    /**
     * Horizontal option list. Its right margin is set only after the submit button has been laid
     * out, so the options stay clear of the button.
     */
    private RecyclerView rvQuestionOption;
    /**
     * Container that receives the explanation view once an answer has been submitted.
     */
    private FrameLayout fl_live_business_question_answer_layout;
    private ImageView ivQuestionClipShadow;//收题后的阴影

    /**
     * Holds the selected option index; a negative value means nothing is chosen, and
     * postUserAnswer then sends an empty answer.
     */
    private SingleSelectAdapter selectAdapter;

    /**
     * Built on first use and reused afterwards, so the start offsets are the view heights taken at
     * that first build.
     */
    private AnimatorSet animatorShowQuestionAnswer;
    /**
     * Shared manager for the gold-reward, ranking and explanation views; finishSelf destroys it
     * and sets this field to null.
     */
    private ResultPagerManager resultPager;
    private LiveGetInfo mGetInfo;
    private QuestionBusiness questionBusiness;
    /**
     * One-element array sent to the server, holding the chosen option text or an empty string.
     */
    private String[] userAnswer;
    private QuestionEntity questionEntity;
    ILiveMsgService msgService;
    /**
     * When 1, the ranking list is not offered (see isAddRankListView).
     */
    private int isPlayback;
    /**
     * Set to true only after a successful submit; before that, the result pager's close listener
     * keeps this page open.
     */
    private boolean isShowQuestionAnswerBoard = false;//是否出现讲解面板
    private long createTime; //本页面创建时间
    private long requestTime;//提交答案的请求时间
    /**
     * True while a submit request is in flight, so a second tap or a stop command cannot send
     * again; every request callback resets it.
     */
    private boolean isPostAnswer;

    private RankingListResultView rankingListResultView;//好友榜排名页面
    private InteractiveQuestionAnswerView interactiveQuestionAnswerView;//题目讲解视图
    /**
     * Lets the answered log fire once per interaction id instead of on every selection change.
     */
    private String mCurrentInteractionId;//当前题id
    /**
     * True while a collapse or expand slide is running; clip-icon taps are ignored during that
     * time.
     */
    private Boolean isClipAnim = false;
    /**
     * Becomes true when a non-empty answer is sent, or when the server response reports the
     * learner as answered; the only code that changes it sets it to true, so it stays true for
     * later submits from this page.
     */
    private boolean isAnswer = false;

    @Override
    public String getModuleTag() {
        return "question_tag";
    }

    /**
     * Requires the "entity", "getInfo", "resultPager" and "business" objects in the arguments; the
     * entity and result pager are used without null checks.
     */
    @Override
    public void onCreate(ArgumentSet arguments) {
        super.onCreate(arguments);
        Loger.i("big_four_ui", "SingleSelectPager init");
        this.questionEntity = (QuestionEntity) arguments.getObject("entity");
        mGetInfo = (LiveGetInfo) arguments.getObject("getInfo");
        resultPager = (ResultPagerManager) arguments.getObject("resultPager");
        isPlayback = arguments.getInt("isPlayback");
        QuestionLog.loading(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        // Adds the layout on the large question level. When the parent uses RelativeLayout params,
        // it applies the margins from the live info and pins the view to the bottom.
        View view = addContentView(R.layout.live_business_question_singleselect_new, LiveVideoLevel.LEVEL_QUES_BIG);
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
            layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // The view starts invisible, and the slide-up is posted 50 ms later so the view can be
        // laid out before AnimShow reads its height.
        mChoiceView = view;
        view.setVisibility(View.INVISIBLE);
        LiveMainHandler.postDelayed(AnimShow, 50);
        questionBusiness = (QuestionBusiness) arguments.getObject("business");
        // Before a successful submit a close from the result pager is ignored, so the question
        // stays up; after success it closes this page.
        resultPager.setOnCloseListener(() -> {
            if (!isShowQuestionAnswerBoard) {
                Loger.d("2秒后收题，如果重新发题，则不关闭页面");
                return;
            }
            finishSelf();
        });
        ll_QuestionClip = (LinearLayout) findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = (ImageView) findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = (ImageView) findViewById(R.id.iv_questionClip_shadow);
        rlQuestionMain = (FrameLayout) findViewById(R.id.rlQuestionMain);
        btQuestionPost = (Button) findViewById(R.id.btQuestionPost);
        //设置btQuestionPost的右边距
        int rightMargin = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 62,
                "content_margin"));
        LayoutParamsUtil.setFrameViewLeftRightMargin(btQuestionPost, 0, rightMargin);

        rvQuestionOption = (RecyclerView) findViewById(R.id.rvQuestionOption);
        //基于Button设置RecyclerView右边距
        btQuestionPost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener removes itself first, so the margin is computed once, from the first
            // layout that measured the button.
            @Override
            public void onGlobalLayout() {
                //避免多次回调
                btQuestionPost.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //计算RecyclerView右边距
                int optionsRightMargin = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 3,
                        "options_right_margin") + LivePluginUtil.getPropertyByModeId(mGetInfo, 3,
                        "content_margin")) + btQuestionPost.getMeasuredWidth();
                // Example: with options_right_margin 10 dp and content_margin 12 dp at density 2,
                // plus a 120 px button, the margin is 44 + 120 = 164 px.
                LayoutParamsUtil.setFrameViewLeftRightMargin(rvQuestionOption, 0, optionsRightMargin);
            }
        });

        fl_live_business_question_answer_layout = (FrameLayout) findViewById(R.id.fl_live_business_question_answer_layout);
        userAnswer = new String[1];
        // Horizontal and not reversed, so options run left to right in array order.
        int orientation = LinearLayoutManager.HORIZONTAL;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, orientation, false);
        rvQuestionOption.setLayoutManager(linearLayoutManager);
        // The first option is inset by content_margin and each later option by option_margin. A
        // view with no adapter position (RecyclerView returns -1 for it) gets no offset.
        rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int margin = 0;
                if (position == 0) {
                    margin = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo,
                            3, "content_margin"));
                    outRect.left = margin;
                } else if (position > 0) {
                    margin = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo,
                            3, "option_margin"));
                    outRect.left = margin;
                } else {
                    outRect.left = 0;
                }
            }
        });
        // The selection callback enables the submit button only for an index of 0 or more, and
        // logs the first selection for each interaction id.
        selectAdapter = new SingleSelectAdapter(mGetInfo.isBigLivePrimarySchool(),
                questionEntity.getTestOption(), selected -> {
            btQuestionPost.setEnabled(selected >= 0);
            if (selected >= 0) {
                if (TextUtils.isEmpty(mCurrentInteractionId) ||
                        !mCurrentInteractionId.equals(questionEntity.getInteractionId())) {
                    mCurrentInteractionId = questionEntity.getInteractionId();
                    QuestionLog.answered(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
                }
            }
        });
        rvQuestionOption.setAdapter(selectAdapter);
        rlQuestionMain.setOnClickListener(this);
        ivQuestionClip.setOnClickListener(this);
        btQuestionPost.setOnClickListener(this);
        // The service may be absent. Teacher messages stay locked while the question is open and
        // are unlocked after a successful submit, on the stop paths that close the page, and after
        // forced submits in recorded live.
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        //锁定老师消息
        if (msgService != null) {
            msgService.autoDisableLiveMessage(true);
        }
        // In play mode 2 the panel hides at once if the media controls are already showing, and it
        // subscribes to MediaCtrEvent; the isRegistered check prevents a double registration.
        if (questionEntity.getPlayMode() == 2) {
            if (StaticVariable.BACK_MEDIA_CTR_SHOW) {
                mChoiceView.setVisibility(View.GONE);
            }
            if (!LiveEventBus.getDefault(mContext).isRegistered(this)) {
                LiveEventBus.getDefault(mContext).register(this);
            }
        }
        // Start time for the elapsed-seconds value logged at submit.
        createTime = System.currentTimeMillis();
        QuestionLog.loaded(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        QuestionLog.show(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        hasSuccessSubmit = false;
    }

    private View mChoiceView;

    /**
     * Makes the root visible and slides it up over 500 ms, from an offset equal to its own height
     * to 0. It does nothing once finishSelf has cleared mChoiceView.
     */
    private Runnable AnimShow = new Runnable() {

        @Override
        public void run() {
            if (mChoiceView == null) {
                return;
            }
            mChoiceView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mChoiceView, "translationY", new float[]{mChoiceView.getHeight(), 0f});
            animator.setDuration(500);
            animator.start();
        }
    };

    @Override
    public void onDestroy() {
        // Removes the pending slide-up so it does not run after the page is destroyed.
        LiveMainHandler.removeCallbacks(AnimShow);
        super.onDestroy();
    }

    /**
     * The submit button sends a non-forced answer (0). The clip icon toggles collapse, and its
     * selected state means collapsed. The analytics click hook runs on every path, including the
     * early return during an animation.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btQuestionPost) {
            postUserAnswer(0);
        } else if (id == R.id.ivQuestionClip) {
            // A second tap while the slide is still running is dropped, so the board cannot end up
            // in between states.
            if (isClipAnim) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Selected means the board is collapsed, so this tap expands it and logs "1";
            // otherwise it collapses the board and logs "0".
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
                QuestionLog.snoClick(mContext, questionEntity.getInteractionId(),
                        QuestionLog.QUESTIONEVENTTYPE, "1");
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
                QuestionLog.snoClick(mContext, questionEntity.getInteractionId(),
                        QuestionLog.QUESTIONEVENTTYPE, "0");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 收题动画
     */
    private void QuestionClipAnim(Boolean isClip) {
        // Collapse rotates the icon from 0 to 180 degrees and slides the board left by its full
        // width; when the slide ends it hides the board, shows the shadow and hides the line.
        // Expand reverses these steps. isClipAnim follows only the slide animator.
        if (isClip) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", new float[]{0, 180f});
            animator.setDuration(500);
            animator.start();
            ObjectAnimator animatorMain = ObjectAnimator.ofFloat(rlQuestionMain, "translationX",
                    new float[]{0, -rlQuestionMain.getWidth()});
            animatorMain.setDuration(500);
            animatorMain.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isClipAnim = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rlQuestionMain.setVisibility(View.GONE);
                    ivQuestionClipShadow.setVisibility(View.VISIBLE);
                    vQuestionClipLine.setVisibility(View.GONE);
                    isClipAnim = false;
                }
            });
            animatorMain.start();
        } else {
            // Visibility is restored before the slide starts, so the board is seen moving back in
            // from minus its width.
            rlQuestionMain.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);
            vQuestionClipLine.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", new float[]{180, 0f});
            animator.setDuration(500);
            animator.start();
            ObjectAnimator animatorMain = ObjectAnimator.ofFloat(rlQuestionMain, "translationX",
                    new float[]{-rlQuestionMain.getWidth(), 0});
            animatorMain.setDuration(500);
            animatorMain.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isClipAnim = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isClipAnim = false;
                }
            });
            animatorMain.start();
        }

    }

    /**
     * 处理题目相关的指令
     *
     * @param actionName
     * @param data
     */
    @Override
    public void onAction(String actionName, ArgumentSet data) {
        // question_start closes this page. question_stop with data reads needSubmit: 1 forces a
        // submit if none has succeeded (the page stays open for the result), or else unlocks
        // messages and closes; any other value unlocks and closes. question_stop without data only
        // forces a submit if needed. question_urge shows a reminder toast.
        super.onAction(actionName, data);
        if (QuestionActions.question_start.equals(actionName)) {
            finishSelf();
        } else if (QuestionActions.question_stop.equals(actionName)) {
            if (data != null) {
                // "needSubmit" must be present as an Integer; a null would fail when unboxed to
                // int.
                int needSubmit = (int) data.getObject("needSubmit");
                if (needSubmit == 1) {
                    //未提交，强制提交
                    if (!hasSuccessSubmit) {
                        postUserAnswer(1);
                    } else {
                        if (msgService != null) {
                            msgService.autoDisableLiveMessage(false);
                        }
                        finishSelf();
                    }
                } else {
                    //解锁老师消息
                    if (msgService != null) {
                        msgService.autoDisableLiveMessage(false);
                    }
                    finishSelf();
                }
            } else {
                if (!hasSuccessSubmit) {
                    postUserAnswer(1);
                }
            }
            // Set after every stop branch, whether or not a submit was sent.
            stopQuestion = true;
        } else if (QuestionActions.question_urge.equals(actionName)) {
            showToast("老师在等你，快快作答哦");
        }
    }

    /**
     * 弹出标准toast
     *
     * @param msg
     */
    private void showToast(String msg) {
        // The primary-school flag picks the toast style; a null live info falls back to the false
        // style.
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(msg,true);
        }else{
            BigLiveToast.showToast(msg,false);
        }
    }

    /**
     * 提交答案
     * 强制提交 1（老师结束作答时提交）
     * 强制提交 0（用于提交自己选择的答案）
     *
     * @param isForce
     */
    private void postUserAnswer(final int isForce) {
        // The guards run in order: a forced submit from a user who is not logged in only shows a
        // toast and sends nothing; the login alert may take over the click; an in-flight request
        // blocks a repeat. Only then is the answer built and posted.
        boolean visitorForce = !AppBll.getAppBillInstance().isAlreadyLogin() && isForce == 1;//未登录时的强制提交
        if (visitorForce) {
            isPostAnswer = false;
            /** 未登录不可提交答案 */
            XesToastUtils.showToast("老师已结束作答");
            return;
        }
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            return;
        }
        if (isPostAnswer) {
            return;
        }
        // Whole seconds, each timestamp truncated on its own. Example: created at 10 900 ms and
        // submitted at 12 100 ms gives 12 - 10 = 2, although 1.2 s passed.
        int l = (int) (System.currentTimeMillis() / 1000 - createTime / 1000);
        QuestionLog.live_sno4_1(mContext, QuestionLog.QUESTIONEVENTTYPE, questionEntity.getInteractionId(), l);
        QuestionLog.loadedSelfInteract(mContext, questionEntity.getInteractionId(), isForce);
        int selectedIndex = selectAdapter.getSelected();
        String[] testOption = questionEntity.getTestOption();
        // The selected index is used directly as an index into the option array, so it must lie
        // within that array.
        if (selectedIndex >= 0) {
            //若用户作答则上传用户选项对应的答案，否则上传空字符串
            userAnswer[0] = testOption[selectedIndex];
        } else {
            userAnswer[0] = "";
        }
        // Only the first right answer is compared; an empty right-answer array leaves right as
        // false.
        boolean right = false;
        String[] rightAnswer = questionEntity.getRightAnswer();
        if (rightAnswer.length > 0) {
            right = userAnswer[0].equals(rightAnswer[0]);
        }
        if (right) {
            questionEntity.getGold();
        }
        QuestionLog.request(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        String stuId = LiveAppUserInfo.getInstance().getStuId();
        String planId = questionEntity.getPlanId();
        final String interactionId = questionEntity.getInteractionId();
        String testId = questionEntity.getTestId();
        int testType = questionEntity.getTestType();
        // An empty answer leaves isAnswer unchanged here; the server response may still set it on
        // success.
        if (userAnswer.length > 0) {
            if (!TextUtils.isEmpty(userAnswer[0])) {
                isAnswer = true;
            }
        }
        // Set before the request, so taps during the request return at the in-flight guard.
        isPostAnswer = true;
        requestTime = System.currentTimeMillis();
        final int bizid = questionEntity.getBizid();
        int playMode = questionEntity.getPlayMode();

        // The submit address is read from the mode 3 properties under the version-2 submit key.
        String suQuestionSubmit = BusinessLiveUtil.getSuQuestionSubmit(
                mGetInfo.getProperties(3, BusinessHttpConfig.QUESTION_SUBMIT_KEY_V2));

        questionBusiness.postQuestionAnswer(isForce, suQuestionSubmit, planId, mGetInfo.getsTime(), bizid, stuId,
                interactionId, playMode, testId, testType, userAnswer, new HttpCallBack() {
                    // Network failure: the page stays open with the guard cleared, a retry record
                    // is cached, and recorded-live forced submits get their extra handling.
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        isPostAnswer = false;
                        showToast(msg);
                        saveRetrySno(questionEntity.getInteractionId(), isForce);
                        RecordedLiveAutoDisableLiveMessage(isForce);
                    }

                    // Business error: hasSuccessSubmit stays false, so a later stop with
                    // needSubmit 1 will try again. Code 60503 is logged as a submit with the
                    // answered flag set and no retry record; other codes cache a retry record.
                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        isPostAnswer = false;
                        showResultPager();
                        showToast(responseEntity.getErrorMsg());
                        if (responseEntity.getBusinessCode() == 60503) {
                            QuestionLog.submit(mContext, questionEntity.getInteractionId(),
                                    true, QuestionLog.QUESTIONEVENTTYPE,
                                    System.currentTimeMillis() - requestTime, false,
                                    isForce, true);
                        } else {
                            saveRetrySno(questionEntity.getInteractionId(), isForce);
                        }

                        RecordedLiveAutoDisableLiveMessage(isForce);
                    }

                    // Takes the streak object from the response and, if nothing was answered
                    // locally, takes the answered flag from the response before logging. It then
                    // marks the submit as successful.
                    @Override
                    public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        JSONObject contiRight = null;
                        if (jsonObject != null) {
                            contiRight = jsonObject.optJSONObject("contiRight");
                            if (!isAnswer) {
                                isAnswer = QuestionPageResult.getIsAnswer(jsonObject);
                            }
                        }
                        QuestionLog.submit(mContext, questionEntity.getInteractionId(),
                                true, QuestionLog.QUESTIONEVENTTYPE,
                                System.currentTimeMillis() - requestTime, false,
                                isForce, isAnswer);
                        isPostAnswer = false;
                        hasSuccessSubmit = true;
                        //已作答过时提示本题已做答
                        showResultPager();
                        // When streak data is present and the achievement service exists, the
                        // result waits for the streak animation to end, or shows at once if
                        // showContiRightAnim returns false. Only on these two paths do forced
                        // submits also remove the pager's delayed result display.
                        if (contiRight != null) {
                            //连对数
                            int num = contiRight.optInt("num");
                            //连对等级
                            final int effectLevel = contiRight.optInt("effectLevel");
                            //连对标记
                            final int rightLabel = contiRight.optInt("rightLabel");
                            IAchievementAction achievementAction = ProxUtil.getProvide(mContext,
                                    IAchievementAction.class);
                            if (achievementAction != null) {
                                UpdateRequest updateRequest = new UpdateRequest();
                                updateRequest.setEffectLevel(effectLevel);
                                updateRequest.setRightLabel(rightLabel);
                                updateRequest.setContiRights(num);
                                //连对动画展示
                                boolean hasAnim = achievementAction.showContiRightAnim(updateRequest, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        showAnswerResult(responseEntity, isForce);
                                        //强制提交，直接移除延时显示的收题机制
                                        if (isForce == 1) {
                                            resultPager.removeCurrentResultShowDelay();
                                        }
                                    }
                                });
                                //不再显示动画则直接显示答题结果
                                if (!hasAnim) {
                                    showAnswerResult(responseEntity, isForce);
                                    //强制提交，直接移除延时显示的收题机制
                                    if (isForce == 1) {
                                        resultPager.removeCurrentResultShowDelay();
                                    }
                                }
                            } else {
                                showAnswerResult(responseEntity, isForce);
                            }
                        } else {
                            showAnswerResult(responseEntity, isForce);
                        }
                        //开启老师消息
                        if (msgService != null) {
                            // Unlocks at once, even while the result is still waiting for the
                            // streak animation.
                            msgService.autoDisableLiveMessage(false);
                        }
                        // From here on, a close from the result pager closes this page.
                        isShowQuestionAnswerBoard = true;

                        // Marks the cached answer state for this interaction as submitted; nothing
                        // is saved if no state is cached.
                        AnswerStateEntity answerState = QuestionManager.getInstance()
                                .getAnswerState(interactionId);
                        if (answerState != null) {
                            answerState.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerState);
                        }
                    }
                });
    }

    /**
     * 录播强制提交时解锁老师消息并移除延时显示的结果
     *
     * @param isForce
     */
    private void RecordedLiveAutoDisableLiveMessage(int isForce) {
        // Acts only for forced submits in recorded live: it unlocks teacher messages, and in play
        // mode 1 it also removes the pager's delayed result display.
        if (isForce == 1) {
            if (isRecordedLive(mGetInfo)) {
                //解锁老师消息
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(false);
                }

            }
        }

        if (isForce == 1) {
            if (isRecordedLive(mGetInfo) && questionEntity.getPlayMode() == 1) {
                if (resultPager != null) {
                    resultPager.removeCurrentResultShowDelay();
                }
            }
        }
    }

    /**
     * Expands the board if it is collapsed. It is posted 1 s after the result when no ranking list
     * is offered, and at once when the ranking page asks to show an answer.
     */
    private Runnable showQuestionClip = new Runnable() {

        @Override
        public void run() {
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
            }
        }
    };

    /**
     * 请求失败时记录日志，并缓存重提用的日志
     *
     * @param interactionId
     * @param isForce
     */
    private void saveRetrySno(String interactionId, int isForce) {
        // Builds the failed-submit log map, marks it as a resubmission with extra flags,
        // serializes it with Gson and stores it with the event type in the cached answer state. If
        // no state is cached, only the log entry remains.
        ConcurrentHashMap<String, String> readMap = QuestionLog.submit(mContext, questionEntity.getInteractionId(),
                false, QuestionLog.QUESTIONEVENTTYPE,
                System.currentTimeMillis() - requestTime, false,
                isForce, isAnswer);
        readMap.put("isResubmit", "1");
        readMap.put("ex", "Y");
        Gson gson = new Gson();
        String data = gson.toJson(readMap);

        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactionId);
        if (answerState != null) {
            answerState.setRetrySno(data);
            answerState.setEventType(QuestionLog.QUESTIONEVENTTYPE);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    public void finishSelf() {
        // Teardown order: unregister from the live event bus (play mode 2), clear the root so
        // pending animations and media events do nothing, remove and destroy the ranking view,
        // destroy the result pager, destroy the explanation view, finish the page, and log the
        // close.
        if (questionEntity.getPlayMode() == 2) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
        mChoiceView = null;
        // The ranking view is removed and destroyed only while the result pager still exists; the
        // field is cleared either way.
        if (rankingListResultView != null) {
            if (resultPager != null) {
                resultPager.removeRankListView(rankingListResultView.getRootView());
                rankingListResultView.destroy();
            }
        }
        rankingListResultView = null;
        if (resultPager != null) {
            resultPager.onDestroy();
        }
        resultPager = null;
        if (null != interactiveQuestionAnswerView) {
            interactiveQuestionAnswerView.destroy();
        }
        interactiveQuestionAnswerView = null;
        PageManager.get().finishPage(this);
        QuestionLog.closeShow(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
    }

    /**
     * 显示答题结果
     */
    private void showAnswerResult(ResponseEntity responseEntity, int isForce) {
        // isEnglish is true only for the exact string "1". The clip is expanded after 1 s only
        // when no ranking list is offered; then the ranking, explanation and gold-reward views are
        // added in that order and the result event is sent.
        String isEnglishStr = mGetInfo.getProperties(3, "isEnglish");
        boolean isEnglish = !TextUtils.isEmpty(isEnglishStr) && "1".equals(isEnglishStr);
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (!isAddRankListView()) {
            LiveMainHandler.postDelayed(showQuestionClip, 1000);
        }
        addRankingListView();
        addQuestionAnswerView(jsonObject);
        addGoldRewardView(jsonObject, isEnglish, isForce);
        QuestionLog.receive(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        notifyRolePlay(questionEntity.getInteractionId(), true);
    }

    /**
     * 添加金币奖励页
     *
     * @param jsonObject
     * @param isEnglish
     * @param isForce
     */
    private void addGoldRewardView(JSONObject jsonObject, boolean isEnglish, int isForce) {
        // Landscape is assumed unless the live is half-body. The values 62 and 110 are passed to
        // the result pager as they are, and the force flag becomes a boolean for forced submits.
        boolean isLand = !mGetInfo.isHalfBodyLive();
        int subjectLiveQuestion = 62;
        resultPager.isForce(isForce == 1);
        resultPager.setNoticeCode(110);
        resultPager.addGoldRewardView(subjectLiveQuestion, jsonObject, isLand, isEnglish, questionEntity.getInteractionId());
    }


    /**
     * 判断是否可添加好友榜界面：模块未开放、回放或训练模式下不可添加
     *
     * @return
     */
    private boolean isAddRankListView() {
        // True only when live info exists, module 119 is allowed, isPlayback is not 1 and the mode
        // is not "in-training". Example: isPlayback 1 gives false even when the module is allowed.
        boolean isCanAdd = false;
        if (mGetInfo != null && mGetInfo.isMoudleAllowed(119)) {
            isCanAdd = !(isPlayback == 1);
            if (isCanAdd) {
                //需要剔除训练模式的展示
                isCanAdd = !("in-training".equals(mGetInfo.getMode()));
            }
        }
        return isCanAdd;
    }

    /**
     * Does nothing when ranking is not offered. Closing the ranking page shows the back dialog in
     * recorded live and closes this page otherwise; showAnswer turns the explanation to the given
     * page and expands the board.
     */
    private void addRankingListView() {
        if (!isAddRankListView()) {
            return;
        }
        rankingListResultView = resultPager.getRankingListView(3, questionEntity.getInteractionId(), true,
                new RankingListResultView.Callback() {
                    @Override
                    public void closeWebPage() {
                        if (isRecordedLive(mGetInfo)) {
                            showBackDialog();
                        } else {
                            finishSelf();
                        }
                    }

                    @Override
                    public void showAnswer(int pageId) {
                        if (interactiveQuestionAnswerView == null) {
                            return;
                        }
                        interactiveQuestionAnswerView.showQuestion(pageId);
                        //展开收起的答题区
                        LiveMainHandler.post(showQuestionClip);
                    }
                });
    }

    /**
     * 添加题目讲解视图
     */
    private void addQuestionAnswerView(JSONObject testResultJson) {
        // The explanation view replaces the option list and the submit button. When a ranking list
        // is offered, the board and the clip icon start hidden until the adapter callbacks show
        // them.
        boolean addRankListView = isAddRankListView();
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(addRankListView, testResultJson,
                new SwitchQuestionAnswerAdapter() {
                    // With true, this callback shows the ranking root and hides the board and the
                    // clip icon; with false, it hides the ranking root and shows them again. The
                    // slide-up runs in both cases.
                    @Override
                    public void showGoneRankingListView(boolean isQuestionAnswerShow) {
                        if (rankingListResultView == null) {
                            return;
                        }
                        View rootView = rankingListResultView.getRootView();
                        rootView.setVisibility(isQuestionAnswerShow ? View.VISIBLE : View.GONE);
                        if (ll_QuestionClip == null || rlQuestionMain == null) {
                            return;
                        }
                        //图标的显示跟着讲解的View
                        rlQuestionMain.setVisibility(isQuestionAnswerShow ? View.GONE : View.VISIBLE);
                        ll_QuestionClip.setVisibility(isQuestionAnswerShow ? View.GONE : View.VISIBLE);
                        showQuestionAnswerAnimation();
                        if (!isQuestionAnswerShow) {
                            showQuestionAnswerAnimation();
                        }
                    }

                    // Resizes both the board and the clip column to the height computed for the
                    // given number of lines; both must have RelativeLayout params.
                    @Override
                    public void changeBoard(int line) {
                        if (interactiveQuestionAnswerView == null) {
                            return;
                        }
                        int boardHeight = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext,
                                line, mGetInfo, 3);
                        Loger.d("答题器高度 boardHeight：" + boardHeight);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
                        params.height = boardHeight;
                        rlQuestionMain.setLayoutParams(params);

                        RelativeLayout.LayoutParams paramsQuestionClip = (RelativeLayout.LayoutParams)
                                ll_QuestionClip.getLayoutParams();
                        paramsQuestionClip.height = boardHeight;
                        ll_QuestionClip.setLayoutParams(paramsQuestionClip);
                    }
                }, questionEntity.getInteractionId());
        // Options and the submit button are gone from here on, so no further selection can be made
        // on this page.
        rvQuestionOption.setVisibility(View.GONE);
        btQuestionPost.setVisibility(View.GONE);
        fl_live_business_question_answer_layout.addView(interactiveQuestionAnswerView.createView());
        if (!addRankListView) {
            return;
        }
        rlQuestionMain.setVisibility(View.GONE);
        ll_QuestionClip.setVisibility(View.GONE);
    }

    /**
     * 启动上移动画
     */
    private void showQuestionAnswerAnimation() {
        // Slides the board and the clip column up together over 500 ms, each from its own height
        // to 0; the heights are taken when the set is first built.
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator animatorMain = ObjectAnimator.ofFloat(rlQuestionMain, "translationY", new float[]{rlQuestionMain.getHeight(), 0f});
            ObjectAnimator animatorClip = ObjectAnimator.ofFloat(ll_QuestionClip, "translationY", new float[]{ll_QuestionClip.getHeight(), 0f});
            animatorShowQuestionAnswer.playTogether(animatorMain, animatorClip);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }

    /**
     * 本题已作答过时显示提示
     */
    private void showResultPager() {
        // Only shows the already-answered toast when the question entity has that flag set to 1;
        // it is called on both success and business error.
        if (questionEntity.getIsAnswerd() == 1) {
            showToast("本题已做答");
        }
    }

    /**
     * Runs on the main thread and acts only in play mode 2 while the page is open: type 1 hides
     * the panel, type 2 shows it, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrEvent event) {
        if (event == null) {
            return;
        }
        if (questionEntity != null && questionEntity.getPlayMode() == 2) {
            if (mChoiceView == null) {
                return;
            }
            if (event.getType() == 1) {
                mChoiceView.setVisibility(View.GONE);
            } else if (event.getType() == 2) {
                mChoiceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 发送答题结果的通知
     */
    private void notifyRolePlay(String interactId, Boolean isShowResult) {
        // Posts only in play mode 1 when PK is needed, and it posts on the global EventBus, not
        // the live event bus used for media events, with notice type 110.
        if (questionEntity.getPlayMode() == 1 && mGetInfo.isNeedPk()) {
            QuestionResultEvent event = new QuestionResultEvent();
            event.setInteractionId(interactId);
            event.setNoticeType(110);
            event.setShowResultView(isShowResult);
            EventBus.getDefault().post(event);
        }
    }
}
