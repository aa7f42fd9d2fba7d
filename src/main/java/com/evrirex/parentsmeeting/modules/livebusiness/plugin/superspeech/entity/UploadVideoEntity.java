/*
 * Carries the data for a recorded speech video upload: ids, answer data, the local video path, the
 * storage key, the submit URL and score settings. It implements Android Parcelable so it can be
 * flattened into a Parcel and rebuilt, for example when passed between components. writeToParcel
 * and the protected Parcel constructor together define the binary layout. They must handle the
 * same fields, with the same types, in the same order. CREATOR is how the platform rebuilds an
 * instance from a Parcel.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传的视频实体
 */
public class UploadVideoEntity implements Parcelable {
    /**
     * 1. 流水号 唯一
     */
    private String interactionId;
    /**
     * 2.节目,peroid_number
     */
    private int planId;
    /**
     * 3.功能id 小学超级演讲固定传 3
     */
    private int bizId;
    /**
     * 4.团队 ID
     */
    private int teamId;
    /**
     * 5.来源
     */
    private int sourceId;
    /**
     * 6.班级 ID
     */
    private int classId;
    /**
     * 7.答题时长
     */
    private int answerTimeDuration;
    /**
     * 8.组 ID
     */
    private int groupId;
    /**
     * 9.是否回放
     */
    private int isPlayback;
    /**
     * 10.分数
     */
    private int score;
    /**
     * 11.答案
     */
    private String userResult;
    /**
     * 12.学习单id
     */
    private int packageId;
    /**
     * 13.页码id
     */
    private String pageIds;
    /**
     * 14.课件id
     */
    private String courseWareId;
    /**
     * 视频地址
     */
    private String videoLocalUrl;
    /**
     * oss文件名
     */
    private String uploadVideoSetKey;
    /**
     * 超级演讲上传结果接口
     */
    private String speechSubmitUrl;
    /**
     * stuCouId is the only long field. It must be written with writeLong and read with readLong,
     * and a mismatch would shift every field after it.
     */
    private long stuCouId;
    private int testId;
    private int grade;
    /**
     * scoreWeights and baseScore are kept as raw strings. Nothing in this class parses or checks
     * them.
     */
    private String scoreWeights;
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
     * The empty constructor leaves every int at 0 and every string at null. Callers fill the
     * fields through setters before the object is parcelled.
     */
    public UploadVideoEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the format itself. The reader starts with the interactionId
        // string, then expects nine ints, planId through score, before the next string.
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
        // userResult sits between score and packageId. A new field must be inserted at the same
        // position in both writeToParcel and the Parcel constructor.
        dest.writeString(this.userResult);
        dest.writeInt(this.packageId);
        dest.writeString(this.pageIds);
        dest.writeString(this.courseWareId);
        dest.writeString(this.videoLocalUrl);
        dest.writeString(this.uploadVideoSetKey);
        dest.writeString(this.speechSubmitUrl);
        // These last five fields are written without `this.`, which makes no difference. They
        // still count as part of the ordered layout.
        dest.writeLong(stuCouId);
        dest.writeInt(testId);
        dest.writeInt(grade);
        dest.writeString(scoreWeights);
        dest.writeString(baseScore);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. A Parcel stores no field
     * names, so a misplaced read silently puts values into the wrong fields.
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
        // readLong consumes eight bytes to match writeLong. Reading an int here would misalign
        // testId, grade and both trailing strings.
        this.stuCouId = in.readLong();
        this.testId = in.readInt();
        this.grade = in.readInt();
        this.scoreWeights = in.readString();
        this.baseScore = in.readString();
    }

    /**
     * Android's Parcelable machinery looks up this static field by the exact name CREATOR.
     * createFromParcel delegates to the protected constructor, so the read order lives in one
     * place.
     */
    public static final Creator<UploadVideoEntity> CREATOR = new Creator<UploadVideoEntity>() {
        @Override
        public UploadVideoEntity createFromParcel(Parcel source) {
            return new UploadVideoEntity(source);
        }

        @Override
        public UploadVideoEntity[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new UploadVideoEntity[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field. String values are wrapped in single quotes, and a null string
        // appears as the word null.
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
        // Returning 0 declares that the flattened form contains no special objects such as file
        // descriptors.
        return 0;
    }
}
