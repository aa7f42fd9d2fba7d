// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;

/** The view a camera preview is shown in (stays blank: there is no camera device). */
public class PreviewView extends FrameLayout {
    private ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Preview.SurfaceProvider createSurfaceProvider() {
        return surfaceProvider;
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** Maps view coordinates to metering points (no sensor here: the view's own size). */
    public MeteringPointFactory getMeteringPointFactory() {
        return new SurfaceOrientedMeteringPointFactory(getWidth(), getHeight());
    }

    public void setImplementationMode(ImplementationMode mode) {
        this.implementationMode = mode;
    }

    public ImplementationMode getImplementationMode() {
        return implementationMode;
    }

    public enum ImplementationMode {
        PERFORMANCE, COMPATIBLE
    }
}
