/*
 * Describes one class on the mine page: its numeric id, name, the creator's name and avatar, a
 * jump address, an optional event notice and the avatars of its students. The two nested types
 * carry the notice, a type number plus text, and one avatar per student. Getters return the stored
 * objects themselves, so the student list handed out is the very list held here.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import java.util.List;

public class MineMeClassEntity {
    /**
     * An int, unlike the string class id of ClassRoomBlackBoardEntity, so it reads 0 when the data
     * never set it.
     */
    private int classId;
    private MineMeClassEntity.EventNoticeEntity eventNotice;
    private String className;
    private String creatorName;
    private String creatorAvatar;
    private String jumpUrl;
    /**
     * Null until set; a null list and an empty one are both possible, and nothing here turns one
     * into the other.
     */
    private List<MineMeClassEntity.StudentsEntity> students;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public MineMeClassEntity.EventNoticeEntity getEventNotice() {
        return eventNotice;
    }

    public void setEventNotice(MineMeClassEntity.EventNoticeEntity eventNotice) {
        this.eventNotice = eventNotice;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorAvatar() {
        return creatorAvatar;
    }

    public void setCreatorAvatar(String creatorAvatar) {
        this.creatorAvatar = creatorAvatar;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public List<MineMeClassEntity.StudentsEntity> getStudents() {
        return students;
    }

    public void setStudents(List<MineMeClassEntity.StudentsEntity> students) {
        this.students = students;
    }

    /**
     * type is a bare int whose values are not defined here and reads 0 when unset; notice is the
     * text that goes with it.
     */
    public static class EventNoticeEntity {
        private int type;
        private String notice;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }
    }

    /**
     * Holds only an avatar string per student, so a list of these gives avatars but no names or
     * ids.
     */
    public static class StudentsEntity {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
