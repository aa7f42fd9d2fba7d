/*
 * Static, stateless helpers that read live class info and group honor data. They answer questions
 * about subject, identity, team membership and class pattern, and they build display strings and a
 * shared parameter map. Most return false or a default on null input, but getPhotoTitle,
 * getSpeechName and get3v3CommonParam do not check for null. isSameTeam builds on isMyTeamByUid,
 * and is3v3TeacherMode builds on is3v3GroupClass.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BusinessDataUtil {

    /**
     * 判断是否是英语
     *
     * @param getInfo
     * @return
     */
    public static boolean isEnglish(LiveGetInfo getInfo) {
        if (getInfo != null && getInfo.getSubjectIds() != null) {
            // Subject ids are matched as exact strings, so "3" or "24" count but "03" does not.
            List<String> strings = Arrays.asList(getInfo.getSubjectIds());
            if (strings.contains("3") || strings.contains("24")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断该用户是不是自己
     *
     * @param getInfo
     * @param stuId
     * @return
     */
    public static boolean isMe(LiveGetInfo getInfo, int stuId) {
        try {
            // A null or non-numeric student id string makes parseInt throw NumberFormatException,
            // which is caught below and gives false.
            if (getInfo != null && Integer.parseInt(getInfo.getStuId()) == stuId) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMyTeam(GroupHonorGroups3v3 groupHonorGroups3v3, long team) {
        if (groupHonorGroups3v3 != null) {
            GroupHonorInfo3v3 selfGroup = groupHonorGroups3v3.getSelfGroup();
            // Only the self group's id is compared; other groups are never looked up.
            if (selfGroup != null && selfGroup.getGroupId() == team) {
                return true;
            }
        }
        return false;
    }

    /**
     * 照片title 获取
     *
     * @return
     */
    public static String getPhotoTitle(LiveGetInfo mGetInfo) {
        StringBuilder builder = new StringBuilder("");

        // Grade and subject names are added only when exactly one of each exists, and a space
        // follows only if either was added. Example: grade "G1", subject "Math" and plan sort 5
        // give "G1Math 第5讲 本讲合影". With none of these the result is " 本讲合影", with a leading space.
        if (null != mGetInfo.getGradeNames() && mGetInfo.getGradeNames().length == 1) {
            builder.append(mGetInfo.getGradeNames()[0]);
        }
        if (null != mGetInfo.getSubjectNames() && mGetInfo.getSubjectNames().length == 1) {
            builder.append(mGetInfo.getSubjectNames()[0]);
        }
        if (builder.length() > 0) {
            builder.append(" ");
        }

        if (mGetInfo.getPlanSort() > 0) {
            builder.append(String.format("第%s讲", mGetInfo.getPlanSort()));
        }

        builder.append(" 本讲合影");
        return builder.toString();

    }

    public static boolean isMyTeamByUid(GroupHonorGroups3v3 groupHonorGroups3v3, long studentId) {
        if (groupHonorGroups3v3 != null) {
            List<GroupHonorStudent> selfList = groupHonorGroups3v3.getSelfList();
            // The self list is scanned in order, and the first matching id returns true; a null or
            // empty list gives false.
            if (selfList != null && selfList.size() > 0) {
                for (int i = 0; i < selfList.size(); i++) {
                    if (Math.abs(selfList.get(i).getStuId() - studentId) < 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getSpeechName(GroupSpeechConfig.GroupSpeechType speechType) {
        String typeName = "";
        // Only TOGETHER and ROLL have names, and any other type yields an empty string. A null
        // type throws NullPointerException at the switch.
        switch (speechType) {
            case TOGETHER:
                typeName = "视频发言";
                break;
            case ROLL:
                typeName = "点名发言";
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * 是否是一组
     *
     * @param groupHonorGroups3v3
     * @param studentId1
     * @param studentId2
     * @return
     */
    public static boolean isSameTeam(GroupHonorGroups3v3 groupHonorGroups3v3, long studentId1, long studentId2) {

        if (groupHonorGroups3v3 == null) {
            return false;
        }
        // Only membership in the self list is compared. The result is true when both ids are in it
        // or both are outside it, e.g. two students from two different other groups also give
        // true.
        boolean isMyTeam1 = isMyTeamByUid(groupHonorGroups3v3, studentId1);
        boolean isMyTeam2 = isMyTeamByUid(groupHonorGroups3v3, studentId2);
        return isMyTeam1 == isMyTeam2;
    }

    /**
     * 判断是不是班主任
     *
     * @param mGetInfo
     * @return
     */
    public static boolean is3v3TeacherMode(LiveGetInfo mGetInfo) {
        if (null != mGetInfo) {
            // Requires the group-class pattern and a mode of exactly "in-class". Calling equals on
            // the literal keeps a null mode from throwing.
            return is3v3GroupClass(mGetInfo)
                    && "in-class".equals(mGetInfo.getMode());
        } else {
            return false;
        }
    }

    /**
     * 是否小组课
     * @param mGetInfo
     * @return
     */
    public static boolean is3v3GroupClass(LiveGetInfo mGetInfo) {
        if (null != mGetInfo) {
            return LiveVideoConfig.is3v3(mGetInfo.getPattern());
        } else {
            return false;
        }

    }
    /**
     * 是否1v6
     * @param mGetInfo
     * @return
     */
    public static boolean is3v3ThreeClass(LiveGetInfo mGetInfo) {
        if (null != mGetInfo) {
            return LiveVideoConfig.is1v6(mGetInfo.getPattern());
        } else {
            return false;
        }
    }


    public static boolean isRobotTeam(List<GroupHonorStudent> noGroupList) {
        // Only the first entry is checked: a stuId of 0 there marks the list as robots, the same
        // stuId 0 test the student view uses for its AI state.
        if (null != noGroupList && noGroupList.size() > 0 && noGroupList.get(0).getStuId() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 公共参数
     * @param getInfo
     * @return
     */
    public static HashMap<String,String> get3v3CommonParam(LiveGetInfo getInfo){

        HashMap<String,String> hashMap = new HashMap<>();
        // Only pattern comes from getInfo, and getInfo must not be null. The other two keys are
        // stored with their own names as values.
        hashMap.put("pattern",String.valueOf(getInfo.getPattern()));
        hashMap.put("livetypeid","livetypeid");
        hashMap.put("memoryused","memoryused");
        return hashMap;
    }

    /**
     * 中教获取用户名
     * @param mGetInfo
     * @return
     */
    public static String getNameForChineseClass(LiveGetInfo mGetInfo){

        if(mGetInfo != null) {
            // The real name comes from the LiveAppUserInfo singleton, not from mGetInfo. The order
            // tried is real name, nickname, English name, then the default. TextUtils.isEmpty
            // treats null and empty alike.
            String realName = LiveAppUserInfo.getInstance().getRealName();
            String nickname = mGetInfo.getNickname();
            String enName = mGetInfo.getEn_name();

            if (!TextUtils.isEmpty(realName)) {
                return realName;
            } else if (!TextUtils.isEmpty(nickname)) {
                return nickname;
            } else if (!TextUtils.isEmpty(enName)) {

                return enName;
            }
        }
        return "网校学员";


    }

    /**
     * 英语获取用户名
     * @param mGetInfo
     * @return
     */
    public static String getNameForEnglishClass(LiveGetInfo mGetInfo){

        if(mGetInfo != null) {
            String realName = LiveAppUserInfo.getInstance().getRealName();
            String nickname = mGetInfo.getNickname();
            String enName = mGetInfo.getEn_name();

            // The English name is tried first, then real name, then nickname, then the same
            // default string.
            if (!TextUtils.isEmpty(enName)) {

                return enName;
            } else if (!TextUtils.isEmpty(realName)) {
                return realName;
            } else if (!TextUtils.isEmpty(nickname)) {
                return nickname;
            }
        }
        return "网校学员";


    }

}
