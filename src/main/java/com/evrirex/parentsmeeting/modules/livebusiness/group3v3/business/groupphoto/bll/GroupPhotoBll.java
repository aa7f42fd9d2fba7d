/*
 * Runs the group photo interaction in a live class. show() accepts one session at a time and only
 * in "in-class" mode (or when mGetInfo is null), runs a camera permission check, and then builds
 * or reuses a pager, attaches it full-screen and requests class statistics to fill it. takePhoto()
 * gets a bitmap from the pager, writes it as a JPEG on a pool thread, uploads it to cloud storage
 * and, on success, publishes the returned URL under the current interactId; the file is also
 * inserted into the system gallery. isShow, interactId and mPager are shared across these calls:
 * hide() and onDestroy() detach and destroy the pager, and pause and resume reach it only while
 * shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.bll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.GetStatisticsParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.PublishPhotoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.http.GroupPhotoHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.log.GroupPhotoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager.BaseGroupPhotoPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager.GroupPhoto1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager.OnPhotoGet;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupPhotoBll extends BusinessBaseBll implements GroupPhotoAction {

    public static final String TAG = "GroupPhoto";

    /**
     * Set by show() and cleared by hide(). The permission callback reads it again, so a hide()
     * that lands during the asynchronous check stops the pager from being attached.
     */
    private boolean isShow = false;

    /**
     * Holds the id from the most recent show() that got past its guards. hide() does not reset it,
     * so later statistics, publish and log calls reuse it until the next show().
     */
    private String interactId;

    /**
     * Created lazily in the permission callback and set back to null by hide() and onDestroy().
     * Every use is null-checked because a photo, resume or response can arrive when no pager
     * exists.
     */
    private BaseGroupPhotoPager mPager;

    private GroupPhotoHttpManager mGroupPhotoHttpManager;

    private LogToFile mLogtf;

    /**
     * Overwritten by each statistics response, even when parsing yields null.
     */
    private ClassStatisticsEntity mClassStatisticsEntity;

    public GroupPhotoBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpAction) {
        super(context, liveViewAction, getInfo);
        mLogtf = new LogToFile(context, TAG);
        mLogtf.d("DivideGroupBll create");
        this.mViewManager = liveViewAction;
        // The HTTP manager is built from mGetInfo as the superclass stored it, so statistics and
        // publish requests use that same info object.
        mGroupPhotoHttpManager = new GroupPhotoHttpManager(liveHttpAction, mGetInfo);
    }

    @Override
    public boolean isShow() {
        return isShow;
    }

    @Override
    public void show(String interactId) {
        // A repeated show() while already shown is ignored, so one visible session cannot be
        // restarted over itself.
        if (isShow) {
            return;
        }
        // In any other mode, e.g. "in-training", the call returns before isShow is set, so a later
        // show() can still start the session.
        if (mGetInfo != null && !"in-class".equals(mGetInfo.getMode())) {
            return;
        }
        isShow = true;
        this.interactId = interactId;
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            GroupPhotoLog.sno100_1(liveAndBackDebug, interactId);
        }
        // hide() restores the RTC action type, but only when isShow is true, so the two calls stay
        // paired.
        RTCControler.setActionType("groupphoto");

        checkPermission();
    }

    /**
     * onFinish continues whether or not allOk is true; the result is only logged, so the pager
     * opens even when camera permission was refused.
     */
    private void checkPermission() {
        // 201: camera permission request code
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean allOk) {
                mLogtf.d("permission check over allOk：" + allOk);
                if (!isShow) {
                    return;
                }
                // A pager left over from an earlier session is reused instead of recreated.
                if (mPager == null) {
                    mPager = createPager();
                }
                // Android throws when a view that already has a parent is added again, so the root
                // view is detached before addView below.
                ViewGroup viewGroup = (ViewGroup) mPager.getRootView().getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(mPager.getRootView());
                }
                mPager.show();
                // The response arrives asynchronously and reaches the pager through
                // onGetStatisticsSuccess → setData.
                getStatistics(interactId);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mViewManager.addView(LiveVideoLevel.LEVEL_GROUP_PHOTO, mPager.getRootView(), layoutParams);
                LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                if (liveAndBackDebug != null) {
                    GroupPhotoLog.sno100_2(liveAndBackDebug, interactId);
                }

            }
        }, 201);
    }


    /**
     * Takes the JPEG path written by takePhoto(). An empty path is a no-op. When the upload
     * succeeds, the returned HTTP path is published under the current interactId. Upload errors
     * are only logged, with no retry.
     */
    public void uploadStuVoiceToCloud(String recordFilePath) {
        if (TextUtils.isEmpty(recordFilePath)) {
            return;
        }
        XesCloudUploadBusiness xesCloudUploadBusiness =
                new XesCloudUploadBusiness(ContextManager.getContext());

        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(recordFilePath);
        uploadEntity.setType(1);
        uploadEntity.setCloudPath(CloudDir.LIVE_GROUP_PHOTO);
        xesCloudUploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }

            @Override
            public void onSuccess(XesCloudResult result) {
                // An exception thrown by publishPhoto (for example, if getStudentLiveInfo()
                // returns null) is sent to the crash report instead of escaping the upload
                // listener.
                try {
                    String httpPath = result.getHttpPath();
                    publishPhoto(interactId, httpPath);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                mLogtf.d("onError:code=" + result.getErrorCode() + ",msg=" + result.getErrorMsg());
            }
        });
    }


    @Override
    public void hide() {
        // The RTC action type is restored only if show() had set it; a hide() on an instance that
        // was never shown leaves it alone.
        if (isShow) {
            RTCControler.setActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
        }
        isShow = false;
        // Logging and teardown happen only when a pager exists, so calling hide() twice does
        // nothing the second time.
        if (mPager != null && mViewManager != null) {
            mViewManager.removeView(mPager.getRootView());
            mPager.onDestroy();
            mPager = null;
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
            if (liveAndBackDebug != null) {
                GroupPhotoLog.sno102_1(liveAndBackDebug, interactId);
            }
        }
    }


    /**
     * Does nothing without a pager. Compressing the bitmap, writing the file and inserting it into
     * the gallery run on the light thread pool, off the thread that delivers the bitmap.
     */
    @Override
    public void takePhoto() {
        if (mPager != null) {
            mPager.takePhoto(new OnPhotoGet() {
                @Override
                public void onPhotoGet(final Bitmap bitmap) {

                    ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            mLogtf.d("takePhoto:bitmap=" + bitmap);
                            // If the pager delivers a null bitmap, nothing is saved, uploaded or
                            // logged.
                            if (bitmap != null) {
                                File path = new File(mContext.getCacheDir(), "livegroup");
                                if (!path.exists()) {
                                    path.mkdirs();
                                }
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
                                // The name is the photo title followed by the timestamp and
                                // ".jpg". The replace turns every space into an underscore,
                                // including the one inside the "yyyyMMdd HHmmss" pattern and any
                                // in the title; a title "Class A" becomes "Class_A", then the
                                // date, "_", the time, ".jpg".
                                String outPhotoFileName = String.format("%s%s.jpg", BusinessDataUtil.getPhotoTitle(mGetInfo), dateFormat.format(new Date())).replace(" ", "_");
                                File outFile = new File(path, outPhotoFileName);
                                // The upload starts only if compress did not throw. Any exception
                                // here is just printed, and the steps below still run.
                                try (FileOutputStream out = new FileOutputStream(outFile)) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    uploadStuVoiceToCloud(outFile.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The bitmap is recycled once the JPEG is written and is unusable
                                // afterwards; later steps read the file, not the bitmap.
                                bitmap.recycle();
                                LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                                if (liveAndBackDebug != null) {
                                    GroupPhotoLog.sno101_1(liveAndBackDebug, interactId);
                                    GroupPhotoLog.sno100_3(liveAndBackDebug, interactId);
                                }

                                // The gallery title is built from the course, plan and student ids
                                // plus the epoch time in seconds, e.g.
                                // "groupphoto_<stuCouId>_<id>_<stuId>_<seconds>.jpg".
                                String fileName = String.format("groupphoto_%s_%s_%s_%s.jpg", mGetInfo.getStuCouId(), mGetInfo.getId(), mGetInfo.getStuId(), System.currentTimeMillis() / 1000);
                                try {
                                    // insertImage reads the cached file by path; if the file is
                                    // missing it throws FileNotFoundException, which is printed
                                    // and does not stop the scanner broadcast below.
                                    MediaStore.Images.Media.insertImage(mBaseApplication.getApplication()
                                                    .getContentResolver(), outFile.getAbsolutePath(),
                                            fileName, null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                                // 最后通知图库更新
                                mBaseApplication.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(outFile)));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns a GroupPhoto1v6Pager every time; mPager's declared type is the base pager.
     */
    private BaseGroupPhotoPager createPager() {
        return new GroupPhoto1v6Pager(mContext, mGetInfo, mViewManager);
    }

    /**
     * Ids that fail to parse fall back to 0 instead of throwing, and isPlayBack is fixed at 0.
     * getStudentLiveInfo() is dereferenced without a check. Errors go to the default HttpCallBack
     * handling, and failures are silently dropped.
     */
    public void getStatistics(String interactId) {
        GetStatisticsParams getStatisticsParams = new GetStatisticsParams();
        getStatisticsParams.setPlanId(XesConvertUtils.tryParseInt(mGetInfo.getId(), 0))
                .setBizId(mGetInfo.getBizId())
                .setClassId(XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getClassId(), 0))
                .setStuCouId(XesConvertUtils.tryParseLong(mGetInfo.getStuCouId(), 0))
                .setInteractionId(interactId)
                .setIsPlayBack(0);

        mGroupPhotoHttpManager.getStatistics(getStatisticsParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                onGetStatisticsSuccess(responseEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }
        });

    }

    /**
     * Wraps the single uploaded address in a one-element array and uses the same id parsing as
     * getStatistics. On success the user sees the "saved to album" toast; failures produce no
     * message.
     */
    public void publishPhoto(String interactId, String addr) {

        PublishPhotoParams publishPhotoParams = new PublishPhotoParams();
        String[] photoAddrs = new String[]{addr};
        publishPhotoParams.setPlanId(XesConvertUtils.tryParseInt(mGetInfo.getId(), 0))
                .setBizId(mGetInfo.getBizId())
                .setInteractionId(interactId)
                .setClassId(XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getClassId(), 0))
                .setStuCouId(XesConvertUtils.tryParseLong(mGetInfo.getStuCouId(), 0))
                .setPhotoAddr(photoAddrs);
        mGroupPhotoHttpManager.publishPhoto(publishPhotoParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                onPublishPhotoSuccess(responseEntity);
                XesToastUtils.showToast("照片已保存到相册");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }
        });

    }

    private void onGetStatisticsSuccess(ResponseEntity responseEntity) {
        // A response that is null or has no JSON object is dropped, and the previous statistics
        // are kept.
        if (mGetInfo == null) {
            return;
        }
        if (responseEntity == null || responseEntity.getJsonObject() == null) {
            return;
        }

        // fastjson maps the response JSON object onto ClassStatisticsEntity by its fields.
        ClassStatisticsEntity classStatisticsEntity = JSON.parseObject(responseEntity.getJsonObject().toString(), ClassStatisticsEntity.class);
        this.mClassStatisticsEntity = classStatisticsEntity;
        if (mClassStatisticsEntity != null) {
            // If the pager was hidden before the response arrived, the data is only stored here
            // and is not applied to a later pager.
            if (mPager != null) {
                mPager.setData(classStatisticsEntity);
            }
        }
    }

    private void onPublishPhotoSuccess(ResponseEntity responseEntity) {
        if (mGetInfo == null) {
            return;
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isPresent) {
        mLogtf.d("onModeChange oldMode=" + oldMode + ",mode=" + mode);
        if ("in-training".equals(mode) || "in-class".equals(mode)) {

        } else {

        }
    }


    /**
     * Unlike hide(), this leaves isShow and the RTC action type unchanged and does not null-check
     * mViewManager.
     */
    @Override
    public void onDestroy() {
        if (mPager != null) {
            mViewManager.removeView(mPager.getRootView());
            mPager.onDestroy();
            mPager = null;
        }
    }

    @Override
    public void onPause() {
        // Forwarded only while shown, which matches the check in onResume.
        if (isShow && mPager != null) {
            mPager.onPause();
        }
    }

    @Override
    public void onResume() {
        // The mic and camera flags are read again on each resume while shown, so the pager's own
        // RTC status reflects any permission change made while the app was paused.
        if (isShow) {
            if (mGetInfo != null) {
                if (mPager != null && mPager.getMyRtcStatus() != null) {
                    UserRTCStatus myRtcStatus = mPager.getMyRtcStatus();
                    // 201: camera, 202: microphone
                    boolean isFrontCa = XesPermission.checkPermissionHave(mContext, 201);
                    myRtcStatus.setHasMic(XesPermission.checkPermissionHave(mContext, 202));
                    myRtcStatus.setHasCamera(isFrontCa);
                }
            }
            if (mPager != null) {
                mPager.onResume();
            }
        }
    }

}
