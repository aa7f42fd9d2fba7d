package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;

/**
 * The signed-in student as the live room shows them: ids, names and head image come from the
 * account (UserBll); the level (xesLeve) is the one the live room reported last.
 */
public class LiveAppUserInfo {
    private static final LiveAppUserInfo INSTANCE = new LiveAppUserInfo();
    private int xesLeve;

    private LiveAppUserInfo() {
    }

    public static LiveAppUserInfo getInstance() {
        return INSTANCE;
    }

    private static MyUserInfoEntity user() {
        MyUserInfoEntity entity = UserBll.getInstance().getMyUserInfoEntity();
        return entity != null ? entity : new MyUserInfoEntity();
    }

    private static String orEmpty(String s) {
        return s != null ? s : "";
    }

    public String getStuId() {
        return orEmpty(user().getStuId());
    }

    public String getPsimId() {
        return orEmpty(user().getPsimId());
    }

    public String getSessionId() {
        return orEmpty(user().getSessionId());
    }

    public String getRealName() {
        return orEmpty(user().getRealName());
    }

    public String getEnglishName() {
        return orEmpty(user().getEnglishName());
    }

    public String getNickName() {
        return orEmpty(user().getNickName());
    }

    /** The account name: the user name, else the real name. */
    public String getName() {
        String name = user().getUserName();
        return !TextUtils.isEmpty(name) ? name : getRealName();
    }

    /** The name shown in the room: the real name, else the English name, else the nickname. */
    public String getShowName() {
        if (!TextUtils.isEmpty(getRealName())) {
            return getRealName();
        }
        if (!TextUtils.isEmpty(getEnglishName())) {
            return getEnglishName();
        }
        return getNickName();
    }

    public String getHeadImg() {
        return orEmpty(user().getHeadImg());
    }

    /** The head image the room gave this student, else the account's. */
    public String getHeadImg(com.evrirex.base.live.framework.live.datastorage.DataStorage dataStorage) {
        String avatar = dataStorage != null && dataStorage.getUserInfo() != null ? dataStorage.getUserInfo().getAvatar() : null;
        return !TextUtils.isEmpty(avatar) ? avatar : getHeadImg();
    }

    public int getSex() {
        return user().getSex();
    }

    public String getGradeCode() {
        return orEmpty(user().getGradeCode());
    }

    public int getXesLeve() {
        return xesLeve;
    }

    public void setXesLeve(int xesLeve) {
        this.xesLeve = xesLeve;
    }
}
