// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.core;

/** Lets the provider mark use cases as bound. */
public final class UseCaseAccess {
    private UseCaseAccess() {
    }

    public static void setBound(UseCase useCase, boolean bound) {
        useCase.setBound(bound);
    }
}
