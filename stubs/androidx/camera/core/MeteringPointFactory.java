// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.core;

/** Makes metering points from view coordinates. */
public abstract class MeteringPointFactory {
    public abstract MeteringPoint createPoint(float x, float y);
}
