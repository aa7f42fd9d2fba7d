// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.core;

import java.nio.ByteBuffer;

/** A camera frame handed to an analyzer. */
public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    int getFormat();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    interface PlaneProxy {
        ByteBuffer getBuffer();

        int getRowStride();

        int getPixelStride();
    }
}
