// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.core;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/** Process-wide CameraX entry. */
public final class CameraX {
    private CameraX() {
    }

    public static ListenableFuture<Void> shutdown() {
        return Futures.immediateFuture(null);
    }
}
