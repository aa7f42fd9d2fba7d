/*
 * Defines the RTC business tag strings. Many of these constants are aliases that share one of two
 * group names, "1v6_main_class" or "3v3_main_class". Because the values repeat, code that compares
 * by value cannot tell those constants apart. The deprecated inner class keeps a tag-to-group map
 * and a group-to-tags map, and looks up a tag's group in the first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.configs;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RTC业务分组配置
 */

public class RtcBusinessTags {
    public static final String VIDEO_CALL = "video_call";
    public static final String AUDIO_CALL = "audio_call";
    public static final String TUTOR_ACCOMPANY = "tutor_accompany";
    public static final String TUTOR_VIDEO_AUDIO = "tutor_video_audio";
    public static final String AUDIT = "audit_student";
    public static final String GROUP_1V1_3v3 = "3v3_main_class";
    public static final String GROUP_1V1_1v6 = "1v6_main_class";
    /**  1V6 大班 **/
    public static final String GROUPCLASS_1V6_GROUP_SPEECH = "1v6_main_class";
    /**
     * Equal in value to the constant above and to the other 1V6 aliases, so equals() cannot tell
     * them apart. Two of them used as case labels in one string switch would also fail to compile
     * as duplicate labels.
     */
    public static final String GROUPCLASS_1V6_GROUP_PHOTO = "1v6_main_class";
    public static final String GROUPCLASS_1V6_ROLL_SPEECH = "1v6_main_class";
    public static final String GROUPCLASS_1V6_MAIN_CLASS = "1v6_main_class";
    public static final String GROUPCLASS_1V6_ORDER_SPEECH = "1v6_main_class";

    /** 1V6 *3V3 大班  的角色扮演**/
    public static final String GROUP_CLASS_ROLEPLAY_1V6 = "1v6_main_class";
    /**
     * Same value as GROUP_1V1_3v3 and the 3V3 constants below.
     */
    public static final String GROUP_CLASS_ROLEPLAY_3V3 = "3v3_main_class";

    /** 3V3 大班 **/
    public static final String GROUPCLASS_3V3_GROUP_AUDIO = "3v3_main_class";
    public static final String GROUPCLASS_3V3_GROUP_VIDEO = "3v3_main_class";
    public static final String GROUPCLASS_3V3_INTERACTIVE = "3v3_main_class";
    public static final String GROUPCLASS_3V3_MAIN_CLASS = "3v3_main_class";
    public static final String GROUPCLASS_3V3_ROLL_SPEECH = "3v3_main_class";
    public static final String YW_PLAYER = "yw_player";

    public static final String RTC_DEMO = "demo";
    /*审计房间*/
    public static final String AUDIT_ROOM = "audit";
    /*自习室*/
    public static final String STUDY_ROOM = "study_room";
    /*角色扮演房间*/
    public static final String ROLEPLAY_ROOM = "roleplay_room";

    /**
     * 业务tag与分组的映射
     */
    @Deprecated
    public class RtcGroupConfig {
        /**
         * Maps a business tag to its group name. ConcurrentHashMap rejects null keys, so a lookup
         * with a null tag throws NullPointerException instead of returning null.
         */
        Map<String, String> groupMap = new ConcurrentHashMap<>();

        /**
         * Keyed by group name, with the value a list of tags. Like groupMap it is package-private
         * and has no adding method in this class.
         */
        Map<String, List<String>> groupTags = new ConcurrentHashMap<>();

        /**
         * Returns null for a tag with no mapping and throws for a null tag.
         */
        public String getGroup(String tag) {
            return groupMap.get(tag);
        }

        /**
         * Returns the same group name as getGroup. For an unmapped tag it returns null.
         */
        public String getGroupList(String tag) {
            String group = groupMap.get(tag);
            if (group == null) {
                return null;
            }
            List<String> list = groupTags.get(group);
            return group;
        }
    }

}
