package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;

/** The name and avatar of the student as the live room shows them. */
public class StuNameUtil {
    /** The English name, else the real name, else the nickname, else the user name. */
    public static String getShowName() {
        MyUserInfoEntity user = UserBll.getInstance().getMyUserInfoEntity();
        if (user == null) {
            return "";
        }
        String[] names = {user.getEnglishName(), user.getRealName(), user.getNickName(), user.getUserName()};
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return "";
    }

    public static String getHeadImg() {
        MyUserInfoEntity user = UserBll.getInstance().getMyUserInfoEntity();
        return user == null || user.getHeadImg() == null ? "" : user.getHeadImg();
    }
}
