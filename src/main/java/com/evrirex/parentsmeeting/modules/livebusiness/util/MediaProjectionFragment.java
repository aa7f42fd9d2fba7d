/*
 * Takes a single screenshot of the device screen through the MediaProjection API and delivers it
 * as a Bitmap to a MediaListerner. screen() attaches a headless fragment under the tag
 * "mediaprojection" and sets the listener; the capture-permission intent is launched by whichever
 * of setMediaListerner and onActivityCreated runs second, since each needs state the other sets.
 * Below Android 8.0, onActivityResult builds the projection itself; from 8.0 on, it starts
 * LivebusinessScreenRecordService with the result and waits for the projection through the
 * LivebusinessScreenRecordManager callback. Either way, startCapture mirrors the screen into an
 * ImageReader, reads one frame, tears everything down and reports onGetBitmap or onFail, then
 * clears the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.service.LivebusinessScreenRecordService;

import java.nio.ByteBuffer;

public class MediaProjectionFragment extends Fragment {
    private MediaProjectionManager mediaProjectionManager;
    private WindowManager mWindowManager;
    private int mWindowWidth;
    private int mWindowHeight;
    private int mScreenDensity;
    /**
     * Request code for the capture-permission activity; on Android 8.0 and above, onActivityResult
     * compares the returned code against it.
     */
    private static final int REQUEST_CODE_A = 1000;
    private MediaListerner mediaListerner;
    String TAG = "MediaProjectionFragment";
    /**
     * Set once the record service has been started, so onDestroyView knows it must stop the
     * service and clear the manager callback.
     */
    private boolean isStartRecordService = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This can run before or after onActivityCreated. The manager is only non-null once
     * onActivityCreated has run, so the intent starts here only if the fragment was already
     * attached.
     */
    public void setMediaListerner(final MediaListerner mediaListerner) {
        this.mediaListerner = mediaListerner;
        if (mediaProjectionManager != null) {
            startScreenCapture();
        }
        //在android8.0后录屏方式变了
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The callback captures the listener passed to this method, so its onFail reaches that
            // listener even after the field has been cleared.
            LivebusinessScreenRecordManager.getInstance().setCallback(new LivebusinessScreenRecordManager.Callback() {
                @Override
                public void initMediaProjection(final MediaProjection mediaProjection) {
                    if (mediaProjection != null) {
                        // The capture starts on the main handler 300 ms after the projection
                        // arrives.
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startCapture(mediaProjection);
                            }
                        }, 300);
                    } else {
                        if (mediaListerner != null) {
                            mediaListerner.onFail();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();

        // These values need the activity, and startCapture reads them to size the virtual display
        // and the reader.
        mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mWindowWidth = XesScreenUtils.getScreenWidth();
        mWindowHeight = XesScreenUtils.getScreenHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        Display defaultDisplay = mWindowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        mScreenDensity = metrics.densityDpi;
        // If the listener arrived first, as it does when screen() creates a new fragment, the
        // permission request starts now.
        if (mediaListerner != null) {
            startScreenCapture();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        XesLog.d(TAG, "onResume");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        XesLog.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        XesLog.d(TAG, "onStop");
    }

    /**
     * fragment被销毁的时候 会释放静态内存
     *
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Acts only when onActivityResult started the service, and it resets the flag so a second
        // call does nothing.
        if (isStartRecordService && getActivity() != null) {
            Intent intent = new Intent(getActivity(), LivebusinessScreenRecordService.class);
            getActivity().stopService(intent);
            isStartRecordService = false;
            LivebusinessScreenRecordManager.getInstance().release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XesLog.d(TAG, "onActivityResult:resultCode=" + resultCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On 8.0 and later the projection is not built here; the result code and data intent
            // are passed to the service as the extras "code" and "data".
            if (requestCode == REQUEST_CODE_A && resultCode == Activity.RESULT_OK) {
                if (getActivity() != null) {
                    isStartRecordService = true;
                    Intent intent = new Intent(getActivity(), LivebusinessScreenRecordService.class);
                    intent.putExtra("code", resultCode);
                    intent.putExtra("data", data);
                    getActivity().startService(intent);
                }
            } else if (requestCode == REQUEST_CODE_A && resultCode == Activity.RESULT_CANCELED) {
                if (mediaListerner != null) {
                    mediaListerner.onFail();
                    mediaListerner = null;
                }
            }
        } else {
            // getMediaProjection returns null for any result other than RESULT_OK, which leads to
            // the failure branch below.
            final MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            if (mediaProjection != null) {
                //调用startCapture()方法进行截图
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCapture(mediaProjection);
                    }
                }, 300);

            } else {
                if (mediaListerner != null) {
                    mediaListerner.onFail();
                    mediaListerner = null;
                }
            }
        }
    }

    /**
     * Any exception while creating or launching the capture intent is reported as a failure
     * instead of being thrown.
     */
    private void startScreenCapture() {
        try {
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, REQUEST_CODE_A);

        } catch (Exception e) {
            e.printStackTrace();
            if (mediaListerner != null) {
                mediaListerner.onFail();
                mediaListerner = null;
            }
        }
    }

    private void startCapture(final MediaProjection mediaProjection) {
        // The reader holds at most one image, which is enough for the single frame taken below.
        final ImageReader mImageReader = ImageReader.newInstance(mWindowWidth, mWindowHeight, 0x1, 1); //PixelFormat.RGBA_8888

        final VirtualDisplay mVirtualDisplay;
        try {
            // Mirrors the screen into the reader's surface at the screen's density. If this
            // throws, the projection and the reader are released before failure is reported.
            mVirtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture",
                    mWindowWidth, mWindowHeight, mScreenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
        } catch (Exception e) {
            mediaProjection.stop();
            mImageReader.close();
            if (MediaProjectionFragment.this.mediaListerner != null) {
                MediaProjectionFragment.this.mediaListerner.onFail();
                MediaProjectionFragment.this.mediaListerner = null;
            }
            return;
        }
        // The frame is read 500 ms after the display is created. If none has arrived by then,
        // acquireLatestImage returns null and the capture fails with everything released.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Image image = mImageReader.acquireLatestImage();

                XesLog.d(TAG, "startCapture:image=" + (image == null));
                if (image == null) {
                    mediaProjection.stop();
                    mVirtualDisplay.release();
                    mImageReader.close();
                    if (MediaProjectionFragment.this.mediaListerner != null) {
                        MediaProjectionFragment.this.mediaListerner.onFail();
                        MediaProjectionFragment.this.mediaListerner = null;
                    }
                    return;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                final Image.Plane plane = image.getPlanes()[0];
                final ByteBuffer buffer = plane.getBuffer();

                int pixelStride = plane.getPixelStride();
                int rowStride = plane.getRowStride();
                // Rows can be wider than the image, and rowPadding is the number of extra bytes
                // per row. Example: width 1080, pixelStride 4 and rowStride 4352 give 4352 - 4320
                // = 32 bytes of padding.
                int rowPadding = rowStride - pixelStride * width;

                // The buffer is copied into a bitmap as wide as a padded row, 1080 + 32 / 4 = 1088
                // pixels in the example, so each row of the copy lines up.
                final Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                // Crops off the padding columns, leaving exactly width by height.
                final Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                //一定要关闭
                image.close();
                //结束录屏
                mediaProjection.stop();

                //最后不要忘了将VirtualDisplay进行release操作：
                mVirtualDisplay.release();
                mImageReader.close();
                // The listener receives the cropped bitmap and the field is then cleared, so later
                // deliveries through the field find no listener.
                if (MediaProjectionFragment.this.mediaListerner != null) {
                    MediaProjectionFragment.this.mediaListerner.onGetBitmap(bitmap1);
                    MediaProjectionFragment.this.mediaListerner = null;
                }
            }
        }, 500);

    }

    /**
     * Reuses a fragment already registered under the tag, otherwise adds a new one;
     * commitAllowingStateLoss lets this run even after the activity's state has been saved.
     */
    public static void screen(Activity activity, MediaListerner mediaListerner) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        MediaProjectionFragment fragment = (MediaProjectionFragment) fragmentManager.findFragmentByTag("mediaprojection");
        if (fragment == null) {
            MediaProjectionFragment newFragment = new MediaProjectionFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(newFragment, "mediaprojection");
            transaction.commitAllowingStateLoss();
            fragment = newFragment;
        }
        fragment.setMediaListerner(mediaListerner);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
