/*
 * Maps a class-group list response into plain objects through Gson, where JSON keys such as
 * creatorAvatar or liveInfo land in differently named fields. Each ClassGroupEntity carries
 * creator details, ids, a jump URL and an optional LiveEntity. Its hasLiveOn and isLiveOn guard
 * against a missing LiveEntity and otherwise delegate to it. LiveEntity decides live state from
 * its start time, the current time and an early-entry window, all sent by the server. It also
 * keeps a shown flag that can only be switched on.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassGroupListEntity {

    /**
     * Filled from the "list" key; stays null if the response has no such key, so callers must
     * check before iterating.
     */
    @SerializedName("list")
    private List<ClassGroupEntity> classGroupEntities;

    public List<ClassGroupEntity> getClassGroupEntities() {
        return classGroupEntities;
    }

    public void setClassGroupEntities(List<ClassGroupEntity> classGroupEntities) {
        this.classGroupEntities = classGroupEntities;
    }

    public static class ClassGroupEntity {
        @SerializedName("creatorAvatar")
        private String teacherAvatar;
        @SerializedName("creatorIntroduction")
        private String teacherInfo;
        @SerializedName("creatorName")
        private String teacherName;
        private String jumpUrl;
        private String classId;
        private String className;
        @SerializedName("introduction")
        private String classDesc;

        /**
         * Null when the group has no liveInfo object; hasLiveOn and isLiveOn below return false in
         * that case instead of throwing.
         */
        @SerializedName("liveInfo")
        private LiveEntity liveEntity;

        private String planId;

        public LiveEntity getLiveEntity() {
            return liveEntity;
        }

        public void setLiveEntity(LiveEntity liveEntity) {
            this.liveEntity = liveEntity;
        }


        /**
         * Answers "is anything live or scheduled" without looking at openEnterTime, so it can be
         * true long before isLiveOn is.
         */
        public boolean hasLiveOn(){
            return liveEntity != null && liveEntity.hasLiveOn();
        }

        public boolean isLiveOn() {
            return liveEntity != null && liveEntity.isLiveOn();
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public void setTeacherAvatar(String teacherAvatar) {
            this.teacherAvatar = teacherAvatar;
        }

        public String getTeacherInfo() {
            return teacherInfo;
        }

        public void setTeacherInfo(String teacherInfo) {
            this.teacherInfo = teacherInfo;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getClassDesc() {
            return classDesc;
        }

        public void setClassDesc(String classDesc) {
            this.classDesc = classDesc;
        }
    }

    public static class LiveEntity {


        /**
         * Times default to 0 when missing from the JSON, and 0 is treated as "no live" by both
         * checks below.
         */
        private long stime;
        private long etime;
        private long nowtime;
        /**
         * Window before stime during which isLiveOn already reports true; with the default 0 it
         * turns true only once nowtime reaches stime.
         */
        private long openEnterTime;
        private String name;
        @SerializedName("jumpUrl")
        private String schemeLink;

        /**
         * Starts false; setLiveShowed only ever sets it to true and no method resets it.
         */
        private boolean isLiveShowed;


        /**
         * 当前有直播在进行 || 即将开始
         */
        public boolean hasLiveOn(){
            // Both times must be positive; etime is not consulted, so a finished live with valid
            // times still counts.
            return stime > 0 && nowtime >0;
        }

        /**
         * 直播是否展示过
         */
        public boolean isLiveShowed() {
            return isLiveShowed;
        }

        /**
         * 标记直播已展示
         */
        public void setLiveShowed() {
            this.isLiveShowed = true;
        }

        public long getStime() {
            return stime;
        }

        public void setStime(long stime) {
            this.stime = stime;
        }

        public long getEtime() {
            return etime;
        }

        public void setEtime(long etime) {
            this.etime = etime;
        }

        public long getNowtime() {
            return nowtime;
        }

        public void setNowtime(long nowtime) {
            this.nowtime = nowtime;
        }

        public long getOpenEnterTime() {
            return openEnterTime;
        }

        public void setOpenEnterTime(long openEnterTime) {
            this.openEnterTime = openEnterTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSchemeLink() {
            return schemeLink;
        }

        public void setSchemeLink(String schemeLink) {
            this.schemeLink = schemeLink;
        }

        /**
         * Live counts as on from stime minus openEnterTime onward. Example: stime 1000,
         * openEnterTime 300, nowtime 750 gives 750 >= 700, so true; nowtime 650 gives false.
         */
        public boolean isLiveOn() {
            try {
                if (stime > 0 && nowtime > 0 && nowtime >= stime - openEnterTime) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }
}
