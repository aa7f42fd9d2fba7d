package com.evrirex.parentsmeeting.modules.livevideo.config;

public class LiveCoreConfig {
    /** Shared-data key (followed by the live id) of the group class's virtual students. */
    public static final String SP_LIVE_GROUP_CLASS_VIRTUAL_INFO = "sp_live_group_class_virtual_info_";
}
