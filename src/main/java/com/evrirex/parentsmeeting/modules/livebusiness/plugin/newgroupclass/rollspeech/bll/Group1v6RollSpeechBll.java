/*
 * Runs the teacher's "pick a student to speak" step of a 1v6 group class, from the open and close
 * push messages through the on-screen selection to the speaker's panel. onMessage opens or closes
 * it. Once the RTC room is joined, a highlight cycles over the student views while the chosen
 * student id arrives, either pushed by message "10137" or fetched over HTTP once every other
 * student's status is synced. When the cycle reaches that student at the slow pace, a selection
 * animation plays and then the speaker pager opens. selectRollUid, isStartRollAnimation,
 * rollAnimationCount and mGroup1v6RollSpeechPager hold the shared state, and closing tears
 * everything down through onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.bll;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.thumbsup.ThumbsUpBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.BaseGroupClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClassDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.IGroupClassFrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.http.RollSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.pager.Group1v6RollSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：直播间-点名发言bll
 */
public class Group1v6RollSpeechBll extends BaseGroupClassBll<GroupClassUserRtcStatus, Student1v6View> {
    /** 点名动画 */
    private int rollAnimationCount = 0;
    /** 被选中学生的uid */
    private long selectRollUid = 0;
    /**
     * Set from every open or close message, even ones later ignored. It is read later by the
     * delayed retry, the join callback and speech reporting.
     */
    private String interactId;
    /**
     * True while the highlight cycle is running. It is cleared when the chosen student is reached
     * or when hideRollSpeechPager stops the cycle.
     */
    private boolean isStartRollAnimation;
    /**
     * Non-null only between showRollSpeechPager and resetRollSpeech. Several methods use a
     * non-null value to mean the speaker is already on stage.
     */
    private Group1v6RollSpeechPager mGroup1v6RollSpeechPager;
    /**
     * Last applied value of "pub", so a repeated open or close message is ignored. It starts
     * false, so a close that arrives before any open does nothing.
     */
    private boolean rollSpeechStatus = false;
    private final RollSpeechHttpManager mRollSpeechHttpManager;
    private BaseLivePluginDriver pluginDriver;
    /**
     * Asked to destroy the interactive bll at the end of onDestroy.
     */
    private GroupClassDriver groupClass1v6Driver;
    private DLLoggerToDebug mLogtf;
    private SoundPoolHelper soundPoolHelper;
    private final GroupClassEvent groupClassEvent;
    private final GroupEnergyGold groupEnergyGold;
    /**
     * Created on the first start request and reused after that. A stop request before any start
     * does nothing.
     */
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    /**
     * Posted by getRollSpeechInfo when peers are not yet synced. It sends the request without
     * checking sync again and uses the interactId field as it is when it runs. onDestroy removes
     * it.
     */
    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            requestRollSpeechInfo(interactId);
        }
    };

    /**
     * Both event observers registered here stay registered until onDestroy unregisters them.
     */
    public Group1v6RollSpeechBll(GroupClassDriver groupClass1v6Driver, IGroupClassFrameView iGroupClassView, String
            joinRtcBusinessTag, String mInitModuleJsonStr, ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver pluginDriver) {
        super(pluginDriver, iGroupClassView, joinRtcBusinessTag, mInitModuleJsonStr, mLiveRoomProvider);
        this.pluginDriver = pluginDriver;
        this.groupClass1v6Driver = groupClass1v6Driver;
        this.mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), "group3v3");
        // Builds the HTTP helper from the inherited mLiveHttpManager and the module config string.
        mRollSpeechHttpManager = new RollSpeechHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        groupClassEvent = new GroupClassEvent();
        PluginEventBus.register(pluginDriver, "group_frame_event", groupClassEvent);

        groupEnergyGold = new GroupEnergyGold();
        PluginEventBus.register(pluginDriver, "group_tcp_event", groupEnergyGold);
    }

    /**
     * Dispatches on the push type. Text that is not JSON raises JSONException, which is caught and
     * printed, so the message is dropped.
     */
    public void onMessage(String type, String message) {
        try {
            JSONObject messageJson = new JSONObject(message);
            // Read from the top level of the message, not from the nested object, and passed on to
            // both the publish and close question events.
            boolean local_init_topic = messageJson.optBoolean("local_init_topic");
            //点名发言的开启与关闭
            if ("3v3_appointed_speech".equals(type)) {
                JSONObject jsonObject = messageJson.optJSONObject("3v3_appointed_speech");
                if (jsonObject != null) {
                    boolean pub = jsonObject.optBoolean("pub");
                    // Stored before the training-mode and duplicate checks, so even an ignored
                    // message replaces the stored id.
                    this.interactId = jsonObject.optString("interactId");
                    int roundNum = jsonObject.optInt("roundNum");
                    /**
                     * 训练模式下不处理点名发言
                     */
                    if (isInTraningMode()){
                        return;
                    }
                    // Example: two open messages in a row run openRollSpeech once, because the
                    // second one finds rollSpeechStatus already true.
                    if (rollSpeechStatus == pub){
                        return;
                    }
                    if (pub) {
                        rollSpeechStatus = true;
                        openRollSpeech(type, interactId, roundNum, local_init_topic);
                    } else {
                        rollSpeechStatus = false;
                        // Clears the inherited reportedSpeech flag while the session closes.
                        reportedSpeech = false;
                        if (selectRollUid == myStuId) {
                            ResultViewBridge.onIrcPub(getClass(), 218, jsonObject.toString(), 2, 0);
                        }
                        // The audio switch is stopped only on the chosen student's device,
                        // matching where showRollSpeechSelectAnimation started it.
                        if (myStuId == selectRollUid) {
                            if (LiveBussUtil.isNewRecordAndMain(mLiveRoomProvider)) {
                                startSwitchAudio(false);
                            }
                        }
                        /** 恢复之前的全屏状态**/
                        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, lastFullState);
                        QuestionActionBridge.questionCloseEvent(getClass(), type, interactId, false, local_init_topic);
                        GroupSpeechLog.sno102_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH);
                        // Closing runs the full teardown: observers are unregistered, the group
                        // view is reactivated and the driver destroys the interactive bll.
                        onDestroy();
                    }
                }
            } else if ("10137".equals(type)) {
                // A pushed selection only sets the field. A running highlight cycle reads it on
                // each step and switches to the slow pace after its third round.
                long selectStuId = messageJson.optLong("selectStuId");
                setSelectUid(selectStuId);
            } else if ("128".equals(type)) {
                // Thumbs are sent only when this device's student is the chosen one.
                if (selectRollUid == myStuId) {
                    ThumbsUpBridge.sendCommonThumbs(getClass(), null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The current full-screen state is captured before full screen is forced off, so the close
     * path can restore what the user had.
     */
    private void openRollSpeech(String type, String interactId, int roundNum, boolean local_init_topic) {
        if (mDataStorage != null) {
            lastFullState = mDataStorage.getRoomData().isFullScreen();
        }

        /**
         * 点名发言需要退出全屏
         */
        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
        QuestionActionBridge.questionPublishEvent(getClass(), type, interactId, roundNum, local_init_topic);
        // Stays disabled until onDestroy enables it again. liveMessageShow(1) is likewise paired
        // with liveMessageShow(0) there.
        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
        GroupSpeechLog.sno100_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH);
        liveMessageShow(1);

        // A popup left open from the normal group view is closed before the roll-speech UI takes
        // over.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        //获取现在的六方焦点数据，用于更新点名发言的样子。
        onCheckPermission(mGroupsInfo);
        checkGroupData();
    }

    /**
     * Runs the base permission check first and then refreshes the speaker pager if one exists.
     */
    @Override
    public void onCheckPermission(GroupHonorGroups3v3 infoEntity) {
        super.onCheckPermission(infoEntity);
        updateRollSpeechView();
    }



    /**
     * 点名发言时被选中的学生执行动画
     */
    public void rollStudentAnimation() {
        // Three cases. If the id is known and the pager exists, as after a reconnect, the pager is
        // only refreshed. If the id is known but there is no pager, the selection animation plays
        // straight away with no cycle. If the id is unknown and no cycle is running, a new cycle
        // starts at index 0 with a 166 ms step, so a second chain is never started.
        if (selectRollUid != 0){
            if (mGroup1v6RollSpeechPager != null) {
                //解决重连之后点名发言视频的状态
                updateRollSpeechView();
            } else {
                showRollSpeechSelectAnimation(selectRollUid);
            }
        }else if (!isStartRollAnimation) {
            XesToastUtils.showToast("老师开启点名发言");
            selectRollUid = 0;
            rollAnimationCount = 0;
            isStartRollAnimation = true;
            setStudentChooseAnimation(iGroupClassView.getAllStudentView(), 0, 166);
        }
    }

    /**
     * 开启音频切换到rtc
     */
    private void startSwitchAudio(boolean start) {
        // Start only acts when a plugin driver exists and LiveBussUtil.isNewRecordAndMain holds.
        // Stop only acts on an instance that was already created.
        if (start){
            if ( pluginDriver!= null && LiveBussUtil.isNewRecordAndMain(pluginDriver.getLiveRoomProvider())) {
                if (mSwitchPlayerAudioToRtc == null) {
                    mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(pluginDriver.getLiveRoomProvider(), mRtcRoom);
                }
                mSwitchPlayerAudioToRtc.start();
            }
        }else {
            if (mSwitchPlayerAudioToRtc != null) {
                mSwitchPlayerAudioToRtc.stop();
            }
        }
    }

    /**
     * 点名发言 被选中的人的头像闪动龙卷风的效果
     */
    public void showRollSpeechSelectAnimation(final long uid) {
        // The audio switch is started before the null check on the view, so it still starts when
        // no view is found for the chosen uid.
        final Student1v6View peopleItem = iGroupClassView.getStudentView(uid);
        if (myStuId == uid) {
            if (LiveBussUtil.isNewRecordAndMain(mLiveRoomProvider)) {
                startSwitchAudio(true);
            }
        }
        if (peopleItem == null){
            return;
        }
        // When the animation ends, the highlight is cleared, the student is marked as speaking and
        // the speaker pager is opened.
        peopleItem.playRollSpeechSelectAnimation(new Student1v6View.AnimationEndListener() {
            @Override
            public void animationEnd() {
                peopleItem.setChoose(false);
                peopleItem.getUserRTCStatus().setChoosed(false);
                peopleItem.getUserRTCStatus().setSpeak(true);
                peopleItem.invalidate();
                showRollSpeechPager(peopleItem.getUserRTCStatus());
            }

            @Override
            public void animationStart() {

            }
        });
    }

    /**
     * 刷新点名发言页面
     */
    public void updateRollSpeechView() {
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.updateRollSpeechView();
        }
    }

    /**
     * Returns at once if a pushed or fetched id is already set. Otherwise it waits 6000 ms when
     * peers are unsynced, then sends the request.
     */
    public void getRollSpeechInfo(final String interactId) {
        if (selectRollUid != 0) {
            return;
        }
        if (!isAllAlreadySync()){
            LiveMainHandler.postDelayed(delayRunnable,6000);
            return;
        }

        requestRollSpeechInfo(interactId);
    }

    //两个组里面的所有学生是否都同步过状态
    public boolean isAllAlreadySync() {
        // Only views that have a status, a non-zero stuId and a group-honor student that is not
        // this device's student are checked. An empty list, or only empty seats, returns true.
        boolean isAllAlreadySync = true;
        List<Student1v6View> list = iGroupClassView.getAllStudentView();
        for (int i = 0; i < list.size(); i++) {
            Student1v6View view = list.get(i);
            GroupClassUserRtcStatus userRTCStatus = view.getUserRTCStatus();
            if (userRTCStatus != null && userRTCStatus.getStuId() != 0 && userRTCStatus.getGroupHonorStudent() != null && !userRTCStatus.getGroupHonorStudent().isMe()){
                if (userRTCStatus.isSyncStatus() == false){
                    isAllAlreadySync = false;
                }
            }

        }
        return isAllAlreadySync;
    }

    public void requestRollSpeechInfo(final String interactId) {
        GetSpeechInfoParams params = getSpeechInfoParams(interactId);
        // Only the success callback is supplied. A missing "stuId" becomes 0, which leaves the
        // selection unset and lets the cycle keep running.
        mRollSpeechHttpManager.getRollSpeechInfo(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = new JSONObject(responseEntity.getJsonObject().toString());
                int stuId = jsonObject.optInt("stuId");
                setSelectUid(stuId);
            }
        });
    }

    public GetSpeechInfoParams getSpeechInfoParams(String interactId) {
        GetSpeechInfoParams params = new GetSpeechInfoParams();
        // Any exception, such as missing group info, is printed and the partly filled params are
        // returned as they are.
        try {
            params.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            params.setClassId(mDataStorage.getCourseInfo().getClassId());
            params.setBizId(mDataStorage.getPlanInfo().getBizId());
            params.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
            params.setSpeakType(4);
            params.setInteractionId(interactId);
            params.setPkId(mGroupClassShareData.getPkId());
            List<RollSpeechGroupsEntity> list = new ArrayList<>();
            GroupHonorInfo3v3 rival = mGroupsInfo.getRival();
            GroupHonorInfo3v3 selfGroup = mGroupsInfo.getSelfGroup();
            // Own group is added first, rival second.
            list.add(getSpeechStatusBeans(selfGroup.getGroupId(), selfGroup.getList()));
            list.add(getSpeechStatusBeans(rival.getGroupId(), rival.getList()));
            params.setGroups(list);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return params;

    }


    /**
     * Camera and mic are each coded 2 when the device is absent, 3 when it is present but its
     * state is 0 on this device's own student, and 1 otherwise. Online is 1 when joined, else 2.
     * Example: another student with video state 0 still gets camera 1, because 3 applies only to
     * isMe.
     */
    private RollSpeechGroupsEntity getSpeechStatusBeans(long id, List<GroupHonorStudent> list) {
        RollSpeechGroupsEntity group = new RollSpeechGroupsEntity();
        group.setGroupId(id);
        ArrayList<RollSpeechGroupsEntity.SpeechStatusBean> statusBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GroupHonorStudent groupHonorStudent = list.get(i);
            RollSpeechGroupsEntity.SpeechStatusBean bean = new RollSpeechGroupsEntity.SpeechStatusBean();
            bean.setStuName(groupHonorStudent.getStuName());
            bean.setStuId(groupHonorStudent.getStuId());
            GroupClassUserRtcStatus status = getUserRtcStatus(groupHonorStudent.getStuId());
            // A robot is left out of this group; the students listed after it are still reported.
            if (status.isRobot()) {
                continue;
            }
            if (!status.hasCamera()) {
                bean.setCameraStatus(2);
            } else {
                if (status.getUserVideoState() == 0 && status.getGroupHonorStudent() != null && status
                        .getGroupHonorStudent().isMe()) {
                    bean.setCameraStatus(3);
                } else {
                    bean.setCameraStatus(1);
                }
            }
            if (!status.hasMic()) {
                bean.setMicStatus(2);
            } else {
                if (status.getUserAudioState() == 0 && status.getGroupHonorStudent() != null && status
                        .getGroupHonorStudent().isMe()) {
                    bean.setMicStatus(3);
                } else {
                    bean.setMicStatus(1);
                }
            }
            bean.setOnlineStatus(status.isJoined() ? 1 : 2);
            statusBeans.add(bean);
        }
        group.setList(statusBeans);
        return group;
    }


    @Override
    protected void onRtcRoomCreate() {

    }

    @Override
    protected void onJoinRtcRoom(int errorCode) {
        // errorCode is not checked. The group view is deactivated until onDestroy sets it active
        // again.
        if (iGroupClassView != null) {
            iGroupClassView.setActive(false);
        }
        // The cycle or pager is handled before the fetch. When the id is already known,
        // getRollSpeechInfo returns without a request.
        this.rollStudentAnimation();
        this.getRollSpeechInfo(interactId);
    }

    @Override
    protected void getRtcTokenOnError() {

    }


    /**
     * 点名发言学生上台 上台之后 显示被选中人的信息
     */
    public void showRollSpeechPager(GroupClassUserRtcStatus jsonObject) {
        // Built once. Later calls do nothing while the pager exists, which stops repeated
        // selection animations from stacking pagers.
        if (mGroup1v6RollSpeechPager == null) {
            mGroup1v6RollSpeechPager = new Group1v6RollSpeechPager(mLiveRoomProvider, jsonObject, mLogtf, 0, Group1v6RollSpeechPager.RollType.ROLL_SPEECH_LIVE, mRtcRoom,pluginDriver,mInitModuleJsonStr);
            // Paired with monitor(false, …) in onDestroy, which only runs while isStartMonitor is
            // set.
            monitor(true, mGroup1v6RollSpeechPager);
            mGroup1v6RollSpeechPager.setUserClick((rtcStatus, function) -> {
                popupWindow = new RtcItemPopupWindow(mContext, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mDataStorage, rtcStatus, true, true);
                int[] location = new int[2];
                //获取在整个屏幕内的绝对坐标点
                function.getLocationInWindow(location);
                // Centres the popup over the clicked view. Example: view at x=400, width 100,
                // popup width 300 gives 400 - (150 - 50) = 300.
                final int x = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - function.getWidth() / 2);
                // Places the popup's bottom edge on the view's top. Example: view top 500 and
                // popup height 120 give y = 380.
                final int y = location[1] - popupWindow.getContentView().getMeasuredHeight();
                showRtcItemPopupWindow(x, y, rtcStatus, function, true, true);
            });

            mGroup1v6RollSpeechPager.executeRollTranslation(new Group1v6RollSpeechPager.RollStudentAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    if(mDataStorage.getRoomData().isFluentMode()){
                        BigLiveToast.showToast("流畅模式下暂时无法看到上台学生视频",true,1);
                    }
                    // The permission tips appear only on the chosen student's device, and only
                    // after the pager's entry animation has ended.
                    if (getSelectRollUid() == myStuId) {
                        // 检测权限
                        checkPermissionTips(mGroup1v6RollSpeechPager, true);
                    }
                }
            });
        }
    }

    /**
     * 销毁点名发言
     */
    public void hideRollSpeechPager() {
        // Clearing the flag also stops a running cycle. Its next scheduled step sees the flag
        // false, clears all highlights and schedules nothing more.
        if (isStartRollAnimation()) {
            setStartRollAnimation(false);
            // 清空点名的逻辑信息
            resetRollSpeech();
        }
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.hideView();
            // Runs before resetRollSpeech, so the UI update still receives the chosen uid rather
            // than 0.
            iGroupClassView.updateStudentUI(selectRollUid);
            // 清空点名的逻辑信息
            resetRollSpeech();
        }
    }

    /**
     * Drops the pager reference without hiding the pager, so callers hide it first. It also sets
     * the uid and round count back to 0 and clears highlights.
     */
    public void resetRollSpeech() {
        // 关闭麦克风开关提示弹窗，防止退出直播间时没有释放
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        mGroup1v6RollSpeechPager = null;
        setSelectUid(0);
        setRollAnimationCount(0);
        resetStudentChoose();
    }

    /**
     * selectIndex 从 0 开始，
     * 没有指定学生的话，点名轮询最多15圈之后就结束
     * 只有指定学生的时候，学生才会被选中
     */
    private void setStudentChooseAnimation(final List<Student1v6View> studentViews, final int selectIndex,
                                           final long delayMillis) {
        // Each step highlights the view at selectIndex, marks only that view's audio open and
        // plays the tick sound. A student can be picked only on a 300 ms step, and that pace
        // begins only after three full rounds with a known uid. Example with 6 views and the uid
        // known early: rounds 1–3 run at 166 ms, then round 4 runs at 300 ms and stops on the
        // chosen view. With no uid, or a uid matching no view, the cycle ends after 15 rounds with
        // the failure toast.
        boolean selectStudent = false;
        for (int i = 0, size = studentViews.size(); i < size; i++) {
            Student1v6View item = studentViews.get(i);
            UserRTCStatus userRTCStatus = item.getUserRTCStatus();
            if (userRTCStatus != null) {
                if (selectIndex == i && userRTCStatus.getStuId() == selectRollUid && delayMillis == 300) {
                    selectStudent = true;
                }
                userRTCStatus.setChoosed(selectIndex == i);
            }
            item.setChoose(selectIndex == i);
            item.setOpenAudio(selectIndex == i);
        }
        // The tick plays even on the step that then finds the cycle stopped.
        getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll, 1, false);
        if (!isStartRollAnimation) {
            // 重置所有学生的动画
            this.resetStudentChoose();
        } else if (selectStudent) {
            getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll_select, 1, false);
            // 找到要被选中的学生 直到作答完成
            this.showRollSpeechSelectAnimation(selectRollUid);
            // Cleared so that a later rollStudentAnimation call cannot start another cycle.
            isStartRollAnimation = false;
        } else {
            //如果当前是开始标记学生动画阶段
            int tempIndex = 0;
            long tempDelay = 166;
            // Within a round the pace is carried forward once a uid is known, but it stays at 166
            // ms while the uid is 0.
            if (selectIndex < studentViews.size() - 1) {
                tempIndex = selectIndex + 1;
                tempDelay = selectRollUid == 0 ? tempDelay : delayMillis;
            } else {
                // Counts completed rounds. The 15-round limit is checked before the switch to 300
                // ms.
                rollAnimationCount++;
                if (rollAnimationCount >= 15) {
                    // 学生选择的动画执行结束
                    this.resetStudentChoose();
                    XesToastUtils.showToast("啊喔，系统开小差了…");
                    rollAnimationCount = 0;
                    return;
                } else {
                    //从后台获取到被选中的学生人员的具体的stuId
                    if (selectRollUid != 0 && rollAnimationCount >= 3) {
                        tempDelay = 300;
                        tempIndex = 0;
                    } else {
                        tempIndex = 0;
                    }
                }
            }
            final int finalSelectIndex = tempIndex;
            final long finalDelayMillis = tempDelay;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 开启下次标记动画
                    setStudentChooseAnimation(studentViews, finalSelectIndex, finalDelayMillis);
                }
            }, finalDelayMillis);
        }
    }

    public boolean isStartRollAnimation() {
        return isStartRollAnimation;
    }

    public void setStartRollAnimation(boolean startRollAnimation) {
        isStartRollAnimation = startRollAnimation;
    }

    public void setRollAnimationCount(int rollAnimationCount) {
        this.rollAnimationCount = rollAnimationCount;
    }

    /**
     * The only writer of selectRollUid. A value of 0 means no student has been chosen yet.
     */
    public void setSelectUid(long selectRollUid) {
        this.selectRollUid = selectRollUid;
    }

    public long getSelectRollUid() {
        return selectRollUid;
    }

    /**
     * 重置所有学生选择的状态
     */
    public void resetStudentChoose() {
        // Clears only the highlight. The open-audio flag from the last cycle step is left as it
        // was set.
        List<Student1v6View> studentViews = iGroupClassView.getAllStudentView();
        for (int i = 0, size = studentViews.size(); i < size; i++) {
            Student1v6View item = studentViews.get(i);
            UserRTCStatus userRTCStatus = item.getUserRTCStatus();
            if (userRTCStatus != null) {
                userRTCStatus.setChoosed(false);
            }
            item.setChoose(false);
        }
    }

    public SoundPoolHelper getSoundPoolHelper() {
        // Created on first use, so the sound pool is built only when a cycle actually plays sound.
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the speaker pager's audio and video state up to date again after the host
        // resumes.
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.initAudioAndVideoState();
        }
    }

    /**
     * Holds the full-screen state from before the session opened. The close message restores it.
     */
    boolean lastFullState;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must run before hideRollSpeechPager, because resetRollSpeech clears the pager reference
        // that this call uses.
        if (isStartMonitor) {
            monitor(false, mGroup1v6RollSpeechPager);
        }
        // Cancels a pending info request, so it cannot arrive after teardown.
        LiveMainHandler.removeCallbacks(delayRunnable);
        /**视频窗是否支持全屏的设置**/
        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, true);
        liveMessageShow(0);
        hideRollSpeechPager();
        dismissPopupWindow();
        PluginEventBus.unregister("group_frame_event", groupClassEvent);
        PluginEventBus.unregister("group_tcp_event", groupEnergyGold);

        // Reverses setActive(false) from onJoinRtcRoom and redraws the normal group view.
        iGroupClassView.setActive(true);
        iGroupClassView.updateView();
        if (groupClass1v6Driver != null) {
            groupClass1v6Driver.destroyInteractiveBll();
        }
    }

    private class GroupClassEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // Only "update_student_view" is handled. It refreshes the pager whenever the group
            // frame reports a change to the student views.
            String event = pluginEventData.getOperation();
            switch (event) {
                case "update_student_view":
                    updateRollSpeechView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {
        super.reportAudioVolumeOfSpeakerRtc(uid, volume);
        // Reports only for uid 0 or this device's own id, only while this device's student is the
        // chosen one, and only when an interaction id is known.
        if ((uid == 0 || uid == myStuId) && selectRollUid == myStuId && !TextUtils.isEmpty(interactId)) {
            reportSpeak(interactId, GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH);
        }
    }


    private class GroupEnergyGold implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String event = pluginEventData.getOperation();
            // Energy added by the push is forwarded to the speaker pager and dropped if no pager
            // is open.
            if ("updateEneryByIrc".equals(event)) {
                int incrEnergy = pluginEventData.getInt("incrEnergy");
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.updateRollEnergy(incrEnergy);
                }
            }
        }
    }
}
