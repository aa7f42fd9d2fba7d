/*
 * Mutable bean for the logged-in user's profile, session and account data; each getter returns its
 * field as its setter stored it, with no checks. Most values, including codes, ids and flags such
 * as isAnsweringQuestion, are Strings. userType, sex, role and a few others are ints that default
 * to 0 until set. The only logic is isParentRole, which compares role with ROLE_PARENT.
 */
package com.evrirex.common.entity;

/**
 * The logged-in user as the login answer describes it; stored as JSON by UserBll.
 */
public class MyUserInfoEntity {
    /**
     * Ids and codes are Strings kept exactly as given, so leading zeros and mixed formats survive,
     * and any numeric comparison needs parsing in the caller.
     */
    private String stuId;
    private String userName;
    private String nickName;
    private String realName;
    private String englishName;
    private String headImg;
    private String mobile;
    private String gradeCode;
    private String gradeName;
    private String areaCode;
    private String areaName;
    private String cityCode;
    private String cityName;
    /**
     * sessionId and talToken stay null until a setter supplies them, and nothing here refreshes or
     * expires them.
     */
    private String sessionId;
    private String enstuId;
    private String talToken;
    /**
     * tal_id and code_type keep their underscores, so their accessors are getTal_id and
     * getCode_type, and a mapper that derives keys from field names sees exactly those names.
     */
    private String tal_id;
    private String talName;
    private String talStuNo;
    /**
     * pushClientId is only stored here; nothing in this class registers or clears it.
     */
    private String pushClientId;
    /**
     * A String rather than a boolean, so callers must compare the text themselves and handle null,
     * its value when unset.
     */
    private String isAnsweringQuestion;
    private String userTypeExt;
    private String psimId;
    private String psimPwd;
    private String psAppId;
    private String psAppClientKey;
    private String psAppTime;
    /**
     * A String here, while GradeEntity.Grade keeps school_year as an int, so any conversion
     * between the two is left to the caller.
     */
    private String schoolYear;
    /**
     * userType and every other int field below default to 0 when their setter is never called.
     */
    private int userType;
    /**
     * sex, limitChat, isReading, childAccountType and code_type are plain ints with no constants
     * or checks in this class.
     */
    private int sex;
    private int limitChat;
    private int isReading;
    private int childAccountType;
    private int code_type;
    private int role;
    /**
     * Defaults to 0, and no method here compares or increments it.
     */
    private long versionNumber;
    /**
     * Defaults to false, so a user object built without this field reports the name as not
     * editable.
     */
    private boolean talNameEditAble;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getEnstuId() {
        return enstuId;
    }

    public void setEnstuId(String enstuId) {
        this.enstuId = enstuId;
    }

    public String getTalToken() {
        return talToken;
    }

    public void setTalToken(String talToken) {
        this.talToken = talToken;
    }

    public String getTal_id() {
        return tal_id;
    }

    public void setTal_id(String tal_id) {
        this.tal_id = tal_id;
    }

    public String getTalName() {
        return talName;
    }

    public void setTalName(String talName) {
        this.talName = talName;
    }

    public String getTalStuNo() {
        return talStuNo;
    }

    public void setTalStuNo(String talStuNo) {
        this.talStuNo = talStuNo;
    }

    public String getPushClientId() {
        return pushClientId;
    }

    public void setPushClientId(String pushClientId) {
        this.pushClientId = pushClientId;
    }

    public String getIsAnsweringQuestion() {
        return isAnsweringQuestion;
    }

    public void setIsAnsweringQuestion(String isAnsweringQuestion) {
        this.isAnsweringQuestion = isAnsweringQuestion;
    }

    public String getUserTypeExt() {
        return userTypeExt;
    }

    public void setUserTypeExt(String userTypeExt) {
        this.userTypeExt = userTypeExt;
    }

    public String getPsimId() {
        return psimId;
    }

    public void setPsimId(String psimId) {
        this.psimId = psimId;
    }

    public String getPsimPwd() {
        return psimPwd;
    }

    public void setPsimPwd(String psimPwd) {
        this.psimPwd = psimPwd;
    }

    public String getPsAppId() {
        return psAppId;
    }

    public void setPsAppId(String psAppId) {
        this.psAppId = psAppId;
    }

    public String getPsAppClientKey() {
        return psAppClientKey;
    }

    public void setPsAppClientKey(String psAppClientKey) {
        this.psAppClientKey = psAppClientKey;
    }

    public String getPsAppTime() {
        return psAppTime;
    }

    public void setPsAppTime(String psAppTime) {
        this.psAppTime = psAppTime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLimitChat() {
        return limitChat;
    }

    public void setLimitChat(int limitChat) {
        this.limitChat = limitChat;
    }

    public int getIsReading() {
        return isReading;
    }

    public void setIsReading(int isReading) {
        this.isReading = isReading;
    }

    public int getChildAccountType() {
        return childAccountType;
    }

    public void setChildAccountType(int childAccountType) {
        this.childAccountType = childAccountType;
    }

    public int getCode_type() {
        return code_type;
    }

    public void setCode_type(int code_type) {
        this.code_type = code_type;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(long versionNumber) {
        this.versionNumber = versionNumber;
    }

    public boolean isTalNameEditAble() {
        return talNameEditAble;
    }

    public void setTalNameEditAble(boolean talNameEditAble) {
        this.talNameEditAble = talNameEditAble;
    }

    public String getSchoolYear() {
        return schoolYear;
    }

    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }

    /** Role 2 is the parent identity, 1 the student one. */
    public static final int ROLE_STUDENT = 1;
    public static final int ROLE_PARENT = 2;

    /**
     * True only when role equals 2. Role 1, the default 0 and any other value give false, so a
     * user whose role was never set counts as not a parent.
     */
    public boolean isParentRole() {
        return role == ROLE_PARENT;
    }

}
