/*
 * Keeps the current student's and both groups' energy totals, held in the shared group-class data,
 * in step with energy events, and reports the student's own energy to other plugins. The
 * constructor registers a plugin action that reads the entry marked as me, an "energy_add"
 * observer that adds locally earned energy, and two observers that both end in the subclass's
 * syncEnergy with an interaction id. updateEneryByTcp applies increments pushed for other students
 * and rebroadcasts each one on "group_tcp_event". Subclasses supply syncEnergy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMotivateGroup extends BaseLivePluginDriver {

    /**
     * Kept as a field so onDestroy can unregister the same observer instance that the constructor
     * registered.
     */
    private QuestionResultEvent questionResultEvent;
    private OnTheSpotEvent onTheSpotEvent;
    protected Context mContext;
    protected DataStorage dataStorage;
    protected DLLoggerToDebug mLogtf;

    public BaseMotivateGroup(@NonNull ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        dataStorage = mLiveRoomProvider.getDataStorage();
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), "group3v3");
        // Answers "teampk_action" requests with the current student's energy under "totalEnergy";
        // the value stays 0 when share data, group info, the self group or its list is missing, or
        // no entry is marked as me.
        mLiveRoomProvider.registerPluginAction(new IPluginAction() {

            @Override
            public PluginActionData onAction(PluginActionData data) {
                int totalEnergy = 0;
                GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
                if (groupClassShareData != null && groupClassShareData.getGroupInfo() != null) {
                    GroupHonorGroups3v3 groupHonorGroups3v3 = groupClassShareData.getGroupInfo();
                    GroupHonorInfo3v3 selfGroup = groupHonorGroups3v3.getSelfGroup();
                    if (selfGroup != null) {
                        List<GroupHonorStudent> list = selfGroup.getList();
                        if (list != null) {
                            // Stops at the first student flagged as me, so only one entry's energy
                            // is reported.
                            for (int i = 0; i < list.size(); i++) {
                                GroupHonorStudent student = list.get(i);
                                if (student.isMe()) {
                                    totalEnergy = student.getEnergy();
                                    break;
                                }
                            }
                        }
                    }
                }
                data.putInt("totalEnergy", totalEnergy);
                return data;
            }

            @NonNull
            @Override
            public String getActionName() {
                return "teampk_action";
            }
        });
        // Adds energy earned on this client to both the student's own entry and the own-group
        // total; for example student 10, group 40 and newAddEnergy 5 give 15 and 45.
        PluginEventBus.register(this,"energy_add", new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData pluginEventData) {
                int pluginId = pluginEventData.getInt("pluginId");
                final int newAddEnergy = pluginEventData.getInt("newAddEnergy");
                // Any exception while reading or updating the student is caught and posted as a
                // crash report, so the event callback itself does not throw.
                try {
                    GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
                    if (groupClassShareData != null) {
                        GroupHonorGroups3v3 groupHonorGroups3v3 = groupClassShareData.getGroupInfo();
                        if (groupHonorGroups3v3 != null) {
                            GroupHonorStudent student = groupHonorGroups3v3.getSelfInfo();
                            mLogtf.d("updateMyEnergy before currentEnergy=" + student.getEnergy() + ",groupEnery=" + groupHonorGroups3v3.getMyGroupEnergy()
                                    + ",newAddEnergy=" + newAddEnergy + ",pluginId=" + pluginId);
                            student.setEnergy(student.getEnergy() + newAddEnergy);
                            groupHonorGroups3v3.setMyGroupEnergy(groupHonorGroups3v3.getMyGroupEnergy() + newAddEnergy);

                        }
                    }
                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }
        });
        // The question_control observer calls syncEnergy only for operation "question_toast_end",
        // while the ON_THE_SPOT_EVENT observer calls it for every event.
        questionResultEvent = new QuestionResultEvent();
        PluginEventBus.register(this,"question_control", questionResultEvent);
        onTheSpotEvent = new OnTheSpotEvent();
        PluginEventBus.register(this,"ON_THE_SPOT_EVENT", onTheSpotEvent);
    }

    /**
     * Builds one list with rivals first and the own group second, then returns the first entry
     * whose id matches; the fixed default name is returned when data is missing, no id matches or
     * the matched name is empty.
     */
    protected String getStudentName(int stuId) {
        String name = "";
        GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
        if (groupClassShareData != null && groupClassShareData.getGroupInfo() != null) {
            List<GroupHonorStudent> list = new ArrayList<>();
            List<GroupHonorStudent> rivalList = groupClassShareData.getGroupInfo().getRivalList();
            if (rivalList != null) {
                list.addAll(rivalList);
            }
            List<GroupHonorStudent> selfList = groupClassShareData.getGroupInfo().getSelfList();
            if (selfList != null) {
                list.addAll(selfList);
            }
            for (GroupHonorStudent honorStudent : list) {
                if (honorStudent.getStuId() == stuId) {
                    name = honorStudent.getShowStuName();
                    break;
                }
            }
        }
        return TextUtils.isEmpty(name) ? "网校学生" : name;

    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("question_control", questionResultEvent);
    }

    /**
     * Applies an increment pushed for any student; for the current student the own entry and
     * own-group total are left unchanged here, and the energy_add observer is the path in this
     * class that adds to them.
     */
    protected void updateEneryByTcp(final MotivateTcpEntity tcpEntity) {
        int stuId = tcpEntity.getStuId();
        int energyType = tcpEntity.getEnergyType();
        int incrEnergy = tcpEntity.getIncrEnergy();
        GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
        // With no share data the method returns before posting, so no group_tcp_event is sent for
        // this increment.
        if (groupClassShareData == null) {
            return;
        }
        GroupHonorGroups3v3 groupHonorGroups3v3 = groupClassShareData.getGroupInfo();
        if (groupHonorGroups3v3 != null) {
            boolean isMyTeam = GroupUtils.isMyTeam(groupHonorGroups3v3, tcpEntity.getGroupId());
            // Logged before the update, so the log shows the totals prior to this increment.
            mLogtf.d("updateEneryByTcp before update=" + getLogInfo(tcpEntity.getStuId(), tcpEntity.getGroupId()) + ",energyType=" + energyType + ",increEnery=" + incrEnergy);
            GroupHonorStudent groupHonorStudent = GroupUtils.getGroupHonorStudent(groupHonorGroups3v3, tcpEntity.getStuId());
            boolean isMe = BusinessDataUtil.isMe(dataStorage, stuId);
            if (groupHonorStudent != null) {
                if (!isMe) {
                    groupHonorStudent.setEnergy(groupHonorStudent.getEnergy() + incrEnergy);
                }
            }
            // A teammate's +3 raises the own-group total by 3; a rival's +3 raises the other-group
            // total by 3 whether or not the student entry was found.
            if (isMyTeam) {
                if (!isMe) {
                    groupHonorGroups3v3.setMyGroupEnergy(groupHonorGroups3v3.getMyGroupEnergy() + incrEnergy);
                }
            } else {
                groupHonorGroups3v3.setOtherGroupEnergy(groupHonorGroups3v3.getOtherGroupEnergy() + incrEnergy);
            }
        }
        // Posted even when group info is null, so listeners still get every increment that reached
        // this point, including the current student's.
        PluginEventData eventData = PluginEventData.obtainData(getClass(), "updateEneryByIrc");
        eventData.putString("interactionId", tcpEntity.getInteractionId());
        eventData.putInt("stuid", tcpEntity.getStuId());
        eventData.putInt("energyType", energyType);
        eventData.putInt("incrEnergy", incrEnergy);
        eventData.putInt("continueRights", tcpEntity.getContinueRights());
        eventData.putString("continueName", tcpEntity.getContinueName());
        PluginEventBus.onEvent("group_tcp_event", eventData);
    }

    /**
     * Reads the team and student totals through GroupUtils for log output only.
     */
    protected String getLogInfo(int stuId, long groupId) {
        int teamTotalEnergy = GroupUtils.getTeamTotalEnergy(dataStorage, groupId);
        int studentEnery = GroupUtils.getStudentEnery(dataStorage, stuId);
        return "stuId=" + stuId + ",groupId=" + groupId + ",studentEnery=" + studentEnery + ",teamTotalEnergy=" + teamTotalEnergy;
    }

    /**
     * Receives the interaction id from the question and on-the-spot events, which is an empty
     * string when reading it failed.
     */
    protected abstract void syncEnergy(final String interactionId);

    private class QuestionResultEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            if ("question_toast_end".equals(operation)) {
                String interactionId = "";
                try {
                    // A failed read leaves the id empty and syncEnergy still runs.
                    interactionId = pluginEventData.getString("interactionId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                syncEnergy(interactionId);
            }
        }
    }

    private class OnTheSpotEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String interactionId = "";
            try {
                interactionId = pluginEventData.getString("interactionId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            syncEnergy(interactionId);
        }
    }
}
