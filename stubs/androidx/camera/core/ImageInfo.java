// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.core;

/** Metadata of a frame. */
public interface ImageInfo {
    int getRotationDegrees();

    long getTimestamp();
}
