// Stand-in for TextureRotationUtils: the maker's camera/filter/landmark library (not served).
package com.cyranor.filter.glfilter.utils;

/** Vertex and texture coordinates of a full-screen quad. */
public final class TextureRotationUtils {
    public static final float[] CubeVertices = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final float[] TextureVertices = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final float[] TextureVertices_flipx = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    private TextureRotationUtils() {
    }
}
