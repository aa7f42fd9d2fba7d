/*
 * Assigns the current student to a 3v3 group for a live class and shares the result with other
 * plugins. The constructor reports the student's info if class start is more than 30 seconds away,
 * then schedules or immediately runs forceGroup; mode messages, "101" messages and "divide_group"
 * bus events can also start grouping. forceGroup first rebuilds mGroups from a per-plan cache in
 * ShareDataManager; otherwise it calls the force-group endpoint, and parseGroups marks the student
 * and their group. afterGetGroupSuccess then fetches honor data, which is stored in
 * GroupClassShareData, persisted under the same cache key and announced on the bus. A null mGroups
 * means grouping has not finished yet.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.ReportStudentInfoParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.http.DivideGroupHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.http.MainClassParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 描述：分组公共逻辑
 */
public abstract class DivideGroupDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    /**
     * The what-code of the delayed force-group message that dealGroup posts and TimerHandler
     * checks for.
     */
    private static int MESAGE_WHAT_FORCE_GROUP_TIMEPOINT = 112;

    protected ILiveRoomProvider mLiveRoomProvider;
    protected DataStorage dataStorage;

    /**
     * 上报分组接口重试次数
     */
    private int reportStudentInfoRetryCount = 0;

    private final DLLoggerToDebug mLogtf;
    private final ShareDataManager mShareDataManager;

    /**
     * The last room mode seen; onMessage compares it with each new mode to detect the in-training
     * to in-class change.
     */
    private String mode;

    private final DivideGroupHttpManager mDivideGroupHttpManager;
    private final MainClassParser mMainClassParser;

    protected Handler mTimeHandler;
    /**
     * Stays null until forceGroup rebuilds it from the cache or parseGroups parses a server
     * response; the timer and the "101" message request grouping only while it is null.
     */
    protected Groups3v3 mGroups;
    /**
     * Passed back into parseHonorGroups together with each new honor response and replaced by that
     * call's result.
     */
    private GroupHonorGroups3v3 mGroupsInfo;
    /**
     * True when the driver was built outside in-class mode; until an in-class mode message
     * arrives, each mode message is also written to room data.
     */
    private boolean isNeedUpdateState = false;

    public DivideGroupDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mLiveRoomProvider = liveRoomProvider;
        dataStorage = liveRoomProvider.getDataStorage();
        mDivideGroupHttpManager = new DivideGroupHttpManager(liveRoomProvider.getHttpManager(), mInitModuleJsonStr);
        mShareDataManager = ShareDataManager.getInstance();
        mMainClassParser = new MainClassParser(liveRoomProvider.getWeakRefContext().get());

        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);

        // Registers this driver on the "divide_group" channel, so onChanged receives the
        // getDivideGroup and getGroupHonor requests posted there.
        PluginEventBus.register(this, "divide_group", this);

        // Must exist before dealGroup runs, because dealGroup posts its delayed force-group
        // message on this handler.
        mTimeHandler = new TimerHandler(Looper.getMainLooper());
        //插班生不需要处理分组
        if (!dataStorage.getRoomData().isAccompany()) {
            dealGroup();
        }
        // When the room is already in-class, forceGroup is called here in addition to whatever
        // dealGroup scheduled or ran; otherwise isNeedUpdateState lets later mode messages update
        // room data.
        mode = dataStorage.getRoomData().getMode();
        if ("in-class".equals(mode)) {
            forceGroup();
        } else {
            isNeedUpdateState = true;
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            mLogtf.d("ircTypeKey==" + ircTypeKey, " message==" + message);
            XesLog.i("测试3V3-ircTypeKey:" + ircTypeKey);
            // Both message kinds carry a JSON body; malformed JSON is caught at the end of the
            // method and only printed.
            JSONObject data = new JSONObject(message);
            if ("mode".equals(ircTypeKey)) {
                String newMode = data.optString(ircTypeKey);
                //上次状态是入场，本次是上课，则播放分组动画
                if ("in-training".equals(mode) && "in-class".equals(newMode)) {
                    // With groups already known the ceremony starts now; otherwise a true ceremony
                    // flag is stored under this plan's id instead.
                    if (mGroups != null) {
                        startTeamCeremony();
                    } else {
                        ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + dataStorage.getPlanInfo().getId(), true, 1);
                    }
                }
                // The mode is updated only after the transition check, so that check always
                // compares against the previous mode.
                mode = newMode;
                if (isNeedUpdateState) {
                    mLiveRoomProvider.getDataStorage().getRoomData().setMode(mode);
                    XesLog.i("测试3V3-mode:" + mode + "-isNeedUpdateState:" + isNeedUpdateState);
                    // Once in-class is reached, the cached group id, if any, is pushed to the
                    // message bridge and the flag is cleared, so later mode changes no longer
                    // touch room data.
                    if ("in-class".equals(mode) && isNeedUpdateState) {
                        GroupClassShareData shareData = getGroupClassShareData();
                        XesLog.i("测试3V3-groupClassShareData:" + shareData);
                        if (shareData != null) {
                            XesLog.i("测试3V3-groupClassShareData:不为空");
                            MessageActionBridge.updateGroupId(getClass(), shareData.getGroupId());
                        }
                        isNeedUpdateState = false;
                    }
                }
            } else if ("101".equals(ircTypeKey)) {
                // A "101" message with open=true asks for grouping only if none exists yet; a
                // missing "open" field counts as false.
                if (data.optBoolean("open", false) && mGroups == null) {
                    forceGroup();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dealGroup() {
        // Server time and plan start are both in seconds and are converted to milliseconds. For
        // example, a start 120 s ahead gives beforeTime 120000.
        long nowTime = dataStorage.getRoomData().getServeNowTime() * 1000L;
        long startTimeMs = dataStorage.getPlanInfo().getStartStampTime() * 1000L;
        long beforeTime = startTimeMs - nowTime;
        //提上课前30S上报
        if (beforeTime > 30 * 1000) {
            reportInfo();
        }

        //计算多久之后需要强制分组，需加上随机处理的时间
        long delayTimeMs = beforeTime - getDelayMS();
        // Example: beforeTime 120000 with a delay of 20000 plus a random 3000 gives 97000 ms until
        // grouping. A result of zero or less, as when class has already started, requests grouping
        // immediately.
        if (delayTimeMs > 0) {
            Message message = Message.obtain();
            message.what = MESAGE_WHAT_FORCE_GROUP_TIMEPOINT;
            mTimeHandler.sendMessageDelayed(message, delayTimeMs);
        } else {
            forceGroup();
        }
    }

    /**
     * Returns startPullBeforePlan plus a random value from 0 up to pullGroupDelayMaxMS exclusive.
     * For example, "20000" and "5000" give 20000 to 24999. If the first value fails to parse, the
     * result is 0. If only the second fails, including a bound of zero or less that nextInt
     * rejects, only the first value is kept.
     */
    private int getDelayMS() {
        String startPullOffsetMs = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "startPullBeforePlan");
        String randomMs = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "pullGroupDelayMaxMS");
        int delay = 0;
        try {
            delay += Integer.parseInt(startPullOffsetMs);
            delay += new Random().nextInt(Integer.parseInt(randomMs));
        } catch (Exception e) {
            mLogtf.d("getDelayMS error startPullBeforePlan: " + startPullOffsetMs + ", pullGroupDelayMaxMS: " + randomMs);
        }
        return delay;
    }

    /**
     * 上报学生信息
     */
    public void reportInfo() {
        ReportStudentInfoParmas parmas = new ReportStudentInfoParmas();
        // Ids are held as strings in storage and must be numeric for these Integer conversions.
        parmas.setPlanId(Integer.valueOf(dataStorage.getPlanInfo().getId()));
        parmas.setStuId(Integer.valueOf(dataStorage.getUserInfo().getId()));
        parmas.setBizId(dataStorage.getPlanInfo().getBizId());
        parmas.setCourseId(Integer.valueOf(dataStorage.getCourseInfo().getCourseId()));
        parmas.setTeamId(Integer.valueOf(dataStorage.getCourseInfo().getTeamId()));
        // 强制分组是1
        parmas.setType(1);
        GroupExtra extra = new GroupExtra();
        extra.setEnglishName(GroupUtils.getNameForEnglishClass(mLiveRoomProvider));
        extra.setChineseName(GroupUtils.getNameForChineseClass(mLiveRoomProvider));
        extra.setIconUrl(dataStorage.getUserInfo().getAvatar());
        parmas.setExtra(extra);
        mLogtf.d("reportInfo start" + JsonUtil.toJson(parmas));
        // Uses the module config's "groupingReportURL", falling back to the default constant when
        // the key is absent or the config is not valid JSON.
        String url;
        try {
            JSONObject mInitModuleJson = new JSONObject(mInitModuleJsonStr);
            url = mInitModuleJson.optString("groupingReportURL", GroupClassConfig.GROUP_3V3_REPORT_STUDENT_INFO_URL);
        } catch (JSONException e) {
            url = GroupClassConfig.GROUP_3V3_REPORT_STUDENT_INFO_URL;
        }
        mDivideGroupHttpManager.reportInfo(url, parmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("reportInfo onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("reportInfo onPmFailure msg=" + msg);
                // Each failure resends the whole report. The counter is never reset, so there are
                // at most three retries over the driver's life, shared across all calls.
                if (reportStudentInfoRetryCount < 3) {
                    reportStudentInfoRetryCount++;
                    reportInfo();
                }
            }
        });
    }

    /**
     * 强制分组
     */
    public void forceGroup() {
        // Cache path: a pkId of 0 or -1 counts as not grouped and falls through to the network
        // request below.
        GroupClassShareData groupClassShareData = getGroupClassShareData();
        if (groupClassShareData != null && groupClassShareData.getPkId() != 0 && groupClassShareData.getPkId() != -1) {
            GroupClassShareData groupClassShareData2 = dataStorage.getGroupClassShareData();
            // 尽可能复用同一对象  防止有的模块缓存了对象 其他模块又new了个新对象 导致状态不一致
            if (groupClassShareData2 == null) {
                dataStorage.setGroupClassShareData(groupClassShareData);
            } else {
                groupClassShareData2.copy(groupClassShareData);
            }
            // The group id and the getDivideGroupOnSuccess event are published before mGroups is
            // rebuilt from the cached force-group JSON.
            MessageActionBridge.updateGroupId(getClass(), groupClassShareData.getGroupId());
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getDivideGroupOnSuccess"));

            // Rebuilds mGroups with the same marking steps as parseGroups, but neither rewrites
            // the cache nor calls afterGetGroupSuccess.
            mGroups = JsonUtil.jsonToObject(groupClassShareData.getForceGroupStr(), Groups3v3.class);
            if (mGroups != null) {
                // An unparsable user id becomes -1, which then matches no student.
                int studentId = XesConvertUtils.tryParseInt(dataStorage.getUserInfo().getId(), -1);
                List<GroupInfo3v3> list = mGroups.getGroups();
                List<GroupStudent> totalGroupStudent = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    for (int j = 0; j < list.size(); j++) {
                        GroupInfo3v3 groupInfo = list.get(j);
                        List<GroupStudent> students = groupInfo.getList();
                        if (students != null && !students.isEmpty()) {
                            totalGroupStudent.addAll(students);
                            for (int i = 0; i < students.size(); i++) {
                                GroupStudent groupStudent = students.get(i);
                                if (studentId == groupStudent.getStuId()) {
                                    groupStudent.setMe(true);
                                    groupInfo.setMyGroupStudent(groupStudent);
                                    break;
                                }
                            }
                        }

                        // Any group whose id differs from the response's groupId is set as
                        // opponent, so with more than two groups the last such group wins.
                        if (groupInfo.getGroupId() == mGroups.getGroupId()) {
                            groupInfo.setMyGroup(true);
                            mGroups.setMyGroup(groupInfo);
                        } else {
                            mGroups.setOpponentGroup(groupInfo);
                        }

                    }
                }

                // Single-person mode means exactly one student across all groups, and that student
                // is the current user.
                if (totalGroupStudent.size() == 1 && totalGroupStudent.get(0).getStuId() == studentId) {
                    mGroups.setSinglePersonMode(true);
                } else {
                    mGroups.setSinglePersonMode(false);
                }

                //排到第一个
                GroupInfo3v3 myGroup = mGroups.getMyGroup();
                if (myGroup != null) {
                    GroupStudent myGroupStudent = myGroup.getMyGroupStudent();
                    if (myGroupStudent != null) {
                        // Moves the current student to the front of their group's list, using the
                        // list's equals-based remove; the list must be mutable.
                        myGroup.getList().remove(myGroupStudent);
                        myGroup.getList().add(0, myGroupStudent);
                    }
                }
            }
            // A usable cache entry ends here, with no server request.
            return;
        }
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
        // Without plan info no request is made and mGroups stays null, so the timer, a "101"
        // message or a bus event can try again.
        if (planInfoProxy == null) {
            return;
        }
        UserInfoProxy user = dataStorage.getUserInfo();
        CourseInfoProxy courseInfoProxy = dataStorage.getCourseInfo();

        ReportStudentInfoParmas parmas = new ReportStudentInfoParmas();
        parmas.setPlanId(Integer.parseInt(planInfoProxy.getId()));
        parmas.setStuId(Integer.parseInt(user.getId()));
        parmas.setBizId(planInfoProxy.getBizId());
        parmas.setCourseId(courseInfoProxy.getCourseId());
        parmas.setTeamId(courseInfoProxy.getTeamId());
        // 强制分组是1
        parmas.setType(1);
        GroupExtra extra = new GroupExtra();
        extra.setEnglishName(GroupUtils.getNameForEnglishClass(mLiveRoomProvider));
        extra.setChineseName(GroupUtils.getNameForChineseClass(mLiveRoomProvider));
        // The icon comes from LiveAppUserInfo here, whereas reportInfo uses the storage avatar.
        extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg(dataStorage));
        parmas.setExtra(extra);
        mLogtf.d("forceGroup start" + JsonUtil.toJson(parmas));
        mDivideGroupHttpManager.forceGroup(parmas, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                String jsonObject = responseEntity.getJsonObject().toString();
                // Parsing must come first, since afterGetGroupSuccess reads the group and pk ids
                // that parseGroups writes into the shared data.
                parseGroups(jsonObject);
                afterGetGroupSuccess();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Errors are only logged; with mGroups still null, a later trigger can request
                // grouping again.
                mLogtf.d("forceGroup onPmError " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("forceGroup onPmFailure " + msg);
            }
        });
    }

    //取分组信息
    protected void parseGroups(String jsonObject) {
        mLogtf.d("parseGroups=" + jsonObject);
        // The user id must be numeric here; unlike forceGroup's cache path there is no fallback
        // value.
        int studentId = Integer.parseInt(mLiveRoomProvider.getDataStorage().getUserInfo().getId());
        // A response that does not parse leaves mGroups null, and then neither the group id nor
        // the cache is updated.
        mGroups = JsonUtil.jsonToObject(jsonObject, Groups3v3.class);
        if (mGroups != null) {
            List<GroupInfo3v3> list = mGroups.getGroups();
            List<GroupStudent> totalGroupStudent = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (int j = 0; j < list.size(); j++) {
                    GroupInfo3v3 groupInfo = list.get(j);
                    List<GroupStudent> students = groupInfo.getList();
                    if (students != null && !students.isEmpty()) {
                        totalGroupStudent.addAll(students);
                        for (int i = 0; i < students.size(); i++) {
                            GroupStudent groupStudent = students.get(i);
                            if (studentId == groupStudent.getStuId()) {
                                groupStudent.setMe(true);
                                groupInfo.setMyGroupStudent(groupStudent);
                                break;
                            }
                        }
                    }

                    if (groupInfo.getGroupId() == mGroups.getGroupId()) {
                        groupInfo.setMyGroup(true);
                        mGroups.setMyGroup(groupInfo);
                    } else {
                        mGroups.setOpponentGroup(groupInfo);
                    }

                }
            }
            if (totalGroupStudent.size() == 1 && totalGroupStudent.get(0).getStuId() == studentId) {
                mGroups.setSinglePersonMode(true);
            } else {
                mGroups.setSinglePersonMode(false);
            }

            //排到第一个
            GroupInfo3v3 myGroup = mGroups.getMyGroup();
            if (myGroup != null) {
                GroupStudent myGroupStudent = myGroup.getMyGroupStudent();
                if (myGroupStudent != null) {
                    myGroup.getList().remove(myGroupStudent);
                    myGroup.getList().add(0, myGroupStudent);
                }
            }

            // Runs only for a parsed response; the group id is published, then the raw JSON is
            // stored for forceGroup's cache path.
            MessageActionBridge.updateGroupId(getClass(), mGroups.getGroupId());
            updateGroupClassShareData(jsonObject);
        }
    }

    private void updateGroupClassShareData(String jsonObject) {
        // Updates the storage's shared object in place, so modules holding that reference see the
        // new ids; the object must already exist.
        GroupClassShareData groupClassShareData = mLiveRoomProvider.getDataStorage().getGroupClassShareData();
        groupClassShareData.setGroupId(mGroups.getGroupId());
        groupClassShareData.setPkId((int) mGroups.getPkId());
        groupClassShareData.setForceGroupStr(jsonObject);

        String planId = "0";
        if (dataStorage != null) {
            if (dataStorage.getPlanInfo() != null) {
                planId = dataStorage.getPlanInfo().getId();
            }
        }

        // Persists the whole shared object as JSON under a plan-specific key, with "0" as the plan
        // id when no plan info exists.
        mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE + planId, JsonUtil.toJson(groupClassShareData), 1);

    }

    /**
     * Returns an empty new object when storage is missing, null when nothing is cached for the
     * plan, and otherwise the parsed cache entry.
     */
    public GroupClassShareData getGroupClassShareData() {
        if (mLiveRoomProvider.getDataStorage() == null) {
            return new GroupClassShareData();
        }
        String planId = "";
        if (mLiveRoomProvider.getDataStorage().getPlanInfo() != null) {
            planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        }
        String groupClassShareData = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE + planId, "", 1);
        if (!TextUtils.isEmpty(groupClassShareData)) {
            return JsonUtil.jsonToObject(groupClassShareData, GroupClassShareData.class);
        }
        return null;
    }

    protected void afterGetGroupSuccess() {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
        UserInfoProxy user = dataStorage.getUserInfo();
        CourseInfoProxy courseInfoProxy = dataStorage.getCourseInfo();

        // Reads the storage's shared object, which parseGroups or a cache copy in onChanged has
        // just filled.
        GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();

        GetGroupHonorParams params = new GetGroupHonorParams();
        params.setBizId(planInfoProxy.getBizId());
        // These conversions share one try block, so the first failure leaves that field and every
        // later one unset, but the request is still sent.
        try {
            params.setPlanId(Integer.parseInt(planInfoProxy.getId()));
            params.setStuId(Integer.parseInt(user.getId()));
            params.setClassId(courseInfoProxy.getClassId());
            params.setTeamId(courseInfoProxy.getTeamId());
            params.setStuCouId(Long.parseLong(planInfoProxy.getStuCouId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setGroupId(groupClassShareData.getGroupId());
        params.setSourceId(1);
        params.setPkId(groupClassShareData.getPkId());
        params.setIsPlayback(0);
        mDivideGroupHttpManager.getGroupHonor(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                onGetGroupHonourSuccess(responseEntity);
            }

            @Override
            public void onFailure(String url, Exception error, final String msg) {
                // Only a transport failure posts getGroupHonorOnError; an error response just
                // defers to the base callback and posts no event.
                super.onFailure(url, error, msg);
                onGetGroupHonourError();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    private void onGetGroupHonourError() {
        PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonorOnError"));
    }

    public void onGetGroupHonourSuccess(ResponseEntity responseEntity) {
        String id = mLiveRoomProvider.getDataStorage().getUserInfo().getId();
        // The honor JSON is parsed with the numeric user id, 0 when it is not numeric, and the
        // previous honor result.
        mGroupsInfo = mMainClassParser.parseHonorGroups(responseEntity.getJsonObject().toString(), XesConvertUtils.tryParseInt(id, 0), mGroupsInfo, false);
        GroupClassShareData groupClassShareData = mLiveRoomProvider.getDataStorage().getGroupClassShareData();
        groupClassShareData.setGroupInfo(mGroupsInfo);
        // Saves the honor data into the same cache entry that updateGroupClassShareData writes, so
        // a later getGroupClassShareData call returns both.
        mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE + dataStorage.getPlanInfo().getId()
                , JsonUtil.toJson(groupClassShareData), 1);
        PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonorOnSuccess"));
        // In debug builds each successful call registers another observer; a "testDivideGroup"
        // event resets the ceremony flag to false and replays the ceremony.
        if (AppConfig.DEBUG) {
            PluginEventBus.register(this, "divide_group", new Observer<PluginEventData>() {
                @Override
                public void onChanged(PluginEventData pluginEventData) {
                    String operation = pluginEventData.getOperation();
                    if ("testDivideGroup".equals(operation) && mGroups != null) {
                        ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + dataStorage.getPlanInfo().getId(), false, 1);
                        startTeamCeremony();
                    }
                }
            });
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        // "getDivideGroup" runs the full grouping, using the cache or the network. "getGroupHonor"
        // refreshes only the honor data when a cached pkId above zero exists, and otherwise falls
        // back to full grouping.
        switch (operation) {
            case "getDivideGroup":
                forceGroup();
                break;
            case "getGroupHonor":
                GroupClassShareData groupClassShareData = getGroupClassShareData();
                if (groupClassShareData != null && groupClassShareData.getPkId() > 0) {
                    GroupClassShareData groupClassShareData2 = dataStorage.getGroupClassShareData();
                    // 尽可能复用同一对象  防止有的模块缓存了对象 其他模块又new了个新对象 导致状态不一致
                    if (groupClassShareData2 == null) {
                        dataStorage.setGroupClassShareData(groupClassShareData);
                    } else {
                        groupClassShareData2.copy(groupClassShareData);
                    }
                    afterGetGroupSuccess();
                } else {
                    forceGroup();
                }
                break;
        }
    }

    /**
     * Runs on the main looper. When the scheduled time arrives, it requests grouping only if none
     * exists yet and the driver is not destroyed.
     */
    private class TimerHandler extends Handler {

        public TimerHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESAGE_WHAT_FORCE_GROUP_TIMEPOINT) {
                mLogtf.d("group timepoint mGroups=" + mGroups);
                if (mGroups == null && !isDestroy) {
                    forceGroup();
                }
            }
        }
    }

    /**
     * Nothing is released here; a still-pending timer message is filtered out by the isDestroy
     * check in TimerHandler.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * Called from onMessage on the in-training to in-class change once groups exist, and from the
     * debug test event.
     */
    protected abstract void startTeamCeremony();
}
