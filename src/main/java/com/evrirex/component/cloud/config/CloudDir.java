/*
 * Holds the bucket folder names as string constants. Each ends with a slash, so a file name can be
 * appended directly: LOG + "a.txt" gives "app_log/a.txt".
 */
package com.evrirex.component.cloud.config;

/** Folders of the cloud bucket that the app's uploads go to. */
public final class CloudDir {

    public static final String COMMON = "common/";
    public static final String CLOUD_TEST = "cloud_test/";
    public static final String LOG = "app_log/";
    public static final String PHOTO_SIGN = "live_photo_sign/";
    public static final String LIVE_MARK = "live_mark/";
    public static final String LIVE_SPEECH_AND_VOICE = "live_speech_and_voice/";
    public static final String LIVE_VOICE_CHAT = "live_voice_chat/";
    public static final String LIVE_SUPER_SPEAKER = "live_super_speaker/";
    public static final String LIVE_GROUP_PHOTO = "live_group_photo/";
    public static final String MICROPHONE = "microphone/";

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private CloudDir() {
    }
}
