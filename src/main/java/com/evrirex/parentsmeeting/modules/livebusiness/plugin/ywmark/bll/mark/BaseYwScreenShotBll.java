/*
 * Takes a screenshot of the courseware, uploads it to cloud storage and posts a create-mark
 * request, while subclasses supply the request body, the URL and the failure and success handling.
 * screenShortAndBuildMark chooses the capture path: an event-bridge stream capture on API 24 and
 * later, MediaProjection below that or when starting the stream capture throws, or an event-bridge
 * view capture when surface screenshots are disabled. A courseware result event on
 * "key_yw_screen_shot" is handled by the registered observer, which uploads the shared combined
 * bitmap; the MediaProjection path clips and scales its own bitmap on a pool thread. Both paths
 * then run uploadImage, buildCreateMarkRequestEntity, onUploadImageSuccess, createOrModifyMark and
 * onCreateMarkSucceed, and each failure goes to markFailure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener.ILiveMarkAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaListerner;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaProjectionFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.io.File;

public abstract class BaseYwScreenShotBll implements ILiveMarkAction {
    private static final String TAG = "BaseYwScreenShotBll";
    protected Context mContext;
    protected LiveHttpManager mLiveHttpManager;
    protected boolean isStartClass;

    protected boolean isTrainMode;

    /**
     * Created on the first upload and reused for later uploads.
     */
    private XesCloudUploadBusiness mCloudUploadBusiness;

    /**
     * Only the courseware-result operation is handled, and other operations on this key fall
     * through the switch. Every handled outcome ends with YwMarkEventBridge.end, including the
     * early return for an empty bitmap.
     */
    private Observer<PluginEventData> mYwScreenShotObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                case "yw_screen_shoot_course_ware_result": {
                    //优网课件区截屏
                    boolean result = pluginEventData.getBoolean("key_yw_screen_shoot_course_ware_result");
                    if (!result) {
                        String courseWareFailureDesc = pluginEventData.getString("key_yw_screen_shoot_course_ware_failure_desc");
                        // A missing failure description falls back to a fixed text, so markFailure
                        // always receives a message.
                        if (TextUtils.isEmpty(courseWareFailureDesc)) {
                            courseWareFailureDesc = "截屏失败";
                        }
                        markFailure(courseWareFailureDesc);
                        YwMarkEventBridge.end(BaseYwScreenShotBll.class);
                    } else {
                        // A success result whose shared bitmap is empty is still treated as a
                        // failure.
                        if (YwMarkUtils.isEmptyBitmap(YwMarkShareBitmap.mCombineBitmap)) {
                            markFailure("优网课件区截屏失败");
                            YwMarkEventBridge.end(BaseYwScreenShotBll.class);
                            return;
                        }
                        // Unlike the MediaProjection path, this bitmap is written as it is, with
                        // no clipping or scaling here.
                        File file = YwMarkUtils.createLocalFiled(YwMarkShareBitmap.mCombineBitmap);
                        uploadImage(file);
                        YwMarkEventBridge.end(BaseYwScreenShotBll.class);
                    }
                }
            }
        }
    };

    public BaseYwScreenShotBll(Context context, LiveHttpManager liveHttpManager, LifecycleOwner lifecycleOwner) {
        mContext = context;
        mLiveHttpManager = liveHttpManager;

        // The observer is tied to lifecycleOwner and is removed by key in onDestroy.
        PluginEventBus.register(lifecycleOwner, "key_yw_screen_shot", mYwScreenShotObserver);
    }

    /**
     * Returns true to select the stream or MediaProjection capture, and false to select the view
     * capture through the event bridge.
     */
    protected abstract boolean enableSurfaceViewScreenshot();

    protected void screenShortAndBuildMark() {
        if (enableSurfaceViewScreenshot()) {
            // API 24 is the level PixelCopy requires. The catch below covers only exceptions
            // thrown while starting the stream capture, not a later failed capture.
            if (Build.VERSION.SDK_INT >= 24) {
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

    /**
     * 切图截屏 其他地方截屏
     */
    private void useViewBitmapCacheScreenShot() {
        YwMarkEventBridge.startScreenShot(BaseYwScreenShotBll.class);
    }

    /**
     * 截屏类型 流视频
     */
    private void usePixelCopyScreenShot() {
        YwMarkEventBridge.startCourseStreamScreenShot(BaseYwScreenShotBll.class);

    }

    /**
     * 截屏 一般情况
     */
    private void useMediaProjectionScreen() {
        //dismiss control
        dismissMediaControl();
        // mContext must be an Activity, otherwise this cast throws a ClassCastException.
        MediaProjectionFragment.screen((Activity) mContext, new MediaListerner() {
            @Override
            public void onGetBitmap(final Bitmap fullScreenBitmap) {
                // An empty capture fails at once, before any work is handed to the pool.
                if (YwMarkUtils.isEmptyBitmap(fullScreenBitmap)) {
                    markFailure("screen shoot bitmap == null");
                    return;
                }
                // Clipping, scaling and writing the file run on the cached pool, so uploadImage is
                // called from a pool thread on this path.
                ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = clipFullScreenBitmap(fullScreenBitmap);
                        bitmap = YwMarkUtils.createScaleBitmap(bitmap, true);
                        File file = YwMarkUtils.createLocalFiled(bitmap);
                        uploadImage(file);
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
     * Clips only when the area width and height are non-zero; a start of 0 is the screen's edge.
     * A failed or empty clip keeps the full bitmap, and only empty input returns null.
     */
    private Bitmap clipFullScreenBitmap(Bitmap bitmap) {
        if (YwMarkUtils.isEmptyBitmap(bitmap)) {
            return null;
        }
        Bitmap result = null;
        // Example: an area of 800×450 starting at (100, 60) is cut from the full screen, and a
        // width of 0 uploads the whole screen.
        if (YwMarkShareBitmap.pptAreaW != 0 &&
                YwMarkShareBitmap.pptAreaH != 0) {
            try {
                result = YwMarkUtils.clip(bitmap, YwMarkShareBitmap.pptAreaStartX, YwMarkShareBitmap.pptAreaStartY, YwMarkShareBitmap.pptAreaW, YwMarkShareBitmap.pptAreaH, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!YwMarkUtils.isEmptyBitmap(result)) {
                bitmap = result;
            }
        }
        return bitmap;
    }


    /**
     * 截屏成功 开始云上传
     */
    private void uploadImage(final File file) {
        // A null file throws here, outside the try, instead of reaching markFailure.
        final String filePath = file.getAbsolutePath();
        try {
            //upload to xescloud
            if (TextUtils.isEmpty(filePath) || !file.exists()) {
                markFailure("file error ");
                return;
            }
            CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
            cloudUploadEntity.setFilePath(filePath);
            cloudUploadEntity.setType(1);
            cloudUploadEntity.setCloudPath(CloudDir.LIVE_MARK);
            if (null == mCloudUploadBusiness) {
                mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
            }

            // asyncUpload returns at once and the listener drives the rest. Exceptions thrown
            // while starting the upload go to LiveCrashReport without calling markFailure.
            mCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
                @Override
                public void onProgress(XesCloudResult mXesCloudResult, int progress) {

                }

                @Override
                public void onSuccess(XesCloudResult mXesCloudResult) {
                    // The uploaded file's HTTP path becomes the request entity through the
                    // subclass, and onUploadImageSuccess runs before the create request is sent.
                    MarkRequestEntity markRequestEntity = buildCreateMarkRequestEntity(mXesCloudResult.getHttpPath());
                    onUploadImageSuccess(markRequestEntity);
                    createOrModifyMark(file, markRequestEntity);
                }

                @Override
                public void onError(XesCloudResult mXesCloudResult) {
                    // A null result still reports a failure, with an empty error message.
                    markFailure("xes clond update error =  " + (mXesCloudResult == null ? "" : mXesCloudResult.getErrorMsg()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }


    /**
     * Hook with an empty default, called after upload and before the create-mark request.
     */
    protected void onUploadImageSuccess(MarkRequestEntity markRequestEntity) {

    }

    protected abstract MarkRequestEntity buildCreateMarkRequestEntity(String httpPath);

    protected abstract void onCreateMarkSucceed(File file, MarkRequestEntity markRequestEntity);

    /**
     * 开始创建或者修改 标记
     */
    protected void createOrModifyMark(final File file, final MarkRequestEntity markRequestEntity) {
        String createMarkUrl = getCreateMarkUrl();
        // The entity is posted as JSON to the URL from the subclass. When AppConfig.isPulish is
        // set, the local screenshot is deleted before onCreateMarkSucceed, so subclasses can't
        // rely on the file still existing then.
        mLiveHttpManager.sendJsonPost(createMarkUrl, markRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (AppConfig.isPulish && file != null && file.exists()) {
                    file.delete();
                }
                onCreateMarkSucceed(file, markRequestEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFailure(" create mark onPmError ");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFailure(" create mark onPmFailure = " + msg);
            }
        });
    }

    public abstract String getCreateMarkUrl();

    protected abstract void dismissMediaControl();

    protected abstract void markFailure(String msg);

    @Override
    public void setIsStartClass(boolean isStartClass) {
        this.isStartClass = isStartClass;
    }

    @Override
    public void setIsTrainMode(boolean isTrainMode) {
        this.isTrainMode = isTrainMode;
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("key_yw_screen_shot", mYwScreenShotObserver);
    }

}
