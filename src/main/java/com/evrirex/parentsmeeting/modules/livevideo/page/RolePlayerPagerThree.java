/*
 * Runs a multi-person role-play reading exercise as a pager. After a matching wait it shows the
 * role heads, then walks through the script line by line, recording and scoring the student's own
 * lines and muting the local stream while partners read. Control flows from initData through
 * roleConfirmPage and waitRolePlayer into beginRolePlayer; from then on mReadHandler drives each
 * turn with timed READ_MESSAGE and GO_SPEECH messages, and evaluation results or calls to
 * nextRextMessage can advance it early. These steps share rolePlayerEntity, mCurrentReadIndex and
 * the subject flag stored under key_for_which_subject_model_eva, and clearing rolePlayerEntity
 * stops further handler work. When the last line is reached, results are requested and shown in a
 * result view, and the RTC channel is left.
 */
package com.evrirex.parentsmeeting.modules.livevideo.page;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorInter;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.audio.AudioPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.activity.item.RolePlayerOtherItemThree;
import com.evrirex.parentsmeeting.modules.livevideo.activity.item.RolePlayerSelfItemThree;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.RolePlayerBllThree;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.WorkerThread;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.business.SpeechEvalAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.SpeechResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.SpeechResultMember;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseSpeechAssessmentPager;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.SpeechResultPager;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.RolePlayLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.view.CustomUnScorllListView;
import com.evrirex.parentsmeeting.widget.VolumeWaveView;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.widget.CircleImageView;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 角色扮演
 */
public class RolePlayerPagerThree extends BaseSpeechAssessmentPager {
    /**
     * Delay in milliseconds that initData waits before checking whether matching produced script
     * data; 4 * 1000 gives 4000 ms.
     */
    private final int MATCH_WAIT_SECOND = 4 * 1000;
    /**
     * Milliseconds, used twice: the role heads stay on screen this long before waitRolePlayer
     * runs, and the ready tip stays this long before beginRolePlayer starts reading.
     */
    private final int WAIT_ROLE_HEAD_SHOW = 3 * 1000;

    /**
     * Handler codes. READ_MESSAGE finishes the current line and starts the next one. GO_SPEECH
     * stops the evaluator one second before a line's time runs out. STOP_ROLEPLAY marks the
     * current line done and clears the entity.
     */
    private static final int READ_MESSAGE = 100;
    private static final int GO_SPEECH = 200;
    private static final int STOP_ROLEPLAY = 404;
    /**
     * True when the exercise runs against a robot partner. It is set when matching yields no data,
     * it makes beginRolePlayer skip the RTC channel, and it is passed to partner item views.
     */
    private boolean isRobot;
    private RolePlayerBllThree mRolePlayBll;

    private LiveGetInfo mLiveGetInfo;
    /**
     * Script and roles for this session. It also works as a liveness flag: the handler, the
     * countdown and endRolePlayer all stop their work once it is null.
     */
    private RolePlayerEntity rolePlayerEntity;
    private TextView tvCountTime;
    private GridView gvRoleHeadShow;
    private RolePlayerHeadShowAdapter mHeadShowAdapter;
    private RelativeLayout rlRoleReadMain;
    private TextView tvBeginTipMsg;
    private CustomUnScorllListView lvReadList;
    private CommonAdapter<RolePlayerEntity.RolePlayerMessage> mRolePlayerAdapter;
    private CircleImageView civMatchHead;

    private RelativeLayout rlSpeechVolumnMain;
    private VolumeWaveView vwvSpeechVolume;
    /**
     * Index of the next line to read. After a READ_MESSAGE starts line n the value becomes n + 1,
     * so the line in progress is mCurrentReadIndex - 1.
     */
    private int mCurrentReadIndex;
    /**
     * True keeps the read list from scrolling by touch while reading runs;
     * recoverListScrollAndCancelDZ sets it to false.
     */
    private boolean mIsListViewUnSroll;

    /**
     * Set by stopSpeech. Once it is true, the handler schedules no further READ_MESSAGE or
     * GO_SPEECH, and evaluation results no longer advance to the next line.
     */
    private boolean mIsEnd;

    private RelativeLayout rlDZBubbleMessage;
    private SpeechEvaluatorInter speechEvaluatorInter;

    /**
     * Guards showResult so the result view is added only once; onDestroy resets it.
     */
    private boolean isShowResult;
    /** 是否直播 */
    private boolean mIsLive;
    private VideoQuestionLiveEntity videoQuestionLiveEntity;
    /**
     * The adapter creates these item views and keeps the latest one of each side here, so their
     * audio can be stopped on teardown.
     */
    private RolePlayerSelfItemThree mRolePlayerSelfItem;
    private RolePlayerOtherItemThree mRolePlayerOtherItem;

    /**
     * Holds the RTC engine. It is created in the constructor, started in beginRolePlayer, and torn
     * down and nulled in leaveChannel.
     */
    private WorkerThread mWorkerThread;

    private RtcEngine rtcEngine;

    private RelativeLayout rlMatchPager;
    private RelativeLayout rlMatchLottie;
    private RelativeLayout rlMatchRoleList;

    /**
     * Result view currently added over the page, of either kind; recoverListScrollAndCancelDZ
     * removes it and clears this field.
     */
    private LiveBasePager resultPager;

    TextView tv_close_role_play;

    private LiveAndBackDebug liveAndBackDebug;

    SpeechEvalAction speechEvalAction;

    public RolePlayerPagerThree(Context context, RolePlayerEntity rolePlayerEntity, boolean isMatchFinish,
                                RolePlayerBllThree rolePlayerBll, LiveGetInfo liveGetInfo, boolean isRobot,
                                LivePagerBack livePagerBack, VideoQuestionLiveEntity videoQuestionLiveEntity) {
        super(context);
        this.isRobot = isRobot;
        this.mRolePlayBll = rolePlayerBll;
        this.livePagerBack = livePagerBack;
        this.mLiveGetInfo = liveGetInfo;
        this.rolePlayerEntity = rolePlayerEntity;
        this.videoQuestionLiveEntity = videoQuestionLiveEntity;
        // Live versus playback decides, in ifShowCloseBt, whether the countdown or the exit button
        // is shown.
        mIsLive = videoQuestionLiveEntity.isLive();
        // Directory for the mp3 recording of each evaluated line; it is created if absent.
        dir = LiveCacheFile.geCacheFile(context, "liveSpeech");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 初始化声网管理
        String stuIdTmp = LiveAppUserInfo.getInstance().getStuId();
        // The student id comes from the app user info, falling back to the live info. It must
        // parse as an int, or the constructor throws NumberFormatException.
        if (XesStringUtils.isEmpty(stuIdTmp)) {
            stuIdTmp = liveGetInfo.getStuId();
        }
        int stuId = Integer.parseInt(stuIdTmp);
        mWorkerThread = new WorkerThread(ContextManager.getApplication(), stuId, false, true);
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        // Both calls read views that initView binds, so initView must already have run at this
        // point.
        ifShowCloseBt();
        initRoleplayTitleUi();
    }

    /**
     * 1.回放隐藏倒计时，显示退出按钮
     * 2.直播显示倒计时，隐藏退出按钮
     */
    private void ifShowCloseBt() {
        if (mIsLive) {
            //直播显示倒计时，隐藏退出按钮
            ll_live_roleplayer_countdown_main.setVisibility(View.VISIBLE);
            tv_close_role_play.setVisibility(View.GONE);
        } else {
            //回放显示退出按钮，隐藏倒计时
            ll_live_roleplayer_countdown_main.setVisibility(View.GONE);
            tv_close_role_play.setVisibility(View.VISIBLE);
            // In playback the exit button goes through onUserBackPressed, so closing follows the
            // same path as the back key.
            tv_close_role_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Picks the English or Chinese title and evaluation mode. English is used when isEnglish is 1,
     * when there is no live info, or when there is no subject list. Otherwise subject ids are
     * scanned in order: each id other than "1" applies English and the scan goes on, while the
     * first "1" applies Chinese and stops. So ["2","1"] ends as Chinese and ["2"] as English.
     */
    private void initRoleplayTitleUi() {
        if (mLiveGetInfo != null) {
            int isEnglish = mLiveGetInfo.getIsEnglish();

            if (1 == isEnglish) {
                logger.i("走英语离线测评");
                setEnRoleplayUI();
            } else {
                String[] subjectIds = mLiveGetInfo.getSubjectIds();
                if (subjectIds != null) {
                    for (String subId : subjectIds) {
                        if ("1".equals(subId)) {
                            logger.i("走语文离线测评:" + subId);
                            setChRoleplayUI();
                            break;
                        } else {
                            logger.i("走英语离线测评:" + subId);
                            setEnRoleplayUI();
                        }
                    }
                } else {
                    logger.i("走英语离线测评:");
                    setEnRoleplayUI();
                }
            }
        } else {
            logger.i("走英语离线测评");
            setEnRoleplayUI();
        }
    }


    /**
     * Stores 0 under the subject key. waitRolePlayer, speechReadMessage and showResult read it
     * back; 0 means English prompts and evaluator language 1.
     */
    private void setEnRoleplayUI() {
        iv_live_roleplayer_title.setImageResource(R.drawable.livevideo_roleplay_title);
        ShareDataManager.getInstance().put("key_for_which_subject_model_eva", 0, 2);
    }

    /**
     * Stores 1 under the same key, which selects Chinese prompts and evaluator language 0.
     */
    private void setChRoleplayUI() {
        iv_live_roleplayer_title.setImageResource(R.drawable.live_role_play_title);
        ShareDataManager.getInstance().put("key_for_which_subject_model_eva", 1, 2);
    }

    View ll_live_roleplayer_countdown_main;
    private ImageView iv_live_roleplayer_title;

    @Override
    public View initView() {
        // Binds all views. The match screen shows first, and the countdown is visible by default
        // until ifShowCloseBt adjusts it.
        View view = View.inflate(mContext, R.layout.pager_roleplayer, null);
        rlMatchPager = view.findViewById(R.id.rl_live_roleplayer_matchpager);
        rlMatchLottie = view.findViewById(R.id.rl_live_roleplayer_match_lottie);
        rlMatchRoleList = view.findViewById(R.id.rl_live_roleplayer_rolelist);

        rlMatchPager.setVisibility(View.VISIBLE);

        tv_close_role_play = view.findViewById(R.id.tv_close_role_play);

        ll_live_roleplayer_countdown_main = view.findViewById(R.id.ll_live_roleplayer_countdown_main);
        tvCountTime = view.findViewById(R.id.tv_live_roleplayer_countdown);

        ll_live_roleplayer_countdown_main.setVisibility(View.VISIBLE);
        tv_close_role_play.setVisibility(View.GONE);

        gvRoleHeadShow = view.findViewById(R.id.gv_live_roleplayer_headshow);
        rlRoleReadMain = view.findViewById(R.id.rl_live_roleplayer_read_main);
        tvBeginTipMsg = view.findViewById(R.id.tv_live_roleplayer_countdown_tip);
        lvReadList = view.findViewById(R.id.lv_live_roleplayer_read_list);
        // The list starts locked against touch scrolling, so the handler's setSelection alone
        // decides which line is in view while reading.
        mIsListViewUnSroll = true;
        lvReadList.setUnScroll(mIsListViewUnSroll);
        civMatchHead = view.findViewById(R.id.civ_live_roleplayer_match_head);
        rlSpeechVolumnMain = view.findViewById(R.id.rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = view.findViewById(R.id.vwv_livevideo_roleplayer_speech_volumewave);
        rlDZBubbleMessage = view.findViewById(R.id.rl_live_roleplayer_dz_message_bubble_main);
        // The volume wave uses five shades of one color with rising alpha; a back color of 0 is
        // fully transparent.
        vwvSpeechVolume.setColors(new int[]{0x1936BC9B, 0x3236BC9B, 0x6436BC9B, 0x9636BC9B, 0xFF36BC9B});
        vwvSpeechVolume.setBackColor(0);

        iv_live_roleplayer_title = view.findViewById(R.id.iv_live_roleplayer_title);

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching the view ends the session. Pending READ_MESSAGE messages (value 100)
                // are removed, the business layer and item audio are released, the entity is
                // cleared so later handler messages are dropped, and onDestroy runs.
                logger.i("离开连麦界面，清除数据");
                mReadHandler.removeMessages(100);
                mRolePlayBll.realease();
                relaseAllAudioPlay();
                if (null != rolePlayerEntity) {
                    rolePlayerEntity = null;
                }
                onDestroy();
            }
        });
        return view;
    }

    /**
     * Stops playback in both item views, then posts STOP_ROLEPLAY to the handler, which acts on it
     * only while rolePlayerEntity is still set.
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

    @Override
    public void initData() {
        // Starts on the matching screen with the user's own head; the reading area stays hidden
        // until waitRolePlayer.
        rlRoleReadMain.setVisibility(View.GONE);
        HashMap<String, String> roleMap = new HashMap<>();
        civMatchHead.setBorderWidth(XesDensityUtils.dp2px(3));
        civMatchHead.setBorderColor(Color.WHITE);
        ImageLoader.with(ContextManager.getContext()).load(LiveAppUserInfo.getInstance().getHeadImg()).into(civMatchHead);

        rlMatchPager.setVisibility(View.VISIBLE);
        rlMatchLottie.setVisibility(View.VISIBLE);
        // After MATCH_WAIT_SECOND, the role confirmation page opens only when both the role list
        // and the message list are non-empty. A null entity, or either list empty or null,
        // switches to robot mode through the business layer instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rolePlayerEntity != null) {
                    List<RolePlayerEntity.RolePlayerHead> lstRoleInfo = rolePlayerEntity.getLstRoleInfo();
                    List<RolePlayerEntity.RolePlayerMessage> lstRolePlayerMessage = rolePlayerEntity.getLstRolePlayerMessage();
                    if (lstRoleInfo != null && lstRoleInfo.size() > 0
                            && lstRolePlayerMessage != null && lstRolePlayerMessage.size() > 0) {
                        rlMatchLottie.setVisibility(View.GONE);
                        rlMatchRoleList.setVisibility(View.VISIBLE);
                        roleConfirmPage();
                    } else {
                        rlMatchPager.setVisibility(View.GONE);
                        logger.i("无朗读数据,进人机");
                        XesToastUtils.showToast(mContext, "无朗读数据,进人机");
                        mRolePlayBll.goToRobot();
                        isRobot = true;
                    }
                } else {
                    rlMatchPager.setVisibility(View.GONE);
                    mLogtf.i("匹配失败,进人机");
                    XesToastUtils.showToast(mContext, "匹配失败,进人机");
                    mRolePlayBll.goToRobot();
                    isRobot = true;
                }
            }
        }, MATCH_WAIT_SECOND);
    }

    /**
     * 角色确认界面
     */
    private void roleConfirmPage() {
        try {
            // The grid layout depends on the role count. With 1 or 2 roles it uses that many
            // columns and -20 px spacing, pulling the heads together; with 3 or more it uses 3
            // columns spaced 42 dp apart. Any exception here is only logged, and the page then
            // stays on the role heads.
            mHeadShowAdapter = new RolePlayerHeadShowAdapter(mContext, rolePlayerEntity.getLstRoleInfo());
            int roleCounts = rolePlayerEntity.getLstRoleInfo().size();
            if (roleCounts < 3) {
                gvRoleHeadShow.setNumColumns(roleCounts);
                gvRoleHeadShow.setHorizontalSpacing(-20);
            } else {
                gvRoleHeadShow.setNumColumns(3);
                gvRoleHeadShow.setHorizontalSpacing(XesDensityUtils.dp2px(42));
            }
            gvRoleHeadShow.setAdapter(mHeadShowAdapter);
            // After WAIT_ROLE_HEAD_SHOW the reading screen replaces the role heads.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitRolePlayer();
                }

            }, WAIT_ROLE_HEAD_SHOW);
        } catch (Exception e) {
            logger.e("group success but exception :" + e.toString() + "；" + e.getMessage());
        }
    }


    /**
     * 等待朗读的界面
     */
    private void waitRolePlayer() {
        // Subject mode stored during title setup; 1 selects Chinese text here, and any other value
        // selects English.
        int curSubModEva = ShareDataManager.getInstance().getInt("key_for_which_subject_model_eva", 0, 2);
        rlMatchPager.setVisibility(View.GONE);
        rlRoleReadMain.setVisibility(View.VISIBLE);
        tvCountTime.setText(getCountDownTime());
        rlRoleReadMain.setVisibility(View.VISIBLE);
        if (null != getTypeface(mContext)) {
            tvBeginTipMsg.setTypeface(getTypeface(mContext));
        }
        // The tip depends on who reads the first message. If it is the student's own role, a ready
        // prompt is shown and replaced after 2000 ms by a GO or 开始 label on a button background.
        // Otherwise, including when the entity is null, a wait message is shown.
        if (null != rolePlayerEntity && rolePlayerEntity.getLstRolePlayerMessage().get(0).getRolePlayer().isSelfRole()) {
            tvBeginTipMsg.setText(curSubModEva == 1 ? "你先开始.准备好了吗？"
                    : "You go first. Are you ready?");
            tvBeginTipMsg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (curSubModEva) {
                        case 0:
                            tvBeginTipMsg.setBackgroundResource(R.drawable.shape_livevideo_roleplayer_ready_go_bg);
                            tvBeginTipMsg.setText("GO");
                            break;
                        case 1:
                            tvBeginTipMsg.setBackgroundResource(R.drawable.shape_livevideo_roleplayer_ready_go_bg);
                            tvBeginTipMsg.setText("开始");
                            break;
                        default:
                            tvBeginTipMsg.setBackgroundResource(R.drawable.shape_livevideo_roleplayer_ready_go_bg);
                            tvBeginTipMsg.setText("GO");
                            break;
                    }
                    tvBeginTipMsg.setGravity(Gravity.CENTER);
                }
            }, 2000);

        } else {
            tvBeginTipMsg.setText(curSubModEva == 1 ? "别着急.还没到你."
                    : "Don't hurry. Not your turn yet.");
        }

        // The countdown ticks once a second by decrementing the entity's countdown and posting
        // itself again. It keeps going below zero, which getCountDownTime shows in red, and it
        // stops only when rolePlayerEntity is null.
        tvCountTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rolePlayerEntity == null) {
                    logger.e("waitRolePlayer but test is empty");
                    return;
                }
                rolePlayerEntity.setCountDownSecond(rolePlayerEntity.getCountDownSecond() - 1);
                tvCountTime.setText(getCountDownTime());
                tvCountTime.postDelayed(this, 1 * 1000);
            }
        }, 1 * 1000);
        // Without data nothing more is set up; the countdown runnable above also exits on its
        // first tick.
        if (rolePlayerEntity == null) {
            return;
        }
        // Two view types keyed by isSelfRole: own lines use the self item and partner lines use
        // the other item. Each item receives mReadHandler so it can post messages to the reading
        // loop.
        mRolePlayerAdapter = new CommonAdapter<RolePlayerEntity.RolePlayerMessage>(rolePlayerEntity.getLstRolePlayerMessage(), 2) {
            @Override
            public AdapterItemInterface<RolePlayerEntity.RolePlayerMessage> getItemView(Object type) {
                Boolean isSelfRole = (Boolean) type;
                if (isSelfRole) {
                    mRolePlayerSelfItem = new RolePlayerSelfItemThree(mContext, mRolePlayBll, mReadHandler);
                    return mRolePlayerSelfItem;
                } else {
                    mRolePlayerOtherItem = new RolePlayerOtherItemThree(mContext, mRolePlayBll, mReadHandler, isRobot);
                    return mRolePlayerOtherItem;
                }
            }

            @Override
            public Object getItemViewType(RolePlayerEntity.RolePlayerMessage t) {
                return t.getRolePlayer().isSelfRole();
            }
        };
        try {
            lvReadList.setAdapter(mRolePlayerAdapter);
            lvReadList.setVisibility(View.VISIBLE);
            // A 50 dp empty footer adds space under the last line, so that line can be selected
            // and scrolled fully into view.
            vHead = new View(mContext);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(50));
            LayoutParamsUtil.setViewLayoutParams(vHead, layoutParams);
            lvReadList.addFooterView(vHead);
        } catch (Exception e) {
            logger.e("waitRolePlayer but test lvReadList may be null ：" + lvReadList + " : " + e.toString() + ":" + e.getMessage());
        }

        // After WAIT_ROLE_HEAD_SHOW the tip is hidden and reading starts.
        tvBeginTipMsg.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvBeginTipMsg.setVisibility(View.INVISIBLE);
                beginRolePlayer();
            }
        }, WAIT_ROLE_HEAD_SHOW);
    }

    private View vHead;

    /**
     * 开始朗读
     */
    private void beginRolePlayer() {
        mReadHandler.sendEmptyMessage(READ_MESSAGE);//开启朗读
        if (rolePlayerEntity == null) {
            if (mRolePlayBll != null) {
                mRolePlayBll.closeCurPage();
            }
            return;
        }
        if (isRobot) {
            return;
        }

        if (mWorkerThread == null) {
            XesToastUtils.showToast("声网线程未初始化");
            return;
        }
        // The RTC thread is started, waited on until ready, configured, then joined to a channel
        // named liveId_testId_teamId; ids 12, 34 and 5 give "12_34_5". The uid is the student id
        // parsed as an int, with the same fallback as the constructor.
        mWorkerThread.setOnEngineCreate(new WorkerThread.OnEngineCreate() {
            @Override
            public void onEngineCreate(RtcEngine mRtcEngine) {
                logger.i("agora rtcEngine init");
                rtcEngine = mRtcEngine;
            }
        });
        mWorkerThread.start();
        mWorkerThread.waitForReady();
        mWorkerThread.configEngine(1, 0);
        mWorkerThread.joinChannel(null, rolePlayerEntity.getLiveId() + "_" + rolePlayerEntity.getTestId() + "_" + rolePlayerEntity.getTeamId(),
                Integer.parseInt(XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getStuId()) ? mLiveGetInfo.getStuId()
                        : LiveAppUserInfo.getInstance().getStuId()), new WorkerThread.OnJoinChannel() {
                    @Override
                    public void onJoinChannel(int status) {
                        logger.i("agora onJoinChannel" + status);
                    }
                });
    }

    /**
     * 展示结果
     */
    public void showResult() {
        // A second call only cancels likes and returns, so result views are never stacked.
        if (isShowResult == true) {
            logger.i("结果页已经在显示");
            mRolePlayBll.cancelDZ();
            return;
        }
        isShowResult = true;
        logger.i("显示结果,记录日志");
        //输出onlinelog
        RolePlayLog.sno7(liveAndBackDebug, rolePlayerEntity, mContext);

        tvBeginTipMsg.setVisibility(View.GONE);
        vwvSpeechVolume.stop();
        rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
        vwvSpeechVolume.setVisibility(View.GONE);
        int curSubModEva = ShareDataManager.getInstance().getInt("key_for_which_subject_model_eva", 0, 2);

        // With no data there is nothing to show, so scrolling is restored, likes are cancelled and
        // the channel is left at once.
        if (rolePlayerEntity == null) {
            logger.i("需要显示结果弹窗，可是数据为空,不再往下执行，恢复滑动，取消点赞，离开频道");
            recoverListScrollAndCancelDZ();
            leaveChannel();
            return;
        }
        List<RolePlayerEntity.RolePlayerHead> resultRoleList = rolePlayerEntity.getResultRoleList();
        RolePlayerEntity.RolePlayerHead selfRoleHead = rolePlayerEntity.getSelfRoleHead();
        // A result view is added on top of this page's root only when the student's own role head
        // exists. Lessons that are not small English use RolePlayResultPager with the whole
        // entity. Small-English lessons build a SpeechResultEntity from the own head's scores and
        // the entity's gold, energy and like count, plus one SpeechResultMember per role in
        // resultRoleList.
        if (selfRoleHead != null) {
            ViewGroup rolePlayerMainView = (ViewGroup) mView;
            if (!mLiveGetInfo.getSmallEnglish()) {
                RolePlayResultPager resultPage = new RolePlayResultPager(mContext, rolePlayerEntity, rolePlayerMainView);
                rolePlayerMainView.addView(resultPage.getRootView());
                resultPager = resultPage;
            } else
                {
                SpeechResultEntity speechResultEntity = new SpeechResultEntity();
                speechResultEntity.score = selfRoleHead.getSpeechScore();
                speechResultEntity.gold = rolePlayerEntity.getGoldCount();
                speechResultEntity.energy = rolePlayerEntity.getEnergy();
                speechResultEntity.fluency = selfRoleHead.getFluency();
                speechResultEntity.accuracy = selfRoleHead.getAccuracy();
                speechResultEntity.headUrl = mLiveGetInfo.getHeadImgPath();
                speechResultEntity.praise = rolePlayerEntity.getPullDZCount();
                ArrayList<SpeechResultMember> speechResultMembers = speechResultEntity.speechResultMembers;
                for (int i = 0; i < resultRoleList.size(); i++) {
                    RolePlayerEntity.RolePlayerHead role = resultRoleList.get(i);
                    SpeechResultMember member = new SpeechResultMember();
                    member.isSelfRole = role.isSelfRole();
                    member.name = role.getNickName();
                    member.score = role.getSpeechScore();
                    member.headUrl = role.getHeadImg();
                    member.segmentType = role.getSegment_type();
                    member.star = role.getStar();
                    speechResultMembers.add(member);
                }
                SpeechResultPager resultPage = new SpeechResultPager(mContext, rolePlayerMainView, speechResultEntity, mLiveGetInfo);
                rolePlayerMainView.addView(resultPage.getRootView());
                resultPager = resultPage;
            }
        }
        // The result stays for 5 seconds before recoverListScrollAndCancelDZ removes it and
        // unlocks the list; the channel is left right away.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recoverListScrollAndCancelDZ();
            }
        }, 5 * 1000);

        leaveChannel();
    }

    /**
     * 恢复滑动，取消点赞
     */
    public void recoverListScrollAndCancelDZ() {
        // Unlocks the list so the student can scroll back over the read lines, removes the result
        // view from whatever parent holds it, and cancels likes. Each step checks for null, so a
        // repeat call after the view is gone only repeats the unlock and the cancel.
        mIsListViewUnSroll = false;
        if (null != resultPager && resultPager.getRootView() != null) {
            ViewGroup fatherV = (ViewGroup) resultPager.getRootView().getParent();
            if (null != fatherV) {
                fatherV.removeView(resultPager.getRootView());
            }
            resultPager = null;
        }
        if (null != lvReadList) {
            lvReadList.setUnScroll(mIsListViewUnSroll);
        }

        if (null != mRolePlayBll) {
            mRolePlayBll.cancelDZ();
        }
    }

    /**
     * 退出声网频道
     */
    public void leaveChannel() {
        try {
            if (mWorkerThread != null) {
                // Leaves the channel stored in the engine config; the callback records "1" for
                // status 0, otherwise "0" plus the error code. The thread is then exited and
                // joined so it has ended before the field is nulled. Later calls, and
                // speechReadMessage, see null and do nothing.
                mWorkerThread.leaveChannel(mWorkerThread.getEngineConfig().mChannel, new WorkerThread.OnLeaveChannel() {
                    @Override
                    public void onLeaveChannel(int status) {
                        StableLogHashMap logHashMap = new StableLogHashMap("getLeaveChannel");
                        logHashMap.put("status", status == 0 ? "1" : "0");
                        if (status != 0) {
                            logHashMap.put("errcode", status + "");
                        }
                    }
                });
                mWorkerThread.exit();
                try {
                    mWorkerThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mWorkerThread = null;
            }
        } catch (Exception e) {
            logger.i("rolePlay leave channel exception");
        }
    }

    /**
     * 结束朗读
     */
    private void endRolePlayer() {
        // If the result was not submitted by the last line, it is requested again, as new-arts or
        // classic depending on the entity, and showResult is not called here. If it was submitted,
        // the result appears after 2000 ms.
        if (rolePlayerEntity == null) {
            logger.i("roleplay界面的数据已经销毁，不再向下执行");
            return;
        }
        if (rolePlayerEntity.isResult() == false) {
            logger.i("结束RolePlayer,结果还未提交，再次提交结果");
            if (rolePlayerEntity.isNewArts()) {
                mRolePlayBll.requestNewArtsResult();
            } else {
                mRolePlayBll.requestResult();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult();
                }
            }, 2000);
        }
    }

    /**
     * 角色头像展示适配器
     */
    public class RolePlayerHeadShowAdapter extends BaseAdapter {

        /**
         * Role heads in display order; getCount returns their size, so the list must not be null.
         */
        List<RolePlayerEntity.RolePlayerHead> lstRolePlayerHead;

        public RolePlayerHeadShowAdapter(Context context, List<RolePlayerEntity.RolePlayerHead> lstRolePlayerHead) {
            this.lstRolePlayerHead = lstRolePlayerHead;
        }

        @Override
        public int getCount() {
            return lstRolePlayerHead.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the head; the data is read from lstRolePlayerHead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder = null;
            // Holder pattern: views are looked up once per inflated cell and reused through the
            // tag when a cell is recycled.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(mContext, R.layout.item_live_roleplayer_rolehead, null);
                holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_live_roleplayer_item_rolehead_nickname);
                holder.civHeadImg = (CircleImageView) convertView.findViewById(R.id.civ_roleplayer_item_rolehead_img);
                holder.ivHeadShadow = (ImageView) convertView.findViewById(R.id.iv_roleplayer_item_shadow);
                holder.tvRoleName = (TextView) convertView.findViewById(R.id.tv_live_roleplayer_item_rolename);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            setData(lstRolePlayerHead.get(i), holder);
            return convertView;
        }

        private void setData(RolePlayerEntity.RolePlayerHead roleHead, Holder holder) {
            holder.tvNickName.setText(roleHead.getNickName());
            holder.tvRoleName.setText(roleHead.getRoleName());
            ImageLoader.with(ContextManager.getApplication()).load(roleHead.getHeadImg()).into(holder.civHeadImg);
            // The student's own role is highlighted with a green nickname, role name and border,
            // plus a visible shadow. Other roles get a white border and a hidden shadow. Both get
            // a 3 dp border.
            if (roleHead.isSelfRole()) {
                holder.tvNickName.setTextColor(Color.parseColor("#36BC9B"));
                holder.civHeadImg.setBorderColor(Color.parseColor("#36BC9B"));
                holder.civHeadImg.setBorderWidth(XesDensityUtils.dp2px(3));
                holder.tvRoleName.setTextColor(Color.parseColor("#36BC9B"));
                holder.ivHeadShadow.setVisibility(View.VISIBLE);
            } else {
                holder.civHeadImg.setBorderColor(Color.WHITE);
                holder.ivHeadShadow.setVisibility(View.INVISIBLE);
                holder.civHeadImg.setBorderWidth(XesDensityUtils.dp2px(3));
            }
        }


        class Holder {
            private TextView tvNickName;
            private CircleImageView civHeadImg;
            private TextView tvRoleName;
            private ImageView ivHeadShadow;
        }
    }

    protected SpeechUtils mIse;
    private SpeechParamEntity param;
    private File dir;
    private File saveVideoFile;

    /**
     * Combines both listener interfaces, so one anonymous listener receives the result, volume and
     * raw PCM callbacks.
     */
    interface RoleEvaluatorListener extends EvaluatorListenerWithPCM, EvaluatorListener {

    }

    /**
     * 开始语音朗读和测评
     *
     * @param roleMsg 当前朗读的消息
     */
    private void speechReadMessage(RolePlayerEntity.RolePlayerMessage roleMsg, RolePlayerEntity test) {
        // Returns at once when the RTC thread has been cleared by leaveChannel, so nothing is
        // recorded after leaving.
        if (mWorkerThread == null) {
            return;
        }
        rtcEngine = mWorkerThread.getRtcEngine();
        // Partner lines mute the local RTC stream and hide the volume wave; nothing is recorded or
        // evaluated for them.
        if (!roleMsg.getRolePlayer().isSelfRole()) {
            //对方朗读，静音
            if (rtcEngine != null) {
                rtcEngine.muteLocalAudioStream(true);
                logger.i("agora rtcEngine stop other");
            }
            rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
            vwvSpeechVolume.setVisibility(View.GONE);
            return;
        }
        //自己一方，录音
        if (rtcEngine != null) {
            // Own lines unmute the local stream and raise the recording signal to 400, the top of
            // RtcEngine's 0–400 range.
            rtcEngine.muteLocalAudioStream(false);
            rtcEngine.adjustRecordingSignalVolume(400);
            logger.i("agora rtcEngine start self");
        }
        rlSpeechVolumnMain.setVisibility(View.VISIBLE);
        vwvSpeechVolume.setVisibility(View.VISIBLE);
        String readMsg = roleMsg.getReadMsg();
        // Line breaks are removed, so the evaluator receives the line as one line of text.
        readMsg = readMsg.replace("\n", "");
        logger.i("待测评的文本" + readMsg);
        //去测评
        int curSubModEva = ShareDataManager.getInstance().getInt("key_for_which_subject_model_eva", 0, 2);
        // Each evaluation writes to a new file named roleplayer_machine_<current millis>.mp3 in
        // the cache directory.
        saveVideoFile = new File(dir, "roleplayer_machine_" + System.currentTimeMillis() + ".mp3");

        // Subject mode 1 sets evaluator language 0; 0 and any other value set language 1. The
        // shared instance is kept in mIse so the handler, stopSpeech and onDestroy can stop or
        // cancel it.
        switch (curSubModEva) {
            case 0:
                mLogtf.i(TAG + "走英语离线测评");
                mIse = SpeechUtils.getInstance(mContext.getApplicationContext());
                mIse.setLanguage(1);
                break;
            case 1:
                mLogtf.i(TAG + "走语文离线测评");
                mIse = SpeechUtils.getInstance(mContext.getApplicationContext());
                mIse.setLanguage(0);
                break;
            default:
                mLogtf.i(TAG + "走英语离线测评");
                mIse = SpeechUtils.getInstance(mContext.getApplicationContext());
                mIse.setLanguage(1);
                break;
        }

        mIse.prepar();
        mIse.cancel();

        // param is reused across lines. Each call overwrites the text and the save path and sets
        // single reference, PCM callbacks on and recognition type 3.
        if (param == null) {
            param = new SpeechParamEntity();
        }
        param.setStrEvaluator(readMsg);
        param.setLocalSavePath(saveVideoFile.getAbsolutePath());
        param.setMultRef(false);
        param.setPcm(true);
        param.setRecogType(3);
        mLogtf.i("multi_roleplay_new_sdk_onBeginOfSpeech:" + readMsg);
        mIse.startRecog(param, new RoleEvaluatorListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("开始测评");
                mLogtf.i("multi_roleplay_new_sdk_onBeginOfSpeech");
                vwvSpeechVolume.start();
            }

            @Override
            public void onResult(ResultEntity resultEntity) {
                // Status 0 stores the spoken time on the entity and the scores, phonemes, level
                // and local file on the message. It then sets status 4, hands the file to the
                // business layer and advances at once unless stopped. Status -100 sets status 4
                // and advances without the file. Any other status changes nothing, and the
                // scheduled READ_MESSAGE advances later.
                if (resultEntity.getStatus() == 0) {
                    logger.i("测评成功，开始上传自己的mp3," + "开口时长：" + resultEntity.getSpeechDuration() + "得分：" + resultEntity.getScore());
                    test.setSelfValidSpeechTime(resultEntity.getSpeechDuration());
                    roleMsg.setSelfValidSpeechTime(resultEntity.getSpeechDuration());
                    roleMsg.setMsgStatus(4);
                    roleMsg.setSpeechScore(resultEntity.getScore());
                    roleMsg.setLstPhoneScore(resultEntity.getLstPhonemeScore());
                    roleMsg.setFluency(resultEntity.getContScore());
                    roleMsg.setAccuracy(resultEntity.getPronScore());
                    roleMsg.setWebVoiceUrl(saveVideoFile.getAbsolutePath());
                    roleMsg.setLevel(resultEntity.getLevel());
                    mRolePlayBll.uploadFileToAliCloud(saveVideoFile.getAbsolutePath(), roleMsg, test, roleMsg.getRolePlayer().getRoleId());
                    if (!mIsEnd) {
                        nextReadMessage();
                    }
                } else if (resultEntity.getStatus() == -100) {
                    mLogtf.i("onResult:errorNo=" + resultEntity.getErrorNo() + " 不上传自己的mp3");
                    roleMsg.setMsgStatus(4);
                    if (!mIsEnd) {
                        nextReadMessage();
                    }
                }
            }

            // 音量回调
            @Override
            public void onVolumeUpdate(int i) {
                // Volume is scaled by 3 for the wave view.
                vwvSpeechVolume.setVolume(i * 3);
            }

            @Override
            public void onRecordPCMData(short[] audioData, int sampleRateInBytes) {
                // Converts 16-bit samples into little-endian bytes, two per sample; 0x1234 becomes
                // 0x34 then 0x12. The bytes are pushed into the RTC engine as an external frame
                // stamped with wall-clock milliseconds.
                byte[] buffer = new byte[sampleRateInBytes * 2];
                for (int i = 0; i < sampleRateInBytes; i++) {
                    buffer[i * 2] = (byte) audioData[i];
                    buffer[i * 2 + 1] = (byte) (audioData[i] >> 8);
                }
                rtcEngine = mWorkerThread.getRtcEngine();
                if (rtcEngine != null) {
                    logger.i("agora rtcEngine through");
                    rtcEngine.pushExternalAudioFrame(buffer, System.currentTimeMillis());
                    rtcEngine.adjustRecordingSignalVolume(400);
                }
            }
        });
    }

    /**
     * 展示点赞互动动画
     */
    public void showDZ(String userName) {
        // Counts the like on the entity, which showResult later reports as praise, then floats a
        // bubble naming the sender. The entity must be non-null here.
        rolePlayerEntity.setPullDZCount(rolePlayerEntity.getPullDZCount() + 1);
        final View view = View.inflate(mContext, R.layout.layout_livevideo_roleplayer_bubble_message_dz, null);
        TextView tvBBB = (TextView) view.findViewById(R.id.tv_livevideo_roleplayer_bubble_message);
        RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rl_live_roleplayer_dz_message_bubble_main);
        layoutParams0.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.rl_live_roleplayer_dz_message_bubble_main);

        tvBBB.setText(userName + "给你点赞啦~");
        Animation myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_bubble_out_to_top);
        myAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // The removal is posted rather than done inside onAnimationEnd, so the child
                // leaves the container after the animation callback has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        rlDZBubbleMessage.removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlDZBubbleMessage.addView(view, layoutParams0);
        view.startAnimation(myAnimation);
    }

    @Override
    public String getId() {
        return null;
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
     * Runs the reading turns on the main thread. Every message is dropped once rolePlayerEntity is
     * null. Any exception is caught and only logged, so that step ends without scheduling the next
     * turn.
     */
    Handler mReadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (rolePlayerEntity == null) {
                    logger.i("数据实体已经销毁，handler不再处理剩余消息");
                    return;
                }
                // A what of 500 carries a line index in obj; the next line to read becomes that
                // index plus one, and nothing else starts.
                if (500 == msg.what) {
                    int curPlayingIndex = (int) msg.obj;
                    logger.i("print_curPlayingIndex:" + curPlayingIndex);
                    mCurrentReadIndex = curPlayingIndex + 1;
                } else if (STOP_ROLEPLAY == msg.what) {
                    logger.i("print_stop_role_play:" + mCurrentReadIndex);
                    // The line in progress is mCurrentReadIndex - 1, clamped to 0 before reading
                    // starts; an index past the end returns without clearing anything. The line is
                    // marked 3 and the entity is cleared, which stops all later handler work.
                    int current = mCurrentReadIndex - 1;
                    if (current >= rolePlayerEntity.getLstRolePlayerMessage().size()) {
                        return;
                    }
                    if (current < 0) {
                        current = 0;
                    }
                    RolePlayerEntity.RolePlayerMessage test = rolePlayerEntity.getLstRolePlayerMessage().get(current);
                    test.setMsgStatus(3);
                    if (null != mRolePlayerAdapter)
                        mRolePlayerAdapter.updataSingleRow(lvReadList, test);
                    rolePlayerEntity = null;
                } else if (READ_MESSAGE == msg.what) {
                    // Finishing step, skipped on the first message. An obj that is null or 0 means
                    // the line in progress ended on time; a larger obj is a later index already
                    // reached.
                    if (mCurrentReadIndex > 0) {
                        int finishIndex = 0;
                        if (msg.obj != null) {
                            finishIndex = (int) msg.obj;
                        }
                        vwvSpeechVolume.stop();
                        if (finishIndex == 0) {//表示正常听完
                            // Normal finish of line i = mCurrentReadIndex - 1. If i is the
                            // student's last own line and no result is recorded yet, the result
                            // request is sent. Status 4 is kept; otherwise the line becomes 3. Own
                            // lines report stars and scores to the business layer, and the row is
                            // redrawn.
                            RolePlayerEntity.RolePlayerMessage currentMessage = rolePlayerEntity.getLstRolePlayerMessage().get(mCurrentReadIndex - 1);
                            //是当前自己一方的最后一个朗读的人，
                            if (mCurrentReadIndex - 1 == rolePlayerEntity.getSelfLastIndex()) {
                                mLogtf.i("handleMessage:isResult=" + rolePlayerEntity.isResult());
                                //提交结果
                                if (rolePlayerEntity.isResult() == false) {
                                    if (rolePlayerEntity.isNewArts()) {
                                        mRolePlayBll.requestNewArtsResult();
                                    } else {
                                        mRolePlayBll.requestResult();
                                    }
                                }
                            }
                            if (currentMessage.getMsgStatus() != 4) {
                                //如果目前状态不是已上传（4）的话，那么设置为3
                                currentMessage.setMsgStatus(3);
                            }
                            if (currentMessage.getRolePlayer().isSelfRole()) {
                                mRolePlayBll.selfReadEnd(currentMessage.getStars(), currentMessage.getSpeechScore(),
                                        currentMessage.getFluency(),
                                        currentMessage.getAccuracy(),
                                        currentMessage.getPosition(), rolePlayerEntity, currentMessage.getRolePlayer().getRoleId());
                            }
                            mRolePlayerAdapter.updataSingleRow(lvReadList, currentMessage);
                        } else {
                            for (int i = finishIndex; i >= mCurrentReadIndex - 1; i--) {
                                RolePlayerEntity.RolePlayerMessage currentMessage = rolePlayerEntity.getLstRolePlayerMessage().get(i);
                                if (currentMessage.getMsgStatus() != 4) {
                                    //如果目前状态不是已上传（4）的话，那么设置为3
                                    currentMessage.setMsgStatus(3);
                                }
                                mRolePlayerAdapter.updataSingleRow(lvReadList, currentMessage);
                            }
                            mCurrentReadIndex = finishIndex + 1;
                        }
                        // Cancels any evaluation still running for the finished line.
                        if (null != mIse) {
                            mIse.cancel();
                        }
                    }

                    // Once the index equals the message count, every line is done and
                    // endRolePlayer takes over; nothing more is scheduled.
                    if (mCurrentReadIndex == rolePlayerEntity.getLstRolePlayerMessage().size()) {
                        endRolePlayer();
                        return;
                    } else if (mCurrentReadIndex == 1) {
                        // Index 1 means the first line just finished. The tip slides up by 1.5
                        // times its height plus top margin over 500 ms and is set GONE; a height
                        // of 60 and a margin of 20 give dxc 80 and a shift of -120.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvBeginTipMsg.getLayoutParams();
                        int dxc = tvBeginTipMsg.getHeight() + lp.topMargin;
                        ObjectAnimator anim = ObjectAnimator.ofFloat(tvBeginTipMsg, "translationY", 0, -dxc * 3 / 2);
                        anim.setInterpolator(new AccelerateInterpolator());
                        anim.addListener(new Animator.AnimatorListener() {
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
                        anim.setDuration(500);
                        anim.start();
                        tvBeginTipMsg.setVisibility(View.GONE);
                        // Selecting the index moves the list to the next line, since touch
                        // scrolling is locked during reading.
                        lvReadList.setSelection(mCurrentReadIndex);
                        logger.i("滚动到下一条" + mCurrentReadIndex);
                        logger.i("第一条读完了，将提示带着平滑动画消失");
                    } else {
                        lvReadList.setSelection(mCurrentReadIndex);
                        logger.i("滚动到下一条" + mCurrentReadIndex);
                    }
                    //获取当前要读的消息并标记为朗读中
                    RolePlayerEntity.RolePlayerMessage currentMessage = rolePlayerEntity.getLstRolePlayerMessage().get(mCurrentReadIndex);
                    // Starts the next line: status 2 marks it as being read, evaluation starts if
                    // it is an own line, and the index moves past it.
                    currentMessage.setMsgStatus(2);
                    mRolePlayerAdapter.updataSingleRow(lvReadList, currentMessage);
                    speechReadMessage(currentMessage, rolePlayerEntity);
                    mCurrentReadIndex++;
                    Message m = mReadHandler.obtainMessage();
                    m.what = READ_MESSAGE;
                    mLogtf.i("currentMessage.getMaxReadTime() = " + currentMessage.getMaxReadTime() + ",mIsEnd=" + mIsEnd);
                    // Unless stopped, READ_MESSAGE is scheduled after the line's maximum read time
                    // in seconds, and GO_SPEECH one second earlier, so the evaluator stops and can
                    // report before the turn ends. A maximum of 8 gives 8000 ms and 7000 ms.
                    if (!mIsEnd) {
                        mReadHandler.sendMessageDelayed(m, currentMessage.getMaxReadTime() * 1000);
                        mReadHandler.sendEmptyMessageDelayed(GO_SPEECH, (currentMessage.getMaxReadTime() - 1) * 1000);
                    }
                } else if (GO_SPEECH == msg.what) {
                    // Stops recording so the evaluator can finish the current line.
                    if (mIse != null) {
                        mIse.stop();
                    }
                }
            } catch (Exception e) {
                logger.i("exception when begin roleplay");
            }

        }
    };

    /**
     * 下一个朗读
     */
    private void nextReadMessage() {
        // Drops the pending timeout and stop for the current line and finishes it now, so an early
        // result advances without waiting.
        mReadHandler.removeMessages(GO_SPEECH);
        mReadHandler.removeMessages(READ_MESSAGE);
        mReadHandler.sendEmptyMessage(READ_MESSAGE);
    }

    /**
     * 下一个朗读
     *
     * @param sorces 已读完的消息位置
     */
    public void nextRextMessage(int sorces) {
        // sorces is the index of a line reported as finished. If it is the line in progress, the
        // turn advances normally. If it is ahead, it is sent in obj so the handler marks every
        // line up to it as done. Lower indexes are ignored.
        if (sorces == mCurrentReadIndex - 1) {
            nextReadMessage();
        } else if (sorces > mCurrentReadIndex - 1) {
            mReadHandler.removeMessages(GO_SPEECH);
            mReadHandler.removeMessages(READ_MESSAGE);
            Message msg = Message.obtain();
            msg.what = READ_MESSAGE;
            msg.obj = sorces;
            mReadHandler.sendMessage(msg);
        }
    }

    /**
     * Replaces the script entity; any non-null value lets the handler and countdown work again.
     */
    public void setEntity(RolePlayerEntity test) {
        this.rolePlayerEntity = test;
    }

    /**
     * Formats the countdown, given in whole seconds, as minutes and seconds, adding hours only
     * when nonzero. Negative counts show as their absolute value in red. With no entity 3000
     * seconds is used, giving 50分0秒.
     */
    private SpannableString getCountDownTime() {
        long time = 3000;
        boolean isRed = false;
        if (rolePlayerEntity != null) {
            //时间是负数
            if (rolePlayerEntity.getCountDownSecond() < 0) {
                isRed = true;
                time = Math.abs(rolePlayerEntity.getCountDownSecond());
            } else {
                time = rolePlayerEntity.getCountDownSecond();
            }
        }
        long countTime = time;
        long minute, hour, second;
        SpannableString ss;

        // Example: 3725 gives second 5 and minute 62, then hour 1 and minute 2, so 1时2分5秒; -75
        // gives 1分15秒 in red.
        second = countTime % 60;
        minute = countTime / 60;
        hour = minute / 60;
        minute = minute % 60;
        if (hour == 0) {
            ss = new SpannableString(minute + "分" + second + "秒");
        } else {
            ss = new SpannableString(hour + "时" + minute + "分" + second + "秒");
        }
        if (isRed) {
            ss.setSpan(new ForegroundColorSpan(0xffff0000), 0, ss.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    @Override
    public boolean isNewArt() {
        // True only for new-arts H5 courseware; false when the question entity is null.
        return videoQuestionLiveEntity != null && videoQuestionLiveEntity.isNewArtsH5Courseware();
    }

    public Typeface getTypeface(Context context) {
        return null;
    }

    /**
     * 停止朗读
     */
    public void stopSpeech() {
        // Stops recording and sets the end flag, so no further turn is scheduled or advanced, and
        // clears the pending timers. It then submits the result if it is still outstanding and the
        // business layer has a role entry.
        if (mIse != null) {
            mIse.stop();
        }
        mIsEnd = true;
        mReadHandler.removeMessages(GO_SPEECH);
        mReadHandler.removeMessages(READ_MESSAGE);
        if (rolePlayerEntity != null && rolePlayerEntity.isResult() == false) {
            if (mRolePlayBll.getRoleEntry() != null) {
                if (rolePlayerEntity.isNewArts()) {
                    mRolePlayBll.requestNewArtsResult();
                } else {
                    mRolePlayBll.requestResult();
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        // Teardown cancels evaluation, releases the business layer, removes pending READ_MESSAGE
        // and drops the entity and live info before stopping item audio. Resetting isShowResult
        // lets showResult run again later.
        super.onDestroy();
        logger.i("Roleplayer destory，清除数据");
        if (mIse != null) {
            mIse.cancel();
        }
        if (mRolePlayBll != null) {
            mRolePlayBll.realease();
        }
        mReadHandler.removeMessages(READ_MESSAGE);
        if (rolePlayerEntity != null) {
            rolePlayerEntity = null;
        }
        if (mLiveGetInfo != null) {
            mLiveGetInfo = null;
        }
        isShowResult = false;

        if (null != mRolePlayerSelfItem) {
            mRolePlayerSelfItem.stopVoicePlay();
        }
        if (null != mRolePlayerOtherItem) {
            mRolePlayerOtherItem.stopVoicePlay();
        }
        relaseAllAudioPlay();
    }

    /**
     * 更新roleplay列表数据
     *
     * @param test 要刷新的消息
     */
    public void updateRolePlayList(RolePlayerEntity.RolePlayerMessage test) {
        if (mRolePlayerAdapter != null && lvReadList != null) {
            mRolePlayerAdapter.updataSingleRow(lvReadList, test);
        }
    }

    @Override
    public boolean onUserBackPressed() {
        logger.i("点击返回");
        // While the business layer still holds this pager and its bottom view, closing goes
        // through closeCurPage and the press is consumed; otherwise the base class handles it.
        if (mRolePlayBll != null && mRolePlayBll.getRolePlayPager() != null && mRolePlayBll.getBottomView() != null) {
            mRolePlayBll.closeCurPage();
            return true;
        }
        return super.onUserBackPressed();
    }

    public void onPmFail(String msg) {
        // Shows the failure message with a retry prompt on the tip. A click shows the match screen
        // again, removes its own listener so one failure allows one retry, and asks the business
        // layer to retry.
        if (tvBeginTipMsg != null && mRolePlayBll != null) {
            rlMatchPager.setVisibility(View.GONE);
            tvBeginTipMsg.setText(msg + ",点击重试");
            tvBeginTipMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlMatchPager.setVisibility(View.VISIBLE);
                    tvBeginTipMsg.setOnClickListener(null);
                    mRolePlayBll.reTry();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Stops item audio and recording, releases the shared audio player on a new thread so the main
     * thread is not blocked, and removes the page from its parent. The speech action is told to
     * stop only when the page was still attached.
     */
    public void relaseCurrentPage() {
        relaseAllAudioPlay();
        if (null != mIse) {
            mIse.stop();
        }
        Thread t = new Thread() {
            @Override
            public void run() {
                AudioPlayer.releaseAudioPlayer(mContext);
            }
        };
        t.start();
        ViewGroup viewGroup = (ViewGroup) mView.getParent();
        if (null != viewGroup) {
            logger.i("关闭roleplay界面");
            viewGroup.removeView(mView);
            speechEvalAction.stopSpeech(this, getBaseVideoQuestionEntity(), videoQuestionLiveEntity.id);
        }

    }
}
