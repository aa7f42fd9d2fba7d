/*
 * Keeps one shared CameraX session that binds a preview, a still-capture use case and a
 * frame-discarding analysis use case to the lifecycle of the given context, then saves JPEG shots
 * into a "photoWall" cache folder and hands the file to a listener. Resolution, aspect ratio,
 * orientation and camera facing are stored state that the next startPreview or takePhoto reads. So
 * setters must come before those calls, and startPreview must run before takePhoto because it sets
 * the context and capture use case. releaseCamera defers teardown to the main handler and cancels
 * itself if a newer startPreview has happened in between.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.File;
import java.io.IOException;

public class CameraxManager {
    private static CameraxManager cameraxManager;
    private static final String TAG = "CameraxManager";
    ImageCapture imageCapture = null;
    private Context mContext;
    private PreviewView mPreviewView;
    /**
     * Degrees, read by takePhoto; releaseCamera(true) resets it to 270.
     */
    private int mOrientation = 270;
    private CameraSelector mCurrentCameraFacing = CameraSelector.DEFAULT_BACK_CAMERA;
    ProcessCameraProvider mProcessCameraProvider;
    private Preview mPreview;
    private LogToFile mLogToFile;
    private CameraxListener cameraxListener;
    /**
     * When both width and height are positive, they take priority over ratio. releaseCamera(true)
     * zeroes them, but ratio is never reset.
     */
    private int width = 0;
    private int height = 0;
    private int ratio = AspectRatio.RATIO_16_9;
    /**
     * Counts startPreview calls so a pending releaseCamera task can tell that a newer preview now
     * owns the camera.
     */
    private int mPreviewGeneration = 0;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized CameraxManager getInstance() {
        if (cameraxManager == null) {
            cameraxManager = new CameraxManager();
        }
        return cameraxManager;
    }

    public void setAspectRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Blocks the calling thread on the provider future. Failures inside the try, including a
     * context that is not a LifecycleOwner, are only printed, and the log line still follows.
     */
    public void startPreview(final PreviewView previewView, Context context) {
        if (mLogToFile == null) {
            mLogToFile = new LogToFile(context, TAG);
        }
        mContext = context;
        mPreviewView = previewView;
        // Bumped first, so any releaseCamera task already queued now sees a stale generation and
        // skips teardown.
        mPreviewGeneration++;
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        try {
            mProcessCameraProvider = cameraProviderFuture.get();
            /**适配机型显示效果**/
            if (width > 0 && height > 0) {
                mPreview = new Preview.Builder().setTargetResolution(new Size(width, height)).build();
            } else if (ratio >= 0) {
                mPreview = new Preview.Builder().setTargetAspectRatio(ratio).build();
            }
            mPreview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            final ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();
            // Every frame is closed at once; CameraX stops delivering analysis frames while
            // earlier images stay open.
            imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(mContext), new ImageAnalysis.Analyzer() {
                @Override
                public void analyze(ImageProxy image) {
                    image.close();
                }
            });
            /**适配机型拍照效果**/
            if (width > 0 && height > 0) {
                // Same choice as the preview: explicit size, else the stored ratio, else 16:9 when
                // ratio is negative.
                imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).setTargetResolution(new Size(width, height)).build();
            } else if (ratio >= 0) {
                imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).setTargetAspectRatio(ratio).build();
            } else {
                imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).setTargetAspectRatio(AspectRatio.RATIO_16_9).build();
            }

            // Drops use cases from an earlier startPreview, for example before a camera switch, so
            // only the new set stays bound.
            mProcessCameraProvider.unbindAll();
            // The camera follows the context's lifecycle, so the context must be a LifecycleOwner
            // such as an activity.
            mProcessCameraProvider.bindToLifecycle((LifecycleOwner) mContext, mCurrentCameraFacing, mPreview, imageCapture, imageAnalysis);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != mLogToFile) {
            mLogToFile.d("startPreview");
        }
    }

    //拍照
    public void takePhoto() {
        try {
            if (null != mLogToFile) {
                mLogToFile.d("takePhoto start");
            }
            // Maps stored degrees to a Surface constant, for example 90 to ROTATION_90; any other
            // value such as 45 falls back to ROTATION_270.
            int orientationRotation = Surface.ROTATION_270;
            switch (mOrientation) {
                case 0:
                    orientationRotation = Surface.ROTATION_0;
                    break;
                case 90:
                    orientationRotation = Surface.ROTATION_90;
                    break;
                case 180:
                    orientationRotation = Surface.ROTATION_180;
                    break;
                case 270:
                    orientationRotation = Surface.ROTATION_270;
                    break;
                default:
                    break;
            }
            // After releaseCamera has run, mContext is null, so capture stops here and no listener
            // callback fires.
            if (mContext == null) {
                if (null != mLogToFile) {
                    mLogToFile.d("takePhoto mContext == null !!!");
                }
                return;
            }
            int rotation = ((WindowManager) mContext.getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            // Only for the front camera at 0 or 180 degrees does the capture rotation follow the
            // current display rotation; otherwise it keeps the rotation it was built with.
            if (mCurrentCameraFacing == CameraSelector.DEFAULT_FRONT_CAMERA && (orientationRotation == Surface.ROTATION_0 || orientationRotation == Surface.ROTATION_180)) {
                imageCapture.setTargetRotation(rotation);
            }
            File photoDir = new File(getAbleCacheDir(mContext), "photoWall");
            if (!photoDir.exists()) {
                photoDir.mkdir();
            }

            // Named by the current millisecond, so two captures within the same millisecond get
            // the same path.
            final File photoFile = new File(photoDir, System.currentTimeMillis() + ".jpg");

            if (!photoFile.exists()) {
                // A failure to pre-create the file is reported but not fatal; the capture is still
                // attempted.
                try {
                    photoFile.createNewFile();
                } catch (IOException e) {
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
            ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();
            /**反转图片**/
            if (mCurrentCameraFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
                // Front-camera shots are saved flipped horizontally; back-camera shots are saved
                // unflipped.
                outputFileOptions.getMetadata().setReversedHorizontal(true);
            } else {
                outputFileOptions.getMetadata().setReversedHorizontal(false);
            }
            // Both callbacks run on the main thread. On error the listener receives null instead
            // of a file, so listeners must handle null.
            imageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(mContext), new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                    if (cameraxListener != null) {
                        cameraxListener.onImageSaved(photoFile);
                    }
                }

                @Override
                public void onError(ImageCaptureException exception) {
                    if (null != mLogToFile) {
                        mLogToFile.d("takePhoto onError :" + exception.getMessage());
                    }
                    if (cameraxListener != null) {
                        cameraxListener.onImageSaved(null);
                    }
                }
            });
        } catch (Exception e) {
            if (null != mLogToFile) {
                mLogToFile.d("takePhoto Exception :" + e.getMessage());
            }
        }
    }

    public void changeOrientation(int orientation) {
        this.mOrientation = orientation;
    }


    //切换前后置摄像头
    public void turnoverCameraFacing(CameraSelector cameraFacing) {
        if (mCurrentCameraFacing != cameraFacing) {
            mCurrentCameraFacing = cameraFacing;
            startPreview(mPreviewView, mContext);
        }
    }

    //停止预览并释放资源
    public void releaseCamera(final boolean resetParm) {
        // Example: release captures generation 3; if startPreview runs before the posted task, the
        // counter becomes 4 and the task returns without unbinding.
        final int generation = mPreviewGeneration;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != mPreviewGeneration) {
                    return;
                }
                if (mProcessCameraProvider != null) {
                    mProcessCameraProvider.unbindAll();
                    mProcessCameraProvider.shutdown();
                    // Nulled so the next startPreview fetches a fresh provider.
                    mProcessCameraProvider = null;
                }
                if (mPreview != null) {
                    mPreview.onDestroy();
                    mPreview = null;
                }
                mContext = null;
                // Only orientation, facing and resolution are reset. The aspect ratio, listener
                // and preview view keep their values.
                if (resetParm) {
                    mOrientation = 270;
                    mCurrentCameraFacing = CameraSelector.DEFAULT_BACK_CAMERA;
                    width = 0;
                    height = 0;
                }
                if (null != mLogToFile) {
                    mLogToFile.d("releaseCamera resetParm:" + resetParm);
                }
            }
        });

    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setCameraxListener(CameraxListener cameraxListener) {
        this.cameraxListener = cameraxListener;
    }

    /**
     * 拍照结果回传，返回保存的照片文件
     */
    public interface CameraxListener {
        void onImageSaved(File file);
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     *
     * @param context The context to use
     * @return The cache directory
     */
    public static File getAbleCacheDir(Context context) {
        if (isExternalStorageWritable()) {
            return context.getExternalCacheDir();
        }
        return context.getCacheDir();
    }

    private static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(XesEnvironmentUtils.getExternalStorageState());
    }
}
