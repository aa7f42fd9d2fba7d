/*
 * Base pager for the 3v3 class panel: it holds the live info, the log and debug helpers and the
 * student views of both teams, and decides when the panel may be shown. The constructor stores its
 * arguments and then runs initData, which parses the student id, registers the subclass's RTC
 * listener in class mode, binds data and hides the panel in training mode. Later, updateData and
 * show both re-run bindData. Before that, show checks for training mode, an active interaction and
 * a started group speech. The achievement interface methods return neutral values here for
 * subclasses to override.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.StudentInfoView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.List;

public abstract class Base3v3ClassPager extends LiveBasePager implements IMotivateAchievementAction {
    protected LiveAndBackDebug liveAndBackDebug;
    protected GroupHonorGroups3v3 mGroupsInfo;
    protected LogToFile mLogtf;
    protected Handler mainHandler = LiveMainHandler.getMainHandler();
    /**
     * Student views keyed by user id as decimal text, with my team here and the other team in
     * otherTeamMap; getInfoViewByUid searches this map first.
     */
    protected HashMap<String, StudentInfoView> myTeamMap = new HashMap<>(3);
    protected HashMap<String, StudentInfoView> otherTeamMap = new HashMap<>(3);
    protected LiveViewAction mLiveViewAction;
    protected LiveGetInfo mGetInfo;
    /**
     * Stays 0 when the live info has no numeric student id.
     */
    protected int stuId = 0;

    public Base3v3ClassPager(Context context, LogToFile mLogtf, LiveGetInfo getInfo,
                             LiveViewAction liveViewAction) {
        super(context);
        this.mLiveViewAction = liveViewAction;
        this.liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        this.mGetInfo = getInfo;
        this.mLogtf = mLogtf;
        // Called from the constructor, so subclass overrides of initData, bindData and
        // getRtcEngineEventListener run before the subclass's own field initializers and see those
        // fields at their default values.
        initData();
    }

    @Override
    public void initData() {
        try {
            // A null or non-numeric id such as "abc" is caught below and leaves stuId unchanged,
            // which is 0 on the first run.
            stuId = Integer.parseInt(mGetInfo.getStuId());
        } catch (NullPointerException | NumberFormatException e) {
            e.printStackTrace();
        }
        if ("in-class".equals(mGetInfo.getMode())) {
            // The listener comes from the subclass and is registered only when the mode is
            // "in-class".
            RTCControler.getInstance(mContext).addRtcEngineEventListener(getRtcEngineEventListener());
        }
        bindData();

        // Hiding comes after bindData, so a panel that starts in training mode still has its data
        // bound.
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())) {
            hide();
        }
    }

    public void updateEneryByTcp(int stuId, int incrEnergy, int energyType, long groupId) {
    }

    public void updateGoldByTcp(int incrGold, int updateStuId) {
    }

    protected abstract RTCEngine.IRtcEngineEventListener getRtcEngineEventListener();

    public void onLiveInited(LiveGetInfo getInfo) {
    }

    /**
     * 设置第一次使用组件状态
     */
    public void initToggleButtonState() {
    }


    @Override
    public abstract List<AnchorViewInfo> getAnchorViews();

    @Override
    public abstract List<AnchorViewInfo> getEnergyAnchorViews();

    public void displayMyContributeToast(String baseString) {
    }

    /**
     * 更新小组信息
     *
     * @param groupsInfo
     */
    public void updateData(GroupHonorGroups3v3 groupsInfo) {
        // Replaces the stored group info before re-binding, so bindData reads the newest groups.
        this.mGroupsInfo = groupsInfo;
        bindData();
    }

    public void onModeChange(final String from, final String to, boolean appBackground) {

    }

    /**
     * Looks in my team first and then in the other team; a uid such as 123 is matched as the key
     * "123", and null comes back when neither map has it.
     */
    private StudentInfoView getInfoViewByUid(long uid) {
        String key = uid + "";
        if (myTeamMap.containsKey(key)) {
            return myTeamMap.get(key);
        } else if (otherTeamMap.containsKey(key)) {
            return otherTeamMap.get(key);
        }
        return null;
    }

    @Override
    public void setVisibility(int visible) {
        mView.setVisibility(visible);
    }

    public void hide() {
        this.mView.setVisibility(View.GONE);
    }

    public void show() {
        // Each guard below returns early and leaves the visibility as it was; the training-mode
        // guard also writes a debug line.
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())) {
            mLogtf.d("辅导态尝试展示课堂结构，屏蔽");
            return;
        }
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null && mainClassAction.isInteractiving()) {
            return;
        }
        // Live messages are disabled whenever the action type is group speech, even if the
        // group-speech check below then keeps the panel hidden.
        if ("groupspeech".equals(RTCControler.getActionType())) {
            ILiveMsgService iLiveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
            if (iLiveMsgService != null) {
                iLiveMsgService.autoDisableLiveMessage(true);
            }
        }
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.isStarted()) {
            return;
        }
        this.mView.setVisibility(View.VISIBLE);
        bindData();
    }

    protected void bindData() {
    }

    public void classEnd() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 展示课堂激励
    @Override
    public boolean showContiRightAnim(UpdateRequest sendRequest, AnimatorListenerAdapter listener) {
        // Returns false without touching the listener, so no animation callbacks fire from this
        // base class.
        return false;
    }

    // 获取总能量
    @Override
    public int getTotalEnergy() {
        return 0;
    }

    // 设置总能量
    @Override
    public void setTotalEnergy(int energy) {

    }

    @Override
    public void displayEnergy(int pluginId, int energy) {

    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }


    public void setExpandToggleVisible(boolean expand) {
    }
}
