/*
 * Lists the string values a LiveViewRegion may hold; with source retention the StringDef only lets
 * lint check call sites.
 */
package com.evrirex.base.live.framework.live.bean;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The regions of the live room that plugin views can be anchored to.
 */
@StringDef({LiveRegionType.ALL, LiveRegionType.PPT, LiveRegionType.LIVE_VIDEO, LiveRegionType.CHAT_MESSAGE,
        LiveRegionType.TEACHER_HEADER, LiveRegionType.STUDENT_HEADER})
@Retention(RetentionPolicy.SOURCE)
public @interface LiveRegionType {
    // BaseLiveController.addView also uses this value when no region is passed.
    String ALL = "all";
    // findAnchorView maps this value to live_ppt_canvas_anchor_point instead of
    // live_ppt_anchor_point.
    String PPT = "ppt";
    String LIVE_VIDEO = "live_video";
    String CHAT_MESSAGE = "chat_message";
    String TEACHER_HEADER = "teacher_header";
    String STUDENT_HEADER = "student_header";
}
