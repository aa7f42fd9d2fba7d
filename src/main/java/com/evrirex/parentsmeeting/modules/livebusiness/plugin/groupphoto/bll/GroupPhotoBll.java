/*
 * Runs a group-photo activity in a live or playback class. The constructor registers for player
 * and group-division events, then either requests an RTC token from the shared group data or asks
 * the divide_group channel to fetch that data. After the token arrives in in-class mode, the
 * channel is joined, and onJoinRtcRoom sets isShow and runs a camera permission check. That check
 * creates and shows the pager, enables the local stream, requests statistics and starts the pager,
 * while playback reaches the same check straight from show(). takePhoto turns the pager's bitmap
 * into a cached JPEG, uploads it, publishes the returned URL and adds the file to the device
 * gallery.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.bll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.BaseRtcBusinessBll;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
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
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.GetStatisticsParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.PublishPhotoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.http.GroupPhotoHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.log.GroupPhotoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager.BaseGroupPhotoPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager.GroupPhoto1v6BackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager.GroupPhoto1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager.OnPhotoGet;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupPhotoBll extends BaseRtcBusinessBll<GroupClassUserRtcStatus> {
    public static final String TAG = "GroupPhoto";
    /**
     * Set true by show() in playback or by onJoinRtcRoom, and false by hide(); the permission
     * callback, onPause and onResume all do nothing while it is false.
     */
    private boolean isShow = false;
    private final Context mContext;
    /**
     * Last id passed to show(); statistics, publishing and every log call read it, so an upload
     * finishing after a new show() publishes under the newer id.
     */
    private String interactId;
    private DLLoggerToDebug mLogtf;
    /**
     * Created lazily inside the permission callback and set back to null in onDestroy; every RTC
     * and event forwarder checks it for null first.
     */
    private BaseGroupPhotoPager mPager;
    private ILiveLogger mDLLogger;
    private IRtcBridgeProvider bridgeProvider;
    /**
     * 是否是回放模式
     */
    private boolean isPlayBack = false;
    private ILiveRoomProvider liveRoomProvider;
    private GroupPhotoHttpManager mGroupPhotoHttpManager;
    private DataStorage dataStorage;
    /**
     * Latest statistics parsed from the server; it is kept even when no pager exists to display
     * it.
     */
    private ClassStatisticsEntity mClassStatisticsEntity;
    /***
     * 是否是一对六
     */
    private boolean is1v6Class;

    /**
     * Own user id parsed as an int, falling back to the 0 passed in when it does not parse; used
     * to enable the local video stream.
     */
    private int myStuId;
    /**
     * Kept as a field so the same observer instance can be unregistered in onDestroy.
     */
    private DivideGroupEvent divideGroupEvent;
    private BaseLivePluginDriver pluginDriver;

    public GroupPhotoBll(ILiveRoomProvider liveRoomProvider, String moduleJsonStr, ILiveLogger dlLogger, BaseLivePluginDriver pluginDriver,
                         boolean isPlayBack, boolean is1v6) {
        // Registers with the RTC base under the business tag "1v6_main_class", which
        // getUserRtcStatus passes back as rtcBusinessTag.
        super(pluginDriver, "1v6_main_class", moduleJsonStr, liveRoomProvider);
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        mLogtf.d("GroupPhotoBll create");
        this.liveRoomProvider = liveRoomProvider;
        mGroupPhotoHttpManager = new GroupPhotoHttpManager(liveRoomProvider.getHttpManager(), moduleJsonStr);
        dataStorage = liveRoomProvider.getDataStorage();
        mDLLogger = dlLogger;
        this.pluginDriver = pluginDriver;
        this.isPlayBack = isPlayBack;
        this.is1v6Class = is1v6;
        myStuId = XesConvertUtils.tryParseInt(liveRoomProvider.getDataStorage().getUserInfo().getId(), 0);
        mContext = liveRoomProvider.getWeakRefContext().get();
        // Events are registered before checkGroupData so that a success reply to the forced group
        // fetch reaches DivideGroupEvent.
        initEvent();
        checkGroupData();

    }

    void initEvent() {
        PluginEventBus.register(pluginDriver, "player_notice", playerObserver);
        divideGroupEvent = new DivideGroupEvent();
        PluginEventBus.register(pluginDriver, "divide_group", divideGroupEvent, false);
    }

    /**
     * Takes the shortcut only when group info exists and pkId is neither 0 nor -1; for example,
     * pkId -1 posts GET_GROUP_HONOR and waits for GET_GROUP_HONOR_ON_SUCCESS, which reads pkId
     * again and requests the token. Both paths return false.
     */
    public boolean checkGroupData() {
        if (mGroupClassShareData != null) {
            GroupHonorGroups3v3 groups3v3 = mGroupClassShareData.getGroupInfo();
            if (groups3v3 != null && mGroupClassShareData.getPkId() != 0 && mGroupClassShareData.getPkId() != -1) {
                getRtcTokenLazy(mGroupClassShareData.getPkId());
                return false;
            }
        }
        loggerToDebug.d("GroupPhotoBll -> 强制获取分组数据");
        PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), DivideGroupEvent.GET_GROUP_HONOR));
        return false;
    }

    /**
     * The fetched groups are not read here; the token request uses the pkId now held in the shared
     * data.
     */
    private void onGetGroupHonourSuccess(GroupHonorGroups3v3 groupHonorGroups3v3) {
        getRtcTokenLazy(mGroupClassShareData.getPkId());
    }

    /**
     * In live mode the frame is only marked active here, and the pager appears later via the RTC
     * join. Playback has no RTC room, so it goes straight to the permission check, and isShow
     * stops a second show() from repeating it.
     */
    public void show(String interactId) {
        this.interactId = interactId;
        GroupPhotoLog.sno100_1(mDLLogger, interactId);
        if (!isPlayBack) {
            GroupClassActionBridge.changeFrameActiveness(getClass(), true, false, false);
        }
        if (isPlayBack) {
            if (isShow) {
                return;
            }
            isShow = true;
            checkPermission();
        }
        if (!isShow && !"in-class".equals(dataStorage.getRoomData().getMode())) {
        }
    }

    /**
     * The callback ignores allOk and continues whenever isShow is still true, so the pager appears
     * even if permission was refused. Request code 201 is the same value onResume checks for the
     * camera.
     */
    private void checkPermission() {
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean allOk) {
                mLogtf.d("permission check over allOk：" + allOk);
                if (isShow) {
                    if (mPager == null) {
                        // Playback gets a pager without the RTC room, and the live pager receives
                        // mRtcRoom to render video.
                        if (isPlayBack) {
                            mPager = new GroupPhoto1v6BackPager(mContext, GroupPhotoBll.this, liveRoomProvider, isPlayBack);
                        } else {
                            mPager = new GroupPhoto1v6Pager(mContext, GroupPhotoBll.this, liveRoomProvider, mRtcRoom, isPlayBack);
                        }
                        // The view is added only when the pager is first created; a repeat
                        // callback with an existing pager only shows and restarts it.
                        liveRoomProvider.addView(pluginDriver, mPager, "group_photo", new LiveViewRegion("all"));
                    }
                    mPager.show();
                    if (!isPlayBack) {
                        mRtcRoom.enableVideoNetStream(myStuId, true);
                    }
                    // Statistics are requested after show() so the reply can be handed to an
                    // existing pager through setData.
                    getStatistics(interactId);
                    GroupPhotoLog.sno100_2(mDLLogger, interactId);
                    mPager.start();
                }
            }
        }, 201);
    }


    /**
     * 获取该链接的RTCStatus
     *
     * @param mLinkNumber
     */
    @Override
    public GroupClassUserRtcStatus getUserRtcStatus(long mLinkNumber) {
        // Looks up the status stored by the RTC bridge for this business tag and link number,
        // typed as GroupClassUserRtcStatus.
        return mLiveRoomProvider.getRtcBridge().getUserStatus(rtcBusinessTag, mLinkNumber, GroupClassUserRtcStatus.class);
    }

    /**
     * 上传图片到cloud
     */
    public void uploadStuVoiceToCloud(String picLocalPath) {
        // An empty or null path ends the upload here, with nothing logged or published.
        if (TextUtils.isEmpty(picLocalPath)) {
            return;
        }
        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(ContextManager.getContext());
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(picLocalPath);
        cloudUploadEntity.setType(1);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_GROUP_PHOTO);

        // Upload runs asynchronously; only onSuccess continues the flow by publishing the cloud
        // URL.
        xesCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {

            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }

            @Override
            public void onSuccess(XesCloudResult result) {
                // Any exception while publishing is sent to the crash report rather than thrown
                // back into the upload library's callback.
                try {
                    String httpPath = result.getHttpPath();
                    publishPhoto(interactId, httpPath);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                // On upload failure the photo is only logged, so no publish happens and no success
                // toast is shown.
                mLogtf.d("onError:code=" + result.getErrorCode() + ",msg=" + result.getErrorMsg());
            }
        });
    }

    /**
     * Does nothing unless a pager exists. Otherwise it removes the view, clears the frame flag in
     * live mode and calls onDestroy, which unregisters both event observers.
     */
    public void hide() {
        isShow = false;
        if (mPager != null) {
            liveRoomProvider.removeView(mPager);
            if (!isPlayBack) {
                GroupClassActionBridge.changeFrameActiveness(getClass(), false, false, false);
            }
            onDestroy();
            GroupPhotoLog.sno102_1(mDLLogger, interactId);
        }
    }

    /**
     * 照相
     */
    public void takePhoto() {
        if (mPager != null) {
            mPager.takePhoto(new OnPhotoGet() {
                @Override
                public void onPhotoGet(final Bitmap bitmap) {
                    // File writing, compression and the gallery insert run on the light thread
                    // pool instead of the pager's callback thread.
                    ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {

                        @Override
                        public void run() {
                            mLogtf.d("takePhoto:bitmap=" + bitmap);
                            if (bitmap != null) {
                                File dir = new File(mContext.getCacheDir(), "livegroup");
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                // The name is the photo title followed by the timestamp, then
                                // every space is replaced with an underscore, including the one
                                // between date and time, giving something like
                                // Title_yyyyMMdd_HHmmss.jpg.
                                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HHmmss");
                                String pin = String.format("%s%s.jpg", BusinessDataUtil.getPhotoTitle(dataStorage), df.format(new Date()));
                                pin = pin.replace(" ", "_");
                                File file = new File(dir, pin);
                                // The stream is closed by try-with-resources; the upload starts
                                // only if compression did not throw, and it reads the file path
                                // after the bitmap is written.
                                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                    uploadStuVoiceToCloud(file.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The bitmap is recycled once it is written, so the pager must not
                                // reuse the bitmap it supplied.
                                bitmap.recycle();

                                GroupPhotoLog.sno101_1(mDLLogger, interactId);
                                GroupPhotoLog.sno100_3(mDLLogger, interactId);
                                // The gallery title joins the stuCouId, plan id, user id and epoch
                                // seconds, so photos from one class and student differ only by the
                                // seconds value.
                                String photoName = String.format("groupphoto_%s_%s_%s_%s.jpg", dataStorage.getPlanInfo().getStuCouId(),
                                        dataStorage.getPlanInfo().getId(), dataStorage.getUserInfo().getId(), System.currentTimeMillis() / 1000);
                                try {
                                    // Copies the cached JPEG into the media store, independent of
                                    // whether the upload or publish succeeds.
                                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                                            file.getAbsolutePath(), photoName, null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Also asks the media scanner to index the cached file.
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            }
                        }

                    });
                }
            });
        }
    }

    /**
     * 获取统计数据
     */
    public void getStatistics(String interactionId) {
        GetStatisticsParams params = new GetStatisticsParams();
        // Plan id and stuCouId fall back to the 0 passed in when they do not parse; playback is
        // sent as 1 and live as 0.
        params.setPlanId(XesConvertUtils.tryParseInt(dataStorage.getPlanInfo().getId(), 0))
                .setBizId(dataStorage.getPlanInfo().getBizId())
                .setClassId(dataStorage.getCourseInfo().getClassId())
                .setStuCouId(XesConvertUtils.tryParseLong(dataStorage.getPlanInfo().getStuCouId(), 0))
                .setInteractionId(interactionId)
                .setIsPlayBack(isPlayBack ? 1 : 0);
        mGroupPhotoHttpManager.getStatistics(params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                onGetStatisticsSuccess(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    /**
     * 发布照片
     */
    public void publishPhoto(String interactionId, String photoUrl) {
        PublishPhotoParams params = new PublishPhotoParams();
        // The server takes a list of photo addresses; each publish sends one single-element array.
        String[] strings = {photoUrl};
        params.setPlanId(XesConvertUtils.tryParseInt(dataStorage.getPlanInfo().getId(), 0))
                .setBizId(dataStorage.getPlanInfo().getBizId())
                .setInteractionId(interactionId)
                .setClassId(dataStorage.getCourseInfo().getClassId())
                .setStuCouId(XesConvertUtils.tryParseLong(dataStorage.getPlanInfo().getStuCouId(), 0))
                .setPhotoAddr(strings);

        mGroupPhotoHttpManager.publishPhoto(params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                onPublishPhotoSuccess(responseEntity);
                // The gallery toast appears only after the publish request succeeds, even though
                // the gallery insert in takePhoto happened earlier.
                XesToastUtils.showToast("照片已保存到相册");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });

    }

    private void onPublishPhotoSuccess(ResponseEntity responseEntity) {
    }

    private void onGetStatisticsSuccess(ResponseEntity responseEntity) {
        if (responseEntity != null && responseEntity.getJsonObject() != null) {
            // Re-parses the response JSON into the entity and updates the pager only if it still
            // exists.
            mClassStatisticsEntity = JSON.parseObject(responseEntity.getJsonObject().toString(), ClassStatisticsEntity.class);
            if (mClassStatisticsEntity != null && mPager != null) {
                mPager.setData(mClassStatisticsEntity);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Event observers are unregistered, and the pager destroyed, only when a pager exists;
        // setting it to null makes later forwarders no-ops and lets a new permission check build a
        // fresh pager.
        super.onDestroy();
        if (mPager != null) {
            liveRoomProvider.removeView(mPager);
            PluginEventBus.unregister("player_notice", playerObserver);
            PluginEventBus.unregister("divide_group", divideGroupEvent);
            mPager.onDestroy();
            mPager = null;
        }

    }

    @Override
    public void onPause() {
        if (isShow && mPager != null) {
            mPager.onPause();
        }
    }

    @Override
    public void onResume() {
        if (isShow) {
            // Camera (201) and mic (202) permissions are checked again on resume, so the status
            // reflects changes made while the app was in the background.
            if (mPager != null && mPager.getMyRtcStatus() != null) {
                UserRTCStatus myRtcStatus = mPager.getMyRtcStatus();
                boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);

                boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
                myRtcStatus.setHasMic(hasMic);
                myRtcStatus.setHasCamera(hasCamera);


            }
            if (mPager != null) {
                mPager.onResume();
            }
        }
    }

    @Override
    protected void onRtcRoomCreate() {
    }

    @Override
    protected void onJoinRtcRoom(int roomId) {
        // Joining the room is what makes the live pager appear, by running the same permission
        // path that playback uses.
        isShow = true;
        checkPermission();
    }


    /***
     * 获取Token后，上课模式下加入频道
     */
    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        // The channel is joined only in in-class mode; otherwise the token is kept and no pager is
        // created.
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            joinChannel();
        }
    }


    @Override
    protected void localUserJoindWithUidRtc(long uid) {
        // Each RTC callback calls the base handling first, then forwards to the pager only if one
        // exists.
        super.localUserJoindWithUidRtc(uid);
        if (mPager != null) {
            mPager.localUserJoin(uid);
        }
    }

    @Override
    protected void remotefirstVideoRecvWithUidRtc(long uid) {
        super.remotefirstVideoRecvWithUidRtc(uid);
        if (mPager != null) {
            mPager.remoteFirstVideoRecve(uid);
        }
    }

    @Override
    protected void didOfflineOfUidRtc(long uid) {
        super.didOfflineOfUidRtc(uid);
        if (mPager != null) {
            mPager.didOffline(uid);
        }
    }

    @Override
    protected void onRemoteVideoStateChanged(long uid, int state) {
        super.onRemoteVideoStateChanged(uid, state);
        if (mPager != null) {
            mPager.onRemoteVideoStateChange(uid, state);
        }
    }

    @Override
    protected void getRtcTokenOnError() {
    }

    /**
     * When the player reports a successful open, the teacher view is redrawn through
     * LiveMainHandler rather than on the event's thread.
     */
    private Observer playerObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData data) {
            if ("player_open_success".equals(data.getOperation())) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPager != null) {
                            mPager.invalidateTeacherView();
                        }
                    }
                });
            }
        }
    };

    /**
     * Handles only the result operations of the group fetch; an error reply leaves the token
     * unrequested, and the photo flow does not start.
     */
    private class DivideGroupEvent implements Observer<PluginEventData> {
        private static final String GET_GROUP_HONOR = "getGroupHonor";
        public static final String GET_GROUP_HONOR_ON_SUCCESS = "getGroupHonorOnSuccess";
        public static final String GET_GROUP_HONOR_ON_ERROR = "getGroupHonorOnError";

        @Override
        public void onChanged(PluginEventData data) {
            switch (data.getOperation()) {
                case GET_GROUP_HONOR_ON_SUCCESS:
                    onGetGroupHonourSuccess(mGroupClassShareData.getGroupInfo());
                    break;
                case GET_GROUP_HONOR_ON_ERROR:
                    break;
            }
        }

    }
}
