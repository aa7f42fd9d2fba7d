/*
 * Wraps CameraX for one capture: startCamera fetches the process camera provider asynchronously
 * and binds the back camera with a preview into the given PreviewView and a 16:9 low-latency image
 * capture, keeping the CameraControl for torch and tap focus. takePhoto writes the picture to a
 * file in the app's pictures directory, Base64-encodes it and posts the result as a TakePhotoEvent
 * on EventBus. Before posting, each path calls pageClose, which turns off the torch, unbinds and
 * shuts down the camera and drops the context, so the instance cannot be used again afterwards.
 * Callbacks run on the main executor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import androidx.annotation.NonNull;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartLoadingEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.TakePhotoEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

public class GuideCameraManager implements GuideCameraAction {

    /**
     * isTakePhoto is set by the first accepted capture and never cleared, so an instance takes at
     * most one photo; isFocusing blocks new focus requests until the current one completes.
     */
    private boolean isTakePhoto, isFocusing;

    private Context mContext;

    private PreviewView mPreviewView;

    private ProcessCameraProvider mCameraProvider;

    private Preview mPreview;

    private ImageCapture mImageCapture;

    /**
     * Remembers whether the torch was switched on so pageClose knows to turn it off.
     */
    private boolean isLightning = false;

    /**
     * Null until startCamera's listener binds the camera and again after pageClose; focus and
     * switchFlash do nothing while it is null.
     */
    private CameraControl mCameraControl;

    public GuideCameraManager(Context context, PreviewView preview) {
        this.mContext = context;
        this.mPreviewView = preview;
    }

    @Override
    public void startCamera() {
        // Also returns early after pageClose, which clears both fields.
        if (mContext == null || mPreviewView == null) {
            return;
        }
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture
                = ProcessCameraProvider.getInstance(mContext);

        // The provider arrives asynchronously and the listener runs on the main thread, so binding
        // happens there and the other camera fields stay null until it does.
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    mCameraProvider = cameraProviderFuture.get();
                    // Unbinding first drops any use cases bound to this provider earlier, so only
                    // this preview and capture pair ends up bound.
                    mCameraProvider.unbindAll();
                    // Preview
                    mPreview = new Preview.Builder()
                            .build();

                    // Preview
                    mPreview.setSurfaceProvider(mPreviewView.createSurfaceProvider());

                    mImageCapture = new ImageCapture.Builder()
                            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                            .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                            .build();
                    mImageCapture.setFlashMode(ImageCapture.FLASH_MODE_OFF);

                    // Ties the camera to the context's lifecycle. The context must be a
                    // LifecycleOwner; otherwise the cast throws, the catch logs it and the camera
                    // stays unbound.
                    Camera camera = mCameraProvider.bindToLifecycle((LifecycleOwner) mContext, CameraSelector.DEFAULT_BACK_CAMERA
                            , mPreview, mImageCapture);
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
        // Capturing before the camera is bound, or after pageClose, fails right away with a
        // failure event, which the activity turns into a toast and a close.
        if (mImageCapture == null || mContext == null) {
            MajorTeacherLog.log("相机异常 无法拍照");
            pageClose();
            EventBus.getDefault().post(new TakePhotoEvent(null,false));
            return;
        }
        MajorTeacherLog.log("点击拍照：currentTimeMillis=" + System.currentTimeMillis());
        isTakePhoto = true;
        // Named by the current time in milliseconds, inside the app's external pictures directory.
        final File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(),
                System.currentTimeMillis() + ".png");
        ImageCapture.OutputFileOptions outputFileOptions =
                new ImageCapture.OutputFileOptions.Builder(file)
                        .build();
        mImageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(mContext), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                if (file == null || !file.exists()) {
                    MajorTeacherLog.log("拍照文件不存在");
                    pageClose();
                    EventBus.getDefault().post(new TakePhotoEvent(null,false));
                    return;
                }
                // Loading is announced before encoding, because fileToBase64 then runs on the main
                // executor.
                EventBus.getDefault().post(new StartLoadingEvent(true));
                String pictureContent = fileToBase64(file);
                // The camera is released before the result is posted, so the subscriber can close
                // the page without touching it. Each path past the isTakePhoto check calls
                // pageClose and posts exactly one TakePhotoEvent.
                pageClose();
                EventBus.getDefault().post(new TakePhotoEvent(pictureContent,true));
                MajorTeacherLog.log("拍照数据转base64成功");
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                MajorTeacherLog.log("拍照异常：" + exception.getMessage());
                pageClose();
                EventBus.getDefault().post(new TakePhotoEvent(null,false));
            }
        });
    }

    @Override
    public void switchFlash(boolean isLightning) {
        // Stored even before the camera is bound, but the torch only changes once mCameraControl
        // exists. This is the continuous torch; the capture flash mode stays off.
        this.isLightning = isLightning;
        if (mCameraControl != null) {
            mCameraControl.enableTorch(isLightning);
        }
    }

    @Override
    public void focus(float x, float y) {
        if (mCameraControl != null && mPreviewView != null && !isFocusing) {
            isFocusing = true;
            // Tap coordinates are view coordinates. The preview's factory maps them to the sensor,
            // taking display rotation and preview scaling into account.
            MeteringPointFactory afterFactory = mPreviewView.getMeteringPointFactory();
            MeteringPoint autoFocusPoint = afterFactory.createPoint(x, y);
            FocusMeteringAction focusMeteringAction =
                    new FocusMeteringAction.Builder(autoFocusPoint,
                            FocusMeteringAction.FLAG_AF)
                            .build();
            ListenableFuture future = mCameraControl.startFocusAndMetering(focusMeteringAction);
            // The listener runs on any completion of the focus future, whether it succeeds, fails
            // or is cancelled, which clears isFocusing for the next tap.
            future.addListener(new Runnable() {
                @Override
                public void run() {
                    isFocusing = false;
                }
            }, ContextCompat.getMainExecutor(mContext));
        }
    }

    @Override
    public void pageClose() {
        // The torch is switched off before unbinding, while the control can still reach the
        // camera.
        if (mCameraControl != null) {
            if (isLightning) {
                mCameraControl.enableTorch(false);
            }
        }
        // Unbinds the use cases, shuts down the provider and then CameraX as a whole; a second
        // call finds these fields null and only reassigns nulls.
        if (mCameraProvider != null) {
            mCameraProvider.unbindAll();
            mCameraProvider.shutdown();
            mCameraProvider = null;
            CameraX.shutdown();
        }
        if (mPreview != null) {
            mPreview.onDestroy();
            mPreview = null;
        }
        mImageCapture = null;
        mPreviewView = null;
        mCameraControl = null;
        // With the context cleared, startCamera returns at once and takePhoto reports failure, so
        // this instance is finished.
        mContext = null;
    }

    /**
     * 本地图片转成base64字符串
     *
     * @param file 图片文件
     * @return base64字符串
     */
    private String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized by available() and filled in a single read. An empty file gives
            // a length of 0 and an empty string, and DEFAULT encoding inserts line breaks. If
            // opening or reading fails, null is returned.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }
}
