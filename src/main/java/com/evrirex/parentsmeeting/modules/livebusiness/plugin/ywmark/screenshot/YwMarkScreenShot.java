/*
 * Implements IMarkScreenShot by choosing a capture path and reporting the outcome through the
 * CallBack given to initialize. When the course stream is active (video in playback, push stream
 * when live), API 24 and up posts a course-stream capture request and falls back to
 * MediaProjection if that throws; below API 24, MediaProjection is used directly. Otherwise a
 * view-cache capture is requested. Posted requests are answered on the key_yw_screen_shot bus,
 * where the observer saves YwMarkShareBitmap.mCombineBitmap to a file. The MediaProjection path
 * clips, scales and saves its own bitmap on a worker thread instead.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaListerner;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaProjectionFragment;

import java.io.File;

public class YwMarkScreenShot implements IMarkScreenShot {
    /**
     * Set only by initialize. It must be an Activity before the MediaProjection path runs, because
     * it is cast there.
     */
    private Context mContext;
    /**
     * May be null, in which case markSuccess and markFailure do nothing.
     */
    private IMarkScreenShot.CallBack mCallBack;

    //是否回放
    protected boolean mIsPlayBack;

    /**
     * The observer field is initialized before this body runs, so the reference registered here is
     * never null.
     */
    public YwMarkScreenShot(boolean isPlayBack, LifecycleOwner owner) {
        this.mIsPlayBack = isPlayBack;
        PluginEventBus.register(owner,
                "key_yw_screen_shot",
                mYwScreenShotObserver);
    }

    @Override
    public void initialize(Context context, CallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
    }

    @Override
    public void startScreenShot() {

        if ((mIsPlayBack ? YwCourseConstant.isPlayVideo : YwCourseConstant.isPushStream)) {
            // The capture request only posts an event. This catch covers a throw while posting; a
            // failure reported later on the bus does not trigger this fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    usePixelCopyScreenShot();
                } catch (Exception e) {
                    useMediaProjectionScreen();
                }
            } else {
                useMediaProjectionScreen();
            }
        } else {
            useViewBitmapCacheScreenShot();
        }
    }

    private void useViewBitmapCacheScreenShot() {
        YwMarkEventBridge.startScreenShot(YwMarkScreenShot.class);
    }


    protected void usePixelCopyScreenShot() {

        YwMarkEventBridge.startCourseStreamScreenShot(YwMarkScreenShot.class);
    }

    protected void useMediaProjectionScreen() {
        if (mCallBack != null) {
            this.mCallBack.dismissMediaControl();
        }
        // If mContext is a Context other than an Activity, this cast throws ClassCastException.
        MediaProjectionFragment.screen(((Activity) mContext), new MediaListerner() {

            @Override
            public void onGetBitmap(final Bitmap bitmap) {
                if (YwMarkUtils.isEmptyBitmap(bitmap)) {
                    markFailure("screen shoot bitmap == null");
                    return;
                }
                // Clipping, scaling and writing the file run on a pooled thread, so the callback's
                // success or failure is delivered off the thread that received the bitmap.
                ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap clipBitmap = clipFullScreenBitmap(bitmap);
                        // The scale step receives either the clipped bitmap or the full screen, if
                        // no PPT area is set or clipping failed.
                        final Bitmap scaleBitmap = YwMarkUtils.createScaleBitmap(clipBitmap, true);
                        final File screenShotFile = YwMarkUtils.createLocalFiled(scaleBitmap);
                        if (screenShotFile == null) {
                            markFailure("截图失败.");
                            return;
                        }
                        markSuccess(screenShotFile.getPath());
                    }
                });
            }

            @Override
            public void onFail() {
                markFailure("get screenshot bitmap failure");
            }
        });
    }

    /**
     * Returns the PPT-area crop of the screen when pptAreaW and pptAreaH are both non-zero and
     * clipping yields a non-empty bitmap. In every other case it returns the input unchanged,
     * except that an empty input yields null.
     */
    private Bitmap clipFullScreenBitmap(Bitmap bitmap) {
        if (YwMarkUtils.isEmptyBitmap(bitmap)) {
            return null;
        }
        // If the area width or height is 0, clipping is skipped and the full screen is
        // returned.
        if (YwMarkShareBitmap.pptAreaW == 0 || YwMarkShareBitmap.pptAreaH == 0) {
        } else {
            Bitmap b = null;
            try {
                // Uses the shared area origin and size. For example, origin (0, 120) with size
                // 1280x720 crops that rectangle, and any exception keeps the full screen.
                b = YwMarkUtils.clip(bitmap, YwMarkShareBitmap.pptAreaStartX, YwMarkShareBitmap.pptAreaStartY, YwMarkShareBitmap.pptAreaW, YwMarkShareBitmap.pptAreaH, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!YwMarkUtils.isEmptyBitmap(b)) {
                bitmap = b;
            }
        }
        return bitmap;
    }

    protected void markSuccess(String path) {
        if (mCallBack != null) {
            mCallBack.screenShotSuccess(path);
        }
    }

    protected void markFailure(String msg) {
        if (mCallBack != null) {
            mCallBack.screenShotFailure(msg);
        }
    }

    /**
     * Handles only yw_screen_shoot_course_ware_result. Other operations on the same key, such as
     * the subclass's normal_screen_shoot_course_ware_result, fall through to default.
     */
    private Observer<PluginEventData> mYwScreenShotObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                //课件合并返回
                case "yw_screen_shoot_course_ware_result": {
                    boolean success = pluginEventData.getBoolean("key_yw_screen_shoot_course_ware_result");
                    if (!success) {
                        String failureDesc = pluginEventData.getString("key_yw_screen_shoot_course_ware_failure_desc");
                        failureDesc = TextUtils.isEmpty(failureDesc) ? "截屏失败" : failureDesc;
                        markFailure(failureDesc);
                        YwMarkEventBridge.end(YwMarkScreenShot.class);
                    } else {
                        // Even when success is true, the combined bitmap is checked, since an
                        // empty one cannot be saved.
                        if (YwMarkUtils.isEmptyBitmap(YwMarkShareBitmap.mCombineBitmap)) {
                            markFailure("优网课件区截屏失败");
                            YwMarkEventBridge.end(YwMarkScreenShot.class);
                            return;
                        }
                        File screenShotFile = YwMarkUtils.createLocalFiled(YwMarkShareBitmap.mCombineBitmap);
                        if (screenShotFile == null) {
                            markFailure("截图失败.");
                            YwMarkEventBridge.end(YwMarkScreenShot.class);
                            return;
                        }
                        markSuccess(screenShotFile.getPath());
                        // Every branch ends with YwMarkEventBridge.end, including the early
                        // returns.
                        YwMarkEventBridge.end(YwMarkScreenShot.class);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Only this class's observer is removed here. The shown subclasses call this first and then
     * remove their own.
     */
    @Override
    public void onDestroy() {
        PluginEventBus.unregister("key_yw_screen_shot", mYwScreenShotObserver);
    }

}
