package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.config;

/**
 * 分组业务的本地存储键，使用时后接课次 id。
 */
public class SubgroupHttpConfig {
    /** 分组动画是否已播放 */
    public static final String LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION = "live_group_class_sub_group_show_group_animation_";
    /** 缓存的小组信息 */
    public static final String LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO = "live_group_class_sub_group_team_info_";
    /** 已上报用户信息的课次 */
    public static final String LIVE_GROUP_CLASS_SUB_GROUP_SEND_USER_INFO = "live_group_class_sub_group_send_user_info";
}
