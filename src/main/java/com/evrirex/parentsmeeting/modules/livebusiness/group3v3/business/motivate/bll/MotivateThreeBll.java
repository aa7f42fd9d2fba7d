/*
 * Applies the 3v3 group energy pushes and shows the energy tip popup. Private messages of type
 * 10130 carry an energyDetail array. Each entry is parsed on mainHandler and applied through
 * MainClassAction, may add a chat line, and is checked against local totals, with the result kept
 * in same. OnTheSpotEvent and QuestionResultEvent then call syncEnergy, which schedules a group
 * honor refresh only when the last batch disagreed. The achievement and energy interface methods
 * look up MainClassAction on every call and return null, false or 0, or do nothing, when it is
 * absent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.OnTheSpotEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励系统 3v3
 */
public class MotivateThreeBll extends BusinessBaseBll implements Motivate3v3Action, IMotivateAchievementAction {
    private static final String TAG = "MotivateThreeBll";
    /**
     * True until a pushed batch disagrees with local totals. It is written at the end of each
     * batch and read in syncEnergy, both on mainHandler, so it reflects only the latest batch that
     * parsed fully.
     */
    boolean same = true;

    /**
     * Default display time in milliseconds for the energy tip, used by the three-argument
     * showEnergyTip.
     */
    private static final int TIPS_ENERGY_DURATION_DEFAULT = 2000;
    /**
     * Carries the batch processing and the delayed refreshes. onDestroy clears every callback on
     * it, so pending refreshes are dropped too.
     */
    private Handler mainHandler;
    /**
     * The one tip popup currently shown, if any. showEnergyTip replaces it, and closeSpeechTip
     * sets it back to null.
     */
    private PopupWindow energyWindow;
    private LogToFile mLogtf;
    private final LiveHttpAction mLiveHttpAction;

    public MotivateThreeBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                            final LiveHttpAction liveHttpAction, boolean pastLive) {
        super(context, liveViewAction, getInfo);
        // Registration lets the two @Subscribe handlers receive events; onDestroy unregisters
        // before clearing the handler.
        EventBus.getDefault().register(this);
        mLiveHttpAction = liveHttpAction;
        mLogtf = new LogToFile(context, "group3v3");
        mainHandler = LiveMainHandler.createMainHandler();
    }

    /**
     * 根据 TCP 消息更新学生金币
     *
     * @param goldcount
     * @param updateStuId
     */
    private void updateOtherGold(int goldcount, int updateStuId) {
        mLogtf.d("MotivateThreeBll updateOtherGold" + " goldcount=" + goldcount + ",updateStuId="
                + updateStuId);
        // MainClassAction is looked up on each call rather than kept, so when it is not available
        // the gold update is simply dropped after logging.
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            action.updateGoldByTcp(goldcount, updateStuId);
        }
    }

    /**
     * 学生本次能量值，队伍总能量值
     *
     * @param stuId
     * @param groupId
     * @return
     */
    private String getLogInfo(int stuId, long groupId) {
        // Both values are read from local group honor data, so a student or group not found there
        // is logged as 0.
        int studentEnery = getStudentEnery(stuId);
        int teamTotalEnergy = getTeamTotalEnergy(groupId);
        return "stuId=" + stuId + ",groupId=" + groupId + ",studentEnery=" + studentEnery + ",teamTotalEnergy=" +
                teamTotalEnergy;
    }

    /**
     * 获取学生名称
     *
     * @param stuId
     * @return
     */
    private String getStudentName(int stuId) {
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        // Rival students are searched before own-group students and the first id match wins. An
        // empty or missing name falls back to the fixed default text below.
        String showStuName = "";
        if (action != null) {
            GroupHonorGroups3v3 groupHonorGroups3v3 = action.getGroupHonorData();
            if (groupHonorGroups3v3 != null) {
                List<GroupHonorStudent> lists = new ArrayList<>();
                List<GroupHonorStudent> rivals = groupHonorGroups3v3.getRivalList();
                if (rivals != null) {
                    lists.addAll(rivals);
                }
                List<GroupHonorStudent> selfs = groupHonorGroups3v3.getSelfList();
                if (selfs != null) {
                    lists.addAll(selfs);
                }
                for (GroupHonorStudent student3v3 : lists) {
                    if (student3v3.getStuId() == stuId) {
                        showStuName = student3v3.getShowStuName();
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(showStuName)) {
            showStuName = "网校学生";
        }
        return showStuName;
    }

    /**
     * Returns true only when the rival list holds exactly one student whose id is 0; any other
     * list size, or missing data, gives false.
     */
    private boolean isRobotRival() {
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            GroupHonorGroups3v3 groupHonorGroups3v3 = action.getGroupHonorData();
            if (groupHonorGroups3v3 != null) {
                List<GroupHonorStudent> lists = groupHonorGroups3v3.getRivalList();
                if (lists != null && lists.size() == 1) {
                    GroupHonorStudent student = lists.get(0);
                    if (student.getStuId() == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 学生本次能量值
     *
     * @param stuId
     * @return
     */
    private int getStudentEnery(int stuId) {
        // Searches rivals then own group and returns the first matching student's energy. An
        // unknown id, or no data, reads as 0, the same as a student with zero energy.
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            GroupHonorGroups3v3 groupHonorGroups3v3 = action.getGroupHonorData();
            if (groupHonorGroups3v3 != null) {
                List<GroupHonorStudent> lists = new ArrayList<>();
                List<GroupHonorStudent> rivals = groupHonorGroups3v3.getRivalList();
                if (rivals != null) {
                    lists.addAll(rivals);
                }
                List<GroupHonorStudent> selfs = groupHonorGroups3v3.getSelfList();
                if (selfs != null) {
                    lists.addAll(selfs);
                }
                for (GroupHonorStudent student3v3 : lists) {
                    if (student3v3.getStuId() == stuId) {
                        return student3v3.getEnergy();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 根据groupId 获取团队总能量
     *
     * @param groudId
     * @return
     */
    private int getTeamTotalEnergy(long groudId) {
        // The rival group is checked before the own group. A group id matching neither, or missing
        // honor data, gives 0.
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            GroupHonorGroups3v3 groupHonorGroups3v3 = action.getGroupHonorData();
            if (groupHonorGroups3v3 != null) {
                GroupHonorInfo3v3 rivalData = groupHonorGroups3v3.getRival();
                GroupHonorInfo3v3 selfGroup = groupHonorGroups3v3.getSelfGroup();
                if (rivalData != null && rivalData.getGroupId() == groudId) {
                    return rivalData.getGroupEnergy();
                } else if (selfGroup != null && selfGroup.getGroupId() == groudId) {
                    return selfGroup.getGroupEnergy();
                }
            }
        }
        return 0;
    }

    /**
     * 判断是否为队友
     *
     * @param groudId
     * @return
     */
    public boolean isTeammate(long groudId) {
        // Delegates to the group honor data; false when MainClassAction or its data is not
        // available.
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            GroupHonorGroups3v3 groupHonorGroups3v3 = action.getGroupHonorData();
            if (groupHonorGroups3v3 != null) {
                return groupHonorGroups3v3.isTeammate(groudId);
            }
        }
        return false;
    }

    /**
     * 能量比对统计
     *
     * @param motivateTcpEntity
     * @param noSame
     */
    private void statisticsEnergy(final MotivateTcpEntity motivateTcpEntity, AtomicBoolean noSame) {
        // Robot entries are never compared, so they cannot mark a batch as out of sync.
        if (motivateTcpEntity.isRobot()) {
            mLogtf.d("statisticsEnergy isRobotMessage recive");
            return;
        }
        // Type 1 entries are checked on the group total; every other type is checked on the
        // student total. For example, pushed groupTotalEnergy 120 against local 110 sets noSame.
        // noSame is only ever set to true, so one mismatch marks the whole batch.
        if (motivateTcpEntity.getEnergyType() == 1) {
            int localGroupTotalEnergy = getTeamTotalEnergy(motivateTcpEntity.getGroupId());
            int tcpGroupTotalEnergy1 = motivateTcpEntity.getGroupTotalEnergy();
            if (tcpGroupTotalEnergy1 != localGroupTotalEnergy) {
                mLogtf.d("statisticsEnergy  tcpGroupTotalEnergy1=" + tcpGroupTotalEnergy1 + ",localGroupTotalEnergy=" +
                        localGroupTotalEnergy);
                noSame.set(true);
            }
        } else {
            int localStudentEnery = getStudentEnery(motivateTcpEntity.getStuId());
            int tcpStuTotalEnergy2 = motivateTcpEntity.getStuTotalEnergy();
            if (tcpStuTotalEnergy2 != localStudentEnery) {
                mLogtf.d("statisticsEnergy  tcpStuTotalEnergy2=" + tcpStuTotalEnergy2 + "" +
                        ",localStudentEnery=" + localStudentEnery);
                noSame.set(true);
            }
        }
    }

    /**
     * 处理一条能量推送，更新能量并发送消息
     *
     * @param motivateTcpEntity
     * @param noSame
     */
    private void updateEnergy(MotivateTcpEntity motivateTcpEntity, AtomicBoolean noSame) {
        // Types 1, 2 and 3 are all forwarded to updateEneryByTcp; any other type updates nothing
        // and adds no message, but is still compared below.
        int energyType = motivateTcpEntity.getEnergyType();
        int incrEnergy = motivateTcpEntity.getIncrEnergy();
        int stuId = motivateTcpEntity.getStuId();
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        String showStuName = getStudentName(stuId);
        boolean isStu = BusinessDataUtil.isMe(mGetInfo, stuId);
        String msg = "";
        switch (energyType) {
            case 1:
                // Type 1 gets a message text only when the room has 1v6 PK and the mode is
                // in-class; otherwise it updates energy silently.
                if (mGetInfo.isHas1v6Pk()) {
                    if ("in-class".equals(mGetInfo.getMode())) {
                        msg = "缺少队员获得能量补偿";
                    }
                }
                if (action != null) {
                    action.updateEneryByTcp(motivateTcpEntity);
                }
                break;
            case 2:
                msg = "持续学习，能量增加";
                if (action != null) {
                    action.updateEneryByTcp(motivateTcpEntity);
                }
                break;
            case 3:
                msg = "参与互动，获得能量值";
                if (action != null) {
                    action.updateEneryByTcp(motivateTcpEntity);
                }
                break;
            default:
                break;
        }
        ILiveMsgService iLiveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        // A chat line is added only with a message text and a positive increment. A zero or
        // negative incrEnergy updates energy but shows nothing.
        if (iLiveMsgService != null && !TextUtils.isEmpty(msg)) {
            if (incrEnergy > 0) {
                LiveMessageEntity messageEntity = new LiveMessageEntity(showStuName, 10,
                        msg);
                messageEntity.setEnergy(String.valueOf(incrEnergy));
                // Marks the line as the current user's own when the pushed stuId matches this
                // student.
                messageEntity.setSelf(isStu);
                iLiveMsgService.addMessage(messageEntity);
            }
        }
        // The comparison runs after the update call for this entry, so it checks local values as
        // they stand once the push has been handed over.
        statisticsEnergy(motivateTcpEntity, noSame);
    }

    @Override
    public void onPrivateMessage(final boolean isHistory, final String sender, final String login,
                                 final String hostname, final String target, final String message) {
        try {
            // Parsing happens on the calling thread. A missing or non-integer "type" throws
            // JSONException and is reported below. Every type other than 10130 is ignored.
            final JSONObject jsonObject = new JSONObject(message);
            if (10130 == jsonObject.getInt("type")) {
                // Each batch is posted to mainHandler, so entry updates and the write to same run
                // in arrival order on that handler's thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A fresh flag per batch, so an earlier mismatch does not carry into
                            // the next batch.
                            AtomicBoolean noSame = new AtomicBoolean(false);
                            JSONArray energyDetail = jsonObject.getJSONArray("energyDetail");
                            for (int i = 0; i < energyDetail.length(); i++) {
                                String energyDetailString = energyDetail.getString(i);
                                // Entries that JsonUtil cannot turn into an object are skipped,
                                // and the rest of the batch still runs.
                                MotivateTcpEntity motivateTcpEntity = JsonUtil.jsonToObject(
                                        energyDetailString, MotivateTcpEntity.class);
                                if (motivateTcpEntity != null) {
                                    updateEnergy(motivateTcpEntity, noSame);
                                }
                            }
                            // A batch with no mismatch resets same to true. If an exception stops
                            // the batch, entries already applied stay applied and same keeps its
                            // old value.
                            same = !noSame.get();
                        } catch (Exception e) {
                            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
                            mLogtf.d(TAG + " parse message fail:e=" + e);
                        }
                    }
                });
                return;
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            MobAgent.httpResponseParserError(TAG, "onPrivateMessage", e.getMessage());
            return;
        }
    }

    /**
     * Delivered on the main thread. Both event types go through syncEnergy; the interaction id is
     * used only in the log line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final OnTheSpotEvent event) {
        syncEnergy(event.getInteractionId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent event) {
        syncEnergy(event.getInteractionId());
    }

    private void syncEnergy(final String InteractionId) {
        // Posting instead of checking at once queues the check behind any energy batch already
        // posted to mainHandler, so it sees that batch's result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("syncEnergy:interactionId=" + InteractionId + ",same=" + same);
                if (!same) {
                    // Refreshes the group honor data only when the last batch disagreed with local
                    // totals, and only after a 10 s delay. Each event while out of sync schedules
                    // its own refresh, and none of them are cancelled before destroy.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                            if (action != null) {
                                action.refreshGroupHonor(null, true);
                            }
                        }
                    }, 10 * 1000);
                }
            }
        });
    }

    @Override
    public void onModeChange(String oldMode, final String mode, boolean change) {
        // Applies only to 3v3 three-class rooms with an achievement provider: the achievement view
        // is hidden in the in-class mode and shown in every other mode.
        final IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (BusinessDataUtil.is3v3ThreeClass(mGetInfo) && achievementAction != null) {
            if ("in-class".equals(mode)) {
                achievementAction.setVisibility(View.GONE);
            } else {
                achievementAction.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new events from queuing work. The handler is cleared next,
        // including pending refreshes; the dismiss timer lives on LiveMainHandler's handler, so it
        // is removed separately before the popup is closed.
        EventBus.getDefault().unregister(this);
        mainHandler.removeCallbacksAndMessages(null);
        LiveMainHandler.getMainHandler().removeCallbacks(dismissRunnable);
        closeSpeechTip();
    }

    @Override
    public void onModeChange(String mode) {

    }

    @Override
    public void setTotalEnergy(int totalEnergy) {

    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isHistory) {

    }

    @Override
    public void onPause() {

    }


    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {

    }

    /**
     * Forwards the request to MainClassAction and does nothing when it is absent.
     */
    @Override
    public void update(UpdateRequest request) {
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            action.update(request);
        }
    }

    /**
     * Returns false when MainClassAction is absent, so callers see the animation as not shown.
     */
    @Override
    public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter animatorListenerAdapter) {
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            return action.showContiRightAnim(request, animatorListenerAdapter);
        }
        return false;
    }

    /**
     * Null when MainClassAction is absent; callers must handle a null list.
     */
    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            return action.getAnchorViews();
        }
        return null;
    }

    @Override
    public void setVisibility(int visibility) {
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            action.setVisibility(visibility);
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            return action.getAchieveState();
        }
        return null;
    }

    @Override
    public void updateEnergy(int pluginId, int newAddEnergy) {
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            action.updateEnergy(pluginId, newAddEnergy);
        }
    }

    @Override
    public void displayEnergy(int pluginId, int energy) {
        // Only positive amounts are forwarded; 0 or a negative energy changes nothing.
        if (energy > 0) {
            updateEnergy(pluginId, energy);
        }
    }

    @Override
    public int getTotalEnergy() {
        // The user id is parsed only when it is non-empty and all digits. Otherwise the result is
        // 0, as it is when the id is not in the local group lists.
        if (!TextUtils.isEmpty(mGetInfo.getStuId()) && TextUtils.isDigitsOnly(mGetInfo.getStuId())) {
            return getStudentEnery(Integer.parseInt(mGetInfo.getStuId()));
        }
        return 0;
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        // Null when MainClassAction is absent.
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            return action.getEnergyAnchorViews();
        }
        return null;
    }

    @Override
    public void showEnergyTip(final View energyView, final int dirCode, final int incrEnergy) {
        // Posts to LiveMainHandler's handler so the popup work in the four-argument overload runs
        // there, with the default 2000 ms duration.
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showEnergyTip(energyView, dirCode, incrEnergy, TIPS_ENERGY_DURATION_DEFAULT);
            }
        });
    }

    @Override
    public void showEnergyTip(View energyView, int dirCode, int incrEnergy, int duration) {
        // The old popup is closed and its pending dismiss cancelled, so the old timer cannot close
        // the new popup early.
        if (energyWindow != null) {
            energyWindow.dismiss();
            LiveMainHandler.getMainHandler().removeCallbacks(dismissRunnable);
        }

        View pop = View.inflate(mContext, R.layout.pop_group3v3_layout_energy_tips,
                null);
        View backView = pop.findViewById(R.id.group3v3_energy_tips_bg);
        TextView txtTip = (TextView) pop.findViewById(R.id.group3v3_speech_toggle_tips);

        // Fixed 170 by 60 dp and neither focusable nor outside-touchable, so the tip does not take
        // input from the views underneath.
        energyWindow = new PopupWindow(pop,
                XesDensityUtils.dp2px(170), XesDensityUtils.dp2px(60), false);
        energyWindow.setOutsideTouchable(false);
        energyWindow.setFocusable(false);
        energyWindow.setContentView(pop);
        // Shows the increment with a plus sign, e.g. incrEnergy 5 gives "+5".
        txtTip.setText(String.format(Locale.getDefault(), "+%d", incrEnergy));

        int[] location = new int[2];
        if (null != energyView) {
            // 获得控件位置信息
            energyView.getLocationInWindow(location);
            // Centres the popup vertically on the anchor. For example, a view top of 400 px with
            // height 80 and a 60 px popup gives 400 + 40 − 30 = 410.
            int mH = location[1] + (energyView.getHeight() / 2) - energyWindow.getHeight() / 2;
            // For left or start, the popup's right edge sits at the view's left edge. For right or
            // end, it sits just past the view's right edge with the other background. Any other
            // dirCode, or a null view, shows nothing, but the dismiss below is still scheduled.
            if (Gravity.LEFT == dirCode || Gravity.START == dirCode) {
                energyWindow.showAtLocation(energyView.getRootView(), Gravity.NO_GRAVITY,
                        location[0] - energyWindow.getWidth(), mH);
            } else if (Gravity.RIGHT == dirCode || Gravity.END == dirCode) {
                backView.setBackground(mContext.getDrawable(R.drawable.bg_energy_left_tips));
                energyWindow.showAtLocation(energyView.getRootView(), Gravity.NO_GRAVITY,
                        location[0] + energyView.getWidth(), mH);
            }
        }

        // The dismiss is scheduled even when nothing was shown; closeSpeechTip then closes
        // whichever popup is held at that time.
        LiveMainHandler.getMainHandler().postDelayed(dismissRunnable, duration);
    }

    /**
     * A single shared instance, so removeCallbacks in showEnergyTip and onDestroy can cancel the
     * pending dismiss.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    /**
     * Dismisses and clears the held popup; further calls do nothing while energyWindow is null.
     */
    public void closeSpeechTip() {
        if (energyWindow != null) {
            energyWindow.dismiss();
            energyWindow = null;
        }
    }

}
