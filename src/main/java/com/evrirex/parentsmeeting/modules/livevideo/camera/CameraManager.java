/*
 * Keeps one shared legacy android.hardware.Camera that previews into a SurfaceTexture and captures
 * stills by taking the next preview frame rather than calling the camera's picture API. openCamera
 * stores the context, surface and size, opens a camera matching the current facing, and
 * startPreview binds the texture before initCamera applies sizes, focus and display orientation
 * and registers the preview callback. takePhoto and takePicture only raise the isTakePhoto flag.
 * The next preview frame clears it, stops the preview and queues the NV21 bytes on a single-thread
 * executor, which rotates or mirrors them, writes a JPEG into the cache directory's photoWall
 * folder and passes the file to the CameraListener. restartPreview resumes the preview after a
 * capture, and stopCamera releases the camera and shuts the executor down.
 */
package com.evrirex.parentsmeeting.modules.livevideo.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Environment;
import android.view.Surface;
import android.view.WindowManager;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraManager {

    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    private Camera mCamera;
    /**
     * Set true once initCamera has started the preview and by cancel, and false when stopCamera
     * releases the camera.
     */
    private boolean isPreviewing = false;
    /**
     * The preview size last chosen by initCamera. handlePreviewDataV2 uses previewWidth and
     * previewHeight as the NV21 frame dimensions, so they must match the size actually set on the
     * camera.
     */
    private int previewWidth;
    private int previewHeight;
    private OnCameraActionCallback mOnCameraActionCallback;
    /**
     * Decides which camera getCameraInstance and resetInitCamera open. stopCamera resets it to 0,
     * which is CAMERA_FACING_BACK.
     */
    private int mCurrentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * The last orientation value accepted by setOrientationChanged, used to skip repeated values.
     * stopCamera puts it back to 270.
     */
    private int mOrientation = 270;
    private byte[] mCameraData;
    private ToneGenerator mToneGenerator;
    private int mDeviceOrientation = 1;
    private SurfaceTexture mSurface;
    /**
     * The surface size is kept with mSurface so setCameraFacing can restart the preview on the
     * same texture without the caller passing it again.
     */
    private int sufaceWidth;
    private int sufaceHeight;


    /**
     * 拍照瞬间调用
     */
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            if (mToneGenerator == null) {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            }
            mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
        }
    };
    /**
     * 对jpeg图像数据的回调
     */
    private Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (mOnCameraActionCallback != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (mCurrentCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    if (mDeviceOrientation == Surface.ROTATION_90) {
                        bitmap = BitmapUtil.rotateBitmap(bitmap, 90);
                    } else if (mDeviceOrientation == Surface.ROTATION_180) {
                        bitmap = BitmapUtil.rotateBitmap(bitmap, 180);
                    } else if (mDeviceOrientation == Surface.ROTATION_270) {
                        bitmap = BitmapUtil.rotateBitmap(bitmap, 270);
                    }
                } else if (mCurrentCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (mDeviceOrientation == Surface.ROTATION_90) {
                        bitmap = BitmapUtil.rotateBitmap(bitmap, 270);
                    } else if (mDeviceOrientation == Surface.ROTATION_180) {
                        bitmap = BitmapUtil.rotateBitmap(bitmap, 180);
                    } else if (mDeviceOrientation == Surface.ROTATION_270) {
                        bitmap = BitmapUtil.rotateBitmap(bitmap, 90);
                    }
                }

                mOnCameraActionCallback.onTakePictureComplete(bitmap);
            }
        }
    };
    private CameraListener cameraListener;
    private ThreadPoolExecutor poolExecutor;

    private static CameraManager mCameraManager;

    /**
     * Lazily created under the class lock, so every caller shares one instance. A second
     * openCamera replaces the context and surface stored by the first.
     */
    public static synchronized CameraManager getInstance() {
        if (mCameraManager == null) {
            mCameraManager = new CameraManager();
        }
        return mCameraManager;
    }

    /**
     * Clears any pending capture request first, so a takePhoto left over from an earlier session
     * cannot fire on the new preview. If no camera opens, mCamera is null and startPreview returns
     * without doing anything.
     */
    public void openCamera(Context context, SurfaceTexture surface, int width, int height) {
        this.mContext = context;
        this.mSurface = surface;
        isTakePhoto.set(false);
        this.sufaceWidth = width;
        this.sufaceHeight = height;
        mCamera = getCameraInstance();
        startPreview(surface, width, height);
    }

    /**
     * Read by initCamera and setOrientationChanged for the display rotation, and copied by each
     * HandleDataRun when it is created. stopCamera clears it only when a camera was open.
     */
    private Context mContext;

    /**
     * The index of the open camera. getCameraOri reads its CameraInfo to get the sensor
     * orientation and facing.
     */
    private int cameraId = 0;


    /**
     * Tries cameras whose facing matches mCurrentCameraFacing until one opens, so cameraId ends as
     * that index. If none opened, it falls back to opening the id equal to the facing
     * constant. Returns null when no camera could be opened.
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int allNum = Camera.getNumberOfCameras();
            // The c == null condition stops at the first camera that opens. For example, with
            // camera 0 facing back and camera 1 facing front and a front request, index 0 is
            // skipped and index 1 is opened, so cameraId becomes 1.
            for (int i = 0; i < allNum && c == null; i++) {
                c = openCameraNexted(c, info, i);
            }
            if (c == null) {
                // The fallback treats the facing constant itself as a camera id. Camera.open
                // throws when it fails, and the catch below leaves c null.
                c = Camera.open(cameraId = mCurrentCameraFacing); // attempt to get a Camera instance
            }
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * cameraId is assigned only after a successful open. On failure the camera
     * passed in is returned.
     */
    private Camera openCameraNexted(Camera c, Camera.CameraInfo info, int i) {
        Camera.getCameraInfo(i, info);
        if (info.facing == mCurrentCameraFacing) {
            try {
                c = Camera.open(i);
                cameraId = i;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return c;
    }

    /**
     * Swaps the open camera for the first camera whose facing matches mCurrentCameraFacing. The
     * current camera is released only after a matching id is found, so when no id matches, mCamera
     * stays open unchanged.
     */
    private void resetInitCamera() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int allNum = Camera.getNumberOfCameras();
            for (int i = 0; i < allNum; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == mCurrentCameraFacing) {
                    // The preview callback is removed before release, so no frame is delivered for
                    // the released camera.
                    mCamera.setPreviewCallback(null);
                    mCamera.release();
                    mCamera = null;
                    // If this open throws, mCamera stays null and the following startPreview
                    // returns early.
                    mCamera = Camera.open(cameraId = i); // attempt to get a Camera instance
                    break;
                }
            }
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
        }
    }

    /**
     * A failure in setPreviewTexture is only logged; initCamera still runs and starts the preview.
     */
    public void startPreview(SurfaceTexture surface, int width, int height) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(surface);
        } catch (IOException ioe) {
            // Something bad happened
            ioe.printStackTrace();
        }
        initCamera(width, height);
    }

    /**
     * Used after a capture, because the frame callback stops the preview. Clearing the flag first
     * means a request made while the preview was stopped cannot take the first frame after
     * restarting. The callback is registered again so later requests are served.
     */
    public void restartPreview() {
        isTakePhoto.set(false);
        if (mCamera != null) {
            try {
                mCamera.startPreview();
                mCamera.setPreviewCallback(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also clears the capture flag, so a request made while stopped does not fire when the preview
     * starts again.
     */
    public void stopPreview() {
        isTakePhoto.set(false);
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The callback is cleared and the camera released before mContext is cleared, so the error
     * report below still has a context. shutdown on the executor stops new work but lets a save
     * already queued finish; that task uses its own copy of the context.
     */
    public void stopCamera() {
        isTakePhoto.set(false);
        mCurrentCameraFacing = 0;
        mOrientation = 270;
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                isPreviewing = false;
                mCamera.release();
                mCamera = null;
                mContext = null;
            }
        } catch (Exception e) {
            StableLogHashMap map = new StableLogHashMap("crashLog");
            map.addSno("100").addStable("1");
            map.put("exception", e.getMessage());
            UmsAgentManager.umsAgentDebug(mContext, "crashLogFile", map.getData());
        }

        try {
            if (poolExecutor != null) {
                poolExecutor.shutdown();
                poolExecutor = null;
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException("CameraManager stopCamera", e);
        }
    }

    /**
     * Every parameter is collected on one Parameters object and applied with a single
     * setParameters call before startPreview. Any exception, for example an unsupported size, is
     * reported, and the preview and callback are then not started.
     */
    private void initCamera(int width, int height) {
        try {
            if (mCamera == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            // The view size is given to the shared helper before it is asked for a preview size,
            // and the picture size is then picked from that preview size.
            CameraParamUtil.getInstance().setPreviewViewSize(new Point(width, height));
            Camera.Size previewSize = CameraParamUtil.getInstance().getPreviewSizeNew(parameters, mContext);
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            Camera.Size pictureSize = CameraParamUtil.getInstance().getPictureSizeNew(parameters, previewSize);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            // setFocusMode chooses continuous-picture or auto. The check further down overrides
            // that choice with continuous-video whenever the camera supports it.
            setFocusMode(parameters);
            List<Integer> supportedPicture = parameters.getSupportedPictureFormats();
            if (CameraParamUtil.getInstance().isSupportedPictureFormats(supportedPicture, ImageFormat.JPEG)) {
                parameters.setPictureFormat(ImageFormat.JPEG);
                parameters.setJpegQuality(100);
            }
            {
                // The display orientation comes from the current display rotation and the opened
                // camera's sensor orientation through getCameraOri.
                WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                int rotation = manager.getDefaultDisplay().getRotation();
                mCamera.setDisplayOrientation(getCameraOri(rotation, cameraId));
            }

            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(parameters);

            mCamera.startPreview();

            mCamera.setPreviewCallback(callback);
            isPreviewing = true;
        } catch (Exception e) {
            LiveCrashReport.postCatchedException("CameraManager", e);
        }
    }

    /**
     * A capture is handled once per request: the flag is cleared on the first frame that sees it,
     * and frames before any request, or before a listener is set, are ignored.
     */
    private Camera.PreviewCallback callback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (cameraListener != null && isTakePhoto.get()) {
                isTakePhoto.set(false);
                try {
                    // Stopping the preview holds the frame on screen while it is saved.
                    // restartPreview resumes the preview afterwards.
                    mCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (poolExecutor == null) {
                    // Created lazily with one core and one maximum thread and an unbounded queue,
                    // so saves run one at a time in request order. stopCamera shuts it down and
                    // sets it to null, so the next capture creates a new one.
                    poolExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
                }
                HandleDataRun handleDataRun = new HandleDataRun(data);
                poolExecutor.execute(handleDataRun);
            }
        }
    };

    /**
     * Carries one captured frame to the executor thread.
     */
    private class HandleDataRun implements Runnable {
        private byte[] data;
        /** The context when the save was queued: stopCamera may clear mContext before it runs. */
        private final Context context = mContext;

        public HandleDataRun(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            handlePreviewDataV2(data, context);
        }
    }

    /**
     * Returns without saving when no context was captured. Otherwise it builds the path as
     * cache/photoWall/<current millis>.jpg, adjusts the frame, compresses the whole frame at
     * quality 100 into the file, closes the stream and passes the file to the listener.
     */
    private void handlePreviewDataV2(byte[] data, Context context) {
        if (context == null) {
            return;
        }
        File pictureFileDir = getAbleCacheDir(context);
        File file1 = new File(pictureFileDir, "photoWall");
        //判断文件夹是否存在,如果不存在就创建，否则不创建
        if (!file1.exists()) {
            file1.mkdir();
        }
        String filename = System.currentTimeMillis() + ".jpg";
        File file = new File(file1, filename);
        FileOutputStream outStream = null;
        try {
            file.createNewFile();
        } catch (IOException ignored) {
        }
        try {
            outStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        byte[] bitmapData = data;
        // When the listener reports a rotation of 270, the frame is rotated 180 degrees into a new
        // array. Without that rotation, the mirror step below changes the captured array in place.
        if (cameraListener.getRotate() == 270) {
            bitmapData = rotateYUV420Degree180(data, previewWidth, previewHeight);
        }
        if (mCurrentCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            bitmapData = mirror(bitmapData, previewWidth, previewHeight);
        }
        // Reads the bytes as NV21 with the preview size, so the byte layout must match the size
        // set in initCamera.
        YuvImage image = new YuvImage(bitmapData, ImageFormat.NV21, previewWidth, previewHeight, null);
        try {
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, outStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (outStream != null) {
            try {
                outStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (cameraListener != null) {
            cameraListener.onTakePhoto(file);
        }
    }

    /**
     * 打开大图
     */
    public static Bitmap openImage(String filePath) {
        // Decodes the file as a whole. The result is null when the file cannot be opened or
        // decoded.
        Bitmap bitmap = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath));
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Flips an NV21 frame horizontally in place. Each of the h luma rows of w bytes is reversed
     * byte by byte. Each of the h/2 chroma rows is reversed pair by pair, so every VU pair stays
     * together. For example, with w = 4, a luma row swaps bytes 0 and 3, then bytes 1 and 2.
     */
    private byte[] mirror(byte[] yuv_temp, int w, int h) {
        for (int i = 0; i < h; i++) {
            int a = i * w, b = (i + 1) * w - 1;
            while (a < b) {
                byte temp = yuv_temp[a];
                yuv_temp[a] = yuv_temp[b];
                yuv_temp[b] = temp;
                a++;
                b--;
            }
        }
        // NV21: interleaved VU pairs are swapped as whole pairs
        int uvIndex = w * h;
        for (int i = 0; i < h / 2; i++) {
            // For a chroma row with w = 4: a = 0 and b = 2, so bytes 0–1 are swapped with bytes
            // 2–3 as one pair, and the loop then ends.
            int a = i * w, b = (i + 1) * w - 2;
            while (a < b) {
                byte temp = yuv_temp[a + uvIndex];
                yuv_temp[a + uvIndex] = yuv_temp[b + uvIndex];
                yuv_temp[b + uvIndex] = temp;

                temp = yuv_temp[a + uvIndex + 1];
                yuv_temp[a + uvIndex + 1] = yuv_temp[b + uvIndex + 1];
                yuv_temp[b + uvIndex + 1] = temp;

                a += 2;
                b -= 2;
            }
        }
        return yuv_temp;
    }

    /**
     * Returns a new array of w*h*3/2 bytes holding the frame turned 180 degrees. The luma plane is
     * copied in reverse order. The chroma pairs are copied from the last pair to the first,
     * keeping the byte order inside each pair. For example, with w = h = 2, the luma comes out as
     * source indices 3, 2, 1, 0 and the single pair stays at 4, 5.
     */
    private static byte[] rotateYUV420Degree180(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        // Rotate the Y luma
        int i = 0;
        int count = 0;
        for (i = imageWidth * imageHeight - 1; i >= 0; i--) {
            yuv[count] = data[i];
            count++;
        }
        for (i = imageWidth * imageHeight * 3 / 2 - 1; i >= imageWidth * imageHeight; i -= 2) {
            yuv[count++] = data[i - 1];
            yuv[count++] = data[i];
        }
        return yuv;
    }

    /**
     * Uses continuous-picture only when isUseContinuous allows it. Otherwise it uses auto when
     * that is supported, and otherwise it leaves the focus mode unchanged.
     */
    private void setFocusMode(Camera.Parameters mParams) {
        if (isUseContinuous()) {
            mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (isSupportAutoFocus()) {
            mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    /**
     * Reports true when no camera is open. Otherwise it asks the helper whether the camera lists
     * auto focus.
     */
    private boolean isSupportAutoFocus() {
        return mCamera != null
                ? CameraParamUtil.getInstance().isSupportedFocusMode(
                mCamera.getParameters().getSupportedFocusModes(),
                Camera.Parameters.FOCUS_MODE_AUTO)
                : true;
    }

    /**
     * Returns false whenever auto focus is supported. It returns true when only continuous-picture
     * is supported, when no camera is open, or when querying the camera throws.
     */
    private boolean isUseContinuous() {
        if (mCamera == null) {
            return true;
        }
        /*当支持手动对焦时禁止使用continuous-picture 对焦模式*/
        try {
            boolean isSupportContinuous = CameraParamUtil.getInstance().isSupportedFocusMode(
                    mCamera.getParameters().getSupportedFocusModes(),
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            /*当支持手动对焦时禁止使用continuous-picture 对焦模式*/
            return isSupportAutoFocus() || !isSupportContinuous ? false : true;
        } catch (Exception e) {
            return true;
        }

    }

    /**
     * Converts a display rotation into the angle for setDisplayOrientation. For a back camera:
     * (sensor − degrees + 360) % 360, so a sensor at 90 with ROTATION_90 gives 0. For a front
     * camera, the sum is inverted to allow for its mirrored preview: a sensor at 270 with
     * ROTATION_0 gives (270 % 360) = 270, then (360 − 270) % 360 = 90.
     */
    private int getCameraOri(int rotation, int cameraId) {
        int degrees = rotation * 90;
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
        int result;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.mSurface;
    }

    public int getSufaceWidth() {
        return this.sufaceWidth;
    }

    public int getSufaceHeight() {
        return this.sufaceHeight;
    }


    /**
     * Records the callback and raises the same flag as takePhoto. The capture itself happens on
     * the next preview frame.
     */
    public void takePicture(OnCameraActionCallback onCameraActionCallback) {
        mOnCameraActionCallback = onCameraActionCallback;
        isTakePhoto.set(true);
    }

    public void takePhoto() {
        isTakePhoto.set(true);
    }

    /**
     * Atomic because callers set it on their own thread while the preview callback reads and
     * clears it on the camera's callback thread.
     */
    private AtomicBoolean isTakePhoto = new AtomicBoolean(false);

    /**
     * Reopens a camera with the new facing and restarts the preview on the surface and size stored
     * by openCamera.
     */
    public void setCameraFacing(int facing) {
        this.mCurrentCameraFacing = facing;
        isTakePhoto.set(false);
        resetInitCamera();
        startPreview(mSurface, sufaceWidth, sufaceHeight);
    }

    /**
     * Only records the facing; it takes effect at the next openCamera or setCameraFacing.
     */
    public void setCurrentCameraFacingOnly(int facing) {
        this.mCurrentCameraFacing = facing;
    }

    /**
     * The new value is always recorded, but the display orientation is reapplied only for 90 or
     * 270 with a camera open. The angle is taken from the current display rotation, not from the
     * argument.
     */
    public void setOrientationChanged(int orientation) {
        try {
            if (mOrientation != orientation) {
                if (mCamera != null && (orientation == 90 || orientation == 270)) {
                    WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    int rotation = manager.getDefaultDisplay().getRotation();
                    mCamera.setDisplayOrientation(getCameraOri(rotation, cameraId));
                }
                mOrientation = orientation;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException("CameraManager", e);
        }
    }

    public boolean save() {
        if (mCameraData != null) {
            File pictureFileDir = getAbleCacheDir(mContext);
            File file1 = new File(pictureFileDir, "photoWall");
            //判断文件夹是否存在,如果不存在就创建，否则不创建
            if (!file1.exists()) {
                file1.mkdir();
            }
            String filename = System.currentTimeMillis() + ".png";
            File file = new File(file1, filename);
            Bitmap bitmap = BitmapUtil.rotateBitmap(BitmapFactory.decodeByteArray(mCameraData, 0, mCameraData.length), 90);
            return BitmapUtil.saveBitmap(bitmap, file);
        }
        return false;
    }

    public interface OnCameraActionCallback {
        void onTakePictureComplete(Bitmap bitmap);
    }

    /**
     * Uses the external cache directory when external storage is mounted, and the internal cache
     * directory otherwise.
     */
    public static File getAbleCacheDir(Context context) {
        if (isExternalStorageWritable()) {
            return context.getExternalCacheDir();
        } else {
            return context.getCacheDir();
        }
    }

    /* Checks if external storage is available for read and write */
    private static boolean isExternalStorageWritable() {
        String state = XesEnvironmentUtils.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public void cancel() {
        mCamera.startPreview();
        isPreviewing = true;
    }

    /**
     * A listener must be set for a capture to happen. handlePreviewDataV2 also reads its rotation
     * and reports the saved file to it.
     */
    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }
}
