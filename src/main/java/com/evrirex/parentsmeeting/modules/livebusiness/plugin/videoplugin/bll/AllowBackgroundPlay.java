package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

/**
 * AllowBackgroundPlay
 */
public class AllowBackgroundPlay {

    /** Whether the video may go on playing while its surface is gone (none by default). */
    public boolean isAllow() {
        return false;
    }
}
