/*
 * Shared string constants; KEY_GUIDE_PATTER is the prefix for the guide-seen flags.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants;

public class MediaIrcConstants {

    /**
     * BaseMediaControlDriver formats this with "%s_%s_%s", so keys carry a double underscore, e.g.
     * "guide_pattern__11_2".
     */
    public static final String KEY_GUIDE_PATTER = "guide_pattern_";
    public static final String KEY_GUIDE_FOLLOW_PATTER = "guide_follow_pattern_";
    public static final String LOCAL_USER_COUNT = "local_userCount";
    public static final String LOCAL_OTHER_JOIN = "local_other_join";
    public static final String LOCAL_QUIT = "local_quit";
    public static final String LOCAL_USER_LIST = "local_userList";
    public static final String CLASS_MODE = "classmode";

}
