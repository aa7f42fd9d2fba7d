/*
 * Runs one in-class interactive courseware session for a live room. It loads the question data,
 * first from the QuestionManager cache and otherwise from a 3v3 HTTP endpoint. It then builds
 * either a single-player or a multi-player native pager and adds it to the room. When the teacher
 * ends the session, it submits any pending answers and shows a personal or group result pager.
 * Single or multi mode comes from the cached force-group JSON, and playback always uses single
 * mode. State such as h5CoursewarePager, closeDoing, isSingle and mMultResultEntity is shared
 * between main-thread posts and HTTP callbacks. loadCourseWare must run first because every later
 * request reads the ids it stores. Captured RTC microphone audio can also be forwarded to a speech
 * recognizer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.data.RTCDatePreprocessor;
import com.evrirex.base.live.rtc.listener.PreprocessorListener;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.InteractiveH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.InteractionEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.MultResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http.TeachInteractionHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager.BaseInteractionNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager.Group3v3MultResultPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager.Group3v3SingleResultPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager.MultInteractionNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager.ResultOnCloseListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager.SingleInteractionNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 互动课件的管理者：控制互动开始、结束；控制3v3互动显示和结果
 */
public class InteractionCourseWareBll implements LivePagerBack, ResultOnCloseListener, InteractionCourseWareBack, PreprocessorListener {
    public static final String TAG = "group3v3";
    private ILiveRoomProvider mILiveRoomProvider;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private Context mContext;

    private LiveHttpManager mHttpBusiness;
    private TeachInteractionHttpManager mTeachInteractionHttpManager;

    /**
     * The courseware pager currently on screen. Null means nothing is shown. closeView sets it
     * back to null, and every posted runnable that touches it null-checks it when it runs.
     */
    BaseInteractionNativePager h5CoursewarePager;
    ConfirmAlertDialog alertDialog;
    /**
     * Milliseconds after loadCourseWare at which isPushSuccess is forced to true. This stops the
     * retry loop in pushOnlineInfo. Read from "coursewareWaitMS" with a floor of 2000.
     */
    long courseWareWaitTime;
    /**
     * Milliseconds after loadCourseWare at which the first online report is sent, read from
     * "reportOnlineWaitMS".
     */
    long reportOnlineWaitTime;
    int time;
    int packageId;
    int coursewareId;
    String pageType;
    String interactId;
    String pageids;
    /**
     * Copy of loadCourseWare's time argument. It is handed only to the multi-player pager.
     */
    long releaseTime;
    /**
     * Multi-player result, either pushed through setMultResultData or fetched by
     * getMultResultData. OnCloseListener() clears it so a later close does not reuse an old
     * result.
     */
    MultResultEntity mMultResultEntity;
    ILiveLogger mDLLogger;
    /**
     * 对调试模式和非调试模式日志进行区分
     */
    private DLLoggerToDebug mDLLoggerToDebug;
    /**
     * Set by closeCourseWare so repeated close calls are ignored. It is reset when
     * closeViewRunnable actually removes a pager, or when a new question replaces the pager.
     */
    private Boolean closeDoing = false;
    /**
     * Set once by onDestroy. Delayed tasks check it and skip their network work after destruction.
     */
    private boolean isDestroyed = false;
    /**
     * 是不是回放模式
     */
    Boolean isPlayBack;
    /**
     * 是不是第一次获取题
     */
    Boolean firstIn = true;
    /**
     * 多人数据是否推送成功
     */
    Boolean isPushSuccess = false;
    /**
     * 是不是单人模式
     */
    private Boolean isSingle = false;
    /**
     * Pk是否可以结束
     */
    private Boolean pkFinish = false;
    /**
     * Parsed by getGroupData on each loadCourseWare, or replaced directly through
     * updateGroups3v3data.
     */
    Groups3v3 groups3v3;
    Group3v3SingleResultPager singleResultPager;
    Group3v3MultResultPager group3v3MultResultPager;
    long startInteractionTime;
    private ShareDataManager mShareDataManager;
    private IRtcRoom mRtcRoom;
    //是否使用新的语音识别，默认不是
    protected boolean isUseNewRecognizer = false;
    private InteractiveCourseWareAction interactiveCourseWareAction;
    protected String rtcToken;
    private RTCDatePreprocessor mRTCDatePreprocessor;
    private boolean transferDataAudio = false;
    /**
     * Registered with the RTC bridge at most once, because initRtcAudioPre returns early while
     * this field is set. It reads mRTCDatePreprocessor at call time, so it follows whichever
     * preprocessor is current.
     */
    private RTCEngine.IRTCMediaAudioProcess mAudioProcessListener;

    /**
     * The context is read from the provider's weak reference once, here. Every later toast, dialog
     * and pager uses this same captured context.
     */
    public InteractionCourseWareBll(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, Boolean isPlayBack) {
        mBaseLivePluginDriver = baseLivePluginDriver;
        mILiveRoomProvider = liveRoomProvider;
        mContext = mILiveRoomProvider.getWeakRefContext().get();
        mHttpBusiness = mILiveRoomProvider.getHttpManager();
        mDLLogger = mILiveRoomProvider.getDLLogger();
        mDLLoggerToDebug = new DLLoggerToDebug((DLLogger) mDLLogger, TAG);
        this.isPlayBack = isPlayBack;
        mShareDataManager = ShareDataManager.getInstance();
        initData();
    }

    /**
     * Example: "1500" becomes 2000 and "5000" stays 5000. If coursewareWaitMS is not a number, the
     * wait becomes 2000 and reportOnlineWaitTime keeps its default of 0. If only
     * reportOnlineWaitMS is bad, the courseware wait already parsed is kept.
     */
    private void initData() {
        mTeachInteractionHttpManager = new TeachInteractionHttpManager(mHttpBusiness, mBaseLivePluginDriver);
        String courseWareWaitTime = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "coursewareWaitMS");
        String onlineWaitTime = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "reportOnlineWaitMS");
        try {
            this.courseWareWaitTime = Long.parseLong(courseWareWaitTime);
            if (this.courseWareWaitTime < 2000) {
                this.courseWareWaitTime = 2000;
            }
            this.reportOnlineWaitTime = Long.parseLong(onlineWaitTime);
        } catch (NumberFormatException e) {
            this.courseWareWaitTime = 2000;
            e.printStackTrace();
        }
    }

    /**
     * 课件被显示
     */
    public void loadCourseWare(int packageId, String pageIds, int coursewareId, long time, String interactId, String pageType) {
        getGroupData();
        if (groups3v3 != null) {
            this.isSingle = groups3v3.isSinglePersonMode();
        }
        if (isPlayBack) {
            this.isSingle = true;
        }
        startInteractionTime = System.currentTimeMillis();
        this.releaseTime = time;
        this.interactId = interactId;
        this.packageId = packageId;
        this.pageids = pageIds;
        this.coursewareId = coursewareId;
        this.pageType = pageType;
        cacheFirstInData();
        mDLLoggerToDebug.d("3v3互动-互动id=" + interactId + "模式isSingle=" + isSingle + "第一次" + firstIn);
        get3v3CourseWareTest();
        // Only on a multi-player first entry are two timers scheduled. Example with waits of 2000
        // and 500: the report goes out at 500 ms, and failures retry until the flag flips at 2000
        // ms.
        if (!isSingle && firstIn) {
            isPushSuccess = false;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isPushSuccess = true;
                }
            }, courseWareWaitTime);
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed) {
                        return;
                    }
                    mDLLoggerToDebug.d("3v3互动-多人模式开始上报信息");
                    pushOnlineInfo();
                }
            }, reportOnlineWaitTime);
        }
    }

    public void setInteractiveH5Bll(InteractiveCourseWareAction action) {
        interactiveCourseWareAction = action;
    }

    /**
     * 缓存互动是不是第一次数据
     */
    private void cacheFirstInData() {
        // The stored key concatenates plan id, user id and interaction id, e.g. "12" + "34" + "56"
        // gives "123456". Loading the same key again marks the entry as not first. Only one key is
        // kept, so opening another interaction and then coming back counts as first again.
        String cache = mShareDataManager.getString(ShareDataConfig.GROUP3V3_INTERACTION_CACHE, "", 1);
        String cacheId = mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + mILiveRoomProvider.getDataStorage().getUserInfo().getId() + interactId;
        if (TextUtils.equals(cache, cacheId)) {
            firstIn = false;
        } else {
            firstIn = true;
            mShareDataManager.put(ShareDataConfig.GROUP3V3_INTERACTION_CACHE, cacheId, 1);
        }
    }


    /**
     * 获取换组后的组数据
     */
    private void getGroupData() {
        // The user id is parsed with Integer.valueOf, so a non-numeric id throws
        // NumberFormatException here. Each student whose stuId equals that id is flagged as me and
        // stored on its group.
        String groupData = mILiveRoomProvider.getDataStorage().getGroupClassShareData().getForceGroupStr();
        mDLLoggerToDebug.d("3v3互动-读取缓存小组信息getGroupData=" + groupData);
        int myId = Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId());
        groups3v3 = JsonUtil.jsonToObject(groupData, Groups3v3.class);
        if (groups3v3 != null) {
            List<GroupInfo3v3> groups = groups3v3.getGroups();
            // 设置这个班级的设置自己的对象，并且设置是不个自己的组
            List<GroupStudent> allStudentList = new ArrayList<>();
            if (groups != null && !groups.isEmpty()) {
                for (int i = 0; i < groups.size(); i++) {
                    GroupInfo3v3 groupInfo3v3 = groups.get(i);
                    List<GroupStudent> group = groupInfo3v3.getList();
                    if (group != null && !group.isEmpty()) {
                        allStudentList.addAll(group);
                        // The scan stops at the first match inside a group; other groups are still
                        // scanned.
                        for (int g = 0; g < group.size(); g++) {
                            GroupStudent groupStudent = group.get(g);
                            //如果找到我
                            if (myId == groupStudent.getStuId()) {
                                groupStudent.setMe(true);
                                groupInfo3v3.setMyGroupStudent(groupStudent);
                                break;
                            }
                        }
                    }
                    // The group whose id equals the top-level groupId becomes my group. Every
                    // other group is assigned as opponent in turn, so with more than two groups
                    // the last non-matching one wins.
                    if (groupInfo3v3.getGroupId() == groups3v3.getGroupId()) {
                        groupInfo3v3.setMyGroup(true);
                        groups3v3.setMyGroup(groupInfo3v3);
                    } else {
                        groups3v3.setOpponentGroup(groupInfo3v3);
                    }
                }
            }
            // Mode comes from the raw JSON: a top-level "groupId" key means multi-player, and its
            // absence means single. If parsing fails, the mode is only logged.
            try {
                JSONObject jsonObject = new JSONObject(groupData);
                if (jsonObject.has("groupId")) {
                    groups3v3.setSinglePersonMode(false);
                } else {
                    groups3v3.setSinglePersonMode(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mDLLoggerToDebug.d("3v3互动-判断是否单人多人" + e);
            }
        }
        if (groups3v3 == null) {
            isSingle = true;
        }
    }

    /**
     * Dropped silently when no interactive action has been set or created.
     */
    public void onSyncMessage(String mode, String data) {
        if (interactiveCourseWareAction != null) {
            interactiveCourseWareAction.onMessage(mode, data);
        }
    }

    /**
     * 题目互动结束，可以返回显示结果了
     */
    public void closeCourseWare() {
        if (h5CoursewarePager != null) {
            if (closeDoing) {
                return;
            }
            closeDoing = true;
            TeachInteractionSnoLog.snoEnd(mDLLogger, interactId);
            XesToastUtils.showToast(mContext, "老师已结束作答");
            if (isSingle) {
                //提交
                if (h5CoursewarePager.isSubmit) {
                    LiveMainHandler.post(closeViewRunnable);
                } else {
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (h5CoursewarePager != null) {
                                h5CoursewarePager.submitData();
                            }
                        }
                    });
                }
            } else {
                if (!h5CoursewarePager.isSubmit) {
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (h5CoursewarePager != null) {

                                h5CoursewarePager.submitData();
                            }
                        }
                    });
                }
                // A result already pushed through setMultResultData is shown directly.
                if (mMultResultEntity != null) {
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMultResultPager(mMultResultEntity);
                        }
                    });
                } else {
                    // With no result yet, it is fetched from the server after 3000 ms. That fetch
                    // overwrites mMultResultEntity with the server's answer.
                    LiveMainHandler.postDelayed(getMultResultDataRunnable, 3000);
                }
            }
        }
    }

    /**
     * Safe to post repeatedly because it checks the pager first. The speech preprocessor is
     * released here as well, which stops audio forwarding until showInteractivePager builds a new
     * one.
     */
    private Runnable closeViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (h5CoursewarePager != null) {
                closeView();
                closeDoing = false;
                if (null != mRTCDatePreprocessor) {
                    mRTCDatePreprocessor.release();
                }
                mRTCDatePreprocessor = null;
            }
        }
    };

    private Runnable getMultResultDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDestroyed) {
                return;
            }
            //主动去拿数据
            getMultResultData();
        }
    };

    /**
     * 多人结果返回
     *
     * @param info
     */
    public void setMultResultData(String info) {
        // Malformed JSON makes Gson throw JsonSyntaxException, and the previously cached result is
        // left unchanged.
        Gson gson = new Gson();
        MultResultEntity multResultEntity = gson.fromJson(info, MultResultEntity.class);
        mMultResultEntity = multResultEntity;
    }

    /**
     * 接收h5通知
     */
    public void onMessage(final String data) {
        // The pager is read when the post runs, so messages that arrive after closeView are
        // dropped.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h5CoursewarePager != null) {
                    h5CoursewarePager.doTransmit(data);
                }
            }
        });

    }

    /**
     * activity销毁
     */
    public void onDestroy() {
        // The flag is set before the close is queued, so pending delayed fetches and reports
        // return without doing work.
        isDestroyed = true;
        LiveMainHandler.post(closeViewRunnable);
    }

    /**
     * 学生点击返回
     */
    public void onBack() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.onBack();
        }
    }

    @Override
    public void OnCloseListener(int from) {
        singleResultPager = null;
    }

    @Override
    public void OnCloseListener() {
        mMultResultEntity = null;
    }

    /**
     * 销毁课件
     */
    private void closeView() {
        // Requires h5CoursewarePager to be non-null; every caller checks this first. The retry
        // dialog is cancelled so it cannot outlive the courseware.
        if (alertDialog != null) {
            if (alertDialog.isDialogShow()) {
                alertDialog.cancelDialog();
            }
        }
        h5CoursewarePager.destroy();
        if (isPlayBack) {
            InteractionEventBridge.destroyCommonH5(getClass());
            mDLLoggerToDebug.d("3v3互动回放-关闭视频框");
        }
        mILiveRoomProvider.removeView(h5CoursewarePager);
        h5CoursewarePager = null;
        mDLLoggerToDebug.d("3v3互动-销毁页面");
        TeachInteractionSnoLog.snoEndShow(mDLLogger, interactId);
    }

    /**
     * 获取互动内容数据
     */
    private void get3v3CourseWareTest() {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (singleResultPager != null) {
                    singleResultPager.closeViewForce();
                }
                if (group3v3MultResultPager != null) {
                    group3v3MultResultPager.closeViewForce();
                }
            }
        });
        String info = QuestionManager.getInstance().getQuestion(mILiveRoomProvider.getDataStorage().getPlanInfo().getId(), String.valueOf(coursewareId),
                String.valueOf(packageId), String.valueOf(pageids), interactId);
        if (!TextUtils.isEmpty(info)) {
            try {
                final String questionJson = info;
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TeachInteractionSnoLog.snoPopup(mDLLogger, interactId, true, true, "");
                        getQuestionInfoSuccessHandle(questionJson);
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cache miss: the same ids go to the server, plus isPlayback set to 1 for playback and 0
        // for live.
        HashMap<String, Object> map = new HashMap<>();
        map.put("bizId", mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        map.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        map.put("packageId", packageId);
        map.put("pageIds", pageids);
        map.put("courseWareId", coursewareId);
        map.put("interactionId", interactId);
        if (isPlayBack) {
            map.put("isPlayback", 1);
        } else {
            map.put("isPlayback", 0);
        }
        // On success the response body is handled like a cache hit. Both error and failure open
        // the retry dialog.
        mTeachInteractionHttpManager.get3v3CourseWareTest(map, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                   /*加载互动数据*/
                TeachInteractionSnoLog.snoPopup(mDLLogger, interactId, false, true, "");
                getQuestionInfoSuccessHandle(responseEntity.getJsonObject().toString());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                TeachInteractionSnoLog.snoPopup(mDLLogger, interactId, false, false, responseEntity.getErrorMsg());
                showGetCourseDialog();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                TeachInteractionSnoLog.snoPopup(mDLLogger, interactId, false, false, msg);
                showGetCourseDialog();
            }
        });

    }

    /**
     * A null entity or a null page list shows nothing and gives no feedback, while an empty list
     * shows a toast. Any pager already shown is closed and replaced, so a second question load
     * restarts the courseware.
     */
    private void getQuestionInfoSuccessHandle(String info) {
        Gson gson = new Gson();
        GameCourseWarePageEntity entity = gson.fromJson(info, GameCourseWarePageEntity.class);
        if (entity != null && entity.getPageList() != null) {
            if (entity.getPageList().isEmpty()) {
                XesToastUtils.showToast(mContext, "没有获取到互动题");
                return;
            } else {
                //关闭已经显示的页面
                if (h5CoursewarePager != null) {
                    closeView();
                    closeDoing = false;
                }
                // Always true at this point, because closeView just nulled any existing pager.
                if (h5CoursewarePager == null) {
                    if (isSingle) {
                        h5CoursewarePager = new SingleInteractionNativePager(mContext, mBaseLivePluginDriver, packageId, pageids, coursewareId, time, interactId, this, pageType, firstIn, isPlayBack, mILiveRoomProvider);

                    } else {
                        h5CoursewarePager = new MultInteractionNativePager(mContext, mBaseLivePluginDriver, packageId, pageids, coursewareId, time, interactId, this, pageType, firstIn, isPlayBack, mILiveRoomProvider);
                        ((MultInteractionNativePager) h5CoursewarePager).setReleaseTime(releaseTime);
                    }
                    h5CoursewarePager.setStartInteractionTime(startInteractionTime);
                    h5CoursewarePager.setLiveHttpAction(mHttpBusiness);
                    h5CoursewarePager.loadCourseWare(entity);
                    // The pager is added over the whole "all" region, at the view level configured
                    // for "InteractionCourseWare".
                    LiveViewRegion region = new LiveViewRegion("all");
                    String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("InteractionCourseWare");
                    mILiveRoomProvider.addView(mBaseLivePluginDriver, h5CoursewarePager, viewLevel, region);
                }
            }
        }


    }

    /**
     * Every error or failure retries immediately, with no delay, until isPushSuccess is true. That
     * happens either on success or when the courseWareWaitTime timer fires. rivalGroupId is sent
     * only when an opponent group is known. packageAttr uses Integer.valueOf, so a non-numeric
     * pageType throws.
     */
    private void pushOnlineInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("bizId", mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        map.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        map.put("classId", mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        map.put("teamId", mILiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
        map.put("interactionId", interactId);
        if (groups3v3 != null) {
            map.put("groupId", groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup() != null) {
                map.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            map.put("pkId", groups3v3.getPkId());
        }
        map.put("packageAttr", Integer.valueOf(pageType));
        mTeachInteractionHttpManager.pushOnlineInfo(map, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isPushSuccess = true;
                mDLLoggerToDebug.d("3v3互动-多人模式上报信息成功");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (!isPushSuccess) {
                    pushOnlineInfo();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (!isPushSuccess) {
                    pushOnlineInfo();
                }
            }
        });
    }

    /**
     * Posted to the main thread; ignored when no pager exists by then.
     */
    public void getProgressActive(final Boolean pkRealFinish) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h5CoursewarePager != null) {
                    h5CoursewarePager.getProgressActive(pkRealFinish);
                }
            }
        });

    }

    /**
     * 题目没有拿到，提示是否重新加载
     */
    private void showGetCourseDialog() {
        // The dialog is created once and reused, with its text and listeners reset on each show.
        // Confirm refetches the question and leaves the dialog open. Cancel only dismisses it, so
        // no courseware is shown.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载试题
                get3v3CourseWareTest();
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
     * 拉取多人结果数据
     */
    private void getMultResultData() {
        // Uses the same parameters as pushOnlineInfo. On success the result is cached and shown.
        // On error or failure the courseware is closed with no result pager.
        HashMap<String, Object> map = new HashMap<>();
        map.put("bizId", mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        map.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        map.put("classId", mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        map.put("teamId", mILiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
        map.put("interactionId", interactId);
        if (groups3v3 != null) {
            map.put("groupId", groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup() != null) {
                map.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            map.put("pkId", groups3v3.getPkId());
        }
        map.put("packageAttr", Integer.valueOf(pageType));
        mTeachInteractionHttpManager.getMultResultData(map, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Gson gson = new Gson();
                MultResultEntity multResultEntity = gson.fromJson(responseEntity.getJsonObject().toString(), MultResultEntity.class);
                mMultResultEntity = multResultEntity;
                showMultResultPager(multResultEntity);
                mDLLoggerToDebug.d("3v3互动-主动获取多人结果页数据成功");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                LiveMainHandler.post(closeViewRunnable);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                LiveMainHandler.post(closeViewRunnable);
            }
        });
    }

    /**
     * Closing the courseware is queued first, and the result pager is built right away. groupId
     * falls back to 0 when no group data exists.
     */
    private void showMultResultPager(MultResultEntity multResultEntity) {
        LiveMainHandler.post(closeViewRunnable);
        mDLLoggerToDebug.d("3v3互动-展示多人结果页" + pkFinish);
        long groupId = 0;
        if (groups3v3 != null) {
            groupId = groups3v3.getGroupId();
        }
        TeachInteractionSnoLog.snoReceiveResult(mDLLogger, interactId, "1");
        group3v3MultResultPager = new Group3v3MultResultPager(mBaseLivePluginDriver, mILiveRoomProvider, isEnglish(), pkFinish, this);
        group3v3MultResultPager.createView(multResultEntity, groupId, Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId()));
    }

    /**
     * Returns true when the plan's subject ids include "3" or "24", and false when the list is
     * null or has neither.
     */
    private boolean isEnglish() {
        boolean isEnglish;
        String[] subjects = mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds();
        if (subjects != null) {
            List<String> subjectList = Arrays.asList(subjects);
            if (subjectList.contains("3") || subjectList.contains("24")) {
                isEnglish = true;
            } else {
                isEnglish = false;
            }
        } else {
            isEnglish = false;
        }
        return isEnglish;
    }

    //h5通知的结果页点击关闭得回调
    @Override
    public void onH5ResultClose() {
        LiveMainHandler.post(closeViewRunnable);
    }

    /**
     * 提交成功，单人模式下展示结果页
     *
     * @param data
     */
    @Override
    public void submitSuccess(final JSONObject data, final int isCompleted) {
        //isCompleted为1时先关闭课件页；data中取gold和finish
        if (isSingle && singleResultPager == null) {
            if (isCompleted == 1) {
                LiveMainHandler.post(closeViewRunnable);
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TeachInteractionSnoLog.snoReceiveResult(mDLLogger, interactId, "0");
                    singleResultPager = new Group3v3SingleResultPager(mBaseLivePluginDriver, mILiveRoomProvider, isCompleted, InteractionCourseWareBll.this);
                    singleResultPager.createView(data.optInt("gold"), data.optInt("finish"));
                }
            });

        }
    }

    @Override
    public void updateSingleModel(Boolean isSingle) {
        this.isSingle = isSingle;
    }

    @Override
    public void updatePkFinish(Boolean pkFinish) {
        this.pkFinish = pkFinish;
    }

    @Override
    public void updateGroups3v3data(Groups3v3 data) {
        this.groups3v3 = data;
    }

    /**
     * Lazily creates the default InteractiveH5Bll with the "3v3_main_class" key, and returns the
     * existing action if one is set.
     */
    private InteractiveCourseWareAction createInteractiveAction() {
        if (interactiveCourseWareAction == null) {
            interactiveCourseWareAction = new InteractiveH5Bll(mBaseLivePluginDriver, "3v3_main_class", 11);
        }
        return interactiveCourseWareAction;
    }

    @Override
    public void showInteractivePager(List<Integer> remoteIDList, boolean isSingle) {
        if (interactiveCourseWareAction == null) {
            interactiveCourseWareAction = createInteractiveAction();
        }
        if (interactiveCourseWareAction != null) {
            interactiveCourseWareAction.showInteractivePager(remoteIDList, isSingle);
        }
        initRtcAudioPre();
    }

    @Override
    public void hideInteractivePager() {
        if (interactiveCourseWareAction != null) {
            interactiveCourseWareAction.hideInteractivePager();
            interactiveCourseWareAction.destroy();
            interactiveCourseWareAction = null;
        }
    }

    @Override
    public void setRemoteVolume(int uid, int volume) {
        if (interactiveCourseWareAction != null) {
            interactiveCourseWareAction.setRemoteVolume(uid, volume);
        }
    }

    @Override
    public void setTransferSpeech(boolean transferSpeech) {
        if (interactiveCourseWareAction != null) {
            transferDataAudio = transferSpeech;
        }
    }

    /**
     * Skipped in playback. Each call releases the previous preprocessor and creates a new one.
     * Captured frames reach it only while transferDataAudio is true and a preprocessor exists.
     */
    private void initRtcAudioPre() {
        if (isPlayBack) {
            return;
        }
        if (null != mRTCDatePreprocessor) {
            mRTCDatePreprocessor.release();
        }
        mRTCDatePreprocessor = new RTCDatePreprocessor(mContext, this);
        if (mAudioProcessListener != null) {
            return;
        }
        mAudioProcessListener = new RTCEngine.IRTCMediaAudioProcess() {
            @Override
            public void didCapturedAuidoData(RTCEngine.RTCAudioData audioFrame) {
                if (null != mRTCDatePreprocessor && transferDataAudio) {
                    mRTCDatePreprocessor.handleData(audioFrame.buffer, audioFrame.bufferLength);
                }
            }

            @Override
            public void didRenderAudioData(long id, RTCEngine.RTCAudioData audioFrame) {
            }
        };
        mILiveRoomProvider.getRtcBridge().addMediaAudioProcessListener(mAudioProcessListener);
    }

    @Override
    public void onDatePrepare(byte[] audioData, int sampleLength) {
        try {
            if (isUseNewRecognizer) {
                SpeechManager2.getInstance(mContext.getApplicationContext()).transferData(audioData, sampleLength);
            } else {
                Loger.i("RolePlayerPagerThree", " onDatePrepare采集数据" + sampleLength);
                SpeechManagerDelegate.getInstance(mContext.getApplicationContext()).transferData(audioData, sampleLength);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
