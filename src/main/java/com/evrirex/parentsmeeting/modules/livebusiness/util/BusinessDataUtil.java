/*
 * Answers per-user and per-plan questions from the live room's DataStorage and 3v3 group data:
 * subject membership, whether an id is the current user, the class photo title, and whether a
 * student is in the user's own team. Each method is a standalone query with no shared state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.text.TextUtils;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;

import java.util.Arrays;
import java.util.List;

/**
 * 按照业务查询的数据
 *
 */

public class BusinessDataUtil {

    /**
     * 是否是英语课
     */
    public static boolean isEnglish(DataStorage dataStorage) {
        if (dataStorage != null) {
            if (dataStorage.getPlanInfo() != null) {
                String subjectIds[] = dataStorage.getPlanInfo().getSubjectIds();
                if (subjectIds != null) {
                    List<String> subjectList = Arrays.asList(subjectIds);
                    // True if the plan's subject ids include "3" or "24". A null storage, plan or
                    // id array gives false.
                    return subjectList.contains("3") || subjectList.contains("24");
                }
            }
        }
        return false;
    }

    public static boolean isMe(DataStorage dataStorage, int stuId) {
        try {
            if (dataStorage != null) {
                if (dataStorage.getUserInfo() != null) {
                    int id;
                    // The user id is stored as a string. A non-numeric id is caught and treated as
                    // not me.
                    id = Integer.parseInt(dataStorage.getUserInfo().getId());
                    if (id == stuId) {
                        return true;
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getPhotoTitle(DataStorage dataStorage) {
        StringBuilder builder = new StringBuilder("");
        // Needs a non-null storage and plan info. With grade G, subject S and sort flag 5 this
        // gives "GS 第5讲 本讲合影". With no grade, subject or flag it gives " 本讲合影".
        String grade = dataStorage.getPlanInfo().getGradeName();
        if (!TextUtils.isEmpty(grade)) {
            builder.append(grade);
        }
        String subject = dataStorage.getPlanInfo().getSubjectName();
        if (!TextUtils.isEmpty(subject)) {
            builder.append(subject);
        }
        if (builder.length() > 0) {
            builder.append(" ");
        }
        int classNo = dataStorage.getPlanInfo().getSortFlag();
        if (classNo > 0) {
            String NoName = String.format("第%s讲", classNo);
            builder.append(NoName);
        }
        builder.append(" 本讲合影");
        return builder.toString();
    }

    /**
     * 判断自己是否在队内
     */
    public static boolean isMyTeamByUid(GroupHonorGroups3v3 mEntity, long stuid) {
        if (mEntity != null) {
            List<GroupHonorStudent> list = mEntity.getSelfList();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Ids are compared as longs, so an absolute difference under 1 means equal.
                    // Any match in the self list returns true, and a null or empty list returns
                    // false.
                    if (Math.abs(list.get(i).getStuId() - stuid) < 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
