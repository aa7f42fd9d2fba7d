/*
 * Static helpers for the current user's id and display name, for showing toasts on the main
 * thread, and for parsing numbers with 0 as the fallback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2;

import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class Util {
    
    public static void log(String msg) {
    }
    
    public static String getMyUid() {
        // Reads the student id from the logged-in user info; getMyUidLong turns it into a number
        // and yields 0 when it is not numeric.
        return UserBll.getInstance().getMyUserInfoEntity().getStuId();
    }
    
    public static long getMyUidLong() {
        String myUid = getMyUid();
        return safeParseLong(myUid);
    }
    
    /**
     * Picks the first non-empty name in this order: real name, English name, nickname, then a
     * fixed default; with an empty real name and English name "Amy", it returns "Amy".
     */
    public static String getMyName() {
        MyUserInfoEntity userInfo = UserBll.getInstance().getMyUserInfoEntity();
        String realName = userInfo.getRealName();
        String nickname = userInfo.getNickName();
        String englishName = userInfo.getEnglishName();
        // 真实姓名
        if (TextUtils.isEmpty(realName)) {
            // 英文名
            if (!TextUtils.isEmpty(englishName)) {
                return englishName;
            }
            // 昵称
            else if (!TextUtils.isEmpty(nickname)) {
                return nickname;
            } else {
                return "网校学员";
            }
        } else {
            return realName;
        }
    }
    
    public static void showToast(final String msg){
        // Posting through the RxAndroid main-thread scheduler lets callers on any thread show a
        // toast.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                BigLiveToast.showToast(msg);
            }
        });
    }
    
    public static void showBigToast(final String msg){
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                BigLiveToast.showToast(msg);
            }
        });
    }
    
    /**
     * Any exception, such as null, "12a" or "2147483648" (too large), gives 0, which cannot be
     * told apart from a real "0".
     */
    public static int safeParseInt(String str) {
        int ret = 0;
        try {
            ret = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public static long safeParseLong(String str) {
        long ret = 0;
        try {
            ret = Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
