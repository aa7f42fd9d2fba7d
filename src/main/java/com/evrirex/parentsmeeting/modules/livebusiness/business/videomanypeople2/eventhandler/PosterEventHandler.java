/*
 * Handles a photo-and-poster interaction in a multi-person live session. Notices with status 22 or
 * 48 capture one frame from the RTC engine's video callback and save it as an image in a cache
 * "images" folder; with 48 the image is also uploaded to cloud storage and the result is sent back
 * through the driver. Status 23 notices and H5 events of type 4 fetch poster data from the server
 * and show it in a poster pager whose avatar points at that saved image. A topic with
 * get_picture_permission 1 queries the authorization state, may show a consent dialog, posts the
 * answer and then forwards it as a notice. Capture and poster build the avatar path with the same
 * two helpers, so the poster reads the file that the last capture wrote.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.PosterEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoManyPeoplePosterPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.CommonLoadingView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context, live info, HTTP manager, view action, driver and logger used below are not declared
 * here, so they come from BaseEventHandler.
 */
public class PosterEventHandler extends BaseEventHandler {

    /**
     * The three server addresses are read once from property group 1017. postPermission is used by
     * postPermissionResult, queryPermission by requestPermissionIfNeed, and posterInfo by
     * generatePoster.
     */
    private final String postPermission;
    private final String queryPermission;
    private final String posterInfo;
    private VideoManyPeoplePosterPager mPosterPager;
    private ConfirmAlertDialog mRequestPermissionDialog;
    private XesCloudUploadBusiness mUploadBusiness;
    /**
     * Makes sure only the first frame delivered after a takePhoto call is saved. takePhoto resets
     * it to false, and the capture callback sets it to true.
     */
    private AtomicBoolean mHasTokenPhoto = new AtomicBoolean(false);
    /**
     * Field initializers run after the super constructor returns, so mContext is already set by
     * BaseEventHandler when this lookup happens.
     */
    private final VideoManyPeopleStateController mStateController = ProxUtil.getProvide(mContext,
            VideoManyPeopleStateController.class);
    /**
     * A single loading view is reused for every poster request. generatePoster adds it before
     * sending and each of its three callbacks removes it.
     */
    private final CommonLoadingView mLoadingView;
    /**
     * Interaction id from the most recent topic. It stays null until handleTopic runs, and it is
     * passed to the click, show and poster logs and to the pager.
     */
    private String mInteractId;

    public PosterEventHandler(Context context, LiveBaseBll manyPeopleDriver,
                              MultiVideoCallAction liveViewAction, LiveGetInfo getInfo,
                              LogToFile logToFile) {
        super(context, manyPeopleDriver, liveViewAction, getInfo, logToFile);

        postPermission = getInfo.getProperties(1017, "posterAuthorize");
        queryPermission = getInfo.getProperties(1017, "authorized");
        posterInfo = getInfo.getProperties(1017, "posterStudentInfo");

        mLoadingView = new CommonLoadingView(mContext);

    }

    @Override
    public int[] getNoticeStatus() {
        // Only these three statuses reach handleNotice, which maps 22 and 48 to a capture and 23
        // to a poster request.
        return new int[]{22, 23, 48};
    }

    @Override
    public boolean subscribeTopic() {
        return true;
    }

    @Override
    public void handleNotice(int status, JSONObject jsonObject) {
        // Status 22 captures without uploading and 48 captures and uploads. Status 23 runs
        // generatePoster on the main thread because it adds and removes views.
        if (status == 22) {
            takePhoto(false);
        } else if (status == 48) {
            takePhoto(true);
        } else if (status == 23) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    generatePoster(false);
                }
            });
        }
    }

    @Override
    public void handleTopic(JSONObject jsonObject) {
        // optInt returns 0 when the key is missing, so a topic without this key never triggers the
        // permission query. The interaction id is stored either way.
        int needGetPermission = jsonObject.optInt("get_picture_permission");
        mInteractId = jsonObject.optString("auth_interaction");

        if (needGetPermission == 1) {
            requestPermissionIfNeed();
        }
    }

    @Override
    public void onEventFromOtherHandler(AbsEventHandler fromHandler, Message message) {
        // Message what 1 from another handler collapses the poster page. Nothing happens if no
        // poster has been shown yet, because the pager is created lazily.
        if (message.what == 1) {
            if (mPosterPager != null) {
                mPosterPager.collapsePage();
            }
        }
    }

    @Override
    public void onEventFromH5(int type, JSONObject jsonObject) {
        // H5 type 4 requests a poster with finishPager true, so showPoster gets false as its
        // second argument. The notice path passes true instead.
        if (type == 4) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    generatePoster(true);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 拍照
     */
    private void takePhoto(final boolean uploadPic) {
        // Cleared at the start of each capture so the next frame is accepted even if an earlier
        // capture already set the flag.
        mHasTokenPhoto.set(false);

        boolean cameraOpen = mStateController.getMyCameraState();
        boolean hasPermission = mStateController.getMyPermission();
        boolean resumed = mStateController.isResumed();

        MajorTeacherLog.log("开始拍照，cameraOpen = " + cameraOpen + " , hasPermission = " + hasPermission
                + " , resumed = " + resumed);

        // If the camera is off, permission is missing or the screen is not resumed, state 2 is
        // reported with no URL and no frame listener is registered. This report is sent even when
        // uploadPic is false.
        if (!cameraOpen || !hasPermission || !resumed) {
            sendUploadResult(2, null);
            return;
        }

        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        // When the player or its engine is unavailable, the method returns without sending any
        // upload result.
        if (rtcPlayer == null) {
            return;
        }
        final RTCEngine rtcEngine = rtcPlayer.getRTCEngine();
        if (rtcEngine == null) {
            return;
        }

        // The listener receives every captured frame until it is cleared at the end of the first
        // accepted callback.
        rtcEngine.setMediaVideoProcessListener(new RTCEngine.IRTCMediaVideoProcess() {
            @Override
            public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
                //只拿到一张距离时间最短的图片
                if (mHasTokenPhoto.get()) {
                    return;
                }
                // The flag is set before the slow conversion and save, so frames that arrive while
                // this frame is processed return early.
                mHasTokenPhoto.compareAndSet(false, true);

                MajorTeacherLog.log("截图回调，保存照片");

                byte[] i420 = videoData.data;
                int width = videoData.width;
                int height = videoData.height;
                // Converts the I420 planes into one ARGB int per pixel. For example, a 640x480
                // frame gives 307200 ints, which createBitmap reads as 640 columns by 480 rows.
                int[] argb8888 = PlayerView.yuvI420toARGB(i420, width, height);
                Bitmap bitmap = Bitmap.createBitmap(argb8888, width, height, Bitmap.Config.ARGB_8888);

                String dir = getAvatarSaveDir();
                String fileName = getAvatarFileName();

                // The image is saved under dir/fileName. Both the upload below and generatePoster
                // read that name with ".png" appended.
                XesImageUtils.saveBitmapToDisk(bitmap, dir, fileName);

                if (uploadPic) {
                    File file = new File(dir, fileName + ".png");
                    uploadPic(file);
                }

                // Recycling is safe after the upload starts, because the upload reads the file on
                // disk and not the bitmap.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // Removing the listener stops further frame callbacks. Until then, the flag drops
                // any extra frames.
                rtcEngine.setMediaVideoProcessListener(null);
            }

            @Override
            public void didRenderVideoData(long l, RTCEngine.RTCVideoData videoData) {

            }
        });
    }

    /**
     * 请求截图权限
     */
    private void requestPermissionIfNeed() {
        // The query sends only the live id. The dialog text comes from the license header and
        // content in the reply.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("liveId", mGetInfo.getId());
        mLiveHttpManager.sendJsonPostDefault(queryPermission, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                if (object != null) {
                    // Only authState 0 leads to the dialog. Any other value, or a null body, ends
                    // the callback without showing anything.
                    int authState = object.optInt("authState");
                    if (authState == 0) {
                        JSONObject licenseObj = object.optJSONObject("license");
                        String content = licenseObj.optString("content");
                        String header = licenseObj.optString("header");

                        // The dialog and its listeners are built once and reused. The listeners
                        // read mInteractId when clicked, so they log the latest interaction id
                        // rather than the id at build time.
                        if (mRequestPermissionDialog == null) {
                            mRequestPermissionDialog = new ConfirmAlertDialog(mContext,
                                    (Application) mContext.getApplicationContext(), false, 2)
                                    .initInfo(header, content)
                                    .setVerifyShowText(mContext.getString(R.string.video_many_people_permission_grant))
                                    .setCancelShowText(mContext.getString(R.string.video_many_people_permission_deny));

                            mRequestPermissionDialog.setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    postPermissionResult(true);
                                    LightLiveSnoLog.snoClickAuthorization(getLiveAndBackDebug(), mInteractId, "agree");

                                    VideoManyPeopleStatisticsLog.click_15_16_020(mGetInfo.getId(), 0);

                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });

                            mRequestPermissionDialog.setCancelBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    postPermissionResult(false);
                                    LightLiveSnoLog.snoClickAuthorization(getLiveAndBackDebug(), mInteractId, "refuse");

                                    VideoManyPeopleStatisticsLog.click_15_16_020(mGetInfo.getId(), 1);

                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }

                        // Prevents showing the dialog again, and logging the show again, while it
                        // is already visible.
                        if (!mRequestPermissionDialog.isDialogShow()) {
                            LightLiveSnoLog.snoShowAuthorization(getLiveAndBackDebug(), mInteractId);
                            mRequestPermissionDialog.showDialog();

                            // Statistic show_15_16_019 gets 0 when the dialog is shown and 1 on a
                            // request error or failure. Nothing is logged when authState is not 0.
                            VideoManyPeopleStatisticsLog.show_15_16_019(mGetInfo.getId(), 0);
                        }
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                VideoManyPeopleStatisticsLog.show_15_16_019(mGetInfo.getId(), 1);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                VideoManyPeopleStatisticsLog.show_15_16_019(mGetInfo.getId(), 1);
            }
        });
    }

    private void postPermissionResult(final boolean granted) {
        HttpRequestParams requestParams = new HttpRequestParams();
        try {
            JSONObject object = new JSONObject();
            object.put("liveId", mGetInfo.getId());
            // The server receives 1 for agree and -1 for refuse. sendPermissionResult uses the
            // same mapping for permission_type.
            object.put("authState", granted ? 1 : -1);

            requestParams.setJson(object.toString());

            // The result is forwarded to the main side only after the server accepts it. On a
            // failure or error nothing is forwarded.
            mLiveHttpManager.sendJsonPostDefault(postPermission, requestParams, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    sendPermissionResult(granted);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void generatePoster(final boolean finishPager) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("liveId", mGetInfo.getId());

        // The loading view is shown before the request. Each callback path below removes it,
        // including the case where no poster is shown.
        mLiveViewAction.addView(mLoadingView);

        mLiveHttpManager.sendJsonPostDefault(posterInfo, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                // A null entity or one with show false logs code 1 and shows nothing. The loading
                // view is already removed by then.
                PosterEntity posterEntity = PosterEntity.parsePoster(object);

                mLiveViewAction.removeView(mLoadingView);

                if (posterEntity != null && posterEntity.show) {
                    // The pager is created on first use and reused, so the interaction id is
                    // refreshed on every call.
                    if (mPosterPager == null) {
                        mPosterPager = new VideoManyPeoplePosterPager(mContext, mLiveViewAction);
                        mPosterPager.setGetInfo(mGetInfo);
                    }
                    mPosterPager.setInteractId(mInteractId);

                    View rootView = mPosterPager.getRootView();
                    // A view that still has a parent cannot be added to another ViewGroup, so the
                    // root view is detached before being re-added.
                    ViewGroup parent = (ViewGroup) rootView.getParent();
                    if (parent != null) {
                        parent.removeView(rootView);
                    }
                    mLiveViewAction.addView(rootView);

                    // The avatar path is the file that takePhoto saves for this live and student.
                    // If no capture has run yet, that file may not exist.
                    posterEntity.stuAvatar = getAvatarSaveDir() + File.separator + getAvatarFileName() + ".png";

                    mPosterPager.showPoster(posterEntity, !finishPager);
                    LightLiveSnoLog.snoShowPoster(getLiveAndBackDebug(), mInteractId);

                    VideoManyPeopleStatisticsLog.show_15_16_021(mGetInfo.getId(), 0);
                    sendCloseOtherPagersEvent();
                } else {
                    VideoManyPeopleStatisticsLog.show_15_16_021(mGetInfo.getId(), 1);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLiveViewAction.removeView(mLoadingView);
                VideoManyPeopleStatisticsLog.show_15_16_021(mGetInfo.getId(), 1);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLiveViewAction.removeView(mLoadingView);
                VideoManyPeopleStatisticsLog.show_15_16_021(mGetInfo.getId(), 1);
            }
        });
    }

    /**
     * 发送用户授权结果
     */
    private void sendPermissionResult(boolean grant) {
        JSONObject object = new JSONObject();
        try {
            // Permission results are sent as type "528" with status 21, the student id and
            // permission_type 1 or -1.
            object.put("type", "528");
            object.put("status", 21);
            object.put("id", mGetInfo.getStuId());
            object.put("permission_type", grant ? 1 : -1);
            mManyPeopleDriver.sendNoticeToMain(object);
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("sendPermissionResult error ： " + e.getMessage());
        }
    }

    /**
     * 发送截图上传结果
     */
    private void sendUploadResult(int state, String url) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", "528");
            // Upload results use status 48 and action 2. State is 1 with the cloud URL on success,
            // -1 on an upload error, and 2 when the capture preconditions fail.
            object.put("status", 48);
            object.put("id", mGetInfo.getStuId());
            object.put("action", 2);
            object.put("state", state);
            // With Android's org.json, putting a null value removes the key, so states 2 and -1
            // send no url field.
            object.put("url", url);
            mManyPeopleDriver.sendNoticeToMain(object);
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("sendPermissionResult error ： " + e.getMessage());
        }
    }

    /**
     * 上传截图到云存储
     */
    private void uploadPic(File file) {
        MajorTeacherLog.log("开始上传截图，file = " + file.getAbsolutePath());

        // The uploader is created lazily with the application context and reused for later
        // uploads.
        if (mUploadBusiness == null) {
            mUploadBusiness = new XesCloudUploadBusiness(mContext.getApplicationContext());
        }

        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(file.getAbsolutePath());
        uploadEntity.setType(1);
        // Debug builds upload to the test cloud folder and other builds to the common folder.
        uploadEntity.setCloudPath(AppConfig.DEBUG ? CloudDir.CLOUD_TEST : CloudDir.COMMON);

        mUploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                // The HTTP path from the cloud result is the URL that is forwarded with state 1.
                String httpPath = result.getHttpPath();

                MajorTeacherLog.log("截图上传成功，图片地址url = " + httpPath);

                sendUploadResult(1, httpPath);

                LiveAndBackDebug liveAndBackDebug = getLiveAndBackDebug();
                StableLogHashMap logHashMap = new StableLogHashMap("interact");
                // Records a successful share upload under sno 199.4 with the current user id.
                logHashMap.addSno("199.4").addStable("1");
                logHashMap.put("userid", Util.getMyUid());
                liveAndBackDebug.umsAgentDebugInter("qzb_share_poster", logHashMap);
            }

            @Override
            public void onError(XesCloudResult result) {
                MajorTeacherLog.log("截图上传失败，msg = " + result.getErrorCode() + " , " + result.getErrorMsg());
                sendUploadResult(-1, null);
            }
        });
    }

    private String getAvatarFileName() {
        // Live id 123 and student id 456 give IMAGE_AVATAR_123_456. Every capture for the same
        // live and student uses that same name.
        String fileName = "IMAGE_AVATAR_" + mGetInfo.getId() + "_" + mGetInfo.getStuId();
        return fileName;
    }

    private String getAvatarSaveDir() {
        // The external cache directory can be null, for example when shared storage is
        // unavailable, so the internal cache is used instead.
        File cacheDir = mContext.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = mContext.getCacheDir();
        }
        File dir = new File(cacheDir, "images");
        if (!dir.exists()) {
            // Creates only the "images" subfolder, directly inside the chosen cache directory.
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        // The debug logger is looked up from the context each time it is needed and is not cached.
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    /**
     * Shows the poster pager with fixed sample text, counts and the avatar path. It adds the root
     * view at LEVEL_VIDEO_POSTER and passes true to showPoster.
     */
    private void testPoster() {
        PosterEntity posterEntity = new PosterEntity();
        posterEntity.focusHeader = "小达老师到自习室";
        posterEntity.focusContent = "王小明同学到学习报告";
        posterEntity.duration = 20;
        posterEntity.count = 34;
        posterEntity.teacherEncouragement = "会当凌绝顶，一览众山小。感谢同学参与今天的主讲课，明天还希望继续保持！";
        posterEntity.stuAvatar = getAvatarSaveDir() + File.separator + getAvatarFileName();

        if (mPosterPager == null) {
            mPosterPager = new VideoManyPeoplePosterPager(mContext, mLiveViewAction);
            mPosterPager.setGetInfo(mGetInfo);
        }

        View rootView = mPosterPager.getRootView();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        mLiveViewAction.addView(LiveVideoLevel.LEVEL_VIDEO_POSTER, rootView);

        posterEntity.stuAvatar = getAvatarSaveDir() + File.separator + getAvatarFileName();
        mPosterPager.showPoster(posterEntity, true);
    }

}
