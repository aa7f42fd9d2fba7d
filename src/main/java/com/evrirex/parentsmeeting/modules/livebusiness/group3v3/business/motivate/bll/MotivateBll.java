/*
 * Takes energy and gold updates for a 3v3 group class from TCP messages (`onMessage`) and notices
 * (`onNotice`). Energy updates first pass `isDicscardMessage`, which drops robot, repeated and
 * stale messages. Accepted ones go to the `MainClassAction` provider, which is looked up through
 * `ProxUtil` on every call, and a system tip is added to the live message list when the update
 * belongs to the viewer's own group. The class also serves the motivate and achievement interfaces
 * by delegating to `MainClassAction`, and it shows a "+N" popup bubble beside an anchor view that
 * closes itself through the shared `dismissRunnable`. When a question result page closes, it
 * schedules a randomly delayed group honor refresh. The constructor registers with EventBus and
 * `onDestroy` unregisters, clears the uuid history and sets `isDestroyed` so pending work stops.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MotivateBll extends BusinessBaseBll implements MotivateAction, IMotivateAchievementAction {
    private TcpMessageReg tcpMessageReg;
    private Handler mainHandler;
    /**
     * Written by the connect and disconnect callbacks registered in the constructor; volatile so
     * writes from the callback thread are visible to other threads.
     */
    private volatile boolean isTcpConnected;
    private LogToFile mLogtf;

    private final LiveHttpAction mLiveHttpAction;
    /**
     * Uuids of energy messages already seen, used to drop repeated deliveries. It only grows while
     * the object lives and is cleared in `onDestroy`.
     */
    private List<String> tcpUUIds = new ArrayList<>();
    /**
     * Bubble lifetime in milliseconds used by the three-argument `showEnergyTip`.
     */
    private static final int TIPS_ENERGY_DURATION_DEFAULT = 2000;
    /**
     * Set in `onDestroy` and checked by the delayed group honor refresh, which `onDestroy` does
     * not cancel.
     */
    private boolean isDestroyed;

    /**
     * Registers with EventBus at once so `onEvent` can receive `QuestionResultEvent`s. `onDestroy`
     * must be called to unregister, or the bus keeps this object reachable.
     */
    public MotivateBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpAction, boolean isPlayBack) {
        super(context, liveViewAction, getInfo);
        EventBus.getDefault().register(this);
        mLiveHttpAction = liveHttpAction;
        tcpUUIds.clear();
        mLogtf = new LogToFile(mContext, "group3v3");
        mainHandler = LiveMainHandler.getMainHandler();
        // The TCP register may be absent; in that case no connection tracking is set up and
        // `isTcpConnected` stays false.
        tcpMessageReg = ProxUtil.getProxUtil().get(context, TcpMessageReg.class);
        if (null != tcpMessageReg) {
            tcpMessageReg.onTcpDisconnect(new TcpMessageReg.OnTcpDisconnect() {
                @Override
                public void onTcpDisconnect() {
                    isTcpConnected = false;
                }
            });
            tcpMessageReg.onConnect(new TcpMessageReg.OnTcpConnect() {
                @Override
                public void onTcpConnect() {
                    isTcpConnected = true;
                }
            });
        }

    }

    @Override
    public void onMessage(final short xesCmd, int command, final String message) {
        if (14 == xesCmd) {
            if (18 == command) {
                try {
                    MotivateTcpEntity motivateTcpEntity = JsonUtil.jsonToObject(message, MotivateTcpEntity.class);
                    if (null == motivateTcpEntity) {
                        mLogtf.d("MotivateBll update energy fail:entity is null");
                    } else {
                        if (motivateTcpEntity.getTcpMsgType() == 5) {
                            updateEnergy(motivateTcpEntity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mLogtf.d("MotivateBll parse message fail");
                }


            }
        } else if (11 == xesCmd) {
            if (18 == command) {
                try {
                    org.json.JSONObject object = new org.json.JSONObject(message);
                    // `optInt` yields 0 for missing or non-numeric keys. A message without
                    // `goldcount` is therefore dropped by the positive check below.
                    int updateStuId = object.optInt("id");
                    int type = object.optInt("type");
                    int goldcount = object.optInt("goldcount");
                    // Gold is only forwarded for `type` 3 and for students other than the viewer,
                    // so the viewer's own gold is not changed here.
                    if (type == 3 && !BusinessDataUtil.isMe(mGetInfo, updateStuId)) {
                        if (goldcount > 0) {
                            updateOtherGold(goldcount, updateStuId);
                        }
                    }
                } catch (Exception e) {
                    mLogtf.d("parse gold erro=" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when no `MainClassAction` provider is registered.
     */
    private void updateOtherGold(int goldcount, int updateStuId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            mainClassAction.updateGoldByTcp(goldcount, updateStuId);
        }
    }

    /**
     * Builds a diagnostic string from the locally held student and team energies, using the same
     * lookups as the discard check.
     */
    private String getLogInfo(int stuId, long tcpGroupId) {
        int localGroupTotalEnergy = getTeamTotalEnergy(tcpGroupId);
        String log = "stuId=" + stuId
                + ",groupId=" + tcpGroupId
                + ",studentEnery=" + getStudentEnery(stuId)
                + ",teamTotalEnergy=" + localGroupTotalEnergy;
        return log;
    }

    /**
     * Searches the rival list first, then the own-team list; the first student with a matching id
     * wins. If there is no provider, no honor data, no match or an empty name, the fixed fallback
     * name below is returned.
     */
    private String getStudentName(int stuId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        String stuName = "";
        if (null != mainClassAction) {
            GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
            if (null != groupHonorData) {
                List<GroupHonorStudent> studentList = new ArrayList<>();
                List<GroupHonorStudent> tempRivalList = groupHonorData.getRivalList();
                if (null != tempRivalList) {
                    studentList.addAll(tempRivalList);
                }
                List<GroupHonorStudent> tempTeamList = groupHonorData.getSelfList();
                if (null != tempTeamList) {
                    studentList.addAll(tempTeamList);
                }
                for (GroupHonorStudent honorStudent : studentList) {
                    if (honorStudent.getStuId() == stuId) {
                        stuName = honorStudent.getShowStuName();
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(stuName)) {
            stuName = "网校学生";
        }
        return stuName;
    }


    /**
     * True only when the rival list has exactly one entry and that entry's id is 0. A list of two
     * or more students, or an empty list, counts as a human rival.
     */
    private boolean isRobotRival() {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
            if (groupHonorData != null) {
                List<GroupHonorStudent> rivalList = groupHonorData.getRivalList();
                if (rivalList != null && rivalList.size() == 1 && rivalList.get(0).getStuId() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 学生的能量值
     */
    private int getStudentEnery(int stuId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
            if (null != groupHonorData) {
                List<GroupHonorStudent> studentList = new ArrayList<>();
                List<GroupHonorStudent> tempRivalList = groupHonorData.getRivalList();
                if (null != tempRivalList) {
                    studentList.addAll(tempRivalList);
                }
                List<GroupHonorStudent> tempTeamList = groupHonorData.getSelfList();
                if (null != tempTeamList) {
                    studentList.addAll(tempTeamList);
                }
                for (GroupHonorStudent honorStudent : studentList) {
                    if (honorStudent.getStuId() == stuId) {
                        return honorStudent.getEnergy();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 获取本地团队能量
     */
    private int getTeamTotalEnergy(long groupId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
            if (null != groupHonorData) {
                GroupHonorInfo3v3 tempRival = groupHonorData.getRival();
                GroupHonorInfo3v3 tempTeam = groupHonorData.getSelfGroup();
                if (tempRival != null && tempRival.getGroupId() == groupId) {
                    return tempRival.getGroupEnergy();
                }
                if (tempTeam != null && tempTeam.getGroupId() == groupId) {
                    return tempTeam.getGroupEnergy();
                }
            }
        }
        return 0;
    }

    /**
     * 是否是自己的队员
     */
    public boolean isTeammate(long groudId) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
            if (null != groupHonorData) {
                return groupHonorData.isTeammate(groudId);
            }
        }
        return false;
    }

    /**
     * 是否丢弃消息
     */
    private boolean isDicscardMessage(MotivateTcpEntity motivateTcpEntity) {
        int localStudentEnery;
        int localGroupTotalEnergy;
        int tcpGroupTotalEnergy;
        int tcpStuTotalEnergy;
        // Robot messages are accepted only when the rival team is itself a robot.
        if (!isRobotRival() && motivateTcpEntity.isRobot()) {
            mLogtf.d("dicscardMessage isRobotMessage recive");
            return true;
        }
        // Messages with an empty uuid skip de-duplication entirely and can be applied more than
        // once.
        if (!TextUtils.isEmpty(motivateTcpEntity.getUuid())) {
            if (tcpUUIds.contains(motivateTcpEntity.getUuid())) {
                mLogtf.d("dicscardMessage tcp repeat recive " + motivateTcpEntity.getUuid());
                return true;
            } else {
                tcpUUIds.add(motivateTcpEntity.getUuid());
            }
        }
        // Type 1 compares group totals and every other type compares the student's total. For
        // example, local team energy 120 with a message total of 100 is discarded as older, while
        // a message total of 120 is accepted.
        if (motivateTcpEntity.getEnergyType() == 1) {
            localGroupTotalEnergy = getTeamTotalEnergy(motivateTcpEntity.getGroupId());
            tcpGroupTotalEnergy = motivateTcpEntity.getGroupTotalEnergy();
            if (tcpGroupTotalEnergy < localGroupTotalEnergy) {
                mLogtf.d("dicscardMessage " + " tcpGroupTotalEnergy=" + tcpGroupTotalEnergy + ",localGroupTotalEnergy=" + localGroupTotalEnergy);
                return true;
            }
        } else {
            localStudentEnery = getStudentEnery(motivateTcpEntity.getStuId());
            tcpStuTotalEnergy = motivateTcpEntity.getStuTotalEnergy();
            if (tcpStuTotalEnergy < localStudentEnery) {
                mLogtf.d("dicscardMessage " + " tcpStuTotalEnergy=" + tcpStuTotalEnergy + ",localStudentEnery=" + localStudentEnery);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the type, increment and student id before filtering, so the tip text uses the values
     * carried by the message rather than the local ones.
     */
    private void updateEnergy(MotivateTcpEntity motivateTcpEntity) {
        int energyType = motivateTcpEntity.getEnergyType();
        int incrEnergy = motivateTcpEntity.getIncrEnergy();
        int stuId = motivateTcpEntity.getStuId();
        if (isDicscardMessage(motivateTcpEntity)) {
            return;
        }
        String tipContant = "";
        final MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        String stuName = getStudentName(stuId);
        // Types 1 and 2 always update energy. Type 3 updates energy and builds a tip only for
        // other students, because the viewer's own change is not handled here. Other types skip
        // the energy update.
        switch (energyType) {
            case 1:
                //缺少队员的能量补偿
                tipContant = "缺少队员获得能量补偿" + incrEnergy;
                if (null != mainClassAction) {
                    mainClassAction.updateEneryByTcp(motivateTcpEntity);
                }
                break;
            case 2:
                //个人能量
                tipContant = stuName + "，持续学习，能量增加" + incrEnergy;
                if (null != mainClassAction) {
                    mainClassAction.updateEneryByTcp(motivateTcpEntity);
                }
                break;
            case 3:
                //互动，他人的个人能量
                if (!BusinessDataUtil.isMe(mGetInfo, stuId)) {
                    tipContant = stuName + "，参与互动，能量值+" + incrEnergy;
                    if (null != mainClassAction) {
                        mainClassAction.updateEneryByTcp(motivateTcpEntity);
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every message that passed the filter, including type 3 for the viewer and
        // unknown types, even though they changed no energy.
        if (null != mainClassAction) {
            mainClassAction.updateTitle(motivateTcpEntity);
        }
        ILiveMsgService provide = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (null != provide) {
            // Tips appear only for the viewer's own group; rival updates change the data silently.
            if (!TextUtils.isEmpty(tipContant) && isTeammate(motivateTcpEntity.getGroupId())) {
                provide.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 10, tipContant);
            }
        }
    }

    @Override
    public void onNotice(String source, String target, final JSONObject jsonObject, final int type) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                int id;
                int goldType;
                switch (type) {
                    case 10146:
                        try {
                            MotivateTcpEntity motivateTcpEntity = JsonUtil.getEntityFromJson(jsonObject.toString(), MotivateTcpEntity.class);
                            if (null == motivateTcpEntity) {
                                mLogtf.d("MotivateBll update energy fail:entity is null");
                            } else {
                                updateEnergy(motivateTcpEntity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLogtf.d("MotivateBll parse message fail");
                        }
                        break;
                    case 10150:
                        try {
                            TcpAudioStateChange tcpAudioStateChange = JsonUtil.getEntityFromJson(jsonObject.getString("body"), TcpAudioStateChange.class);
                            // A non-numeric id throws here and is caught below, so the gold update
                            // is skipped.
                            id = Integer.parseInt(tcpAudioStateChange.data.id);
                            goldType = tcpAudioStateChange.data.type;
                            int goldcount = tcpAudioStateChange.data.goldcount;
                            // Gold types 2 and 3 are applied; the id must be positive and must not
                            // belong to the viewer.
                            if (goldType == 3 || goldType == 2) {
                                if (id > 0 && !BusinessDataUtil.isMe(mGetInfo, id)) {
                                    if (goldcount > 0) {
                                        updateOtherGold(goldcount, id);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            mLogtf.d("parse gold erro=" + e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                    default:
                        mLogtf.d("MotivateBll onNotice run default");
                        break;
                }
            }
        });
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean live) {

    }

    @Override
    public void onModeChange(String oldMode, final String mode, boolean isPresent) {
        IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (BusinessDataUtil.is3v3GroupClass(mGetInfo) && achievementAction != null) {
            if ("in-class".equals(mode)) {
                achievementAction.setVisibility(View.GONE);
            } else {
                achievementAction.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onModeChange(String mode) {

    }


    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        tcpUUIds.clear();
        isDestroyed = true;
        LiveMainHandler.getMainHandler().removeCallbacks(dismissRunnable);
        closeSpeechTip();
    }

    /**
     * One shared instance, so `removeCallbacks` can cancel a pending dismiss before a new bubble
     * is shown or on destroy.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    @Override
    public void update(UpdateRequest request) {
        final MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            mainClassAction.update(request);
        }
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter listener) {
        boolean isShow = false;
        final MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            isShow = mainClassAction.showContiRightAnim(updateRequest, listener);
        }
        return isShow;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        final MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            return mainClassAction.getAnchorViews();
        }
        return null;
    }

    @Override
    public void setVisibility(int visibility) {
        final MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            mainClassAction.setVisibility(visibility);
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        AchievementEntity achieveState = null;
        final MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            achieveState = mainClassAction.getAchieveState();
        }
        return achieveState;
    }

    @Override
    public void setTotalEnergy(int totalEnergy) {
    }

    @Override
    public void updateEnergy(int pluginId, int newAddEnergy) {
        final MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            mainClassAction.updateEnergy(pluginId, newAddEnergy);
        }
    }

    @Override
    public void displayEnergy(int pluginId, int energy) {
        final MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            mainClassAction.displayEnergy(pluginId, energy);
        }
    }

    @Override
    public int getTotalEnergy() {
        if (!TextUtils.isEmpty(mGetInfo.getStuId()) && TextUtils.isDigitsOnly(mGetInfo.getStuId())) {
            return getStudentEnery(Integer.parseInt(mGetInfo.getStuId()));
        }
        return 0;
    }


    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = null;
        final MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (null != mainClassAction) {
            anchorViewInfos = mainClassAction.getEnergyAnchorViews();
        }
        return anchorViewInfos;
    }


    @Override
    public void showEnergyTip(View anchorView, int gravity, int incrEnergy) {
        final View finalAnchorView = anchorView;
        final int finalGravity = gravity;
        final int finalIncrEnergy = incrEnergy;
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showEnergyTip(finalAnchorView, finalGravity, finalIncrEnergy, TIPS_ENERGY_DURATION_DEFAULT);
            }
        });
    }

    /**
     * At most one bubble is kept: each show replaces it, and `closeSpeechTip` sets it to null.
     */
    private PopupWindow energyWindow;

    /**
     * 显示气泡
     *
     * @param anchorView   锚点View
     * @param gravity      气泡显示在哪一端
     * @param incrEnergy   能量值（增加能量）
     * @param showDuration 气泡显示时长
     */
    @Override
    public void showEnergyTip(View anchorView, int gravity, int incrEnergy, int showDuration) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        // Closes the previous bubble and cancels its pending dismiss, so the old timer cannot
        // close the new bubble early.
        if (energyWindow != null) {
            energyWindow.dismiss();
            if (energyWindow.getContentView() != null) {
                energyWindow.getContentView().removeCallbacks(dismissRunnable);
            }
            LiveMainHandler.getMainHandler().removeCallbacks(dismissRunnable);
        }
        View popupWindowView = View.inflate(mContext, R.layout.pop_group3v3_layout_energy_tips, null);
        View bgView = popupWindowView.findViewById(R.id.group3v3_energy_tips_bg);
        TextView tipsText = popupWindowView.findViewById(R.id.group3v3_speech_toggle_tips);
        // Fixed size of 170 by 60 dp; the window is not focusable and ignores outside touches, so
        // it never takes input from the live view.
        energyWindow = new PopupWindow(popupWindowView, XesDensityUtils.dp2px(170.0F), XesDensityUtils.dp2px(60.0F), false);
        energyWindow.setOutsideTouchable(false);
        //不获取焦点
        energyWindow.setFocusable(false);
        //设置显示内容
        energyWindow.setContentView(popupWindowView);
        tipsText.setText(String.format(Locale.getDefault(), "+%d", incrEnergy));
        int[] location = new int[2];
        int x;
        int y;
        // With a null anchor, or a gravity other than left, start, right or end, the window is
        // built but never shown, yet the dismiss below is still scheduled.
        if (anchorView != null) {
            anchorView.getLocationInWindow(location);
            // Centres the bubble on the anchor: with anchor top 300 px, anchor height 100 px and
            // window height 60 px, y is 300 + 50 - 30 = 320.
            y = location[1] + anchorView.getHeight() / 2 - energyWindow.getHeight() / 2;
            if (Gravity.LEFT == gravity || Gravity.START == gravity) {
                // Places the bubble's right edge at the anchor's left edge: with anchor x 500 px
                // and window width 170 px, x is 330.
                x = location[0] - energyWindow.getWidth();
                energyWindow.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, x, y);
            } else if (Gravity.RIGHT == gravity || Gravity.END == gravity) {
                // The right-side bubble swaps in a different background drawable; the left side
                // keeps the layout's default.
                bgView.setBackground(mContext.getDrawable(R.drawable.bg_energy_left_tips));
                x = location[0] + anchorView.getWidth();
                energyWindow.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, x, y);
            }
        }
        // Goes through the same main handler that `onDestroy` and the next show clear, so the
        // cancel calls reach it.
        LiveMainHandler.getMainHandler().postDelayed(dismissRunnable, showDuration);
    }

    /**
     * Exceptions from `dismiss` are logged rather than thrown, and the field is reset to null
     * either way, so the next show starts fresh.
     */
    public void closeSpeechTip() {
        if (energyWindow != null) {
            try {
                energyWindow.dismiss();
            } catch (Exception e) {
                mLogtf.d("dismiss energy window ex:" + e);
            }
            energyWindow = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //结果页关闭后延迟拉取
                if (event.isCloseResultPager()) {
                    // The delay is a fixed 5000 ms when there is no info or the property is empty.
                    int randomTime = 5000;
                    if (null != mGetInfo) {
                        // The property value is in milliseconds and is cut to whole seconds. A
                        // value below 5 seconds, or one that cannot be parsed, leaves the maximum
                        // at 15 seconds.
                        String getGroupHonorMaxWaitMS = mGetInfo.getProperties(101, "getGroupHonorMaxWaitMS");
                        if (!TextUtils.isEmpty(getGroupHonorMaxWaitMS)) {
                            int maxWaitTime = 15;
                            try {
                                int maxWaitTimeTemp = Integer.valueOf(getGroupHonorMaxWaitMS).intValue() / 1000;
                                if (maxWaitTimeTemp >= 5) {
                                    maxWaitTime = maxWaitTimeTemp;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            int minWaitTime = 5;
                            // Picks a random whole number of seconds between 5 and the maximum,
                            // inclusive. For example, `"20000"` gives a maximum of 20, so
                            // `nextInt(16) + 5` lies in 5 to 20 and the delay in 5000 to 20000 ms;
                            // `"3000"` falls back to a range of 5 to 15 seconds.
                            randomTime = ((new Random().nextInt(maxWaitTime - minWaitTime + 1) + minWaitTime)) * 1000;
                        }
                    }
                    mLogtf.d("MotivateBll sync enery onEvent noticeid=" + event.getNoticeType() + ",interactionId=" + event.getInteractionId() + ",dealy=" + randomTime);
                    // This delayed refresh is not cancelled in `onDestroy`, so it checks
                    // `isDestroyed` itself before touching the provider.
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed) {
                                return;
                            }
                            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                            if (null != mainClassAction) {
                                mainClassAction.refreshGroupHonor(null, true);
                            }
                        }
                    }, randomTime);
                }
            }
        });

    }


}
