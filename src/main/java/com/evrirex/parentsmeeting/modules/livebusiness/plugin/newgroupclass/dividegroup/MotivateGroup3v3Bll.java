/*
 * Applies 3v3 energy pushes one entity at a time, posts chat notices, and relays other students'
 * gold awards to the group plugin. A "10146" message is applied at once and its entity is kept in
 * a field. Two seconds later, statisticsEnergy compares that field with the local totals and
 * writes same. syncEnergy reads same and, on a mismatch, requests getGroupHonor after a delay that
 * is random when the module config gives getGroupHonorMaxWaitMS. "10150" messages carry a nested
 * body whose gold counts are forwarded on group_tcp_event for students other than the current
 * user.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 功能：动力榜
 */
public class MotivateGroup3v3Bll extends BaseMotivateGroup {

    private Handler mainHandler;
    private volatile boolean isTcpConnected;
    /**
     * Result of the latest delayed comparison, where false means the server and local totals
     * disagreed; read by syncEnergy.
     */
    boolean same = true;
    /**
     * The most recent entity passed to updateEnergy, which the delayed statisticsEnergy reads when
     * it runs.
     */
    private MotivateTcpEntity motivateTcpEntity;

    public MotivateGroup3v3Bll(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        dataStorage = mLiveRoomProvider.getDataStorage();
        mainHandler = LiveMainHandler.createMainHandler();
    }

    /***
     * 更新其他小组成员金币
     * @param updateStuId 学生id
     */
    private void updateOtherGold(int goldcount, int updateStuId) {
        // Changes no local data itself; it sends updateGoldByIrc, with stuid and incrGold, to
        // group_tcp_event listeners.
        mLogtf.d("MotivateGroup3v3Bll updateOtherGold goldcount=" + goldcount + ",updateStuId=" + updateStuId);
        PluginEventData obtainData = PluginEventData.obtainData(getClass(),"updateGoldByIrc");
        obtainData.putInt("stuid",updateStuId);
        obtainData.putInt("incrGold", goldcount);
        PluginEventBus.onEvent("group_tcp_event",obtainData);
    }

    /**
     * Checks the entity stored by the last updateEnergy call, whichever message that came from.
     * isRobotRival returns false, so robot entries are always skipped. Type 1 compares the group
     * total and other types compare the student total, setting noSame on any difference, for
     * example pushed 80 against local 75.
     */
    private void statisticsEnergy(AtomicBoolean noSame) {
        if(!isRobotRival()){
            if (motivateTcpEntity.isRobot()) {
                mLogtf.d("statisticsEnergy isRobotMessage recive");
                return;
            }
        }

        if (motivateTcpEntity.getEnergyType() == 1) {//如果是小组，else用户的
            int tcpGroupTotalEnergy = motivateTcpEntity.getGroupTotalEnergy();
            int localGroupTotalEnergy = GroupUtils.getTeamTotalEnergy(dataStorage, motivateTcpEntity.getGroupId());
            if (tcpGroupTotalEnergy != localGroupTotalEnergy) {
                mLogtf.d("statisticsEnergy  tcpGroupTotalEnergy=" + tcpGroupTotalEnergy + ",localGroupTotalEnergy=" + localGroupTotalEnergy);
                noSame.set(true);
            }
        } else {
            int tcpStuTotalEnergy = motivateTcpEntity.getStuTotalEnergy();
            int localStudentEnery = GroupUtils.getStudentEnery(dataStorage, motivateTcpEntity.getStuId());
            if (tcpStuTotalEnergy != localStudentEnery) {
                mLogtf.d("statisticsEnergy  tcpStuTotalEnergy=" + tcpStuTotalEnergy + ",localStudentEnery=" + localStudentEnery);
                noSame.set(true);
            }
        }
    }

    /**
     * Types 1 to 3 are handed to updateEneryByTcp and build a notice that ends with the increment.
     * Type 3 for a student with incrEnergy 5 reads the name followed by "，参与互动，能量值+5". Unknown
     * types change nothing.
     */
    private void updateEnergy(MotivateTcpEntity motivateTcpEntity) {
        this.motivateTcpEntity = motivateTcpEntity;
        int energyType = motivateTcpEntity.getEnergyType();
        int incrEnergy = motivateTcpEntity.getIncrEnergy();
        int stuId = motivateTcpEntity.getStuId();
        mLogtf.d("MotivateGroup3v3Bll updateEnergy original data=" + getLogInfo(motivateTcpEntity.getStuId(), motivateTcpEntity.getGroupId())
                + ",energyType=" + energyType + ",incrEnergy=" + incrEnergy + ",isTeammate=" + isTeammate(motivateTcpEntity.getGroupId()));

        String stuName = getStudentName(stuId);
        BusinessDataUtil.isMe(dataStorage, stuId);

        String strMsg = "";
        switch (energyType) {
            case 1:
                strMsg = "缺少队员获得能量补偿" + incrEnergy;
                updateEneryByTcp(motivateTcpEntity);
                break;
            case 2:
                strMsg = stuName + "，持续学习，能量增加" + incrEnergy;
                updateEneryByTcp(motivateTcpEntity);
                break;
            case 3:
                strMsg = stuName + "，参与互动，能量值+" + incrEnergy;
                updateEneryByTcp(motivateTcpEntity);
                break;
            default:
                break;
        }

        // Notices are posted only for a positive increment, so zero or negative pushes update
        // silently.
        if (!TextUtils.isEmpty(strMsg) && incrEnergy > 0) {
            MessageActionBridge.showMsgInChat(getClass(), "系统通知", strMsg, 3);
        }
    }

    private boolean isRobotRival() {
        return false;
    }

    @Override
    public void onMessage(String type, String message) {
        // Parse failures and null entities are only logged, and same is left unchanged.
        if ("10146".equals(type)) {
            try {
                MotivateTcpEntity motivateTcpEntity = JsonUtil.getEntityFromJson(message, MotivateTcpEntity.class);

                if (null != motivateTcpEntity) {
                    updateEnergy(motivateTcpEntity);
                    // The comparison waits 2000 ms after the update and uses a fresh flag, so same
                    // reflects only this check.
                    mainHandler.postDelayed(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       AtomicBoolean noSame = new AtomicBoolean(false);
                                                       statisticsEnergy(noSame);
                                                       same = !noSame.get();

                                                   }
                                               }, 2000);
                } else {
                    mLogtf.d("MotivateGroup3v3Bll update energy fail:entity is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLogtf.d("MotivateGroup3v3Bll parse message fail");
            }
        }  else if ("10150".equals(type)) {
            int goldecount = 0;
            try {
                // The gold payload is a JSON string inside body and is parsed in a second step. A
                // non-numeric id or missing data throws, and the error is logged.
                JSONObject jsonObject = new JSONObject(message);
                String body = jsonObject.getString("body");
                TcpAudioStateChange groupGold3V3Entity = JsonUtil.getEntityFromJson(body, TcpAudioStateChange.class);
                int id = Integer.parseInt(groupGold3V3Entity.data.id);
                int type2 = groupGold3V3Entity.data.type;
                goldecount = groupGold3V3Entity.data.goldcount;
                // Only state types 2 and 3 carry gold to forward. The current user, non-positive
                // ids and non-positive counts are ignored.
                if (type2 == TcpAudioStateChange.STATE_TYPE_3 || type2 == TcpAudioStateChange.STATE_TYPE_2) {
                    if (id > 0 && !BusinessDataUtil.isMe(dataStorage, id) && goldecount > 0) {//其它同学
                        updateOtherGold(goldecount, id);
                    }
                }
            } catch (Exception e) {
                mLogtf.d("parse gold erro=" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Always returns false and is used only in the updateEnergy log.
     */
    public boolean isTeammate(long groudId) {
        return false;
    }


    @Override
    protected void syncEnergy(final String interactionId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int delay = 10000;
                // Without module config the delay stays at 10000 ms. A non-empty
                // getGroupHonorMaxWaitMS gives a random whole number of seconds from 5 up to the
                // configured maximum: "20000" gives 20, so nextInt(16) + 5 yields 5 to 20 s.
                // Because of integer division, "4999" counts as 4, and a non-numeric value is
                // caught; both keep the 15-second maximum.
                if (mInitModuleJsonStr != null) {
                    String randomStrTime = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getGroupHonorMaxWaitMS");
                    if (!TextUtils.isEmpty(randomStrTime)) {
                        int randomMinTime = 5;
                        int randomMaxTime = 15;
                        try {
                            int configMaxTime = Integer.valueOf(randomStrTime) / 1000;
                            // 配置值小于 5 秒时沿用默认的 15 秒
                            if (configMaxTime >= 5) {
                                randomMaxTime = configMaxTime;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        Random random1 = new Random();
                        delay = (random1.nextInt(randomMaxTime - randomMinTime + 1) + randomMinTime) * 1000;
                    }
                }

                mLogtf.d("syncEnergy:same=" + same + ",i=" + interactionId + ",dealy=" + delay);
                // A request goes out only after a mismatch; matching totals send nothing.
                if (!same) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PluginEventBus.onEvent("divide_group",
                                    PluginEventData.obtainData(getClass(), "getGroupHonor"));
                        }
                    }, delay);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending comparisons and delayed getGroupHonor requests so that none of them run
        // after destruction.
        mainHandler.removeCallbacksAndMessages(null);
    }


}
