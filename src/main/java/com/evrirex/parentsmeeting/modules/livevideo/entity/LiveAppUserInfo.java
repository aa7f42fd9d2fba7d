package com.evrirex.parentsmeeting.modules.livevideo.entity;

import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;

/**
 * The signed-in student as the older live rooms see them: ids, names, token and grade are read from
 * the account (UserBll) on each call, so a later sign-in shows at once; the level (xesLeve) is the
 * one the live room reported last.
 */
public class LiveAppUserInfo {
    private static final LiveAppUserInfo instance = new LiveAppUserInfo();
    private int xesLeveValue;

    private LiveAppUserInfo() {
    }

    public static LiveAppUserInfo getInstance() {
        return instance;
    }

    private static MyUserInfoEntity user() {
        MyUserInfoEntity entity = UserBll.getInstance().getMyUserInfoEntity();
        return entity != null ? entity : new MyUserInfoEntity();
    }

    private static String orEmpty(String s) {
        return s != null ? s : "";
    }

    public String getPsimId() {
        return orEmpty(user().getPsimId());
    }

    public String getHeadImg() {
        return orEmpty(user().getHeadImg());
    }

    /** The name shown for the student: the nickname, else the account name. */
    public String getShowName() {
        String nick = getNickName();
        return !TextUtils.isEmpty(nick) ? nick : getName();
    }

    public String getStuId() {
        return orEmpty(user().getStuId());
    }

    /** The account name: the user name, else the real name. */
    public String getName() {
        String name = user().getUserName();
        return !TextUtils.isEmpty(name) ? name : getRealName();
    }

    public String getNickName() {
        return orEmpty(user().getNickName());
    }

    public String getRealName() {
        return orEmpty(user().getRealName());
    }

    /** The account's token; empty when nobody is signed in. */
    public String getTalToken() {
        return orEmpty(user().getTalToken());
    }

    /** The child's name as the room addresses them: the real name, else the English name, else the nickname. */
    public String getChildName() {
        if (!TextUtils.isEmpty(getRealName())) {
            return getRealName();
        }
        if (!TextUtils.isEmpty(getEnglishName())) {
            return getEnglishName();
        }
        return getNickName();
    }

    /** The name used in the English rooms: the English name, else the child's name. */
    public String getEnglishNameProcess() {
        String english = getEnglishName();
        return !TextUtils.isEmpty(english) ? english : getChildName();
    }

    /** The account's sex code (0 when unknown). */
    public int getSexProcess() {
        return user().getSex();
    }

    public String getGradeCode() {
        return orEmpty(user().getGradeCode());
    }

    public String getEnglishName() {
        return orEmpty(user().getEnglishName());
    }

    public int getXesLeve() {
        return xesLeveValue;
    }

    public String getSessionId() {
        return orEmpty(user().getSessionId());
    }

    public void setXesLeve(int xesLeve) {
        this.xesLeveValue = xesLeve;
    }

    public String getSex() {
        return String.valueOf(user().getSex());
    }

    /** The recording of the English name; the account holds none, so it is empty. */
    public String getEnglishNameAudio() {
        return "";
    }
}
