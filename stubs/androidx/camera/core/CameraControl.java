// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.core;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/** Controls of a camera: the torch state is kept; focus requests complete at once. */
public class CameraControl {
    private boolean torch;

    public ListenableFuture<Void> enableTorch(boolean torch) {
        this.torch = torch;
        return Futures.immediateFuture(null);
    }

    public boolean isTorchOn() {
        return torch;
    }

    public ListenableFuture<FocusMeteringAction> startFocusAndMetering(FocusMeteringAction action) {
        return Futures.immediateFuture(action);
    }
}
