/*
 * Holds the names under which group 3v3 classes keep cached class info, interaction, honour, drive
 * and share data, and tip state in ShareDataManager. The protected constructor blocks plain
 * instances but allows subclasses.
 */
package com.evrirex.base.live.rtc.config;

/**
 * ShareDataManager keys of the group classes.
 */
public class ShareDataConfig {
    /**
     * Each value is a stored key, so changing its text loses data saved under the old name.
     */
    public static final String GROUP3V3_CLASS_INFO_CACHE = "group3v3_class_info_cache";
    public static final String GROUP3V3_INTERACTION_CACHE = "group3v3_interaction_cache";
    public static final String GROUP3V3_MONITOR_TIPS = "group3v3_monitor_tips";
    public static final String GROUP3V3_MONITOR_TIPS_NO_MORE = "group3v3_monitor_tips_no_more";
    public static final String GROUP3V3_GROUP_HONOUR_CACHE = "group3v3_group_honour_cache";
    public static final String GROUP3V3_GROUP_DRIVE_CACHE = "group3v3_group_drive_cache";
    public static final String GROUP3V3_GROUP_CLASS_SHARE_CACHE = "group3v3_group_class_share_cache";
    public static final String GROUP3V3_MAINCLASS_TIPS_COUNT = "group3v3_mainclass_tips_count";

    protected ShareDataConfig() {
    }
}
