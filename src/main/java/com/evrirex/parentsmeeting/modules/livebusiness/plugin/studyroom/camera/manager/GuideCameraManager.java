/*
 * Shows a back-camera preview in a PreviewView and captures one still photo with CameraX, then
 * sends it through StudyRoomBridge as base64 and releases the camera. startCamera binds
 * asynchronously on the main thread, so mImageCapture and mCameraControl stay null until its
 * listener has run; takePhoto, switchFlash and focus check for those nulls. Every path through
 * takePhoto ends by calling pageClose and then the TakePhotoCallBack with a success flag.
 * pageClose clears the context and view, so startCamera returns at once on a closed instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraX;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

/**
 * 副导拍摄
 */
public class GuideCameraManager implements GuideCameraAction {

    /**
     * Null until the startCamera listener runs, and null again after pageClose has unbound and
     * shut it down.
     */
    private ProcessCameraProvider mCameraProvider;
    private Preview mPreview;
    private ImageCapture mImageCapture;
    private CameraControl mCameraControl;

    /**
     * Must also be a LifecycleOwner, because startCamera casts it to one when binding.
     */
    private Context mContext;
    private PreviewView mPreviewView;
    private TakePhotoCallBack mCallBack;

    /**
     * isFocusing drops focus taps while one request is in flight and is cleared when that request
     * completes. isTakePhoto is set once a capture reaches the camera and is not cleared in this
     * class, so later takePhoto calls return at once.
     */
    private boolean isFocusing, isTakePhoto;
    /**
     * Remembers the last torch request so that pageClose turns the torch off only when it was
     * switched on.
     */
    private boolean isLightning = false;

    public GuideCameraManager(Context context, PreviewView previewView, TakePhotoCallBack callBack) {
        mContext = context;
        mPreviewView = previewView;
        mCallBack = callBack;
    }

    @Override
    public void startCamera() {
        // Both fields are null after pageClose, so calling this on a closed instance does nothing.
        if (mContext == null || mPreviewView == null) {
            return;
        }

        ListenableFuture<ProcessCameraProvider> listenableFuture = ProcessCameraProvider.getInstance(mContext);
        // The provider future completes asynchronously and the listener runs on the main executor;
        // all use cases are built and bound there, not in the caller's thread.
        listenableFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    mCameraProvider = listenableFuture.get();
                    // Removes use cases bound earlier, so a repeated startCamera does not stack a
                    // second preview and capture on the provider.
                    mCameraProvider.unbindAll();

                    mPreview = new Preview.Builder()
                            .build();
                    mPreview.setSurfaceProvider(mPreviewView.createSurfaceProvider());

                    // Trades image quality for a shorter shutter delay and asks for a 16:9 frame.
                    mImageCapture = new ImageCapture.Builder()
                            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                            .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                            .build();
                    // 闪光灯
                    mImageCapture.setFlashMode(ImageCapture.FLASH_MODE_OFF);
                    // 后置摄像头绑定到页面生命周期
                    Camera camera = mCameraProvider.bindToLifecycle((LifecycleOwner) mContext,
                            CameraSelector.DEFAULT_BACK_CAMERA, mPreview, mImageCapture);
                    // Torch control in switchFlash and tap-to-focus in focus both go through this
                    // handle.
                    mCameraControl = camera.getCameraControl();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(mContext));
    }

    @Override
    public void takePhoto() {
        if (isTakePhoto) {
            return;
        }
        // Both are non-null only between a successful bind and pageClose; otherwise the else
        // branch reports failure.
        if (mImageCapture != null && mContext != null) {
            StudyRoomDebugLog.get().log("点击拍照：currentTimeMillis=" + System.currentTimeMillis());
            isTakePhoto = true;
            // Named by the current millisecond timestamp with a .png suffix in the app's external
            // Pictures directory.
            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath(), System.currentTimeMillis() + ".png");
            ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file).build();
            // Both callbacks are delivered on the main thread.
            mImageCapture.takePicture(outputFileOptions,
                    ContextCompat.getMainExecutor(mContext),
                    new ImageCapture.OnImageSavedCallback() {
                        @Override
                        public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                            if (file != null && file.exists()) {
                                // Two pushes go out in this order: an empty payload tagged 0
                                // first, then the encoded image tagged 1. The file is read between
                                // them.
                                StudyRoomBridge.pushTakePhoto(getClass(), "", 0);
                                String base64 = fileToBase64(file);
                                StudyRoomBridge.pushTakePhoto(getClass(), base64, 1);
                                // The camera is released before the caller hears the result, so
                                // the callback can close the page without the camera still being
                                // bound.
                                pageClose();
                                mCallBack.onFinishTakePhoto(true);
                                StudyRoomDebugLog.get().log("拍照数据转base64成功");
                            } else {
                                StudyRoomDebugLog.get().log("拍照文件不存在");
                                pageClose();
                                mCallBack.onFinishTakePhoto(false);
                            }
                        }

                        @Override
                        public void onError(ImageCaptureException exception) {
                            StudyRoomDebugLog.get().log("拍照异常：" + exception.getMessage());
                            pageClose();
                            mCallBack.onFinishTakePhoto(false);
                        }
                    });
        } else {
            StudyRoomDebugLog.get().log("相机异常 无法拍照");
            pageClose();
            mCallBack.onFinishTakePhoto(false);
        }
    }

    @Override
    public void switchFlash(boolean lightning) {
        // The flag is stored even before binding, but the torch changes only if a camera control
        // already exists.
        isLightning = lightning;
        if (mCameraControl != null) {
            mCameraControl.enableTorch(lightning);
        }
    }

    @Override
    public void focus(float x, float y) {
        if (mCameraControl == null || mPreviewView == null || isFocusing) {
            return;
        }
        isFocusing = true;
        MeteringPointFactory meteringPointFactory = mPreviewView.getMeteringPointFactory();
        // x and y are PreviewView coordinates; the view's factory maps them onto the camera
        // sensor.
        MeteringPoint point = meteringPointFactory.createPoint(x, y);
        // Requests autofocus only, with no exposure or white-balance metering.
        FocusMeteringAction action = new FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF).build();
        ListenableFuture future = mCameraControl.startFocusAndMetering(action);
        // The listener runs whether focusing succeeds, fails or is cancelled, so isFocusing is
        // always released.
        future.addListener(new Runnable() {
            @Override
            public void run() {
                isFocusing = false;
            }
        }, ContextCompat.getMainExecutor(mContext));
    }

    @Override
    public void pageClose() {
        // Turns the torch off before unbinding, and only if switchFlash last asked for it to be
        // on.
        if (mCameraControl != null && isLightning) {
            mCameraControl.enableTorch(false);
        }

        if (mCameraProvider != null) {
            mCameraProvider.unbindAll();
            mCameraProvider.shutdown();
            // Shuts down the process-wide CameraX instance as well as this provider.
            CameraX.shutdown();
            mCameraProvider = null;
        }
        if (mPreview != null) {
            mPreview.onDestroy();
            mPreview = null;
        }
        // Clearing these makes later takePhoto, focus and switchFlash calls fall into their null
        // guards.
        mImageCapture = null;
        mPreviewView = null;
        mCameraControl = null;
        mContext = null;
    }

    /**
     * Receives true only when the saved file was found and pushed; every failure path passes
     * false.
     */
    public interface TakePhotoCallBack {
        void onFinishTakePhoto(boolean success);
    }

    /**
     * Sizes the buffer from available(), which for a local file gives the bytes remaining, and
     * encodes only the count that a single read returned. Base64.DEFAULT inserts line breaks into
     * the output. Returns null when the file cannot be opened or read.
     */
    private String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64;
    }
}
