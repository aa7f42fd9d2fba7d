/*
 * Immutable record of a camera frame's width, height and rotation, which BitmapUtils uses to read
 * an NV21 buffer and turn the result upright.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.data;

/**
 * FrameMetadata: size and rotation of an analysed camera frame.
 */
public class FrameMetadata {
    private final int width;
    private final int height;
    /**
     * In degrees, as BitmapUtils passes it to Matrix.postRotate.
     */
    private final int rotation;

    public FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
