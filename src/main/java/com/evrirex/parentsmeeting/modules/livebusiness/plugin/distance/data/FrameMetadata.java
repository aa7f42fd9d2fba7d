package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.data;

/**
 * FrameMetadata
 */
public class FrameMetadata {
    private float width;

    public float getWidth() {
        return width;
    }
}
