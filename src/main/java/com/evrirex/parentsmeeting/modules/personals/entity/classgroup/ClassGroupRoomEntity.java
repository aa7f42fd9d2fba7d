/*
 * Mutable holder for a whole class room page: a self id, class, teacher and student data, chat
 * info, and a row of nested section objects, each a plain bean with its own getters and setters.
 * The outer class only stores references: it builds, checks and links nothing, so any section the
 * source omits stays null and every int flag stays 0. Students come two per list entry as
 * android.util.Pair. Several sections share small shapes, for example ClassCalendarEntity serves
 * both album and calendar.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

import android.text.TextUtils;
import android.util.Pair;
import java.util.ArrayList;
import java.util.List;

public class ClassGroupRoomEntity {
    /**
     * Stored as given; the class never compares it with the student entries' ids, whose me flags
     * are set separately.
     */
    private String selfId;
    private ClassInfoEntity classInfoEntity;
    private TeacherInfoEntity teacherInfoEntity;
    /**
     * Each entry packs two StuInfoEntity objects as first and second of a Pair. Pair's fields are
     * final, so changing a student in place means editing that StuInfoEntity, not the pair. Pair
     * accepts nulls and nothing here checks either element.
     */
    private List<Pair<StuInfoEntity, StuInfoEntity>> stuPairList;
    /**
     * Its CourseInfoEntity is the same type as courseInfo below, but the two references are set
     * independently; updating one leaves the other as it was.
     */
    private ClassGroupChatInfoEntity chatInfo;
    /**
     * Its planId, pullStream, pullType and from match LiveEnterEntity's fields by name and type,
     * and its stuCourseId matches LiveEnterEntity's stuCouId by type.
     */
    private AfterCourseLiveInfoEntity afterCourseLiveInfo;
    private ClassRoomBlackBoardEntity blackboardInfo;
    private ClassCircle classCircle;
    private SpaceFlightEntity spaceFlight;
    private BlackboardVideoEntity blackboardVideo;
    private TeacherNoticeEntity teacherNotice;
    /**
     * The TaskListObjEntity held here wraps the actual task list in its own task field, so
     * reaching a task takes two null checks.
     */
    private TaskListObjEntity taskList;
    /**
     * album and calendar share the ClassCalendarEntity shape, an isUpdate int plus a jump url, so
     * only the field that holds a value tells them apart.
     */
    private ClassCalendarEntity album;
    private ClassCalendarEntity calendar;
    private BadgeInfo badgeInfo;
    /**
     * Groups four long times; see TogetherTimeEntity for how they relate.
     */
    private TogetherTimeEntity togetherTime;
    /**
     * Independent of chatInfo's courseInfo even though both are CourseInfoEntity; set both if both
     * are read.
     */
    private CourseInfoEntity courseInfo;
    private LatestPlanEntity latestPlan;
    private CountdownNoticeEntity countdownNotice;
    private String catText;
    /**
     * An int code with no meaning assigned in this class; 0 when the source omits it.
     */
    private int stuClickType;
    /**
     * An int rather than a boolean, like the other is-prefixed int flags here such as isUpdate and
     * isOpen; 0 when absent.
     */
    private int isTermBegin;
    private String versionUpdateTxt;
    private BlackboardHint blackboardHint;
    private GrowthTowns growthTowns;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances and
     * the getter hands back the stored list itself.
     */
    private ArrayList<ClassList> classLists;

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public ClassInfoEntity getClassInfoEntity() {
        return classInfoEntity;
    }

    public void setClassInfoEntity(ClassInfoEntity classInfoEntity) {
        this.classInfoEntity = classInfoEntity;
    }

    public TeacherInfoEntity getTeacherInfoEntity() {
        return teacherInfoEntity;
    }

    public void setTeacherInfoEntity(TeacherInfoEntity teacherInfoEntity) {
        this.teacherInfoEntity = teacherInfoEntity;
    }

    /**
     * Returns the stored list, not a copy, so adding or removing pairs through it changes this
     * entity.
     */
    public List<Pair<StuInfoEntity, StuInfoEntity>> getStuPairList() {
        return stuPairList;
    }

    /**
     * Keeps the given reference as is; passing null makes the getter return null.
     */
    public void setStuPairList(List<Pair<StuInfoEntity, StuInfoEntity>> stuPairList) {
        this.stuPairList = stuPairList;
    }

    public ClassGroupChatInfoEntity getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(ClassGroupChatInfoEntity chatInfo) {
        this.chatInfo = chatInfo;
    }

    public AfterCourseLiveInfoEntity getAfterCourseLiveInfo() {
        return afterCourseLiveInfo;
    }

    public void setAfterCourseLiveInfo(AfterCourseLiveInfoEntity afterCourseLiveInfo) {
        this.afterCourseLiveInfo = afterCourseLiveInfo;
    }

    public ClassRoomBlackBoardEntity getBlackboardInfo() {
        return blackboardInfo;
    }

    public void setBlackboardInfo(ClassRoomBlackBoardEntity blackboardInfo) {
        this.blackboardInfo = blackboardInfo;
    }

    public ClassCircle getClassCircle() {
        return classCircle;
    }

    public void setClassCircle(ClassCircle classCircle) {
        this.classCircle = classCircle;
    }

    public SpaceFlightEntity getSpaceFlight() {
        return spaceFlight;
    }

    public void setSpaceFlight(SpaceFlightEntity spaceFlight) {
        this.spaceFlight = spaceFlight;
    }

    public BlackboardVideoEntity getBlackboardVideo() {
        return blackboardVideo;
    }

    public void setBlackboardVideo(BlackboardVideoEntity blackboardVideo) {
        this.blackboardVideo = blackboardVideo;
    }

    public TeacherNoticeEntity getTeacherNotice() {
        return teacherNotice;
    }

    public void setTeacherNotice(TeacherNoticeEntity teacherNotice) {
        this.teacherNotice = teacherNotice;
    }

    public TaskListObjEntity getTaskList() {
        return taskList;
    }

    public void setTaskList(TaskListObjEntity taskList) {
        this.taskList = taskList;
    }

    public ClassCalendarEntity getAlbum() {
        return album;
    }

    public void setAlbum(ClassCalendarEntity album) {
        this.album = album;
    }

    public ClassCalendarEntity getCalendar() {
        return calendar;
    }

    public void setCalendar(ClassCalendarEntity calendar) {
        this.calendar = calendar;
    }

    public BadgeInfo getBadgeInfo() {
        return badgeInfo;
    }

    public void setBadgeInfo(BadgeInfo badgeInfo) {
        this.badgeInfo = badgeInfo;
    }

    public TogetherTimeEntity getTogetherTime() {
        return togetherTime;
    }

    public void setTogetherTime(TogetherTimeEntity togetherTime) {
        this.togetherTime = togetherTime;
    }

    public CourseInfoEntity getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfoEntity courseInfo) {
        this.courseInfo = courseInfo;
    }

    public LatestPlanEntity getLatestPlan() {
        return latestPlan;
    }

    public void setLatestPlan(LatestPlanEntity latestPlan) {
        this.latestPlan = latestPlan;
    }

    public CountdownNoticeEntity getCountdownNotice() {
        return countdownNotice;
    }

    public void setCountdownNotice(CountdownNoticeEntity countdownNotice) {
        this.countdownNotice = countdownNotice;
    }

    public String getCatText() {
        return catText;
    }

    public void setCatText(String catText) {
        this.catText = catText;
    }

    public int getStuClickType() {
        return stuClickType;
    }

    public void setStuClickType(int stuClickType) {
        this.stuClickType = stuClickType;
    }

    public int getIsTermBegin() {
        return isTermBegin;
    }

    public void setIsTermBegin(int isTermBegin) {
        this.isTermBegin = isTermBegin;
    }

    public String getVersionUpdateTxt() {
        return versionUpdateTxt;
    }

    public void setVersionUpdateTxt(String versionUpdateTxt) {
        this.versionUpdateTxt = versionUpdateTxt;
    }

    public BlackboardHint getBlackboardHint() {
        return blackboardHint;
    }

    public void setBlackboardHint(BlackboardHint blackboardHint) {
        this.blackboardHint = blackboardHint;
    }

    public GrowthTowns getGrowthTowns() {
        return growthTowns;
    }

    public void setGrowthTowns(GrowthTowns growthTowns) {
        this.growthTowns = growthTowns;
    }

    public ArrayList<ClassList> getClassLists() {
        return classLists;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to it are seen here.
     */
    public void setClassLists(ArrayList<ClassList> classLists) {
        this.classLists = classLists;
    }

    /**
     * Five plain values that default to 0; stuCourseId is the only long, so ids beyond the int
     * range fit only there.
     */
    public static class AfterCourseLiveInfoEntity {
        private long stuCourseId;
        private int pullStream;
        private int planId;
        private int pullType;
        private int from;

        public long getStuCourseId() {
            return stuCourseId;
        }

        public void setStuCourseId(long stuCourseId) {
            this.stuCourseId = stuCourseId;
        }

        public int getPullStream() {
            return pullStream;
        }

        public void setPullStream(int pullStream) {
            this.pullStream = pullStream;
        }

        public int getPlanId() {
            return planId;
        }

        public void setPlanId(int planId) {
            this.planId = planId;
        }

        public int getPullType() {
            return pullType;
        }

        public void setPullType(int pullType) {
            this.pullType = pullType;
        }

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }
    }

    /**
     * Name, isUpdate and jumpUrl; the same isUpdate and jumpUrl pair recurs in
     * ClassCalendarEntity, ClassList and GrowthTowns, each declared as its own class.
     */
    public static class BadgeInfo {
        private String name;
        /**
         * An int flag with no values defined here; unset it reads as 0.
         */
        private int isUpdate;
        private String jumpUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(int isUpdate) {
            this.isUpdate = isUpdate;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Text and icon strings only; both stay null when omitted, so a view built from them must
     * handle null.
     */
    public static class BlackboardHint {
        private String text;
        private String icon;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * Video and cover urls are separate strings; nothing ties them, so either may be null while
     * the other is set.
     */
    public static class BlackboardVideoEntity {
        private String videoUrl;
        private String coverUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }

    /**
     * Used twice by the outer class, for album and for calendar.
     */
    public static class ClassCalendarEntity {
        private int isUpdate;
        private String jumpUrl;

        public int getIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(int isUpdate) {
            this.isUpdate = isUpdate;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Carries a name, a jump url and an int remindStat.
     */
    public static class ClassCircle {
        private String name;
        private String jumpUrl;
        /**
         * An int whose values are not defined here; unset gives 0.
         */
        private int remindStat;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public int getRemindStat() {
            return remindStat;
        }

        public void setRemindStat(int remindStat) {
            this.remindStat = remindStat;
        }
    }

    /**
     * Carries the class id and name.
     */
    public static class ClassInfoEntity {
        /**
         * An int here but a String in ClassGroupChatInfoEntity; matching the two needs
         * String.valueOf or a parse that can throw NumberFormatException.
         */
        private int classId;
        private String className;

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }

    /**
     * One element of classLists: name, icon, back image, type code, isUpdate flag and jump url;
     * the type int decides nothing inside this class.
     */
    public static class ClassList {
        private String jumpUrl;
        private int type;
        private int isUpdate;
        private String backImg;
        private String icon;
        private String name;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(int isUpdate) {
            this.isUpdate = isUpdate;
        }

        public String getBackImg() {
            return backImg;
        }

        public void setBackImg(String backImg) {
            this.backImg = backImg;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * countdownTime is a long and type is a String, unlike the int type fields of the other nested
     * classes.
     */
    public static class CountdownNoticeEntity {
        /**
         * A long with no unit fixed here; callers must apply the same unit as the source.
         */
        private long countdownTime;
        private String icon;
        private String description;
        private String jumpUrl;
        /**
         * A String, so compare it with equals; == compares object identity and can fail for equal
         * text.
         */
        private String type;

        public long getCountdownTime() {
            return countdownTime;
        }

        public void setCountdownTime(long countdownTime) {
            this.countdownTime = countdownTime;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * A single int category; ClassGroupChatInfoEntity imports this nested class and holds its own
     * instance.
     */
    public static class CourseInfoEntity {
        private int category;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }
    }

    /**
     * The same isOpen int flag as SpaceFlightEntity and TaskListObjEntity, plus isUpdate and a
     * jump url.
     */
    public static class GrowthTowns {
        private int isOpen;
        private String jumpUrl;
        private int isUpdate;

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public int getIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(int isUpdate) {
            this.isUpdate = isUpdate;
        }
    }

    /**
     * Start and end longs. Nothing here checks that endTime is not before startTime, so endTime -
     * startTime can come out negative, e.g. 1000 - 3000 = -2000.
     */
    public static class LatestPlanEntity {
        private long startTime;
        private long endTime;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Shares id, name, avatar, avatarDefault and me with StuInfoEntity, and adds realName and
     * score.
     */
    public static class RankStuEnergyEntity {
        private String id;
        /**
         * A boolean set per entry; it is not derived from selfId.
         */
        private boolean me;
        private String realName;
        private String name;
        private String avatar;
        private int avatarDefault;
        /**
         * Kept as a String, so ordering scores by text puts "10" before "9"; rank numerically only
         * after parsing.
         */
        private String score;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isMe() {
            return me;
        }

        public void setMe(boolean me) {
            this.me = me;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getAvatarDefault() {
            return avatarDefault;
        }

        public void setAvatarDefault(int avatarDefault) {
            this.avatarDefault = avatarDefault;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }

    /**
     * isOpen, energyUpdate, activityType and energyRate are ints that default to 0; currentArrive
     * and jumpUrl are strings.
     */
    public static class SpaceFlightEntity {
        private int isOpen;
        /**
         * A String, not a number, so it is shown or compared as text.
         */
        private String currentArrive;
        private String jumpUrl;
        private int energyUpdate;
        private int activityType;
        /**
         * Holds whole numbers only; a value such as 0.5 cannot be stored here.
         */
        private int energyRate;

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getCurrentArrive() {
            return currentArrive;
        }

        public void setCurrentArrive(String currentArrive) {
            this.currentArrive = currentArrive;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public int getEnergyUpdate() {
            return energyUpdate;
        }

        public void setEnergyUpdate(int energyUpdate) {
            this.energyUpdate = energyUpdate;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public int getEnergyRate() {
            return energyRate;
        }

        public void setEnergyRate(int energyRate) {
            this.energyRate = energyRate;
        }
    }

    /**
     * One student inside stuPairList. showBubble, bubbleType and bubbleText are separate fields,
     * so showBubble can be true while bubbleText is still null.
     */
    public static class StuInfoEntity {
        private String avatar;
        private String name;
        private String id;
        private String jumpUrl;
        /**
         * Set per entry; the outer class does not keep it in step with selfId.
         */
        private boolean me;
        private int avatarDefault;
        /**
         * Read through isShowBubble; it defaults to false when omitted.
         */
        private boolean showBubble;
        private int bubbleType;
        private String bubbleText;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public boolean isMe() {
            return me;
        }

        public void setMe(boolean me) {
            this.me = me;
        }

        public int getAvatarDefault() {
            return avatarDefault;
        }

        public void setAvatarDefault(int avatarDefault) {
            this.avatarDefault = avatarDefault;
        }

        public boolean isShowBubble() {
            return showBubble;
        }

        public void setShowBubble(boolean showBubble) {
            this.showBubble = showBubble;
        }

        public int getBubbleType() {
            return bubbleType;
        }

        public void setBubbleType(int bubbleType) {
            this.bubbleType = bubbleType;
        }

        public String getBubbleText() {
            return bubbleText;
        }

        public void setBubbleText(String bubbleText) {
            this.bubbleText = bubbleText;
        }
    }

    /**
     * One item of TaskListObjEntity.task. status and type are ints with no meaning fixed here.
     */
    public static class TaskListArrEntity {
        private String name;
        private String description;
        private String button;
        private int type;
        private String extTxt;
        private String extIcon;
        private int status;
        /**
         * The field and its accessors are named jumpUlr, so code reading a task's link has to call
         * getJumpUlr.
         */
        private String jumpUlr;
        /**
         * An int, while AfterCourseLiveInfoEntity keeps stuCourseId as a long.
         */
        private int liveId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getExtTxt() {
            return extTxt;
        }

        public void setExtTxt(String extTxt) {
            this.extTxt = extTxt;
        }

        public String getExtIcon() {
            return extIcon;
        }

        public void setExtIcon(String extIcon) {
            this.extIcon = extIcon;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getJumpUlr() {
            return jumpUlr;
        }

        public void setJumpUlr(String jumpUlr) {
            this.jumpUlr = jumpUlr;
        }

        public int getLiveId() {
            return liveId;
        }

        public void setLiveId(int liveId) {
            this.liveId = liveId;
        }
    }

    /**
     * Holds the task list together with its own isOpen, status, tips and avatar.
     */
    public static class TaskListObjEntity {
        private String avatar;
        private int isOpen;
        private String tips;
        /**
         * Stays null when omitted; the getter returns the stored list itself, so iterate only
         * after a null check.
         */
        private List<TaskListArrEntity> task;
        private int status;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public List<TaskListArrEntity> getTask() {
            return task;
        }

        public void setTask(List<TaskListArrEntity> task) {
            this.task = task;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * teacherId is a String. ClassGroupChatInfoEntity carries its own teacherName and
     * teacherHeadImg, which this class does not fill.
     */
    public static class TeacherInfoEntity {
        private String teacherId;
        private String jumpUrl;
        private String name;
        private String avatar;
        private String introduction;

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }

    /**
     * type, subType and isClose are int codes that default to 0.
     */
    public static class TeacherNoticeEntity {
        private String button;
        private String jumpUrl;
        private String noticeText;
        private int type;
        private int subType;
        private int isClose;
        /**
         * A String while liveId beside it is an int, so the time is not parsed or checked here.
         */
        private String liveTime;
        private int liveId;
        private String textIcon;

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getNoticeText() {
            return noticeText;
        }

        public void setNoticeText(String noticeText) {
            this.noticeText = noticeText;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public int getIsClose() {
            return isClose;
        }

        public void setIsClose(int isClose) {
            this.isClose = isClose;
        }

        public String getLiveTime() {
            return liveTime;
        }

        public void setLiveTime(String liveTime) {
            this.liveTime = liveTime;
        }

        public int getLiveId() {
            return liveId;
        }

        public void setLiveId(int liveId) {
            this.liveId = liveId;
        }

        public String getTextIcon() {
            return textIcon;
        }

        public void setTextIcon(String textIcon) {
            this.textIcon = textIcon;
        }
    }

    /**
     * Four long times with no unit fixed here. A difference such as chatOpenTime - currentTime,
     * e.g. 5000 - 2000 = 3000, is in the same unit as the stored values.
     */
    public static class TogetherTimeEntity {
        private long currentTime;
        private long chatOpenTime;
        private long chatUpTime;
        private long counselorLiveTime;

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public long getChatOpenTime() {
            return chatOpenTime;
        }

        public void setChatOpenTime(long chatOpenTime) {
            this.chatOpenTime = chatOpenTime;
        }

        public long getChatUpTime() {
            return chatUpTime;
        }

        public void setChatUpTime(long chatUpTime) {
            this.chatUpTime = chatUpTime;
        }

        public long getCounselorLiveTime() {
            return counselorLiveTime;
        }

        public void setCounselorLiveTime(long counselorLiveTime) {
            this.counselorLiveTime = counselorLiveTime;
        }
    }
}
