// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.core;

/** Base of the use cases that a camera provider binds. */
public abstract class UseCase {
    private boolean bound;

    void setBound(boolean bound) {
        this.bound = bound;
    }

    /** Whether the use case is bound to a camera. */
    public boolean isBound() {
        return bound;
    }
}
