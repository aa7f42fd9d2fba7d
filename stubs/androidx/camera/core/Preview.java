// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.core;

import android.util.Size;

/** Preview use case: remembers the surface provider it is given. */
public class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        this.surfaceProvider = provider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** Releases the preview (drops its surface provider). */
    public void onDestroy() {
        surfaceProvider = null;
        setBound(false);
    }

    /** Something that gives the preview a surface to draw on. */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Builder setTargetAspectRatio(int ratio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
