// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Binds use cases to a lifecycle; keeps the list of bound use cases. */
public class ProcessCameraProvider {
    private static ProcessCameraProvider instance;
    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCameraProvider();
        }
        return Futures.immediateFuture(instance);
    }

    /**
     * Opens no camera and checks nothing. CameraX throws when no camera matches the selector; this
     * stub accepts any selector and returns a new Camera on each call.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        bound.addAll(Arrays.asList(useCases));
        for (UseCase u : useCases) {
            androidx.camera.core.UseCaseAccess.setBound(u, true);
        }
        return new Camera(selector);
    }

    public boolean isBound(UseCase useCase) {
        return bound.contains(useCase);
    }

    public void unbind(UseCase... useCases) {
        for (UseCase u : useCases) {
            bound.remove(u);
            androidx.camera.core.UseCaseAccess.setBound(u, false);
        }
    }

    public void unbindAll() {
        for (UseCase u : bound) {
            androidx.camera.core.UseCaseAccess.setBound(u, false);
        }
        bound.clear();
    }

    public ListenableFuture<Void> shutdown() {
        unbindAll();
        return Futures.immediateFuture(null);
    }
}
