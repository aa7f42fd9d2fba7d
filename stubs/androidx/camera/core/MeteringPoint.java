// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.core;

/** A normalised point of the sensor to focus or meter on. */
public class MeteringPoint {
    private final float x;
    private final float y;

    public MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
