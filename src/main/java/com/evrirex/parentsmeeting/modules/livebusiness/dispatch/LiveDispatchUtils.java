/*
 * Classifies courses and decides whether a live session opens in the new or the old live
 * framework. getBizIdByType maps course types to business ids. checkUserNewLive applies an ordered
 * chain of rules in which the first match returns: hard-coded patterns first, then the remote
 * "newLiveConfig" object (crash recovery, forced-old user ids, pattern lists, app versions,
 * all-users switch, plan list). When that config is absent, a default pattern set is used instead.
 * Anything left unmatched goes to the old framework. checkLiveIsCrashBack reads a per-plan flag
 * from ShareDataManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.dispatch;

import android.text.TextUtils;

import com.evrirex.base.live.framework.utils.LiveFrameworkLog;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.config.APPInfoConfig;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.log.XesLog;

import java.util.List;

public class LiveDispatchUtils {
    public static final int TYPE_LIVE = 1; //直播课
    public static final int TYPE_RECORD = 2; //录播课
    public static final int TYPE_LECTURE = 3; //讲座课
    public static final int TYPE_EXP = 4;//体验课
    public static final int TYPE_AUDIT = 5;//审核课
    public static final int TYPE_HEART = 6;//心理测试
    public static final int TYPE_EXAM = 7;//模考

    public static final String bizIdOther = "3";//其他类型
    public static final String bizIdLecture = "2";

    /**
     * Only TYPE_LECTURE maps to "2"; every other value, including unknown ones, yields "3". For
     * example, TYPE_LIVE (1) gives "3".
     */
    public static String getBizIdByType(int type) {
        String bizId = bizIdOther;
        switch (type) {
            case TYPE_LECTURE:
                bizId = bizIdLecture;
                break;
        }
        return bizId;
    }

    /**
     * 判断是否进入新直播框架
     */
    public static boolean checkUserNewLive(String planId, int pattern) {
        // Patterns 8, 10 and 50 always stay in the old framework, before any config is read.
        if (pattern == 8 || pattern == 10 || pattern == 50) {
            return false;
        }
        // On the SUBJECT_APPID business line these patterns enter the new framework
        // unconditionally, skipping the crash-recovery and user checks below.
        if (APPInfoConfig.SUBJECT_APPID.equals(SDKInfo.businessLineId) && (pattern == 15 || pattern == 16 || pattern == 22 || pattern == 23 || pattern == 25 || pattern == 43 || pattern == 28 ||pattern == 44)) {
            return true;
        }
        LiveFrameworkLog.log("LiveDispatch :", "checkUserNewLive:" + planId+" :"+pattern);
        NewLiveAbTestInfo newLiveAbTestInfo = PzcenterBll.getInstance().getObjectConfigure("newLiveConfig", NewLiveAbTestInfo.class);
        XesLog.it("LiveFrameworkLog", "直播间新老框架灰度配置=" + GsonUtils.toJson(newLiveAbTestInfo));
        if (newLiveAbTestInfo != null) {
            // The version code string is parsed to a long, or 0 if it is not numeric, and that
            // value is passed to getUserNewLivePatternsv2.
            List<String> newLivePatterns = newLiveAbTestInfo.getUserNewLivePatternsv2(XesConvertUtils.tryParseLong(AppConfig.APP_SUB_VERSION_CODE, 0L));
            XesLog.it("LiveFrameworkLog", "直播间新老框架当前版本=" + AppConfig.APP_SUB_VERSION_CODE + "，灰度配置=" + GsonUtils.toJson(newLivePatterns));
            if (newLivePatterns != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String p : newLivePatterns) {
                    stringBuilder.append("[").append(p).append("]");
                }
                LiveFrameworkLog.log("LiveDispatch-parents", stringBuilder.toString());
            }
            XesLog.dt("newLiveConfig", newLiveAbTestInfo.toString());
            // Checked before every new-framework rule, so a plan flagged as crashed opens in the
            // old framework even if its pattern or plan id is listed.
            boolean isCrashBack = checkLiveIsCrashBack(planId, newLiveAbTestInfo.isOpenBackUp());
            if (isCrashBack) {
                LiveFrameworkLog.log("LiveDispatch :", "意外退出直播进入老的 :" + planId + "：" + pattern);
                return false;
            }
            if (newLiveAbTestInfo.getUserOldLiveUserIds() != null && newLiveAbTestInfo.getUserOldLiveUserIds().contains(UserBll.getInstance().getMyUserInfoEntity().getStuId())) {
                LiveFrameworkLog.log("LiveDispatch : 强制指定走老的直播", planId + "：" + pattern);
                return false;
            }
            // Patterns are compared as strings and 0 never matches. For example, pattern 15 with
            // the list ["15"] and isNewLive true returns true here.
            if (newLiveAbTestInfo.isNewLive() && newLivePatterns != null && !newLivePatterns.isEmpty() && pattern != 0 && newLivePatterns.contains(String.valueOf(pattern))) {
                LiveFrameworkLog.log("LiveDispatch-userNewLive :", "走parent 命中进入:" + planId + " :" + pattern);
                return true;
            }
            // Because the new-pattern rule runs first, a pattern listed in both lists goes to the
            // new framework.
            if (newLiveAbTestInfo.isNewLive() && newLiveAbTestInfo.getUserOldLivePatterns() != null && !newLiveAbTestInfo.getUserOldLivePatterns().isEmpty() && pattern != 0 && newLiveAbTestInfo.getUserOldLivePatterns().contains(String.valueOf(pattern))) {
                LiveFrameworkLog.log("LiveDispatch-useroldlive :", "强制parent 走老的:" + planId + " :" + pattern);
                return false;
            }
            if (newLiveAbTestInfo.isNewLive()) {
                List<String> appVersion = newLiveAbTestInfo.getUserNewLiveAppVersion();
                // Matches the raw APP_SUB_VERSION_CODE string, not the parsed number used above.
                if (appVersion != null && appVersion.contains(AppConfig.APP_SUB_VERSION_CODE)) {
                    LiveFrameworkLog.log("LiveDispatch-userNewLive :", "走强制某个版本进入：" + planId + "：" + pattern);
                    return true;
                }
            }
            if (newLiveAbTestInfo.isNewLive() && newLiveAbTestInfo.isALLUserNew()) {
                LiveFrameworkLog.log("LiveDispatch-userNewLive :", planId + "：" + pattern);
                return true;
            } else if (newLiveAbTestInfo.isNewLive() && newLiveAbTestInfo.getUserNewPlanLists() != null && newLiveAbTestInfo.getUserNewPlanLists().contains(planId)) {
                //没有配置走进所有人，如果有值得话，uid中包含，
                if (newLiveAbTestInfo.getUserNewLiveUserIds() == null || newLiveAbTestInfo.getUserNewLiveUserIds().isEmpty()) {
                    LiveFrameworkLog.log("LiveDispatch-userNewLive :", "基于场次id命中直接进：" + planId + "：" + pattern);
                    return true;
                }
                // A listed plan whose user id list does not contain this student falls through to
                // the old framework.
                if (newLiveAbTestInfo.getUserNewLiveUserIds().contains(UserBll.getInstance().getMyUserInfoEntity().getStuId())) {
                    LiveFrameworkLog.log("LiveDispatch-userNewLive :", "基于场次id跟用户id命中：" + planId + "：" + pattern);
                    return true;
                }
            }
        } else {
            LiveFrameworkLog.log("LiveDispatch :", "配置为空");
            // Without config, patterns 1, 6, 11, 13, 14 and 53 default to the new framework; any
            // other pattern returns false.
            if (pattern == 1 || pattern == 14 || pattern == 6 || pattern == 11 || pattern == 13 || pattern == 53) {
                LiveFrameworkLog.log("LiveDispatch :", "配置为空走默认逻辑 :" + planId + "：" + pattern);
                return true;
            }
        }
        // isPulish only controls the log line; the result is false either way.
        if (AppConfig.isPulish) {
            LiveFrameworkLog.log("LiveDispatch :", "走默认的老的 :" + planId + "：" + pattern);
        }
        return false;
    }

    /**
     * Returns true only when backup is enabled, planId is non-empty and the int stored under
     * "livebackupkey_" plus planId equals 2. The default 0 or any other value yields false.
     */
    public static boolean checkLiveIsCrashBack(String planId, boolean isOpenBackup) {
        boolean result = false;
        if (TextUtils.isEmpty(planId)) {
            return false;
        }
        if (isOpenBackup) {
            String key = "livebackupkey_" + planId;
            int value = ShareDataManager.getInstance().getInt(key, 0, 1);
            LiveFrameworkLog.log("LiveDispatch :", "checkLiveIsCrashBack :" + value);
            if (value == 2) {
                result = true;
            }
        }
        return result;
    }
}
