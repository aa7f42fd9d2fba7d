/*
 * Turns a group-honor JSON response into a GroupHonorGroups3v3 and, on later calls, merges it into
 * the object held from before, so students already seen are not lost. After any merge, the own
 * group and the rival group are each sorted with the current student first. Own-team and
 * own-student flags are set, and every student is registered on the result through addStudentInfo:
 * own group first, each group in sorted order. The caller feeds the returned object back in on the
 * next call. Passing initData true, or a null previous object, drops that history and uses the
 * fresh parse alone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http;

import android.content.Context;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainClassParser {
    /**
     * Receives merge diagnostics under the group3v3 tag.
     */
    private LogToFile mLogtf;
    public MainClassParser(Context context) {
        mLogtf = new LogToFile(context,"group3v3");
    }

    /**
     * 解析小组荣誉信息
     * @param responseEntity
     * @param getInfo
     * @param groupHonorGroups3v3
     * @param initData
     */
    public GroupHonorGroups3v3 parseHonorGroups(String responseEntity, LiveGetInfo getInfo,
                                                GroupHonorGroups3v3 groupHonorGroups3v3, boolean initData) {
        GroupHonorGroups3v3 groupHonorGroups3v3New = JsonUtil.jsonToObject(responseEntity, GroupHonorGroups3v3.class);
        if (groupHonorGroups3v3 == null || initData) {
            groupHonorGroups3v3 = groupHonorGroups3v3New;
        } else {
            // 合并老数据，防止出现历史数据丢失的问题
            mLogtf.d("MainClassParser orignal data groupHonorGroups3v3=" + groupHonorGroups3v3);
            // Own-group merge keeps the old order and appends each new student that contains, and
            // so GroupHonorStudent.equals, does not find among the old ones. For example, old
            // [A,B] and new [B,C] give [A,B,C].
            ArrayList<GroupHonorStudent> newSelfGroupStudents = getAllStudent(groupHonorGroups3v3New.getSelfGroup());
            ArrayList<GroupHonorStudent> oldSelfGroupStudents = getAllStudent(groupHonorGroups3v3.getSelfGroup());
            for (int i = 0; i < newSelfGroupStudents.size(); i++) {
                GroupHonorStudent student = newSelfGroupStudents.get(i);
                if (!oldSelfGroupStudents.contains(student)) {
                    oldSelfGroupStudents.add(student);
                }
            }
            groupHonorGroups3v3.getSelfGroup().setList(oldSelfGroupStudents);

            ArrayList<GroupHonorStudent> newOpponentGroupStudents = getAllStudent(groupHonorGroups3v3New.getRival());
            ArrayList<GroupHonorStudent> oldOpponentGroupStudents = getAllStudent(groupHonorGroups3v3.getRival());
            /**
             * 旧的对手信息只有一个 stuId 为 0 的学生时，用新的对手信息整体替换
             */
            if (oldOpponentGroupStudents.size() == 1 && oldOpponentGroupStudents.get(0).getStuId() == 0) {
                // Placeholder case: the whole rival object is replaced by the new one as soon as
                // any new student does not equal the lone stuId-0 entry. If the new list is empty,
                // or every entry in it equals that entry, the old rival stays.
                for (int i = 0; i < newOpponentGroupStudents.size(); i++) {
                    if (!oldOpponentGroupStudents.contains(newOpponentGroupStudents.get(i))) {
                        groupHonorGroups3v3.setRival(groupHonorGroups3v3New.getRival());
                        break;
                    }
                }
            } else {
                // Otherwise rivals are merged the same way as the own group, appending only
                // students not already present.
                for (int i = 0; i < newOpponentGroupStudents.size(); i++) {
                    GroupHonorStudent student = newOpponentGroupStudents.get(i);
                    if (!oldOpponentGroupStudents.contains(student)) {
                        oldOpponentGroupStudents.add(student);
                    }
                }
                // With no old rival object there is nothing to hold the merged list, so the new
                // rival object is taken as a whole.
                if (groupHonorGroups3v3.getRival() == null) {
                    groupHonorGroups3v3.setRival(groupHonorGroups3v3New.getRival());
                } else {
                    groupHonorGroups3v3.getRival().setList(oldOpponentGroupStudents);
                }
            }
            mLogtf.d("MainClassParser new data groupHonorGroups3v3=" + groupHonorGroups3v3);
        }

        if (groupHonorGroups3v3 != null) {
            // Stays 0 when getInfo is null or the student id does not parse. In that case a
            // student with stuId 0, if there is one, is treated as the current student.
            int myUid = 0;
            try {
                if (getInfo != null) {
                    myUid = Integer.parseInt(getInfo.getStuId());
                    Integer.parseInt(getInfo.getMainTeacherId());
                    Integer.parseInt(getInfo.getTeacherId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied to a final local so the anonymous comparator can capture it.
            final int finalMyUid = myUid;
            // 自己排在最前并标记为自己，其余按 stuId 升序
            Comparator<GroupHonorStudent> comparator = new Comparator<GroupHonorStudent>() {
                // compare also has a side effect: any comparison that involves the current student
                // sets that student's me flag. The flag is therefore set only if the sort actually
                // calls compare on it.
                @Override
                public int compare(GroupHonorStudent student0, GroupHonorStudent student1) {
                    // If either side is null, the pair is reported as equal.
                    if (student0 == null || student1 == null) {
                        return 0;
                    }
                    if (student0.getStuId() != finalMyUid && student1.getStuId() != finalMyUid) {
                        // Neither is the current student, so the order is ascending stuId by
                        // subtraction. For example, 7 and 3 give 4, which puts 3 first.
                        return student0.getStuId() - student1.getStuId();
                    }
                    // Both have the current id, so both are flagged and treated as equal.
                    if (student0.getStuId() == finalMyUid && student1.getStuId() == finalMyUid) {
                        student0.setMe(true);
                        student1.setMe(true);
                        return 0;
                    } else {
                        // Exactly one matches; that one is flagged and ordered first.
                        if (student0.getStuId() == finalMyUid) {
                            student0.setMe(true);
                            return -1;
                        } else {
                            student1.setMe(true);
                            return 1;
                        }
                    }
                }
            };
            if (groupHonorGroups3v3.getSelfGroup() != null) {
                groupHonorGroups3v3.getSelfGroup().setMyGroup(true);
                if (groupHonorGroups3v3.getSelfGroup().getList() != null) {
                    Collections.sort(groupHonorGroups3v3.getSelfGroup().getList(), comparator);
                    // 只有一个学生时排序不会调用比较器，需要单独标记自己
                    if (groupHonorGroups3v3.getSelfGroup().getList().size() == 1
                            && groupHonorGroups3v3.getSelfGroup().getList().get(0).getStuId() == myUid) {
                        groupHonorGroups3v3.getSelfGroup().getList().get(0).setMe(true);
                    }
                    /*
                     * 按排序后的顺序记录本组学生信息
                     */
                    for (int i = 0; i < groupHonorGroups3v3.getSelfGroup().getList().size(); i++) {
                        GroupHonorStudent student = groupHonorGroups3v3.getSelfGroup().getList().get(i);
                        student.setMyTeam(true);
                        groupHonorGroups3v3.addStudentInfo(student);
                    }
                }
            }
            // Mirrors the own-group handling but sets myTeam false and has no single-element
            // fix-up, so a lone rival entry never gets me set.
            if (groupHonorGroups3v3.getRival() != null) {
                groupHonorGroups3v3.getRival().setMyGroup(false);
                if (groupHonorGroups3v3.getRival().getList() != null) {
                    Collections.sort(groupHonorGroups3v3.getRival().getList(), comparator);
                    for (int i = 0; i < groupHonorGroups3v3.getRival().getList().size(); i++) {
                        GroupHonorStudent student = groupHonorGroups3v3.getRival().getList().get(i);
                        student.setMyTeam(false);
                        groupHonorGroups3v3.addStudentInfo(student);
                    }
                }
            }
        }
        // This is the merged old object on the merge path, otherwise the new parse. It can be null
        // only when that parse yielded null.
        return groupHonorGroups3v3;
    }

    /**
     * Copies the group's list into a new ArrayList, so the merge can append without changing the
     * source list. A null group or a null list gives an empty list.
     */
    private ArrayList<GroupHonorStudent> getAllStudent(GroupHonorInfo3v3 groupInfo3v3) {
        ArrayList<GroupHonorStudent> students = new ArrayList<>();
        if (groupInfo3v3 != null && groupInfo3v3.getList() != null) {
            for (GroupHonorStudent student : groupInfo3v3.getList()) {
                students.add(student);
            }
        }
        return students;
    }
}
