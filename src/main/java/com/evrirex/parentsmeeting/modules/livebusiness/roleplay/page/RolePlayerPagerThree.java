/*
 * Runs a multi-role dialogue reading page: a matching animation, then the role avatars, then a
 * scrolling list of dialogue lines read one after another, where the student's own lines are
 * recorded and scored by an offline speech evaluation delegate. The constructor picks the English
 * or Chinese title and starts the evaluator, and initView binds the views. setEntity and setToken
 * must be called before the delayed chain matchSuccess, roleConfirmPage, waitRolePlayer,
 * readyToRoleplay and beginRolePlayer reaches them, because each step returns early without an
 * entity. mReadHandler on the main looper owns mCurrentReadIndex and moves through the lines on
 * timers, evaluation results or nextRextMessage calls. rolePlayerEntity is the shared state: once
 * it is null, pending handler messages and delayed runnables stop doing work, and detaching the
 * view clears it and calls onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.view.CustomUnScorllListView;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.IRolePlayActionThree;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayDrive;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.adapter.RolePlayerHeadShowAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page.item.RolePlayerOtherItemThree;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page.item.RolePlayerSelfItemThree;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room.RTCRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseSpeechAssessmentPager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * rolePlayer 页面
 */

public class RolePlayerPagerThree extends BaseSpeechAssessmentPager {

    private static final String TAG = "RolePlayerPagerThree";
    /**
     * Business-side collaborator used for uploads, result requests, likes, closing the page and
     * reporting finished lines; it is released both on view detach and in onDestroy.
     */
    private IRolePlayActionThree mRolePlayBll;
    private LiveGetInfo mLiveGetInfo;
    private ImageView iv_live_roleplayer_title;
    private RolePlayerEntity rolePlayerEntity;
    private GridView gvRoleHeadShow;
    private TextView tvCountTime;
    private TextView tvBeginTipMsg;
    private CustomUnScorllListView lvReadList;
    private CommonAdapter<RolePlayerEntity.RolePlayerMessage> mRolePlayerAdapter;
    private RelativeLayout rlMatchRoleList;
    private RelativeLayout rlMatchPager;
    private RelativeLayout rlMatchLottieParent;
    private LottieAnimationView loavMatchLottie;
    private LottieAnimationView loavReadyGoLottie;
    private RelativeLayout rlRoleReadMain;
    /**
     * Countdown container, shown in live mode and hidden otherwise by ifShowCloseBt.
     */
    View ll_live_roleplayer_countdown_main;
    private RelativeLayout rlSpeechVolumnMain;
    private LineWaveVoiceExtendView vwvSpeechVolume;
    private RelativeLayout rlDZBubbleMessage;
    private RolePlayerHeadShowAdapter mHeadShowAdapter;
    private CircleImageView civMatchHead;
    private RelativeLayout rlRoleplayRoot;
    /**
     * Set true by endRolePlayer and stopSpeech, and reset to false in matchSuccess; while true,
     * READ_MESSAGE and GO_SPEECH are ignored and evaluation results do not advance to the next
     * line.
     */
    private boolean mIsEnd;
    /**
     * Index of the next line to read, so the line currently playing is mCurrentReadIndex - 1;
     * after the handler starts line i it becomes i + 1, and 0 means nothing has been read yet.
     */
    private int mCurrentReadIndex;
    /**
     * Room token from setToken; when the page is not in robot mode and this is empty at
     * waitRolePlayer time, the page switches to robot mode instead of joining a room.
     */
    private String token;
    /**
     * Not final, because waitRolePlayer can switch it to true; in robot mode, other roles' lines
     * get no timer, TCP list updates are dropped and nextRextMessage does nothing.
     */
    private boolean isRobot;
    private String interactId;
    /**
     * The list starts locked against user scrolling and only recoverScroll unlocks it.
     */
    private boolean mIsListViewUnSroll;
    private final int uiStyle;
    private View vHead;
    /**
     * Delay in milliseconds used three times: from matchSuccess to the avatar grid, from the grid
     * to the reading area, and before an others-first dialogue begins.
     */
    private final int WAIT_ROLE_HEAD_SHOW = 3000;
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * A new file for each of the student's own lines, named with the current time in milliseconds;
     * its path goes to the evaluator, is stored on the message and is uploaded after a successful
     * result.
     */
    private File saveVideoFile;
    private boolean isEnglish = false;
    private RolePlayerOtherItemThree mRolePlayerOtherItem;
    private RolePlayerSelfItemThree mRolePlayerSelfItem;
    /**
     * True from onBeginOfSpeech until the evaluator reports a success or error result.
     */
    private boolean isStartAssess;
    /**
     * Cache directory "liveSpeech" for recordings, created in the constructor when missing.
     */
    private File dir;
    private final boolean isPrimary;
    private View backDialog;
    private TextView tvCancel;
    private TextView tvOk;
    private TextView tvBack;
    TextView tv_close_role_play;
    /**
     * May be null; every use in this class is guarded by a null check.
     */
    private RTCRoomBridge rtcRoom;
    private LogToFile logToFile;
    /**
     * Main-thread handler for the match and avatar delays; mReadHandler is separate so its
     * messages can be removed by code.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 新的进度条
     */
    public static final int READ_MESSAGE = 100;
    /**
     * Codes handled by mReadHandler: READ_MESSAGE finishes the previous line and starts the next
     * one (an Integer obj makes it jump), STOP_LAST_READING only logs, GO_SPEECH stops the
     * evaluator so it delivers a result, and STOP_ROLEPLAY marks the playing line and drops the
     * entity.
     */
    public static final int STOP_LAST_READING = 101;
    public static final int GO_SPEECH = 200;
    public static final int STOP_ROLEPLAY = 404;
    /**
     * 是否直播
     */
    private boolean mIsLive;
    /**
     * Set to 1 for English and 0 otherwise in initRoleplayTitleUi.
     */
    private int curLanguage;

    /**
     * Static factory that only forwards to the private constructor.
     */
    public static RolePlayerPagerThree getInstance(Context context, IRolePlayActionThree rolePlayerBll, LiveGetInfo liveGetInfo,
                                                   boolean isRobot, LivePagerBack livePagerBack, int uiStyle, RTCRoomBridge rtcRoom) {
        return new RolePlayerPagerThree(context, rolePlayerBll, liveGetInfo, isRobot, livePagerBack, uiStyle, rtcRoom);
    }

    /**
     * Fields are assigned before initRoleplayTitleUi runs, because that method reads mLiveGetInfo
     * and logs through logToFile.
     */
    private RolePlayerPagerThree(final Context context, IRolePlayActionThree rolePlayerBll, LiveGetInfo liveGetInfo, boolean isRobot,
                                 final LivePagerBack livePagerBack, int uiStyle, RTCRoomBridge rtcRoom) {
        super(context);
        logToFile = new LogToFile(mContext, TAG);
        this.isRobot = isRobot;
        this.uiStyle = uiStyle;
        mRolePlayBll = rolePlayerBll;
        this.livePagerBack = livePagerBack;
        mLiveGetInfo = liveGetInfo;
        this.rtcRoom = rtcRoom;
        Loger.i(TAG, "getInfoAppId = " + mLiveGetInfo.getAppid());
        // Recordings for own lines are written to this directory, so it is created here, before
        // any evaluation can start.
        dir = LiveCacheFile.geCacheFile(context, "liveSpeech");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Chooses the primary-school variant of the title images in setEnRoleplayUI and
        // setChRoleplayUI.
        isPrimary = mLiveGetInfo.isBigLivePrimarySchool();
        // 英语和中文切换UI
        initRoleplayTitleUi();
    }

    /**
     * 直播时显示倒计时和返回按钮，否则显示关闭按钮
     */
    private void ifShowCloseBt() {
        // Called from setEntity, so the buttons follow the entity's live flag; in both modes the
        // visible button routes to onUserBackPressed, which shows the matching exit confirmation.
        if (mIsLive) {
            ll_live_roleplayer_countdown_main.setVisibility(View.VISIBLE);
            tv_close_role_play.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            ll_live_roleplayer_countdown_main.setVisibility(View.GONE);
            tv_close_role_play.setVisibility(View.VISIBLE);
            tv_close_role_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tvBack.setVisibility(View.GONE);
        }
    }

    /**
     * Only a subject property equal to "english" selects English; an empty or different value
     * selects Chinese, and a null LiveGetInfo falls back to English. For example, "chinese" gives
     * curLanguage 0 and the Chinese title. Both paths then initialise the evaluator with the
     * chosen isEnglish flag, so this must run before any evaluation.
     */
    private void initRoleplayTitleUi() {
        curLanguage = 1;
        String subjectName;
        if (mLiveGetInfo != null) {
            subjectName = mLiveGetInfo.getProperties(65, "subjectName");
            if (!TextUtils.isEmpty(subjectName) && subjectName.equals("english")) {
                isEnglish = true;
            }
            if (isEnglish) {
                curLanguage = 1;
                Loger.i(TAG, "走英语离线测评");
                logToFile.d("走英语离线测评");
                setEnRoleplayUI();
            } else {
                Loger.i(TAG, "走语文离线测评:");
                logToFile.d("走语文离线测评");
                curLanguage = 0;
                setChRoleplayUI();
            }
        } else {
            Loger.i(TAG, "走英语离线测评");
            logToFile.d("默认走英语离线测评");
            curLanguage = 1;
            setEnRoleplayUI();
        }
        initSpeechEvaluationLib();
    }

    /**
     * Takes the shared delegate instance and initialises offline assessment under the business
     * name "Roleplay", with the language chosen above and the app debug flag.
     */
    private void initSpeechEvaluationLib() {
        speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        SpeechInitParam initParam = new SpeechInitParam("Roleplay", isEnglish, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOffline(initParam, null);
    }

    private void setEnRoleplayUI() {
        if (isPrimary) {
            iv_live_roleplayer_title.setImageResource(R.drawable.live_business_roleplay_en_title_xiaoxue);
        } else {
            iv_live_roleplayer_title.setImageResource(R.drawable.live_business_roleplay_en_title);
        }
        // Stores 0 for English under this key; waitRolePlayer reads it back, with default 0, to
        // pick the language of the start tip.
        ShareDataManager.getInstance().put("key_for_which_subject_model_eva", 0, 2);
    }

    private void setChRoleplayUI() {
        if (isPrimary) {
            iv_live_roleplayer_title.setImageResource(R.drawable.live_business_roleplay_ch_title_xiaoxue);
        } else {
            iv_live_roleplayer_title.setImageResource(R.drawable.live_business_roleplay_ch_title);
        }
        // Stores 1 for Chinese, which makes waitRolePlayer show the Chinese tips.
        ShareDataManager.getInstance().put("key_for_which_subject_model_eva", 1, 2);
    }

    /**
     * Inflates the layout and binds every view the flow needs; the match page starts visible, and
     * the read area is hidden later by initData.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_roleplayer_three, null);
        rlRoleplayRoot = view.findViewById(R.id.rl_roleplay_root);
        rlMatchPager = view.findViewById(R.id.rl_live_roleplayer_matchpager);
        rlMatchLottieParent = view.findViewById(R.id.rl_live_roleplayer_match_lottie_parent);
        loavMatchLottie = view.findViewById(R.id.lav_live_roleplayer_match_lottie);
        loavReadyGoLottie = view.findViewById(R.id.lav_live_roleplayer_ready_go);
        rlMatchRoleList = view.findViewById(R.id.rl_live_roleplayer_rolelist);
        rlMatchPager.setVisibility(View.VISIBLE);
        backDialog = view.findViewById(R.id.page_role_three_rl_dialog);
        tvCancel = view.findViewById(R.id.page_role_three_tv_dialog_cancel);
        tvOk = view.findViewById(R.id.page_role_three_tv_dialog_ok);
        tvBack = view.findViewById(R.id.page_role_three_tv_back);
        tv_close_role_play = view.findViewById(R.id.tv_close_role_play);
        // 读题环节
        ll_live_roleplayer_countdown_main = view.findViewById(R.id.ll_live_roleplayer_countdown_main);
        tvCountTime = view.findViewById(R.id.tv_live_roleplayer_countdown);
        // Defaults to live-mode chrome; setEntity corrects it through ifShowCloseBt once the live
        // flag is known.
        ll_live_roleplayer_countdown_main.setVisibility(View.VISIBLE);
        tv_close_role_play.setVisibility(View.GONE);
        gvRoleHeadShow = view.findViewById(R.id.gv_live_roleplayer_headshow);
        rlRoleReadMain = view.findViewById(R.id.rl_live_roleplayer_read_main);
        tvBeginTipMsg = view.findViewById(R.id.tv_live_roleplayer_countdown_tip);
        lvReadList = view.findViewById(R.id.lv_live_roleplayer_read_list);
        // The list is locked so the handler's setSelection calls alone control which line is in
        // view until recoverScroll runs.
        mIsListViewUnSroll = true;
        lvReadList.setUnScroll(true);
        civMatchHead = view.findViewById(R.id.civ_live_roleplayer_match_head);
        //自己speak
        rlSpeechVolumnMain = view.findViewById(R.id.rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = (LineWaveVoiceExtendView) view.findViewById(R.id.vwv_livevideo_roleplayer_speech_volumewave);
        // 设置音频波形图的图片
        vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_disable_3v3);
        //点赞动画
        rlDZBubbleMessage = view.findViewById(R.id.rl_live_roleplayer_dz_message_bubble_main);
        iv_live_roleplayer_title = view.findViewById(R.id.iv_live_roleplayer_title);

        // Leaving the window stops the dialogue: pending reads are removed and the entity is
        // cleared, so messages already queued and delayed runnables find null and return before
        // onDestroy runs.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                logger.i("离开连麦界面，清除数据");
                logToFile.d("离开连麦界面，清除数据");
                mReadHandler.removeMessages(READ_MESSAGE);
                mRolePlayBll.release();
                if (rolePlayerEntity != null) {
                    rolePlayerEntity = null;
                }
                RolePlayerPagerThree.this.onDestroy();
            }
        });
        return view;
    }

    /**
     * Stops audio in the most recently created self and other list items, then queues
     * STOP_ROLEPLAY, which marks the playing line and clears the entity if the entity is still
     * set.
     */
    private void relaseAllAudioPlay() {
        if (mRolePlayerOtherItem != null) {
            mRolePlayerOtherItem.relaseAudioPlay();
        }
        if (mRolePlayerSelfItem != null) {
            mRolePlayerSelfItem.relaseAudioPlay();
        }
        if (mReadHandler != null) {
            mReadHandler.sendEmptyMessage(STOP_ROLEPLAY);
        }
    }

    /**
     * Hides the reading area, shows the student's own avatar with no border inside the match
     * animation, and starts that animation; the page stays here until matchSuccess is called.
     */
    @Override
    public void initData() {
        rlRoleReadMain.setVisibility(View.GONE);
        civMatchHead.setBorderWidth(XesDensityUtils.dp2px(0));
        civMatchHead.setBorderColor(Color.WHITE);
        ImageLoader.with(ContextManager.getContext())
                .load(LiveAppUserInfo.getInstance().getHeadImg())
                .into(civMatchHead);
        rlMatchPager.setVisibility(View.VISIBLE);
        rlMatchLottieParent.setVisibility(View.VISIBLE);
        startMatchAnim();
        Loger.i(TAG, "pager initData");
        logToFile.d("rolePlayPager initData");
    }

    /**
     * 开始匹配动画
     */
    private void startMatchAnim() {
        if (loavMatchLottie != null) {
            LottieUtil.setCompatName(loavMatchLottie, "livebusiness_roleplay_pink_match");
            loavMatchLottie.playAnimation();
        }
    }

    /**
     * 开始ready go
     */
    private void startReadyGoAnim() {
        if (loavReadyGoLottie != null) {
            LottieUtil.setCompatName(loavReadyGoLottie, "livebusiness_readygo");
            // Plays the ready-go animation at 1.4 times speed, which fits inside the 2300 ms
            // window waitRolePlayer gives it before the first line starts.
            loavReadyGoLottie.setSpeed(1.4f);
            loavReadyGoLottie.playAnimation();
        }
    }

    /**
     * 匹配成功 显示人物头像
     */
    public void matchSuccess() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rlMatchLottieParent != null && loavMatchLottie != null && rlMatchRoleList != null) {
                    mIsEnd = false;
                    rlMatchLottieParent.setVisibility(View.GONE);
                    loavMatchLottie.cancelAnimation();
                    rlMatchRoleList.setVisibility(View.VISIBLE);
                    roleConfirmPage();
                }
            }
        }, WAIT_ROLE_HEAD_SHOW);
    }

    /**
     * Needs rolePlayerEntity; without it the flow stops here and never reaches the reading area.
     * Fewer than three roles use one column per role with -20 px spacing so the avatars overlap,
     * and three or more use three columns 42 dp apart; for example, two roles give two columns.
     * After another 3000 ms it moves on to waitRolePlayer.
     */
    private void roleConfirmPage() {
        try {
            if (rolePlayerEntity == null || gvRoleHeadShow == null) {
                logger.e("rolePlayerEntity为null");
                logToFile.d("rolePlayerEntity为null");
                return;
            }
            mHeadShowAdapter = new RolePlayerHeadShowAdapter(mContext, rolePlayerEntity.getLstRoleInfo());
            int roleSize = rolePlayerEntity.getLstRoleInfo().size();
            if (roleSize < 3) {
                gvRoleHeadShow.setNumColumns(roleSize);
                gvRoleHeadShow.setHorizontalSpacing(-20);
            } else {
                gvRoleHeadShow.setNumColumns(3);
                gvRoleHeadShow.setHorizontalSpacing(XesDensityUtils.dp2px(42));
            }
            gvRoleHeadShow.setAdapter(mHeadShowAdapter);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitRolePlayer();
                }
            }, WAIT_ROLE_HEAD_SHOW);
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Reads the stored subject flag: 1 gives Chinese tips and anything else gives English tips.
     */
    private void waitRolePlayer() {
        int curSupj = ShareDataManager.getInstance().getInt("key_for_which_subject_model_eva", 0, 2);
        // Views can be null once the page is gone, so the delayed call stops without touching
        // them.
        if (rlMatchPager == null || rlRoleReadMain == null || tvCountTime == null) {
            return;
        }
        rlMatchPager.setVisibility(View.GONE);
        rlRoleReadMain.setVisibility(View.VISIBLE);
        // Shows the starting countdown before the one-second ticker begins, so the first value
        // appears at once.
        tvCountTime.setText(getCountDownTime());
        rlRoleReadMain.setVisibility(View.VISIBLE);
        if (getTypeface(mContext) != null) {
            tvBeginTipMsg.setTypeface(getTypeface(mContext));
        }
        // The read area is already visible at this point, but the room, the list and the start
        // sequence all need the entity.
        if (rolePlayerEntity == null) {
            return;
        }
        // A human match needs a room token: without one the page falls back to robot mode for the
        // rest of the dialogue; with one it raises the audit status flag on the drive and joins
        // the room.
        if (!isRobot) {
            if (TextUtils.isEmpty(token)) {
                Loger.i(TAG, "声网初始化失败，进人机");
                logToFile.d("声网初始化失败，进人机");
                isRobot = true;
            } else {
                if (rtcRoom != null) {
                    if (mRolePlayBll instanceof RolePlayDrive) {
                        ((RolePlayDrive) mRolePlayBll).auditStatusChange(true);
                    }
                    rtcRoom.addRoom(token);
                }
                logToFile.d("声网初始化成功token" + token);
                Loger.i(TAG, "token" + token);
            }
        }
        // 先加载好内容 显示的时候 Adapter
        fillDialogContentAdapter();
        // 设置 Adapter
        try {
            lvReadList.setAdapter(mRolePlayerAdapter);
            lvReadList.setVisibility(View.VISIBLE);
            //添加一个空的尾巴
            vHead = new View(mContext);
            // A 50 dp empty footer leaves room under the last line, so setSelection can bring it
            // fully into view.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    XesDensityUtils.dp2px(50));
            LayoutParamsUtil.setViewLayoutParams(vHead, params);
            lvReadList.addFooterView(vHead);
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
        }
        // Starts the one-second ticker, which keeps running until the entity is cleared.
        startCountDownTime();

        // Only the first message decides who starts. If the student starts, the tip shows for 700
        // ms, then the ready-go animation plays for 2300 ms, so reading begins about 3 seconds
        // after this point.
        if (rolePlayerEntity != null && rolePlayerEntity.getLstRolePlayerMessage().get(0).getRolePlayer().isSelfRole()) {
//            自己先读
            tvBeginTipMsg.setText(curSupj == 1 ? "准备好了吗，你先开始哦！" : "You go first. Are you ready?");
            // 加动画
            tvBeginTipMsg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rolePlayerEntity == null) {
                        return;
                    }
                    tvBeginTipMsg.setVisibility(View.INVISIBLE);
                    startReadyGoAnim();
                    tvBeginTipMsg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The entity was there when this was posted; without it the page is gone.
                            if (rolePlayerEntity == null) {
                                return;
                            }
                            loavReadyGoLottie.setVisibility(View.GONE);
                            readyToRoleplay();
                        }
                    }, 2300);
                }
            }, 700);
        } else {
            //别人先读
            tvBeginTipMsg.setText(curSupj == 1 ? "别着急.还没到你哦！" : "Don't hurry. Not your turn yet.");
            // A page that started without an entity still closes itself in beginRolePlayer; one
            // whose entity was dropped meanwhile is gone and must not close the current page.
            final boolean hadEntity = rolePlayerEntity != null;
            tvBeginTipMsg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hadEntity && rolePlayerEntity == null) {
                        return;
                    }
                    readyToRoleplay();
                }
            }, WAIT_ROLE_HEAD_SHOW);
        }
    }

    /**
     * Hides the start tip and starts the handler loop.
     */
    private void readyToRoleplay() {
        tvBeginTipMsg.setVisibility(View.INVISIBLE);
        beginRolePlayer();
    }

    /**
     * Builds the list adapter; the row type is the message's isSelfRole boolean, and getItemView
     * receives that boolean to choose the own-line or other-line item. Each item gets mReadHandler
     * and the total message count, and the last item created of each kind is kept in a field so
     * its audio can be stopped on teardown.
     */
    private void fillDialogContentAdapter() {
        // 如果问题数据不存在 这个Adapter 不做处理
        if (rolePlayerEntity == null || rolePlayerEntity.getLstRolePlayerMessage() == null) {
            XesToast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT).show();
            return;
        }
        // Count of dialogue messages, captured once and passed to every item.
        int roleSize = rolePlayerEntity.getLstRolePlayerMessage().size();
        // 赋值
        mRolePlayerAdapter = new CommonAdapter<RolePlayerEntity.RolePlayerMessage>(rolePlayerEntity.getLstRolePlayerMessage(), 2) {
            @Override
            public AdapterItemInterface<RolePlayerEntity.RolePlayerMessage> getItemView(Object obj) {
                if ((boolean) obj) {
                    mRolePlayerSelfItem = new RolePlayerSelfItemThree(mContext, mRolePlayBll, mReadHandler, uiStyle, roleSize);
                    return mRolePlayerSelfItem;
                } else {
                    mRolePlayerOtherItem = new RolePlayerOtherItemThree(mContext, mRolePlayBll, mReadHandler, isRobot,
                            uiStyle, roleSize, isPrimary);
                    return mRolePlayerOtherItem;
                }
            }

            /*根据是否是自己的角色区分item类型*/
            @Override
            public Object getItemViewType(RolePlayerEntity.RolePlayerMessage t) {
                return t.getRolePlayer().isSelfRole();
            }
        };
    }

    /**
     * 开启倒计时
     */
    private void startCountDownTime() {
        tvCountTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rolePlayerEntity == null) {
                    logger.e("waitRolePlayer but test is empty");
                    return;
                }
                // For example, a countdown of 1 becomes 0 and then -1, which shows as a red
                // "00:01" on the next tick.
                rolePlayerEntity.setCountDownSecond(rolePlayerEntity.getCountDownSecond() - 1);
                tvCountTime.setText(getCountDownTime());
                tvCountTime.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * The READ_MESSAGE is queued first; when the entity is already null, the handler drops it, and
     * the page is closed through the drive and the room channel is left.
     */
    private void beginRolePlayer() {
        mReadHandler.sendEmptyMessage(READ_MESSAGE);
        logToFile.d("beginRolePlayer开始进入RolePlayer对话");
        if (rolePlayerEntity == null && mRolePlayBll != null) {
            mRolePlayBll.closeCurPage();
            leaveChannel();
        }
    }

    /**
     * Must be set before waitRolePlayer runs, because that is where the token decides between
     * joining a room and robot mode.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 取消点赞
     */
    public void CancelDZ() {
        if (mRolePlayBll != null){
            mRolePlayBll.cancelDZ();
        }
    }

    /**
     * 恢复列表滚动
     */
    public void recoverScroll() {
        //恢复滚动
        if (lvReadList != null) {
            mIsListViewUnSroll = false;
            lvReadList.setUnScroll(mIsListViewUnSroll);
        }
    }

    /**
     * Only when a room exists: leaves the channel and then clears the audit status flag that
     * waitRolePlayer raised on the drive.
     */
    public void leaveChannel() {
        if (rtcRoom != null){
            logToFile.d("leaveChannel对话结束后，离开频道");
            rtcRoom.leaveChannel();
            if (mRolePlayBll instanceof RolePlayDrive) {
                ((RolePlayDrive) mRolePlayBll).auditStatusChange(false);
            }
        }
    }

    /**
     * 结束RolePlayer
     */
    private void endRolePlayer() {
        mIsEnd = true;
        mRolePlayBll.sendAudioToServer();
        if (rtcRoom != null) {
            rtcRoom.rolePlayEnd(mContext, mLiveGetInfo.getPattern());
        }
        //结果还未提交时再次提交结果
        if (!rolePlayerEntity.isResult()) {
            Loger.i(TAG, "结束RolePlayer,结果还未提交，再次提交结果");
            logToFile.d("结束RolePlayer,结果还未提交，再次提交结果");
            mRolePlayBll.requestNewArtsResult();
        } else {
            Loger.i(TAG, "结束RolePlayer，取消点赞，离开房间");
            logToFile.d("结束RolePlayer，取消点赞，离开房间");
            CancelDZ();
            leaveChannel();
        }
    }

    /**
     * RolePlayer 朗读当前句子，自己的句子进入测评录音
     */
    private void speechReadMessage(final RolePlayerEntity.RolePlayerMessage currentMessage, final RolePlayerEntity entity) {
        Loger.i(TAG, "进入自己朗读 ：" + currentMessage.getRolePlayer().isSelfRole());
        logToFile.d("进入自己朗读 ：" + currentMessage.getRolePlayer().isSelfRole());
        if (!currentMessage.getRolePlayer().isSelfRole()) {
            if (isRobot || currentMessage.getRolePlayer().isRobot()) {
                if (rtcRoom != null){
                    rtcRoom.robotSpeak();
                }
            } else {
                Loger.i("agora rtcEngine stop other");
                logToFile.d("其他人朗读 ：" + currentMessage.getRolePlayer().getStuId());
                if (rtcRoom != null){
                    rtcRoom.otherSpeak(!TextUtils.isEmpty(currentMessage.getRolePlayer().getStuId()) ?
                            currentMessage.getRolePlayer().getStuId() : "");
                }
            }
            setWaveViewGone();
        } else {
            logger.i("进入自己朗读");
            // 显示自己的音频波形图
            rlSpeechVolumnMain.setVisibility(View.VISIBLE);
            if (vwvSpeechVolume != null) {
                vwvSpeechVolume.setVisibility(View.VISIBLE);
            }
            // Newlines are removed so the evaluator receives the line as a single string of text.
            String speechMsg = currentMessage.getReadMsg().replace("\n", "");
            logger.i("待测评的文本: " + speechMsg);
            logToFile.d("待测评的文本: " + speechMsg);
            // A fresh file per attempt means a repeated line never overwrites an earlier
            // recording.
            saveVideoFile = new File(dir, "roleplayer_machine_" + System.currentTimeMillis() + ".mp3");
            try {
                startSpeechEvaluationLib(currentMessage, entity, speechMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels any evaluation still running, so only one own-line evaluation is active, then builds
     * the evaluation parameters and starts the evaluator. The listener moves the wave icon and
     * volume, writes the scores onto the message and entity, uploads the file, and calls
     * nextReadMessage unless the dialogue has ended.
     */
    private void startSpeechEvaluationLib(RolePlayerEntity.RolePlayerMessage currentMessage,
                                          RolePlayerEntity entity,
                                          String speechMsg) throws JSONException {
        speechManagerDelegate.cancel();
        mLogtf.i("multi_roleplay_new_sdk_onBeginOfSpeech:" + speechMsg);
        SpeechParam infoForGroup = new SpeechParam();
        if (!isRobot || (LiveVideoConfig.is1v6(mLiveGetInfo.getPattern()) || (LiveVideoConfig.is3v3(mLiveGetInfo.getPattern()))) && mIsLive && !inTraningMode) {
            infoForGroup.setNeedRecord(false);
        }
        // In 1v6 or 3v3 patterns during a live, non-training session, speech transfer is switched
        // on in the shared RTC controller; onDestroy switches it off again.
        if ((LiveVideoConfig.is1v6(mLiveGetInfo.getPattern()) || LiveVideoConfig.is3v3(mLiveGetInfo.getPattern())) && mIsLive && !inTraningMode) {
            RTCControler.getInstance(mContext).setTransferSpeechCommon(true);
        }
        infoForGroup.setEnglish(isEnglish);
        // The evaluator writes its recording to this path, and the same path is later stored on
        // the message and uploaded.
        infoForGroup.setLocalPath(saveVideoFile.getAbsolutePath());
        infoForGroup.setStrEvaluator(speechMsg);
        infoForGroup.setStuId(LiveAppUserInfo.getInstance().getStuId());
        infoForGroup.setBusinessType("Roleplay");
        speechManagerDelegate.startSpeechLib(infoForGroup, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                // Fires when the student starts speaking, which tells the room that the student's
                // audio is live and starts the wave.
                startRoleplayBeginSpeech();
            }

            @Override
            public void onVolumeUpdate(int volume) {
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVolume(volume);
                }
            }

            @Override
            public void onResult(String evaluatorResult) {
                // Status 0 is a scored result and -100 an evaluation error; any other status
                // leaves the message and read index unchanged.
                ResultEntityDelegate result = JsonUtil.GsonToBean(evaluatorResult, ResultEntityDelegate.class);
                if (result.getStatus() == 0) {
                    isStartAssess = false;
                    logger.i("old测评成功，开始上传自己的mp3,开口时长："
                            + result.getSpeechDuration() + "得分：" + result.getScore());
                    logToFile.d("old测评成功，开始上传自己的mp3,开口时长："
                            + result.getSpeechDuration() + "得分：" + result.getScore());
                    // The speech duration is stored both on the whole entity and on this line.
                    entity.setSelfValidSpeechTime(result.getSpeechDuration());
                    currentMessage.setSelfValidSpeechTime((result.getSpeechDuration()));
                    // Status 4 marks a line that has an evaluation outcome; the handler then keeps
                    // it from being overwritten with 3 when the line is finished.
                    currentMessage.setMsgStatus(4);
                    currentMessage.setSpeechScore(result.getScore());
                    List<PhoneScoreDelegate> lstPhonemeScoreList = result.getLstPhonemeScore();
                    // Each phoneme entry is copied with its word in upper case and its score
                    // unchanged, for example "apple" with 80 becomes "APPLE" with 80; an empty
                    // word is copied as it is.
                    if (lstPhonemeScoreList != null && !lstPhonemeScoreList.isEmpty()) {
                        List<PhoneScoreDelegate> lstPhoneScoreNew = new ArrayList<>();
                        //单词转大写
                        for (PhoneScoreDelegate phoneMeasureEntity : lstPhonemeScoreList) {
                            String word = phoneMeasureEntity.getWord();
                            if (!TextUtils.isEmpty(word)){
                                word = word.toUpperCase();
                            }
                            PhoneScoreDelegate phoneEntityUpdate = new PhoneScoreDelegate(word, phoneMeasureEntity.getScore());
                            lstPhoneScoreNew.add(phoneEntityUpdate);
                        }
                        currentMessage.setLstPhoneScore(lstPhoneScoreNew);
                    }
                    currentMessage.setFluency(result.getFluencyScore());
                    currentMessage.setAccuracy(result.getPronScore());
                    currentMessage.setWebVoiceUrl(saveVideoFile.getAbsolutePath());
                    currentMessage.setLevel(result.getLevel());
                    // Upload uses the local file path and the role id; the message already carries
                    // its scores, so the drive gets the full line state.
                    mRolePlayBll.uploadFileToAliCloud(saveVideoFile.getAbsolutePath(), currentMessage, entity, currentMessage.getRolePlayer().getRoleId());
                    // After stopSpeech or endRolePlayer, mIsEnd is true and a late result is
                    // recorded without starting another line.
                    if (!mIsEnd) {
                        nextReadMessage();
                    }
                } else if (result.getStatus() == -100) {  // 测评过程中的错误
                    isStartAssess = false;
                    Loger.i(TAG, "onResult:errorNo=" + result.getErrorNo() + " 不上传自己的mp3");
                    logToFile.d("onResult:errorNo=" + result.getErrorNo() + " 不上传自己的mp3");
                    // 麦克风权限问题
                    if (result.getErrorNo() == 1101) {
                        XesToast.makeText(mContext, "请在设置中开启麦克风权限哦", Toast.LENGTH_SHORT).show();
                    }
                    mLogtf.i("speechMsg:" + speechMsg);
                    logToFile.d("测评失败" + "speechMsg:" + speechMsg);
                    currentMessage.setMsgStatus(4);
                    if (!mIsEnd) {
                        nextReadMessage();
                    }
                }
            }
        });
    }

    /**
     * Called when the evaluator detects speech start: tells the room the student is speaking,
     * marks the assessment as started and switches the wave to its active icon and animation.
     */
    private void startRoleplayBeginSpeech() {
        logger.i("开始测评");
        logToFile.d("开始测评");
        mLogtf.i("multi_roleplay_new_sdk_onBeginOfSpeech");
        Loger.i("agora rtcEngine start self");
        if (rtcRoom != null)
            rtcRoom.selfSpeak();
        isStartAssess = true;
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_normal_3v3);
            vwvSpeechVolume.startRecord();
        }
    }

    /**
     * The container becomes INVISIBLE so it keeps its layout space, while the wave itself is
     * removed with GONE.
     */
    public void setWaveViewGone() {
        rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.setVisibility(View.GONE);
        }
    }

    /**
     * 显示点赞
     *
     * @param safeGetRoleName 点赞人的名字
     */
    public void showDZ(String safeGetRoleName) {
        if (rolePlayerEntity == null) {
            logToFile.d("showDZ() rolePlayerEntity为null");
            return;
        }
        rolePlayerEntity.setPullDZCount(rolePlayerEntity.getPullDZCount() + 1);
        final View view =
                View.inflate(mContext, R.layout.layout_livevideo_roleplayer_bubble_message_dz_new, null);
        final TextView tv_livevideo_roleplayer_bubble_message = view.findViewById(R.id.tv_livevideo_roleplayer_bubble_message);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rl_live_roleplayer_dz_message_bubble_main);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.rl_live_roleplayer_dz_message_bubble_main);

        tv_livevideo_roleplayer_bubble_message.setText(safeGetRoleName + "给你点赞啦~");

        Animation bubble_out_to_top = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_bubble_out_to_top_new);
        bubble_out_to_top.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bubble is hidden at once, and its removal is posted to a new Handler on the
                // current thread's looper so the parent's children are not changed inside the
                // animation callback.
                view.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        rlDZBubbleMessage.removeView(view);
                    }
                });
            }
        });
        rlDZBubbleMessage.addView(view, params);
        view.startAnimation(bubble_out_to_top);
    }

    /**
     * 读下一条
     */
    private void nextReadMessage() {
        /**进入这里说明测评结束了，mReadHandler 要去执行下一段读的逻辑 把之前的全部清空*/
        mReadHandler.removeMessages(GO_SPEECH);
        mReadHandler.removeMessages(READ_MESSAGE);
        mReadHandler.sendEmptyMessage(STOP_LAST_READING);
        mReadHandler.sendEmptyMessage(READ_MESSAGE);

    }

    /**
     * 根据读完的位置跳到对应的下一句
     */
    public void nextRextMessage(int position) {
        if (isRobot) {
            return;
        }
        if (position == mCurrentReadIndex - 1) {
            // 下一条自然是  mCurrentReadIndex ++
            nextReadMessage();
            Loger.i(TAG, "position == (mCurrentReadIndex - 1)" + position);
        } else if (position < mCurrentReadIndex - 1) {
            Loger.i(TAG, "position < (mCurrentReadIndex - 1)" + position);
            return;
        } else {
            // Clears pending timers before the jump, so an earlier delayed READ_MESSAGE cannot
            // advance a second time.
            mReadHandler.removeMessages(GO_SPEECH);
            mReadHandler.removeMessages(READ_MESSAGE);
            // 停止上一个
            mReadHandler.sendEmptyMessage(STOP_LAST_READING);
            Message message1 = Message.obtain();
            message1.what = READ_MESSAGE;
            // A non-zero Integer obj makes the handler take the jump branch; a position of 0 is
            // handled like a normal advance.
            message1.obj = position;
            mReadHandler.sendMessage(message1);
        }
    }

    /**
     * 驱动对话逐句朗读
     */
    Handler mReadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message thismsg) {
            super.handleMessage(thismsg);
            try {
                if (rolePlayerEntity == null) {
                    Loger.i(TAG, "数据实体已经销毁，handler不再处理剩余消息");
                    logToFile.d("数据实体已经销毁，handler不再处理剩余消息");
                    return;
                }
                // A message with what 500 and an Integer obj only sets mCurrentReadIndex to obj +
                // 1, without changing any row.
                if (500 == thismsg.what) {
                    int curPlayingIndex = (int) thismsg.obj;
                    Loger.i(TAG, "print_curPlayingIndex: " + curPlayingIndex);
                    mCurrentReadIndex = curPlayingIndex + 1;
                    return;
                }
                else if (STOP_ROLEPLAY == thismsg.what) {
                    Loger.i(TAG, "print_stop_role_play: " + mCurrentReadIndex);
                    logToFile.d("print_stop_role_play: " + mCurrentReadIndex);
                    int curPlayingIndex = mCurrentReadIndex - 1;
                    if (curPlayingIndex >= rolePlayerEntity.getLstRolePlayerMessage().size()) {
                        return;
                    }
                    if (curPlayingIndex < 0) {
                        curPlayingIndex = 0;
                    }
                    RolePlayerEntity.RolePlayerMessage upMessage =
                            rolePlayerEntity.getLstRolePlayerMessage().get(curPlayingIndex);
                    upMessage.setMsgStatus(6);
                    if (mRolePlayerAdapter != null) {
                        mRolePlayerAdapter.updataSingleRow(lvReadList, upMessage);
                    }
                    rolePlayerEntity = null;
                    return;
                }
                else if (STOP_LAST_READING == thismsg.what) {
                    // 停止上一个
                    Loger.i(TAG, "stop_last_reading " + mCurrentReadIndex);
                    logToFile.d("stop_last_reading " + mCurrentReadIndex);
                    return;
                }
                Loger.i(TAG, "mIsend=" + mIsEnd);
                logToFile.d("mIsend=" + mIsEnd);
                // Ended dialogues ignore READ_MESSAGE and GO_SPEECH, but STOP_ROLEPLAY above still
                // runs.
                if (mIsEnd) {
                    return;
                }

                if (thismsg.what == READ_MESSAGE) {
                    /** mCurrentReadIndex为0时，说明还没有读过任何一句，不需要结束上一句*/
                    if (mCurrentReadIndex > 0) {
                        int curPlayingIndex = 0;
                        if (null != thismsg.obj) {
                            curPlayingIndex = (int) thismsg.obj;
                        }
                        if (vwvSpeechVolume != null) {
                            vwvSpeechVolume.stopRecord();
                        }
                        // A normal advance gives the previous line status 3 unless it already has
                        // status 4. An own line in human mode with a non-robot role also reports
                        // its stars, score, fluency, accuracy and position to the drive.
                        if (curPlayingIndex == 0) {
                            RolePlayerEntity.RolePlayerMessage upMessage = rolePlayerEntity.getLstRolePlayerMessage().get(mCurrentReadIndex - 1);
                            if (upMessage.getMsgStatus() != 4) {
                                upMessage.setMsgStatus(3);
                            }
                            if (upMessage.getRolePlayer().isSelfRole() && !isRobot && !upMessage.getRolePlayer().isRobot()) {
                                Loger.w(TAG,"发送自己读完的消息"+ upMessage.getStars() + " " + upMessage.getSpeechScore() + " " + upMessage.getFluency() + " upMessage.getAccuracy()" + upMessage.getAccuracy());
                                logToFile.d("发送自己读完的消息"+ upMessage.getStars() + " " + upMessage.getSpeechScore() + " " + upMessage.getFluency() + " upMessage.getAccuracy()" + upMessage.getAccuracy());
                                mRolePlayBll.selfReadEnd(upMessage.getStars(), upMessage.getSpeechScore(), upMessage.getFluency(),
                                        upMessage.getAccuracy(), upMessage.getPosition(), rolePlayerEntity, upMessage.getRolePlayer().getRoleId());
                            }
                            mRolePlayerAdapter.updataSingleRow(lvReadList, upMessage);
                        } else {
                            // Jump: every line from the target back to the playing one is
                            // finished, and reading resumes right after the target.
                            for (int i = curPlayingIndex; i >= mCurrentReadIndex - 1; i--) {
                                RolePlayerEntity.RolePlayerMessage upMessage = rolePlayerEntity.getLstRolePlayerMessage().get(i);
                                if (upMessage.getMsgStatus() != 4) {
                                    upMessage.setMsgStatus(3);
                                }
                                mRolePlayerAdapter.updataSingleRow(lvReadList, upMessage);
                            }
                            /**mCurrentReadIndex当前读句=点读句+1*/
                            mCurrentReadIndex = curPlayingIndex + 1;
                        }
                        Loger.i(TAG, "SpeechManagerDelegate 测评cancel");
                        // cancel here discards any evaluation still running, unlike GO_SPEECH,
                        // which stops it so a result is delivered.
                        if (speechManagerDelegate != null) {
                            logToFile.d("SpeechManager 测评cancel");
                            speechManagerDelegate.cancel();
                        }
                    }

                    if (mCurrentReadIndex == rolePlayerEntity.getLstRolePlayerMessage().size()) {
                        endRolePlayer();
                        return;
                    } else if (mCurrentReadIndex == 1) {
                        // 第一句, 将提示带着平滑动画消失掉
                        RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams) (tvBeginTipMsg.getLayoutParams());
                        int y = tvBeginTipMsg.getHeight() + oldParams.topMargin;

                        ObjectAnimator animator = ObjectAnimator.ofFloat(tvBeginTipMsg, View.TRANSLATION_Y, 0, -y * 3 / 2);
                        animator.setInterpolator(new AccelerateInterpolator());
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.setDuration(500);
                        animator.start();
                        tvBeginTipMsg.setVisibility(View.GONE);
                        if (loavReadyGoLottie != null) {
                            loavReadyGoLottie.cancelAnimation();
                            loavReadyGoLottie.setVisibility(View.GONE);
                        }
                        // 滚动到下一条
                        final int index = mCurrentReadIndex;
                        lvReadList.post(new Runnable() {
                            @Override
                            public void run() {
                                lvReadList.setSelection(index);
                            }
                        });
                        logger.i("滚动到下一条: " + index);
                        Loger.i(TAG, "第一条读完了，将提示带着平滑动画消失" + mCurrentReadIndex + "  滚动到下一条" + mCurrentReadIndex);
                        logToFile.d("第一条读完了，将提示带着平滑动画消失" + mCurrentReadIndex + "  滚动到下一条" + mCurrentReadIndex);
                    } else {
                        final int index = mCurrentReadIndex;
                        lvReadList.post(new Runnable() {
                            @Override
                            public void run() {
                                lvReadList.setSelection(index);
                            }
                        });
                        Loger.i(TAG, "滚动到下一条" + mCurrentReadIndex);
                        logToFile.d("滚动到下一条" + mCurrentReadIndex);
                    }
                    // Marks the new line with status 2, starts its playback or evaluation, then
                    // advances the index so it points at the following line.
                    RolePlayerEntity.RolePlayerMessage currentMessage = rolePlayerEntity.getLstRolePlayerMessage().get(mCurrentReadIndex);
                    currentMessage.setMsgStatus(2);
                    mRolePlayerAdapter.updataSingleRow(lvReadList, currentMessage);
                    /**测评录音*/
                    speechReadMessage(currentMessage, rolePlayerEntity);
                    mCurrentReadIndex++; // 读下一句
                    Message thismsg1 = mReadHandler.obtainMessage();
                    thismsg1.what = READ_MESSAGE;
                    mLogtf.i("currentMessage.getMaxReadTime() = " + currentMessage.getMaxReadTime() + ",mIsEnd=" + mIsEnd);
                    logToFile.d("currentMessage.getMaxReadTime() = " + currentMessage.getMaxReadTime() + ",mIsEnd=" + mIsEnd);
                    // Scheduling depends on the speaker. Another human's line advances after its
                    // maximum read time, for example 5 s. A robot speaker gets no timer, so the
                    // advance comes from another sender of READ_MESSAGE, such as the items given
                    // mReadHandler. An own line gets GO_SPEECH one second before its maximum (7 s
                    // for 8), and the resulting evaluation callback advances.
                    if (!mIsEnd) {
                        if (!currentMessage.getRolePlayer().isSelfRole()) {
                            if (isRobot || currentMessage.getRolePlayer().isRobot()) {
                                return;
                            }
                            mReadHandler.sendMessageDelayed(thismsg1, currentMessage.getMaxReadTime() * 1000);
                        } else {
                            mReadHandler.sendEmptyMessageDelayed(GO_SPEECH, (currentMessage.getMaxReadTime() - 1) * 1000);
                        }
                    }
                } else if (thismsg.what == GO_SPEECH) {
                    Loger.i(TAG, "去测评stop");
                    logToFile.d("去测评stop");
                    if (null != speechManagerDelegate) {
                        speechManagerDelegate.stop();
                    }
                }
            } catch (Exception e) {
                logger.e(Log.getStackTraceString(e));
            }
        }
    };

    /**
     * The entity must not be null, since it is read at once. Adds the test id to the common log
     * fields, treats an isLive value of 0 as live, and updates the back and close buttons to
     * match.
     */
    public void setEntity(RolePlayerEntity entity) {
        rolePlayerEntity = entity;
        mLogtf.addCommon("testId", "" + rolePlayerEntity.getTestId());
        mIsLive = rolePlayerEntity.getIsLive() == 0;
        // 根据是否直播显示返回或关闭按钮
        ifShowCloseBt();
    }

    /**
     * Only stores the id; no other method here reads it.
     */
    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    /**
     * 倒计时文本，超时后显示为红色
     */
    private SpannableString getCountDownTime() {
        // 默认3分钟
        long totalSecond = 180;
        boolean overTime = false;
        if (rolePlayerEntity != null) {
            if (rolePlayerEntity.getCountDownSecond() < 0) {
                totalSecond = Math.abs(rolePlayerEntity.getCountDownSecond());
                overTime = true;
            } else {
                totalSecond = rolePlayerEntity.getCountDownSecond();
            }
        }
        long second;
        long minute;
        long hour;
        minute = totalSecond / 60;
        second = totalSecond % 60;
        hour = minute / 60;
        minute = minute % 60;
        String second_str = String.valueOf(second);
        String minute_str = String.valueOf(minute);
        String hour_str = String.valueOf(hour);
        try {
            second_str = String.format("%02d", second);
            minute_str = String.format("%02d", minute);
            hour_str = String.format("%02d", hour);
        } catch (Exception e) {

        }
        SpannableString strTime = null;
        if (hour == 0) {
            strTime = new SpannableString(minute_str + ":" + second_str);
        } else {
            strTime = new SpannableString(hour_str + ":" + minute_str + ":"
                    + second_str);
        }
        if (overTime) {
            strTime.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    strTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return strTime;
    }

    /**
     * 停止测评
     */
    public void stopSpeech() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
        mIsEnd = true;
        mReadHandler.removeMessages(GO_SPEECH);
        mReadHandler.removeMessages(READ_MESSAGE);
    }

    @Override
    public String getId() {
        return null;
    }

    /**
     * 引导字体，当前不替换字体
     *
     * @param context
     * @return
     */
    public Typeface getTypeface(Context context) {
        return null;
    }

    /**
     * Teardown: stops the match animation, cancels the evaluator, releases the drive and switches
     * speech transfer off. Clearing the entity and LiveGetInfo makes later handler messages,
     * tickers and delayed runnables return early; isRecordedLive is null-safe for that reason.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.i("Roleplayer destory，清除数据");
        logToFile.d("Roleplayer destory，清除数据");
        if (null != loavMatchLottie) {
            loavMatchLottie.cancelAnimation();
            loavMatchLottie.removeAllAnimatorListeners();
        }
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        if (mRolePlayBll != null) {
            mRolePlayBll.release();
        }
        RTCControler.getInstance(mContext).setTransferSpeechCommon(false);
        mReadHandler.removeMessages(READ_MESSAGE);
        if (rolePlayerEntity != null) {
            rolePlayerEntity = null;
        }
        if (mLiveGetInfo != null) {
            mLiveGetInfo = null;
        }
        if (mRolePlayerSelfItem != null) {
            mRolePlayerSelfItem.stopVoicePlay();
        }
        if (mRolePlayerOtherItem != null) {
            mRolePlayerOtherItem.stopVoicePlay();
        }
        // Runs after the entity is cleared, so its STOP_ROLEPLAY reaches the handler's null check.
        relaseAllAudioPlay();
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.stopRecord();
            // Cleared so the evaluator callbacks and the handler skip the wave after teardown.
            vwvSpeechVolume = null;
        }
    }

    @Override
    public void stopPlayer() {

    }

    @Override
    public void examSubmitAll() {

    }

    @Override
    public void jsExamSubmit() {
    }

    /**
     * 更新列表中的数据
     *
     * @param rolePlayerMessage
     * @param fromTcp
     */
    public void updateRolePlayList(RolePlayerEntity.RolePlayerMessage rolePlayerMessage, boolean fromTcp) {
        if (mRolePlayerAdapter == null || lvReadList == null) {
            return;
        }
        if (fromTcp && isRobot) {
            return;
        }
        logger.i("updateRolePlayList" + "fromTcp = " + fromTcp + "isRobot = " + isRobot);
        logToFile.d("updateRolePlayList" + "fromTcp = " + fromTcp + "isRobot = " + isRobot);
        mRolePlayerAdapter.updataSingleRow(lvReadList,rolePlayerMessage);
    }

    /**
     * 是否处于训练模式
     */
    private boolean inTraningMode;

    public void isInTraningMode(boolean videoTrainingMode) {
        inTraningMode = videoTrainingMode;
    }

    /**
     * Always consumes the back press. Live or recorded-live sessions get the confirmation dialog
     * that finishes the activity; other sessions get the in-page overlay. OK leaves the channel
     * and closes through the drive when its pager and bottom view both exist, or falls back to the
     * default back handling. Listeners are set again on every press, replacing the earlier ones.
     */
    @Override
    public boolean onUserBackPressed() {
        logger.i("点击返回");
        logToFile.d("点击返回");
        if (isRecordedLive() || mIsLive) {
            showBackDialog();
        } else {
            backDialog.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.setVisibility(View.GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveChannel();
                    if (mRolePlayBll != null && mRolePlayBll.getRolePlayPager() != null && mRolePlayBll.getBottomView() != null) {
                        RolePlayerPagerThree.this.mRolePlayBll.closeCurPage();
                    } else {
                        RolePlayerPagerThree.super.onUserBackPressed();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return true;
    }

    @Override
    public boolean isNewArt() {
        return true;
    }

    /**
     * Returns false after onDestroy, because mLiveGetInfo is cleared there.
     */
    private boolean isRecordedLive() {
        return mLiveGetInfo != null && mLiveGetInfo.isRecordedLive();
    }

    /**
     * Created on first use and reused, so repeated back presses reinitialise the same dialog
     * rather than stacking new ones.
     */
    private ConfirmAlertDialog alertDialog;
    private void showBackDialog() {
        if (alertDialog == null) {
            Application application = (Application) mContext.getApplicationContext();
            alertDialog = new ConfirmAlertDialog(mContext, application, false, 1);
        }
        alertDialog.initInfo("确定退出直播间吗？");
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished, so the channel is left and the screen
                // closed only in that case; otherwise the click only records the tracking event.
                if (mContext instanceof Activity) {
                    leaveChannel();
                    ((Activity) mContext).finish();
                }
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
}
