/*
 * Drives the upper half of a 3v3 group live class. It fetches the group honor data (own and rival
 * students, energy, gold), builds the class, energy-strip and interactive pagers from that data,
 * and obtains an RTC token so the client can join the group's audio/video channel. A successful
 * fetch in showGroupHonor feeds every later step: it caches the JSON, creates or updates the
 * pagers, and then either reuses a stored token or calls initRtcToken, whose result reaches
 * onGetRtcTokenSuccess, which joins the channel. Notices, TCP messages, EventBus question events
 * and reward callbacks change the shared mGroupHonorGroups3v3 in place, then pass the change to
 * whichever pagers exist. Group data and class info (token, pk id, group id) are persisted per
 * live id in ShareDataManager, so they can be read back before a fetch completes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eaydu.omni.RTCEngine;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessGroupClassFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GroupClassInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcToken;
import com.evrirex.base.live.rtc.data.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassParser;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group3v3ClassPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group3v3EnergyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group3v3TestPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.InteractivePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.UserRTCStatusHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主讲（上半屏）
 */
public class MainClassBll extends BusinessBaseBll implements
        MainClassAction ,RtcAction, CameraControl.CameraUsingListener {

    /**
     * Tag passed to LogToFile, so every log line written by this class shares it.
     */
    public static final String TAG = "group3v3";


    /** 主讲控制控制 */
    private Group3v3ClassPager group3v3ClassPager;

    /** 能量条控制 */
    private Group3v3EnergyPager group3v3EnergyPager;
    /** 互动上麦控制 */
    private InteractivePager interactivePager;

    /** 分组数据 */
    private GroupHonorGroups3v3 mGroupHonorGroups3v3;

    /**
     * File logger created in the constructor and handed to each pager, so the pagers log under the
     * same tag.
     */
    private LogToFile mLogtf;
    /** 直播管理类 */
    private LiveViewAction  mViewManager;
    /** http请求接口 */
    private final LiveHttpAction mHttpAction;

    /**
     * A value of -1 means not yet known, and showGroupHonor refuses any negative id.
     * refreshGroupHonor therefore returns false until setGroupInfo or an accepted showGroupHonor
     * call stores real ids.
     */
    private long mPkid = -1;
    private long mGroupId = -1;

    /** 直播http请求管理 */
    private MainClassHttpManager mMainClassHttpManager;

    /**
     * Turns group honor JSON, fresh from the server or read from the cache, into
     * GroupHonorGroups3v3, given the previous object and the refresh flag.
     */
    private MainClassParser mMainClassParser;

    /**
     * Set when the first channel join succeeds and reported by isCompleteFirstRTC; this class
     * never sets it back to false.
     */
    boolean rtcInited = false;

    /** token失败重试次数 */
    private int rtcTokenRetryCount = 0;

    /**
     * True while the interactive pager is shown in place of the class pager. displayEnergy,
     * getAnchorViews, getEnergyAnchorViews and getAchieveState choose their target pager by this
     * flag.
     */
    private boolean isInteractiving = false;
    /**
     * Holds the RTC token, the plan token and the pk and group ids, loaded from or saved to the
     * per-live cache. An empty token makes initRtcToken request a new one.
     */
    private GroupClassInfo classInfo;
    /**
     * Handed to the parser on the next parse and cleared after a successful fetch. It is set by
     * refreshGroupHonor with isRefresh true and by the cache read in getGroupHonorData.
     */
    private boolean isNeedRefresh;

    /**
     * When true, isShowEnergyView returns false for every notice type.
     */
    private boolean isPlayBack;

    /**
     * Registers with EventBus here, which onDestroy undoes. Also makes this instance the
     * camera-usage listener, so onUsingStateChange can stop RTC capture while the camera is in
     * use. getClassInfo runs before any fetch, so a token cached for this live id can be reused.
     */
    public MainClassBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo, LiveHttpAction mHttpManager, boolean isPlayBack) {
        super(context, viewAction, getInfo);

        mLogtf = new LogToFile(context, TAG);
        EventBus.getDefault().register(this);
        mLogtf.d("MainClassBll create");
        mViewManager = viewAction;
        mHttpAction = mHttpManager;
        this.isPlayBack = isPlayBack;
        mMainClassHttpManager = new MainClassHttpManager(mHttpManager, mGetInfo);
        mMainClassParser = new MainClassParser(context);

        CameraControl.getInstance().setCameraListener(this);

        classInfo = getClassInfo();

        // 初始化本地rtc控制状态
        recoverRTCStatus(mGroupHonorGroups3v3);
        // The test pager is added only in debug builds.
        addTestPager();
    }

    /**
     * Copies the locally saved audio and video capture states into the shared RTCControler status
     * of the current student, so the mute choices carry over. Without group data or a self entry
     * nothing changes. It is called from the constructor and again after every successful group
     * fetch.
     */
    private void recoverRTCStatus(GroupHonorGroups3v3 honorGroups) {
        if (honorGroups != null && honorGroups.getSelfInfo() != null) {
            GroupHonorStudent self = honorGroups.getSelfInfo();
            UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(self.getStuId());
            // 同步本地视频音频采集状态
            int audioState = ShareDataManager.getInstance().getInt("group3v3_rtc_local_ctrl_audio", -1, 1);
            // onEngineCreate reads these states later: a state of 0 mutes the matching local
            // stream.
            userRTCStatus.setUserAudioState(audioState);

            int videoState = ShareDataManager.getInstance().getInt("group3v3_rtc_local_ctrl_video", -1, 1);
            userRTCStatus.setUserVideoState(videoState);
        }
    }

    /**
     * Adds a full-screen test pager on its own view level, and only when AppConfig.DEBUG is set.
     */
    private void addTestPager() {
        if (AppConfig.DEBUG) {
            Group3v3TestPager pager = new Group3v3TestPager(mContext, mGetInfo, mViewManager);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mViewManager.addView(new LiveVideoLevel(999), pager.getRootView(), layoutParams);
        }
    }

    /**
     * Prevents overlapping group honor requests. It is set just before the request is sent and
     * cleared in the success, failure and error callbacks.
     */
    boolean requesting = false;
    /**
     * Returns false without sending a request when either id is negative or a request is already
     * in flight, and true once a request is sent. The ids are stored before the in-flight check,
     * so a refused call still changes the ids that refreshGroupHonor and initRtcToken use later.
     */
    @Override
    public boolean showGroupHonor(final long mPKId, final long mGroupId, final HttpCallBack callBack) {
        if (mPKId < 0 || mGroupId < 0) {
            mLogtf.d("MainClassBll 数据异常，拦截GroupHonor请求，pkId："+mPKId+"groupId"+mGroupId);
            return false;
        }

        mPkid = mPKId;
        this.mGroupId = mGroupId;

        if (requesting) {
            return false;
        }

        GetGroupHonorParams getGroupHonorParams = new GetGroupHonorParams();
        getGroupHonorParams.setBizId(mGetInfo.getBizId());
        // Integer.valueOf throws NumberFormatException for a non-numeric plan, student, class or
        // team id. That leaves the method before requesting is set and before any request goes
        // out.
        getGroupHonorParams.setPlanId(Integer.valueOf(mGetInfo.getId()));
        // A stuCouId that fails to parse is only printed; that parameter stays unset and the
        // request is still sent.
        try {
            getGroupHonorParams.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getGroupHonorParams.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        // Class id and team id fall back to 0 when the student live info is missing.
        getGroupHonorParams.setClassId(mGetInfo.getStudentLiveInfo() != null ? Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()) : 0);
        getGroupHonorParams.setTeamId(mGetInfo.getStudentLiveInfo() != null ? Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()) : 0);

        getGroupHonorParams.setGroupId(mGroupId);
        getGroupHonorParams.setSourceId(1);
        getGroupHonorParams.setPkId(mPKId);
        getGroupHonorParams.setIsPlayback(0);

        mLogtf.d("getGroupHonor start"+ JsonUtil.toJson(getGroupHonorParams));
        requesting = true;
        mMainClassHttpManager.getGroupHonor(getGroupHonorParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Cleared first, so a new request can start even if the handling below throws.
                requesting = false;
                // 解析分组信息
                mGroupHonorGroups3v3 = mMainClassParser.
                        parseHonorGroups(responseEntity.getJsonObject().toString(),
                                mGetInfo, mGroupHonorGroups3v3, isNeedRefresh);
                // The refresh flag applies to this single parse only.
                isNeedRefresh = false;
                // 初始化本地rtc控制状态
                recoverRTCStatus(mGroupHonorGroups3v3);
                // 缓存 成功才缓存
                mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_HONOUR_CACHE+mGetInfo.getId(), "" + responseEntity.getJsonObject().toString(), 1);
                // 课堂结构互动态
                if (group3v3ClassPager == null) {
                    // The first success creates the class pager and adds it at view level 1. Later
                    // successes only push the new data into it, and both branches show it.
                    group3v3ClassPager = new Group3v3ClassPager(mContext, mLogtf, mGroupHonorGroups3v3,
                            mGetInfo, mViewManager);
                    // 课堂结构互动态
                    mViewManager.addView(new LiveVideoLevel(1), group3v3ClassPager.getRootView());
                    group3v3ClassPager.show();

                } else {
                    group3v3ClassPager.updateData(mGroupHonorGroups3v3);
                    group3v3ClassPager.show();
                }
                // On API levels above 29 (Android 11 and later), the pager's left margin follows
                // the video area's left margin and its right margin is set equal to it. The layout
                // is reapplied only when either margin differs.
                if (Build.VERSION.SDK_INT > 29) {
                    LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                        @Override
                        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) group3v3ClassPager.getRootView().getLayoutParams();
                            if (layoutParams.leftMargin != liveVideoPoint.getLeftMargin() || layoutParams.rightMargin != liveVideoPoint.getRightMargin()) {
                                layoutParams.leftMargin = liveVideoPoint.getLeftMargin();
                                layoutParams.rightMargin = layoutParams.leftMargin;
                                group3v3ClassPager.getRootView().setLayoutParams(layoutParams);
                            }
                        }
                    });
                }
                // The energy strip is created once, centered horizontally and wrapping its
                // content; after that it only receives the new data.
                if (group3v3EnergyPager == null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    group3v3EnergyPager = new Group3v3EnergyPager(mContext, mLogtf, mGroupHonorGroups3v3);
                    mViewManager.addView(LiveVideoLevel.LEVEL_3V3_ENERGY_STRIP, group3v3EnergyPager.getRootView(), layoutParams);
                } else {
                    group3v3EnergyPager.updateData(mGroupHonorGroups3v3);
                }

                // classInfo records the ids the token belongs to; getPkId and getGroupId read them
                // back from here.
                if (classInfo == null) {
                    classInfo = new GroupClassInfo();
                }
                classInfo.setGroupId(mGroupId);
                classInfo.setPkId(mPKId);

                // 已有token且值不为空
                if (classInfo != null && !TextUtils.isEmpty(classInfo.getRtcToken())) {
                    // 互动态已创建则更新数据
                    if (interactivePager != null) {
                        // A pager that exists but is hidden gets no team data here.
                        // toggleInteractivePager and showInteractivePager pass the data when they
                        // show it.
                        if (interactivePager.isShow()) {
                            interactivePager.updateTeam(mGroupHonorGroups3v3);
                        }
                    } else {
                        // A token exists, for example one restored from the cache in the
                        // constructor, but the interactive pager does not. The pager is built and
                        // the channel joined with that token.
                        onGetRtcTokenSuccess(classInfo.getRtcToken());
                    }
                } else {
                    // 获取rtc token
                    initRtcToken();
                }

                // The caller's callback runs on success after pagers and token handling are
                // updated. Failure and error are forwarded as well.
                if (callBack != null) {
                    callBack.onPmSuccess(responseEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Both failure and error reset requesting and then pass the same arguments on to
                // the caller's callback.
                requesting = false;
                mLogtf.d("getGroupHonor onPmFailure " + msg);
                if (callBack != null) {
                    callBack.onPmFailure(error, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                requesting = false;
                super.onPmError(responseEntity);
                mLogtf.d("getGroupHonor onPmError " + (responseEntity != null ? responseEntity.getErrorMsg() : ""));
                if (callBack != null) {
                    callBack.onPmError(responseEntity);
                }
            }
        });

        return true;
    }

    /**
     * Runs showGroupHonor again with the last stored ids; with isRefresh true the next parse gets
     * the refresh flag. Returns false while the ids are still negative or a request is pending,
     * and showEnergyView relies on that result.
     */
    @Override
    public boolean refreshGroupHonor(HttpCallBack callBack, boolean isRefresh) {
        mLogtf.d("refreshGroupHonor mPkid: "+mPkid+", mGroupId: "+mGroupId);
        if (isRefresh) {
            isNeedRefresh = true;
        }
        return showGroupHonor(mPkid, mGroupId, callBack);
    }

    /**
     * Fills in a group total of 0 by summing that group's members' energies, once for the own
     * group and once for the rival group. A nonzero total is left unchanged. Example: a stored own
     * total of 0 with members at 3, 5 and 2 becomes 10. Needs mGroupHonorGroups3v3 to be non-null.
     */
    private void setEnergyTotal() {
        int groupEnergy = mGroupHonorGroups3v3.getMyGroupEnergy();
        if (groupEnergy == 0){
            List<GroupHonorStudent> selfList = mGroupHonorGroups3v3.getSelfList();
            if (selfList != null) {
                int total = 0;
                for (GroupHonorStudent student : selfList) {
                    total += student.getEnergy();
                }
                mGroupHonorGroups3v3.setMyGroupEnergy(total);
            }
        }

        int otherGroupEnergy = mGroupHonorGroups3v3.getOtherGroupEnergy();
        if (otherGroupEnergy == 0) {
            List<GroupHonorStudent> rivalList = mGroupHonorGroups3v3.getRivalList();
            if (rivalList != null) {
                int total = 0;
                for (GroupHonorStudent student : rivalList) {
                    total += student.getEnergy();
                }
                mGroupHonorGroups3v3.setOtherGroupEnergy(total);
            }
        }
    }

    /**
     * 主讲没有缓存数据就不展示
     */
    @Override
    public boolean showMainClassWithCache() {
        // getGroupHonorData may fill mGroupHonorGroups3v3 from the cache as a side effect. When
        // the pager already exists, true is returned without checking the data. A pager built here
        // is added to the view but not shown.
        GroupHonorGroups3v3 groupHonorData = getGroupHonorData();
        if (group3v3ClassPager == null) {
            if (groupHonorData == null) {
                mLogtf.d("课堂结构互动态，没有展示，且也没有缓存数据");
                return false;
            } else {
                group3v3ClassPager = new Group3v3ClassPager(mContext, mLogtf, groupHonorData, mGetInfo, mViewManager);
                // 课堂结构互动态
                mViewManager.addView(new LiveVideoLevel(1), group3v3ClassPager.getRootView());
                // Same margin tracking as after a fetch, for API levels above 29.
                if (Build.VERSION.SDK_INT > 29) {
                    LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                        @Override
                        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) group3v3ClassPager.getRootView().getLayoutParams();
                            if (layoutParams.leftMargin != liveVideoPoint.getLeftMargin() || layoutParams.rightMargin != liveVideoPoint.getRightMargin()) {
                                layoutParams.leftMargin = liveVideoPoint.getLeftMargin();
                                layoutParams.rightMargin = layoutParams.leftMargin;
                                group3v3ClassPager.getRootView().setLayoutParams(layoutParams);
                            }
                        }
                    });
                }
            }
        }
        return true;
    }

    @Override
    public void hideMainClassPager() {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.hide();
        }
    }

    @Override
    public void showMainClassPager() {
        // Acts only in "in-class" mode, and show() is posted to the main handler rather than
        // called directly.
        if (group3v3ClassPager != null && mGetInfo != null && mGetInfo.getMode().equals("in-class")) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    group3v3ClassPager.show();
                }
            });
        }
    }

    /**
     * Synchronized, so callers from handleRetry, onModeChange and the group fetch enter one at a
     * time. A token already held in classInfo is reused at once without a request. Otherwise a
     * token is requested for the stored pk id and the plan id.
     */
    private synchronized void initRtcToken() {
        if (mGetInfo == null || mMainClassHttpManager == null) {
            return;
        }

        // 已有rtcToken 不继续获取
        if (classInfo != null && !TextUtils.isEmpty(classInfo.getRtcToken())) {
            onGetRtcTokenSuccess(classInfo.getRtcToken());
            return;
        }

        RtcTokenParams rtcTokenParams = new RtcTokenParams();
        rtcTokenParams.setBizId(mGetInfo.getBizId());
        rtcTokenParams.setPkId(mPkid);
        // A non-numeric plan id becomes 0 here instead of throwing.
        rtcTokenParams.setPlanId(XesConvertUtils.tryParseInt(mGetInfo.getId(), 0));
        rtcTokenParams.setAppVersionNumber("" + AppUtils.getAppVersionCode(mContext));
        rtcTokenParams.setSystemName("android");
        rtcTokenParams.setPsId(LiveAppUserInfo.getInstance().getPsimId());

        // 重试次数
        int maxRetryCount = XesConvertUtils.tryParseInt(mGetInfo.getProperties(101, "maxPollTimes"), 0);
        // 重试间隔
        int pullPeriodSeconds = XesConvertUtils.tryParseInt(mGetInfo.getProperties(101, "pullPeriod"), 0) / 1000;

        // maxPollTimes and pullPeriod come from property group 101 and become 0 when missing or
        // non-numeric. pullPeriod is divided by 1000 with integer division before it is passed on,
        // so "3000" gives 3 and "999" gives 0.
        mMainClassHttpManager.getRtcToken(mGetInfo, rtcTokenParams, maxRetryCount, pullPeriodSeconds, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Stores all three token values in classInfo and persists the whole object under
                // the class-info key for this live id, so getClassInfo can restore it. The token
                // is also handed to GroupSpeechAction before the channel is joined.
                RtcToken rtcToken = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RtcToken.class);

                if (classInfo != null) {
                    classInfo.setRtcToken(rtcToken.getToken());
                    classInfo.setTokenInPlan(rtcToken.getTokenInPlan());
                    classInfo.setTokenInCounselor(rtcToken.getTokenInCounselor());

                    mShareDataManager.put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE+mGetInfo.getId(), JsonUtil.toJson(classInfo), 1);
                }

                GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
                if (groupSpeechAction != null) {
                    groupSpeechAction.setRtcToken(rtcToken.getToken());
                }

                onGetRtcTokenSuccess(rtcToken.getToken());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Error and failure are only logged here. Retries in this class come from the join
                // onError path through handleRetry.
                super.onPmError(responseEntity);
                mLogtf.d("getRtcToken onPmError ");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("getRtcToken onPmFailure " + msg);
            }
        });

    }

    /**
     * Builds the interactive pager only once, hidden and as wide as LiveVideoPoint's x4. Every
     * call then refreshes the pager's token and ids and joins the channel again.
     */
    private void onGetRtcTokenSuccess(String rtcToken) {
        if (interactivePager == null) {
            interactivePager = new InteractivePager(mContext, rtcToken, mLogtf, mGroupHonorGroups3v3, mGetInfo, mViewManager);
            interactivePager.hide();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LiveVideoPoint.getInstance().x4, ViewGroup.LayoutParams.MATCH_PARENT);
            mViewManager.addView(LiveVideoLevel.LEVEL_LIVE_3V3_MAIN_CLASS, interactivePager.getRootView(), layoutParams);
            if (interactivePager.isShow()) {
                interactivePager.updateTeam(mGroupHonorGroups3v3);
            }
        }

        interactivePager.setRtcData(rtcToken, mPkid, mGroupId);
        interactivePager.joinChannel(false,  new RTCListenerAdapter() {
            @Override
            public void onJoinChannel(int code) {
                // Local video is enabled only when CameraControl does not report the camera
                // started, the same rule onResume and onUsingStateChange follow.
                rtcInited = true;
                if (getRTCEngine() != null) {
                    // 拍照过程中恢复推流
                    if (CameraControl.getInstance().isStartCamera()) {
                        getRTCEngine().enableLocalVideo(false);
                    } else {
                        getRTCEngine().enableLocalVideo(true);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // Clears the token in memory only; the cached copy is left as it was saved. The
                // retried initRtcToken then requests a fresh token instead of reusing the failed
                // one.
                classInfo.setRtcToken(null);
                classInfo.setTokenInPlan(null);
                handleRetry();
            }

            @Override
            public void onEngineCreate(RTCEngine mRtcEngine, String fileFullPath) {
                // Audio is muted when the student is disabled or the saved audio state is 0. Video
                // is muted outright unless isMonitor is true, and is otherwise muted when the
                // saved video state is 0. Example: enabled audio with state 1, plus a monitored
                // student with video state 0, gives unmuted audio and muted video. Muting goes
                // through getRTCEngine(), while the observer is attached to the engine passed in.
                if (mRtcEngine == null) {
                    return;
                }

                if (mGetInfo != null) {
                    RTCControler controler = RTCControler.getInstance(mContext);
                    UserRTCStatus userRTCStatus = controler.getUserRTCStatus(XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0));
                    // 按本地音视频状态设置推流静音
                    boolean disableAudio = !userRTCStatus.isEnableAudio() || (userRTCStatus.getUserAudioState() == 0);

                    getRTCEngine().muteLocalAudio(disableAudio);

                    if (!userRTCStatus.isMonitor()) {
                        getRTCEngine().muteLocalVideo(true);
                    } else {
                        getRTCEngine().muteLocalVideo(userRTCStatus.getUserVideoState() == 0);
                    }
                    RTCEngine engine = mRtcEngine;
                    engine.setRtcEngineEventObserver(rtcEngineEventObserver);
                }
            }
        });
    }

    /**
     * Opened when rtcEngineEventObserver receives an engine-change notice. The token is cleared
     * before the dialog shows, so the cache holds no token even if the button is never tapped.
     * Tapping finishes the host, which requires mContext to be an Activity. The dark style is used
     * unless the live is a big-live primary school class.
     */
    public void showChangeDialog() {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext,
                (Application) mContext.getApplicationContext(), false, 7);
        confirmAlertDialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        confirmAlertDialog.setVerifyShowText("好的");
        if (!(mGetInfo != null && mGetInfo.isBigLivePrimarySchool())) {
            confirmAlertDialog.setDarkStyle();
        }
        clearToken();
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classInfo != null) {
                    clearToken();
                }
                ((Activity) mContext).finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }

    /**
     * Also empties the persisted class info. getClassInfo treats an empty string as no cache and
     * starts from a new GroupClassInfo, so the cached pk and group ids are dropped along with the
     * token.
     */
    private void clearToken() {
        if (classInfo != null) {
            classInfo.setRtcToken(null);
            classInfo.setTokenInPlan(null);

            mShareDataManager.put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE+mGetInfo.getId(), "", 1);
        }
    }

    /**
     * Schedules another initRtcToken on the main handler while rtcTokenRetryCount is below
     * maxPollTimes, which is 30 when the property is missing or not a number. The count covers the
     * whole life of this instance. Example: maxPollTimes "2" allows two retries, and the third
     * join error schedules nothing.
     */
    private void handleRetry() {
        // 重试机制
        int maxRetryCount = 30;
        try {
            maxRetryCount = Integer.parseInt(mGetInfo.getProperties(101, "maxPollTimes"));
        } catch (Exception e) {
            mLogtf.d("getRtcToken onPmFailure get maxPollTimes error");
        }
        if (rtcTokenRetryCount < maxRetryCount) {
            rtcTokenRetryCount++;

            int delay = 0;
            // pullPeriod goes unchanged to postDelayed as a delay in milliseconds, whereas
            // initRtcToken divides it by 1000. An unparsable value gives a delay of 0.
            String pullPeriodTime = mGetInfo.getProperties(101, "pullPeriod");
            try {
                delay = Integer.parseInt(pullPeriodTime);
            } catch (Exception e) {
            }

            LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initRtcToken();
                }
            }, delay);
        }
    }

    /**
     * Switches between the two pagers and keeps isInteractiving matched to the one in view. It
     * does nothing without the interactive pager, group data and an own-group list. On opening,
     * the ids of every own-group member are passed as the online list.
     */
    @Override
    public void toggleInteractivePager(boolean isMessageOpen) {
        if (interactivePager != null && mGroupHonorGroups3v3 != null) {
            if (mGroupHonorGroups3v3.getSelfGroup() == null || mGroupHonorGroups3v3.getSelfGroup().getList() == null) {
                return;
            }
            if (interactivePager.isShow()) {
                interactivePager.hide();
                isInteractiving = false;
                group3v3ClassPager.show();
            } else {
                group3v3ClassPager.hide();
                List<Integer> temp = new ArrayList<>();
                List<GroupHonorStudent> list = mGroupHonorGroups3v3.getSelfGroup().getList();
                for (GroupHonorStudent stu : list) {
                    temp.add(stu.getStuId());
                }
                interactivePager.show(mGroupHonorGroups3v3, temp, isMessageOpen);
                isInteractiving = true;
            }
        }
    }

    /**
     * Unlike the toggle, the caller supplies the online ids, and a pager that is already shown is
     * left alone.
     */
    @Override
    public void showInteractivePager(List<Integer> onlineStu, boolean isMessageOpen) {
        if (interactivePager != null && mGroupHonorGroups3v3 != null) {
            if (!interactivePager.isShow()) {
                group3v3ClassPager.hide();
                interactivePager.show(mGroupHonorGroups3v3, onlineStu, isMessageOpen);
                isInteractiving = true;
            }
        }
    }

    /**
     * One shared observer: onEngineCreate attaches it to each new engine and
     * getRtcEngineEventObserver returns the same instance. Any engine-change notice therefore
     * opens the reconnect dialog.
     */
    private final RTCEngine.RtcEngineEventObserver rtcEngineEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();
        }
    };

    @Override
    public RTCEngine.RtcEngineEventObserver getRtcEngineEventObserver() {
        return rtcEngineEventObserver;
    }

    /**
     * Acts only when the interactive pager is visible, and shows the class pager again if it
     * exists.
     */
    @Override
    public void hideInteractivePager() {
        if (interactivePager != null && mGroupHonorGroups3v3 != null) {
            if (interactivePager.isShow()) {
                isInteractiving = false;
                interactivePager.hide();
                if (group3v3ClassPager != null) {
                    group3v3ClassPager.show();
                }
            }
        }
    }

    /**
     * Only action 11 with type 18 is handled. The message is parsed with Gson into an audio-state
     * change and passed to the interactive pager; all other values are ignored.
     */
    @Override
    public void onMessage(short action, int type, String message) {
        if (action == 11) {
            switch (type) {
                case 18:
                    Gson gson = new Gson();
                    TcpAudioStateChange.AudioStateChangeData changeData = gson.fromJson(message, TcpAudioStateChange.AudioStateChangeData.class);
                    if (interactivePager != null) {
                        interactivePager.onReceiveAudioStateChangeTcp(changeData);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Dispatches on the integer notice type. Type 101 may end the class, the grouped types only
     * hide the monitor tips, and 10150 parses the "body" string and applies it on the main
     * handler. Parse errors for 10150 are logged and dropped.
     */
    @Override
    public void onNotice(String channel, String type, final JSONObject object, final int typeInt) {
        switch (typeInt) {
            case 101:
                mLogtf.d("onNotice type="+typeInt+",data="+object+",groups="+mGroupHonorGroups3v3);
                // optBoolean defaults to false, so a 101 notice without "open" also ends the
                // class.
                if (!object.optBoolean("open", false)) {
                    classEnd();
                }

                break;

            case 105:
            case 108:
            case 110:
            case 113:
            case 117:
            case 137:
            case 540:
            case 162:
            case 163:
                hideMonitor();
                break;

            case 10150:

                try {
                    TcpAudioStateChange tcpAudioStateChange = JsonUtil.getEntityFromJson(object.getString("body"), TcpAudioStateChange.class);
                    mLogtf.d("TcpAudioStateChange = " + tcpAudioStateChange);
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (interactivePager != null) {
                                interactivePager.onReceiveAudioStateChangeTcp(tcpAudioStateChange.data);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mLogtf.d("receiveTcoMessage : e = " + e.getMessage());
                }

                break;

            default:
                break;
        }
    }

    /**
     * In "in-class" mode with valid ids, the current room is left and initRtcToken runs again;
     * with a token already held it rejoins at once through onGetRtcTokenSuccess. Any other
     * non-empty mode leaves the room unless the live status is accompany. Both pagers receive the
     * change even when the mode is empty.
     */
    @Override
    public void onModeChange(String oldMode, final String mode, boolean isPresent) {

        if (!TextUtils.isEmpty(mode)) {
            if (mode.equals("in-class")) {
                if (mPkid >= 0 && mGroupId >= 0) {
                    RTCControler.getInstance(mContext).leaveRoom();
                    // 重新获取
                    initRtcToken();
                }
            } else if (!mGetInfo.getLiveStatus().isAccompany()) {
                RTCControler.getInstance(mContext).leaveRoom();
            }
        }

        if (group3v3ClassPager != null) {
            group3v3ClassPager.onModeChange(oldMode, mode, isPresent);
        }
        if (interactivePager != null) {
            interactivePager.onModeChange(oldMode, mode, isPresent);
        }
    }

    /**
     * The group speech video is ended only when the registered player fragment is the half-screen
     * group class fragment. Both pagers then end their own state.
     */
    @Override
    public void classEnd() {
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            if (basePlayerFragment instanceof LiveBusinessGroupClassFragment.HalfPlayerFragment) {
                LiveBusinessGroupClassFragment.HalfPlayerFragment half = (LiveBusinessGroupClassFragment.HalfPlayerFragment) basePlayerFragment;
                half.getGroupSpeechVideo().classEnd();
            }
        }

        if (group3v3ClassPager != null) {
            group3v3ClassPager.classEnd();
        }
        if (interactivePager != null) {
            interactivePager.classEnd();
        }
    }

    /**
     * Passes the live info to whichever pagers exist.
     */
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.onLiveInited(getInfo);
        }
        if (interactivePager != null) {
            interactivePager.onLiveInited(getInfo);
        }
    }

    /**
     * 设置小组数据
     */
    @Override
    public void setGroupInfo(long pkId, long groupId) {
        // Stores the ids without checking them or sending a request; showGroupHonor and
        // refreshGroupHonor check them later.
        mPkid = pkId;
        mGroupId = groupId;
    }

    /**
     * The checks run in order: "in-training" mode, playback and a missing energy pager each return
     * false. Only after those do notice types 110, 112, 113 and 115 return true; every other type
     * returns false. Example: type 113 in live mode with the strip created gives true.
     */
    public boolean isShowEnergyView(int type) {
        // in-training 模式不展示能量球
        if ("in-training".equals(mGetInfo.getMode())) {
            return false;
        } else if (isPlayBack) {
            return false;
        } else if (group3v3EnergyPager == null) {
            return false;
        } else if (type == 112
                || type == 113
                || type == 110
                || type == 115) {
            return true;
        }
        return false;
    }

    /**
     * EventBus delivers this on the main thread. A close-result event with force refreshes the
     * data and then shows the energy view; without force it just hides the view. A non-close event
     * acts only when forced, and showEnergyView(false) then proceeds only if the energy view is
     * not GONE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent event) {
        mLogtf.d("QuestionResultEvent==="+event.toString());
        // 不同课型不展示
        if (!isShowEnergyView(event.getNoticeType())) {
            return;
        }
        if (event.isCloseResultPager()) {
            if (event.isForce()) {
                showEnergyView(event.isCloseResultPager());
            } else {
                group3v3EnergyPager.showEnergyView(false);
            }
        } else {
            if (event.isForce()) {
                showEnergyView(event.isCloseResultPager());
            }
        }

    }

    /**
     * 展示能量球或能量球展示过期消息
     *
     * @param isResultPager 是否是结果页展示能量球
     */
    private void showEnergyView(final boolean isResultPager) {
        // With isResultPager true the refresh always runs; otherwise it runs only when the energy
        // view is not GONE. Success, error and both failure paths all show the view and hide it
        // after 5000 ms, so the view appears with either fresh or old data. When refreshGroupHonor
        // returns false no callback will follow, so the hide is scheduled directly.
        if (isResultPager || group3v3EnergyPager.getView().getVisibility() != View.GONE) {
            if (!refreshGroupHonor(new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    group3v3EnergyPager.showEnergyView(true);
                    // 5s之后隐藏
                    group3v3EnergyPager.hideEnergyView(5000);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    group3v3EnergyPager.showEnergyView(true);
                    group3v3EnergyPager.hideEnergyView(5000);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    group3v3EnergyPager.showEnergyView(true);
                    group3v3EnergyPager.hideEnergyView(5000);
                }

                @Override
                public void onFailure(String url, Exception error, String msg) {
                    super.onFailure(url, error, msg);
                    group3v3EnergyPager.showEnergyView(true);
                    group3v3EnergyPager.hideEnergyView(5000);
                }
            }, true)) {
                group3v3EnergyPager.hideEnergyView(5000);
            }
        }
    }

    /**
     * A newly published question hides a visible energy strip after 100 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void questionPubEvent(final QuestionPubEvent event) {
        mLogtf.d("questionPubEvent==="+event.toString());
        if(group3v3EnergyPager != null && group3v3EnergyPager.getView().getVisibility() == View.VISIBLE) {
            group3v3EnergyPager.hideEnergyView(100);
        }
    }

    /**
     * These three only call the base class; RTC capture is paused and resumed in onPause and
     * onResume.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * Destroys both pagers, drops the group data, destroys the CameraControl singleton and
     * unregisters from EventBus, undoing the registration made in the constructor.
     */
    @Override
    public void onDestroy() {
        mLogtf.d("MainClassBll onActivityDestroy");
        if (group3v3ClassPager != null) {
            group3v3ClassPager.onDestroy();
        }
        if (interactivePager != null) {
            interactivePager.onDestroy();
        }
        mGroupHonorGroups3v3 = null;

        CameraControl.getInstance().destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stops local video and audio capture on the controller's engine, then pauses the pagers.
     */
    @Override
    public void onPause() {
        // 停止推本地视频流
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.enableLocalVideo(false);
            rtcEngine.enableLocalAudio(false);
        }


        mLogtf.d("MainClassBll onPause");
        if (group3v3ClassPager != null) {
            group3v3ClassPager.onPause();
        }
        if (interactivePager != null) {
            interactivePager.onPause();
        }
    }

    /**
     * Audio is always restored, but video only when CameraControl does not report the camera in
     * use, so a running camera session keeps RTC video off.
     */
    @Override
    public void onResume() {
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (!CameraControl.getInstance().isStartCamera()) {
            // 恢复推流
            if (rtcEngine != null) {
                rtcEngine.enableLocalVideo(true);
            }
        }

        if (rtcEngine != null) {
            rtcEngine.enableLocalAudio(true);
        }


        mLogtf.d("MainClassBll onResume");
        if (group3v3ClassPager != null) {
            group3v3ClassPager.onResume();
        }
        if (interactivePager != null) {
            interactivePager.onResume();
        }

    }
    /**
     * When no data is held, restores it from the per-live cache and sets isNeedRefresh, which this
     * parse and the next fetch both receive. A parse exception is logged and null is returned.
     * Data already held is returned unchanged.
     */
    @Override
    public GroupHonorGroups3v3 getGroupHonorData() {
        if (mGroupHonorGroups3v3 == null) {
            if (mGetInfo !=null) {
                isNeedRefresh = true;
                String groupCache = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_HONOUR_CACHE + mGetInfo.getId(), "", 1);
                try {
                    mGroupHonorGroups3v3 = mMainClassParser.
                            parseHonorGroups(groupCache,
                                    mGetInfo, mGroupHonorGroups3v3, isNeedRefresh);
                    mLogtf.d("读取缓存[" + mGetInfo.getId() + "]小组信息：" + groupCache);
                    mLogtf.d(String.format("读取缓存时环境:%d", android.os.Process.myPid()));
                } catch (Exception e) {
                    mLogtf.d("读取缓存小组信息失败：" + e.getMessage());
                }
            }
        }

        return mGroupHonorGroups3v3;
    }

    /**
     * A missing or empty cache gives a new GroupClassInfo; otherwise the JSON saved by
     * initRtcToken is parsed. It reads mGetInfo.getId(), so mGetInfo must be set.
     */
    public GroupClassInfo getClassInfo() {
        if (classInfo == null) {
            String classInfoStr = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE+mGetInfo.getId(), "", 1);
            if (TextUtils.isEmpty(classInfoStr)) {
                classInfo = new GroupClassInfo();
            } else {
                classInfo = JsonUtil.jsonToObject(classInfoStr, GroupClassInfo.class);
            }
        }
        return classInfo;
    }

    /**
     * Falls back to the cached class info when none is held in memory, and returns null when there
     * is still none. getTokenInPlan, getPkId and getGroupId follow the same pattern, the last two
     * returning -1.
     */
    @Override
    public String getRtcToken() {
        if (classInfo == null) {
            GroupClassInfo temp = JsonUtil.jsonToObject(mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE+mGetInfo.getId(), "", 1), GroupClassInfo.class);
            classInfo = temp;
        }

        return classInfo != null ? classInfo.getRtcToken() : null;
    }

    @Override
    public String getTokenInPlan() {
        if (classInfo == null) {
            GroupClassInfo temp = JsonUtil.jsonToObject(mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE+mGetInfo.getId(), "", 1), GroupClassInfo.class);
            classInfo = temp;
        }

        return classInfo != null ? classInfo.getTokenInPlan() : null;
    }


    /**
     * Returns the id saved in classInfo by the last successful group fetch, not mPkid. After
     * setGroupInfo the two differ until a fetch succeeds.
     */
    @Override
    public long getPkId() {
        if (classInfo == null) {
            GroupClassInfo temp = JsonUtil.jsonToObject(mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE+mGetInfo.getId(), "", 1), GroupClassInfo.class);
            classInfo = temp;
        }

        return classInfo != null ? classInfo.getPkId() : -1;
    }

    @Override
    public long getGroupId() {
        if (classInfo == null) {
            GroupClassInfo temp = JsonUtil.jsonToObject(mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE+mGetInfo.getId(), "", 1), GroupClassInfo.class);
            classInfo = temp;
        }

        return classInfo != null ? classInfo.getGroupId() : -1;
    }

    public LiveViewAction getViewManager() {
        return mViewManager;
    }

    /**
     * The work thread, and so getRTCEngine, depends on the interactive pager, which is built in
     * onGetRtcTokenSuccess. Both are null until a token has been received.
     */
    @Override
    public RTCWorkerThreadPool getWorkThread() {
        if (interactivePager != null) {
            return interactivePager.getWorkThread();
        }
        return null;
    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    @Override
    public void setTotalEnergy(int totalEnergy) {

    }

    @Override
    public boolean isCompleteFirstRTC() {
        return rtcInited;
    }

    @Override
    public RTCEngine getRTCEngine() {
        return getWorkThread() != null ? getWorkThread().getRtcEngine() : null;
    }

    @Override
    public void muteLocalAudio(boolean mute) {
    }

    @Override
    public void muteLocalVideo(boolean mute) {
    }

    @Override
    public void muteRemoteAudio(int uid, boolean mute) {
    }

    /**
     * Logs the values and forwards them to the interactive pager; nothing else happens when that
     * pager is absent.
     */
    @Override
    public void setRemoteVolume(int uid, int volume) {
        mLogtf.d(String.format(Locale.getDefault(),
                "MainClassBll setRemoteVolume：uid[%d],volume[%d]", uid, volume));

        if (interactivePager != null) {
            interactivePager.setRemoteVolume(uid, volume);
        }
    }

    @Override
    public void muteRemoteVideo(int uid, boolean mute) {
    }

    @Override
    public boolean isInteractiving() {
        return isInteractiving;
    }

    /**
     * Goes to the interactive pager while interacting and to the class pager otherwise. While
     * interacting without an interactive pager, nothing is displayed.
     */
    @Override
    public void displayEnergy(int pluginId, int eneryIncr){
        if (isInteractiving && interactivePager != null) {
            interactivePager.displayEnergy(pluginId, eneryIncr);
        } else if(!isInteractiving){
            if( group3v3ClassPager != null) {
                group3v3ClassPager.displayEnergy(pluginId, eneryIncr);
            }
        }
    }

    /**
     * Adds a locally earned increment to the student's own energy and to the own group's total.
     * Every pager and the group speech pager then receive it, and the student's title is
     * refreshed. Example: energy 40 and group total 120 with an increment of 5 become 45 and 125.
     */
    @Override
    public void updateEnergy(int pluginId, int newAddEnergy) {
        Log.d("lsy", "updateEnergy");
        if (mGroupHonorGroups3v3 != null) {
            GroupHonorStudent student = mGroupHonorGroups3v3.getSelfInfo();
            if (student != null) {
                mLogtf.d("updateMyEnergy before currentEnergy="+student.getEnergy()+",groupEnery="+mGroupHonorGroups3v3.getMyGroupEnergy()+",newAddEnergy="+newAddEnergy);
                student.setEnergy(student.getEnergy()+newAddEnergy);
                mGroupHonorGroups3v3.setMyGroupEnergy(mGroupHonorGroups3v3.getMyGroupEnergy()+newAddEnergy);
                mLogtf.d("updateMyEnergy after currentEnergy="+student.getEnergy()+",groupEnery="+mGroupHonorGroups3v3.getMyGroupEnergy()+",newAddEnergy="+newAddEnergy);
            }
        }

        if(interactivePager != null) {
            interactivePager.updateEnergy(pluginId, newAddEnergy);
            if (mGroupHonorGroups3v3 != null && mGroupHonorGroups3v3.getSelfInfo() != null) {
                interactivePager.updateTitle(mGroupHonorGroups3v3.getSelfInfo().getStuId(), mGroupHonorGroups3v3.getSelfInfo().getContinueName());
            }
        }
        if (group3v3ClassPager != null) {
            group3v3ClassPager.updateEnergy(pluginId, newAddEnergy);
            if (mGroupHonorGroups3v3 !=null && mGroupHonorGroups3v3.getSelfInfo() != null) {
                group3v3ClassPager.updateTitle(mGroupHonorGroups3v3.getSelfInfo().getStuId(), mGroupHonorGroups3v3.getSelfInfo().getContinueName());
            }
        }
        if (group3v3EnergyPager != null) {
            group3v3EnergyPager.updateMyEnergy(pluginId, newAddEnergy, mGroupHonorGroups3v3);
        }
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.getGroupSpeechPager() != null) {
            groupSpeechAction.getGroupSpeechPager().updateEnergy(pluginId, newAddEnergy);
        }
        // A chat tip naming the student is added only for a positive increment while group data is
        // present; a zero or negative increment changes the totals without a tip.
        ILiveMsgService msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (msgService != null && newAddEnergy > 0) {
            if(mGroupHonorGroups3v3 != null) {
                String studentName = mGroupHonorGroups3v3.getStudentName(mGetInfo, Integer.valueOf(mGetInfo.getStuId()));
                String message = studentName + "，" + "参与互动，能量值+" + newAddEnergy;
                msgService.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 10, message);
            }
        }
    }

    /**
     * Adds the gold increment to the student's own gold. For a positive increment, the new total
     * (not the increment) is sent to others over IRC or TCP, chosen by ircReplaceTcp. Example:
     * gold 10 plus 3 sends 13. The pagers and the group speech pager then receive the same
     * request.
     */
    @Override
    public void update(UpdateRequest updateRequest) {
        if (mGroupHonorGroups3v3 != null && updateRequest != null) {
            GroupHonorStudent student = mGroupHonorGroups3v3.getSelfInfo();
            if (student != null) {
                mLogtf.d("update mygold before currentGold ="+student.getGold()+",increate="+updateRequest.getGoldNum());
                student.setGold(student.getGold()+updateRequest.getGoldNum());
                mLogtf.d("update mygold after currentGold ="+student.getGold()+",increate="+updateRequest.getGoldNum());
                // 同步金币
                if (updateRequest.getGoldNum() > 0) {
                    if (mGetInfo.ircReplaceTcp()) {
                        sendIRCMessage(student.getGold());
                    } else {
                        sendTcpMessage(student.getGold());
                    }
                }
            }
        }

        if (interactivePager != null) {
            interactivePager.update(updateRequest);
            if (mGroupHonorGroups3v3 != null && mGroupHonorGroups3v3.getSelfInfo() != null) {
                interactivePager.updateTitle(mGroupHonorGroups3v3.getSelfInfo().getStuId(), mGroupHonorGroups3v3.getSelfInfo().getContinueName());
            }
        }
        if (group3v3ClassPager != null) {
            group3v3ClassPager.update(updateRequest);
            if (mGroupHonorGroups3v3 != null && mGroupHonorGroups3v3.getSelfInfo() != null) {
                group3v3ClassPager.updateTitle(mGroupHonorGroups3v3.getSelfInfo().getStuId(), mGroupHonorGroups3v3.getSelfInfo().getContinueName());
            }
        }
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.getGroupSpeechPager() != null) {
            groupSpeechAction.getGroupSpeechPager().update(updateRequest);
        }
    }

    /**
     * 发送irc 同步消息
     */
    private void sendIRCMessage(int goldCount) {
        // Sends the gold total through GroupSpeechAction along with the ids from
        // getGroupHonorData. Any exception, including one caused by missing group data, is logged
        // and swallowed.
        try {
            GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            if (groupSpeechAction != null) {
                groupSpeechAction.sendMicStateMessage(3, false, goldCount, getGroupHonorData().getAllIds());
            }
            mLogtf.d( "sendIrcMessage : " + goldCount);
        } catch (Exception e) {
            e.printStackTrace();
            mLogtf.d( "sendIrcMessage : e = " + e.getMessage());
        }
    }

    /**
     * Totals that are not positive are not sent. The payload holds the live id; a "team_mate"
     * array with every student in the rival and own lists except the current one; and a data
     * object with the student id, type 3 and the gold total. It is sent through TcpMessageReg as
     * action 11, type 16. Example: self 7, mates 8 and 9, rivals 1 and 2 gives team_mate
     * ["1","2","8","9"].
     */
    private void sendTcpMessage(int goldCount) {
        if (goldCount <= 0){
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("live_id", mGetInfo.getId());
            JSONArray jsonArray = new JSONArray();
            List<GroupHonorStudent> students = getStudents();
            for (int i = 0; i < students.size(); i++) {
                GroupHonorStudent student = students.get(i);
                // Integer.valueOf is unboxed for the int comparison, so the ids are compared by
                // value.
                if (student.getStuId() != Integer.valueOf(mGetInfo.getStuId())) {
                    jsonArray.put(String.valueOf(student.getStuId()));
                }
            }
            jsonObject.put("team_mate", jsonArray);
            JSONObject dataJson = new JSONObject();
            dataJson.put("id", mGetInfo.getStuId());
            dataJson.put("type", 3); // 金币
            dataJson.put("goldcount", goldCount);
            jsonObject.put("data", dataJson);
            TcpMessageReg tcpMessageReg = ProxUtil.getProxUtil().get(mContext, TcpMessageReg.class);
            if (tcpMessageReg != null) {
                tcpMessageReg.send((short) 11, 16, jsonObject.toString());
            } else {
                mLogtf.d( "sync gold sendTcpMessage error tcpMessageReg is null");
            }
            mLogtf.d("sync gold sendTcpMessage : " +jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d( "sync gold sendTcpMessage erro : e = " + e.getMessage());
        }
    }

    /**
     * Returns 0 when no group data is held.
     */
    private int getStudentGold(int stuId) {
        return mGroupHonorGroups3v3 != null ? mGroupHonorGroups3v3.getStudentGold(stuId) : 0;
    }

    /**
     * Puts the rival list first and the own list second. It may read from the cache through
     * getGroupHonorData, and it returns an empty list when there is no data.
     */
    private List<GroupHonorStudent> getStudents() {
        List<GroupHonorStudent> students = new ArrayList<>();
        GroupHonorGroups3v3 groups = getGroupHonorData();
        if (groups != null) {
            List<GroupHonorStudent> list = groups.getRivalList();
            if (list != null) {
                students.addAll(list);
            }
            List<GroupHonorStudent> selfList = groups.getSelfList();
            if (selfList != null) {
                students.addAll(selfList);
            }
        }
        return students;
    }

    /**
     * Returns the anchors of the pager that matches isInteractiving, or null when that pager is
     * missing.
     */
    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        if (isInteractiving && interactivePager != null) {
            return interactivePager.getAnchorViews();
        } else if (!isInteractiving && group3v3ClassPager != null) {
            return group3v3ClassPager.getAnchorViews();
        } else {
            return null;
        }
    }

    /**
     * The group speech view takes priority while it is shown; only otherwise does the
     * interactive-or-class choice apply.
     */
    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction !=null && groupSpeechAction.isShow()) {
            return groupSpeechAction.getEnergyAnchorViews();
        } else if (isInteractiving && interactivePager != null) {
            return interactivePager.getEnergyAnchorViews();
        } else if (!isInteractiving && group3v3ClassPager != null) {
            return group3v3ClassPager.getEnergyAnchorViews();
        } else {
            return null;
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        if (isInteractiving && interactivePager != null) {
            return interactivePager.getAchieveState();
        } else if (!isInteractiving && group3v3ClassPager != null) {
            return group3v3ClassPager.getAchieveState();
        } else {
            return null;
        }
    }

    @Override
    public void updateStuView(int stuId) {

    }

    /**
     * Stores the new title on the student record and pushes it to both pagers. Without group data
     * nothing is updated, including the pagers.
     */
    @Override
    public void updateTitle(MotivateTcpEntity tcpEntity) {
        int stuId = tcpEntity.getStuId();
        String title = tcpEntity.getContinueName();
        if (mGroupHonorGroups3v3 != null) {
            GroupHonorStudent student = mGroupHonorGroups3v3.getStudentInfo(tcpEntity.getStuId());
            if (student != null) {
                student.setContinueName(title);
            }
            if (group3v3ClassPager != null) {
                group3v3ClassPager.updateTitle(stuId, title);
            }
            if (interactivePager != null) {
                interactivePager.updateTitle(stuId, title);
            }
        }
    }

    /**
     * Applies an energy increment reported for any student. Energy type 1 changes only the team
     * total; other types also add to the student's energy and set the title. The increment goes to
     * the own or the rival total depending on whether its group id is the own group. Example: type
     * 2 with +4 for a rival at energy 10 and rival total 30 gives 14 and 34.
     */
    @Override
    public void updateEneryByTcp(MotivateTcpEntity tcpEntity) {
        int stuId = tcpEntity.getStuId();
        int energyType = tcpEntity.getEnergyType();
        int incrEnergy = tcpEntity.getIncrEnergy();
        String title = tcpEntity.getContinueName();
        if (mGroupHonorGroups3v3 != null) {
            boolean isMyTeam = BusinessDataUtil.isMyTeam(mGroupHonorGroups3v3, tcpEntity.getGroupId());
            mLogtf.d("updateEneryByTcp before update="+getLogInfo(tcpEntity.getStuId(), tcpEntity.getGroupId())+",energyType="+energyType+",increEnery="+incrEnergy);
            if (energyType != 1) {
                GroupHonorStudent student = mGroupHonorGroups3v3.getStudentInfo(tcpEntity.getStuId());
                if (student != null) {
                    student.setContinueName(title);
                    student.setEnergy(student.getEnergy() + incrEnergy);
                }
            }

            if(isMyTeam) {
                mGroupHonorGroups3v3.setMyGroupEnergy(mGroupHonorGroups3v3.getMyGroupEnergy() + incrEnergy);
            } else {
                mGroupHonorGroups3v3.setOtherGroupEnergy(mGroupHonorGroups3v3.getOtherGroupEnergy() + incrEnergy);
            }

            mLogtf.d("updateEneryByTcp after update="+getLogInfo(tcpEntity.getStuId(), tcpEntity.getGroupId())+",energyType="+energyType+",increEnery="+incrEnergy);
        }

        // The interactive pager is informed only for types other than 1. The class pager, energy
        // pager and group speech pager are always informed.
        if (interactivePager != null) {
            if (energyType != 1) {
                interactivePager.updateEneryByTcp(stuId, incrEnergy);
                interactivePager.updateTitle(stuId, title);
            }
        }
        if (group3v3ClassPager != null) {
            group3v3ClassPager.updateEneryByTcp(stuId, incrEnergy, tcpEntity.getEnergyType(), tcpEntity.getGroupId());
            group3v3ClassPager.updateTitle(stuId, title);
        }
        if (group3v3EnergyPager != null) {
            group3v3EnergyPager.updateEnergyByTcp(incrEnergy, mGroupHonorGroups3v3);
        }
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.getGroupSpeechPager() != null) {
            groupSpeechAction.getGroupSpeechPager().updateEneryByTcp(stuId, incrEnergy, tcpEntity.getEnergyType(), tcpEntity.getGroupId());
        }
    }

    /**
     * Shows a fixed test toast on the class pager, if it exists.
     */
    @Override
    public void testToast() {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.displayMyContributeToast("测试toast!!");
        }
    }

    /**
     * The message carries an absolute total, so the increment passed on is its difference from the
     * stored gold: stored 20 and reported 25 give 5. An unknown student or missing data passes 0.
     * The stored total is replaced whenever the student is known.
     */
    @Override
    public void updateGoldByTcp(int goldcount, int stuId) {
        int increGold = 0;
        if (mGroupHonorGroups3v3 != null) {
            GroupHonorStudent student = mGroupHonorGroups3v3.getStudentInfo(stuId);
            if (student != null) {
                mLogtf.d("updateGoldByTcp before stuId="+stuId+",currentGoldcount="+student.getGold()+",tcpgoldcount="+goldcount);
                increGold = goldcount - student.getGold();
                student.setGold(goldcount);
                mLogtf.d("updateGoldByTcp after stuId="+stuId+",currentGoldcount="+student.getGold()+",tcpgoldcount="+goldcount);
            }
        }

        if (interactivePager != null) {
            interactivePager.updateGoldByTcp(increGold, stuId);
        }
        if (group3v3ClassPager != null) {
            group3v3ClassPager.updateGoldByTcp(increGold, stuId);
        }
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.getGroupSpeechPager() != null) {
            groupSpeechAction.getGroupSpeechPager().updateGoldByTcp(increGold, stuId);
        }
    }

    /**
     * Builds a log string of the student's energy and the team total. Callers must hold non-null
     * group data, as updateEneryByTcp does.
     */
    private String getLogInfo(int stuId, long groupId) {
        int teamTotalEnergy = mGroupHonorGroups3v3.getTeamTotalEnergy(groupId);
        StringBuilder builder = new StringBuilder();
        builder.append("stuId=");
        builder.append(stuId);
        builder.append(",groupId=");
        builder.append(groupId);
        builder.append(",studentEnery=");
        builder.append(mGroupHonorGroups3v3.getStudentEnergy(stuId));
        builder.append(",teamTotalEnergy=");
        builder.append(teamTotalEnergy);
        return builder.toString();
    }

    /**
     * These four methods forward to the class pager and do nothing before it exists.
     */
    @Override
    public void showExpandToggle(boolean isShow) {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.setExpandToggleVisible(isShow);
        }
    }

    @Override
    public void initToggleButtonState() {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.initToggleButtonState();
        }
    }

    @Override
    public void expand() {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.expand();
        }
    }

    @Override
    public void narrow() {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.narrow();
        }
    }

    /**
     * While the camera is in use, local video and audio are both disabled on the controller's
     * engine, and they are re-enabled when it is released. The audit status is reported as
     * "camerataken" or "rtcready" accordingly.
     */
    @Override
    public void onUsingStateChange(String useType, boolean isUsing) {
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            boolean enable = !isUsing;
            rtcEngine.enableLocalVideo(enable);
            rtcEngine.enableLocalAudio(enable);
        }

        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, isUsing? "camerataken": "rtcready");
    }

    /**
     * Applies the teacher's list of disabled audio and video to the group's RTC statuses, taking
     * mGetInfo's smooth mode into account, then lets the interactive pager refresh.
     */
    @Override
    public void onTutorMonitor(JSONArray list) {
        // 同步禁麦、禁视频状态
        UserRTCStatusHelper.disableUserByTeacher(mContext, mGroupHonorGroups3v3, list, mGetInfo.isSmoothMode());

        if (interactivePager != null) {
            interactivePager.onTutorMonitor();
        }
    }

    /**
     * Called for the group of notice types listed in onNotice.
     */
    @Override
    public void hideMonitor() {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.hideMonitorTips();
        }
    }

    @Override
    public void onModeChange(String mode) {

    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange) {

    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter listener) {
        return false;
    }

    @Override
    public void startScan(int type, boolean isCameraScan) {

    }
}
