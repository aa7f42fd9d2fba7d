/*
 * Carries the data for one video upload and score submission: interaction, plan, class, team and
 * group ids, the answer duration and score, courseware position, a local video path, an upload
 * key, a submit URL and scoring strings. It implements Android Parcelable, so it can be passed
 * between components. writeToParcel and the Parcel constructor must keep the same field order and
 * matching types, because a Parcel stores values by position and not by name. The no-argument
 * constructor plus setters build a fresh instance, and toString prints all 22 fields for logging.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : 上传
 */

public class UploadVideoEntity implements Parcelable {
    //唯一标识
    private String interactionId;
    private int planId;
    //业务类型
    private int bizId;
    //直播课训练营都会有
    private int teamId;
    //1是自己发的，2是自动发的
    private int sourceId;
    //互动可能在的班 必传
    private int classId;
    //答时时长
    private int answerTimeDuration;
    //所在互动的组  为分组互动时必传
    private int groupId;
    //是否重播时超级演讲 1 是，0 不是
    private int isPlayback;
    // 分数
    private int score;
    //学生回答结果 result
    private String userResult;
    //打点的当前包
    private int packageId;
    //打点的当前页
    private String pageIds;
    //打点的课件id
    private String courseWareId;
    //视频的本地地址
    private String videoLocalUrl;
    //css上传的键值
    private String uploadVideoSetKey;
    //超级演讲提交成绩地址
    private String speechSubmitUrl;
    /**
     * The only long field, so it is written with writeLong and read with readLong; using the int
     * variants on either side would shift every later field.
     */
    private long stuCouId;
    //开放测试的应用id
    private int testId;
    //类别
    private int grade;
    /**
     * Kept as text and passed through unparsed; this class never reads numbers out of it.
     */
    private String scoreWeights;
    /**
     * Also stored as raw text, never parsed or checked here.
     */
    private String baseScore;


    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    /** The live info gives the business id as text. */
    public void setBizId(String bizId) {
        // Parses decimal text, so "3" stores 3; null or non-numeric text such as "abc" throws
        // NumberFormatException and bizId keeps its old value.
        this.bizId = Integer.parseInt(bizId);
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getAnswerTimeDuration() {
        return answerTimeDuration;
    }

    public void setAnswerTimeDuration(int answerTimeDuration) {
        this.answerTimeDuration = answerTimeDuration;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getUserResult() {
        return userResult;
    }

    public void setUserResult(String userResult) {
        this.userResult = userResult;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public String getVideoLocalUrl() {
        return videoLocalUrl;
    }

    public void setVideoLocalUrl(String videoLocalUrl) {
        this.videoLocalUrl = videoLocalUrl;
    }

    public String getUploadVideoSetKey() {
        return uploadVideoSetKey;
    }

    public void setUploadVideoSetKey(String uploadVideoSetKey) {
        this.uploadVideoSetKey = uploadVideoSetKey;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public String getSpeechSubmitUrl() {
        return speechSubmitUrl;
    }

    public void setSpeechSubmitUrl(String speechSubmitUrl) {
        this.speechSubmitUrl = speechSubmitUrl;
    }

    public long getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getScoreWeights() {
        return scoreWeights;
    }

    public void setScoreWeights(String scoreWeights) {
        this.scoreWeights = scoreWeights;
    }

    public String getBaseScore() {
        return baseScore;
    }

    public void setBaseScore(String baseScore) {
        this.baseScore = baseScore;
    }

    /**
     * Leaves ints and the long at 0 and strings at null, to be filled through the setters.
     */
    public UploadVideoEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly; for example, swapping the planId
        // and bizId lines here alone would make the receiver read each into the other's field.
        dest.writeString(this.interactionId);
        dest.writeInt(this.planId);
        dest.writeInt(this.bizId);
        dest.writeInt(this.teamId);
        dest.writeInt(this.sourceId);
        dest.writeInt(this.classId);
        dest.writeInt(this.answerTimeDuration);
        dest.writeInt(this.groupId);
        dest.writeInt(this.isPlayback);
        dest.writeInt(this.score);
        // Parcel.writeString accepts null and readString gives null back, so unset string fields
        // survive the round trip as null.
        dest.writeString(this.userResult);
        dest.writeInt(this.packageId);
        dest.writeString(this.pageIds);
        dest.writeString(this.courseWareId);
        dest.writeString(this.videoLocalUrl);
        dest.writeString(this.uploadVideoSetKey);
        dest.writeString(this.speechSubmitUrl);
        // stuCouId sits between the URL string and testId; the constructor reads it at that same
        // position.
        dest.writeLong(this.stuCouId);
        dest.writeInt(this.testId);
        dest.writeInt(this.grade);
        dest.writeString(this.scoreWeights);
        dest.writeString(this.baseScore);
    }

    /**
     * Reads the 22 fields in exactly the order writeToParcel wrote them; a field added to one
     * method must be added to the other at the same place.
     */
    protected UploadVideoEntity(Parcel in) {
        this.interactionId = in.readString();
        this.planId = in.readInt();
        this.bizId = in.readInt();
        this.teamId = in.readInt();
        this.sourceId = in.readInt();
        this.classId = in.readInt();
        this.answerTimeDuration = in.readInt();
        this.groupId = in.readInt();
        this.isPlayback = in.readInt();
        this.score = in.readInt();
        this.userResult = in.readString();
        this.packageId = in.readInt();
        this.pageIds = in.readString();
        this.courseWareId = in.readString();
        this.videoLocalUrl = in.readString();
        this.uploadVideoSetKey = in.readString();
        this.speechSubmitUrl = in.readString();
        this.stuCouId = in.readLong();
        this.testId = in.readInt();
        this.grade = in.readInt();
        this.scoreWeights = in.readString();
        this.baseScore = in.readString();
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild instances, so
     * it must keep that name and signature.
     */
    public static final Creator<UploadVideoEntity> CREATOR = new Creator<UploadVideoEntity>() {
        @Override
        public UploadVideoEntity createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes the values in write order.
            return new UploadVideoEntity(source);
        }

        @Override
        public UploadVideoEntity[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new UploadVideoEntity[size];
        }
    };

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null value prints as 'null' and an
        // empty one as ''.
        return "UploadVideoEntity{" +
                "interactionId='" + interactionId + '\'' +
                ", planId=" + planId +
                ", bizId=" + bizId +
                ", teamId=" + teamId +
                ", sourceId=" + sourceId +
                ", classId=" + classId +
                ", answerTimeDuration=" + answerTimeDuration +
                ", groupId=" + groupId +
                ", isPlayback=" + isPlayback +
                ", score=" + score +
                ", userResult='" + userResult + '\'' +
                ", packageId=" + packageId +
                ", pageIds='" + pageIds + '\'' +
                ", courseWareId='" + courseWareId + '\'' +
                ", videoLocalUrl='" + videoLocalUrl + '\'' +
                ", uploadVideoSetKey='" + uploadVideoSetKey + '\'' +
                ", speechSubmitUrl='" + speechSubmitUrl + '\'' +
                ", stuCouId=" + stuCouId +
                ", testId=" + testId +
                ", grade=" + grade +
                ", scoreWeights='" + scoreWeights + '\'' +
                ", baseScore='" + baseScore + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and numbers are written, with no file descriptors.
        return 0;
    }
}
