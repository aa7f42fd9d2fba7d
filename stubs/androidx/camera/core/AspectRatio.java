// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.core;

/** Target aspect ratios of a use case. */
public class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;

    private AspectRatio() {
    }
}
