/*
 * Two global mutable flags: whether video plays and whether a stream is pushed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream;

/**
 * YwCourseConstant
 */
public class YwCourseConstant {
    public static boolean isPlayVideo;
    public static boolean isPushStream;
}
