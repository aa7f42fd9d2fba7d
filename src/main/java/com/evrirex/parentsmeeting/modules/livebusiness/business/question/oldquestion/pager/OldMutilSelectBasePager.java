/*
 * Shows a live-class answer panel for a choice question or a fill-in-blank question, picked by
 * questioninfo.getType(): 2 inflates the choice layout, and any other value inflates the blank
 * layout, with 1 also installing the blank adapter. onCreate reads its arguments, inflates and
 * hides the panel, and slides it up after a short delay. It then wires a horizontal RecyclerView
 * adapter whose callbacks enable the post button. A post click runs through postUserAnswer, which
 * handles the login check and repeated submits; subclasses supply submitAnswer and
 * showAnswerResult, and result views come from the shared ResultPagerManager. Question start and
 * stop actions and the result pager's close callback end in finishSelf, which detaches listeners,
 * destroys adapters and result views, and finishes the page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionActions;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.BigQuestionMutilSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.SingleSelectListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.BigQuestionOneQuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.OldQuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.AbsPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * description 大题多选题，图版本处理 包括多选题写空题
 */
abstract class OldMutilSelectBasePager extends AbsPageView implements View.OnClickListener, KeyboardUtil.OnKeyboardShowingListener {

    /**
     * Created lazily by showVerifyDialog and reused for later prompts; postUserAnswer and
     * onDestroy cancel it when it is showing.
     */
    ConfirmAlertDialog alertDialog;
    /**
     * Root of the inflated panel. finishSelf sets it to null, which turns a still-pending AnimShow
     * and later mediaCtrChange events into no-ops.
     */
    private View mChoiceView;

    protected Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    protected ResultPagerManager resultPager;
    protected LiveViewAction liveViewAction;
    /**
     * 1 means playback. It selects how keyboard events are received, turns on LiveEventBus
     * registration and media-control hiding, and blocks notifyRolePlay, which only runs at 0.
     */
    protected int isPlayback;//是否是回看
    protected String TAG;
    protected QuestionEntity questionEntity;
    protected String rizhiquestiontype;
    /**
     * Copied from questioninfo in onCreate; stays -1 before that. A value of 1 sends a post click
     * to the blank-check dialog instead of posting directly.
     */
    protected int questionType = -1;

    private ImageView ivQuestionClipShadow;
    protected FrameLayout rlQuestionMain;
    private Button btQuestionPost;
    private RecyclerView rvQuestionOption;
    protected LinearLayout ll_QuestionClip;
    protected ImageView ivQuestionClip;
    protected FrameLayout frQuestionRoot;
    //题数
    protected int columnNumbers;

    /**
     * One slot per blank, sized from questioninfo.getNum() and handed to WriteBlankAdapter; null
     * for choice questions.
     */
    protected String[] userAnswer;

    protected int isBigQuestion;
    protected BigQuestionOneQuestionInfo questioninfo;
    protected LiveGetInfo mGetInfo;
    private static final int MAX_COLUMNS = 3;

    /**
     * Option labels for the choice adapter; onCreate swaps them for a generated A..N list when
     * loadType is 1 and isBigQuestion is 0.
     */
    protected String[] testOption = new String[]{"A", "B", "C", "D"};
    /**
     * Reset to false in onCreate; while false, a question_stop action forces a system submit.
     */
    protected boolean hasSuccessSubmit;
    protected RecyclerView.Adapter selectAdapter;
    protected int loadType;
    protected OldQuestionBusiness questionBusiness;
    protected boolean isPostAnswer;

    private FrameLayout fl_live_business_question_answer_layout;
    protected InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    /**
     * Latch set by postUserAnswer once its checks pass; while set, further post clicks only show a
     * "submitting" toast and postUserAnswer returns early.
     */
    protected boolean isSubmit = false;
    protected RankingListResultView rankingListResultView;
    private KPSwitchFSPanelLinearLayout v_livevideo_question_content_bord;
    protected boolean keyIsShowing;
    private View vQuestionClipLine;
    protected String testData;
    protected ILiveMsgService msgService;
    /**
     * Read by the result pager's close callback: the page finishes itself only when this is true.
     */
    protected boolean isShowQuestionAnswerBoard = false;
    protected long createTime;
    protected long requestTime;
    protected String srcType;
    protected long showQuestionTime = 0;
    /**
     * Set after any question_stop action has been handled, whatever needSubmit was.
     */
    protected boolean stopQuestion;
    /**
     * True from the start to the end of a collapse or expand animation; clip clicks are ignored
     * meanwhile so the two animations never overlap.
     */
    protected Boolean isClipAnim = false;


    /**
     * Reused Rect for getWindowVisibleDisplayFrame, allocated on first use.
     */
    private Rect bounds;
    /**
     * Created on demand by getMainHandler; finishSelf drops its pending callbacks and clears it.
     */
    protected Handler mainHandler;
    /**
     * Built once on first use, so the start offsets are the view heights at that moment.
     */
    private AnimatorSet animatorShowQuestionAnswer;
    /**
     * Only set for playback blank questions, where KeyboardUtil.attach is used; finishSelf
     * detaches it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    @Override
    public void onCreate(ArgumentSet arguments) {
        super.onCreate(arguments);
        TAG = this.getClass().getSimpleName();
        Loger.i("big_four_ui", "OldMutilSelectBasePager init");
        // The keys read here must be present. The isPlayback and needSubmit-style casts unbox an
        // Object, so a missing value throws. questioninfo must be non-null because getType is read
        // below.
        questionEntity = (QuestionEntity) arguments.getObject("entity");
        mGetInfo = (LiveGetInfo) arguments.getObject("getInfo");
        liveViewAction = (LiveViewAction) arguments.getObject("liveViewAction");
        isPlayback = (int) arguments.getObject("isPlayback");
        resultPager = (ResultPagerManager) arguments.getObject("resultPager");
        questionBusiness = (OldQuestionBusiness) arguments.getObject("business");
        loadType = arguments.getInt("loadType");
        isBigQuestion = arguments.getInt("isBigQuestion");
        questioninfo = ((BigQuestionOneQuestionInfo) arguments.getObject("questionInfo"));
        srcType = arguments.getString("srcType");
        testData = arguments.getString("testData");
        hasSuccessSubmit = false;
        isSubmit = false;
        // A close from the result pager ends the page only after the answer board has been shown;
        // before that it just logs and leaves the panel open.
        resultPager.setOnCloseListener(new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                if (isShowQuestionAnswerBoard) {
                    finishSelf();
                } else {
                    logger.d("2秒后收题，如果重新发题，则不关闭页面");
                }
            }
        });

        questionType = questioninfo.getType();
        if (questionType == 2) {
            Loger.i("big_four_ui", "OldMutilSelectBasePager select");
            // The panel is pinned to the bottom when its parent is a RelativeLayout and starts
            // INVISIBLE. AnimShow is posted 50 ms later, so the panel is laid out and getHeight
            // gives a real slide distance.
            mChoiceView = addContentView(R.layout.live_business_question_singleselect_new, LiveVideoLevel.LEVEL_QUES_BIG);
            ViewGroup.LayoutParams layoutParams = mChoiceView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            mChoiceView.setVisibility(View.INVISIBLE);
            LiveMainHandler.postDelayed(AnimShow, 50L);
        } else {
            Loger.i("big_four_ui", "OldMutilSelectBasePager blank");
            mChoiceView = addContentView(R.layout.live_business_question_writeblank_new, LiveVideoLevel.LEVEL_QUES_BIG);
            ViewGroup.LayoutParams layoutParams = mChoiceView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            // The keyboard placeholder panel is only looked up for the blank layout;
            // onKeyboardShowing dereferences it, so keyboard callbacks are only wired up in this
            // branch.
            v_livevideo_question_content_bord = (KPSwitchFSPanelLinearLayout) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.v_livevideo_question_content_bord);
            // Playback attaches a layout listener that forwards to onKeyboardShowing. Live
            // registers this page with KeyboardUtil's global listener list. finishSelf undoes
            // both.
            if (isPlayback == 1) {
                keyboardLayoutListener = KeyboardUtil.attach(mContext, v_livevideo_question_content_bord, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        OldMutilSelectBasePager.this.onKeyboardShowing(isShowing);
                    }
                });
            } else {
                KeyboardUtil.registKeyboardShowingListener(this);
            }
            mChoiceView.setVisibility(View.INVISIBLE);
            LiveMainHandler.postDelayed(AnimShow, 50L);
        }

        //公用
        ll_QuestionClip = (LinearLayout) findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = (ImageView) findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = (ImageView) findViewById(R.id.iv_questionClip_shadow);
        // The views below come from whichever layout was inflated above, so both layouts must
        // provide these ids.
        rlQuestionMain = (FrameLayout) findViewById(R.id.rlQuestionMain);
        btQuestionPost = (Button) findViewById(R.id.btQuestionPost);
        rvQuestionOption = (RecyclerView) findViewById(R.id.rvQuestionOption);
        fl_live_business_question_answer_layout = (FrameLayout) findViewById(R.id.fl_live_business_question_answer_layout);
        // Tracking-only click listener on the main board. It is replaced further down by this
        // page's own onClick, which matches neither the post nor the clip id for this view and so
        // only tracks the click.
        rlQuestionMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //mChoiceView占满屏幕拦截手势
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Choice options run horizontally, with a 20dp left gap before every item except the
        // first.
        if (questionType == 2) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rvQuestionOption.setLayoutManager(linearLayoutManager);
            rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = XesDensityUtils.dp2px(20);
                    } else {
                        outRect.left = 0;
                    }
                }
            });
            int choiceType = questioninfo.getChoiceType();

            // The choice type maps to a string code: choiceType 1 becomes "1" and any other value
            // becomes "2". The same flag (choiceType == 1) is passed to the adapter.
            rizhiquestiontype = choiceType == 1 ? "1" : "2";
            if (loadType == 1 && isBigQuestion == 0) {
                // For example, getNum() of 5 gives labels A, B, C, D, E; in every other case the
                // default four labels A to D stay.
                testOption = getEnglishCharName(questioninfo.getNum());
            }

            selectAdapter = new BigQuestionMutilSelectAdapter(mGetInfo.isBigLivePrimarySchool(), choiceType == 1,
                    testOption, new SingleSelectListener() {
                @Override
                public void onSelectChanged(int checkedCount) {
                    btQuestionPost.setEnabled(checkedCount >= 0);
                }
            });
        } else if (questionType == 1) {
            // Blank questions use code "3" and one answer slot per blank, laid out horizontally
            // with a 16dp gap between items.
            rizhiquestiontype = "3";
            frQuestionRoot = (FrameLayout) findViewById(R.id.frQuestionRoot);

            int num = questioninfo.getNum();
            userAnswer = new String[num];
            columnNumbers = num;

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rvQuestionOption.setLayoutManager(linearLayoutManager);
            rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = XesDensityUtils.dp2px(16);
                    } else {
                        outRect.left = 0;
                    }
                }
            });
            WriteBlankListener writeBlankListener = new WriteBlankListener() {
                @Override
                public void onTextChanged() {
                    // Enables post once at least one blank holds text; for example, answers {"12",
                    // "", null} count 1, so the button is enabled, while all-empty answers disable
                    // it.
                    String[] userAnswers = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
                    int realAnswerCount = 0;
                    for (String userAnswer : userAnswers) {
                        if (!TextUtils.isEmpty(userAnswer)) {
                            realAnswerCount += 1;
                        }
                    }
                    boolean tmp = realAnswerCount > 0;
                    btQuestionPost.setEnabled(tmp);
                }
            };

            WriteBlankAdapter writeBlankAdapter = new WriteBlankAdapter(mGetInfo.isBigLivePrimarySchool(), userAnswer,
                    writeBlankListener, this, v_livevideo_question_content_bord);
            writeBlankAdapter.setmInteractId("");
            selectAdapter = writeBlankAdapter;
        }

        rvQuestionOption.setAdapter(selectAdapter);
        rlQuestionMain.setOnClickListener(this);
        ivQuestionClip.setOnClickListener(this);
        btQuestionPost.setOnClickListener(this);
        // The message service may be absent. When present, live messages are auto-disabled while
        // the question is up; they are only re-enabled here by a question_stop that does not need
        // a submit.
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (msgService != null) {
            msgService.autoDisableLiveMessage(true);
        }
        showQuestionTime = System.currentTimeMillis();
        // In playback the panel starts GONE if media controls are already showing. The page
        // registers once on LiveEventBus so mediaCtrChange can hide and show it.
        if (isPlayback == 1) {
            if (StaticVariable.BACK_MEDIA_CTR_SHOW) {
                mChoiceView.setVisibility(View.GONE);
            }

            if (!LiveEventBus.getDefault(mContext).isRegistered(this)) {
                LiveEventBus.getDefault(mContext).register(this);
            }
        }

    }

    /**
     * Builds consecutive capital letters starting at 'A'; number 3 gives {"A","B","C"}, and 0 or a
     * negative number gives an empty array.
     */
    private String[] getEnglishCharName(int number) {
        ArrayList<String> englishCharList = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            englishCharList.add(String.valueOf((char) (65 + i)));
        }
        return englishCharList.toArray(new String[0]);
    }

    @Override
    public void onDestroy() {
        // Cancels a blank-check prompt still on screen before the page goes away.
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Blank questions go through showVerifyDialog so empty blanks can be confirmed first;
        // choice questions post straight away with force 0, meaning the user submitted.
        if (i == R.id.btQuestionPost) {
            if (!isSubmit) {
                if (questionType == 1) {
                    showVerifyDialog();
                } else {
                    postUserAnswer(0);
                }
            } else {
                XesToastUtils.showToast("正在提交中");
            }
        } else if (i == R.id.ivQuestionClip) {
            // Hides the soft keyboard first for blank questions. Selected means collapsed, so the
            // first click collapses the board and the next one expands it.
            if (questionType == 1) {
                hideInputMode();
            }
            if (isClipAnim) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Collapse rotates the arrow from 0 to 180 degrees and slides the board left by its own width
     * over 500 ms; a width of 600 px moves translationX from 0 to -600. Only at the end are the
     * board hidden and the shadow shown. Expand makes the board visible first so it can slide back
     * from -width to 0.
     */
    private void QuestionClipAnim(Boolean isClip) {
        if (isClip) {
            //关闭
            ObjectAnimator rotation = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 0.0f, 180.0f);
            rotation.setDuration(500);
            rotation.start();
            ObjectAnimator rightToLeftClose = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", 0.0f, -rlQuestionMain.getWidth());
            rightToLeftClose.setDuration(500);
            rightToLeftClose.addListener(new AnimatorListenerAdapter() {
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
            rightToLeftClose.start();
        } else {
            //展开
            rlQuestionMain.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);
            vQuestionClipLine.setVisibility(View.VISIBLE);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 180.0f, 0.0f);
            rotation.setDuration(500);
            rotation.start();
            ObjectAnimator rightToLeftOpen = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", -rlQuestionMain.getWidth(), 0.0f);
            rightToLeftOpen.setDuration(500);
            rightToLeftOpen.addListener(new AnimatorListenerAdapter() {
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
            rightToLeftOpen.start();
        }
    }

    /**
     * question_start closes this panel. For question_stop, needSubmit 1 (or null args) forces one
     * system submit unless one already succeeded. Any other value re-enables live messages and
     * closes without submitting.
     */
    @Override
    public void onAction(String action, ArgumentSet args) {
        super.onAction(action, args);
        if (QuestionActions.question_start.equals(action)) {
            finishSelf();
        } else if (QuestionActions.question_stop.equals(action)) {
            if (args != null) {
                int needSubmit = (int) args.getObject("needSubmit");
                if (needSubmit == 1) {
                    if (!hasSuccessSubmit) {
                        postUserAnswer(1);
                    }
                } else {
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
            stopQuestion = true;
        }
    }

    /**
     * Implemented by subclasses; isForce carries the same 0 (user) or 1 (system) meaning as
     * postUserAnswer's argument.
     */
    abstract void submitAnswer(String answer, int isForce);

    abstract void showAnswerResult(ResponseEntity responseEntity, int isforce);

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Lazily makes a main-looper Handler; finishSelf clears its queue, so posts made through it
     * are dropped once the page finishes.
     */
    protected Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * force 0主动提交 1系统提交
     */
    protected void postUserAnswer(int force) {
        // Runs its checks in order: close any prompt, handle a forced submit without login, show
        // the visitor login alert, then skip if already submitting. Only a call that passes all of
        // them sets isSubmit.
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        // A system submit without a login just closes the page. It may arrive off the main thread,
        // so finishSelf is posted to the main looper in that case.
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && force == 1) {
            //可能会在子线程中执行
            if (isMainThread()) {
                finishSelf();
            } else {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        finishSelf();
                    }
                });
            }
            return;
        }

        // A true result from the visitor login alert stops here, so isSubmit stays false and a
        // later post can retry.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            return;
        }
        if (isSubmit) {
            return;
        }
        isSubmit = true;
    }

    protected void addGoldRewardView(JSONObject testResultJson, boolean isShow, int isForce) {
        // Video is shown unless the class is half-body live; isForce 1 marks the reward as
        // system-submitted. The fixed 0 and null arguments are passed through unchanged.
        boolean showVideo = !mGetInfo.isHalfBodyLive();
        if (isForce == 1) {
            resultPager.isForce(true);
        } else {
            resultPager.isForce(false);
        }
        resultPager.addGoldRewardView(0, testResultJson, showVideo, isShow, null);
    }

    protected void addQuestionAnswerView(JSONObject testResultJson) {
        // Replaces the option list and post button with the interactive answer view. When
        // isAddRankListView reports false, the method ends right after adding that view and leaves
        // the board and clip visible.
        boolean addRankListView = isAddRankListView();
        SwitchQuestionAnswerAdapter switchQuestionAnswerAdapter = new SwitchQuestionAnswerAdapter() {
            @Override
            public void showGoneRankingListView(boolean isShow) {
                // Toggles between the ranking list and the question board. The board and clip use
                // INVISIBLE rather than GONE, so they keep their layout space, and the board then
                // slides up.
                if (rankingListResultView == null) {
                    return;
                }
                rankingListResultView.getRootView().setVisibility(isShow ? View.VISIBLE : View.GONE);
                if (ll_QuestionClip != null && rlQuestionMain != null) {
                    rlQuestionMain.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
                    ll_QuestionClip.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
                    showQuestionAnswerAnimation();
                }
            }

            @Override
            public void changeBoard(int line) {
                // Resizes the board for the given number of answer lines, passing 62 through to
                // the height calculation. The board and clip get the same height so they stay
                // level. Both views must have RelativeLayout params, or the casts fail.
                final int boardHeight = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext, line, mGetInfo, 62);
                Loger.d("答题器高度 boardHeight：" + boardHeight);

                RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
                relLayoutParams.height = boardHeight;
                rlQuestionMain.setLayoutParams(relLayoutParams);

                RelativeLayout.LayoutParams cliplayoutParams = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
                cliplayoutParams.height = boardHeight;
                ll_QuestionClip.setLayoutParams(cliplayoutParams);
            }
        };
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(addRankListView, testResultJson, switchQuestionAnswerAdapter, "");
        rvQuestionOption.setVisibility(View.GONE);
        btQuestionPost.setVisibility(View.GONE);
        fl_live_business_question_answer_layout.addView(interactiveQuestionAnswerView.createView());
        if (!addRankListView) {
            return;
        }
        rlQuestionMain.setVisibility(View.INVISIBLE);
        ll_QuestionClip.setVisibility(View.INVISIBLE);
    }

    private void showQuestionAnswerAnimation() {
        // The animator is built only once, so later runs replay the slide from the heights
        // captured on the first call.
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator rlQuestionMainAnimator = ObjectAnimator.ofFloat(rlQuestionMain, "translationY", rlQuestionMain
                    .getHeight(), 0);
            ObjectAnimator ll_QuestionClipAnimator = ObjectAnimator.ofFloat(ll_QuestionClip, "translationY", ll_QuestionClip
                    .getHeight(), 0);
            animatorShowQuestionAnswer.playTogether(rlQuestionMainAnimator, ll_QuestionClipAnimator);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }


    //移除全部布局
    protected void finishSelf() {
        // Teardown runs in this order: unregister events, null the panel so a pending AnimShow
        // does nothing, detach keyboard listeners, destroy whichever adapter type is installed,
        // clear the list, and drop handler callbacks such as a posted finishSelf.
        LiveEventBus.getDefault(mContext).unregister(this);
        mChoiceView = null;
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        if (keyboardLayoutListener != null) {
            KeyboardUtil.detach(mContext, keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        if (selectAdapter != null && selectAdapter instanceof BigQuestionMutilSelectAdapter) {
            ((BigQuestionMutilSelectAdapter) selectAdapter).destroy();
        }
        if (selectAdapter != null && selectAdapter instanceof WriteBlankAdapter) {
            ((WriteBlankAdapter) selectAdapter).destroy();
        }
        selectAdapter = null;

        if (rvQuestionOption != null) {
            rvQuestionOption.removeAllViews();
            rvQuestionOption.clearAnimation();
            rvQuestionOption.clearOnScrollListeners();
            rvQuestionOption = null;
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (rankingListResultView != null && resultPager != null) {
            resultPager.removeRankListView(rankingListResultView.getRootView());
            rankingListResultView.destroy();

        }
        rankingListResultView = null;

        // The close listener is cleared before the result pager is destroyed and nulled, so later
        // calls on this page skip it; finishing the page with PageManager comes last.
        if (resultPager != null) {
            resultPager.setOnCloseListener(null);
            resultPager.onDestroy();
        }
        resultPager = null;
        if (interactiveQuestionAnswerView != null) {
            interactiveQuestionAnswerView.destroy();
        }
        interactiveQuestionAnswerView = null;
        PageManager.get().finishPage(this);
    }


    protected void showResultPager() {
        // Only shows a toast when the question was already answered; primary-school classes use
        // the large-class toast style.
        if (questionEntity.getIsAnswerd() == 1) {
            if (mGetInfo.isBigLivePrimarySchool()) {
                BigLiveToast.showToast("该题目已作答", true);
            } else {
                XesToastUtils.showToast("该题目已作答");
            }
        }
    }


    protected void showToast(String msg) {
        // A null mGetInfo falls back to the non-primary toast style.
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(msg, true);
        } else {
            BigLiveToast.showToast(msg, false);
        }
    }


    @Override
    public String getModuleTag() {
        return "question_tag";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrEvent event) {
        // Only acts in playback while the panel exists: type 1 hides the panel, type 2 shows it,
        // and other types are ignored.
        if (event != null && isPlayback == 1 && mChoiceView != null) {
            if (event.getType() == 1) {
                mChoiceView.setVisibility(View.GONE);
            } else if (event.getType() == 2) {
                mChoiceView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void notifyRolePlay(String xesChannelId, Boolean isShowResult) {
        // Only live classes with PK enabled post the result event, using notice type 113, the
        // given interaction id and whether to show the result view.
        if (isPlayback == 0 && mGetInfo.isNeedPk()) {
            QuestionResultEvent event = new QuestionResultEvent();
            event.setInteractionId(xesChannelId);
            event.setNoticeType(113);
            event.setShowResultView(isShowResult);
            EventBus.getDefault().post(event);
            Log.e("PkTrace", "========>BigQuetionMultSelectPager notifyRolePlay send questionResultEvent");
        }
    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        // The placeholder height is the valid keyboard panel height while the keyboard shows and 0
        // when it hides; layout params are only reapplied when the height actually changes. The
        // placeholder must exist, so only the blank layout can reach this.
        keyIsShowing = isShowing;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v_livevideo_question_content_bord.getLayoutParams();
        int keyboardHeight = 0;
        if (isShowing) {
            v_livevideo_question_content_bord.setVisibility(View.VISIBLE);
            keyboardHeight = KeyboardUtil.getValidPanelHeight(mContext);
        } else {
            v_livevideo_question_content_bord.setVisibility(View.GONE);
        }
        if (keyboardHeight != layoutParams.height) {
            layoutParams.height = keyboardHeight;
            LayoutParamsUtil.setViewLayoutParams(v_livevideo_question_content_bord, layoutParams);
        }
        logger.d("onKeyboardShowing:isShowing=" + isShowing + ",bottomMargin=" + keyboardHeight);
    }

    /**
     * 处理各种情况切换使题目大背景变小问题
     */
    private void questionViewStateChange(boolean isShow) {
        // Bottom padding lifts the blank board above the keyboard. For example, a root height of
        // 1080, a visible frame of 700 and 10dp equal to 30 px give 1080 - 700 - 30 = 350 px. When
        // hiding, the padding returns to 0 and the other sides are kept.
        if (frQuestionRoot != null) {
            if (bounds == null) {
                bounds = new Rect();
            }
            int mPaddingLeft = frQuestionRoot.getPaddingLeft();
            int mPaddingTop = frQuestionRoot.getPaddingTop();
            int mPaddingRight = frQuestionRoot.getPaddingRight();

            frQuestionRoot.getWindowVisibleDisplayFrame(bounds);
            int actionHeight = frQuestionRoot.getRootView().getMeasuredHeight(); //根布局高度
            int visiHeight = bounds.bottom - bounds.top; //可见区域高度

            int mPaddingBottom = 0;
            if (isShow) {
                int questionEditHeight = XesDensityUtils.dp2px(10); //控制光标高度
                mPaddingBottom = actionHeight - visiHeight - questionEditHeight;
            }


            frQuestionRoot.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideInputMode() {
        // Does nothing without a context or a focused view, since the window token comes from the
        // focused view.
        if (mContext == null || mContext.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
    }


    private Runnable AnimShow = new Runnable() {
        @Override
        public void run() {
            // Slides the panel up from one panel-height below to its place over 500 ms; a 400 px
            // panel starts at translationY 400.
            if (mChoiceView != null) {
                mChoiceView.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(mChoiceView, "translationY", mChoiceView.getHeight(), 0.0F);
                animator.setDuration(500L);
                animator.start();
            }
        }
    };

    protected Runnable showQuestionClip = new Runnable() {
        @Override
        public void run() {
            // Expands the board only when it is currently collapsed; otherwise it leaves the views
            // alone.
            if (ivQuestionClip != null && ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
            }
        }
    };


    private void showVerifyDialog() {
        // Counts empty blanks. For example, {"a", "", null} gives 2, so the prompt appears; with
        // no empty blanks, the answer posts directly. The prompt's verify button (keep answering)
        // gets no listener here, and its cancel button (confirm submit) posts with force 0.
        String[] userAnswers = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
        int lostAnswerCount = 0;
        for (String userAnswer : userAnswers) {
            if (TextUtils.isEmpty(userAnswer)) {
                lostAnswerCount += 1;
            }
        }
        if (lostAnswerCount > 0) {
            if (alertDialog == null) {
                alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            }
            alertDialog.initInfo("有题目未作答，继续作答？");
            alertDialog.setVerifyShowText("继续作答");
            alertDialog.setCancelShowText("确认提交");
            alertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postUserAnswer(0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            alertDialog.showDialog();
        } else {
            postUserAnswer(0);
        }
    }

    /**
     * Always false, so addQuestionAnswerView never hides the board for a ranking list.
     */
    private boolean isAddRankListView() {
        return false;
    }
}
