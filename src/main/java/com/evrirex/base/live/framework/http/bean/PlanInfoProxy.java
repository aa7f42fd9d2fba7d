/*
 * Mutable bean for plan data of the enter response, with one getter and setter per field and no
 * validation or cross-checks. Ints read as 0, booleans as false, and strings and arrays as null
 * until set. Related values such as grade, gradeName and gradeIds, or the three record flags, are
 * stored independently and never reconciled here.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * Plan (lesson) data of the enter response; field names are the JSON keys.
 */
public class PlanInfoProxy {
    /**
     * The plan id is a string, while bizId and creatorId are ints.
     */
    private String id;
    private int bizId;
    /**
     * Stored as longs next to endStampTime; nothing here checks that the end comes after the
     * start.
     */
    private long startStampTime;
    private long endStampTime;
    /**
     * pattern and subPattern are separate int codes, both 0 until set.
     */
    private int pattern;
    private int subPattern;
    /**
     * Set independently of CourseInfoProxy's stuCouId.
     */
    private String stuCouId;
    private String liveTypeId;
    private int creatorId;
    /**
     * newRecordLive, recordLive and liveRecord are three separate flags; nothing here prevents
     * more than one from being true.
     */
    private boolean newRecordLive;
    private boolean recordLive;
    private boolean liveRecord;
    /**
     * A numeric grade beside gradeName and gradeIds; the three are not kept consistent.
     */
    private int grade;
    private String gradeName;
    private String rid;
    private String rtype;
    private int inspectStyleSwitch;
    /**
     * An int code, unrelated to the String operation carried by PluginEventData.
     */
    private int operation;
    /**
     * Both arrays may be null until set.
     */
    private String[] subjectIds;
    private String[] gradeIds;
    private String subjectName;
    private String name;
    private int classLiveType;
    private int type;
    private int sortFlag;
    private String planCategory;
    private String outlineId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public long getStartStampTime() {
        return startStampTime;
    }

    public void setStartStampTime(long startStampTime) {
        this.startStampTime = startStampTime;
    }

    public long getEndStampTime() {
        return endStampTime;
    }

    public void setEndStampTime(long endStampTime) {
        this.endStampTime = endStampTime;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getSubPattern() {
        return subPattern;
    }

    public void setSubPattern(int subPattern) {
        this.subPattern = subPattern;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getLiveTypeId() {
        return liveTypeId;
    }

    public void setLiveTypeId(String liveTypeId) {
        this.liveTypeId = liveTypeId;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public boolean isNewRecordLive() {
        return newRecordLive;
    }

    public void setNewRecordLive(boolean newRecordLive) {
        this.newRecordLive = newRecordLive;
    }

    public boolean isRecordLive() {
        return recordLive;
    }

    public void setRecordLive(boolean recordLive) {
        this.recordLive = recordLive;
    }

    public boolean isLiveRecord() {
        return liveRecord;
    }

    public void setLiveRecord(boolean liveRecord) {
        this.liveRecord = liveRecord;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public int getInspectStyleSwitch() {
        return inspectStyleSwitch;
    }

    public void setInspectStyleSwitch(int inspectStyleSwitch) {
        this.inspectStyleSwitch = inspectStyleSwitch;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    /**
     * Returns the stored array itself, so writing into the result changes this bean.
     */
    public String[] getSubjectIds() {
        return subjectIds;
    }

    /**
     * Keeps the passed array reference, so later changes made through that reference show up here.
     */
    public void setSubjectIds(String[] subjectIds) {
        this.subjectIds = subjectIds;
    }

    public String[] getGradeIds() {
        return gradeIds;
    }

    public void setGradeIds(String[] gradeIds) {
        this.gradeIds = gradeIds;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClassLiveType() {
        return classLiveType;
    }

    public void setClassLiveType(int classLiveType) {
        this.classLiveType = classLiveType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSortFlag() {
        return sortFlag;
    }

    public void setSortFlag(int sortFlag) {
        this.sortFlag = sortFlag;
    }

    public String getPlanCategory() {
        return planCategory;
    }

    public void setPlanCategory(String planCategory) {
        this.planCategory = planCategory;
    }

    public String getOutlineId() {
        return outlineId;
    }

    public void setOutlineId(String outlineId) {
        this.outlineId = outlineId;
    }

}
