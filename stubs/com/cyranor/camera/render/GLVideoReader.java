// Stand-in for GLVideoReader: the maker's camera/filter/landmark library (not served).
package com.cyranor.camera.render;

/** Reads rendered frames back from GL. */
public class GLVideoReader {
    /** Receives frames read back from the renderer. */
    public interface VideoReceiveListener {
        void onImageReceive(byte[] bytes, int width, int height);

        void onImageReceiveYuv(byte[] data, int width, int height);
    }
}
