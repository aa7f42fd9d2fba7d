/*
 * Runs one photo-wall interaction in a live class. start() stores the interaction's parameters and
 * adds a PhotoWallPager; on RTC patterns it waits 1 s first. It then starts a one-second
 * countdown. The pager calls back through photoPagerListener to take the shared camera, check
 * permissions, upload and submit the photo. stop() and a successful or forced submit both end in
 * releaseBll(), which cancels the countdown; closePhotoPager() then removes the view, returns the
 * camera after 1 s and notifies BllStateListener. The startCamare flag keeps runs from
 * overlapping, and most steps are posted to the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eaydu.omni.RTCEngine;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.http.PhotoWallHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.view.PhotoWallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拍照上墙主控
 */
public class PhotoWallBll {
    private String TAG = "PhotoWallBll";
    protected LiveGetInfo liveGetInfo;
    private Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * 拍照上墙Pager
     */
    PhotoWallPager photoWallPager;
    /**
     * Identifies the running interaction: start() compares it to decide whether to restart, and it
     * is sent with the submit and the close record.
     */
    protected String interactId;
    protected boolean isPlayBack;
    /**
     * The time limit passed to start(); totalTime - mTimeLimit gives the elapsed seconds that are
     * submitted.
     */
    protected int totalTime;
    BllStateListener bllStateListener;
    /**
     * Live首页根view
     */
    private RelativeLayout mRootView;
    /**
     * 上下文
     */
    private Context mContext;
    private LiveViewAction liveViewAction;
    private LiveHttpManager liveHttpManager;
    private LiveAndBackDebug liveAndBackDebug;
    private PhotoWallHttpManager httpManager;
    /**
     * Delayed steps and every view change are posted here, so they run in order on the main
     * thread.
     */
    private Handler mHandler = LiveMainHandler.getMainHandler();
    /**
     * oldMode and newMode are set only by setModeState and are read by isNewHalfBodyMode.
     */
    private String oldMode = "";
    private String newMode = "";
    private int courseWareId;
    private int packageId;
    private String pageId;
    private String from;
    /**
     * 是否正在上墙
     */
    private boolean startCamare = false;

    /**
     * 是否是学生自己手动关闭的
     */
    private boolean userClose = false;
    private boolean denyAudioClose = false;
    /**
     * Debounces onStartCamera and onGoBackStartView. It is cleared when checkRunnable runs, when
     * the 1 s camera release finishes, and in start() and stop().
     */
    private boolean camareStarting = false;
    /**
     * Turns red once the countdown goes negative and stays red until the next start().
     */
    private int timeColor = Color.WHITE;
    /**
     * Kept from stop() so the delayed release can choose checkViewState for "onNotice". releaseBll
     * passes it on to closePhotoPager.
     */
    private String stopMethod = "";
    /**
     * Seconds left. mRunableCountTime lowers it by one each tick, and it keeps falling below zero
     * once time is up.
     */
    protected int mTimeLimit;
    private int gold;
    CameraControl cameraControl;
    /**
     * Runs after onStartCamera's delay. Clearing camareStarting here lets the next camera request
     * through.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkPermissionList();
            camareStarting = false;
        }
    };

    private PhotoWallPager.PhotoPagerListener photoPagerListener = new PhotoWallPager.PhotoPagerListener() {
        @Override
        public void onPageClose() {
            stop("onPageClose");
        }

        @Override
        public void onStartCamera() {
            // Ignore repeated requests while a camera start is still pending.
            if (camareStarting) {
                return;
            }
            camareStarting = true;
            // Frees the camera from RTC, or sends "camerataken" on patterns 13 and 25, before the
            // pager opens its own preview.
            closeRTCCamera();//拍照前 停止预览
            // On RTC patterns, waiting 1 s gives RTC time to stop its local video before
            // permissions are checked and preview starts.
            long delayTime = isRTCBusiness() ? 1000 : 0; // RTC业务延迟1秒再检查权限
            mHandler.postDelayed(checkRunnable, delayTime);
        }

        @Override
        public void onUploadImg(String src, XesStsUploadListener xesStsUploadListener) {
            getHttpManager().uploadPhotoImage(mContext, src, xesStsUploadListener);
        }

        @Override
        public void onSubmitCallBack(String path, AbstractBusinessDataCallBack callBack) {
            submitPhotoWallPic(path, callBack);
        }

        @Override
        public void onSubmitResult(boolean isSucess, boolean isForce) {
            // A failed submit that is not forced leaves the flag, the camera and the pager as they
            // are.
            if (isForce || isSucess) {
                startCamare = false;
                if (isRTCBusiness()) {
                    CameraControl.getInstance().setStartCamera("PhotoWall", false);
                } else if (isYWBusiness()) {
                    AuditHelper.getInstance().auditStatusChange(mContext, liveGetInfo, "rtcready");
                }
                // The pager closes here; closePhotoPager re-enables local RTC video 1 s later.
                releaseBll();
            }
        }

        @Override
        public void onGoBackStartView() {
            // RTC业务延迟1秒后释放拍照上墙对摄像头的占用
            if (isRTCBusiness()) {
                // Blocks onStartCamera until the camera has been handed back to RTC.
                camareStarting = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraControl.getInstance().setStartCamera("PhotoWall", false);
                        camareStarting = false;
                    }
                }, 1000);
            }
        }
    };

    /**
     * True for 3v3 or 1v6 patterns. Returns false when liveGetInfo has not been set.
     */
    private boolean isRTCBusiness() {
        if (liveGetInfo != null) {
            return LiveVideoConfig.is3v3(liveGetInfo.getPattern()) || LiveVideoConfig.is1v6(liveGetInfo.getPattern());
        }
        return false;
    }

    /**
     * Patterns 13 and 25 report audit status changes instead of driving the RTC camera.
     */
    private boolean isYWBusiness() {
        return liveGetInfo != null && (liveGetInfo.getPattern() == 13 || liveGetInfo.getPattern() == 25);
    }


    /**
     * The other collaborators come through setters. liveViewAction, mRootView, liveHttpManager and
     * liveGetInfo must be set before start() reaches addView or a submit.
     */
    public PhotoWallBll(Context mContext, boolean isPlayBack) {
        this.mContext = mContext;
        this.isPlayBack = isPlayBack;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    public void setBottomContent(final RelativeLayout bottomContent) {
        this.mRootView = bottomContent;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    public void setLiveHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    /**
     * The method argument is only logged. The other values are stored for the pager, the countdown
     * and the submit.
     */
    public void start(final String from, final String interactId, final int gold, final int courseWareId, final int packageId, final String pageId,
                      final int timeLimit, final String method) {
        // Disables scaling while the photo wall is open; stop() turns it back on.
        BusinessUtil.setScaleEnable(mContext, false);
        CameraControl instance = CameraControl.getInstance();
        PhotoWallLog.snoReceiveStart(mContext, liveAndBackDebug, interactId, method, startCamare, instance.isStartCamera());
        // While a run is active, a different interactId closes the old pager and retries 1 s
        // later, after the posted close has cleared startCamare. The same interactId is simply
        // ignored.
        if (startCamare) {
            if (!interactId.equals(this.interactId)) {
                this.interactId = interactId;
                closeOldPager();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start(from, interactId, gold, courseWareId, packageId, pageId, timeLimit, method);
                    }
                }, 1000);
            }
            return;
        }
        startCamare = true;
        this.interactId = interactId;
        this.from = from;
        this.gold = gold;
        this.courseWareId = courseWareId;
        this.packageId = packageId;
        this.pageId = pageId;

        // Both start equal, so the elapsed time is 0 until the first tick.
        this.totalTime = timeLimit;
        this.mTimeLimit = timeLimit;
        userClose = false;
        timeColor = Color.WHITE;
        camareStarting = false;
        // On RTC patterns the pager is added 1 s later than on the others.
        long delayTime = isRTCBusiness() ? 1000 : 0;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addView();
            }
        }, delayTime);

    }

    /**
     * The whole body is posted to the main handler. When no run is active it only logs and
     * re-enables scaling. Otherwise the pager releases its camera first. 1 s later the camera goes
     * back to RTC, or "rtcready" is sent, before the release step.
     */
    public void stop(final String method) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BusinessUtil.setScaleEnable(mContext, true);
                cameraControl = CameraControl.getInstance();
                PhotoWallLog.snoReceiveOver(mContext, liveAndBackDebug, interactId, method, userClose, startCamare, cameraControl.isStartCamera());
                camareStarting = false;
                if (!startCamare) {
                    return;
                }
                startCamare = false;
                stopMethod = method;
                if (photoWallPager != null) {
                    photoWallPager.releaseCamrea();
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRTCBusiness()) {
                            if (cameraControl == null) {
                                cameraControl = CameraControl.getInstance();
                            }
                            cameraControl.setStartCamera("PhotoWall", false);
                        } else if (isYWBusiness()) {
                            AuditHelper.getInstance().auditStatusChange(mContext, liveGetInfo, "rtcready");
                        }
                        checkViewAndRelease(stopMethod);
                    }
                }, 1000);
            }
        });
    }

    private void checkViewAndRelease(String method) {
        // "onNotice" keeps the pager when its own state says so; any other method, null included,
        // releases it.
        if (!TextUtils.isEmpty(method) && method.equals("onNotice")) {
            checkViewState();
        } else {
            releaseBll();
        }
    }

    /**
     * Stops the countdown chain before the pager is removed, so no later tick writes to it.
     */
    private void releaseBll() {
        mHandler.removeCallbacks(mRunableCountTime);
        closePhotoPager(stopMethod);
    }

    private void closeRTCCamera() {
        if (isRTCBusiness()) {
            CameraControl cameraControl = CameraControl.getInstance();
            RTCControler rtcControler = RTCControler.getInstance(mContext);
            RTCEngine rtcEngine = rtcControler.getRTCEngine();
            // Claims the camera for PhotoWall only when no one has marked it started yet. Local
            // RTC video is disabled either way.
            if (!cameraControl.isStartCamera()) {
                cameraControl.setStartCamera("PhotoWall", true);
            }
            if (rtcEngine != null) {
                rtcEngine.enableLocalVideo(false);
            }
        } else if (isYWBusiness()) {
            AuditHelper.getInstance().auditStatusChange(mContext, liveGetInfo, "camerataken");
        }
    }

    private void checkPermissionList() {
        // Holds the permissions still missing for codes 205 and 201. Each grant callback removes
        // one entry, and preview starts once the list is empty.
        final List<String> unList = new ArrayList<>();
        unList.addAll(XesPermission.checkPermissionUnPerList(mContext, new LiveActivityPermissionCallback() {
            @Override
            public void onFinish() {
                logger.i("onFinish()");
            }

            @Override
            public void onDeny(String permission, int position) {
                logger.i("onDeny()");
                denyAudioClose = true;
            }

            @Override
            public void onGuarantee(String permission, int position) {
                logger.i("onGuarantee()");
                if (unList.size() > 0) {
                    unList.remove(0);
                }
                if (unList.isEmpty()) {
                    logger.i("开启了拍照权限");
                    if (photoWallPager != null) {
                        photoWallPager.startPreview();
                    }
                }
            }
        }, 205, 201));
        // When nothing was missing, the list is empty straight away and preview starts here
        // without waiting for a callback.
        if (unList.isEmpty()) {
            if (photoWallPager != null) {
                photoWallPager.startPreview();
            }
        }
    }

    /**
     * Sets userClose when the stored record's live id and interactId match the current ones; it
     * never clears it. Malformed stored JSON resets the record to "{}" and reports the exception.
     * liveGetInfo and interactId must be non-null.
     */
    private boolean checkUserClose() {
        String json = ShareDataManager.getInstance().getString("sp_live_photowall",
                "{}", 1);
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("liveid")) {
                String liveId = jsonObject.getString("liveid");
                if (liveGetInfo.getId().equals(liveId) && jsonObject.has("interactId")) {
                    String interactId = jsonObject.getString("interactId");
                    if (this.interactId.equals(interactId)) {
                        userClose = true;
                    }
                }
            }
        } catch (Exception e) {
            ShareDataManager.getInstance().put("sp_live_photowall",
                    "{}", 1);
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return userClose;
    }

    /**
     * 添加拍照上墙
     */

    private void addView() {
        // A new pager is built for every run.
        photoWallPager = new PhotoWallPager(mContext, mRootView, liveGetInfo, liveViewAction, isYWBusiness());
        photoWallPager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
            @Override
            public void onClose(LiveBasePager basePager) {
                // A student close stops the run and stores this live id and interactId for
                // checkUserClose.
                userClose = true;
                stop("user close");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("liveid", liveGetInfo.getId());
                    jsonObject.put("interactId", interactId);
                    ShareDataManager.getInstance().put("sp_live_photowall",
                            "" + jsonObject, 1);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }
        });
        photoWallPager.setPhotoPagerListener(photoPagerListener);
        photoWallPager.setInteractId(interactId);
        photoWallPager.setLiveAndBackDebug(liveAndBackDebug);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The pager fills its layer, because both dimensions are MATCH_PARENT.
        liveViewAction.addView(LiveVideoLevel.LEVEL_PHOTO_WALL, photoWallPager.getRootView(), params);
        //log日志
        PhotoWallLog.snoShow(mContext, liveAndBackDebug, interactId);

        if (photoWallPager != null) {
            // 保证倒计时只有一个在运行
            mHandler.removeCallbacks(mRunableCountTime);
            mHandler.post(mRunableCountTime);
        }
    }

    /**
     * Adds a system tip saying the teacher opened or closed the photo wall. Nothing is added when
     * no LiveMessageSend is provided.
     */
    private void addSysTip(boolean isOpen) {
        from.startsWith("f");
        String s = "老师" + (isOpen ? "开启" : "关闭") + "了拍照上墙";
        LiveMessageSend messageSend = ProxUtil.getProvide(mContext, LiveMessageSend.class);
        if (messageSend != null) {
            messageSend.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 3, s);
        }
    }

    /**
     * 停止播放关闭原上墙  准备开启新上墙
     */

    private void closeOldPager() {
        PhotoWallLog.snoClosePager(mContext, liveAndBackDebug, interactId, "closeOldPager", startCamare);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startCamare = false;
                // The parent check skips a pager that was never attached.
                if (photoWallPager != null && photoWallPager.getRootView().getParent() != null) {
                    mRootView.removeView(photoWallPager.getRootView());
                    photoWallPager.setPhotoPagerListener(null);
                    photoWallPager.release(true);
                    photoWallPager.onDestroy();
                    photoWallPager = null;
                }
                if (bllStateListener != null) {
                    bllStateListener.closePager();
                }
            }
        });
    }

    /**
     * 提示老师已结束作答，并按Pager状态决定是否释放
     */

    private void checkViewState() {
        if (photoWallPager != null) {
            showToast("老师已结束作答");
            if (photoWallPager.checkViewState()) {
                releaseBll();
            }
        }

    }

    public void closePhotoPager(String method) {
        PhotoWallLog.snoEndShow(mContext, liveAndBackDebug, interactId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is detached before release, so callbacks fired during teardown do
                // not reach this bll.
                if (photoWallPager != null && photoWallPager.getRootView().getParent() != null) {
                    mRootView.removeView(photoWallPager.getRootView());
                    photoWallPager.setPhotoPagerListener(null);
                    photoWallPager.release(true);
                    photoWallPager.onDestroy();
                    photoWallPager = null;
                }
                if (bllStateListener != null) {
                    bllStateListener.closePager();
                }
                // Camera hand-back waits 1 s after the view is removed. releaseComplete is the
                // last step.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRTCBusiness()) {
                            RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                            if (rtcEngine != null) {
                                rtcEngine.enableLocalVideo(true);
                            }
                        } else if (isYWBusiness()) {
                            AuditHelper.getInstance().auditStatusChange(mContext, liveGetInfo, "rtcready");
                        }

                        //释放完成
                        if (bllStateListener != null) {
                            bllStateListener.releaseComplete();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * 提交上墙图片
     *
     * @param path
     */
    protected void submitPhotoWallPic(String path, AbstractBusinessDataCallBack callBack) {
        // Sends elapsed seconds: with a 60 s limit and 75 ticks, mTimeLimit is -15 and 60 - (-15)
        // = 75. The playback flag is sent as 1 or 0.
        getHttpManager().submitPhotoWallPicture(interactId, courseWareId, packageId, pageId,
                totalTime - mTimeLimit, path, isPlayBack ? 1 : 0, liveGetInfo, callBack);
    }


    /**
     * 回来onResume()事件
     */
    public void onResume() {
        PhotoWallLog.snoAPPonResume(mContext, liveAndBackDebug, interactId, startCamare, CameraControl.getInstance().isStartCamera());
        if (photoWallPager != null) {
            photoWallPager.onResume();
        }
    }

    public void onPause() {
        PhotoWallLog.snoAPPonPause(mContext, liveAndBackDebug, interactId, startCamare, CameraControl.getInstance().isStartCamera());
        if (photoWallPager != null) {
            photoWallPager.onPause();
        }
    }

    /**
     * 初始化HTTP管理器，避免空指针异常
     *
     * @return 返回HTTP管理器
     */
    protected PhotoWallHttpManager getHttpManager() {
        if (httpManager == null) {
            httpManager = new PhotoWallHttpManager(liveHttpManager);

        }
        return httpManager;
    }

    private int getRigtMargin() {
        int photoRigtMargin = LiveVideoPoint.getInstance().getRightMargin();
        // Parsed as (half-body and "in-class") or isNewHalfBodyMode(). In either case the margin
        // is screenWidth - x4, clamped to 0.
        if (isHalfBodyLive() && "in-class".equals(liveGetInfo.getMode()) || isNewHalfBodyMode()) {
            photoRigtMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
            if (photoRigtMargin <= 0) {
                photoRigtMargin = 0;
            }
        }
        logger.d(TAG + " getRigtMargin rightMargin=" + photoRigtMargin + ", isHalfBodyLive()=" + isHalfBodyLive());
        return photoRigtMargin;
    }

    private int getLeftMargin() {
        int leftMargin = LiveVideoPoint.getInstance().x2;
        return leftMargin;
    }

    private boolean isHalfBodyLive() {
        if (liveGetInfo != null) {
            return liveGetInfo.isHalfBodyLive();
        }
        return false;
    }

    public boolean isNewHalfBodyMode() {
        // True only in half-body live when the mode switches from "in-training" to "in-class", as
        // set by setModeState.
        return isHalfBodyLive() && "in-training".equals(oldMode) && "in-class".equals(newMode);
    }

    public void showToast(String toastMsg) {
        // Primary-school big live uses the large toast; everything else uses the standard one.
        if (isPrimary()) {
            BigLiveToast.showToast(toastMsg, isPrimary());
        } else {
            XesToastUtils.showToast(toastMsg);
        }

    }

    private boolean isPrimary() {
        if (liveGetInfo != null) {
            return liveGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    public void setModeState(String oldMode, String newMode) {
        this.oldMode = oldMode;
        this.newMode = newMode;
    }

    /**
     * Negative values are shown by their absolute value and coloured red. For example, 3725 gives
     * "01时02分05秒", and -15 gives "00分15秒" in red with timeColor set to RED. Hours appear only when
     * they are non-zero.
     */
    private SpannableString getCountDownTime() {
        boolean isUp = false;
        long tempTime = mTimeLimit;
        if (mTimeLimit < 0) {
            isUp = true;
            tempTime = Math.abs(tempTime);
        }
        long seconds = tempTime;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        long hours = minutes / 60;
        minutes = minutes % 60;
        String minuteStr = String.valueOf(minutes);
        String secondStr = String.valueOf(seconds);
        String hoursStr = String.valueOf(hours);
        try {
            minuteStr = String.format("%02d", minutes);
            secondStr = String.format("%02d", seconds);
            hoursStr = String.format("%02d", hours);
        } catch (Exception e) {
        }
        if (hours == 0) {
            SpannableString spannableString = new SpannableString(minuteStr + "分" + secondStr + "秒");
            if (isUp) {
                timeColor = Color.RED;
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        } else {
            SpannableString spannableString =
                    new SpannableString(hoursStr + "时" + minuteStr + "分" + secondStr + "秒");
            if (isUp) {
                timeColor = Color.RED;
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }
    }

    /**
     * Shows the current value, then decrements and reposts itself every second. It runs past zero
     * until releaseBll removes it.
     */
    private Runnable mRunableCountTime = new Runnable() {
        @Override

        public void run() {
            if (photoWallPager != null) {
                photoWallPager.setTime(getCountDownTime().toString(), timeColor);
            }
            mTimeLimit--;
            mHandler.postDelayed(mRunableCountTime, 1000);
        }
    };

    public void setBllStateListener(BllStateListener listener) {
        bllStateListener = listener;
    }

    /**
     * closePager fires whenever the pager is removed. releaseComplete fires only from
     * closePhotoPager, 1 s after the camera is handed back.
     */
    public interface BllStateListener {
        void closePager();

        void releaseComplete();
    }
}
