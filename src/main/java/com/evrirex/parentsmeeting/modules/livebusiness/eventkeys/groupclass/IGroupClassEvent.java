/*
 * Collects the strings used on the "group_frame_event" channel: the channel id, the action tags
 * and the payload keys that GroupClassActionBridge writes as literals. As interface fields they
 * are implicitly public static final. A spelling change on only one side would break the match
 * without a compile error.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass;

/**
 * 小班事件中心
 */
public interface IGroupClassEvent {
    String EVENT_ID = "group_frame_event";
    String audioActive = "audioActive";
    String videoActive = "videoActive";
    String muteFrameRtcUpdate = "muteFrameRtcUpdate";
    String change_frame_active = "change_frame_active";
    String update_student_view = "update_student_view";
    String enable_video_audio = "enable_video_audio";
    String expand_group = "expand_group";
    String expand = "expand";
    String business_interactive = "business_interactive";
    String interactive = "interactive";
    String business_shield = "business_shield";
    String close_3v3_ai_gesture_header_area = "close_3v3_ai_gesture_header_area";
    String GROUP_ACTION = "group_action";
    String interactId = "interactId";

    String GROUP_ACTION_MY_ENERGY = "group_action_my_energy";
    String GROUP_ACTION_MY_GOLD = "group_action_my_gold";
    String mygoldx = "mygoldx";
    String mygoldy = "mygoldy";
    String mygoldw = "mygoldw";
    String mygoldh = "mygoldh";
}
