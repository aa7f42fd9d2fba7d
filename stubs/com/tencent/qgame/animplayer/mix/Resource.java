// Stand-in for Resource: Tencent animplayer (not served). A video-animation renderer: plain stand-in.
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

/** An image or text slot that the app fills in a mixed animation. */
public class Resource {
    private final String id;
    private final String tag;
    private final String type;
    public Bitmap bitmap;

    public Resource(String id, String tag, String type) {
        this.id = id;
        this.tag = tag;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }
}
