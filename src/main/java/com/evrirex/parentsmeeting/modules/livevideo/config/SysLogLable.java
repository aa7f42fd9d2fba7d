/*
 * Two log label names, kept as public, non-final statics.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

public class SysLogLable {
    public static String xesWebLog = "xesWebLog";
    public static String fetchAnswerStart = "fetchAnswerStart";
}
