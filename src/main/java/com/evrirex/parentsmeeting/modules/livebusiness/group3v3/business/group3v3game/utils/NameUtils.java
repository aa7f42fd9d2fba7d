/*
 * Chooses the student's display name. Classes whose subject ids include "3" or "24" use
 * English-name-first order; all other classes use real-name-first order. Both orders fall back to
 * a fixed placeholder name when every candidate is empty or the info is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.utils;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.Arrays;
import java.util.List;

public class NameUtils {

    /**
     * 获取用户名字（根据学科配置）
     */
    public static String getUserName(LiveGetInfo mGetInfo) {
        // Unlike the two helpers, this method reads mGetInfo directly, so the caller must pass a
        // non-null info.
        String[] subjectIds = mGetInfo.getSubjectIds();
        if (subjectIds != null) {
            List<String> strings = Arrays.asList(subjectIds);
            if (strings.contains("3") || strings.contains("24")) {
                return getNameForEnglishClass(mGetInfo);
            }
        }

        return getNameForChineseClass(mGetInfo);
    }

    public static String getNameForChineseClass(LiveGetInfo mGetInfo) {

        String studentName = "网校学员";

        if (mGetInfo != null) {
            // The real name comes from the LiveAppUserInfo singleton, not from mGetInfo.
            String realName = LiveAppUserInfo.getInstance().getRealName();

            String nickName = mGetInfo.getNickname();
            String enName = mGetInfo.getEn_name();

            // The order is real name, then nickname, then English name; the first non-empty one
            // wins.
            if (!TextUtils.isEmpty(realName)) {
                studentName = realName;
            } else if (!TextUtils.isEmpty(nickName)) {
                studentName = nickName;
            } else if (!TextUtils.isEmpty(enName)) {
                studentName = enName;
            }
        }

        return studentName;
    }

    /**
     * 获取英语班名字
     */
    public static String getNameForEnglishClass(LiveGetInfo mGetInfo) {

        String studentName = "网校学员";

        if (mGetInfo != null) {
            String realName = LiveAppUserInfo.getInstance().getRealName();

            String nickName = mGetInfo.getNickname();
            String enName = mGetInfo.getEn_name();

            // The order is English name, then real name, then nickname. For example, an empty
            // English name with real name present returns the real name.
            if (!TextUtils.isEmpty(enName)) {
                studentName = enName;
            } else if (!TextUtils.isEmpty(realName)) {
                studentName = realName;
            } else if (!TextUtils.isEmpty(nickName)) {
                studentName = nickName;
            }
        }

        return studentName;
    }
}
