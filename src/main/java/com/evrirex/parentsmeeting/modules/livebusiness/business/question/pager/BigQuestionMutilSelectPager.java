/*
 * Shows an in-class quiz panel for one interaction and submits the student's answer to the server.
 * The panel is either a choice question (type 2) with lettered options or a fill-in-the-blank
 * question with text inputs. onCreate reads the page arguments, picks the matching question entry,
 * inflates the right layout, wires the adapter and buttons, and posts a slide-up animation. A
 * submit click or a question_stop action calls postUserAnswer, whose HTTP callbacks log the
 * outcome and then show the result, ranking and answer views through the ResultPagerManager. The
 * flags isSubmit, hasSuccessSubmit and isShowQuestionAnswerBoard are shared by these paths, and
 * finishSelf releases listeners, adapters and result views before finishing the page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import androidx.annotation.NonNull;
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
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionActions;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.BigQuestionMutilSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.SingleSelectListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.BigQuestionOneQuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionPageResult;
import com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.AbsPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name 随堂测试题
 */
public class BigQuestionMutilSelectPager extends AbsPageView implements View.OnClickListener, KeyboardUtil.OnKeyboardShowingListener {
    /**
     * Confirmation dialog for blank questions that still have empty inputs. It is created lazily
     * in showVerifyDialog and reused, and it is cancelled at the start of every submit and in
     * onDestroy.
     */
    ConfirmAlertDialog alertDialog;
    private static final int MAX_COLUMNS = 3;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    //多选题目的选项，按顺序排列。即 A,B,C,D ...
    private String[] testOption;
    /**
     * Stays -1 until onCreate reads the question type. 2 selects the choice layout and any other
     * value selects the blank layout, but an adapter is built only for 1 and 2.
     */
    private int questionType = -1;
    private boolean isPostAnswer;
    private int columnNumbers;
    /**
     * Sized to the number of blanks and handed to WriteBlankAdapter. Answers are read back through
     * the adapter's getUserAnswers, not from this field.
     */
    private String[] userAnswer;
    /**
     * Set true only in onPmSuccess. On question_stop it decides between a forced submit and
     * closing the page directly.
     */
    private boolean hasSuccessSubmit;
    /**
     * True from just before the request is sent until a callback returns, or until an empty blank
     * configuration aborts the submit. While it is set, postUserAnswer returns at once and a
     * submit click only shows a toast.
     */
    private boolean isSubmit = false;
    /**
     * 提交成功后为true，关闭回调中据此决定是否关闭页面
     */
    private boolean isShowQuestionAnswerBoard = false;
    /**
     * Page payload from the arguments. Its interact ids key every log call and the cached answer
     * state, and its dotId picks the question when the page holds several.
     */
    private CourseWarePageResponseEntity questionEntity;
    private LiveGetInfo mGetInfo;
    protected LiveViewAction liveViewAction;
    private Button btQuestionPost;
    private RecyclerView rvQuestionOption;
    private QuestionBusiness questionBusiness;
    private RecyclerView.Adapter selectAdapter;
    /**
     * Owns the result views. onCreate sets its close listener, and finishSelf clears the listener,
     * destroys the manager and nulls this field.
     */
    private ResultPagerManager resultPager;
    private FrameLayout fl_live_business_question_answer_layout;
    /**
     * Set at the end of onCreate. postUserAnswer sends the whole seconds elapsed since then as
     * stuCou.
     */
    private long showQuestionTime = 0;
    private View mChoiceView;
    /**
     * Created lazily by getMainHandler on the main looper. finishSelf drops its pending posts and
     * nulls it.
     */
    private Handler mainHandler;
    /**
     * 存储流日志
     */
    private LogToFile mLogtf;

    private boolean keyIsShowing;
    /**
     * Panel below the blank inputs whose height follows the keyboard. It is looked up only in the
     * blank branch, so it stays null for choice questions.
     */
    private KPSwitchFSPanelLinearLayout v_livevideo_question_content_bord;
    /**
     * Set only in playback mode, by KeyboardUtil.attach. finishSelf detaches it and resets it to
     * null.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * 1 means playback. It selects the keyboard hook, event-bus registration, the already-answered
     * toast on failure and the ranking rule.
     */
    private int isPlayback;
    protected String TAG;
    private FrameLayout rlQuestionMain;
    private FrameLayout frQuestionRoot;

    /**
     * True while the collapse or expand slide runs. onClick ignores clip taps while it is set, so
     * an animation cannot be reversed midway.
     */
    private Boolean isClipAnim =false;
    /**
     * When loadType is 1 and isBigQuestion is 0, logging goes through FutureCourseWareSnoLog and
     * isEnglish is read from property id 59. Every other combination uses QuestionLog and id 62.
     */
    private int loadType;
    private long createTime;
    /**
     * Set just before the request is posted. The callbacks log the milliseconds elapsed since
     * then.
     */
    private long requestTime;
    private LinearLayout ll_QuestionClip;
    private ImageView ivQuestionClip;
    private View vQuestionClipLine;
    private ImageView ivQuestionClipShadow;
    /**
     * Becomes true when the submitted object holds a non-empty answer. After a successful response
     * it can also be set from the server's answer flag. It is never reset to false and is passed
     * to the submit and retry logs.
     */
    private boolean isAnswer = false;
    private String rizhiquestiontype;
    /**
     * Set true after any question_stop action, whatever branch that action took.
     */
    private boolean stopQuestion;
    private int isBigQuestion;
    private RankingListResultView rankingListResultView;
    private InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    /**
     * The question entry chosen from the first page's interact list. Its type, choice type and num
     * shape the whole layout.
     */
    private BigQuestionOneQuestionInfo questioninfo;
    private ILiveMsgService msgService;
    /**
     * Interaction id for which the answered log has already been sent. It keeps that log to one
     * call per interaction, even as answers keep changing.
     */
    private String mCurrentInteractionId;
    /**
     * Order matters here: arguments are read first, then the loading log is written and the
     * question entry chosen. The layout is then inflated hidden, views and the adapter are bound,
     * chat is disabled, and the loaded, show and request logs follow. The view appears 50 ms later
     * through AnimShow.
     */
    @Override
    public void onCreate(ArgumentSet arguments) {
        super.onCreate(arguments);
        TAG = getClass().getSimpleName();
        mLogtf = new LogToFile(mContext, TAG);
        Loger.i("big_four_ui","BigQuestionMutilSelectPager init");
        questionEntity = (CourseWarePageResponseEntity) arguments.getObject("entity");
        mGetInfo = (LiveGetInfo) arguments.getObject("getInfo");
        liveViewAction = (LiveViewAction) arguments.getObject("liveViewAction");
        isPlayback = (int) arguments.getObject("isPlayback");
        resultPager = (ResultPagerManager) arguments.getObject("resultPager");
        questionBusiness = (QuestionBusiness) arguments.getObject("business");
        loadType = arguments.getInt("loadType");
        isBigQuestion = arguments.getInt("isBigQuestion");
        mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  onCreate");

        // This split (loadType 1 and isBigQuestion 0 versus everything else) recurs throughout the
        // file and always picks FutureCourseWareSnoLog or QuestionLog.
        if ((loadType == 1) && (isBigQuestion == 0)) {
            FutureCourseWareSnoLog.snoLoading(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds(), 0, 0, "", "");
        } else {
            QuestionLog.loading(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
        }
        // Both flags start false, so a freshly created page can submit once.
        hasSuccessSubmit = false;
        isSubmit = false;
        // The result pager may ask to close before the student has submitted. The page finishes
        // only after onPmSuccess has set isShowQuestionAnswerBoard.
        resultPager.setOnCloseListener(new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                if (!isShowQuestionAnswerBoard) {
                    logger.d("2秒后收题，如果重新发题，则不关闭页面");
                    return;
                }
                finishSelf();
            }
        });

        //大课型
        List<CourseWarePageEntity> pageEntities = questionEntity.getPageList();
        // Only the first page is used. An empty page list makes get(0) throw
        // IndexOutOfBoundsException.
        CourseWarePageEntity pageEntity = pageEntities.get(0);
        List<BigQuestionOneQuestionInfo> interactList = pageEntity.getInteractList();
        Log.e("BigTrac" , "bigMultPager_onCreate:" + interactList.size() + ":" + questionEntity.getDotId());
        //兼容新老课件双保险
        if (interactList.size() == 1) {
            questioninfo = interactList.get(0);
        }else {
            for (int i = 0; i < interactList.size(); i++) {
                Log.e("BigTrac" , "===bigMultPager_onCreate_interlist_itemID=:" + interactList.get(i).getId());
                if (interactList.get(i).getId() == questionEntity.getDotId()) {
                    questioninfo = interactList.get(i);
                    break;
                }
            }
        }
         questionType = questioninfo.getType();
        // Type 2 uses the choice layout and every other type the blank layout. Both are added at
        // LEVEL_QUES_BIG.
        if (questionType == 2) {
            Loger.i("big_four_ui","BigQuestionMutilSelectPager select");
            View inflate =  addContentView(R.layout.live_business_question_singleselect_new, LiveVideoLevel.LEVEL_QUES_BIG);
            // Margins are applied only when the parent gives RelativeLayout params. The panel is
            // then pinned to the parent's bottom with the live-info side and bottom margins.
            if (inflate.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inflate.getLayoutParams();
                layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            mChoiceView = inflate;
            // It starts hidden, and AnimShow, posted 50 ms later, reveals it and slides it up from
            // its own height.
            mChoiceView.setVisibility(View.INVISIBLE);
            mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  ChoiceView INVISIBLE");
            LiveMainHandler.postDelayed(AnimShow, 50);
        } else {
            Loger.i("big_four_ui","BigQuestionMutilSelectPager blank");
            mChoiceView = addContentView(R.layout.live_business_question_writeblank_new, LiveVideoLevel.LEVEL_QUES_BIG);
            if (mChoiceView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChoiceView.getLayoutParams();
                layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            v_livevideo_question_content_bord = findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.v_livevideo_question_content_bord);
            // Playback attaches a layout listener to the bottom panel and forwards its events to
            // onKeyboardShowing. Live mode registers this page as a global keyboard listener
            // instead. finishSelf undoes either one.
            if (isPlayback == 1) {
                keyboardLayoutListener = KeyboardUtil.attach(mContext, v_livevideo_question_content_bord, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        BigQuestionMutilSelectPager.this.onKeyboardShowing(isShowing);
                    }
                });
            } else {
                KeyboardUtil.registKeyboardShowingListener(this);
            }
            mChoiceView.setVisibility(View.INVISIBLE);
            mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  BlankView INVISIBLE");
            LiveMainHandler.postDelayed(AnimShow, 50);
        }
        ll_QuestionClip = findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = findViewById(R.id.iv_questionClip_shadow);
        rlQuestionMain = findViewById(R.id.rlQuestionMain);
        btQuestionPost = findViewById(R.id.btQuestionPost);
        // 设置按钮左右距离
        int contentMargin = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 62, "content_margin"));
        LayoutParamsUtil.setFrameViewLeftRightMargin(btQuestionPost, 0, contentMargin);
        rvQuestionOption = findViewById(R.id.rvQuestionOption);
        // Waits for the button's first layout so its measured width is known. The listener removes
        // itself, so it runs once. Example: a 200 px button plus options_right_margin and
        // content_margin summing 12 dp at density 2 gives a right margin of 224 px for the option
        // list.
        btQuestionPost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                btQuestionPost.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 设置rcv右边margin，使富文本不遮挡到提交按钮
                int rcvMargin = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "options_right_margin") + LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "content_margin"));
                int rightMargin = btQuestionPost.getMeasuredWidth() + rcvMargin;
                LayoutParamsUtil.setFrameViewLeftRightMargin(rvQuestionOption, 0, rightMargin);
            }
        });
        fl_live_business_question_answer_layout = findViewById(R.id.fl_live_business_question_answer_layout);
        rlQuestionMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //消耗滑动事件
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (questionType == 2) {
            // Choice options are laid out in one horizontal row, and setItemDecoration spaces
            // them.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rvQuestionOption.setLayoutManager(linearLayoutManager);
            setItemDecoration();
            final int choiceType = questioninfo.getChoiceType();
            rizhiquestiontype = choiceType == 1 ? "1" : "2";
            // The option labels come from the question's num: num 4 gives A, B, C, D.
            // postUserAnswer later maps selected indexes back to these labels.
            testOption = getEnglishCharName(questioninfo.getNum());
            // The adapter gets the primary-school flag, whether choiceType is 1, and the labels.
            // It reports the selection through onSelectChanged.
            selectAdapter = new BigQuestionMutilSelectAdapter(mGetInfo.isBigLivePrimarySchool() , choiceType == 1, testOption, new SingleSelectListener() {
                @Override
                public void onSelectChanged(int selected) {
                    // Any index of 0 or more enables submit, and a negative value disables it. The
                    // answered log fires only the first time a selection is made for this
                    // interaction id.
                    btQuestionPost.setEnabled(selected >= 0);
                    if (selected >= 0 && (TextUtils.isEmpty(mCurrentInteractionId) || !mCurrentInteractionId.equals(questionEntity.getInteractIds()))) {
                        mCurrentInteractionId = questionEntity.getInteractIds();
                        QuestionLog.answered(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
                    }
                }
            });
        } else if (questionType == 1) {
            rizhiquestiontype = "3";
            // frQuestionRoot exists only in the blank layout. questionViewStateChange pads it when
            // the keyboard is shown.
            frQuestionRoot = findViewById(R.id.frQuestionRoot);
            int answerNumber = questioninfo.getNum();
            userAnswer = new String[answerNumber];
            columnNumbers = answerNumber;
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvQuestionOption.setLayoutManager(linearLayoutManager);
            setItemDecoration();
            // The blank adapter gets the primary-school flag, the shared answer array, a change
            // listener, this page and the keyboard panel.
            WriteBlankAdapter writeBlankAdapter = new WriteBlankAdapter(mGetInfo.isBigLivePrimarySchool(), userAnswer, new WriteBlankListener() {
                @Override
                public void onTextChanged() {
                    // Counts filled blanks on every edit. With 3 blanks and one filled, answerSize
                    // is 1, so submit is enabled and the answered log fires once.
                    String[] stringBlankAnswers = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
                    int answerSize = 0;
                    for (String stringBlankAnswer : stringBlankAnswers) {
                        if (!TextUtils.isEmpty(stringBlankAnswer)) {
                            answerSize++;
                        }
                    }
                    if (answerSize > 0 && (TextUtils.isEmpty(mCurrentInteractionId) || !mCurrentInteractionId.equals(questionEntity.getInteractIds()))) {
                        mCurrentInteractionId = questionEntity.getInteractIds();
                        QuestionLog.answered(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
                    }
                    btQuestionPost.setEnabled(answerSize > 0);
                }
            }, this, v_livevideo_question_content_bord);
            writeBlankAdapter.setmInteractId(questionEntity.getInteractIds());
            selectAdapter = writeBlankAdapter;
        }
        // Click handling for the panel, the clip toggle and the submit button all goes through
        // onClick.
        rvQuestionOption.setAdapter(selectAdapter);
        rlQuestionMain.setOnClickListener(this);
        ivQuestionClip.setOnClickListener(this);
        btQuestionPost.setOnClickListener(this);
        // 禁止消息发送
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (msgService != null) {
            msgService.autoDisableLiveMessage(true);
        }
        if ((loadType == 1) && (isBigQuestion == 0)) {
            createTime = System.currentTimeMillis();
            FutureCourseWareSnoLog.snoLoad(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds(), "Y", true, "", "", 0, "", 0, 0, "", "");
        } else {
            // createTime is set on both branches. The submit-duration log reads it later.
            createTime = System.currentTimeMillis();
            QuestionLog.loaded(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
        }
        if ((loadType == 1) && (isBigQuestion == 0)) {
            FutureCourseWareSnoLog.snoShow(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds());
        } else {
            QuestionLog.show(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
        }
        // The request log and showQuestionTime are written on every path, whichever logger the
        // split above picked.
        QuestionLog.request(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
        showQuestionTime = System.currentTimeMillis();
        // In playback the question is hidden at once if the media controls are already showing.
        // The page then registers for MediaCtrEvent so later control toggles hide or show it. The
        // isRegistered guard avoids a second registration.
        if (isPlayback == 1) {
            if (StaticVariable.BACK_MEDIA_CTR_SHOW) {
                mChoiceView.setVisibility(View.GONE);
            }
            if (!LiveEventBus.getDefault(mContext).isRegistered(this)) {
                LiveEventBus.getDefault(mContext).register(this);
            }
        }
        mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  onCreate  end");
    }

    /**
     * The first option is offset by content_margin and later options by option_margin, both from
     * mode id 62 in dp. A view with no adapter position (NO_POSITION, -1) gets 0.
     */
    private void setItemDecoration() {
        rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                if( itemPosition == 0){
                    int contentMargin = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 62, "content_margin"));
                    outRect.left = contentMargin;
                }else if( itemPosition > 0){
                    int optionMargin = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 62, "option_margin"));
                    outRect.left = optionMargin;
                }else {
                    outRect.left = 0;
                }
            }
        });
    }
    /**
     * Each label is 'A' plus its index, so num 3 gives A, B, C, and num 0 gives an empty array.
     */
    private String[] getEnglishCharName(int num) {
        char baseEncodingChar = 'A';
        List<String> myChar = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            char newChar = (char) (baseEncodingChar + i);
            myChar.add(String.valueOf(newChar));
        }
        return myChar.toArray(new String[]{});
    }

    /**
     * Cancels a showing dialog and drops a pending AnimShow, so neither outlives the page.
     */
    @Override
    public void onDestroy() {
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        LiveMainHandler.removeCallbacks(AnimShow);
        super.onDestroy();
    }

    /**
     * Does nothing once finishSelf has nulled mChoiceView. Otherwise it shows the view and
     * animates translationY from its height to 0 over 500 ms.
     */
    private Runnable AnimShow = new Runnable() {
        @Override
        public void run() {
            if (mChoiceView == null) {
                mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  mChoiceView==null return");
                return;
            }
            mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  mChoiceView is visible");
            mChoiceView.setVisibility(View.VISIBLE);
            ObjectAnimator lpUp = ObjectAnimator.ofFloat(mChoiceView, "translationY", mChoiceView.getHeight(), 0);
            lpUp.setDuration(500);
            lpUp.start();
        }
    };

    /**
     * A submit tap sends blank questions through the verify dialog and choice questions straight
     * to postUserAnswer. A clip tap hides the keyboard for blank questions and toggles the panel.
     * The selected state means the panel is collapsed: expanding logs "1" and collapsing logs "0".
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btQuestionPost) {
            if (!isSubmit) {
                if (questionType == 1) {
                    showVerifyDialog();
                } else {
                    postUserAnswer(0);
                }
            } else {
                XesToastUtils.showToast("正在提交中");
            }
        } else if (id == R.id.ivQuestionClip) {
            mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  ivQuestionClip");
            if (questionType == 1) {
                hideInputMode();
            }
            // A tap during a running slide is tracked and dropped, so the toggle state cannot
            // drift from the panel position.
            if (isClipAnim){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if(ivQuestionClip.isSelected()){
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
                QuestionLog.snoClick(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE, "1");
            }else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
                QuestionLog.snoClick(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE, "0");
            }
        }
        // The tracking call runs once per click on every path that does not return early above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * 动画收缩 答题器
     * @param isClip 是否收缩
     */
    private void QuestionClipAnim(Boolean isClip)  {
        // Collapsing rotates the arrow 0 to 180 degrees and slides the panel left by its width,
        // for example 0 to -600 px for a 600 px panel. The panel is then set GONE, the shadow
        // shown and the divider hidden. Expanding makes them visible first so the panel can slide
        // back from -width.
        if (isClip) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 0f, 180f);
            animator.setDuration(500);
            animator.start();
            ObjectAnimator moveAnim = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", 0, -rlQuestionMain.getWidth());
            moveAnim.setDuration(500);
            moveAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    isClipAnim = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    rlQuestionMain.setVisibility(View.GONE);
                    ivQuestionClipShadow.setVisibility(View.VISIBLE);
                    vQuestionClipLine.setVisibility(View.GONE);
                    isClipAnim = false;
                    mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  ivQuestionClip gone");
                }
            });
            moveAnim.start();
        } else {
            // The panel must be visible again before the reverse slide starts, or the animation
            // would move an unseen view.
            rlQuestionMain.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);
            vQuestionClipLine.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 180f, 0f);
            animator.setDuration(500);
            animator.start();
            ObjectAnimator moveAnim = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", -rlQuestionMain.getWidth(), 0);
            moveAnim.setDuration(500);
            moveAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    isClipAnim = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    isClipAnim = false;
                    mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  ivQuestionClip visible");
                }
            });
            moveAnim.start();
        }

    }
    /**
     * question_start closes this page. question_stop with needSubmit 1, or with no data, forces a
     * submit if none has succeeded and otherwise closes. needSubmit of any other value re-enables
     * chat and closes without submitting.
     */
    @Override
    public void onAction(String actionName, ArgumentSet data) {
        super.onAction(actionName, data);
        if (QuestionActions.question_start.equals(actionName)) {
            //如果发新题则关闭页面
            finishSelf();
        } else if (QuestionActions.question_stop.equals(actionName)) {
            if (data != null) {
                int needSubmit = (int) data.getObject("needSubmit");
                if (needSubmit == 1) {
                    if (!hasSuccessSubmit) {
                        postUserAnswer(1);
                    } else {
                        // Actions may arrive off the main thread, so finishSelf is posted to the
                        // main looper when needed.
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
                } else {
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
                }
            }
            // Set after the stop is handled, whichever branch ran.
            stopQuestion = true;
        }

    }

    /**
     * Compares the main looper with the calling thread's looper. A thread without a looper gets
     * null and so is not main.
     */
    public boolean isMainThread() {
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    /**
     * Creates the handler once, on first use. finishSelf later clears it.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 提交用户答案
     *
     * @param isForced 是否强制提交
     */
    private void postUserAnswer(final int isForced) {
        // Any open dialog is cancelled first. The method then handles login, builds the answer
        // JSON, and logs the duration and submit request. It marks isAnswer and posts the request,
        // and isSubmit blocks a second request until a callback or an empty configuration resets
        // it.
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        // A forced submit from a user who is not logged in just closes the page. A non-forced one
        // continues to the visitor login check.
        if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
            if (isForced == 1) {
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
        }
        // Returns early whenever the visitor login helper returns true, before isSubmit is
        // touched.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            return;
        }
        if (isSubmit) {
            return;
        }
        isSubmit = true;
        JSONObject answerObj = new JSONObject();
        // Each blank becomes a key "0", "1", … with its filtered text, and null entries become an
        // empty string first. Example: ["3", null] gives {"0": filtered "3", "1": filtered ""}.
        if (questionType == 1) {
            hideInputMode();
            String[] stringBlankAnswers = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
            int answerNumber = stringBlankAnswers.length;
            // A question with no blanks cannot be submitted. isSubmit is released so the page is
            // not stuck.
            if (answerNumber <= 0) {
                XesToastUtils.showToast("题目配置错误");
                isSubmit = false;
                return;
            }
            for (int i = 0; i < answerNumber; i++) {
                if (stringBlankAnswers[i] == null) {
                    stringBlankAnswers[i] = "";
                }
                String filterAnswer = CommenFunction.getFilterAnswer(stringBlankAnswers[i]);
                try {
                    answerObj.put("" + i, filterAnswer);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        } else if (questionType == 2) {
            // Keys are option indexes and values are letters: selections [0, 2] with options A–D
            // give {"0":"A","2":"C"}. No selection leaves the object empty.
            List<Integer> selectedPosition = ((BigQuestionMutilSelectAdapter) selectAdapter).getSelected();
            try {
                if (selectedPosition.size() > 0) {
                    for (int i = 0; i < testOption.length; i++) {
                        if (selectedPosition.contains(i)) {
                            answerObj.put("" + i, testOption[i]);
                        }
                    }
                }
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        // Both times are truncated to whole seconds before subtracting: createTime 10,500 ms and
        // now 25,200 ms give 25 − 10 = 15.
        int time = (int) (System.currentTimeMillis() / 1000 - createTime / 1000);
        QuestionLog.live_sno4_1(mContext, QuestionLog.BIGQUESTIONEVENTTYPE, questionEntity.getInteractIds(), time);
        if ((loadType == 1) && (isBigQuestion == 0)) {
            FutureCourseWareSnoLog.snoSubmitRequest(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds(), isForced);
        } else {
            QuestionLog.loadedBigInteractDot(mContext, isPlayback, questionEntity.getInteractIds(), String.valueOf(questionEntity.getDotId()), isForced);
        }
        // Elapsed time since the question was shown, truncated to whole seconds.
        int stuCou = (int) ((System.currentTimeMillis() - showQuestionTime) / 1000);
        // The submit target is built by BusinessLiveUtil from the submitCourseWareV2 property
        // under id 62 and the live info.
        String submitCourseWareV2 = BusinessLiveUtil.getCourseWareSubmit(mGetInfo.getProperties(62, "submitCourseWareV2"), mGetInfo);
        // The loop stops at the first key with a non-empty value. Empty keys and empty values are
        // skipped, so an object of empty blanks leaves isAnswer as it was.
        Iterator<String> iterator = answerObj.keys();
        if (iterator != null) {
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (!TextUtils.isEmpty(next) && !TextUtils.isEmpty(answerObj.optString(next))) {
                    isAnswer = true;
                    break;
                }
            }
        }
        // The id is captured at submit time, so the success callback updates the cached state of
        // the interaction that was actually submitted.
        final String interactionId = questionEntity.getInteractIds();
        requestTime = System.currentTimeMillis();
        questionBusiness.postBigQuestionAnswer(submitCourseWareV2, isPlayback, isForced, stuCou, mGetInfo, questionEntity, answerObj, loadType, isBigQuestion, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, final String msg) {
                showToast(msg);
                if (isPlayback == 1 || isForced == 1) {
                    finishSelf();
                    showResultPager();
                }
                isSubmit = false;
                if ((loadType == 1) && (isBigQuestion == 0)) {
                    saveRetrySno(questionEntity.getInteractIds(), System.currentTimeMillis() - requestTime, msg, isForced);
                } else {
                    saveRetrySno(questionEntity.getInteractIds(), isForced);
                }
                RecordedLiveAutoDisableLiveMessage(isForced);
            }

            @Override
            public void onPmError(final ResponseEntity responseEntity) {
                showToast(responseEntity.getErrorMsg());
                if (isPlayback == 1 || isForced == 1) {
                    finishSelf();
                    showResultPager();
                }
                isSubmit = false;
                if ((loadType == 1) && (isBigQuestion == 0) && responseEntity.getBusinessCode() != 60902) {
                    saveRetrySno(questionEntity.getInteractIds(), System.currentTimeMillis() - requestTime, responseEntity.getErrorMsg(), isForced);
                } else if (responseEntity.getBusinessCode() != 60902) {
                    saveRetrySno(questionEntity.getInteractIds(), isForced);
                }
                if ((loadType == 1) && (isBigQuestion == 0) && responseEntity.getBusinessCode() == 60902) {
                    FutureCourseWareSnoLog.snoSubmit(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds(), "Y", isForced, true, System.currentTimeMillis() - requestTime, responseEntity.getErrorMsg(), "");
                } else if (responseEntity.getBusinessCode() == 60902) {
                    QuestionLog.submit(mContext, questionEntity.getInteractIds(), true, QuestionLog.BIGQUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false, isForced, true);
                }
                RecordedLiveAutoDisableLiveMessage(isForced);
            }

            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                JSONObject object = null;
                if (jsonObject != null) {
                    object = jsonObject.optJSONObject("contiRight");
                    if (!isAnswer) {
                        isAnswer = QuestionPageResult.getIsAnswer(jsonObject);
                    }
                }
                // Submit logging runs on its own thread, so it does not hold up the result display
                // that follows.
                new Thread("BigQuestion1") {
                    @Override
                    public void run() {
                        if ((loadType == 1) && (isBigQuestion == 0)) {
                            FutureCourseWareSnoLog.snoSubmit(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds(), "Y", isForced, isAnswer, System.currentTimeMillis() - requestTime, "", "");
                        } else {
                            QuestionLog.submit(mContext, questionEntity.getInteractIds(), true, QuestionLog.BIGQUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false, isForced, isAnswer);
                        }
                    }
                }.start();
                if (object != null) {
                    int contiRightNum = object.optInt("num");
                    int effectLevel = object.optInt("effectLevel");
                    int rightLabel = object.optInt("rightLabel");
                    IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                    if (achievementAction != null) {
                        UpdateRequest updateRequest = new UpdateRequest();
                        updateRequest.setEffectLevel(effectLevel);
                        updateRequest.setRightLabel(rightLabel);
                        updateRequest.setContiRights(contiRightNum);
                        // If showContiRightAnim returns false, the result is shown at once.
                        // Otherwise it waits for the animation's end. In both cases a forced
                        // submit cancels the result pager's pending show delay.
                        if (!achievementAction.showContiRightAnim(updateRequest, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showAnswerResult(responseEntity, isForced);
                                if (isForced == 1) {
                                    resultPager.removeCurrentResultShowDelay();
                                }
                            }
                        })) {
                            showAnswerResult(responseEntity, isForced);
                            if (isForced == 1) {
                                resultPager.removeCurrentResultShowDelay();
                            }
                        }
                    } else {
                        showAnswerResult(responseEntity, isForced);
                        if (isForced == 1) {
                            resultPager.removeCurrentResultShowDelay();
                        }
                    }
                } else {
                    showAnswerResult(responseEntity, isForced);
                    if (isForced == 1) {
                        resultPager.removeCurrentResultShowDelay();
                    }
                }
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(false);
                }
                if (isPlayback == 1) {
                    showResultPager();
                }
                // These three flags form the success state: no submit in flight, a question_stop
                // now closes instead of resubmitting, and the result pager may close the page.
                isSubmit = false;
                hasSuccessSubmit = true;
                isShowQuestionAnswerBoard = true;
                // Only an existing cached state is updated, and no state is created when none
                // exists.
                AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactionId);
                if (answerState != null) {
                    answerState.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(answerState);
                }
            }
        });
    }

    /**
     * Chat is restored here only for forced submits when isRecordedLive reports true for this
     * live. Other failures leave it disabled.
     */
    private void RecordedLiveAutoDisableLiveMessage(int isForced) {
        if (isForced == 1) {
            if (isRecordedLive(mGetInfo)) {
                // 恢复消息发送
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(false);
                }
            }
        }
    }

    /**
     * Builds the QuestionLog submit map as a failure, tags it with isResubmit 1 and ex Y,
     * serializes it with Gson, and stores it with the event type in the cached answer state.
     * Without a cached state nothing is stored.
     */
    private void saveRetrySno(String interactionId, int isForced) {
        ConcurrentHashMap<String, String> snoSubmit = QuestionLog.submit(mContext, interactionId, false, QuestionLog.BIGQUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false, isForced, isAnswer);
        snoSubmit.put("isResubmit", "1");
        snoSubmit.put("ex", "Y");
        String snoSubmitString = new Gson().toJson(snoSubmit);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactionId);
        if (answerState != null) {
            answerState.setRetrySno(snoSubmitString);
            answerState.setEventType(QuestionLog.BIGQUESTIONEVENTTYPE);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    /**
     * Same as the two-argument form, but the map comes from FutureCourseWareSnoLog with the
     * elapsed time and error message. It is stored under that logger's event type.
     */
    private void saveRetrySno(String interactionId, long loadingTime, String msg, int isForced) {
        ConcurrentHashMap<String, String> snoSubmit = FutureCourseWareSnoLog.snoSubmit(QuestionLog.getDebugInstance(mContext), interactionId, "N", isForced, isAnswer, loadingTime, msg, "");
        snoSubmit.put("isResubmit", "1");
        snoSubmit.put("ex", "Y");
        String snoSubmitString = new Gson().toJson(snoSubmit);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactionId);
        if (answerState != null) {
            answerState.setRetrySno(snoSubmitString);
            answerState.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    /**
     * isEnglish "1" marks the options as letters, and any other value or an empty value leaves the
     * flag false. Without a ranking view, showQuestionClip is scheduled 1 s later to expand a
     * collapsed panel. The ranking, gold-reward and answer views are then added, receipt is logged
     * and the PK module is notified.
     */
    private void showAnswerResult(ResponseEntity responseEntity, int isForced) {
        boolean isEnglishOption = false;
        String isEnglish = "0";
        if ((loadType == 1) && (isBigQuestion == 0)) {
            isEnglish = mGetInfo.getProperties(59, "isEnglish");
        } else {
            isEnglish = mGetInfo.getProperties(62, "isEnglish");
        }
        //是否为英文字母选项
        if (!TextUtils.isEmpty(isEnglish) && "1".equals(isEnglish)) {
            isEnglishOption = true;
        }
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();

        if (!isAddRankListView()){
            LiveMainHandler.postDelayed(showQuestionClip, 1000);
        }
        addRankingListView();
        addGoldRewardView(jsonObject, isEnglishOption, isForced);
        addQuestionAnswerView(jsonObject);
        if ((loadType == 1) && (isBigQuestion == 0)) {
            FutureCourseWareSnoLog.snoReceiveResult(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds());
        } else {
            QuestionLog.receive(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
        }
        notifyRolePlay(questionEntity.getInteractIds(), true);
    }
    /**
     * Expands the panel only if it is collapsed at the time it runs, so a panel that is already
     * open is left untouched.
     */
    private Runnable showQuestionClip = new Runnable() {
        @Override
        public void run() {
            if (ivQuestionClip != null){
                if (ivQuestionClip.isSelected()) {
                    ivQuestionClip.setSelected(false);
                    QuestionClipAnim(false);
                }
            }
        }
    };

    /**
     * Passes the forced flag, notice code 113 and id 62 to the result pager. The third flag is
     * true when the live is not half-body.
     */
    private void addGoldRewardView(JSONObject jsonObject, boolean isEnglishOption, int isForced) {
        boolean isNeed = mGetInfo.isHalfBodyLive();
        if ( resultPager != null) {
            resultPager.isForce((isForced == 1));
            resultPager.setNoticeCode(113);
            resultPager.addGoldRewardView(62, jsonObject, !isNeed, isEnglishOption, questionEntity.getInteractIds());
        }
    }

    /** 是否都显示排行榜
     */
    private boolean isAddRankListView() {
        // A ranking is shown only when module 119 is allowed, the session is live rather than
        // playback, and the mode is not "in-training". A null live info also returns false.
        if (mGetInfo == null || !mGetInfo.isMoudleAllowed(119)){
            return false;
        }
        if (isPlayback == 1){
            return false;
        }
        String mode = mGetInfo.getMode();
        boolean ranking  = "in-training".equals(mode) ? false : true; // in-training 模式不显示排行榜
        return ranking;
    }

    /**
     * Closing the ranking page shows the back dialog in recorded live and finishes the page
     * elsewhere. Choosing an answer page shows that page in the answer view and expands the panel.
     */
    private void addRankingListView() {
        if (!isAddRankListView()){
            return;
        }
        rankingListResultView = resultPager.getRankingListView(62,
                questionEntity.getInteractIds(), true, new RankingListResultView.Callback() {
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
                        if (interactiveQuestionAnswerView == null){
                            return;
                        }
                        interactiveQuestionAnswerView.showQuestion(pageId);
                        LiveMainHandler.post(showQuestionClip);
                    }
                });
    }

    /**
     * 添加答题结果视图，用 showGoneRankingListView方法去显示隐藏答题器、排行榜，也可以切换
     */
    private void addQuestionAnswerView(JSONObject jsonObject) {
        // The option list and submit button are replaced by the answer view. When a ranking is
        // shown, the panel and clip column stay invisible until showGoneRankingListView(false)
        // reveals them with a slide.
        boolean addRankListView = isAddRankListView();
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(addRankListView, jsonObject, new SwitchQuestionAnswerAdapter() {

            /**
             * 控制是否显示隐藏答题器
             */
            @Override
            public void showGoneRankingListView(boolean isShow) {
                // Showing the ranking hides the panel and clip column, keeping their layout space.
                // Hiding it shows them again and plays the slide-up.
                if (rankingListResultView == null){
                    return;
                }
                rankingListResultView.getRootView().setVisibility( isShow ? View.VISIBLE : View.GONE);
                if (ll_QuestionClip !=null && rlQuestionMain !=null){
                    rlQuestionMain.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
                    ll_QuestionClip.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
                    if (!isShow){
                        showQuestionAnswerAnimation();
                    }
                }
            }

            /**
             * 切换答案器
             * @param line 行数
             */
            @Override
            public void changeBoard(int line) {
                if (interactiveQuestionAnswerView == null){
                    return;
                }
                // The board height is computed for the given line count and applied to both the
                // panel and the clip column, so they stay the same height. Both must have
                // RelativeLayout params.
                int boardHeight = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext, line, mGetInfo,62);
                Loger.d("答题器高度 boardHeight："+ boardHeight);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
                layoutParams.height = boardHeight;
                rlQuestionMain.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
                layoutParams1.height = boardHeight;
                ll_QuestionClip.setLayoutParams(layoutParams1);

            }
        },questionEntity.getInteractIds());
        rvQuestionOption.setVisibility(View.GONE);
        btQuestionPost.setVisibility(View.GONE);
        fl_live_business_question_answer_layout.addView(interactiveQuestionAnswerView.createView());
        if (!addRankListView){
            return;
        }
        rlQuestionMain.setVisibility(View.INVISIBLE); // 需要显示，由答题器切换时控制是否显示
        ll_QuestionClip.setVisibility(View.INVISIBLE);
    }

    /**
     * Built once, on first use. The start offsets are the heights at that first call, and every
     * later start reuses them.
     */
    private AnimatorSet animatorShowQuestionAnswer;
    /**
     * 动画显示
     */
    private void showQuestionAnswerAnimation() {
        if (animatorShowQuestionAnswer == null){
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator rotationUp = ObjectAnimator.ofFloat(rlQuestionMain, "translationY", rlQuestionMain.getHeight(), 0);
            ObjectAnimator rotationDown = ObjectAnimator.ofFloat(ll_QuestionClip, "translationY", ll_QuestionClip.getHeight(), 0);
            animatorShowQuestionAnswer.playTogether(rotationUp,rotationDown);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }

    /**
     * Can be reached from several paths: close listener, actions, callbacks and ranking close.
     * Nulling mChoiceView makes a pending AnimShow and later media events skip. Listeners,
     * adapters, the list, the handler, the result views and the result pager are released before
     * the page manager finishes the page and the close is logged.
     */
    private void finishSelf() {
        if (isPlayback == 1) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
        mChoiceView = null;
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        if (keyboardLayoutListener != null) {
            KeyboardUtil.detach(mContext, keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        if (selectAdapter != null) {
            if (selectAdapter instanceof BigQuestionMutilSelectAdapter) {
                ((BigQuestionMutilSelectAdapter) selectAdapter).destroy();
            }
        }
        if (selectAdapter != null) {
            if (selectAdapter instanceof WriteBlankAdapter) {
                ((WriteBlankAdapter) selectAdapter).destroy();
            }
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
        if (rankingListResultView != null){
            if (resultPager != null){
                resultPager.removeRankListView(rankingListResultView.getRootView());
                rankingListResultView.destroy();
            }
        }
        rankingListResultView = null;
        if (resultPager !=null){
            resultPager.setOnCloseListener(null);
            resultPager.onDestroy();

        }
        resultPager = null;
        if (interactiveQuestionAnswerView !=null){
            interactiveQuestionAnswerView.destroy();
        }
        interactiveQuestionAnswerView = null;
        PageManager.get().finishPage(this);
        if ((loadType == 1) && (isBigQuestion == 0)) {
            FutureCourseWareSnoLog.snoEndShow(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds());
        } else {
            QuestionLog.closeShow(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
        }
    }

    /**
     * Only shows an "already answered" toast when the entity's isAnswer is 1. The primary-school
     * style is used when the live is a primary-school big live.
     */
    private void showResultPager() {
        int isAnswer = questionEntity.getIsAnswer();
        if (isAnswer == 1) {
            if (mGetInfo.isBigLivePrimarySchool()) {
                BigLiveToast.showToast("本题已作答", true);
            } else {
                BigLiveToast.showToast("本题已作答");
            }
        }
    }

    /**
     * Shows the toast in the primary-school style when the live info says so. With a null live
     * info it uses the plain style.
     */
    private void showToast(String msg) {
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(msg, true);
        } else {
            BigLiveToast.showToast(msg, false);
        }
    }

    /**
     * Delivered on the main thread, and registered only in playback. Type 1 hides the question,
     * type 2 shows it, and other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrEvent event) {
        if(event!=null) {
            if(isPlayback != 1){
                return;
            }
            if(mChoiceView!=null) {
                if (event.getType() == 1) {
                    mChoiceView.setVisibility(View.GONE);
                } else if (event.getType() == 2) {
                    mChoiceView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public String getModuleTag() {
        return "big_question_tag";
    }

    /**
     * 通知rolePlay 显示结果
     */
    private void notifyRolePlay(String interactionId, boolean showResult) {
        // Only live sessions that need PK post a QuestionResultEvent with notice code 113, and
        // they post it to the global EventBus rather than LiveEventBus.
        if (isPlayback == 0) {
            if (mGetInfo.isNeedPk()) {
                QuestionResultEvent questionResultEvent = new QuestionResultEvent();
                questionResultEvent.setInteractionId(interactionId);
                questionResultEvent.setNoticeType(113);
                questionResultEvent.setShowResultView(showResult);
                EventBus.getDefault().post(questionResultEvent);
                Log.e("PkTrace", "========>BigQuetionMultSelectPager notifyRolePlay send questionResultEvent");
            }
        }
    }


    /**
     * Keyboard shown: the bottom panel becomes visible with height equal to the valid panel height
     * minus the bottom margin, for example 800 − 40 = 760 px, and the side margins animate to 0
     * over 500 ms. Hidden: the height becomes 0 and the margins animate back. Nothing animates
     * when the height already matches.
     */
    @Override
    public void onKeyboardShowing(boolean isShowing) {
        keyIsShowing = isShowing;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v_livevideo_question_content_bord.getLayoutParams();
        // 至问答容器的右边距
        int rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        // 至问答容器的左边距
        int leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        int bottomMargin;
        ValueAnimator leftValueAnimator;
        ValueAnimator rightValueAnimator;

        if (isShowing) {
            v_livevideo_question_content_bord.setVisibility(View.VISIBLE);
            bottomMargin = KeyboardUtil.getValidPanelHeight(mContext) - BusinessLiveUtil.getBottomMargin(mGetInfo);
            leftValueAnimator = ValueAnimator.ofInt(leftMargin, 0).setDuration(500);
            rightValueAnimator = ValueAnimator.ofInt(rightMargin, 0).setDuration(500);
        } else {
            v_livevideo_question_content_bord.setVisibility(View.GONE);
            bottomMargin = 0;
            leftValueAnimator = ValueAnimator.ofInt(0, leftMargin).setDuration(500);
            rightValueAnimator = ValueAnimator.ofInt(0, rightMargin).setDuration(500);
        }
        if (bottomMargin != layoutParams.height) {
            BusinessLiveUtil.setMarginAnimation(leftValueAnimator, mChoiceView, 1);
            BusinessLiveUtil.setMarginAnimation(rightValueAnimator, mChoiceView, 0);
            layoutParams.height = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(v_livevideo_question_content_bord, layoutParams);
        }
        logger.d("onKeyboardShowing:" + "isShowing=" + isShowing + ",bottomMargin="
                + bottomMargin);
    }


    /**
     * Pads the bottom of the blank layout root by the height the window hides minus 10 dp when the
     * keyboard shows, and by 0 otherwise. Example: a root of 1080 px with a visible frame of 600
     * px hides 480 px, and at density 2 the padding is 460 px.
     */
    private void questionViewStateChange(boolean keyIsShowing) {
        if (frQuestionRoot != null) {
            if (bounds == null) {
                bounds = new Rect();
            }
            int paddingLeft = frQuestionRoot.getPaddingLeft();
            int paddingTop = frQuestionRoot.getPaddingTop();
            int paddingRight = frQuestionRoot.getPaddingRight();
            frQuestionRoot.getWindowVisibleDisplayFrame(bounds);
            int rootViewHeight = frQuestionRoot.getRootView().getMeasuredHeight();
            int hiddenHeight = rootViewHeight - (bounds.bottom - bounds.top);
            int paddingBottom;
            if (keyIsShowing) {
                paddingBottom = hiddenHeight - XesDensityUtils.dp2px(10);
            } else {
                paddingBottom = 0;
            }
            frQuestionRoot.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Reused across calls of questionViewStateChange, so no new Rect is allocated each time.
     */
    private Rect bounds;

    /**
     * 输入法隐藏
     */
    private void hideInputMode() {
        // Uses the focused view's window token to hide the keyboard. It does nothing when no view
        // has focus.
        if (mContext != null && mContext.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Here answerSize counts empty blanks. If any blank is empty, the dialog offers "continue" or
     * "confirm submit", and only the confirm button submits. With all blanks filled the answer is
     * submitted directly. The dialog is reused, and its cancel listener is replaced on every call.
     */
    private void showVerifyDialog() {
        String[] stringBlankAnswers = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
        int answerSize = 0;
        for (String stringBlankAnswer : stringBlankAnswers) {
            if (TextUtils.isEmpty(stringBlankAnswer)) {
                answerSize++;
            }
        }
        if (answerSize > 0) {
            if (alertDialog == null) {
                alertDialog = new ConfirmAlertDialog(mContext, (Application) (mContext).getApplicationContext(), false, 1);
            }
            alertDialog.initInfo("您还有题目未答完，加油完成吧");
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
}
