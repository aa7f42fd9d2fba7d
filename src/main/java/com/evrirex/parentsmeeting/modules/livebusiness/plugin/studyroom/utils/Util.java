/*
 * Helpers shared by the study room: the current user's id and display name, toasts posted to the
 * main thread, parsing that falls back to 0, and checks of whether a uid is the current user or is
 * on stage in the current live state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils;

import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class Util {

    public static String getMyUid() {
        return UserBll.getInstance().getMyUserInfoEntity().getStuId();
    }

    public static long getMyUidLong() {
        return Util.safeParseLong(getMyUid());
    }

    public static String getMyName() {
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        String realName = userInfoEntity.getRealName();
        String nickName = userInfoEntity.getNickName();
        String englishName = userInfoEntity.getEnglishName();
        // Falls back in order from real name to English name, then nickname, then a fixed default.
        // Nickname is tried after the English name.
        String userName = TextUtils.isEmpty(realName) ? (TextUtils.isEmpty(englishName) ? (TextUtils.isEmpty(nickName) ? "网校学员" : nickName) : englishName) : realName;
        return userName;
    }

    public static void showBigToast(final int strResId) {
        // Posting to the main thread lets callers on any thread, such as RTC callbacks, raise a
        // toast.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            BigLiveToast.showToast(BaseApplication.getContext().getString(strResId));
        });
    }

    public static void showBigToast(String posterText) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            BigLiveToast.showToast(posterText);
        });
    }

    public static int safeParseInt(String name) {
        // Null or empty input returns 0 without an exception. Malformed numbers also return 0
        // after logging, so a result of 0 cannot be told apart from a real zero.
        if (!TextUtils.isEmpty(name)) {
            try {
                return Integer.parseInt(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Unlike safeParseInt there is no empty check, so null or empty input reaches parseLong and is
     * caught, and the result is still 0.
     */
    public static long safeParseLong(String name) {
        long id = 0;
        try {
            id = Long.parseLong(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static boolean isMe(long uid) {
        return getMyUidLong() == uid;
    }

    public static boolean isMe(String uid) {
        // This compares strings, so "007" and "7" differ here although isMe(long) treats them as
        // equal.
        return TextUtils.equals(uid, getMyUid());
    }

    public static boolean isOnStage(long uid) {
        List<StudentEntity> linkedList = LiveStateManager.get().getLiveState().getLinkedList();
        if (linkedList != null && linkedList.size() >= 1) {
            for (StudentEntity entity : linkedList) {
                if (entity != null) {
                    // A uid counts as on stage only if a non-null entry in the linked list has the
                    // same id string and reports isOnstage.
                    if (TextUtils.equals(entity.getUid(), String.valueOf(uid)) && entity.isOnstage()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void log(String msg) {
    }
}
