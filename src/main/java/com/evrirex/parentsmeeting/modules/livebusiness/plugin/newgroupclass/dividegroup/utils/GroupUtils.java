/*
 * Static helpers for the divide-group feature that read the live room's user info and shared group
 * data. Two helpers pick a display name, each with its own fallback order, ending in a fixed
 * placeholder. Others look up one student's energy, a group's total energy, whether a group id is
 * the viewer's group, or a student object by id. The lookups search the rival group before the
 * self group and return 0, false or null when nothing matches.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.LiveAppUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupUtils {


    /**
     * Last-resort display name, used when every candidate name is empty.
     */
    public static final String NO_AVAILABLE_NAME = "网校学员";

    /**
     * Fallback order is real name, then nickname, then English name, then NO_AVAILABLE_NAME;
     * TextUtils.isEmpty treats null and "" alike, so real "" with nick null and English "Tom"
     * gives "Tom".
     */
    public static String getNameForChineseClass(ILiveRoomProvider mLiveRoomProvider) {
        UserInfoProxy userInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        String realName = LiveAppUserInfo.getInstance().getRealName();
        String nickName = userInfo.getNickName();
        String englishName = userInfo.getEnglishName();
        if (TextUtils.isEmpty(realName)) {
            if (TextUtils.isEmpty(nickName)) {
                if (!TextUtils.isEmpty(englishName)) {
                    realName = englishName;
                } else {
                    realName = NO_AVAILABLE_NAME;
                }
            } else {
                realName = nickName;
            }
        }
        return realName;
    }

    /**
     * Fallback order is English name, then real name, then nickname, then NO_AVAILABLE_NAME;
     * realName doubles as the result, so a non-empty real name is returned as it stands when there
     * is no English name.
     */
    public static String getNameForEnglishClass(ILiveRoomProvider mLiveRoomProvider) {
        UserInfoProxy userInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        String realName = LiveAppUserInfo.getInstance().getRealName();
        String nickName = userInfo.getNickName();
        String englishName = userInfo.getEnglishName();

        if (TextUtils.isEmpty(englishName)) {
            if (TextUtils.isEmpty(realName)) {
                if (!TextUtils.isEmpty(nickName)) {
                    realName = nickName;
                } else {
                    realName = NO_AVAILABLE_NAME;
                }
            }
        } else {
            realName = englishName;
        }
        return realName;
    }

    /**
     * 获取学生能量
     */
    public static int getStudentEnery(DataStorage dataStorage, int stuId) {

        // Builds one list with rivals first and then self students, and returns the energy of the
        // first entry with this id; a missing student and a student with zero energy both give 0.
        GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
        if (groupClassShareData != null) {
            ArrayList<GroupHonorStudent> mAllGroupHonorStudents = new ArrayList<>();
            List<GroupHonorStudent> rivalList = groupClassShareData.getGroupInfo().getRivalList();
            if (rivalList != null) {
                mAllGroupHonorStudents.addAll(rivalList);
            }
            List<GroupHonorStudent> selfList = groupClassShareData.getGroupInfo().getSelfList();
            if (selfList != null) {
                mAllGroupHonorStudents.addAll(selfList);
            }
            for (GroupHonorStudent groupHonorStudent : mAllGroupHonorStudents) {
                if (groupHonorStudent.getStuId() == stuId) {
                    return groupHonorStudent.getEnergy();
                }
            }
        }
        return 0;
    }

    /**
     * 获取对应的组的总的能量
     */
    public static int getTeamTotalEnergy(DataStorage dataStorage, long groupId) {
        GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
        if (groupClassShareData != null) {
            GroupHonorInfo3v3 rival = groupClassShareData.getGroupInfo().getRival();
            GroupHonorInfo3v3 selfGroup = groupClassShareData.getGroupInfo().getSelfGroup();
            // The rival group is checked first and the self group second; 0 comes back when there
            // is no share data or neither group id matches.
            if (rival != null && rival.getGroupId() == groupId) {
                return rival.getGroupEnergy();
            } else if (selfGroup != null && selfGroup.getGroupId() == groupId) {
                return selfGroup.getGroupEnergy();
            }
        }
        return 0;
    }

    /**
     * 判断这个组是不是自己的
     */
    public static boolean isMyTeam(GroupHonorGroups3v3 mGroupsInfo, long groupId) {
        // False when there is no group info, no self group, or the id belongs to any other group,
        // including the rival.
        if (mGroupsInfo != null) {
            GroupHonorInfo3v3 selfGroup = mGroupsInfo.getSelfGroup();
            if (selfGroup != null) {
                if (selfGroup.getGroupId() == groupId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Expects a non-null mGroupsInfo, because it is used without a check; it returns the first
     * student with this id, searching rivals before the self group, or null if there is none.
     */
    public static GroupHonorStudent getGroupHonorStudent(GroupHonorGroups3v3 mGroupsInfo, int stuId) {
        GroupHonorInfo3v3 rival = mGroupsInfo.getRival();
        if(rival != null){
            List<GroupHonorStudent> list = rival.getList();
            if(list != null){
                for(int i = 0;i<list.size();i++){
                   GroupHonorStudent groupHonorStudent =list.get(i);
                    if(groupHonorStudent.getStuId() == stuId){
                        return groupHonorStudent;
                    }
                }
            }
        }
        GroupHonorInfo3v3 selfGroup = mGroupsInfo.getSelfGroup();
        if(selfGroup != null){
            List<GroupHonorStudent> list = selfGroup.getList();
            if(list != null){
                for(int i = 0;i<list.size();i++){
                    GroupHonorStudent groupHonorStudent =list.get(i);
                    if(groupHonorStudent.getStuId() == stuId){
                        return groupHonorStudent;
                    }
                }
            }
        }
        return null;
    }


}
