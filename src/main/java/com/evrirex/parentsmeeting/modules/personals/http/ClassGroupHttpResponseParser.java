/*
 * Converts server JSON for a class group room into a ClassGroupRoomEntity, and converts a chat
 * history array into message entities. parserClassGroupRoomEntity walks the top-level object one
 * section at a time and builds each nested entity only when its section is present. It then calls
 * completionStudent, which may pad the student pair list according to the parsed spaceflight
 * settings, so students and spaceflight must both be set before that call.
 * parserClassRoomChatHistory appends matching messages to a list owned by the caller and returns
 * the timestamp of the last item it read. resetStudent and addStudent build and interleave ranking
 * lists of RankStuEnergyEntity.
 */
package com.evrirex.parentsmeeting.modules.personals.http;

import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassRoomBlackBoardEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser with no fields of its own; every call builds fresh entities, so results from different
 * calls never share objects.
 */
public class ClassGroupHttpResponseParser extends HttpResponseParser {
    /**
     * Returns null when the payload is null, is too short to hold a key, lacks "creatorInfo", or
     * throws while parsing; otherwise returns a filled entity in which every section other than
     * the creator is optional.
     */
    public ClassGroupRoomEntity parserClassGroupRoomEntity(ResponseEntity responseEntity) {
        // The cast runs before the try block, so a payload of another type throws
        // ClassCastException to the caller instead of yielding null.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject == null) {
            return null;
        }
        try {
            // an empty object such as {} carries no data
            if (jsonObject.toString().length() < 3) {
                // For example, "{}" has length 2 and returns null here, while {"a":1} has length 7
                // and continues.
                return null;
            }
            ClassGroupRoomEntity classGroupRoomEntity = new ClassGroupRoomEntity();
            // optString gives an empty string when "selfUid" is missing, so the self id is never
            // null.
            classGroupRoomEntity.setSelfId(jsonObject.optString("selfUid"));
            JSONObject classInfoObj = jsonObject.optJSONObject("classInfo");
            if (classInfoObj != null) {
                ClassGroupRoomEntity.ClassInfoEntity classInfoEntity = new ClassGroupRoomEntity.ClassInfoEntity();
                // optInt turns a missing or non-numeric classId into 0.
                classInfoEntity.setClassId(classInfoObj.optInt("classId"));
                classInfoEntity.setClassName(classInfoObj.optString("className"));
                classGroupRoomEntity.setClassInfoEntity(classInfoEntity);
            }

            // The creator section is required. Without it the method returns null and drops any
            // class info it has already parsed.
            JSONObject teacherInfoObj = jsonObject.optJSONObject("creatorInfo");
            if (teacherInfoObj != null) {
                ClassGroupRoomEntity.TeacherInfoEntity teacherInfoEntity = new ClassGroupRoomEntity.TeacherInfoEntity();
                teacherInfoEntity.setTeacherId(teacherInfoObj.optString("id"));
                teacherInfoEntity.setJumpUrl(teacherInfoObj.optString("jumpUrl"));
                teacherInfoEntity.setName(teacherInfoObj.optString("name"));
                teacherInfoEntity.setAvatar(teacherInfoObj.optString("avatar"));
                teacherInfoEntity.setIntroduction(teacherInfoObj.optString("introduction"));
                classGroupRoomEntity.setTeacherInfoEntity(teacherInfoEntity);
            } else {
                return null;
            }

            // Students are grouped two per Pair, one Pair for each row of two.
            JSONObject studentInfoObj = jsonObject.optJSONObject("studentInfo");
            if (studentInfoObj != null) {
                JSONArray jsonArray = studentInfoObj.optJSONArray("stuList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> stuPairList = new ArrayList<>();
                    classGroupRoomEntity.setStuPairList(stuPairList);
                    // The index moves twice on each pass, once inside optJSONObject(i++) and once
                    // in the loop header, so each pass uses two slots. For 5 students the pairs
                    // are (0,1), (2,3) and (4,null), which gives 3 pairs.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject stu1ItemObj = jsonArray.optJSONObject(i++);
                        JSONObject stu2ItemObj = null;
                        // This guard leaves the second slot null when the array has an odd length.
                        if (i < jsonArray.length()) {
                            stu2ItemObj = jsonArray.optJSONObject(i);
                        }
                        ClassGroupRoomEntity.StuInfoEntity stuInfoEntity1 = null;
                        // An entry that is not a JSON object leaves its side null, but the pair is
                        // still added, so a pair can hold two nulls.
                        if (stu1ItemObj != null) {
                            stuInfoEntity1 = new ClassGroupRoomEntity.StuInfoEntity();
                            stuInfoEntity1.setAvatar(stu1ItemObj.optString("avatar"));
                            stuInfoEntity1.setName(stu1ItemObj.optString("name"));
                            stuInfoEntity1.setId(stu1ItemObj.optString("id"));
                            stuInfoEntity1.setJumpUrl(stu1ItemObj.optString("jumpUrl"));
                            // Only isMe == 1 marks the current user; any other value, or a missing
                            // key, gives false.
                            stuInfoEntity1.setMe(stu1ItemObj.optInt("isMe") == 1 ? true : false);
                            stuInfoEntity1.setAvatarDefault(stu1ItemObj.optInt("avatar_default"));
                        }
                        ClassGroupRoomEntity.StuInfoEntity stuInfoEntity2 = null;
                        if (stu2ItemObj != null) {
                            stuInfoEntity2 = new ClassGroupRoomEntity.StuInfoEntity();
                            stuInfoEntity2.setAvatar(stu2ItemObj.optString("avatar"));
                            stuInfoEntity2.setName(stu2ItemObj.optString("name"));
                            stuInfoEntity2.setJumpUrl(stu2ItemObj.optString("jumpUrl"));
                            stuInfoEntity2.setId(stu2ItemObj.optString("id"));
                            stuInfoEntity2.setMe(stu2ItemObj.optInt("isMe") == 1 ? true : false);
                            stuInfoEntity2.setAvatarDefault(stu2ItemObj.optInt("avatar_default"));
                        }
                        // The list was attached to the room entity before the loop, so pairs added
                        // here are visible through getStuPairList.
                        stuPairList.add(Pair.create(stuInfoEntity1, stuInfoEntity2));
                    }
                }
            }

            JSONObject chatInfoObj = jsonObject.optJSONObject("chatInfo");
            // chatOpen is kept as an int, so the caller decides which values mean open.
            if (chatInfoObj != null) {
                ClassGroupChatInfoEntity classGroupChatInfoEntity = new ClassGroupChatInfoEntity();
                classGroupChatInfoEntity.setChatOpen(chatInfoObj.optInt("chatOpen"));
                classGroupChatInfoEntity.setBusinessId(chatInfoObj.optString("businessId"));
                classGroupChatInfoEntity.setPlanId(chatInfoObj.optString("planId"));
                classGroupChatInfoEntity.setLiveType(chatInfoObj.optString("liveType"));
                classGroupChatInfoEntity.setRoomId(chatInfoObj.optString("roomId"));
                classGroupRoomEntity.setChatInfo(classGroupChatInfoEntity);
            }

            JSONObject afterCourseObj = jsonObject.optJSONObject("afterCourseLiveInfo");
            if (afterCourseObj != null) {
                ClassGroupRoomEntity.AfterCourseLiveInfoEntity afterCourseLiveInfoEntity = new ClassGroupRoomEntity.AfterCourseLiveInfoEntity();
                // Here planId is read as an int, while the chat section stores its planId as a
                // String.
                afterCourseLiveInfoEntity.setStuCourseId(afterCourseObj.optLong("stuCourseId"));
                afterCourseLiveInfoEntity.setPullStream(afterCourseObj.optInt("pullStream"));
                afterCourseLiveInfoEntity.setPlanId(afterCourseObj.optInt("planId"));
                afterCourseLiveInfoEntity.setPullType(afterCourseObj.optInt("pullType"));
                classGroupRoomEntity.setAfterCourseLiveInfo(afterCourseLiveInfoEntity);
            }

            JSONObject blackboardObj = jsonObject.optJSONObject("blackboardInfo");
            if (blackboardObj != null) {
                ClassRoomBlackBoardEntity classRoomBlackBoardEntity = new ClassRoomBlackBoardEntity();
                classRoomBlackBoardEntity.setTitle(blackboardObj.optString("title"));
                classRoomBlackBoardEntity.setContent(blackboardObj.optString("content"));
                classRoomBlackBoardEntity.setIsRead(blackboardObj.optInt("isRead"));
                classRoomBlackBoardEntity.setBlackboardId(blackboardObj.optString("blackboardId"));
                classRoomBlackBoardEntity.setReadNum(blackboardObj.optInt("readNum"));
                classRoomBlackBoardEntity.setImageUrl(blackboardObj.optString("imageUrl"));
                // Empty strings are dropped from noticeText. When blackboardInfo exists the list
                // is always set, even if it is empty, so it is never null in that case.
                JSONArray jsonArray = blackboardObj.optJSONArray("noticeText");
                List<String> list = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (!TextUtils.isEmpty(jsonArray.optString(i))) {
                            list.add(jsonArray.optString(i));
                        }
                    }
                }
                classRoomBlackBoardEntity.setNoticeText(list);
                // myReadText is filtered and set the same way as noticeText.
                JSONArray jsonArrayMyReadText = blackboardObj.optJSONArray("myReadText");
                List<String> listJsonArrayMyReadText = new ArrayList<>();
                if (jsonArrayMyReadText != null && jsonArrayMyReadText.length() > 0) {
                    for (int i = 0; i < jsonArrayMyReadText.length(); i++) {
                        if (!TextUtils.isEmpty(jsonArrayMyReadText.optString(i))) {
                            listJsonArrayMyReadText.add(jsonArrayMyReadText.optString(i));
                        }
                    }
                }
                classRoomBlackBoardEntity.setMyReadText(listJsonArrayMyReadText);
                classGroupRoomEntity.setBlackboardInfo(classRoomBlackBoardEntity);
            }
            JSONObject classCircleObj = jsonObject.optJSONObject("classCircle");
            // remindStat is copied as a raw int with no further meaning applied.
            if (classCircleObj != null) {
                ClassGroupRoomEntity.ClassCircle classCircle = new ClassGroupRoomEntity.ClassCircle();
                classCircle.setName(classCircleObj.optString("name"));
                classCircle.setJumpUrl(classCircleObj.optString("jumpUrl"));
                classCircle.setRemindStat(classCircleObj.optInt("remindStat"));
                classGroupRoomEntity.setClassCircle(classCircle);
            }

            JSONObject spaceFlight = jsonObject.optJSONObject("spaceflight");
            // Only the spaceflight section feeds completionStudent; isOpen, currentArrive and
            // activityType from here decide whether padding happens.
            if (spaceFlight != null) {
                ClassGroupRoomEntity.SpaceFlightEntity spaceFlightEntity = new ClassGroupRoomEntity.SpaceFlightEntity();
                spaceFlightEntity.setIsOpen(spaceFlight.optInt("isOpen"));
                spaceFlightEntity.setCurrentArrive(spaceFlight.optString("currentArrive"));
                spaceFlightEntity.setJumpUrl(spaceFlight.optString("jumpUrl"));
                spaceFlightEntity.setEnergyUpdate(spaceFlight.optInt("energyUpdate"));
                spaceFlightEntity.setActivityType(spaceFlight.optInt("activityType"));
                spaceFlightEntity.setEnergyRate(spaceFlight.optInt("energyRate"));
                classGroupRoomEntity.setSpaceFlight(spaceFlightEntity);
            }
            JSONObject blackboardVideo = jsonObject.optJSONObject("blackboardVideo");
            // The video section is kept only when videoUrl is non-empty; a cover without a video
            // is discarded.
            if (blackboardVideo != null && !TextUtils.isEmpty(blackboardVideo.optString("videoUrl"))) {
                ClassGroupRoomEntity.BlackboardVideoEntity blackboardVideoEntity = new ClassGroupRoomEntity.BlackboardVideoEntity();
                blackboardVideoEntity.setVideoUrl(blackboardVideo.optString("videoUrl"));
                blackboardVideoEntity.setCoverUrl(blackboardVideo.optString("coverUrl"));
                classGroupRoomEntity.setBlackboardVideo(blackboardVideoEntity);
            }

            JSONObject teacherNotice = jsonObject.optJSONObject("teacherNotice");
            // The notice needs the "jumpUrl" key to be present, but has() also accepts an empty
            // value. The text is read from the key "noticeTxt".
            if (teacherNotice != null && teacherNotice.has("jumpUrl")) {
                ClassGroupRoomEntity.TeacherNoticeEntity teacherNoticeEntity = new ClassGroupRoomEntity.TeacherNoticeEntity();
                teacherNoticeEntity.setButton(teacherNotice.optString("button"));
                teacherNoticeEntity.setJumpUrl(teacherNotice.optString("jumpUrl"));
                teacherNoticeEntity.setNoticeText(teacherNotice.optString("noticeTxt"));
                teacherNoticeEntity.setType(teacherNotice.optInt("type"));
                teacherNoticeEntity.setSubType(teacherNotice.optInt("subType"));
                teacherNoticeEntity.setIsClose(teacherNotice.optInt("isClose"));
                teacherNoticeEntity.setLiveTime(teacherNotice.optString("liveTime"));
                teacherNoticeEntity.setLiveId(teacherNotice.optInt("liveId"));
                teacherNoticeEntity.setTextIcon(teacherNotice.optString("textIcon"));
                classGroupRoomEntity.setTeacherNotice(teacherNoticeEntity);
            }


            JSONObject task = jsonObject.optJSONObject("taskList");
            if (task != null) {
                ClassGroupRoomEntity.TaskListObjEntity taskListObjEntity = new ClassGroupRoomEntity.TaskListObjEntity();
                taskListObjEntity.setAvatar(task.optString("avatar"));
                taskListObjEntity.setIsOpen(task.optInt("isOpen"));
                taskListObjEntity.setTips(task.optString("tips"));
                // Items in the task array that are not objects are skipped. setTask runs only for
                // a non-empty array, so a missing or empty array leaves the entity's task list
                // unset.
                JSONArray taskArr = task.optJSONArray("task");
                if (taskArr != null && taskArr.length() > 0) {
                    List<ClassGroupRoomEntity.TaskListArrEntity> ts = new ArrayList<>();
                    for (int k = 0; k < taskArr.length(); k++) {
                        JSONObject item = taskArr.optJSONObject(k);
                        if (item != null) {
                            ClassGroupRoomEntity.TaskListArrEntity taskListArrEntity = new ClassGroupRoomEntity.TaskListArrEntity();
                            taskListArrEntity.setName(item.optString("name"));
                            taskListArrEntity.setDescription(item.optString("description"));
                            taskListArrEntity.setButton(item.optString("button"));
                            taskListArrEntity.setType(item.optInt("type"));
                            taskListArrEntity.setExtTxt(item.optString("extTxt"));
                            taskListArrEntity.setExtIcon(item.optString("extIcon"));
                            taskListArrEntity.setStatus(item.optInt("status"));
                            // The "jumpUrl" key is stored through setJumpUlr.
                            taskListArrEntity.setJumpUlr(item.optString("jumpUrl"));
                            taskListArrEntity.setLiveId(item.optInt("liveId"));
                            ts.add(taskListArrEntity);
                        }
                    }
                    taskListObjEntity.setTask(ts);
                }
                classGroupRoomEntity.setTaskList(taskListObjEntity);
            }

            //我的课程汇
            JSONObject album = jsonObject.optJSONObject("album");
            // Album and calendar share the ClassCalendarEntity type and the same two keys, but
            // each gets its own instance.
            if (album != null) {
                ClassGroupRoomEntity.ClassCalendarEntity classCalendarEntity = new ClassGroupRoomEntity.ClassCalendarEntity();
                classCalendarEntity.setIsUpdate(album.optInt("isUpdate"));
                classCalendarEntity.setJumpUrl(album.optString("jumpUrl"));
                classGroupRoomEntity.setAlbum(classCalendarEntity);
            }
            //我的课程表
            JSONObject calendar = jsonObject.optJSONObject("calendar");
            if (calendar != null) {
                ClassGroupRoomEntity.ClassCalendarEntity classCalendarEntity = new ClassGroupRoomEntity.ClassCalendarEntity();
                classCalendarEntity.setIsUpdate(calendar.optInt("isUpdate"));
                classCalendarEntity.setJumpUrl(calendar.optString("jumpUrl"));
                classGroupRoomEntity.setCalendar(classCalendarEntity);
            }

            // 勋章
            JSONObject badgeInfo = jsonObject.optJSONObject("badgeInfo");
            if (badgeInfo != null) {
                ClassGroupRoomEntity.BadgeInfo badgeInfo1 = new ClassGroupRoomEntity.BadgeInfo();
                badgeInfo1.setName(badgeInfo.optString("name"));
                badgeInfo1.setIsUpdate(badgeInfo.optInt("isUpdate"));
                badgeInfo1.setJumpUrl(badgeInfo.optString("jumpUrl"));
                classGroupRoomEntity.setBadgeInfo(badgeInfo1);
            }

            //陪伴时间
            JSONObject togetherTime = jsonObject.optJSONObject("togetherTime");
            if (togetherTime != null) {
                ClassGroupRoomEntity.TogetherTimeEntity togetherTimeEntity = new ClassGroupRoomEntity.TogetherTimeEntity();
                // Missing time values become 0 through optLong.
                togetherTimeEntity.setCurrentTime(togetherTime.optLong("currentTime"));
                togetherTimeEntity.setChatOpenTime(togetherTime.optLong("chatOpenTime"));
                togetherTimeEntity.setChatUpTime(togetherTime.optLong("chatUpTime"));
                togetherTimeEntity.setCounselorLiveTime(togetherTime.optLong("counselorLiveTime"));
                classGroupRoomEntity.setTogetherTime(togetherTimeEntity);
            }

            //课程信息
            JSONObject courseInfo = jsonObject.optJSONObject("courseInfo");
            if (courseInfo != null) {
                ClassGroupRoomEntity.CourseInfoEntity courseInfoEntity = new ClassGroupRoomEntity.CourseInfoEntity();
                // Only the category is taken from courseInfo; any other keys in that section are
                // ignored.
                courseInfoEntity.setCategory(courseInfo.optInt("category"));
                classGroupRoomEntity.setCourseInfo(courseInfoEntity);
            }
            //下节课计划
            JSONObject latestPlan = jsonObject.optJSONObject("latestPlan");
            if (latestPlan != null) {
                ClassGroupRoomEntity.LatestPlanEntity latestPlanEntity = new ClassGroupRoomEntity.LatestPlanEntity();
                // Start and end are copied as raw longs with no unit conversion.
                latestPlanEntity.setStartTime(latestPlan.optLong("startTime"));
                latestPlanEntity.setEndTime(latestPlan.optLong("endTime"));
                classGroupRoomEntity.setLatestPlan(latestPlanEntity);
            }

            //倒计时
            JSONObject countdownNotice = jsonObject.optJSONObject("countdownNotice");
            if (countdownNotice != null) {
                ClassGroupRoomEntity.CountdownNoticeEntity countdownNoticeEntity = new ClassGroupRoomEntity.CountdownNoticeEntity();
                countdownNoticeEntity.setCountdownTime(countdownNotice.optLong("countdownTime"));
                countdownNoticeEntity.setIcon(countdownNotice.optString("icon"));
                countdownNoticeEntity.setDescription(countdownNotice.optString("description"));
                countdownNoticeEntity.setJumpUrl(countdownNotice.optString("jumpUrl"));
                // The countdown type is kept as a String, unlike the int type fields in the other
                // sections.
                countdownNoticeEntity.setType(countdownNotice.optString("type"));
                classGroupRoomEntity.setCountdownNotice(countdownNoticeEntity);
            }

            // Top-level scalars fall back to "" or 0 when their keys are missing.
            classGroupRoomEntity.setCatText(jsonObject.optString("catText"));

            classGroupRoomEntity.setStuClickType(jsonObject.optInt("stuClickType"));

            classGroupRoomEntity.setIsTermBegin(jsonObject.optInt("isTermBegin"));

            classGroupRoomEntity.setVersionUpdateTxt(jsonObject.optString("versionUpdateTxt"));

            // optString on a nested object returns that object's JSON text, which JsonUtil then
            // maps into the BlackboardHint class.
            classGroupRoomEntity.setBlackboardHint(JsonUtil.jsonToObject(
                    jsonObject.optString("blackboardHint"), ClassGroupRoomEntity.BlackboardHint.class));


            classGroupRoomEntity.setGrowthTowns(JsonUtil.jsonToObject(
                    jsonObject.optString("growthTowns"), ClassGroupRoomEntity.GrowthTowns.class));

            // The classList array is passed on as JSON text and turned into a list of ClassList by
            // JsonUtil.
            classGroupRoomEntity.setClassLists(
                    JsonUtil.fromJsonList(jsonObject.optString("classList"), ClassGroupRoomEntity.ClassList.class));


            // This call has to come last, because it reads both the spaceflight entity and the
            // student pairs parsed above.
            completionStudent(classGroupRoomEntity);
            return classGroupRoomEntity;
        } catch (Exception e) {
            // Any exception is printed and the partly built entity is discarded, so callers see
            // only null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends one (null,null) pair when spaceflight is open, currentArrive is not the default
     * skin, the activity type matches the SD type, and the pair count is odd. For example, 5
     * students give 3 pairs, and the padding brings that to 4; 7 students give 4 pairs, and
     * nothing changes.
     */
    private void completionStudent(ClassGroupRoomEntity classGroupRoomEntity) {
        if (classGroupRoomEntity == null) {
            return;
        }
        ClassGroupRoomEntity.SpaceFlightEntity spaceFlightEntity = classGroupRoomEntity.getSpaceFlight();
        if (spaceFlightEntity == null) {
            return;
        }
        if (spaceFlightEntity.getIsOpen() == 1) {
            // activityType is an int and is converted to a String because the constant it is
            // compared with is a String.
            if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(spaceFlightEntity.getCurrentArrive()) && SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(String.valueOf(spaceFlightEntity.getActivityType()))) {
                List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> stuPairList = classGroupRoomEntity.getStuPairList();
                if (stuPairList != null && stuPairList.size() % 2 != 0) {
                    // Android's Pair accepts nulls, so code that reads these pairs must handle
                    // both sides being null.
                    stuPairList.add(Pair.create(null, null));
                }
            }
        }

    }


    /**
     * Appends the two lists to list in alternating order, left then right. When one list is
     * longer, a placeholder entry with id "-1" takes the missing side. For example, left of 3 and
     * right of 1 gives L0,R0,L1,-1,L2,-1. The target list is appended to, not cleared.
     */
    private void resetStudent(List<ClassGroupRoomEntity.RankStuEnergyEntity> list, List<ClassGroupRoomEntity.RankStuEnergyEntity> listLeft, List<ClassGroupRoomEntity.RankStuEnergyEntity> listRight) {
        // If either side is empty, nothing is added at all, even when the other side has entries.
        if (XesEmptyUtils.isEmpty(listLeft) || XesEmptyUtils.isEmpty(listRight)) {
            return;
        }
        // minSize is the smaller of the two sizes, so the paired loop below never reads past the
        // end of either list.
        int minSize = 0;
        if (listLeft.size() > listRight.size()) {
            minSize = listRight.size();
        } else {
            minSize = listLeft.size();
        }
        for (int j = 0; j < minSize; j++) {
            list.add(listLeft.get(j));
            list.add(listRight.get(j));
        }

        if (listLeft.size() > listRight.size()) {
            // Extra left entries sit in the first position of their row, with the placeholder
            // after them.
            for (int m = minSize; m < listLeft.size(); m++) {
                list.add(listLeft.get(m));
                ClassGroupRoomEntity.RankStuEnergyEntity tmp1 = new ClassGroupRoomEntity.RankStuEnergyEntity();
                tmp1.setId("-1");
                list.add(tmp1);
            }
        }
        //集合2大集合1
        if (listLeft.size() < listRight.size()) {
            // Extra right entries keep the second position of their row, so the placeholder goes
            // before them.
            for (int m = minSize; m < listRight.size(); m++) {
                ClassGroupRoomEntity.RankStuEnergyEntity tmp1 = new ClassGroupRoomEntity.RankStuEnergyEntity();
                tmp1.setId("-1");
                list.add(tmp1);
                list.add(listRight.get(m));
            }
        }

    }

    /**
     * Reads each object in the "members" array into a RankStuEnergyEntity and appends it to the
     * caller's list. Items that are not objects are skipped, and a missing or empty array adds
     * nothing.
     */
    private void addStudent(JSONObject object, List<ClassGroupRoomEntity.RankStuEnergyEntity> list) {
        JSONArray array = object.optJSONArray("members");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    String id = item.optString("id");
                    String name = item.optString("name");
                    String avatar = item.optString("avatar");
                    int avatar_default = item.optInt("avatar_default");
                    // energyValue is read as a string and stored as the score without numeric
                    // parsing.
                    String energyValue = item.optString("energyValue");
                    ClassGroupRoomEntity.RankStuEnergyEntity entity = new ClassGroupRoomEntity.RankStuEnergyEntity();
                    entity.setMe(item.optInt("isMe") == 1 ? true : false);
                    // The real name comes from the lowercase key "realname".
                    entity.setRealName(item.optString("realname"));
                    entity.setName(name);
                    entity.setAvatar(avatar);
                    entity.setAvatarDefault(avatar_default);
                    entity.setScore(energyValue);
                    list.add(entity);
                }
            }
        }
    }

    /**
     * Appends each type-130 message to the caller's list in array order. It returns the current
     * time for a null or empty array; otherwise it returns the "ts" of the last object item read,
     * which is 0 when that item has no "ts".
     */
    public long parserClassRoomChatHistory(JSONArray jsonArray, List<ClassGroupMessageEntity> list) {
        long ts = System.currentTimeMillis();
        if (jsonArray == null || jsonArray.length() <= 0) {
            return ts;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null) {
                    // ts is overwritten for every object item, including items whose text is
                    // empty, unparsable or of another type, so the return value follows the last
                    // item rather than the last message added.
                    ts = item.optLong("ts");
                    String text = item.optString("text");
                    if (!TextUtils.isEmpty(text)) {
                        // "text" holds a JSON string that is parsed a second time here. If it is
                        // not valid JSON, this item is skipped and later items are still read.
                        JSONObject msgObj;
                        try {
                            msgObj = new JSONObject(text);
                        } catch (Exception e) {
                            continue;
                        }
                        int type = msgObj.optInt("type");
                        // Only messages of type 130 are turned into entities; every other type is
                        // dropped.
                        if (type == 130) {
                            ClassGroupMessageEntity entity = new ClassGroupMessageEntity();
                            entity.setType(msgObj.optInt("type"));
                            entity.setName(msgObj.optString("name"));
                            entity.setPath(msgObj.optString("path"));
                            entity.setMsg(msgObj.optString("msg"));
                            entity.setFrom(msgObj.optString("from"));
                            entity.setTo(msgObj.optString("to"));
                            entity.setState(msgObj.optInt("state"));
                            // The nickname comes from the outer item's "sender", while the other
                            // fields come from the inner message.
                            entity.setNickname(item.optString("sender"));
                            int priority = item.optInt("priority");
                            // Priority 1 maps to local type 1001 and priority 99 maps to 1003; any
                            // other priority leaves the local type unset.
                            if (priority == 1) {
                                entity.setLocalType(1001);
                            } else if (priority == 99) {
                                entity.setLocalType(1003);
                            }
                            // Each entity takes the outer item's timestamp rather than any time
                            // inside the message text.
                            entity.setTimestamp(ts);
                            list.add(entity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // malformed history entries are ignored
        }
        // If an exception stops the loop partway, the entries added so far stay in the list and ts
        // holds the last item reached.
        return ts;
    }
}
