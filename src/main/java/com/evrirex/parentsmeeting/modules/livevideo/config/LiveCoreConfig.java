package com.evrirex.parentsmeeting.modules.livevideo.config;

public class LiveCoreConfig {
    /** The 1v2 class's virtual classmate data, kept per plan id (the key is followed by it). */
    public static final String SP_LIVE_GROUP_CLASS_VIRTUAL_INFO = "sp_live_group_class_virtual_info_";
}
