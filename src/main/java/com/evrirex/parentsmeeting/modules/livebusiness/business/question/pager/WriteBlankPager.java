/*
 * Shows a fill-in-the-blank question as a sliding board, collects one text answer per blank
 * through a horizontal list, submits them and then swaps the inputs for result views. onCreate
 * reads the question, lesson info, submit business and result manager from its arguments, builds
 * the views and hooks up keyboard handling. The post button, the confirm dialog or a stop action
 * each lead to postUserAnswer, which guards against repeat and unauthorised posts before calling
 * the server. A successful reply marks the page submitted, may play a streak animation, and then
 * builds the ranking, answer and gold views through the result manager. finishSelf releases
 * listeners, adapters and result views and closes the page; play mode 2 (playback) also subscribes
 * to media-control events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionActions;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankListener;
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
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 填空题作答页面
 */
public class WriteBlankPager extends AbsPageView implements View.OnClickListener, KeyboardUtil.OnKeyboardShowingListener {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * 题目实体类
     */
    private QuestionEntity questionEntity;
    /**
     * 根布局
     */
    private View mChoiceView;
    /**
     * 提交操作的业务类
     */
    private QuestionBusiness questionBusiness;
    /**
     * Reports changes through the WriteBlankListener and supplies the current answers on each
     * change and on submit; set to null by finishSelf.
     */
    private WriteBlankAdapter blankAdapter;
    private Button btQuestionPost;
    private RecyclerView rvQuestionOption;
    private FrameLayout frQuestionRoot;
    private LinearLayout ll_QuestionClip;
    /**
     * 题目创建时间，用于计算本题完成总时长
     */
    private long createTime;
    /**
     * 提交请求的时间
     */
    private long requestTime;
    /**
     * Created lazily by showVerifyDialog and reused; it is dismissed before every post and in
     * onDestroy.
     */
    private ConfirmAlertDialog alertDialog;
    /**
     * Holds the interaction for which the "answered" log has already been sent, so typing more
     * text does not log it again.
     */
    private String mCurrentInteractionId;
    /**
     * May be null when no provider exists. Live messages are turned off while the question is open
     * and back on after a successful submit, a stop that closes the page, or a failed forced
     * submit in a recorded lesson.
     */
    ILiveMsgService msgService;
    /**
     * 收题后显示的布局
     */
    private FrameLayout fl_live_business_question_answer_layout;
    /**
     * 题目是否提交成功
     */
    private boolean hasSuccessSubmit;
    private LiveGetInfo mGetInfo;
    /**
     * In-flight guard: set just before the request and cleared in each callback, so a second tap
     * cannot start a second post.
     */
    private boolean isPostAnswer;
    /**
     * Supplied by the caller; it builds the ranking, answer and gold views, and its close listener
     * reaches finishSelf only after the answer board is up.
     */
    private ResultPagerManager resultPager;
    /**
     * 1 means playback, in which the ranking view is never added.
     */
    private int isPlayback;
    private boolean stopQuestion;
    /**
     * One slot per right answer, handed to the adapter at creation.
     */
    private String[] userAnswer;
    private int columnNumbers;
    final static int MAX_COLUMNS = 3;
    /**
     * Sticky flag sent with the submit logs: true once any blank was non-empty at submit time, or
     * when the server reply says the question was answered.
     */
    private boolean isAnswer = false;
    /**
     * Built once on first use and then reused, so its start offsets come from the view heights at
     * that first call.
     */
    private AnimatorSet animatorShowQuestionAnswer;
    /**
     * 互动问答答案控制器
     */
    private InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    /**
     * 收题 查看排名界面
     */
    private RankingListResultView rankingListResultView;
    //题目夹子
    private ImageView ivQuestionClip;
    //夹子指示灯
    private ImageView ivQuestionClipShadow;
    //夹子的线
    private View vQuestionClipLine;
    /**
     * Stays false until a successful submit; while false, close requests from the result manager
     * are ignored.
     */
    private boolean isShowQuestionAnswerBoard = false;
    /**
     * True while the board slide animation runs; clip taps are ignored during that time.
     */
    private Boolean isClipAnim = false;
    /**
     * Panel under the board whose height is set to the keyboard height, pushing the board up.
     */
    private KPSwitchFSPanelLinearLayout v_livevideo_question_content_bord;
    private FrameLayout rlQuestionMain;
    /**
     * Set only in play mode 2 and detached in finishSelf.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;


    /**
     * 显示题目选项
     */
    private Runnable AnimShow = new Runnable() {

        // Slides the choice view up from below by its own height to its resting place over 500 ms.
        @Override
        public void run() {
            // The view starts INVISIBLE rather than GONE, so it keeps its size; the 50 ms delay in
            // onCreate lets layout run before getHeight is read here.
            mChoiceView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mChoiceView,
                    "translationY", mChoiceView.getHeight(), 0);
            animator.setDuration(500);
            animator.start();
        }
    };

    /**
     * 题目夹子折叠时将其展开
     */
    private Runnable showQuestionClip = new Runnable() {

        // The selected state of the clip means the board is folded, so this only unfolds a folded
        // board and does nothing when it is already open.
        @Override
        public void run() {
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
            }
        }
    };

    /**
     * Setup order matters: the content view must be added before any findViewById, the result
     * manager must be read before its close listener is set, and userAnswer must exist before the
     * adapter is built.
     */
    @Override
    public void onCreate(ArgumentSet arguments) {
        super.onCreate(arguments);
        Loger.i("big_four_ui", "WriteBlankPager init");
        /**
         * 题目实体类
         */
        questionEntity = (QuestionEntity) arguments.getObject("entity");
        mGetInfo = (LiveGetInfo) arguments.getObject("getInfo");
        // Loading and loaded logs bracket the view setup for this interaction.
        QuestionLog.loading(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        createTime = System.currentTimeMillis();
        /**
         * 添加contentView
         * @param layout 布局id
         * @param level  view的管理级别,同个级别的viewPager会互斥
         */
        mChoiceView = addContentView(R.layout.live_business_question_writeblank_new, LiveVideoLevel.LEVEL_QUES_BIG);
        // Kept hidden until AnimShow runs, so the view does not flash at its final place before
        // sliding in.
        mChoiceView.setVisibility(View.INVISIBLE);
        //延迟显示控件，结合ui需求
        LiveMainHandler.postDelayed(AnimShow, 50);
        //软键盘控制容器
        v_livevideo_question_content_bord = (KPSwitchFSPanelLinearLayout) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.v_livevideo_question_content_bord);
        // In play mode 2 the keyboard utility is attached to the panel and its events are
        // forwarded to onKeyboardShowing; otherwise this pager registers as a global keyboard
        // listener. finishSelf undoes both.
        if (questionEntity.getPlayMode() == 2) {
            /**
             * 可以插入键盘高度
             */
            keyboardLayoutListener = KeyboardUtil.attach(mContext, v_livevideo_question_content_bord, new KeyboardUtil.OnKeyboardShowingListener() {
                @Override
                public void onKeyboardShowing(boolean isShowing) {
                    WriteBlankPager.this.onKeyboardShowing(isShowing);
                }
            });
        } else {
            KeyboardUtil.registKeyboardShowingListener(this);
        }
        questionBusiness = (QuestionBusiness) arguments.getObject("business");
        resultPager = (ResultPagerManager) arguments.getObject("resultPager");
        isPlayback = arguments.getInt("isPlayback");
        /**
         * 收题后关闭该父容器下的所有子view
         */
        resultPager.setOnCloseListener(new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                // Before a successful submit the page must stay open, so the close request is
                // dropped here.
                if (isShowQuestionAnswerBoard == false) {
                    logger.d("收题关闭后，如果重新发题，则不关闭页面");
                    return;
                }
                finishSelf();
            }
        });
        ll_QuestionClip = (LinearLayout) findViewById(R.id.ll_QuestionClip);
        frQuestionRoot = (FrameLayout) findViewById(R.id.frQuestionRoot);
        ivQuestionClip = (ImageView) findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = (ImageView) findViewById(R.id.iv_questionClip_shadow);
        rlQuestionMain = (FrameLayout) findViewById(R.id.rlQuestionMain);
        btQuestionPost = (Button) findViewById(R.id.btQuestionPost);
        rvQuestionOption = (RecyclerView) findViewById(R.id.rvQuestionOption);
        // Gives the submit button a right margin of content_margin dp.
        LayoutParamsUtil.setFrameViewLeftRightMargin(btQuestionPost
                , 0, XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "content_margin")));
        // The button width is known only after layout, so the list margin is set in a one-shot
        // layout listener.
        btQuestionPost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing the listener first makes the margin apply once, not on every later
                // layout pass.
                btQuestionPost.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // List right margin = (options_right_margin + content_margin) dp + button width,
                // so the blanks stop before the button. For example, 10 + 16 = 26 dp is 52 px at
                // density 2, plus an 80 px button, gives 132 px.
                int px = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "options_right_margin") +
                        LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "content_margin")) + btQuestionPost.getMeasuredWidth();
                LayoutParamsUtil.setFrameViewLeftRightMargin(rvQuestionOption, 0, px);
            }
        });
        fl_live_business_question_answer_layout = (FrameLayout) findViewById(R.id.fl_live_business_question_answer_layout);
        // The root fills its parent, inset by the left, right and bottom margins from the lesson
        // info; onKeyboardShowing later changes the side margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        params.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        params.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        frQuestionRoot.setLayoutParams(params);
        userAnswer = new String[questionEntity.getRightAnswer().length];
        columnNumbers = questionEntity.getBlankCount();
        initRecyclerView();
        // Each text change counts the non-empty blanks. The "answered" log is sent once per
        // interaction, and the post button is enabled only when at least one blank has text; for
        // ["", "3"] the count is 1 and the button turns on.
        blankAdapter = new WriteBlankAdapter(mGetInfo.isBigLivePrimarySchool(), userAnswer, new WriteBlankListener() {
            @Override
            public void onTextChanged() {
                //如果用户输入了内容，则计为做答
                String[] userInputValue = blankAdapter.getUserAnswers();
                int inputCounts = 0;
                for (int i = 0; i < userInputValue.length; i++) {
                    if (!TextUtils.isEmpty(userInputValue[i])) {
                        inputCounts++;
                    }
                }
                //做题记录
                if (inputCounts > 0
                        && (TextUtils.isEmpty(mCurrentInteractionId)
                        || !mCurrentInteractionId.equals(questionEntity.getInteractionId()))) {
                    mCurrentInteractionId = questionEntity.getInteractionId();
                    QuestionLog.answered(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
                }
                btQuestionPost.setEnabled(inputCounts > 0);
            }
        }, this,v_livevideo_question_content_bord);
        blankAdapter.setmInteractId(questionEntity.getInteractionId());
        rvQuestionOption.setAdapter(blankAdapter);
        rlQuestionMain.setOnClickListener(this);
        ivQuestionClip.setOnClickListener(this);
        btQuestionPost.setOnClickListener(this);
        // Live messages are turned off for as long as the question is on screen.
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (msgService != null) {
            msgService.autoDisableLiveMessage(true);
        }

        /**
         * 回放模式下根据全局变量判断是否隐藏，并监听播放控制事件
         */
        if (questionEntity.getPlayMode() == 2) {
            if (StaticVariable.BACK_MEDIA_CTR_SHOW) {
                mChoiceView.setVisibility(View.GONE);
            }

            // The isRegistered check keeps the pager from being registered twice on the live event
            // bus.
            if (!LiveEventBus.getDefault(mContext).isRegistered(this)) {
                LiveEventBus.getDefault(mContext).register(this);
            }
        }
        // createTime is reset after setup, so the answer duration counts from the end of onCreate
        // rather than its start.
        createTime = System.currentTimeMillis();
        QuestionLog.loaded(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        QuestionLog.show(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        // A fresh page has not submitted yet; onAction uses this to decide whether a stop must
        // force a post.
        hasSuccessSubmit = false;
    }

    /**
     * Lays the blanks out in one horizontal row. The first item gets a content_margin left offset
     * and later items an option_margin offset; a view with no adapter position (NO_POSITION, -1)
     * gets 0.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvQuestionOption.setLayoutManager(manager);
        rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "content_margin"));
                } else if (position > 0) {
                    outRect.left = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "option_margin"));
                } else {
                    outRect.left = 0;
                }

            }
        }
        );

    }

    /**
     * Closes the dialog, drops a pending AnimShow so it cannot run after destroy, and hides the
     * keyboard before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (alertDialog != null) {
            if (alertDialog.isDialogShow()) {
                alertDialog.cancelDialog();
            }
        }
        LiveMainHandler.removeCallbacks(AnimShow);
        hideInputMode();
        super.onDestroy();
    }


    /**
     * The post button hides the keyboard and either asks for confirmation, when any blank is
     * empty, or posts a normal (non-forced, 0) submit. The clip toggles folding unless an
     * animation is running. The click is tracked once on every path, including the early return.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btQuestionPost) {
            //0、收起键盘
            hideInputMode();
            //1、提交答案
            String[] userAnswer = blankAdapter.getUserAnswers();
            // One empty blank is enough: for ["a", ""], isUnFill becomes true and the confirm
            // dialog opens instead of posting.
            boolean isUnFill = false;
            for (int i = 0; i < userAnswer.length; i++) {
                if (TextUtils.isEmpty(userAnswer[i])) {
                    isUnFill = true;
                    break;
                }
            }
            if (isUnFill == true) {
                showVerifyDialog();
            } else {
                postUserAnswer(0);
            }
        } else if (view.getId() == R.id.ivQuestionClip) {
            hideInputMode();
            if (isClipAnim) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            //题目夹子点击,控制题目动画
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
                QuestionLog.snoClick(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, "1");
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
                QuestionLog.snoClick(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, "0");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 题目夹子折叠动画
     *
     * @param isClip
     */
    private void QuestionClipAnim(Boolean isClip) {
        ObjectAnimator oimage;
        if (isClip) {
            oimage = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 0f, 180f);
            oimage.setDuration(500);
            oimage.start();
            ObjectAnimator animator = ObjectAnimator.ofFloat(rlQuestionMain,
                    "translationX", 0, -rlQuestionMain.getWidth());
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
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
            animator.start();
        } else {
            // The board must be visible before the slide, and the shadow and line switch back at
            // once rather than at the end.
            rlQuestionMain.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);
            vQuestionClipLine.setVisibility(View.VISIBLE);
            oimage = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 180f, 0f);
            oimage.setDuration(500);
            oimage.start();
            ObjectAnimator animator = ObjectAnimator.ofFloat(rlQuestionMain,
                    "translationX", -rlQuestionMain.getWidth(), 0);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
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
            animator.start();
        }
    }


    /**
     * A new question start closes this page. A stop with needSubmit 1 forces a post if none has
     * succeeded, or else restores messages and closes. Any other needSubmit value restores
     * messages and closes without posting. A stop with no data only forces a post, leaving the
     * page open. An urge shows a reminder toast.
     */
    @Override
    public void onAction(String action, ArgumentSet data) {
        super.onAction(action, data);
        if (QuestionActions.question_start.equals(action)) {
            finishSelf();
        } else if (QuestionActions.question_stop.equals(action)) {
            if (data != null) {
                int needSubmit = (Integer) data.getObject("needSubmit");
                if (needSubmit == 1) {
                    if (hasSuccessSubmit == false) {
                        postUserAnswer(1);
                    } else {
                        if (msgService != null) {
                            msgService.autoDisableLiveMessage(false);
                        }
                        finishSelf();
                    }
                } else {
                    if (msgService != null) {
                        msgService.autoDisableLiveMessage(false);
                    }
                    finishSelf();
                }
            } else {
                if (hasSuccessSubmit == false) {
                    postUserAnswer(1);
                }
            }
            stopQuestion = true;
        } else if (QuestionActions.question_urge.equals(action)) {
            showToast("老师在等你，快快作答哦");
        }
    }

    /**
     * 根据情况选择toast样式
     *
     * @param toastText
     */
    private void showToast(String toastText) {

        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(toastText, true);
        } else {
            BigLiveToast.showToast(toastText, false);
        }
    }

    /**
     * 提示作答完毕
     *
     */
    private void showVerifyDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        /**
         * 取消按钮作为确认提交
         */
        alertDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                postUserAnswer(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.showDialog();
    }

    /**
     * 提交
     *
     */
    private void postUserAnswer(final int isForce) {
        if (alertDialog != null) {
            if (alertDialog.isDialogShow()) {
                alertDialog.cancelDialog();
            }
        }
        boolean isLogin = AppBll.getAppBillInstance().isAlreadyLogin();
        // 未登录且为强制提交时，提示作答已结束
        if (!isLogin && isForce == 1) {
            isPostAnswer = false;
            XesToastUtils.showToast("老师已结束作答");
            return;
        }
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            return;
        }
        if (isPostAnswer) {
            return;
        }

        // Each time is cut to whole seconds before subtracting: create at 10 999 ms and now at 12
        // 001 ms gives 12 - 10 = 2 s, although 1.002 s passed.
        int submitTime = (int) (System.currentTimeMillis() / 1000 - createTime / 1000);
        /**
         * 记录本题完成总时长
         */
        QuestionLog.live_sno4_1(mContext, QuestionLog.QUESTIONEVENTTYPE, questionEntity.getInteractionId(), submitTime);
        // Sets isAnswer if any blank has text; it is never reset to false here, so an earlier true
        // remains.
        String[] userInputValue = blankAdapter.getUserAnswers();
        if (userInputValue != null && userInputValue.length > 0) {
            for (int i = 0; i < userInputValue.length; i++) {
                if (!TextUtils.isEmpty(userInputValue[i])) {
                    isAnswer = true;
                    break;
                }
            }
        }

        //提交作答
        QuestionLog.request(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        String studentId = LiveAppUserInfo.getInstance().getStuId();
        String planId = questionEntity.getPlanId();
        final String interactId = questionEntity.getInteractionId();
        String interactiveTestId = questionEntity.getTestId();
        int interactiveTestType = questionEntity.getTestType();
        int nonceStimeInt = questionEntity.getBizid();
        int playMode = questionEntity.getPlayMode();
        // requestTime feeds the latency values in the submit logs; the in-flight flag is set just
        // before the request goes out.
        requestTime = System.currentTimeMillis();
        isPostAnswer = true;
        QuestionLog.loadedSelfInteract(mContext, questionEntity.getInteractionId(), isForce);
        // The submit address comes from the lesson properties of module 3 and is then adjusted by
        // BusinessLiveUtil.
        String question_submit = mGetInfo.getProperties(3,
                BusinessHttpConfig.QUESTION_SUBMIT_KEY_V2);
        question_submit = BusinessLiveUtil.getSuQuestionSubmit(question_submit);
        questionBusiness.postQuestionAnswer(isForce, question_submit, planId, mGetInfo.getsTime(), nonceStimeInt, studentId, interactId, playMode, interactiveTestId, interactiveTestType,
                userInputValue, new HttpCallBack() {

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        isPostAnswer = false;
                        showToast(msg);
                        saveRetrySno(questionEntity.getInteractionId(), isForce);
                        RecordedLiveAutoDisableLiveMessage(isForce);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        isPostAnswer = false;
                        showResultPager();
                        showToast(responseEntity.getErrorMsg());
                        if (responseEntity.getBusinessCode() != 60503) {
                            saveRetrySno(questionEntity.getInteractionId(), isForce);
                        } else {
                            QuestionLog.submit(mContext, questionEntity.getInteractionId(), true, QuestionLog.QUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false, isForce,true);
                        }
                        RecordedLiveAutoDisableLiveMessage(isForce);
                    }

                    @Override
                    public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        JSONObject contiRightJson = null;
                        if (jsonObject != null) {
                            contiRightJson = jsonObject.optJSONObject("contiRight");
                            // Falls back to the server's view of whether the question was answered
                            // only when no blank had text locally.
                            if (!isAnswer) {
                                isAnswer = QuestionPageResult.getIsAnswer(jsonObject);
                            }
                        }
                        QuestionLog.submit(mContext, questionEntity.getInteractionId(), true, QuestionLog.QUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false, isForce,isAnswer);
                        isPostAnswer = false;
                        // hasSuccessSubmit stops a later stop action from forcing another post.
                        hasSuccessSubmit = true;
                        showResultPager();
                        if (contiRightJson != null) {
                            int num = contiRightJson.optInt("num");
                            int effectLevel = contiRightJson.optInt("effectLevel");
                            int rightLabel = contiRightJson.optInt("rightLabel");
                            IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                            if (iAchievementAction != null) {
                                UpdateRequest updateRequest = new UpdateRequest();
                                updateRequest.setEffectLevel(effectLevel);
                                updateRequest.setRightLabel(rightLabel);
                                updateRequest.setContiRights(num);
                                boolean isPlay = iAchievementAction.showContiRightAnim(updateRequest, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        showAnswerResult(responseEntity, isForce);
                                        if (isForce == 1) {
                                            resultPager.removeCurrentResultShowDelay();
                                        }
                                    }
                                });
                                if (!isPlay) {
                                    showAnswerResult(responseEntity, isForce);
                                    if (isForce == 1) {
                                        resultPager.removeCurrentResultShowDelay();
                                    }
                                }
                            } else {
                                showAnswerResult(responseEntity, isForce);
                                if (isForce == 1) {
                                    resultPager.removeCurrentResultShowDelay();
                                }
                            }
                        } else {//正常展示答案页面
                            showAnswerResult(responseEntity, isForce);
                        }

                        //恢复直播消息
                        if (msgService != null) {
                            msgService.autoDisableLiveMessage(false);
                        }
                        // Set right away, even if showAnswerResult waits for the streak animation,
                        // so a close request from the result manager can now finish the page.
                        isShowQuestionAnswerBoard = true;
                        // Marks the cached answer state for this interaction as submitted, if one
                        // exists.
                        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactId);
                        if (answerStateEntity != null) {
                            answerStateEntity.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                        }
                    }
                });
    }

    /**
     * Only a forced post in a recorded lesson turns live messages back on here.
     */
    private void RecordedLiveAutoDisableLiveMessage(int isForce) {
        if (isForce == 1) {
            if (isRecordedLive(mGetInfo)) {
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(false);
                }
            }
        }
    }

    /**
     * Logs the failed submit and takes its property map, adds the resubmit markers ("isResubmit"
     * 1, "ex" Y), turns it into JSON with Gson and stores it as the retry record on the cached
     * answer state. Nothing is stored when that state is absent.
     */
    private void saveRetrySno(String interactId, int isForce) {
        ConcurrentHashMap<String, String> eventPros = QuestionLog.submit(mContext, questionEntity.getInteractionId(), false, QuestionLog.QUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false, isForce,isAnswer);
        eventPros.put("isResubmit", "1");
        eventPros.put("ex", "Y");
        String sno4_1 = new Gson().toJson(eventPros);
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactId);
        if (answerStateEntity != null) {
            answerStateEntity.setRetrySno(sno4_1);
            answerStateEntity.setEventType(QuestionLog.QUESTIONEVENTTYPE);
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }


    /**
     * 关闭页面
     */
    public void finishSelf() {
        if (questionEntity.getPlayMode() == 2) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
        //销毁方式
        if (keyboardLayoutListener != null) {
            KeyboardUtil.detach(mContext, keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        // Once null, mediaCtrChange stops touching the view.
        mChoiceView = null;
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        if (blankAdapter != null) {
            blankAdapter.destroy();
        }
        blankAdapter = null;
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
        if (interactiveQuestionAnswerView != null) {
            interactiveQuestionAnswerView.destroy();
        }
        interactiveQuestionAnswerView = null;
        PageManager.get().finishPage(this);
        QuestionLog.closeShow(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
    }

    /**
     * 显示答案的结果
     *
     * @param responseEntity
     */
    private void showAnswerResult(ResponseEntity responseEntity, int isForce) {
        String english = mGetInfo.getProperties(3,
                "isEnglish");
        final boolean isEnglish = !TextUtils.isEmpty(english) && "1".equals(english);
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        boolean addRankListView = isAddRankListView();
        if (!addRankListView) {
            //不显示排行榜时直接延迟展开夹子，否则等排行榜切换到答案时再展开
            LiveMainHandler.postDelayed(showQuestionClip, 1000);
        }
        addRankingListView();
        addQuestionAnswerView(jsonObject);
        addGoldRewardView(jsonObject, isEnglish, isForce);
        QuestionLog.receive(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        notifyRolePlay(questionEntity.getInteractionId(), true);
    }


    /**
     * 显示获取金币的页面
     *
     * @param jsonObject
     * @param isEnglish
     */
    private void addGoldRewardView(JSONObject jsonObject, boolean isEnglish, int isForce) {
        // Full-screen gold view unless the lesson is half-body live. Notice code 110 matches the
        // notice type posted by notifyRolePlay.
        boolean showFull = !this.mGetInfo.isHalfBodyLive();
        resultPager.isForce(isForce == 1);
        resultPager.setNoticeCode(110);
        resultPager.addGoldRewardView(62,
                jsonObject, showFull, isEnglish, questionEntity.getInteractionId());
    }

    /**
     * 是否允许添加 查看排名界面
     *
     * @return
     */
    private boolean isAddRankListView() {
        if (mGetInfo != null) {
            if (mGetInfo.isMoudleAllowed(119)) {
                /**
                 * 回放不显示排行
                 */
                if (isPlayback == 1) {
                    return false;
                }
                /**
                 * 培训模式下不显示排行
                 */
                String mode = this.mGetInfo.getMode();
                return !"in-training".equals(mode);
            }
        }
        return false;
    }

    /**
     * 添加查看排名界面
     */
    private void addRankingListView() {
        if (isAddRankListView() == false) {
            return;
        }
        rankingListResultView = resultPager.
                getRankingListView(3, questionEntity.getInteractionId(), true, new RankingListResultView.Callback() {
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
                        LiveMainHandler.post(showQuestionClip);
                    }
                });
    }


    /**
     * 添加互动问答展示界面
     *
     * @param jsonObject
     */
    private void addQuestionAnswerView(JSONObject jsonObject) {
        final boolean addRankListView = isAddRankListView();
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(addRankListView, jsonObject, new SwitchQuestionAnswerAdapter() {
            @Override
            public void showGoneRankingListView(boolean show) {
                if (rankingListResultView == null) {
                    return;
                }
                rankingListResultView.getRootView().setVisibility(show ? View.VISIBLE : View.GONE);
                if (ll_QuestionClip == null || rlQuestionMain == null) {
                    return;
                }
                rlQuestionMain.setVisibility(show ? View.GONE : View.VISIBLE);
                ll_QuestionClip.setVisibility(show ? View.GONE : View.VISIBLE);
                if (!show) {
                    showQuestionAnswerAnimation();
                }
            }

            @Override
            public void changeBoard(int line) {
                if (interactiveQuestionAnswerView == null) {
                    return;
                }
                int boardHeight = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext, line, mGetInfo, 3);
                Loger.d("答题器高度 boardHeight：" + boardHeight);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
                layoutParams.height = boardHeight;
                rlQuestionMain.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
                layoutParams2.height = boardHeight;
                ll_QuestionClip.setLayoutParams(layoutParams2);
            }
        }, questionEntity.getInteractionId());
        rvQuestionOption.setVisibility(View.GONE);
        btQuestionPost.setVisibility(View.GONE);
        fl_live_business_question_answer_layout.addView(interactiveQuestionAnswerView.createView());
        if (addRankListView == false) {
            return;
        }
        rlQuestionMain.setVisibility(View.GONE);
        ll_QuestionClip.setVisibility(View.GONE);
    }

    /**
     * 显示题目答案
     */
    private void showQuestionAnswerAnimation() {
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlQuestionMain,
                    "translationY", rlQuestionMain.getHeight(), 0);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(ll_QuestionClip,
                    "translationY", ll_QuestionClip.getHeight(), 0);
            animatorShowQuestionAnswer.playTogether(animator1, animator2);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }

    /**
     * Only warns when the question was already answered (flag 1); otherwise it does nothing.
     */
    private void showResultPager() {
        if (questionEntity.getIsAnswerd() == 1) {
            showToast("本题已做答");
        }
    }

    /**
     * 回放时根据播放控制事件显示或隐藏题目
     *
     * @param mediaCtrEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrEvent mediaCtrEvent) {
        if (mediaCtrEvent != null
                && questionEntity != null
                && questionEntity.getPlayMode() == 2) {
            if (mChoiceView != null) {
                if (mediaCtrEvent.getType() == 1) {
                    mChoiceView.setVisibility(View.GONE);
                } else if (mediaCtrEvent.getType() == 2) {
                    mChoiceView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only in live mode 1 with PK enabled, a result event with notice type 110 is posted on the
     * global EventBus, not on the live event bus.
     */
    private void notifyRolePlay(String interactId, Boolean showResultView) {
        if (questionEntity.getPlayMode() == 1) {
            if (mGetInfo.isNeedPk()) {
                QuestionResultEvent questionResultEvent = new QuestionResultEvent();
                questionResultEvent.setInteractionId(interactId);
                questionResultEvent.setNoticeType(110);
                questionResultEvent.setShowResultView(showResultView);
                EventBus.getDefault().post(questionResultEvent);
            }
        }
    }

    /**
     * Last keyboard state reported to onKeyboardShowing.
     */
    boolean keyIsShowing;

    /**
     * Shown: the panel becomes visible with height = valid panel height minus the bottom margin,
     * and the side margins animate to 0. Hidden: the panel is gone and its target height is 0,
     * with margins animating back. For a 600 px panel and a 40 px bottom margin the height is 560.
     * Nothing changes if the height already matches.
     */
    @Override
    public void onKeyboardShowing(boolean isShowing) {
        keyIsShowing = isShowing;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v_livevideo_question_content_bord.getLayoutParams();
        int realHeight = 0;
        RelativeLayout.LayoutParams viewRootLayoutParams = (RelativeLayout.LayoutParams) frQuestionRoot.getLayoutParams();
        int RightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        int LeftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        ValueAnimator marginObjectAnimator = null;
        ValueAnimator marginObjectAnimatorRight = null;
        if (isShowing) {
            v_livevideo_question_content_bord.setVisibility(View.VISIBLE);
            realHeight = KeyboardUtil.getValidPanelHeight(mContext) - BusinessLiveUtil.getBottomMargin(mGetInfo);
            marginObjectAnimator = ValueAnimator.ofInt(LeftMargin, 0).setDuration(500);
            marginObjectAnimatorRight = ValueAnimator.ofInt(RightMargin, 0).setDuration(500);
        } else {
            v_livevideo_question_content_bord.setVisibility(View.GONE);
            marginObjectAnimator = ValueAnimator.ofInt(0, LeftMargin).setDuration(500);
            marginObjectAnimatorRight = ValueAnimator.ofInt(0, RightMargin).setDuration(500);
        }
        if (realHeight != layoutParams.height) {
            BusinessLiveUtil.setMarginAnimation(marginObjectAnimator, mChoiceView, 1);
            BusinessLiveUtil.setMarginAnimation(marginObjectAnimatorRight, mChoiceView, 0);
            layoutParams.height = realHeight;
            LayoutParamsUtil.setViewLayoutParams(v_livevideo_question_content_bord, layoutParams);
            viewRootLayoutParams.rightMargin = RightMargin;
            viewRootLayoutParams.leftMargin = LeftMargin;
            frQuestionRoot.setLayoutParams(viewRootLayoutParams);
        }
        logger.d("onKeyboardShowing:isShowing=" + isShowing + ",bottomMargin=" + realHeight);
    }

    /**
     * The bottom padding is the window height hidden by the keyboard, less 10 dp while it shows,
     * and 0 when it does not. For a 1080 px root and a 700 px visible frame that is 380 px minus
     * 10 dp.
     */
    private void questionViewStateChange(boolean keyIsShowing) {
        if (frQuestionRoot != null) {
            int Left = frQuestionRoot.getPaddingLeft();
            int Top = frQuestionRoot.getPaddingTop();
            int Right = frQuestionRoot.getPaddingRight();
            frQuestionRoot.getWindowVisibleDisplayFrame(bounds);
            int Bottom = frQuestionRoot.getRootView().getMeasuredHeight() - (bounds.bottom - bounds.top);
            if (keyIsShowing) {
                Bottom = Bottom - XesDensityUtils.dp2px(10);
            } else {
                Bottom = 0;
            }
            frQuestionRoot.setPadding(Left, Top, Right, Bottom);
        }
    }

    /**
     * Rect reused by questionViewStateChange for the visible window frame.
     */
    private Rect bounds = new Rect();

    /**
     * 关闭键盘
     */
    private void hideInputMode() {
        if (mContext != null && mContext.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public String getModuleTag() {
        return "question_tag";
    }

}
