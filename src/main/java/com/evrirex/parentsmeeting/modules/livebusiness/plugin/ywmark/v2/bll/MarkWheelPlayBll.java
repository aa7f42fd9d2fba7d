/*
 * Runs the knowledge-mark carousel on a replay page, keeping shared progress in the
 * MarkWheelPlayUtil singleton. The constructor reads ids from the room's DataStorage and a switch
 * from the plugin JSON. It pushes those settings into the singleton, registers for lifecycle
 * events and, on a fresh entry, requests the mark list. The player then feeds onPlaying, onSeekTo
 * and onPlayComplete: once playback passes the current mark's end offset, the video pauses and a
 * "next" or "all done" dialog appears. Choosing next either seeks within this replay or unlocks
 * and opens another replay page. isDialogShowing, mIsPlayComplete and isActivityPause decide
 * whether dialogs repeat and whether playback resumes, and destroy removes the lifecycle observer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.dialog.CountDownListener;
import com.evrirex.common.dialog.TitleMsgImageDialog;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean.KnowledgeMarkBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.KnowledgeMarkLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.KnowledgeMarkStatisticsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.MarkWheelPlayUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * description: 知识标记轮播
 */
public class MarkWheelPlayBll implements LifecycleObserver {
    /** 上下文 */
    private Context mContext;
    /**
     * Stays null when the constructor gets a null provider; in that case all id fields stay null
     * too and no observer is registered.
     */
    private ILiveRoomProvider mLiveRoomProvider;
    private DLLogger mDLLogger;
    /**
     * Sent with every statistics event and passed to both the list request and the next page's
     * launch params.
     */
    private String mPaperId;//试卷id
    private String mMarkPointId;//标记id
    /**
     * When true, the constructor keeps the singleton's existing data and skips the list request,
     * so the carousel continues from the page that launched this one.
     */
    private boolean mIsMarkWheelPlay;//是否是知识标记轮播跳转
    /**
     * Parsed to a long for the unlock request, where a non-numeric or null id becomes 0.
     */
    private String mUserId;
    private String planId;
    /**
     * Passed to the singleton and to statistics; onBackClassRoom only reports when this equals
     * "2".
     */
    private String mPageFrom;
    /**
     * Only forwarded to statistics events and to the next page's launch params.
     */
    private String mFromSubType;
    /** 是否即将跳转其他场次回放 */
    private boolean isAlsoJump;
    /** 插件配置是否开启知识标记轮播功能 */
    private boolean mIsOpenMarkWheelPlay;
    /** 防止多次弹窗 */
    private boolean isDialogShowing;
    /**
     * Used only as an argument of the mark-list request in the constructor.
     */
    private String mTmpPaperId;
    /**
     * Forwarded to the list request, statistics and launch params unchanged.
     */
    private String mEntryType;
    /** 是否播放完成 */
    private boolean mIsPlayComplete;
    /** 页面是否onPause */
    private boolean isActivityPause;
    /** 扩展字段 */
    private String mExt;
    /** 当前进度 */
    private long mCurrentPosition;

    /**
     * All fields are read before parseInitModuleProperties runs. The singleton is configured only
     * after mIsOpenMarkWheelPlay is known, and the reset and the request come last, so they see
     * the final settings.
     */
    public MarkWheelPlayBll(ILiveRoomProvider liveRoomProvider,String modulesJson) {
        if (liveRoomProvider != null) {
            mLiveRoomProvider = liveRoomProvider;
            // The context is taken once from the weak reference; both dialogs and the page jump
            // later use this stored value.
            mContext = liveRoomProvider.getWeakRefContext().get();
            mDLLogger = liveRoomProvider.getDLLogger();
            DataStorage dataStorage = liveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                LiveRoomData liveRoomData = dataStorage.getLiveRoomData();
                if (liveRoomData != null) {
                    mPaperId = liveRoomData.getPaperId();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "试卷id=" + mPaperId);
                    mMarkPointId = liveRoomData.getMarkPointId();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "初始知识标记id=" + mMarkPointId);
                    mIsMarkWheelPlay = liveRoomData.isMarkWheelPlay();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "是否是知识标记轮播跳转=" + mIsMarkWheelPlay);
                    mPageFrom = liveRoomData.getPageFrom();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "pageFrom（2的话代表从诊断链接跳转过来）=" + mPageFrom);
                    mFromSubType = liveRoomData.getFromSubType();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "fromSubType=" + mFromSubType);
                    mTmpPaperId = liveRoomData.getTmpPaperId();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "tmpPaperId=" + mTmpPaperId);
                    mEntryType = liveRoomData.getEntryType();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "entryType=" + mEntryType);
                    mExt = liveRoomData.getExt();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "ext=" + mExt);
                }
                PlanInfoProxy planInfo = dataStorage.getPlanInfo();
                if (planInfo != null) {
                    planId = planInfo.getId();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "场次id=" + planId);
                }
                UserInfoProxy userInfo = dataStorage.getUserInfo();
                if (userInfo != null) {
                    mUserId = userInfo.getId();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "用户id=" + mUserId);
                }
            }
        }
        // Must run before setOpenMarkWheelPlay below, because it is what sets
        // mIsOpenMarkWheelPlay; with empty JSON or no key, the flag keeps its default of false.
        parseInitModuleProperties(modulesJson);
        // The singleton receives this page's logger, so its own logging goes to the current room.
        MarkWheelPlayUtil.getInstance().setLogger(mDLLogger);
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "设置插件配置是否开启轮播功能=" + mIsOpenMarkWheelPlay);
        MarkWheelPlayUtil.getInstance().setOpenMarkWheelPlay(mIsOpenMarkWheelPlay);
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "设置跳转来源=" + mPageFrom);
        MarkWheelPlayUtil.getInstance().setPageFrom(mPageFrom);
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "进课默认重置成未中断状态");
        // Every page entry clears the interrupt, so an interrupt set on a previous page does not
        // stop a carousel continuing here.
        MarkWheelPlayUtil.getInstance().setInterrupt(false);
        // Only a fresh entry clears the singleton; a carousel jump keeps its list and current mark
        // so the next page continues in sequence.
        if (!mIsMarkWheelPlay) {
            MarkWheelPlayUtil.getInstance().resetData();
        }
        if (mLiveRoomProvider != null) {
            // Registration lets ON_RESUME and ON_PAUSE update isActivityPause; destroy undoes it.
            mLiveRoomProvider.addObserver(this);
        }
        // The list is requested only when the carousel is enabled and this page was not opened by
        // a carousel jump. A continuation page reuses the list already held by the singleton.
        if (MarkWheelPlayUtil.getInstance().isOpenWheelPlay() && !mIsMarkWheelPlay) {
            MarkWheelPlayUtil.getInstance().requestKnowledgeMarkList(mLiveRoomProvider,
                    AppHostInfo.getHostStudentLive() + "/v1/student/note/getDiagnosis", mUserId, mPaperId,
                    mMarkPointId, System.currentTimeMillis(), mTmpPaperId, mEntryType, mExt);
        }
    }

    /**
     * 解析插件配置
     *
     * @param modulesJson
     */
    private void parseInitModuleProperties(String modulesJson) {
        // Throwable is caught so that malformed JSON only logs, and the carousel then stays off
        // because mIsOpenMarkWheelPlay keeps its previous value.
        try {
            if (!TextUtils.isEmpty(modulesJson)) {
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "initModule接口插件配置=" + modulesJson);
                JSONObject modulesJsonObject = new JSONObject(modulesJson);
                // The flag changes only when the key is present; optString turns any type into
                // text, and only the exact string "1" enables, so "0", "true" or 1.0 all disable.
                if (modulesJsonObject.has("continueDiagnosePoint")) {
                    String continueDiagnosePoint = modulesJsonObject.optString("continueDiagnosePoint");
                    mIsOpenMarkWheelPlay = "1".equals(continueDiagnosePoint);
                }
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "插件配置是否开启知识标记观看轮播功能=" + mIsOpenMarkWheelPlay);
            }
        } catch (Throwable e) {
            KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER,"initModule接口插件配置数据解析异常，errorMsg="+ e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 视频进度监听
     *
     * @param currentPosition 当前进度
     * @param duration 总长度
     */
    public void onPlaying(final long currentPosition, final long duration) {
        // Stored synchronously, before the post, so onBackClassRoom and the jump statistics read
        // the latest reported position even if the posted task has not run yet.
        mCurrentPosition = currentPosition;
        // Dialogs and the shared flags are handled on the main thread, so the progress check is
        // posted there instead of running on the caller's thread.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Integer division truncates both values to whole seconds, e.g. 59999 of 60000 ms
                // gives 59 < 60, not complete, while 60000 of 60500 gives 60 >= 60, complete. A
                // duration under 1000 ms makes totalDuration 0, so any position counts as
                // complete.
                long position = currentPosition / 1000;
                long totalDuration = duration / 1000;
                if (position >= totalDuration) {
                    mIsPlayComplete = true;
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "视频播放完成,currentPosition=" + currentPosition + ",duration=" + duration);
                }
                if (MarkWheelPlayUtil.getInstance().isWheelPlaying()) {
                    KnowledgeMarkBean currentKnowledgeMark = MarkWheelPlayUtil.getInstance().getCurrentKnowledgeMark();
                    if (currentKnowledgeMark != null) {
                        // Mark offsets are in seconds and player positions in milliseconds, e.g.
                        // endOffset 90 gives a threshold of 90000 ms, so any tick at or past 90000
                        // ends the mark.
                        if (currentPosition >= (1000L * currentKnowledgeMark.getEndOffset())) {
                            KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "当前播放进度=" + currentPosition + "，当前知识标记看完="
                                    + JsonUtil.toJson(currentKnowledgeMark));
                            // The pause is issued on every tick past the end, even while a dialog
                            // is up; isDialogShowing only stops a second dialog from being built.
                            pauseOrPlayVideo(true);
                            if (!isDialogShowing) {
                                // When the last mark is finished, the carousel is interrupted
                                // before the completion dialog opens, so later ticks and seeks
                                // stop treating it as running.
                                if (MarkWheelPlayUtil.getInstance().isWheelPlayComplete()) {
                                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "所有知识标记播放完成，中断轮播");
                                    MarkWheelPlayUtil.getInstance().setInterrupt(true);
                                    showCompleteDialog(currentKnowledgeMark, false);
                                } else {
                                    // false is passed because the video has not reached its end,
                                    // so a later seek is enough to reach the next mark.
                                    showNextDialog(currentKnowledgeMark, false);
                                }
                            } else {
                                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "弹窗正在显示中，无需重复显示");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 视频seek监听
     *
     * @param position 当前进度
     */
    public void onSeekTo(long position) {
        // Seeks are ignored unless the carousel is running and has a current mark.
        if (MarkWheelPlayUtil.getInstance().isWheelPlaying()) {
            KnowledgeMarkBean currentKnowledgeMark = MarkWheelPlayUtil.getInstance().getCurrentKnowledgeMark();
            if (currentKnowledgeMark != null) {
                // The comparison is in whole seconds, e.g. a mark spanning 30..90, seeking to
                // 95000 ms gives 95 > 90 and interrupts, while 90999 ms gives 90 and does not.
                long currentSeekPosition = position / 1000;
                if (currentSeekPosition > currentKnowledgeMark.getEndOffset()
                        || currentSeekPosition < currentKnowledgeMark.getStartOffset()) {
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "seek出当前知识点范围外，中断轮播，seek位置=" + position + "，当前知识标记=" + JsonUtil.toJson(currentKnowledgeMark));
                    MarkWheelPlayUtil.getInstance().setInterrupt(true);
                }
            }
        }
    }

    /**
     * 视频播放完成
     */
    public void onPlayComplete() {
        // Set even when no carousel runs, so a later "next" choice in the same replay restarts
        // playback through reTryPlay instead of a plain seek.
        mIsPlayComplete = true;
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "视频播放完成");
        if (MarkWheelPlayUtil.getInstance().isWheelPlaying()) {
            KnowledgeMarkBean currentKnowledgeMark = MarkWheelPlayUtil.getInstance().getCurrentKnowledgeMark();
            if (currentKnowledgeMark != null) {
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "视频播放完成，直接认为当前知识标记看完="
                        + JsonUtil.toJson(currentKnowledgeMark));
                if (!isDialogShowing) {
                    if (MarkWheelPlayUtil.getInstance().isWheelPlayComplete()) {
                        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "所有知识标记播放完成，中断轮播");
                        MarkWheelPlayUtil.getInstance().setInterrupt(true);
                        // true tells the dialog buttons not to resume, since the video has already
                        // ended.
                        showCompleteDialog(currentKnowledgeMark, true);
                    } else {
                        showNextDialog(currentKnowledgeMark, true);
                    }
                } else {
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "弹窗正在显示中，无需重复显示");
                }
            }
        }
    }

    /**
     * 退出课堂上报
     */
    public void onBackClassRoom() {
        KnowledgeMarkBean currentKnowledgeMark = MarkWheelPlayUtil.getInstance().getCurrentKnowledgeMark();
        // Reports only for the pageFrom "2" case with the carousel enabled. Once a jump has
        // started, isAlsoJump is set and this is skipped, because jumpNextKnowledgeMarkPlan
        // already sent its own "next" leave event.
        if ("2".equals(mPageFrom) && mIsOpenMarkWheelPlay && !isAlsoJump && currentKnowledgeMark != null) {
            KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "退出课堂时当前知识点=" + JsonUtil.toJson(currentKnowledgeMark));
            KnowledgeMarkStatisticsUtil.knowledgeMarkLeaveRoom(mDLLogger, "back",
                    currentKnowledgeMark != null ? currentKnowledgeMark.getId() : "",
                    currentKnowledgeMark != null ? currentKnowledgeMark.getModels() : null,
                    mPaperId, mPageFrom, mFromSubType, mEntryType,
                    String.valueOf(mCurrentPosition / 1000));
        }
    }

    /**
     * 显示下一个弹窗
     *
     * @param currentKnowledgeMark
     * @param isPlayComplete 播放是否完成
     */
    private void showNextDialog(final KnowledgeMarkBean currentKnowledgeMark,
            final boolean isPlayComplete) {
        // Set before the dialog is built and cleared by every button, by cancel and by dismiss, so
        // onPlaying and onPlayComplete can open a new dialog only after this one is gone.
        isDialogShowing = true;
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "显示Next弹窗");
        // getApplicationContext is cast to Application as the dialog's constructor requires.
        TitleMsgImageDialog mTitleMsgImageDialog = new TitleMsgImageDialog(mContext,
                (Application) (mContext.getApplicationContext()),
                false, 2);
        mTitleMsgImageDialog.initInfo("太棒了", "已看完该知识点，是否切到下一个？");
        mTitleMsgImageDialog.setVerifyShowText("下个知识点");
        mTitleMsgImageDialog.setCancelShowText("返回诊断");
        mTitleMsgImageDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "点击next弹窗下个知识点按钮");
                KnowledgeMarkStatisticsUtil.clickKnowledgeMarkCompleteDialog(mDLLogger, "next",
                        currentKnowledgeMark != null ? currentKnowledgeMark.getId() : "",
                        currentKnowledgeMark != null ? currentKnowledgeMark.getModels() : null,
                        mPaperId, mPageFrom, mFromSubType, mEntryType);
                // The next mark is read from the singleton only after the click, so the carousel
                // does not advance when the user cancels or closes.
                KnowledgeMarkBean nextKnowledgeMark = MarkWheelPlayUtil.getInstance().nextKnowledgeMark();
                // Any missing mark or empty planId only logs; nothing is sought or opened, so the
                // video stays paused.
                if (nextKnowledgeMark == null || currentKnowledgeMark == null || TextUtils.isEmpty(nextKnowledgeMark.getPlanId())
                        || TextUtils.isEmpty(currentKnowledgeMark.getPlanId())) {
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "点击next弹窗下个知识点数据异常，未跳转，当前知识点="
                            + JsonUtil.toJson(currentKnowledgeMark) + "，下个知识点="
                            + JsonUtil.toJson(nextKnowledgeMark));
                } else {
                    // A next mark in the same plan can be reached inside this replay, so only the
                    // playback position changes.
                    if (nextKnowledgeMark.getPlanId().equals(currentKnowledgeMark.getPlanId())) {
                        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "当前知识点场次和下个知识点场次一样，"
                                + "seek到下个知识点位置，当前知识点=" + JsonUtil.toJson(currentKnowledgeMark) + "，下个知识点="
                                + JsonUtil.toJson(nextKnowledgeMark));
                        // Either completion signal, the argument from the caller or the field from
                        // progress ticks, means the player has stopped. It is then restarted with
                        // retryPlay, e.g. startOffset 120 becomes 120000 ms.
                        if (!isPlayComplete && !mIsPlayComplete) {
                            PlayerActionBridge.seekTo(MarkWheelPlayBll.class, nextKnowledgeMark.getStartOffset() * 1000L);
                            pauseOrPlayVideo(false);
                        } else {
                            KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "播放完成，重新播放,"
                                    + "isPlayComplete=" + isPlayComplete + "mIsPlayComplete=" + mIsPlayComplete);
                            // Cleared so that later marks in this replay go back to the
                            // seek-and-replay path.
                            mIsPlayComplete = false;
                            reTryPlay(nextKnowledgeMark.getStartOffset() * 1000L);
                        }
                    } else {
                        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "当前知识点场次和下个知识点场次不一样，"
                                + "跳转下个场次，当前知识点=" + JsonUtil.toJson(currentKnowledgeMark) + "，下个知识点="
                                + JsonUtil.toJson(nextKnowledgeMark));
                        // A mark in another plan requires leaving this page and opening that
                        // plan's replay.
                        jumpNextKnowledgeMarkPlan(currentKnowledgeMark, nextKnowledgeMark);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTitleMsgImageDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "点击next弹窗返回诊断按钮，中断轮播");
                KnowledgeMarkStatisticsUtil.clickKnowledgeMarkCompleteDialog(mDLLogger, "back",
                        currentKnowledgeMark != null ? currentKnowledgeMark.getId() : "",
                        currentKnowledgeMark != null ? currentKnowledgeMark.getModels() : null,
                        mPaperId, mPageFrom, mFromSubType, mEntryType);
                // The carousel is interrupted before leaving, so no dialog logic acts on the
                // remaining progress callbacks.
                MarkWheelPlayUtil.getInstance().setInterrupt(true);
                if (mLiveRoomProvider != null) {
                    mLiveRoomProvider.backLiveRoom();
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "退出回放页面");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTitleMsgImageDialog.setCloseBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "点击next弹窗关闭按钮，中断轮播，继续播放");
                KnowledgeMarkStatisticsUtil.clickKnowledgeMarkCompleteDialog(mDLLogger, "close",
                        currentKnowledgeMark != null ? currentKnowledgeMark.getId() : "",
                        currentKnowledgeMark != null ? currentKnowledgeMark.getModels() : null,
                        mPaperId, mPageFrom, mFromSubType, mEntryType);
                // Closing stops the carousel but keeps watching; playback resumes only when the
                // video had not already ended.
                MarkWheelPlayUtil.getInstance().setInterrupt(true);
                if (!isPlayComplete) {
                    pauseOrPlayVideo(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Cancel and dismiss only clear the guard; they neither interrupt the carousel nor resume
        // the video, which stays paused.
        mTitleMsgImageDialog.setDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "Next弹窗onCancel");
            }
        });
        mTitleMsgImageDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "Next弹窗onDismiss");
            }
        });
        mTitleMsgImageDialog.showDialog();
    }

    /**
     * 显示完成弹窗
     *
     * @param currentKnowledgeMark
     * @param isPlayComplete 播放是否完成
     */
    private void showCompleteDialog(final KnowledgeMarkBean currentKnowledgeMark,
            final boolean isPlayComplete) {
        // Shown only after the singleton reports the carousel complete, and both callers interrupt
        // the carousel before calling this.
        isDialogShowing = true;
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "显示完成弹窗");
        TitleMsgImageDialog mTitleMsgImageDialog = new TitleMsgImageDialog(mContext,
                (Application) (mContext.getApplicationContext()), false, 4);
        mTitleMsgImageDialog.initInfo("太棒了", "你已学完全部知识点！");
        mTitleMsgImageDialog.setTitleImageResource(R.drawable.ic_knowledge_mark_complete_bg);
        mTitleMsgImageDialog.setVerifyShowText("知道了", 3);
        mTitleMsgImageDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "点击完成弹窗知道了按钮");
                KnowledgeMarkStatisticsUtil.clickKnowledgeMarkCompleteDialog(mDLLogger, "finish",
                        currentKnowledgeMark != null ? currentKnowledgeMark.getId() : "",
                        currentKnowledgeMark != null ? currentKnowledgeMark.getModels() : null,
                        mPaperId, mPageFrom, mFromSubType, mEntryType);
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "isPlayComplete=" + isPlayComplete
                        + ",isActivityPause=" + isActivityPause);
                // Resumes only if the video has not ended and the page is in the foreground, so
                // playback does not restart behind a paused activity.
                if (!isPlayComplete && !isActivityPause) {
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "继续播放");
                    pauseOrPlayVideo(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTitleMsgImageDialog.setCloseBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "点击完成弹窗关闭按钮");
                KnowledgeMarkStatisticsUtil.clickKnowledgeMarkCompleteDialog(mDLLogger, "finish_close",
                        currentKnowledgeMark != null ? currentKnowledgeMark.getId() : "",
                        currentKnowledgeMark != null ? currentKnowledgeMark.getModels() : null,
                        mPaperId, mPageFrom, mFromSubType, mEntryType);
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "isPlayComplete=" + isPlayComplete
                        + ",isActivityPause=" + isActivityPause);
                if (!isPlayComplete && !isActivityPause) {
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "继续播放");
                    pauseOrPlayVideo(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // When the countdown ends, the result is the same as "知道了" with its own "auto_finish"
        // statistics event.
        mTitleMsgImageDialog.setCountDownListener(new CountDownListener() {
            @Override
            public void onCountDownEnd() {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "完成弹窗倒计时结束");
                KnowledgeMarkStatisticsUtil.clickKnowledgeMarkCompleteDialog(mDLLogger, "auto_finish",
                        currentKnowledgeMark != null ? currentKnowledgeMark.getId() : "",
                        currentKnowledgeMark != null ? currentKnowledgeMark.getModels() : null,
                        mPaperId, mPageFrom, mFromSubType, mEntryType);
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "isPlayComplete=" + isPlayComplete
                        + ",isActivityPause=" + isActivityPause);
                // Same resume rule as the buttons; the countdown can end while the page is paused,
                // in which case nothing resumes.
                if (!isPlayComplete && !isActivityPause) {
                    KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "继续播放");
                    pauseOrPlayVideo(false);
                }
            }
        });
        mTitleMsgImageDialog.setDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "完成弹窗onCancel");
            }
        });
        // Only clears the guard; the resume decision is made by the buttons and the countdown.
        mTitleMsgImageDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialogShowing = false;
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "完成弹窗onDismiss");
            }
        });
        mTitleMsgImageDialog.showDialog();
    }

    /**
     * 暂停或者播放
     *
     * @param isPause
     */
    private void pauseOrPlayVideo(boolean isPause) {
        // Both actions go through PlayerActionBridge tagged with this class, and "play" means
        // replay from the current position, not from the start.
        if (isPause) {//暂停
            PlayerActionBridge.pause(MarkWheelPlayBll.class);

        } else {//播放
            PlayerActionBridge.replay(MarkWheelPlayBll.class);
        }
    }

    /**
     * Takes a millisecond offset; used after the video has ended, when a plain seek followed by
     * replay is not used.
     */
    public static void reTryPlay(long startOffset) {
        PlayerActionBridge.retryPlay(MarkWheelPlayBll.class, startOffset);
    }

    /**
     * 轮播跳转到下个知识标记场次回放页面
     *
     * @param currentKnowledgeMark
     * @param nextKnowledgeMark
     */
    private void jumpNextKnowledgeMarkPlan(KnowledgeMarkBean currentKnowledgeMark,
            KnowledgeMarkBean nextKnowledgeMark) {
        //下个知识点
        if (!isAlsoJump && nextKnowledgeMark != null) {
            // Set first so that repeated clicks and the later onBackClassRoom do nothing; this
            // class never clears it, and a new page gets a new instance.
            isAlsoJump = true;
            // The unlock request is fired without waiting; its result is only logged, so the jump
            // goes ahead whether it succeeds or not.
            requestPlanUnlock(nextKnowledgeMark);
            if (mLiveRoomProvider != null) {
                // The current replay is left before the next one is started.
                mLiveRoomProvider.backLiveRoom();
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER,
                        "退出当前知识标记场次回放页面");
            }
            Bundle bundle = new Bundle();
            HashMap<String, Object> map = new HashMap<>();
            map.put("planId", nextKnowledgeMark.getPlanId());
            map.put("courseId", nextKnowledgeMark.getCourseId());
            map.put("stuCouId", nextKnowledgeMark.getStuCouId());
            // bizId is sent as a string here, while the unlock body puts the raw value.
            map.put("bizId", String.valueOf(nextKnowledgeMark.getBizId()));
            map.put("enterTime", String.valueOf(System.currentTimeMillis()));
            map.put("videomode", "1");
            // Unlike the seek path, the offset is passed in seconds, exactly as stored on the
            // mark.
            map.put("offset", nextKnowledgeMark.getStartOffset());
            map.put("supportZeroSeek", 1);
            map.put("pageFrom", mPageFrom);
            map.put("fromSubType", mFromSubType);
            map.put("paperId", mPaperId);
            map.put("entryType", mEntryType);
            // The constructor reads a flag of this name from LiveRoomData to keep the singleton's
            // data and skip the list request on the new page.
            map.put("isMarkWheelPlay", true);
            String liveParams = GsonUtils.toJson(map);
            bundle.putString("liveParams", liveParams);
            KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER,
                    "轮播跳转下个知识标记场次回放页面，传递参数=" + liveParams);
            // The leave event carries the position from the last progress tick, in whole seconds.
            KnowledgeMarkStatisticsUtil.knowledgeMarkLeaveRoom(mDLLogger, "next",
                    currentKnowledgeMark != null ? currentKnowledgeMark.getId() : "",
                    currentKnowledgeMark != null ? currentKnowledgeMark.getModels() : null,
                    mPaperId, mPageFrom, mFromSubType, mEntryType,
                    String.valueOf(mCurrentPosition / 1000));
            // Opened with the context stored at construction and the JSON params under the
            // "liveParams" key.
            EvriRexRouter.startModule(mContext, "/liveframework/live_playerback/xrsmodule", bundle);
        }
    }

    /**
     * 请求解锁场次接口
     *
     * @param nextKnowledgeMark
     */
    private void requestPlanUnlock(KnowledgeMarkBean nextKnowledgeMark) {
        // With a null mark, no request is sent.
        if (nextKnowledgeMark != null) {
            String requestUrl = AppHostInfo.getHostStudentLive() + "/v1/student/note/planUnlock";
            JSONObject jsonObject = new JSONObject();
            try {
                // tryParseLong falls back to 0 for both stuId and planId when the text is null or
                // not a number.
                long stuId = XesConvertUtils.tryParseLong(mUserId, 0L);
                jsonObject.putOpt("planId", XesConvertUtils.tryParseLong(nextKnowledgeMark.getPlanId(), 0L));
                jsonObject.putOpt("bizId", nextKnowledgeMark.getBizId());
                jsonObject.putOpt("stuId", stuId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpRequestParams params = new HttpRequestParams();
            params.setJson(jsonObject.toString());
            // The request is skipped when the provider has no HTTP manager.
            LiveHttpManager liveHttpManager = mLiveRoomProvider.getHttpManager();
            if (liveHttpManager != null) {
                KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER,
                        "请求解锁场次接口，url=" + requestUrl + "，参数=" + params.getJson());
                // All three callbacks only log; the request is not retried and the jump does not
                // depend on the result.
                liveHttpManager.sendJsonPost(requestUrl, params, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER,
                                "请求解锁场次接口成功" + (responseEntity != null && responseEntity.getJsonObject() != null ? responseEntity.getJsonObject().toString() : ""));
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求解锁场次接口异常errorMsg="
                                + (error != null ? error.getMessage() : "") + "，msg=" + msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求解锁场次接口失败"
                                + JsonUtil.toJson(responseEntity));
                    }
                });
            }
        }
    }

    /**
     * Clears the pause flag, so later dialog actions may resume playback again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onLifecycleResume(LifecycleOwner lifecycleOwner) {
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "onResume");
        isActivityPause = false;
    }

    /**
     * Completion-dialog actions read this flag and do not resume the video while the page is
     * paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onLifecyclePause(LifecycleOwner lifecycleOwner) {
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "onPause");
        isActivityPause = true;
    }

    /**
     * 销毁方法
     */
    public void destroy() {
        // Only the lifecycle observer is removed; the singleton's carousel state is kept, and any
        // open dialog is left as it is.
        KnowledgeMarkLogUtil.log(mDLLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "轮播业务逻辑类销毁");
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeObserver(this);
        }
    }
}
