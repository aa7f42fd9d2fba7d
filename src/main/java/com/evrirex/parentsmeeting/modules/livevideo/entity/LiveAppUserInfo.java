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
}
