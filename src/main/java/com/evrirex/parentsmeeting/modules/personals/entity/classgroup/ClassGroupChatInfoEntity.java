/*
 * Mutable holder of one chat's values: ids kept as strings, an int chatOpen flag, two teacher
 * display strings and a nested course info. ClassGroupRoomEntity holds one of these as its
 * chatInfo. Both classes also point at the same CourseInfoEntity type, but each keeps its own
 * reference.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity.CourseInfoEntity;

public class ClassGroupChatInfoEntity {
    /**
     * An int rather than a boolean; nothing here maps its values to open or closed, so callers
     * compare the raw number, and an unset value reads as 0.
     */
    private int chatOpen;
    private String businessId;
    /**
     * A String here but an int in LiveEnterEntity and AfterCourseLiveInfoEntity, so handing it
     * across needs Integer.parseInt, which throws NumberFormatException on null or non-numeric
     * text.
     */
    private String planId;
    private String liveType;
    private String roomId;
    /**
     * Also a String, while ClassInfoEntity and LiveEnterEntity keep classId as an int; compare the
     * two forms with String.valueOf, not ==.
     */
    private String classId;
    /**
     * The teacher's picture and name are kept here apart from
     * ClassGroupRoomEntity.TeacherInfoEntity; neither class fills the other.
     */
    private String teacherHeadImg;
    private String teacherName;
    /**
     * Written with the qualified nested name even though the nested class is imported above; both
     * spell the same type.
     */
    private ClassGroupRoomEntity.CourseInfoEntity courseInfo;

    public int getChatOpen() {
        return chatOpen;
    }

    public void setChatOpen(int chatOpen) {
        this.chatOpen = chatOpen;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTeacherHeadImg() {
        return teacherHeadImg;
    }

    public void setTeacherHeadImg(String teacherHeadImg) {
        this.teacherHeadImg = teacherHeadImg;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public ClassGroupRoomEntity.CourseInfoEntity getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(ClassGroupRoomEntity.CourseInfoEntity courseInfo) {
        this.courseInfo = courseInfo;
    }
}
