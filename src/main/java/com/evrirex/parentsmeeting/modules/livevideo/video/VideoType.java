/*
 * Wraps one integer type value that callers can only read.
 */
package com.evrirex.parentsmeeting.modules.livevideo.video;

public class VideoType {
    private int type;

    public int getType() {
        return type;
    }
}
