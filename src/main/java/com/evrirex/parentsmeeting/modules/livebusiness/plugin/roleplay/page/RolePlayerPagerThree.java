/*
 * Runs one multi-person role-play reading session on a page: a matching animation, a role
 * confirmation grid, then a scrolling dialog in which each line is read either by the local user
 * (scored by an offline speech evaluator) or by another participant or robot. A main-looper
 * Handler drives the dialog by stepping mCurrentReadIndex through the entity's message list,
 * marking row states, and scheduling the next step from each line's maximum read time. Evaluation
 * results trigger audio uploads whose outcomes collect in rolePlayerAudioList and are posted to
 * the server once the dialog has ended. The caller must call setEntity (and setToken for a human
 * session) before matchSuccess, because the delayed confirm and read steps read the entity and
 * token.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page;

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
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListenerWithPCM;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.IRolePlayActionThree;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.RolePlayDrive;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.adapter.RolePlayerHeadShowAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerAudioUploadEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerMessage;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.RolePlayerAudioHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item.RolePlayerOtherItemThree;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item.RolePlayerSelfItemThree;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.view.CustomUnScorllListView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room.RTCRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Not thread-safe: all state is read and written from main-looper callbacks, handler messages and
 * click listeners.
 */
public class RolePlayerPagerThree {
    /**
     * Handler message code that finishes the previous line and starts the next one; READ_MESSAGE +
     * 400 (500) is a separate code that only moves the read index.
     */
    public static final int READ_MESSAGE = 100;
    /**
     * Construction time in epoch milliseconds.
     */
    protected long creattime;
    /**
     * Main-looper handler that runs the read sequence. The dialog items also receive it, so
     * messages can arrive from item views as well as from this class.
     */
    Handler mReadHandler;
    /**
     * Handler code that is only logged. nextReadMessage sends it just before READ_MESSAGE.
     */
    public static final int STOP_LAST_READING = 101;
    /**
     * Handler code sent one second before a self line's maximum read time ends; it stops the
     * evaluator so that onResult fires and moves the dialog on.
     */
    public static final int GO_SPEECH = 200;
    private boolean isEnglish = false;

    /**
     * Handler code that marks the line last being read with status 6 and then drops the entity, so
     * every later message is ignored.
     */
    public static final int STOP_ROLEPLAY = 404;
    /**
     * Created lazily on the first live back press and reused afterwards.
     */
    private ConfirmAlertDialog alertDialog;

    private IRolePlayActionThree mRolePlayBll;
    private Context mContext;
    protected View mView;

    //下一条待读消息的位置
    private int mCurrentReadIndex;
    //用于控制listview不滚动
    private boolean mIsListViewUnSroll;
    //是直播
    private boolean mIsLive;
    /**
     * Voice room bridge. leaveChannel sets it to null, so every later rtcRoom call is skipped
     * after leaving.
     */
    private RTCRoomBridge rtcRoom;

    /**
     * Built from the entity's role list in roleConfirmPage.
     */
    private RolePlayerHeadShowAdapter mHeadShowAdapter;
    /**
     * Set up in initSpeechEvaluationLib and set to null in onDestroy; the null checks around its
     * calls depend on that.
     */
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * Created lazily on the first answerAdditionalDataSave call.
     */
    private RolePlayerAudioHttpManager mHttpManager;

    /**
     * Posts the delayed match and confirm transitions on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the most recently created other-role row item, so release can reach its audio player.
     */
    private RolePlayerOtherItemThree mRolePlayerOtherItem;
    /**
     * Holds the most recently created self-role row item.
     */
    private RolePlayerSelfItemThree mRolePlayerSelfItem;
    TextView tv_close_role_play;
    /**
     * True when the enter config skin type is 1; it picks the primary-school title images and is
     * passed to other-role rows.
     */
    private final boolean isPrimary;
    /**
     * Robot session flag. It starts from the constructor argument, and waitRolePlayer switches it
     * to true when no voice token is set.
     */
    private boolean isRobot;
    /**
     * Current dialog data. Several code paths set it to null to mark the page as finished, and
     * every handler step and delayed runnable checks it first.
     */
    private RolePlayerEntity rolePlayerEntity;
    /**
     * Null until fillDialogContentAdapter succeeds.
     */
    private CommonAdapter<RolePlayerMessage> mRolePlayerAdapter;

    /***换肤需要的数据 START*/
    private RelativeLayout rlRoleplayRoot;
    private ImageView iv_live_roleplayer_title;
    /***换肤需要的数据 END*/

    /**
     * 需要上传的音频数据
     */
    private List<RolePlayerAudioUploadEntity> rolePlayerAudioList = new ArrayList<>();
    /**
     * Texts of the user's own lines in dialog order; entry i pairs with the i-th evaluation result.
     */
    private List<String> selfReadMsg = new ArrayList<>();
    /**
     * Number of evaluation results so far; indexes selfReadMsg independently of list clearing.
     */
    private int mSelfResultIndex;

    /**
     * Instance logger used alongside the static Loger calls.
     */
    private Loger logger;

    /**
     * Set to true when the evaluator reports speech begin and to false when a result arrives.
     */
    private boolean isStartAssess;

    /**
     * Set from outside through isInTraningMode; it feeds the record-off condition in
     * startSpeechEvaluationLib.
     */
    private boolean inTraningMode;

    /**
     * Delay in milliseconds used twice: from match success to the role grid, and from the role
     * grid to the reading page.
     */
    private final int WAIT_ROLE_HEAD_SHOW = 3000;

    //匹配界面
    private RelativeLayout rlMatchPager;
    //匹配成功加载的界面
    private RelativeLayout rlMatchLottieParent;
    private LottieAnimationView loavMatchLottie;
    private LottieAnimationView loavReadyGoLottie;
    //匹配成功后的连麦列表显示界面
    private RelativeLayout rlMatchRoleList;
    private GridView gvRoleHeadShow;
    private CircleImageView civMatchHead;

    private RelativeLayout rlRoleReadMain;
    private CustomUnScorllListView lvReadList;
    private RelativeLayout rlSpeechVolumnMain;
    private LineWaveVoiceExtendView vwvSpeechVolume;
    View ll_live_roleplayer_countdown_main;
    private TextView tvCountTime;
    private TextView tvBeginTipMsg;
    private RelativeLayout rlDZBubbleMessage;
    /**
     * 退出页面可以返回
     */
    private TextView tvBack;
    /**
     * 退出页面(电话场景)
     */
    private View backDialog;
    /**
     * 返回电话场景
     */
    private TextView tvCancel;

    private TextView tvOk;
    /**
     * 1 for English and 0 for Chinese, chosen in initRoleplayTitleUi.
     */
    private int curLanguage;
    private DLLoggerToDebug mLogtf;
    /**
     * Module config JSON; subjectName and the save-audio URL are read from it.
     */
    private String mInitModuleJsonStr;
    /**
     * Blank 50dp footer that lets the last dialog row scroll clear of the bottom edge.
     */
    private View vHead;
    /**
     * Target file for the current self recording, replaced for every self line in
     * speechReadMessage.
     */
    private File saveVideoFile;
    private DLLoggerToDebug logToFile;
    private ILiveRoomProvider liveRoomProvider;
    /**
     * Voice room token; an empty token makes waitRolePlayer fall back to robot mode.
     */
    private String token;
    /**
     * Sent with the saved audio list in answerAdditionalDataSave.
     */
    private String interactId;
    /**
     * Cache directory that holds the recorded mp3 files.
     */
    private File dir;
    /**
     * Passed to every row item to select its style.
     */
    private final int uiStyle;

    /**
     * Factory that only forwards to the private constructor.
     */
    public static RolePlayerPagerThree getInstance(Context context, IRolePlayActionThree mRolePlayBll, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr, boolean isRobot, int uiStyle,
                                                   RTCRoomBridge rtcRoom) {
        return new RolePlayerPagerThree(context, mRolePlayBll, liveRoomProvider, initModuleJsonStr, isRobot, uiStyle, rtcRoom);
    }

    /**
     * The order of steps matters here. The handler is built first, then the fields, then the view,
     * then the title UI: initRoleplayTitleUi writes to the title ImageView, which initView must
     * already have found.
     */
    private RolePlayerPagerThree(Context context, IRolePlayActionThree mRolePlayBll, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr, boolean isRobot, int uiStyle,
                                 RTCRoomBridge rtcRoom) {
        this.mContext = context;
        // Mutes the voice-answer player while this page exists; onDestroy sets its volume back to
        // 100.
        PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0);
        logger = new Loger();

        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "RolePlayerPagerThree");
        // Handles the special codes first (index set, stop, last-reading log), and returns on each
        // of them before the mIsEnd check, so they still work after the dialog has ended. Any
        // exception thrown inside is caught and logged, which keeps the handler alive.
        this.mReadHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    if (null == rolePlayerEntity) {
                        Loger.i("RolePlayerPagerThree", "数据实体已经销毁，handler不再处理剩余消息");
                        logToFile.d("数据实体已经销毁，handler不再处理剩余消息");
                        return;
                    }
                    // Code 500 carries the index of the row now playing; the next line becomes the
                    // one after it.
                    if (READ_MESSAGE + 400 == msg.what) {
                        int curPlayingIndex = (Integer) msg.obj;
                        Loger.i("RolePlayerPagerThree", "print_curPlayingIndex: " + curPlayingIndex);
                        mCurrentReadIndex = curPlayingIndex + 1;
                        return;
                    }

                    if (STOP_ROLEPLAY == msg.what) {
                        Loger.i("RolePlayerPagerThree", "print_stop_role_play: " + mCurrentReadIndex);
                        logToFile.d("print_stop_role_play: " + mCurrentReadIndex);
                        // mCurrentReadIndex points at the next line, so minus one is the line
                        // being read. It is clamped to 0 when nothing has started, and nothing
                        // happens when it is past the end.
                        int readPosition = mCurrentReadIndex - 1;
                        if (readPosition >= rolePlayerEntity.getLstRolePlayerMessage().size()) {
                            return;
                        }
                        if (readPosition < 0) {
                            readPosition = 0;
                        }
                        RolePlayerMessage upMessage = rolePlayerEntity.getLstRolePlayerMessage().get(readPosition);
                        upMessage.setMsgStatus(6);
                        if (null != mRolePlayerAdapter) {
                            mRolePlayerAdapter.updataSingleRow(lvReadList, upMessage);
                        }
                        // Once the entity is null, the guard at the top of this handler drops all
                        // later messages.
                        rolePlayerEntity = null;
                        return;
                    }

                    if (STOP_LAST_READING == msg.what) {
                        Loger.i("RolePlayerPagerThree", "stop_last_reading " + mCurrentReadIndex);
                        logToFile.d("stop_last_reading " + mCurrentReadIndex);
                        return;
                    }

                    Loger.i("RolePlayerPagerThree", "mIsend=" + mIsEnd);
                    logToFile.d("mIsend=" + mIsEnd);
                    if (mIsEnd) {
                        return;
                    }

                    if (msg.what == READ_MESSAGE) {
                        // Index 0 means nothing has been read yet, so there is no previous line to
                        // close.
                        if (mCurrentReadIndex > 0) {
                            int msgExtra = 0;
                            if (msg.obj != null) {
                                msgExtra = (int) msg.obj;
                            }
                            if (null != vwvSpeechVolume)
                                vwvSpeechVolume.stopRecord();
                            // msgExtra 0 is a normal advance. A non-zero value is a target
                            // position from nextRextMessage that skips ahead.
                            if (msgExtra == 0) {
                                RolePlayerMessage upMessage = rolePlayerEntity.getLstRolePlayerMessage().get(mCurrentReadIndex - 1);
                                // Status 4 is set by an evaluation result and is kept; any other
                                // state becomes 3 when the line ends.
                                if (upMessage.getMsgStatus() != 4) {
                                    upMessage.setMsgStatus(3);
                                }
                                // Reports the score only for the user's own line in a human
                                // session; robot sessions and robot roles skip this report.
                                if (upMessage.getRolePlayer().isSelfRole() && !isRobot && !upMessage.getRolePlayer().isRobot()) {
                                    Loger.w("RolePlayerPagerThree", "发送自己读完的消息" + upMessage.getStars() + " " + upMessage.getSpeechScore() + " " + upMessage.getFluency() + " " +
                                            "upMessage.getAccuracy()" + upMessage.getAccuracy());
                                    logToFile.d("发送自己读完的消息" + upMessage.getStars() + " " + upMessage.getSpeechScore() + " " + upMessage.getFluency() + " upMessage.getAccuracy()" + upMessage.getAccuracy());
                                    mRolePlayBll.selfReadEnd(upMessage.getStars(), upMessage.getSpeechScore(), upMessage.getFluency(), upMessage.getAccuracy(),
                                            upMessage.getPosition(), rolePlayerEntity, upMessage.getRolePlayer().getRoleId());
                                }
                                mRolePlayerAdapter.updataSingleRow(lvReadList, upMessage);
                            } else {
                                // Closes every line from the target down to the current one.
                                // Example: with the index at 2 and a target of 3, rows 3, 2 and 1
                                // are marked and the index becomes 4, so row 4 is read next.
                                for (int i = msgExtra; i >= mCurrentReadIndex - 1; i--) {
                                    RolePlayerMessage upMessage = rolePlayerEntity.getLstRolePlayerMessage().get(i);
                                    if (upMessage.getMsgStatus() != 4) {
                                        upMessage.setMsgStatus(3);
                                    }
                                    mRolePlayerAdapter.updataSingleRow(lvReadList, upMessage);
                                }
                                mCurrentReadIndex = msgExtra + 1;
                            }
                            // Cancels any evaluation still running for the closed line before the
                            // next one starts.
                            if (speechManagerDelegate != null) {
                                Loger.i("RolePlayerPagerThree", "SpeechManagerDelegate 测评cancel");
                                logToFile.d("SpeechManagerDelegate 测评cancel");
                                speechManagerDelegate.cancel();
                            }
                        }

                        // Every line has been consumed, so the dialog ends instead of reading one
                        // more.
                        if (mCurrentReadIndex == rolePlayerEntity.getLstRolePlayerMessage().size()) {
                            endRolePlayer();
                            // The save is posted only when every self line already has an upload
                            // entry. Example: with 3 self lines and 2 uploads finished, nothing is
                            // posted here; the third upload callback sees mIsEnd and posts all 3.
                            int selfReadCount = 0;
                            for (int j = 0; j < rolePlayerEntity.getLstRolePlayerMessage().size(); j++) {
                                if (rolePlayerEntity.getLstRolePlayerMessage().get(j).getRolePlayer().isSelfRole()) {
                                    selfReadCount++;
                                }
                            }
                            if (mIsEnd && selfReadCount == rolePlayerAudioList.size()) {
                                answerAdditionalDataSave();
                            }
                            return;
                        }

                        // The first line has just finished, so the start tip slides up by 1.5
                        // times its height plus top margin, and the ready-go animation is removed.
                        if (mCurrentReadIndex == 1) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvBeginTipMsg.getLayoutParams();
                            int layoutHeghit = tvBeginTipMsg.getHeight() + params.topMargin;
                            ObjectAnimator anim = ObjectAnimator.ofFloat(tvBeginTipMsg, "translationY", 0f, -layoutHeghit * 3 / 2);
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
                            if (loavReadyGoLottie != null) {
                                loavReadyGoLottie.cancelAnimation();
                                loavReadyGoLottie.setVisibility(View.GONE);
                            }
                            // The index is copied because it is incremented before the posted
                            // scroll runs; the post waits until the list has laid out the updated
                            // rows.
                            final int tempIndex = mCurrentReadIndex;
                            lvReadList.post(new Runnable() {
                                @Override
                                public void run() {
                                    lvReadList.setSelection(tempIndex);
                                }
                            });
                            logger.i("滚动到下一条: " + mCurrentReadIndex);
                            Loger.i("RolePlayerPagerThree", "第一条读完了，将提示带着平滑动画消失" + mCurrentReadIndex + "  滚动到下一条" + mCurrentReadIndex);
                            logToFile.d("第一条读完了，将提示带着平滑动画消失" + mCurrentReadIndex + "  滚动到下一条" + mCurrentReadIndex);
                        } else {
                            final int tempIndex = mCurrentReadIndex;
                            lvReadList.post(new Runnable() {
                                @Override
                                public void run() {
                                    lvReadList.setSelection(tempIndex);
                                }
                            });
                            Loger.i("RolePlayerPagerThree", "滚动到下一条" + mCurrentReadIndex);
                            logToFile.d("滚动到下一条" + mCurrentReadIndex);
                        }
                        // Status 2 marks the line now being read; its row is redrawn before
                        // reading starts.
                        RolePlayerMessage currentMessage = rolePlayerEntity.getLstRolePlayerMessage().get(mCurrentReadIndex);
                        currentMessage.setMsgStatus(2);
                        // 更新适配器
                        mRolePlayerAdapter.updataSingleRow(lvReadList, currentMessage);
                        speechReadMessage(currentMessage, rolePlayerEntity);
                        // After this step the index points at the following line, which is the
                        // next READ_MESSAGE to close.
                        mCurrentReadIndex++;
                        Message message = mReadHandler.obtainMessage();
                        message.what = READ_MESSAGE;
                        logToFile.d("currentMessage.getMaxReadTime() = " + currentMessage.getMaxReadTime() + ",mIsEnd=" + mIsEnd);
                        // Picks the timer for the next step. Another human's line advances after
                        // its maximum read time. A self line sends GO_SPEECH one second before
                        // that time, and the evaluator result then advances. Robot lines get no
                        // timer from this handler.
                        if (!mIsEnd) {
                            if (!currentMessage.getRolePlayer().isSelfRole()) {
                                if (!isRobot && !currentMessage.getRolePlayer().isRobot()) {
                                    mReadHandler.sendMessageDelayed(message, currentMessage.getMaxReadTime() * 1000);
                                }
                            } else {
                                mReadHandler.sendEmptyMessageDelayed(GO_SPEECH, (currentMessage.getMaxReadTime() - 1) * 1000);
                            }
                        }
                    } else if (msg.what == GO_SPEECH) {
                        Loger.i("RolePlayerPagerThree", "去测评stop");
                        logToFile.d("去测评stop");
                        if (speechManagerDelegate != null)
                            speechManagerDelegate.stop();
                    }
                } catch (Exception e) {
                    logger.e(Log.getStackTraceString(e));
                }
            }
        };
        this.liveRoomProvider = liveRoomProvider;
        this.mInitModuleJsonStr = initModuleJsonStr;
        logToFile = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "RolePlayerPagerThree");
        this.isRobot = isRobot;
        this.uiStyle = uiStyle;
        this.mRolePlayBll = mRolePlayBll;
        this.rtcRoom = rtcRoom;
        Loger.i("RolePlayerPagerThree", "getInfoAppId = " + liveRoomProvider.getDataStorage().getEnterConfig().getAppId());
        dir = LiveCacheFile.geCacheFile(context, "liveSpeech");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        creattime = System.currentTimeMillis();
        isPrimary = isBigLivePrimarySchool();
        mView = initView();

        initRoleplayTitleUi();
    }

    public View getRootView() {
        return mView;
    }

    /**
     * Returns true only for skin type 1 in the enter config.
     */
    public boolean isBigLivePrimarySchool() {
        return liveRoomProvider.getDataStorage().getEnterConfig().getSkinType() == 1;
    }


    /**
     * Live sessions show the countdown and a back text; other sessions hide the countdown and show
     * a close button. Both routes open onUserBackPressed.
     */
    private void ifShowCloseBt() {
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
     * Only the exact subject "english" selects English. Anything else, including an empty value,
     * selects Chinese and writes flag 1 to shared data, which waitRolePlayer later reads to pick
     * the tip language.
     */
    private void initRoleplayTitleUi() {
        curLanguage = 1;
        String subjectName = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "subjectName");
        if (!TextUtils.isEmpty(subjectName) && subjectName.equals("english")) {
            isEnglish = true;
        }
        if (isEnglish) {
            curLanguage = 1;
            Loger.i("RolePlayerPagerThree", "走英语离线测评");
            logToFile.d("走英语离线测评");
            setEnRoleplayUI();
        } else {
            Loger.i("RolePlayerPagerThree", "走语文离线测评:");
            logToFile.d("走语文离线测评");
            curLanguage = 0;
            setChRoleplayUI();
        }
        initSpeechEvaluationLib();
    }

    /**
     * Initialises offline assessment for the chosen language, with the debug flag taken from the
     * app config.
     */
    private void initSpeechEvaluationLib() {
        speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        SpeechInitParam speechInitParam = new SpeechInitParam("Roleplay", isEnglish, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOffline(speechInitParam, null);
    }

    private void setEnRoleplayUI() {
        iv_live_roleplayer_title.setImageResource(isPrimary ? R.drawable.live_business_roleplay_en_title_xiaoxue : R.drawable.live_business_roleplay_en_title);
        // Stores 0 for English under the subject key; waitRolePlayer reads it back with a default
        // of 0.
        ShareDataManager.getInstance().put("key_for_which_subject_model_eva", 0, 2);
    }

    private void setChRoleplayUI() {
        iv_live_roleplayer_title.setImageResource(isPrimary ? R.drawable.live_business_roleplay_ch_title_xiaoxue : R.drawable.live_business_roleplay_ch_title);
        ShareDataManager.getInstance().put("key_for_which_subject_model_eva", 1, 2);
    }

    /**
     * 初始化ui
     */
    public View initView() {
        // Looks up every view the page uses and starts in the matching state: match page visible,
        // countdown visible, close button hidden, and list scrolling locked.
        View view = View.inflate(mContext, R.layout.page_roleplayer_three, null);
        rlRoleplayRoot = view.findViewById(R.id.rl_roleplay_root);
        rlMatchPager = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_matchpager);
        rlMatchLottieParent = view.findViewById(R.id.rl_live_roleplayer_match_lottie_parent);
        loavMatchLottie = (LottieAnimationView) view.findViewById(R.id.lav_live_roleplayer_match_lottie);
        loavReadyGoLottie = view.findViewById(R.id.lav_live_roleplayer_ready_go);
        rlMatchRoleList = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_rolelist);
        rlMatchPager.setVisibility(View.VISIBLE);
        //返回主场
        backDialog = view.findViewById(R.id.page_role_three_rl_dialog);
        tvCancel = view.findViewById(R.id.page_role_three_tv_dialog_cancel);

        tvOk = view.findViewById(R.id.page_role_three_tv_dialog_ok);
        tvBack = view.findViewById(R.id.page_role_three_tv_back);

        tv_close_role_play = view.findViewById(R.id.tv_close_role_play);

        ll_live_roleplayer_countdown_main = view.findViewById(R.id.ll_live_roleplayer_countdown_main);
        tvCountTime = (TextView) view.findViewById(R.id.tv_live_roleplayer_countdown);
        ll_live_roleplayer_countdown_main.setVisibility(View.VISIBLE);
        tv_close_role_play.setVisibility(View.GONE);
        gvRoleHeadShow = (GridView) view.findViewById(R.id.gv_live_roleplayer_headshow);
        rlRoleReadMain = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_read_main);
        tvBeginTipMsg = (TextView) view.findViewById(R.id.tv_live_roleplayer_countdown_tip);
        lvReadList = (CustomUnScorllListView) view.findViewById(R.id.lv_live_roleplayer_read_list);
        mIsListViewUnSroll = true;
        lvReadList.setUnScroll(true);
        civMatchHead = (CircleImageView) view.findViewById(R.id.civ_live_roleplayer_match_head);
        rlSpeechVolumnMain = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = (LineWaveVoiceExtendView) view.findViewById(R.id.vwv_livevideo_roleplayer_speech_volumewave);
        vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_disable_3v3);
        // 用于点赞的气泡消息
        rlDZBubbleMessage = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_dz_message_bubble_main);
        iv_live_roleplayer_title = (ImageView) view.findViewById(R.id.iv_live_roleplayer_title);

        // Detaching the page from its window counts as leaving it: timers are dropped, the
        // business layer is released, and the entity is cleared before onDestroy runs.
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
                if (null != rolePlayerEntity) {
                    rolePlayerEntity = null;
                }
                onDestroy();
            }
        });
        return view;
    }

    /**
     * 结束page， 释放所有的父view
     */
    private void relaseAllAudioPlay() {
        // Releases the audio of both row items and then asks the handler to mark the current line
        // as stopped.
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
     * Returns the user's avatar URL, or "" when it is empty or cannot be read.
     */
    public String getHeadImg() {
        String headUrl = "";
        try {
            headUrl = liveRoomProvider.getDataStorage().getUserInfo().getAvatar();
            if (!XesStringUtils.isEmpty(headUrl)) {
                return headUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 开始随机匹配角色
     */
    public void initData() {
        // Hides the reading page, loads the avatar into the match head when there is one, and
        // starts the matching animation.
        rlRoleReadMain.setVisibility(View.GONE);
        civMatchHead.setBorderWidth(XesDensityUtils.dp2px(0));
        civMatchHead.setBorderColor(Color.WHITE);
        if (!TextUtils.isEmpty(getHeadImg())) {
            ImageLoader.with(ContextManager.getContext())
                    .load(getHeadImg())
                    .into(civMatchHead);
        }
        rlMatchPager.setVisibility(View.VISIBLE);
        rlMatchLottieParent.setVisibility(View.VISIBLE);
        startMatchAnim();
        Loger.i("RolePlayerPagerThree", "pager initData");
        logToFile.d("rolePlayPager initData");
    }

    private void startMatchAnim() {
        if (loavMatchLottie != null) {
            LottieUtil.setCompatName(loavMatchLottie, "livebusiness_roleplay_pink_match");
            loavMatchLottie.playAnimation();
        }
    }

    private void startReadyGoAnim() {
        if (loavReadyGoLottie != null) {
            LottieUtil.setCompatName(loavReadyGoLottie, "livebusiness_readygo");
            loavReadyGoLottie.setSpeed(1.4f);
            loavReadyGoLottie.playAnimation();
        }
    }

    /**
     * Waits three seconds so the matching animation is visible, then moves on to the role grid.
     * mIsEnd is reset here so a new dialog can run.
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
     * Lays out fewer than three roles as that many columns with a -20 px overlap; three or more
     * use 3 columns with 42dp spacing. Three seconds later it opens the reading page.
     */
    private void roleConfirmPage() {
        try {
            if (null == rolePlayerEntity || gvRoleHeadShow == null) {
                Loger.e("rolePlayerEntity为null");
                logToFile.d("rolePlayerEntity为null");
                return;
            }
            mHeadShowAdapter = new RolePlayerHeadShowAdapter(mContext, rolePlayerEntity.getLstRoleInfo());

            int roleCount = rolePlayerEntity.getLstRoleInfo().size();
            if (roleCount < 3) {
                gvRoleHeadShow.setNumColumns(roleCount);
                gvRoleHeadShow.setHorizontalSpacing(-20);
            } else {
                gvRoleHeadShow.setNumColumns(3);
                gvRoleHeadShow.setHorizontalSpacing(XesDensityUtils.dp2px(42.f));
            }
            gvRoleHeadShow.setAdapter(mHeadShowAdapter);

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitRolePlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, WAIT_ROLE_HEAD_SHOW);
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
        }
    }

    //进入角色朗读页面
    private void waitRolePlayer() {
        // 1 means Chinese, written by setChRoleplayUI; any other value gives the English tip text.
        int isChineseModule = ShareDataManager.getInstance().getInt("key_for_which_subject_model_eva", 0, 2);
        if (null == rlMatchPager || null == rlRoleReadMain || null == tvCountTime) {
            return;
        }
        rlMatchPager.setVisibility(View.GONE);
        rlRoleReadMain.setVisibility(View.VISIBLE);
        tvCountTime.setText(getCountDownTime());
        rlRoleReadMain.setVisibility(View.VISIBLE);
        if (getTypeface(mContext) != null) {
            tvBeginTipMsg.setTypeface(getTypeface(mContext));
        }

        //初始化数据
        if (rolePlayerEntity == null) {
            return;
        }
        // A human session without a token switches to robot mode. With a token it joins the voice
        // room, and the business layer is told that it is listening.
        if (!isRobot) {
            if (TextUtils.isEmpty(token)) {
                Loger.i("RolePlayerPagerThree", "声网初始化失败，进人机");
                logToFile.d("声网初始化失败，进人机");
                isRobot = true;
            } else {
                if (rtcRoom != null) {
                    if (mRolePlayBll instanceof RolePlayDrive) {
                        RolePlayDrive rolePlayDrive = (RolePlayDrive) mRolePlayBll;
                        rolePlayDrive.auditStatusChange(true);
                    }
                    rtcRoom.addRoom(token);
                }
                logToFile.d("声网初始化成功");
                Loger.i("RolePlayerPagerThree", "token ready");
            }
        }
        // Builds the adapter, then installs it with a 50dp footer view.
        fillDialogContentAdapter();

        try {
            lvReadList.setAdapter(mRolePlayerAdapter);
            lvReadList.setVisibility(View.VISIBLE);
            vHead = new View(mContext);
            AbsListView.LayoutParams maoLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(50));
            LayoutParamsUtil.setViewLayoutParams(vHead, maoLp);
            lvReadList.addFooterView(vHead);
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
        }

        // The countdown starts in parallel with the start tip and keeps ticking until the entity
        // is cleared.
        startCountDownTime();

        // When the user reads first, the tip shows for 700 ms, then the ready-go animation plays
        // for 2300 ms, and only then does reading begin. Otherwise reading begins after 3000 ms.
        if (rolePlayerEntity != null && rolePlayerEntity.getLstRolePlayerMessage().get(0).getRolePlayer().isSelfRole()) {
            tvBeginTipMsg.setText(isChineseModule == 1 ? "准备好了吗，你先开始哦！" : "You go first. Are you ready?");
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
                    }, 2500 - 200);
                }
            }, 700);
        } else {
            tvBeginTipMsg.setText(isChineseModule == 1 ? "别着急.还没到你哦！" : "Don't hurry. Not your turn yet.");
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
            }, 3000);
        }
    }

    /**
     * Hides the start tip and sends the first READ_MESSAGE.
     */
    private void readyToRoleplay() {
        tvBeginTipMsg.setVisibility(View.INVISIBLE);
        beginRolePlayer();
    }

    /**
     * 填充适配器
     */
    private void fillDialogContentAdapter() {
        // With no entity or no message list, the user sees a failure toast and the adapter stays
        // null.
        if (null == rolePlayerEntity || null == rolePlayerEntity.getLstRolePlayerMessage()) {
            Toast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT).show();
        } else {
            // Each row receives the total line count; view types are keyed by the Boolean
            // isSelfRole, so there are two item kinds.
            final int totalSize = rolePlayerEntity.getLstRolePlayerMessage().size();
            mRolePlayerAdapter = new CommonAdapter<RolePlayerMessage>(rolePlayerEntity.getLstRolePlayerMessage(), 2) {

                @Override
                public AdapterItemInterface<RolePlayerMessage> getItemView(Object type) {
                    if ((Boolean) type) {
                        mRolePlayerSelfItem = new RolePlayerSelfItemThree(mContext, liveRoomProvider, mRolePlayBll, mReadHandler, uiStyle, totalSize);
                        return mRolePlayerSelfItem;
                    } else {
                        mRolePlayerOtherItem = new RolePlayerOtherItemThree(mContext, liveRoomProvider, mRolePlayBll, mReadHandler, isRobot, uiStyle, totalSize, isPrimary);
                        return mRolePlayerOtherItem;
                    }
                }

                @Override
                public Object getItemViewType(RolePlayerMessage t) {
                    return t.getRolePlayer().isSelfRole();
                }
            };
        }
    }

    /**
     * 倒计时，每秒刷新一次
     */
    private void startCountDownTime() {
        // Subtracts one second per tick and redraws the time, then reposts itself. The value keeps
        // going below zero, which getCountDownTime shows in red. The loop stops once the entity is
        // cleared.
        tvCountTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rolePlayerEntity == null) {
                    logger.e("waitRolePlayer but test is empty");
                    return;
                }
                rolePlayerEntity.setCountDownSecond(rolePlayerEntity.getCountDownSecond() - 1);
                tvCountTime.setText(getCountDownTime());
                tvCountTime.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * With a null entity, the handler ignores the READ_MESSAGE it sends, so the page closes itself
     * and leaves the voice room instead.
     */
    private void beginRolePlayer() {
        mReadHandler.sendEmptyMessage(READ_MESSAGE);
        logToFile.d("beginRolePlayer开始进入RolePlayer对话");
        if (null == rolePlayerEntity) {
            if (mRolePlayBll != null) {
                mRolePlayBll.closeCurPage();
                leaveChannel();
            }
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void CancelDZ() {
        if (mRolePlayBll != null) {
            mRolePlayBll.cancelDZ();
        }
    }

    // 恢复滚动
    public void recoverScroll() {
        if (lvReadList != null) {
            mIsListViewUnSroll = false;
            lvReadList.setUnScroll(false);
        }
    }

    /**
     * Calling this a second time does nothing, because rtcRoom is set to null. It also undoes the
     * listening status set in waitRolePlayer.
     */
    public void leaveChannel() {
        if (rtcRoom != null) {
            logToFile.d("leaveChannel对话结束后，离开频道");
            rtcRoom.leaveChannel();
            rtcRoom = null;
            if (mRolePlayBll instanceof RolePlayDrive) {
                RolePlayDrive rolePlayDrive = (RolePlayDrive) mRolePlayBll;
                rolePlayDrive.auditStatusChange(false);
            }
        }
    }

    /**
     * Set when the dialog ends or speech is stopped, and cleared by matchSuccess. While true, the
     * handler skips the read and speech codes, and upload callbacks post the saved audio.
     */
    private boolean mIsEnd;

    /**
     * RolePlay 角色对话结束
     */
    private void endRolePlayer() {
        // The flag is set before the results are submitted, so upload callbacks that arrive later
        // post their data themselves.
        mIsEnd = true;
        mRolePlayBll.sendAudioToServer();
        if (rtcRoom != null) {
            rtcRoom.rolePlayEnd(mContext, 1);
        }
        // If the result has not been submitted yet, it is requested again; otherwise likes are
        // cancelled and the voice room is left.
        if (!rolePlayerEntity.isResult()) {
            Loger.i("RolePlayerPagerThree", "结束RolePlayer,结果还未提交，再次提交结果");
            logToFile.d("结束RolePlayer,结果还未提交，再次提交结果");
            mRolePlayBll.requestNewArtsResult();
        } else {
            Loger.i("RolePlayerPagerThree", "结束RolePlayer，取消点赞，离开房间");
            logToFile.d("结束RolePlayer，取消点赞，离开房间");
            CancelDZ();
            leaveChannel();
        }
    }


    /**
     * 对话框效果，并滚动
     */
    private void speechReadMessage(final RolePlayerMessage message, final RolePlayerEntity entity) {
        Loger.i("RolePlayerPagerThree", "进入自己朗读 ：" + message.getRolePlayer().isSelfRole());
        logToFile.d("进入自己朗读 ：" + message.getRolePlayer().isSelfRole());
        // Other roles only switch the voice room to the matching speaker, or to the robot for
        // robot lines, and hide the wave. No evaluation runs for them.
        if (!message.getRolePlayer().isSelfRole()) {
            if (!isRobot && !message.getRolePlayer().isRobot()) {// 如果他人是人
                Loger.i("agora rtcEngine stop other");
                logToFile.d("其他人朗读 ：" + message.getRolePlayer().getStuId());
                if (rtcRoom != null) {
                    rtcRoom.otherSpeak(!TextUtils.isEmpty(message.getRolePlayer().getStuId()) ? message.getRolePlayer().getStuId() : "");
                }
            } else {
                if (rtcRoom != null) {
                    rtcRoom.robotSpeak();
                }
            }
            // 稍后再开启波音
            setWaveViewGone();
            return;
        }
        Loger.i("进入自己朗读");
        rlSpeechVolumnMain.setVisibility(View.VISIBLE);
        if (null != vwvSpeechVolume) {
            vwvSpeechVolume.setVisibility(View.VISIBLE);
        }
        // 去掉换行符
        String readString = message.getReadMsg().replace("\n", "");

        logger.i("待测评的文本: " + readString);
        logToFile.d("待测评的文本: " + readString);

        // A new timestamped file is used for every self line, so earlier recordings are not
        // overwritten before they are uploaded.
        saveVideoFile = new File(dir, "roleplayer_machine_" + System.currentTimeMillis() + ".mp3");

        try {
            startSpeechEvaluationLib(message, entity, readString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始测评
     *
     * @param message
     * @param entity
     * @param spechMsg
     * @throws JSONException
     */
    private void startSpeechEvaluationLib(final RolePlayerMessage message, final RolePlayerEntity entity, final String spechMsg) throws JSONException {
        // Cancels any earlier evaluation first, so only one is active when the new one starts.
        speechManagerDelegate.cancel();
        logToFile.d("multi_roleplay_new_sdk_onBeginOfSpeech:" + spechMsg);
        SpeechParam mSpeechParam = new SpeechParam();//配置SpeechParam
        // Precedence is !isRobot || ((type 2 or 3) && live && !training). Recording is off for
        // human sessions, and for robot sessions only under that combined condition. A null
        // rtcRoom makes the robot condition false.
        if (!isRobot || rtcRoom != null && (rtcRoom.getRtcType() == 2 || rtcRoom.getRtcType() == 3) && this.mIsLive && !inTraningMode) {
            mSpeechParam.setNeedRecord(false);
        }
        if (rtcRoom != null && (rtcRoom.getRtcType() == 2 || rtcRoom.getRtcType() == 3)) {
            boolean isLive = this.mIsLive;
        }
        // The recording path, text, live id and student id are fixed per call, so each self line
        // gets its own evaluation context.
        mSpeechParam.setEnglish(isEnglish);
        mSpeechParam.setLocalPath(saveVideoFile.getAbsolutePath());
        mSpeechParam.setStrEvaluator(spechMsg);
        mSpeechParam.setLiveId(liveRoomProvider.getDataStorage().getPlanInfo().getId());
        mSpeechParam.setStuId(liveRoomProvider.getDataStorage().getUserInfo().getId());
        mSpeechParam.setBusinessType("Roleplay");
        speechManagerDelegate.startSpeechLib(mSpeechParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                startRoleplayBeginSpeech();
            }

            @Override
            public void onResult(String strResult) {
                //老的回调
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(strResult, ResultEntityDelegate.class);

                // Status 0 is a scored result: the line takes status 4, its scores and the
                // recording path. Phoneme words are copied in upper case before they are stored.
                if (0 == resultEntity.getStatus()) {

                    isStartAssess = false;
                    logger.i("old测评成功，开始上传自己的mp3,开口时长：" + resultEntity.getSpeechDuration() + "得分：" + resultEntity.getScore());
                    logToFile.d("old测评成功，开始上传自己的mp3,开口时长：" + resultEntity.getSpeechDuration() + "得分：" + resultEntity.getScore());
                    entity.setSelfValidSpeechTime(resultEntity.getSpeechDuration());
                    message.setSelfValidSpeechTime(resultEntity.getSpeechDuration());
                    message.setMsgStatus(4);
                    message.setSpeechScore(resultEntity.getScore());
                    List<PhoneScoreDelegate> lstPhoneScore = resultEntity.getLstPhonemeScore();
                    if (lstPhoneScore != null && !lstPhoneScore.isEmpty()) {
                        List<PhoneScoreDelegate> lstPhoneScore2 = new ArrayList<>();
                        for (PhoneScoreDelegate phoneScore : lstPhoneScore) {
                            String word = phoneScore.getWord();
                            if (!TextUtils.isEmpty(word))
                                word = word.toUpperCase();
                            lstPhoneScore2.add(new PhoneScoreDelegate(word, phoneScore.getScore()));
                        }
                        message.setLstPhoneScore(lstPhoneScore2);
                    }
                    message.setFluency(resultEntity.getFluencyScore());
                    message.setAccuracy(resultEntity.getPronScore());
                    message.setWebVoiceUrl(saveVideoFile.getAbsolutePath());
                    message.setLevel(resultEntity.getLevel());

                    // 上传音频文件至ali云
                    final int selfIndex = mSelfResultIndex++;
                    final RolePlayerMessage upMessage = message;
                    mRolePlayBll.uploadFileToAliCloud(saveVideoFile.getAbsolutePath(), upMessage, entity, upMessage.getRolePlayer().getRoleId(), new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                            // On success the callback data holds the cloud result, the audio
                            // length as a double, and the score as an int.
                            XesCloudResult result = (XesCloudResult) objData[0];
                            double audioTimeLength = (double) objData[1];
                            int score = (int) objData[2];
                            String httpPath = result.getHttpPath();

                            // 判题
                            String currentReadMsg = getCurrentReadMsg(selfIndex);

                            RolePlayerAudioUploadEntity rolePlayerAudioUploadEntity = new RolePlayerAudioUploadEntity(httpPath, score, (int) audioTimeLength, currentReadMsg, 1);
                            rolePlayerAudioList.add(rolePlayerAudioUploadEntity);

                            // Uploads that finish after the dialog ended post the list straight
                            // away, since the end check in the handler has already run.
                            if (mIsEnd) {
                                answerAdditionalDataSave();
                            }
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            super.onDataFail(errStatus, failMsg);
                            String httpPath;
                            int lastTime;
                            int score;
                            try {
                                // The failure message is split on '#'. For example, "12.7#9" gives
                                // lastTime 9 and score 12, the integer part of the first field. If
                                // parsing fails, all values are 0 and the path is empty.
                                String[] time = failMsg.split("#");
                                double audioTimeLength = Double.parseDouble(time[0]);
                                lastTime = Integer.parseInt(time[1]);
                                score = (int) audioTimeLength;
                                httpPath = "";
                            } catch (Exception e) {
                                e.printStackTrace();
                                httpPath = "";
                                score = 0;
                                lastTime = 0;
                            }
                            String currentReadMsg = getCurrentReadMsg(selfIndex);

                            RolePlayerAudioUploadEntity rolePlayerAudioUploadEntity = new RolePlayerAudioUploadEntity(httpPath, lastTime, score, currentReadMsg, 1);
                            rolePlayerAudioList.add(rolePlayerAudioUploadEntity);

                            if (mIsEnd) {
                                answerAdditionalDataSave();
                            }
                        }
                    });

                    // Moves on immediately instead of waiting for the timer; nextReadMessage
                    // removes the pending GO_SPEECH and READ_MESSAGE first.
                    if (!mIsEnd) {
                        nextReadMessage();
                    }
                } else if (-100 == resultEntity.getStatus()) {

                    isStartAssess = false;
                    logger.i("onResult:errorNo=" + resultEntity.getErrorNo() + " 不上传自己的mp3");
                    logToFile.d("onResult:errorNo=" + resultEntity.getErrorNo() + " 不上传自己的mp3");

                    if (resultEntity.getErrorNo() == 1101) {
                        Toast.makeText(mContext, "请在设置中开启麦克风权限哦", Toast.LENGTH_SHORT).show();
                    }
                    logToFile.d("speechMsg:" + spechMsg);
                    logToFile.d("测评失败" + "speechMsg:" + spechMsg);
                    message.setMsgStatus(4);

                    // An empty placeholder entry still uses up a slot, so the number of self
                    // entries keeps matching the self-line count used by the save check.
                    String currentReadMsg = getCurrentReadMsg(mSelfResultIndex++);
                    RolePlayerAudioUploadEntity rolePlayerAudioUploadEntity = new RolePlayerAudioUploadEntity("", 0, 0, currentReadMsg, 1);
                    rolePlayerAudioList.add(rolePlayerAudioUploadEntity);
                    if (!mIsEnd) {
                        nextReadMessage();
                    }
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                //音量获取的回调
                if (null != vwvSpeechVolume)
                    vwvSpeechVolume.setVolume(volume);
            }
        });
    }

    /**
     * 上课场景 开始测评
     */
    private void startRoleplayBeginSpeech() {
        // Runs when the evaluator reports that speech has begun. The voice room switches to the
        // local user, and the wave view changes to its active icon and starts animating.
        Loger.i("开始测评");
        logToFile.d("开始测评");
        mLogtf.d("multi_roleplay_new_sdk_onBeginOfSpeech");
        Loger.i("agora rtcEngine start self");
        if (rtcRoom != null) {
            rtcRoom.selfSpeak();
        }
        isStartAssess = true;
        if (null != vwvSpeechVolume) {
            vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_normal_3v3);
            vwvSpeechVolume.startRecord();
        }
    }


    /**
     * 隐藏波音显示
     */
    public void setWaveViewGone() {
        // INVISIBLE keeps the wave area's layout space while it is hidden, whereas the wave view
        // itself is removed from layout.
        rlSpeechVolumnMain.setVisibility(View.INVISIBLE);

        if (null != vwvSpeechVolume) {
            vwvSpeechVolume.setVisibility(View.GONE);
        }
    }

    /**
     * 点赞气泡消息，动画上移后移除
     *
     * @param roleName
     */
    public void showDZ(final String roleName) {
        // Increments the entity's like count, then adds a bubble at the bottom centre that slides
        // up and is then removed.
        if (null == rolePlayerEntity) {
            logToFile.d("showDZ() rolePlayerEntity为null");
            return;
        }
        rolePlayerEntity.setPullDZCount(rolePlayerEntity.getPullDZCount() + 1);

        final View rolePlayerMessageDZLayout = View.inflate(mContext, R.layout.layout_livevideo_roleplayer_bubble_message_dz_new, null);
        TextView tvDZMessage = (TextView) rolePlayerMessageDZLayout.findViewById(R.id.tv_livevideo_roleplayer_bubble_message);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rl_live_roleplayer_dz_message_bubble_main);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.rl_live_roleplayer_dz_message_bubble_main);
        tvDZMessage.setText(roleName + "给你点赞啦~");
        Animation bubbleOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_bubble_out_to_top_new);
        bubbleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rolePlayerMessageDZLayout.setVisibility(View.GONE);
                // Removal is posted, so the view is not taken out of its parent while the
                // animation-end callback is still running.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        rlDZBubbleMessage.removeView(rolePlayerMessageDZLayout);
                    }
                });
            }
        });
        rlDZBubbleMessage.addView(rolePlayerMessageDZLayout, lp);
        rolePlayerMessageDZLayout.startAnimation(bubbleOutAnim);
    }

    /**
     * 自动切换下一条数据 点自己的停留时间结束，或者前一个点的发言结束，都需要调用到
     */
    private void nextReadMessage() {
        // Drops any pending timer from the current line so it cannot advance a second time, then
        // advances right away.
        mReadHandler.removeMessages(GO_SPEECH);
        mReadHandler.removeMessages(READ_MESSAGE);
        mReadHandler.sendEmptyMessage(STOP_LAST_READING);
        mReadHandler.sendEmptyMessage(READ_MESSAGE);
    }

    /**
     * 立刻切换下一条数据 点击了自己，立刻进入下一状态
     */
    public void nextRextMessage(int position) {
        // Robot sessions ignore taps on rows.
        if (isRobot) {
            return;
        }
        //这里如果按上一个进行处理
        if (position == mCurrentReadIndex - 1) {
            nextReadMessage();
            Loger.i("RolePlayerPagerThree", "position == (mCurrentReadIndex - 1)" + position);
        } else if (position < mCurrentReadIndex - 1) {
            Loger.i("RolePlayerPagerThree", "position < (mCurrentReadIndex - 1)" + position);
            return;
        } else {
            mReadHandler.removeMessages(GO_SPEECH);
            mReadHandler.removeMessages(READ_MESSAGE);
            mReadHandler.sendEmptyMessage(STOP_LAST_READING);

            Message msg = Message.obtain();
            msg.what = READ_MESSAGE;
            msg.obj = position;
            mReadHandler.sendMessage(msg);
        }
    }

    /**
     * 设置对话数据
     *
     * @param entity
     */
    public void setEntity(RolePlayerEntity entity) {
        // Replaces the session data. mIsLive is true when the entity's isLive value is 0. The list
        // of self lines is rebuilt and the result counter reset, so results map to the new dialog.
        rolePlayerEntity = entity;
        mLogtf.addCommon("testId", "" + rolePlayerEntity.getTestId());
        mIsLive = rolePlayerEntity.getIsLive() == 0;
        selfReadMsg.clear();
        mSelfResultIndex = 0;
        if (null != rolePlayerEntity) {
            for (int i = 0; i < rolePlayerEntity.getLstRolePlayerMessage().size(); i++) {
                if (rolePlayerEntity.getLstRolePlayerMessage().get(i).getRolePlayer().isSelfRole()) {
                    selfReadMsg.add(rolePlayerEntity.getLstRolePlayerMessage().get(i).getReadMsg());
                }
            }
        }
        ifShowCloseBt();
    }

    /**
     * Stored only so it can be sent with the saved audio list.
     */
    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    /**
     * 获取本次倒计时，并格式化，超时后显示为红色
     *
     * @return
     */
    private SpannableString getCountDownTime() {
        // Shows 3:00 when there is no entity. Negative values are shown as their absolute value in
        // red. Examples: 75 s gives "01:15", -75 s gives a red "01:15", and 3725 s gives
        // "01:02:05" because the hour part appears once it is non-zero.
        long seconds = 3 * 60;
        boolean isRedForeground = false;

        if (null != rolePlayerEntity) {
            if (rolePlayerEntity.getCountDownSecond() < 0) {
                seconds = Math.abs(rolePlayerEntity.getCountDownSecond());
                isRedForeground = true;
            } else {
                seconds = rolePlayerEntity.getCountDownSecond();
            }
        }
        long s = seconds % 60;
        long min = (seconds / 60) % 60;
        long h = (seconds / 60) / 60;

        String sSecond = String.valueOf(s);
        String sMinute = String.valueOf(min);
        String sHour = String.valueOf(h);
        try {
            sSecond = String.format("%02d", s);
            sMinute = String.format("%02d", min);
            sHour = String.format("%02d", h);
        } catch (Exception e) {
        }

        SpannableString text;

        if (h == 0) {
            text = new SpannableString(sMinute + ":" + sSecond);

            if (isRedForeground) {
                text.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            text = new SpannableString(sHour + ":" + sMinute + ":" + sSecond);
            if (isRedForeground) {
                text.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /**
     * 停止语音测评和文件上传
     */
    public void stopSpeech() {
        // Stopping the evaluator lets it deliver a final result, and mIsEnd makes the handler
        // ignore the read and speech timers from this point on.
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }

        mIsEnd = true;
        mReadHandler.removeMessages(GO_SPEECH);
        mReadHandler.removeMessages(READ_MESSAGE);
    }

    /**
     * Sets the voice-answer volume back to 100, then stops the animation, the evaluator and the
     * row audio, and clears the entity so queued handler messages are ignored.
     */
    public void onDestroy() {
        PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100);
        logger.i("Roleplayer destory，清除数据");
        logToFile.d("Roleplayer destory，清除数据");
        if (loavMatchLottie != null) {
            loavMatchLottie.cancelAnimation();
            loavMatchLottie.removeAllAnimatorListeners();
        }
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
        if (mRolePlayBll != null) {
            mRolePlayBll.release();
        }
        mReadHandler.removeMessages(READ_MESSAGE);
        if (null != rolePlayerEntity) {
            rolePlayerEntity = null;
        }
        if (mRolePlayerSelfItem != null) {
            mRolePlayerSelfItem.stopVoicePlay();
        }
        if (mRolePlayerOtherItem != null) {
            mRolePlayerOtherItem.stopVoicePlay();
        }
        relaseAllAudioPlay();
        if (null != vwvSpeechVolume) {
            vwvSpeechVolume.stopRecord();
            vwvSpeechVolume = null;
        }
    }

    /**
     * TCP 切换的到同样界面去 --- 只改变名字的样式 （自己变成蓝色，他人变成白色）
     */
    public void updateRolePlayList(RolePlayerMessage message, boolean fromTcp) {
        if (null != mRolePlayerAdapter && null != lvReadList) {
            //抢麦角色回调会走change方法，非抢麦角色不走change方法，如果在抢麦角色切换了机器人，非抢麦机器人不走change方法就拿不到滚动角标
            if (!fromTcp || !isRobot) {
                Loger.i("updateRolePlayList" + "fromTcp = " + fromTcp + "isRobot = " + isRobot);
                logToFile.d("updateRolePlayList" + "fromTcp = " + fromTcp + "isRobot = " + isRobot);
                mRolePlayerAdapter.updataSingleRow(lvReadList, message);
            }
        }
    }

    /**
     * Stores the training-mode flag that startSpeechEvaluationLib checks.
     */
    public void isInTraningMode(boolean traningMode) {
        inTraningMode = traningMode;
    }

    /**
     * Returns null, so waitRolePlayer keeps the default tip typeface.
     */
    public Typeface getTypeface(Context context) {
        return null;
    }

    /**
     * 点击返回键
     */
    public boolean onUserBackPressed() {
        logger.i("点击返回");
        logToFile.d("点击返回");
        if (mIsLive) {
            showBackDialog();
        } else {
            //点击退出后，确定按钮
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
                    if (mRolePlayBll != null && mRolePlayBll.getRolePlayPager() != null) {
                        mRolePlayBll.closeCurPage();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return true;
    }

    /**
     * The dialog's verify action only runs when the context is an Activity. It goes back to the
     * live room when there is a provider, and finishes the Activity otherwise.
     */
    private void showBackDialog() {
        if (null == alertDialog) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.initInfo("确定退出直播间吗？");
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    leaveChannel();
                    if (null != liveRoomProvider) {
                        liveRoomProvider.backLiveRoom();
                    } else {
                        ((Activity) mContext).finish();
                    }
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


    /**
     * 对话结束后，将录音等数据保存到服务器
     */
    private void answerAdditionalDataSave() {
        // Posts every collected entry with the save URL for type 65 and the not-live flag, then
        // clears the list. Each entry is therefore sent only once, even when several upload
        // callbacks post after the dialog ended.
        if (mHttpManager == null) {
            mHttpManager = new RolePlayerAudioHttpManager(liveRoomProvider.getHttpManager());
        }
        String getSaveUrl = RolePlayerAudioHttpManager.getSaveAudioUrl(mInitModuleJsonStr, 65);
        mHttpManager.postAudioUrl(getSaveUrl, liveRoomProvider.getDataStorage(), !mIsLive, rolePlayerAudioList, interactId);
        rolePlayerAudioList.clear();
    }

    /**
     * Returns the text of the position-th self line, or "" when the index is out of range.
     */
    private String getCurrentReadMsg(int position) {
        try {
            return selfReadMsg.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Combines the PCM and plain offline evaluator listener contracts into one type.
     */
    interface RoleEvaluatorListener extends EvaluatorListenerWithPCM, EvaluatorListener {

    }

    /**
     * Combines the PCM and plain online evaluator listener contracts into one type.
     */
    interface RoleEvaluatorOnlineListener extends EvaluatorOnlineListenerWithPCM, EvaluatorOnlineListener {

    }
}
