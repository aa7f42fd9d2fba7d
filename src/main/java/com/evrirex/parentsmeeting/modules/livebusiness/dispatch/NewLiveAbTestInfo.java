/*
 * Holds the settings that choose between new and old live handling: on/off flags, lists of plan
 * ids, user ids, patterns and app versions, and pattern lists keyed by version ranges. It is a
 * plain data holder that callers fill through setters and read through getters. The only logic is
 * in getUserOldLivePatterns, which filters its list in debug builds, and getUserNewLivePatternsv2,
 * which picks a pattern list by version range and otherwise falls back to userNewLivePatterns.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.dispatch;

import com.evrirex.common.config.AppConfig;

import java.util.List;

public class NewLiveAbTestInfo {

    /**
     * 是否新直播分流
     */
    private boolean isNewLive;
    /**
     * 是否全量开放新直播
     */
    private boolean isALLUserNew;
    /**
     * 开放新直播计划id
     */
    private List<String> userNewPlanLists;
    /**
     * 是否开启备份直播
     */
    private boolean isOpenBackUp = false;
    /**
     * 开放新直播用户
     */
    private List<String> userNewLiveUserIds;

    /**
     * 开放新直播模式
     */
    private List<String> userNewLivePatterns;

    /**
     * 开放新直播appVersion
     */
    private List<String> userNewLiveAppVersion;

    /**
     * 旧直播用户
     */
    private List<String> userOldLiveUserIds;

    /**
     * Read through getUserOldLivePatterns, which edits this same list in debug builds.
     */
    private List<String> userOldLivePatterns;

    /**
     * 根据子版本号控制走音视频上课模式
     */
    private List<UserNewLivePatternsInfo> userNewLivePatternsV2;

    /**
     * One version-range rule: a sub-app version between minVersion and maxVersion, both bounds
     * included, selects the patterns in parents.
     */
    public static class UserNewLivePatternsInfo {
        public List<String> parents;
        public long minVersion;
        public long maxVersion;
    }

    public boolean isNewLive() {
        return isNewLive;
    }

    public void setNewLive(boolean newLive) {
        isNewLive = newLive;
    }

    public boolean isALLUserNew() {
        return isALLUserNew;
    }

    public void setALLUserNew(boolean ALLUserNew) {
        isALLUserNew = ALLUserNew;
    }

    public List<String> getUserNewPlanLists() {
        return userNewPlanLists;
    }

    public void setUserNewPlanLists(List<String> userNewPlanLists) {
        this.userNewPlanLists = userNewPlanLists;
    }

    public List<String> getUserNewLiveUserIds() {
        return userNewLiveUserIds;
    }

    public void setUserNewLiveUserIds(List<String> userNewLiveUserIds) {
        this.userNewLiveUserIds = userNewLiveUserIds;
    }

    public boolean isOpenBackUp() {
        return isOpenBackUp;
    }

    public List<String> getUserNewLivePatterns() {
        return userNewLivePatterns;
    }

    public void setUserNewLivePatterns(List<String> userNewLivePatterns) {
        this.userNewLivePatterns = userNewLivePatterns;
    }

    public void setOpenBackUp(boolean openBackUp) {
        isOpenBackUp = openBackUp;
    }

    public List<String> getUserNewLiveAppVersion() {
        return userNewLiveAppVersion;
    }

    public void setUserNewLiveAppVersion(List<String> userNewLiveAppVersion) {
        this.userNewLiveAppVersion = userNewLiveAppVersion;
    }

    public List<String> getUserOldLiveUserIds() {
        return userOldLiveUserIds;
    }

    public void setUserOldLiveUserIds(List<String> userOldLiveUserIds) {
        this.userOldLiveUserIds = userOldLiveUserIds;
    }

    public List<String> getUserOldLivePatterns() {
        // In debug builds, "7" and "10" are removed from the stored list itself, not from a copy,
        // so every later call and every other holder of this list also sees them gone.
        if (AppConfig.DEBUG) {
            //测试demo代码
            userOldLivePatterns.remove("7");
            userOldLivePatterns.remove("10");
        }
        return userOldLivePatterns;
    }

    public void setUserOldLivePatterns(List<String> userOldLivePatterns) {
        this.userOldLivePatterns = userOldLivePatterns;
    }

    public List<UserNewLivePatternsInfo> getUserNewLivePatternsV2() {
        return userNewLivePatternsV2;
    }

    public void setUserNewLivePatternsV2(List<UserNewLivePatternsInfo> userNewLivePatternsV2) {
        this.userNewLivePatternsV2 = userNewLivePatternsV2;
    }

    /**
     * Picks the pattern list for a sub-app version. For example, with rules [100,199] to A and
     * [200,299] to B, version 250 returns B, while 350 or 0 returns userNewLivePatterns.
     */
    public List<String> getUserNewLivePatternsv2(long subAppVersion) {
        // A null or empty rule list, or a version of zero or less, skips the range check and uses
        // the plain pattern list.
        if (userNewLivePatternsV2 == null || userNewLivePatternsV2.isEmpty() || subAppVersion <= 0) {
            return userNewLivePatterns;
        }
        // Rules are checked in list order, so if ranges overlap, the first matching rule wins.
        for (UserNewLivePatternsInfo info : userNewLivePatternsV2) {
            if (subAppVersion >= info.minVersion && subAppVersion <= info.maxVersion) {
                return info.parents;
            }
        }
        return userNewLivePatterns;
    }

    /**
     * Prints only the two flags, the plan ids, the backup flag and the new-live user ids; the
     * pattern, app-version and old-live lists are left out.
     */
    @Override
    public String toString() {
        return "NewLiveAbTestInfo{" +
                "isNewLive=" + isNewLive +
                ", isALLUserNew=" + isALLUserNew +
                ", userNewPlanLists=" + userNewPlanLists +
                ", isOpenBackUp=" + isOpenBackUp +
                ", userNewLiveUserIds=" + userNewLiveUserIds +
                '}';
    }
}
