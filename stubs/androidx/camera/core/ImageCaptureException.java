// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.core;

/** Failure of a still capture. */
public class ImageCaptureException extends Exception {
    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
