/*
 * Runs a 3v3 group challenge inside a courseware web view. Once the page loads, it reads the
 * cached group split, waits out the rest of a configured courseware wait time, asks the server for
 * game progress, and sends an init message to the courseware. A failed progress request opens a
 * retry/exit dialog whose retry repeats the request. After init, TCP messages passed to doTransmit
 * are forwarded to the courseware; when getProgressActive reports a disconnect, a timer polls a
 * progress endpoint and forwards each answer as a recoveryScene message until a message arrives
 * again, the game ends or single mode is set. isInit gates both forwarding and polling, and
 * destroy cancels the timer, marks the game over and hides the classroom view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll.InteractionCourseWareBack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 3比3挑战赛
 */
public class MultInteractionNativePager extends BaseInteractionNativePager {
    /** 3比3是否初始化 ****/
    private Boolean isInit = false;
    /**
     * Wall-clock time in ms when the init message was sent; snoSubmit reports the time since then,
     * and it stays 0 if init never ran.
     */
    private long initTime;
    /**
     * tcp是否断开，若断开则定时请求轮询接口
     */
    private Boolean tcpIsDisconnect = false;
    /**
     * 是否第一次加载，首次加载时同步pk是否结束
     */
    private Boolean isFirstLoad = true;
    /**
     * 定时器
     */
    private volatile Timer timer;
    /**
     * 小组数据
     */
    Groups3v3 groups3v3;
    /**
     * Minimum time in ms between the start of the interaction and the first progress request,
     * floored at 5000 by the constructor and also sent to the courseware as loadTime.
     */
    long courseWareWaitTime;
    /**
     * Period in ms of the fallback polling timer, floored at 2000 by the constructor.
     */
    long getProgressLoopTime;
    /**
     * 语音评测最低分
     */
    private int voiceMinScoreNumber;
    /**
     * Created on the first init of a new-record in-class live and reused after that; destroy stops
     * it.
     */
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;


    public MultInteractionNativePager(Context context, LiveGetInfo mGetInfo, int packageId, String pageIds, int coursewareId, int time, String interactId, InteractionCourseWareBack interactionCourseWareBack, String pageType, Boolean firstIn, Boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        super(context, mGetInfo, packageId, pageIds, coursewareId, time, interactId, interactionCourseWareBack, pageType, firstIn, isPlayBack, liveAndBackDebug);
        // All three settings come from property group 101 as strings; a value that is not a
        // number, null included, makes the parse below throw NumberFormatException.
        String coursewareWaitMS = mGetInfo.getProperties(101, "coursewareWaitMS");
        String roundRobinMS = mGetInfo.getProperties(101, "roundRobinMS");
        String voiceMinScore = mGetInfo.getProperties(101, "voiceMinScore");
        try {
            courseWareWaitTime = Long.parseLong(coursewareWaitMS);
            // Example: 3000 becomes 5000, while 8000 is kept.
            if (courseWareWaitTime < 5000) {
                //小于5秒自动重置为5秒
                courseWareWaitTime = 5000;
            }
            getProgressLoopTime = Long.parseLong(roundRobinMS);
            if (getProgressLoopTime < 2000) {
                //小于2秒自动重置为2秒
                getProgressLoopTime = 2000;
            }
            // When a parse fails, the catch sets the times not yet parsed to their floors and keeps
            // a value already parsed. voiceMinScoreNumber stays 0 unless its own parse succeeds.
            voiceMinScoreNumber = Integer.valueOf(voiceMinScore);

        } catch (NumberFormatException e) {
            courseWareWaitTime = Math.max(courseWareWaitTime, 5000);
            getProgressLoopTime = Math.max(getProgressLoopTime, 2000);
            e.printStackTrace();
        }
    }

    /**
     * 课件加载完成后读取小组信息，并在等待时长后获取场景信息
     */
    @Override
    protected void onLoadComplete(String id, JSONObject data) {
        super.onLoadComplete(id, data);
        // When the load has timed out, nothing below runs, so no group data is read and no
        // progress is requested.
        if (isLoadTimeout) {
            return;
        }
        // Must run before the courseware receives groups3v3 and before getGameProgress builds its
        // parameters from it.
        getGroupData();
        //传递小组信息给课件
        interactionCourseWareBack.updateGroups3v3data(groups3v3);
        // The elapsed time is startAnswerTime minus startInteractionTime. Example with a 5000 ms
        // wait: elapsed 1200 schedules the request 3800 ms later; elapsed 5002 requests at once
        // and leaves firstIn as it is; elapsed 6000 requests at once and clears firstIn, so the
        // courseware is told this is not a first load.
        if (startAnswerTime - startInteractionTime > courseWareWaitTime) {
            //算出时间差，超过等待时长就直接进入游戏
            if (startAnswerTime - startInteractionTime>courseWareWaitTime+3){
                firstIn = false;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    getGameProgress();
                }
            });

        } else {
            //否则等待剩余时长再去进入游戏
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getGameProgress();
                }
            }, courseWareWaitTime - (startAnswerTime - startInteractionTime));

        }
    }

    /**
     * 获取场景信息
     */
    private void getGameProgress() {
        // The parameters name the plan, class, team and interaction. Group and pk ids are added
        // only when cached group data exists, and the rival group only when an opponent group was
        // found.
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        params.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        params.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        params.put("interactionId", interactId);//互动id
        if (groups3v3 != null) {
            params.put("groupId", groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup() != null) {
                params.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            params.put("pkId", groups3v3.getPkId());//pkId
        }
        // pageType is sent as an integer, so it must hold a number.
        params.put("packageAttr", Integer.valueOf(pageType));//课件类型
        // On success the loading state ends and the response drives the init message. On error or
        // failure the retry/exit dialog opens, and its retry calls this method again.
        mTeachInteractionHttpManager.getGameProgress(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                stopLoading();
                courseWareOnLoading(responseEntity.getJsonObject());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                showOutDialog();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                showOutDialog();
            }
        });

    }

    /**
     * tcp告知是否断开
     *
     * @param isDisconnect true是断开
     */
    @Override
    public void getProgressActive(Boolean isDisconnect) {
        mLogtf.d("3v3互动-tcp是否断开" + isDisconnect);
        // Only a disconnect is acted on here; a reconnect is noticed through doTransmit, which
        // clears tcpIsDisconnect.
        if (isDisconnect) {
            tcpIsDisconnect = true;
            // At most one timer runs, and none starts before init succeeds, after the game ends or
            // in single mode. A disconnect reported before init is therefore not polled until a
            // later report.
            if (timer == null && !isGameOver && !isSingleMode && isInit) {
                //课件初始化完成再轮询
                timer = new Timer();
                // The first poll fires at once, then again every getProgressLoopTime ms on the
                // timer's own thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Each tick polls before it checks the stop condition, so one more poll
                        // goes out on the tick that finds TCP back.
                        getProgressLoop();
                        //当tcp连接或者游戏结束或者是单人模式时，关闭此轮训
                        if ((!tcpIsDisconnect || isGameOver || isSingleMode) && timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }, 0, getProgressLoopTime);
            }
        }

    }

    /**
     * 客户端主动轮训接口,tcp断开时启用, 当接口成功时，则恢复课件的互动课堂
     */
    public void getProgressLoop() {
        mLogtf.d("3v3互动-主动轮询进度接口");
        // Same parameters as getGameProgress.
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        params.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        params.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        params.put("interactionId", interactId);//互动id
        if (groups3v3 != null) {
            params.put("groupId", groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup() != null) {
                params.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            params.put("pkId", groups3v3.getPkId());//pkId
        }
        params.put("packageAttr", Integer.valueOf(pageType));//课件类型
        // Only success is handled: the response is posted to mainHandler before it reaches the
        // courseware. Errors and failures show no dialog and simply wait for the next tick.
        mTeachInteractionHttpManager.getProgressLoop(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        courseWareRecoveryScene(responseEntity.getJsonObject());
                    }
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });

    }

    /**
     * 课件初始化接口，后台返回数据后，调用课件初始化
     */
    private void courseWareOnLoading(Object responseData) {
        // After destroy or the end of the game, a late progress response is dropped and no init is
        // sent.
        if (isGameOver) {
            return;
        }
        // The message has the form {type: init, data: config}; config carries tracking ids,
        // courseware ids and the settings parsed in the constructor.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "init");
            JSONObject config = new JSONObject();
            //传递给课件，课件做埋点
            config.put("bizId", mGetInfo.getBizId());
            config.put("planId", Integer.valueOf(mGetInfo.getId()));
            config.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            config.put("pattern", 11);
            config.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));

            //stuId（int类型）学生ID
            config.put("stuId", Integer.valueOf(mGetInfo.getStuId()));
            //学生课程ID
            config.put("stuCouId", mGetInfo.getStuCouId());
            //互动ID
            config.put("interactionId", interactId);
            //课件ID
            config.put("courseWareId", coursewareId);
            //资源包ID
            config.put("packageId", packageId);
            //课件类型
            config.put("packageAttr", packageAttr);
            //发布时间 时间戳 秒
            config.put("releaseTime", releaseTime / 1000);
            //课件预加载信息
            config.put("prefetch", new JSONObject(pageListInfo.get(0).getPrefetchJson()));
            //判断
            config.put("isJudge", pageListInfo.get(0).getIsJudge());
            //页面列表
            config.put("pageIds", pageIds);
            config.put("tag", "");
            if (isPlayBack) {
                //回放是1，否则是0
                config.put("isPlayback", 1);
            } else {
                config.put("isPlayback", 0);
            }
            config.put("voiceMinScore", voiceMinScoreNumber);
            config.put("loadTime", courseWareWaitTime);
            // The response must be a JSONObject; anything else throws and ends in the catch below,
            // with no init sent.
            JSONObject object = (JSONObject) responseData;
            // Online student ids are appended to onlineStuList, which is later passed to
            // showInteractivePager.
            JSONArray jsonArray = object.optJSONArray("onlineStuList");
            if(jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    onlineStuList.add(jsonArray.getInt(i));
                }
            }
            //是否单人模式
            Boolean isSingleMode = object.optBoolean("isSingleMode");
            //服务端返回的当前时间
            config.put("nowTime", object.opt("nowTime"));

            // pkFinish is passed on only for the first response; later calls skip it.
            if (isFirstLoad){
                Boolean pkFinish = object.optBoolean("pkFinish");
                interactionCourseWareBack.updatePkFinish(pkFinish);
            }
            isFirstLoad = false;

            // Single mode also sets the field isSingleMode, which stops the polling timer and
            // keeps a new one from starting. The courseware gets empty team data, a scene holding
            // only isSingleMode, and firstIn true whatever the field firstIn holds.
            if (isSingleMode) {

                //小组PK时的学生小组信息   单人模式时是空
                config.put("teamData", new JSONObject());
                // firstIn代表是第一次加载还是轮询  true：第一次加载  false：轮询
                this.isSingleMode = true;
                JSONObject sceneData = new JSONObject();
                sceneData.put("isSingleMode", true);
                config.put("sceneData", sceneData);
                config.put("firstIn", true);

            } else {
                // firstIn代表是第一次加载还是轮询  true：第一次加载  false：轮询
                config.put("firstIn", firstIn);

                //小组PK时的学生小组信息   单人模式时是空
                JSONObject groupJson = new JSONObject();
                // The current student always gets position 1, and the rest of the own group follow
                // from 2 in sorted order. Example: the current student plus two teammates give
                // positions 1, 2 and 3.
                JSONArray stuPosition = new JSONArray();
                if (groups3v3 != null) {
                    groupJson.put("pkId", groups3v3.getPkId());
                    groupJson.put("groupId", groups3v3.getGroupId());
                    if(groups3v3.getOpponentGroup() != null){
                        groupJson.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
                    }

                    // getGroupData sets the own group only when a cached group id matches the
                    // top-level one; the sort below reorders this list in place.
                    List<GroupStudent> studentList = groups3v3.getMyGroup().getList();
                    for (int i = 0; i < studentList.size(); i++) {
                        if (studentList.get(i).isMe()) {
                            JSONObject stu = new JSONObject();
                            stu.put("stuId", studentList.get(i).getStuId());
                            stu.put("stuNum", 1);
                            stuPosition.put(stu);
                        }
                    }
                    Collections.sort(studentList);
                    for (int i = 0; i < studentList.size(); i++) {
                        if (!studentList.get(i).isMe()) {
                            JSONObject stu = new JSONObject();
                            stu.put("stuId", studentList.get(i).getStuId());
                            // stuPosition already holds the current student, so the next number is
                            // its length plus one.
                            stu.put("stuNum", stuPosition.length() + 1);
                            stuPosition.put(stu);
                        }
                    }
                }
                groupJson.put("stuPosition", stuPosition);
                config.put("teamData", groupJson);
                // In group mode, the whole server response becomes the scene data.
                config.put("sceneData", responseData);
            }

            json.put("data", config);
            sendToCourseware(wvSubjectWeb, json);
            // Set only after the message is sent. If anything above throws, isInit stays false, so
            // transmit messages are not forwarded and polling never starts.
            isInit = true;
            mLogtf.d("3v3互动-init初始化成功");
            initTime = System.currentTimeMillis();
            //在课件初始化完成之后回调
            interactionCourseWareBack.updateSingleModel(isSingleMode);
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (mainClassAction != null) {
                mainClassAction.showInteractivePager(onlineStuList,isSingleMode);//通知显示课堂3d
                // The audio switch to RTC starts only for a new-record live in in-class mode, and
                // only when a MainClassAction is found.
                boolean ismixRtc = mGetInfo != null && mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode());
                if(ismixRtc) {
                    if(mSwitchPlayerAudioToRtc == null){
                        mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(mContext, RTCControler.getInstance(mContext).getRTCEngine());
                    }
                    mSwitchPlayerAudioToRtc.start();
                }
            }
        } catch (Exception e) {
            // Exceptions from building or sending the message are reported and logged, not
            // rethrown.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            logger.d("onLoadComplete", e);
        }

    }

    /**
     * 轮询接口调用后，恢复课件的互动课堂
     */
    private void courseWareRecoveryScene(Object responseData) {
        // Wraps the polled progress as {type: recoveryScene, data: response} with no other fields.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "recoveryScene");
            json.put("data", responseData);
            sendToCourseware(wvSubjectWeb, json);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            logger.d("onLoadComplete", e);
        }

    }

    @Override
    public void doTransmit(String msg) {
        try {
            // Any incoming message counts as proof that TCP is connected, which lets the polling
            // timer stop on its next tick.
            tcpIsDisconnect = false;
            // Messages that arrive before init are dropped, not queued.
            if (isInit) {
                JSONObject json = new JSONObject();
                json.put("type", "transmit");
                json.put("data", new JSONObject(msg));
                sendToCourseware(wvSubjectWeb, json);
            }

        } catch (Exception e) {
            mLogtf.e("doTransmit", e);
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        // Reads the volatile field once, because the timer thread can set it to null between the
        // check and the cancel.
        Timer currentTimer = timer;
        if (currentTimer != null) {
            currentTimer.cancel();
        }
        // Marking the game over makes a pending progress response skip init and keeps
        // getProgressActive from starting a new timer.
        isGameOver = true;
        mLogtf.d("3v3互动-移除课堂结构");
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            mainClassAction.hideInteractivePager();//通知隐藏课堂3d
            // The audio switch is stopped only when a MainClassAction is found, which is also the
            // only case in which it is started.
            if (mSwitchPlayerAudioToRtc != null) {
                mSwitchPlayerAudioToRtc.stop();
            }
        }
        mLogtf.d("3v3互动-移除课堂结构成功");
    }


    /**
     * 弹出退出和重试弹窗
     */
    protected void showOutDialog() {
        // The dialog is created once and reused; each call resets its text and both listeners.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext,
                    (Application) mContext.getApplicationContext(), false, 1);
            alertDialog.setDarkStyle();

        }
        alertDialog.initInfo("网络遇到了一些问题，请退出或重试");
        alertDialog.setVerifyShowText("重试");
        alertDialog.setCancelShowText("退出");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the first progress request, which reopens this dialog if it fails
                // again.
                getGameProgress();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interactionCourseWareBack.onH5ResultClose();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    /**
     * 读取缓存的小组信息
     */
    private void getGroupData() {
        // The group split is read from shared data cached per plan id; the default is an empty
        // string when nothing is cached.
        String grouInfo = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE + mGetInfo.getId(), "", 1);
        mLogtf.d("3v3互动-读取缓存小组信息init" + grouInfo);
        int stuId = Integer.valueOf(mGetInfo.getStuId());

        // The rest runs only when the JSON yields group data; otherwise groups3v3 becomes null and
        // later requests leave out the group ids.
        Groups3v3 groupData = JsonUtil.jsonToObject(grouInfo, Groups3v3.class);
        if (groupData != null) {
            List<GroupInfo3v3> groupLists = groupData.getGroups();
            ArrayList<GroupStudent> studentList = new ArrayList<>();
            if (groupLists != null && !groupLists.isEmpty()) {
                for (int i = 0; i < groupLists.size(); i++) {
                    GroupInfo3v3 groupInfo3v3 = groupLists.get(i);
                    List<GroupStudent> students = groupInfo3v3.getList();
                    if (students != null && !students.isEmpty()) {
                        //获取全部学生的集合信息
                        studentList.addAll(students);
                        //判断我是否在此小组
                        for (int j = 0; j < students.size(); j++) {
                            // The current student is matched by id and marked, stopping at the
                            // first match in each group.
                            GroupStudent groupStudent = students.get(j);
                            if (stuId == groupStudent.getStuId()) {
                                //标记本人
                                groupStudent.setMe(true);
                                groupInfo3v3.setMyGroupStudent(groupStudent);
                                break;
                            }
                        }
                    }
                    // The group whose id equals the top-level groupId becomes the own group. Every
                    // other group is set as the opponent, so with more than two groups the last
                    // one wins.
                    if (groupInfo3v3.getGroupId() == groupData.getGroupId()) {
                        groupInfo3v3.setMyGroup(true);
                        groupData.setMyGroup(groupInfo3v3);
                    } else {
                        groupData.setOpponentGroup(groupInfo3v3);
                    }
                }
            }
            try {
                JSONObject jsonObject = new JSONObject(grouInfo);
                // The mode comes from the raw JSON: data without a groupId key means single-person
                // mode. A string that fails to parse only logs, and the mode is left as it was.
                if (jsonObject.has("groupId")) {
                    groupData.setSinglePersonMode(false);
                } else {
                    groupData.setSinglePersonMode(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLogtf.d("3v3互动-判断是否单人多人" + e);
            }


        }
        groups3v3 = groupData;
    }

    @Override
    protected void snoSubmit() {
        super.snoSubmit();
        // Tracking is sent only with group data; the duration is the time in ms since init.
        if (groups3v3 != null) {
            TeachInteractionSnoLog.snoCommit(mLiveAndBackDebug, interactId, "1", String.valueOf(groups3v3.getPkId()), String.valueOf(groups3v3.getGroupId()), System.currentTimeMillis() - initTime);
        }
    }

    @Override
    protected void snoSubmitSucceed() {
        super.snoSubmitSucceed();
    }
}
