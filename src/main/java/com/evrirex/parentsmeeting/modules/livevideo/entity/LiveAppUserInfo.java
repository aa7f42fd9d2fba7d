package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class LiveAppUserInfo {
    private static com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo instance;
    private String psimId;
    private String headImg;
    private String showName;
    private String stuId;
    private String name;
    private String nickName;
    private String realName;
    private String talToken;
    private String childName;
    private String englishNameProcess;
    private String sexProcess;
    private String gradeCode;
    private String englishName;
    private String xesLeve;
    private String sessionId;
    private int xesLeveValue;
    private String sex;
    private String englishNameAudio;

    public static com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo getInstance() {
        return instance;
    }

    public String getPsimId() {
        return psimId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getShowName() {
        return showName;
    }

    public String getStuId() {
        return stuId;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getTalToken() {
        return talToken;
    }

    public String getChildName() {
        return childName;
    }

    public String getEnglishNameProcess() {
        return englishNameProcess;
    }

    public String getSexProcess() {
        return sexProcess;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getXesLeve() {
        return xesLeve;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setXesLeve(int p0) {
        this.xesLeveValue = p0;
    }

    public String getSex() {
        return sex;
    }

    public String getEnglishNameAudio() {
        return englishNameAudio;
    }
}
