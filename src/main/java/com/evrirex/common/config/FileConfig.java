package com.evrirex.common.config;

/**
 * Directory names (relative to the storage root) used for saved, cached and downloaded files.
 */
public class FileConfig {
    /** Pictures the user saves. */
    public static final String savePathImageDir = "parentsmeeting/image/save/";
    /** Cached pictures. */
    public static final String catchPathImageDir = "parentsmeeting/image/cache/";
    /** Downloaded pictures. */
    public static final String downPathImageDir = "parentsmeeting/image/download/";
    /** Recorded voice. */
    public static final String savePathVoiceDir = "parentsmeeting/voice/";
    /** Recorded answers to questions. */
    public static final String QUESTION_VOICE = "parentsmeeting/voice/question/";
    /** Video cache, a type for Context.getExternalFilesDir. */
    public static final String videoCacheDir = "videocache";

    private FileConfig() {
    }
}
