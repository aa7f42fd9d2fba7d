/*
 * Turns a JSON battle report into a GroupHonorGroups3v3 and, unless asked to refresh, merges it
 * into the previous report. During the merge the viewer's group and the rival group are matched
 * student by student. Energy keeps the higher value, while gold and the streak name take the new
 * value. The result is then sorted and flagged: the viewer's own entry goes first, other students
 * follow by ascending id, and each student is marked as on or off the viewer's team. The previous
 * object is changed in place and returned, so callers hold one growing report.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.http;

import android.content.Context;

import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.lib.framework.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 主讲课战报解析
 */

public class MainClassParser {

    /**
     * The context is not kept; the parser holds no state between calls.
     */
    public MainClassParser(Context mContext) {

    }

    /**
     * Returns the merged previous report, or the new parse alone when last is null or refresh is
     * true; finalMyUid decides which entry is "me" and sorts first.
     */
    public GroupHonorGroups3v3 parseHonorGroups(String message, final int finalMyUid, GroupHonorGroups3v3 last, boolean refresh) {

        GroupHonorGroups3v3 honorGroups3v3 = JsonUtil.jsonToObject(message, GroupHonorGroups3v3.class);
        //合并：能量取高值，金币和连对称号取最新
        if (last != null && !refresh) {
            // Each list is a fresh ArrayList over the same student objects, so changing last1
            // below updates the objects already inside last.
            ArrayList<GroupHonorStudent> selfGroup = getAllStudent(honorGroups3v3.getSelfGroup());
            ArrayList<GroupHonorStudent> selfLast = getAllStudent(last.getSelfGroup());
            GroupHonorStudent honorStudent;
            for (int i = 0; i < selfGroup.size(); i++) {
                honorStudent = selfGroup.get(i);
                // indexOf matches by GroupHonorStudent.equals; a student with no match is appended
                // as new.
                int indexOf = selfLast.indexOf(honorStudent);
                if (indexOf == -1) {
                    selfLast.add(honorStudent);
                } else {
                    GroupHonorStudent last1 = selfLast.get(indexOf);

                    last1.setContinueName(honorStudent.getContinueName());
                    last1.setGold(honorStudent.getGold());

                    // Energy never goes down in a merge: previous 30 and new 25 keeps 30, while
                    // new 40 gives 40.
                    if (honorStudent.getEnergy() > last1.getEnergy()) {
                        last1.setEnergy(honorStudent.getEnergy());
                    }
                }
            }
            // Replaces the previous self-group list with the merged one, which includes any newly
            // appended students.
            last.getSelfGroup().setList(selfLast);
            ArrayList<GroupHonorStudent> rivalGroup = getAllStudent(honorGroups3v3.getRival());
            ArrayList<GroupHonorStudent> rivalLast = getAllStudent(last.getRival());
            //上次的对手组只有一个id为0的学生时，出现新学生就整体替换对手组
            if (rivalLast.size() == 1 && rivalLast.get(0).getStuId() == 0) {

                for (int i = 0; i < rivalGroup.size(); i++) {
                    if (!rivalLast.contains(rivalGroup.get(i))) {
                        // The whole new rival group replaces the previous one as soon as one
                        // incoming student is not in the previous rival group; if every incoming
                        // student is already there, the previous rival group stays.
                        last.setRival(honorGroups3v3.getRival());
                        break;
                    }
                }
            } else {
                for (int i = 0; i < rivalGroup.size(); i++) {
                    honorStudent = rivalGroup.get(i);
                    int indexOf = rivalLast.indexOf(honorStudent);
                    if (indexOf == -1) {
                        rivalLast.add(honorStudent);
                    } else {
                        GroupHonorStudent last1 = rivalLast.get(indexOf);

                        last1.setContinueName(honorStudent.getContinueName());
                        last1.setGold(honorStudent.getGold());

                        if (honorStudent.getEnergy() > last1.getEnergy()) {
                            last1.setEnergy(honorStudent.getEnergy());
                        }
                    }
                }
                // With no previous rival group, rivalLast started empty, so the new rival object
                // is taken as it stands.
                if (last.getRival() == null) {
                    last.setRival(honorGroups3v3.getRival());
                } else {
                    last.getRival().setList(rivalLast);
                }
            }
        } else {
            // No merge happens here: the fresh parse becomes the result, so last is null below
            // only when that parse is null.
            last = honorGroups3v3;
        }

        if (last != null) {
            // Puts the viewer first and sorts the rest by ascending stuId: ids 7, 3, 9 with viewer
            // 9 become 9, 3, 7. As a side effect, a comparison that involves the viewer sets
            // setMe(true) on that entry.
            Comparator comparator = new Comparator<GroupHonorStudent>() {



                @Override
                public int compare(GroupHonorStudent honorStu1, GroupHonorStudent honorStu2) {
                    // A null entry compares as equal to anything, which leaves its position to the
                    // sort's stability.
                    if (honorStu1 == null || honorStu2 == null) {
                        return 0;
                    }
                    if (honorStu1.getStuId() != finalMyUid && honorStu2.getStuId() != finalMyUid) {
                        return honorStu1.getStuId() - honorStu2.getStuId();
                    }else{
                        if(honorStu1.getStuId() == finalMyUid&&honorStu2.getStuId() == finalMyUid ){
                            honorStu1.setMe(true);
                            honorStu2.setMe(true);
                            return 0;
                        }else if(honorStu1.getStuId() == finalMyUid){
                            honorStu1.setMe(true);
                            return -1;
                        }else{
                            honorStu2.setMe(true);
                            return 1;
                        }
                    }
                }
            };
            if (last.getSelfGroup() != null) {
                // Group-level and per-student flags are set here on each pass, so data merged from
                // earlier reports is flagged the same way as new data.
                last.getSelfGroup().setMyGroup(true);
                if (last.getSelfGroup().getList() != null){
                    Collections.sort(last.getSelfGroup().getList(), comparator);
                    //组里只有自己一人时，排序不会调用比较，需单独标记
                    if(last.getSelfGroup().getList().size()==1&&last.getSelfGroup().getList().get(0).getStuId() == finalMyUid){
                        last.getSelfGroup().getList().get(0).setMe(true);
                    }
                    for (int i = 0;i<  last.getSelfGroup().getList().size();i++){
                        last.getSelfGroup().getList().get(i).setMyTeam(true);
                    }
                }

            }
            if (last.getRival() != null) {
                last.getRival().setMyGroup(false);
                if(last.getRival().getList() != null){
                    Collections.sort(last.getRival().getList(), comparator);
                    for (int i = 0;  i<last.getRival().getList().size();i++){
                        last.getRival().getList().get(i).setMyTeam(false);
                    }
                }
            }
        }
        return last;
    }

    /**
     * Copies a group's students into a new list; a null group or null list gives an empty list, so
     * the merge then just appends all incoming students.
     */
    private ArrayList<GroupHonorStudent> getAllStudent(GroupHonorInfo3v3 list) {
        ArrayList<GroupHonorStudent> groupHonorStudents = new ArrayList<>();
        if (list != null) {
            if (list.getList() != null) {
                for (GroupHonorStudent groupHonorStudent : list.getList()) {
                    groupHonorStudents.add(groupHonorStudent);
                }
            }
        }
        return groupHonorStudents;
    }

}
