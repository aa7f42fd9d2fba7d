/*
 * Shows a camera preview on a TextureView using the old Camera API. startPreview records the
 * wanted facing, reopens a camera and picks its preview size. Frames start only once both an open
 * camera and a surface texture exist, so whichever of startPreview and onSurfaceTextureAvailable
 * comes last starts them. After preview has started, each orientation event recomputes the display
 * rotation from the window rotation, plus a fixed 90-degree offset on listed device models.
 * stopPreview and surface destruction both release the camera, and previewMode, cleared by
 * stopPreview, also gates the surface callback.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;

import com.evrirex.lib.analytics.umsagent.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class UserVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    //    Camera viewport size
    static final int VIDEO_SIZEX = 256;
    static final int VIDEO_SIZEY = 192;

    /**
     * Extra rotation added to every display orientation: 90 on listed device models, otherwise 0.
     */
    private int initRotate = 0;

    private boolean previewMode;
    private Activity activity;

    /**
     * True only between a successful previewInternal and the next releaseInternal; setOrientation
     * does nothing while it is false.
     */
    private boolean haveTexture;

    private SurfaceTexture surfaceTexture;

    private Camera cameraOpen;
    private Camera.CameraInfo cameraInfo;

    private boolean isFrontMode;
    private int winRotation;

    private OrientationEventListener orientationListener;

    public UserVideoView(Context context) {
        super(context);
        intialize(context);
        setSurfaceTextureListener(this);
    }

    public UserVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intialize(context);
        setSurfaceTextureListener(this);
    }

    public UserVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intialize(context);
        setSurfaceTextureListener(this);
    }

    private void intialize(Context context) {
        // The window rotation is read from the Activity, so orientation events have no effect when
        // the view was built with any other context.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        initRotate = getAdaptedRotate();
        orientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (activity != null) {
                    setOrientation();
                }
            }
        };
        // Enabled here and again on attach, disabled on detach, so no orientation work runs while
        // the view is off screen.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Comma-separated device model names, matched with contains, so any substring of this text
     * also counts as a match.
     */
    private static final String SUPPORTED_DEVICES = "HUAWEI MRX-AL09,HUAWEI VRD-W09,HUAWEI SCM-AL09,HUAWEI CLT-AL00";

    /**
     * 适配手机
     *
     * @return 角度
     */
    private int getAdaptedRotate() {
        String deviceType = DeviceInfo.getDeviceName();
        try {
            // A null device name throws here; the exception is caught and the method returns 0.
            deviceType = deviceType.toUpperCase();
            if (!TextUtils.isEmpty(deviceType) && SUPPORTED_DEVICES.contains(deviceType)) {
                return 90;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void stopPreview() {
        previewMode = false;
        // internal stop preview
        if (cameraOpen != null) {
            releaseInternal();
        }
    }

    /**
     * Any camera already open is released first, so a second call can switch facing. Preview
     * starts now only if the surface already exists; otherwise onSurfaceTextureAvailable starts
     * it.
     */
    public void startPreview(boolean isFrontMode) {
        previewMode = true;
        this.isFrontMode = isFrontMode;
        // internal start preview
        if (cameraOpen != null) {
            releaseInternal();
        }
        intializeCamera();
        if (surfaceTexture != null) {
            previewInternal();
        }
    }

    public void setPreviewSize(int videoSizeX, int videoSizeY) {
        // Needs an open camera and the cameraInfo filled by intializeCamera.
        Camera.Parameters tempparam = cameraOpen.getParameters();
        // When initRotate plus the sensor orientation is an odd multiple of 90, the target is
        // swapped. For example, sensor 90 with initRotate 0 gives 90, so 256x192 becomes 192x256.
        int rotate = (initRotate + cameraInfo.orientation) % 180;
        int videoSizeXD = rotate == 0 ? videoSizeX : videoSizeY;
        int videoSizeYD = rotate == 0 ? videoSizeY : videoSizeX;
        List<Size> list = tempparam.getSupportedPreviewSizes();
        List<Size> goodSizes = new ArrayList<Size>();
        List<Size> otherSizes = new ArrayList<Size>();
        Size selSize = null;
        for (Size size : list) {
            if (size.width >= videoSizeXD && size.height >= videoSizeYD) {
                goodSizes.add(size);
            } else {
                otherSizes.add(size);
            }
            if (size.width == videoSizeXD && size.height == videoSizeYD) {
                selSize = size;
            }
        }
        // No exact match: take the smallest supported size at least as large as the target on both
        // sides.
        if (selSize == null && goodSizes.size() > 0) {
            Collections.sort(goodSizes, new SizeOrder(videoSizeXD, videoSizeYD));
            selSize = goodSizes.get(0);
        }
        // Nothing large enough: take the largest of the smaller sizes.
        if (selSize == null && otherSizes.size() > 0) {
            Collections.sort(otherSizes, new DescOrder(videoSizeXD, videoSizeYD));
            selSize = otherSizes.get(0);
        }
        if (selSize == null) {
            // No preview sizes listed at all: fall back to the current picture size.
            selSize = tempparam.getPictureSize();
        }
        if (selSize != null) {
            tempparam.setPreviewSize(selSize.width, selSize.height);
            cameraOpen.setParameters(tempparam);
        }
    }

    public boolean canPreview() {
        return cameraOpen != null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i("UserVideoView", "onSurfaceTextureAvailable");
        this.surfaceTexture = surface;
        // Starts preview only if startPreview ran, stopPreview has not run since, and the camera
        // is still open.
        if (cameraOpen != null && previewMode) {
            previewInternal();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.i("UserVideoView", "onSurfaceTextureDestroyed");
        this.surfaceTexture = null;
        if (cameraOpen != null) {
            releaseInternal();
        }

        // Returning true lets the TextureView release the SurfaceTexture, since the camera no
        // longer draws to it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void intializeCamera() {
        int facing = isFrontMode ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraCount = Camera.getNumberOfCameras();
        cameraInfo = new Camera.CameraInfo();
        int camIdx = 0;
        for (; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == facing) {
                break;
            }
        }
        // no camera with the wanted facing: fall back to the first one
        if (camIdx >= cameraCount) {
            camIdx = 0;
        }
        try {
            // Any failure opening or configuring the camera goes to stopPreview, which clears
            // previewMode and releases the camera if it was opened.
            cameraOpen = Camera.open(camIdx);
            // Kept at 0 until setOrientation runs after preview starts.
            cameraOpen.setDisplayOrientation(0);
            setPreviewSize(VIDEO_SIZEX, VIDEO_SIZEY);
            Log.i("UserVideoView", "initlizeCamera succ");
        } catch (Exception e) {
            stopPreview();
            Log.i("UserVideoView", "initlizeCamera fail");
        }
    }

    private void setOrientation() {
        if (activity == null || cameraOpen == null || !haveTexture) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Log.i("UserVideoView", "init rotation=" + rotation);
        winRotation = rotation;
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Front camera with sensor 270 at ROTATION_90: (270+90)%360 is 0, and the mirror step
        // keeps 0. Back camera with sensor 90 at ROTATION_0: (90-0+360)%360 is 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (cameraInfo.orientation + degrees) % 360;
            degrees = (360 - degrees) % 360; // compensate the mirror
        } else { // back-facing
            degrees = (cameraInfo.orientation - degrees + 360) % 360;
        }
        // initRotate is added last, so on a listed device a computed 90 becomes 180.
        cameraOpen.setDisplayOrientation((initRotate + degrees) % 360);
    }

    /**
     * Texture and callback are set before startPreview, and haveTexture is set before
     * setOrientation, which returns early while it is false. A failure is only logged and leaves
     * haveTexture false.
     */
    private void previewInternal() {
        Log.i("UserVideoView", "previewInternal");
        try {
            cameraOpen.setPreviewTexture(surfaceTexture);
            cameraOpen.setPreviewCallback(new DefaultCallback());
            cameraOpen.startPreview();
            haveTexture = true;
            setOrientation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step has its own try, so release() still runs if stopping the preview throws.
     * cameraOpen is set to null in every case, which makes canPreview return false.
     */
    private void releaseInternal() {
        Log.i("UserVideoView", "releaseInternal");
        try {
            haveTexture = false;
            cameraOpen.stopPreview();
            cameraOpen.setPreviewCallback(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cameraOpen.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraOpen = null;
    }

    /**
     * Empty callback: frames are received and dropped.
     */
    private class DefaultCallback implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
        }
    }

    /**
     * Ascending order. Sizes with the same portrait or landscape shape as the target come first,
     * then smaller area first, and for equal area the aspect ratio closer to the target. For
     * example, with target 256x192, 320x240 sorts before 640x480.
     */
    static class SizeOrder implements Comparator<Size> {

        private int width;
        private int height;

        public SizeOrder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int compare(Size o1, Size o2) {
            boolean targetSwap = width < height;
            boolean o1Swap = o1.width < o1.height;
            boolean o2Swap = o2.width < o2.height;
            if (o1Swap == o2Swap) {
                int area1 = o1.width * o1.height;
                int area2 = o2.width * o2.height;
                if (area1 == area2) {
                    float ratio = width / (float) height;
                    float ratio1 = o1.width / (float) o1.height;
                    float ratio2 = o2.width / (float) o2.height;
                    return Math.abs(ratio - ratio1) > Math.abs(ratio - ratio2) ? 1 : -1;
                }
                return area1 > area2 ? 1 : -1;
            } else {
                return o1Swap == targetSwap ? -1 : 1;
            }
        }
    }

    /**
     * Same shape and ratio rules as SizeOrder, but area is in descending order, so among sizes
     * smaller than the target the largest comes first.
     */
    static class DescOrder implements Comparator<Size> {

        private int width;
        private int height;

        public DescOrder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int compare(Size o1, Size o2) {
            boolean targetSwap = width < height;
            boolean o1Swap = o1.width < o1.height;
            boolean o2Swap = o2.width < o2.height;
            if (o1Swap == o2Swap) {
                int area1 = o1.width * o1.height;
                int area2 = o2.width * o2.height;
                if (area1 == area2) {
                    float ratio = width / (float) height;
                    float ratio1 = o1.width / (float) o1.height;
                    float ratio2 = o2.width / (float) o2.height;
                    return Math.abs(ratio - ratio1) > Math.abs(ratio - ratio2) ? 1 : -1;
                }
                return area1 <= area2 ? 1 : -1;
            } else {
                return o1Swap == targetSwap ? -1 : 1;
            }
        }
    }

}
