/*
 * Runs a group (3v3) interactive question inside the courseware web view. Once the base pager
 * reports the page loaded, it reads the cached group split, passes it to the callback, waits out
 * the configured courseware wait, then requests game progress and sends an "init" message to the
 * courseware, or shows a retry/exit dialog if the request fails. After init, progress reported
 * while tcpIsDisconnect is set is polled on a Timer and forwarded as "recoveryScene", and incoming
 * events are forwarded as "transmit". The isInit, tcpIsDisconnect, isGameOver and isSingleMode
 * flags gate these paths, and destroy cancels polling and hides the pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll.InteractionCourseWareBack;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultInteractionNativePager extends BaseInteractionNativePager{

    /**
     * Set true only after the init message has been sent; polling and doTransmit both wait for it.
     */
    private Boolean isInit = false;
    /**
     * Volatile because the Timer thread reads it on every tick. getProgressActive(true) sets it
     * and doTransmit clears it.
     */
    private volatile Boolean tcpIsDisconnect = false;
    /**
     * Null means no poll is running. The timer task nulls it itself when it stops, so a later call
     * can start a new one.
     */
    private volatile Timer timer;
    /**
     * Makes pkFinish reach the callback only on the first courseWareOnLoading call, not after a
     * retry.
     */
    private Boolean isFirstLoad = true;

    long courseWareWaitTime;
    long getProgressLoopTime;
    private int voiceMinScoreNumber;
    /**
     * Assigned only when all three config values parse; after a NumberFormatException it stays
     * null.
     */
    private ShareDataManager mShareDataManager;
    /**
     * Built by getGroupData from cached data. It is null when that cache does not parse, and every
     * use below checks for that.
     */
    Groups3v3 groups3v3;
    /**
     * Taken when init is sent; snoSubmit reports the time elapsed since then.
     */
    private long initTime;

    public MultInteractionNativePager(Context context, BaseLivePluginDriver driver, int packageId, String pageIds, int _coursewareId, int time, String id, InteractionCourseWareBack courseWareBack, String pageType, Boolean _firstIn, Boolean _isPlayBack, ILiveRoomProvider provider) {
        super(context,driver,packageId,pageIds,_coursewareId,time,id,courseWareBack, pageType, _firstIn, _isPlayBack,provider);
        // All three values come from the driver's module config JSON. For example, "3000" for the
        // wait becomes 5000 after clamping.
        String configStr= LivePluginConfigUtil.getStringValue(driver.getInitModuleJsonStr(), "coursewareWaitMS");
        String configLoopStr= LivePluginConfigUtil.getStringValue(driver.getInitModuleJsonStr(), "roundRobinMS");
        String voiceMinScore= LivePluginConfigUtil.getStringValue(driver.getInitModuleJsonStr(), "voiceMinScore");

        // The wait is at least 5000 ms and the poll interval at least 2000 ms. A parse failure
        // keeps a value already parsed and puts the others at those floors. voiceMinScoreNumber
        // then stays at its default 0.
        try {
            courseWareWaitTime= Long.parseLong(configStr);
            if (courseWareWaitTime<5000) {
                courseWareWaitTime=5000;
            }
            getProgressLoopTime= Long.parseLong(configLoopStr);
            if (getProgressLoopTime<2000) {
                getProgressLoopTime=2000;
            }
            voiceMinScoreNumber=Integer.valueOf(voiceMinScore);
            mShareDataManager=ShareDataManager.getInstance();
        } catch (NumberFormatException e) {
            courseWareWaitTime=Math.max(courseWareWaitTime,5000);
            getProgressLoopTime=Math.max(getProgressLoopTime,2000);
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadComplete(String url, JSONObject data) {
        super.onLoadComplete(url, data);
        // A load the base class already flagged as timed out gets no group data, no progress
        // request and no init.
        if (isLoadTimeout) {
            return;
        }
        getGroupData();
        interactionCourseWareBack.updateGroups3v3data(groups3v3);

        // 等待时间已过则立即拉取进度，否则延迟到等待时间结束
        if (startAnswerTime-startInteractionTime>courseWareWaitTime){
            // firstIn is forced false only when the wait is exceeded by more than 3. At 5002
            // elapsed the fetch runs at once but firstIn keeps its value.
            if (startAnswerTime-startInteractionTime>courseWareWaitTime+3){
                firstIn=false;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    getGameProgress();
                }
            });
        }else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getGameProgress();
                }
            },courseWareWaitTime-(startAnswerTime-startInteractionTime));
        }
    }

    //交互题获取游戏进度
    private void getGameProgress(){
        HashMap<String, Object> params = new HashMap();
        params.put("bizId",mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        params.put("planId",Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        params.put("classId",mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        params.put("teamId",mILiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
        params.put("interactionId",interactId);
        // Group, rival and pk ids are sent only when cached group data exists. The rival id also
        // needs an opponent group.
        if (groups3v3!=null){
            params.put("groupId",groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup()!=null){
                params.put("rivalGroupId",groups3v3.getOpponentGroup().getGroupId());
            }
            params.put("pkId",groups3v3.getPkId());
        }

        params.put("packageAttr", Integer.valueOf(pageType));
        mTeachInteractionHttpManager.getGameProgress(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                // Success sends the init message. Both error paths open the dialog, whose retry
                // button calls this method again.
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

    @Override
    public void getProgressActive(Boolean isActive) {
        mLogtf.d("3v3互动-tcp是否断开"+isActive);
        // A false argument does nothing here; a running poll stops only through doTransmit, game
        // over or single mode.
        if (isActive) {
            tcpIsDisconnect = true;
            // Starts at most one timer, and only after init, outside single mode and before game
            // over.
            if (timer == null && !isGameOver && !isSingleMode && isInit) {
                timer = new Timer();
                // First tick runs at once, then one every getProgressLoopTime ms (at least 2000).
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getProgressLoop();
                        // Checked after the request is issued, so a tick that sees the stop
                        // condition still sends one last poll.
                        if (!tcpIsDisconnect || isGameOver || isSingleMode) {
                            if (timer != null) {
                                // Nulling the field after cancelling inside its own task lets
                                // getProgressActive(true) start a fresh timer later.
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                }, 0, getProgressLoopTime);
            }
        }
    }

    /**
     * Runs on the Timer thread when called from the poll. It builds the same parameters as
     * getGameProgress.
     */
    public void getProgressLoop(){
        mLogtf.d("3v3互动-主动轮询进度接口");
        HashMap<String, Object> params = new HashMap();
        params.put("bizId",mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        params.put("planId",Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        params.put("classId",mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        params.put("teamId",mILiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
        params.put("interactionId",interactId);
        if (groups3v3!=null){
            params.put("groupId",groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup()!=null){
                params.put("rivalGroupId",groups3v3.getOpponentGroup().getGroupId());
            }
            params.put("pkId",groups3v3.getPkId());
        }

        params.put("packageAttr", Integer.valueOf(pageType));
        mTeachInteractionHttpManager.getProgressLoop(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                // Handing the result to mainHandler moves the courseware send off the Timer
                // thread.
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        courseWareRecoveryScene(responseEntity.getJsonObject());
                    }
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Poll errors are only passed to the base callback; the next tick is the only
                // retry.
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    private void courseWareOnLoading(Object object){
        // After destroy or game over, a late progress response no longer sends init.
        if (isGameOver){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "init");
            JSONObject initData = new JSONObject();
            initData.put("bizId", mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            initData.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
            initData.put("classId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId()));
            initData.put("pattern", 11);
            initData.put("teamId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getCourseInfo().getTeamId()));
            initData.put("stuId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId()));
            initData.put("stuCouId", mILiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId());
            initData.put("interactionId", interactId);
            initData.put("courseWareId",coursewareId);
            initData.put("packageId",packageId);
            initData.put("packageAttr",packageAttr);

            initData.put("releaseTime",releaseTime/1000);
            // Uses the first page only. An empty list throws here, the catch below reports it, and
            // init is never sent.
            initData.put("prefetch", new JSONObject(pageListInfo.get(0).getPrefetchJson()));
            initData.put("isJudge",pageListInfo.get(0).getIsJudge());
            initData.put("pageIds",pageIds);
            initData.put("tag","");

            if (isPlayBack) {
                initData.put("isPlayback", 1);
            } else {
                initData.put("isPlayback", 0);
            }
            initData.put("voiceMinScore",voiceMinScoreNumber);
            initData.put("loadTime",courseWareWaitTime);

            // The progress response must be a JSONObject; anything else throws and lands in the
            // same catch.
            JSONObject jsonObject1=(JSONObject)object;
            JSONArray jsonArray = jsonObject1.optJSONArray("onlineStuList");
            if (jsonArray!=null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    onlineStuList.add(jsonArray.getInt(i));
                }
            }
            // optBoolean gives false when the key is missing, so a response without it is treated
            // as multi-player.
            Boolean isSingleModeT=jsonObject1.optBoolean("isSingleMode");
            initData.put("nowTime",jsonObject1.opt("nowTime"));
            if (isFirstLoad){
                Boolean pkFinish=jsonObject1.optBoolean("pkFinish");
                interactionCourseWareBack.updatePkFinish(pkFinish);
            }
            isFirstLoad=false;
            // Single mode sends an empty teamData, a sceneData holding only isSingleMode, and
            // firstIn true. Setting isSingleMode also stops any poll.
            if (isSingleModeT){
                isSingleMode=true;
                initData.put("teamData", new JSONObject());
                JSONObject sceneData=new JSONObject();
                sceneData.put("isSingleMode",true);
                initData.put("sceneData", sceneData);
                initData.put("firstIn", true);
            }else {
                initData.put("firstIn", firstIn);

                JSONObject sceneData=new JSONObject();
                JSONArray groupArr = new JSONArray();
                if (groups3v3!=null){
                    sceneData.put("pkId",groups3v3.getPkId());
                    sceneData.put("groupId",groups3v3.getGroupId());
                    if (groups3v3.getOpponentGroup()!=null){
                        sceneData.put("rivalGroupId",groups3v3.getOpponentGroup().getGroupId());
                    }
                    List<GroupStudent> list=groups3v3.getMyGroup().getList();
                    // The current student always gets stuNum 1 and comes first in stuPosition.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isMe()) {
                            JSONObject jsonObjectT = new JSONObject();
                            jsonObjectT.put("stuId",  list.get(i).getStuId());
                            jsonObjectT.put("stuNum",   1);
                            groupArr.put(jsonObjectT);
                        }
                    }
                    // Sorts the group list in place by GroupStudent's natural order, then numbers
                    // the rest from 2. For example, me plus two teammates gives 1, 2, 3.
                    Collections.sort(list);
                    for (int i = 0; i < list.size(); i++) {
                        if (!list.get(i).isMe()) {
                            JSONObject jsonObjectT = new JSONObject();
                            jsonObjectT.put("stuId",  list.get(i).getStuId());
                            jsonObjectT.put("stuNum",   groupArr.length()+1);
                            groupArr.put(jsonObjectT);
                        }
                    }
                }
                sceneData.put("stuPosition",groupArr);

                initData.put("teamData", sceneData);
                // Here sceneData is the raw progress response, while the seat list goes under
                // teamData.
                initData.put("sceneData", object);
            }

            jsonObject.put("data", initData);
            sendToCourseware(wvSubjectWeb,jsonObject);
            // Set only after a successful send. An exception earlier in this method leaves it
            // false, which keeps polling and transmit off.
            isInit=true;
            mLogtf.d("3v3互动-init初始化成功");
            initTime=System.currentTimeMillis();
            interactionCourseWareBack.updateSingleModel(isSingleModeT);

            // init后显示互动题
            if (interactionCourseWareBack != null) {
                interactionCourseWareBack.showInteractivePager(onlineStuList,isSingleModeT);
            }
        } catch (Exception e) {
            // Any failure while building or sending init is reported rather than thrown, so the
            // pager stays open without init.
            LiveCrashReport.postCatchedException(new LiveException("group3v3", e));
        }
    }

    //发送断线重连状态
    private void courseWareRecoveryScene(Object data){

        // The poll response is forwarded unchanged as the data of a "recoveryScene" message.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "recoveryScene");
            jsonObject.put("data", data);
            sendToCourseware(wvSubjectWeb,jsonObject);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("group3v3", e));
        }
    }

    @Override
    public void doTransmit(String event) {
        try {
            // Any incoming event clears the flag, even before init, so a running poll stops after
            // its next tick.
            tcpIsDisconnect=false;
            if (isInit) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "transmit");
                // The event must be a JSON object string. Anything else is logged and nothing is
                // forwarded.
                JSONObject eventJ = new JSONObject(event);

                jsonObject.put("data", eventJ);
                sendToCourseware(wvSubjectWeb,jsonObject);
            }
        } catch (Exception e) {
            mLogtf.e("doTransmit",e);
        }
    }

    public void destroy(){
        super.destroy();
        // Read into a local because the Timer thread may null the field between the check and the
        // cancel.
        Timer currentTimer = timer;
        if (currentTimer!=null){
            currentTimer.cancel();
        }
        // Marking the game over also stops a pending progress response from sending init and ends
        // the poll at its next tick.
        isGameOver=true;

        mLogtf.d("3v3互动-移除课堂结构");
        if (interactionCourseWareBack != null) {
            interactionCourseWareBack.hideInteractivePager();
        }
        mLogtf.d("3v3互动-移除课堂结构成功");
    }

    protected void showOutDialog() {
        // The dialog is created once and reused; text and both listeners are set again on every
        // call.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),false,1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("网络遇到了一些问题，请退出或重试");
        alertDialog.setVerifyShowText("重试");
        alertDialog.setCancelShowText("退出");
        alertDialog.showDialog();

        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGameProgress();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactionCourseWareBack.onH5ResultClose();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void getGroupData() {
        String localGroupInfo = mILiveRoomProvider.getDataStorage().getGroupClassShareData().getForceGroupStr();
        mLogtf.d("3v3互动-读取缓存小组信息init"+localGroupInfo);
        int stuId= Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId());
        // A cache string that does not parse yields null, and groups3v3 is then cleared below.
        Groups3v3 groups3v3T = JsonUtil.jsonToObject(localGroupInfo, Groups3v3.class);
        if (null != groups3v3T) {
            List<GroupInfo3v3> countGroup = groups3v3T.getGroups();
            List<GroupStudent> groupStudents = new ArrayList<>();
            if (countGroup != null && !countGroup.isEmpty()) {
                for (int i = 0; i < countGroup.size(); i++) {
                    GroupInfo3v3 bean = countGroup.get(i);
                    List<GroupStudent> studentList = bean.getList();
                    if (studentList != null && !studentList.isEmpty()) {
                        groupStudents.addAll(studentList);
                        for (int j = 0; j < studentList.size(); j++) {
                            GroupStudent student = studentList.get(j);
                            // Marks the current student by id and records them on that group,
                            // stopping at the first match in each group.
                            if (stuId==student.getStuId()) {
                                student.setMe(true);
                                bean.setMyGroupStudent(student);
                                break;
                            }
                        }
                    }

                    // The group whose id matches the top-level groupId becomes my group. Every
                    // other group is set as opponent in turn, so with more than two groups the
                    // last one wins.
                    if (bean.getGroupId() == groups3v3T.getGroupId()) {
                        bean.setMyGroup(true);
                        groups3v3T.setMyGroup(bean);
                    } else {
                        groups3v3T.setOpponentGroup(bean);
                    }
                }
            }
            try {
                JSONObject jsonObject=new JSONObject(localGroupInfo);
                // With no top-level "groupId" key the cached data is treated as single-person
                // mode.
                if (jsonObject.has("groupId")){
                    groups3v3T.setSinglePersonMode(false);
                }else {
                    groups3v3T.setSinglePersonMode(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLogtf.d("3v3互动-判断是否单人多人"+e);
            }
        }
        groups3v3=groups3v3T;
    }

    protected void snoSubmit() {
        super.snoSubmit();
        // The submit log carries pk id, group id and the time since init, and is skipped when
        // there is no group data.
        if (groups3v3!=null){
            TeachInteractionSnoLog.snoCommit(mDLLogger, interactId, "1",String.valueOf(groups3v3.getPkId()),
                    String.valueOf(groups3v3.getGroupId()),System.currentTimeMillis()-initTime);
        }
    }

    protected void snoSubmitSucceed() {
        super.snoSubmitSucceed();
    }
}
