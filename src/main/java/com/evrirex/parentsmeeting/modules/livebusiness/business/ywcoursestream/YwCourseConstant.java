/*
 * Two static flags shared across the process, false until something sets them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream;

public class YwCourseConstant {
    public static boolean isPlayVideo;
    public static boolean isPushStream;
}
