/*
 * Runs a photo-wall interaction in a live room. start adds a pager view and posts a countdown that
 * ticks once a second on the main handler; stop, a user close, or a submit result tears the view
 * down again. The startCamare flag marks an active session, and a start for a different interactId
 * during a session closes the old pager first. The camera opens only after a permission check: the
 * device is marked occupied, and the pager opens its preview 1.5 s later. The pager reports back
 * through photoPagerListener, and uploads and submits go through a PhotoWallHttpManager that is
 * built on first use. Subclasses swap the pager by overriding createPhotoView and the submit call
 * by overriding submitPhotoWallPic.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.deviceoccupy.DeviceOccupyBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.http.PhotoWallHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.utlis.PhotoWallUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.view.PhotoWallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhotoWallBll {
    /**
     * Uses the runtime class's simple name, so each subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();
    private Logger logger = LoggerFactory.getLogger(TAG);
    protected Context mContext;
    protected ILiveRoomProvider liveRoomProvider;
    protected BaseLivePluginDriver baseLivePluginDriver;
    /**
     * Id of the current interaction. start compares it to detect a new one, and a user close
     * stores it in shared data.
     */
    protected String interactId;
    private PhotoWallHttpManager httpManager;
    private LiveHttpManager liveHttpManager;
    BllStateListener bllStateListener;
    private String from;
    private int gold;
    private int courseWareId;
    private int packageId;
    private String pageId;
    /**
     * Seconds left on the countdown. It drops by one each tick and keeps going below zero, where a
     * negative value means overtime.
     */
    protected int mTimeLimit;
    /**
     * Starting limit, kept so that totalTime - mTimeLimit gives the seconds elapsed for a
     * submission.
     */
    protected int totalTime;
    private String newMode = "";
    /**
     * True from start until stop, a submit result, or closeOldPager. While it is true, start and
     * stop behave differently.
     */
    private boolean startCamare = false;
    private boolean userClose = false;
    private boolean denyAudioClose = false;
    /**
     * Debounces checkPermisson: it is set when a check is queued and cleared once checkRunnable
     * has run, and also by start and stop.
     */
    private boolean camareStarting = false;
    /**
     * Records that businessInteractive(true) was sent, so releaseExpandGroup sends false only
     * once.
     */
    private boolean isStartCamera;
    /**
     * Colour passed to the pager with each tick. getCountDownTime turns it red on overtime, and
     * only start resets it to white.
     */
    private int timeColor = Color.WHITE;
    /**
     * 1 in playback and 0 otherwise; passed along with every submission.
     */
    private int isPlayback = 0;
    /**
     * Method name from the last real stop, handed to closePhotoPager by releaseBll.
     */
    private String stopMethod = "";

    protected PhotoWallPager photoWallPager;

    public PhotoWallBll(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        this.mContext = context;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        // With no provider or data storage, isPlayback stays 0.
        if (liveRoomProvider != null && liveRoomProvider.getDataStorage() != null) {
            isPlayback = liveRoomProvider.getDataStorage().isPlayback() ? 1 : 0;
        }
    }

    public void setLiveHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    public void start(final String from, final String interactId, final int gold, final int courseWareId, final int packageId, final String pageId, final int mTimeLimit, final String method) {
        // Video scaling stays off while the photo wall is up; stop turns it back on.
        VideoScaleBridge.videoScaleEnable(this.getClass(), false);
        PhotoWallLog.snoReceiveStart(mContext, liveRoomProvider.getDLLogger(), interactId, method, startCamare);
        // During a session, a repeat start with the same id is ignored. A new id closes the old
        // pager and retries after 1000 ms, by which time the runnable posted by closeOldPager has
        // cleared startCamare, so the retry passes this check.
        if (startCamare) {
            if (!interactId.equals(this.interactId)) {
                // The id is stored before closeOldPager, so that call logs the new id.
                this.interactId = interactId;
                closeOldPager();
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start(from, interactId, gold, courseWareId, packageId, pageId, mTimeLimit, method);
                    }
                }, 1000);
            }
            return;
        } else {
            startCamare = true;
        }
        this.interactId = interactId;
        this.from = from;
        this.gold = gold;
        this.courseWareId = courseWareId;
        this.packageId = packageId;
        this.pageId = pageId;
        this.totalTime = mTimeLimit;
        this.mTimeLimit = mTimeLimit;
        // Per-session flags are reset here, because the same instance serves successive
        // interactions.
        userClose = false;
        timeColor = Color.WHITE;
        camareStarting = false;
        addView();
    }

    public void stop(String method) {
        VideoScaleBridge.videoScaleEnable(this.getClass(), true);
        // Logged even when no session is active; in that case the method ends at the next check.
        PhotoWallLog.snoReceiveOver(mContext, liveRoomProvider.getDLLogger(), interactId, method, userClose, startCamare);
        camareStarting = false;
        if (!startCamare) {
            return;
        }
        startCamare = false;
        stopMethod = method;
        // A stop with "onTopic" shows a toast and releases only if the pager's checkViewState
        // allows it; otherwise the pager stays up until onSubmitResult releases it. Every other
        // stop releases at once.
        if (!TextUtils.isEmpty(method) && method.equals("onTopic")) {
            checkViewState();
        } else {
            releaseBll();
        }
    }

    /**
     * Stops the countdown, ends the group-class interaction if one was started, removes the pager
     * through a posted runnable, and frees the device. Repeating the call is guarded:
     * releaseExpandGroup checks isStartCamera and the posted removal null-checks the pager.
     */
    private void releaseBll() {
        LiveMainHandler.removeCallbacks(mRunableCountTime);
        releaseExpandGroup();
        closePhotoPager(stopMethod);
        DeviceOccupyBridge.occupyChange(getClass(), false, false);

    }

    /**
     * Clearing camareStarting after the check lets a later onStartCamera run another one.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkPermissionList();
            camareStarting = false;
        }
    };

    private void checkPermissionList() {
        // Collects the not-yet-granted permissions among the two requested codes. If none are
        // missing, the camera starts at once. Otherwise each onGuarantee removes one entry and the
        // camera starts when the list is empty; for example, with two missing, the second grant
        // empties it.
        final List unList = new ArrayList();
        unList.addAll(XesPermission.checkPermissionUnPerList(mContext, new LiveActivityPermissionCallback() {
            @Override
            public void onFinish() {
                logger.i("onFinish()");
            }

            @Override
            public void onDeny(String permission, int position) {
                logger.i("onDeny()");
                // A denial only sets this flag, so the camera does not start.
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
                    startCamera();
                }
            }
        }, 205, 201));
        if (unList.isEmpty()) {
            startCamera();
        }
    }

    /**
     * Does nothing without a pager. It marks the device occupied at once, then after 1500 ms
     * checks the pager again, because it may have been released during the delay.
     */
    private void startCamera() {
        if (null == photoWallPager) {
            return;
        }
        DeviceOccupyBridge.occupyChange(getClass(), true, false);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == photoWallPager) {
                    return;
                }
                // Sends businessInteractive(true) at most once until releaseExpandGroup clears the
                // flag.
                if (!isStartCamera) {
                    GroupClassActionBridge.businessInteractive(getClass(), true);
                    isStartCamera = true;
                }
                photoWallPager.initCameraPreview();
            }
        }, 1500);
    }

    protected void createPhotoView() {
        photoWallPager = new PhotoWallPager(mContext, baseLivePluginDriver, liveRoomProvider);
    }

    protected void addView() {
        // Hook for subclasses to choose the pager type; it must assign photoWallPager before the
        // calls below.
        createPhotoView();
        photoWallPager.setPagerClose(new BaseLivePluginView.OnPagerViewClose() {
            @Override
            public void onClose(BaseLivePluginView baseLivePluginView) {
                userClose = true;
                // "user close" is not "onTopic", so the stop releases everything at once.
                stop("user close");
                try {
                    //当用户手动关闭时，记录下interactid，当用户刷新直播间的时候，
                    //检测是否有关闭状态
                    JSONObject object = new JSONObject();
                    object.put("liveid", liveRoomProvider.getDataStorage().getPlanInfo().getId());
                    object.put("interactId", interactId);
                    ShareDataManager.getInstance().put("sp_live_photowall", object + "", 1);
                } catch (Exception e) {
                    // A failure to record the close is reported and swallowed, so the close itself
                    // still goes ahead.
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }
        });
        photoWallPager.setPhotoPagerListener(photoPagerListener);
        photoWallPager.setInteractId(interactId);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        // The z-level comes from the plugin config entry "photo_wall_view".
        String localLevel = baseLivePluginDriver.getPluginConfData().getViewLevel("photo_wall_view");
        liveRoomProvider.addView(baseLivePluginDriver, photoWallPager,
                localLevel, liveViewRegion);
        PhotoWallLog.snoShow(mContext, liveRoomProvider.getDLLogger(), interactId);
        if (photoWallPager != null) {
            // The first tick shows the full limit and then decrements.
            LiveMainHandler.post(mRunableCountTime);
        }
    }

    private void closeOldPager() {
        PhotoWallLog.snoClosePager(mContext, liveRoomProvider.getDLLogger(), interactId, "closeOldPager", startCamare);
        // Posted to the main handler. Clearing startCamare here is what lets the delayed retry in
        // start go ahead. The pager is removed only if it is attached, and listeners get
        // closePager instead of releaseComplete.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                startCamare = false;
                LiveMainHandler.removeCallbacks(mRunableCountTime);
                if (photoWallPager != null && photoWallPager.getParent() != null) {
                    liveRoomProvider.removeView(photoWallPager);
                    photoWallPager.setPhotoPagerListener(null);
                    photoWallPager.release(true);
                    photoWallPager = null;
                }
                if (bllStateListener != null) {
                    bllStateListener.closePager();
                }
            }
        });
    }

    private void checkViewState() {
        if (photoWallPager != null) {
            PhotoWallUtils.showToast(liveRoomProvider, "老师已结束作答");
            if (photoWallPager.checkViewState()) {
                releaseBll();
            }
        }
    }

    /**
     * The removal runs on the main handler. The pager is released even when it is not attached,
     * and releaseComplete fires even when there is no pager.
     */
    public void closePhotoPager(String method) {
        PhotoWallLog.snoEndShow(mContext, liveRoomProvider.getDLLogger(), interactId);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (photoWallPager != null) {
                    if (photoWallPager.getParent() != null) {
                        liveRoomProvider.removeView(photoWallPager);
                    }
                    photoWallPager.setPhotoPagerListener(null);
                    photoWallPager.release(true);
                    photoWallPager = null;
                }
                if (bllStateListener != null) {
                    bllStateListener.releaseComplete();
                }
            }
        });
    }

    private PhotoWallPager.PhotoPagerListener photoPagerListener = new PhotoWallPager.PhotoPagerListener() {
        @Override
        public void onPageClose() {
            // Goes through stop, so it has an effect only while startCamare is still true.
            stop("onPageClose");
        }

        @Override
        public void onStartCamera() {
            // Debounced; repeated requests are dropped until the queued permission check has run.
            checkPermisson();
        }

        @Override
        public void onUploadImg(String path, XesStsUploadListener listener) {
            getHttpManager().uploadPhotoImage(mContext, path, listener);
        }

        @Override
        public void onSubmitCallBack(String path, AbstractBusinessDataCallBack dataCallBack) {
            submitPhotoWallPic(path, dataCallBack, isPlayback);
        }

        @Override
        public void onSubmitResult(boolean result, boolean close) {
            // Releases on success or when the pager asks to close. startCamare is cleared first,
            // so a later stop only logs.
            if (close || result) {
                startCamare = false;
                releaseBll();
            }

        }

        @Override
        public void onGoBackStartView() {
            // Ends the group-class interaction but keeps the pager on screen.
            releaseExpandGroup();
        }
    };

    protected void checkPermisson() {
        if (camareStarting) {
            return;
        }
        camareStarting = true;
        LiveMainHandler.post(checkRunnable);
    }

    protected void submitPhotoWallPic(String path, AbstractBusinessDataCallBack dataCallBack, int isPlayback) {
        // The URL comes from the "submit" key in the module init JSON. Elapsed time is totalTime -
        // mTimeLimit: a 60 s limit with 45 s left sends 15, and with mTimeLimit at -10 it sends
        // 70.
        String url = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(), "submit");
        getHttpManager().submitPhotoWallPicture(url, interactId, courseWareId, packageId, pageId, (totalTime - mTimeLimit), path, isPlayback, liveRoomProvider, dataCallBack);
    }

    public void onResume() {
        PhotoWallLog.snoAPPonResume(mContext, liveRoomProvider.getDLLogger(), interactId, startCamare);
        if (photoWallPager != null) {
            photoWallPager.onResume();
        }
    }

    public void onPause() {
        PhotoWallLog.snoAPPonPause(mContext, liveRoomProvider.getDLLogger(), interactId, startCamare);
        if (photoWallPager != null) {
            photoWallPager.onPause();
        }
    }

    /**
     * Built once from whatever liveHttpManager holds on the first call, so setLiveHttpManager must
     * come before any upload or submit.
     */
    protected PhotoWallHttpManager getHttpManager() {
        if (httpManager == null) {
            httpManager = new PhotoWallHttpManager(liveHttpManager);
        }
        return httpManager;
    }

    private boolean isPrimary() {
        return LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage());
    }

    public void setModeState(String newMode) {
        this.newMode = newMode;
    }

    private void releaseExpandGroup() {
        if (isStartCamera) {
            GroupClassActionBridge.businessInteractive(getClass(), false);
            isStartCamera = false;
        }
    }

    /**
     * Updates the display and then decrements, reposting itself every 1000 ms. It runs until
     * releaseBll or closeOldPager removes it, and it keeps counting below zero.
     */
    private Runnable mRunableCountTime = new Runnable() {
        public void run() {
            if (photoWallPager != null) {
                photoWallPager.setTime(getCountDownTime().toString(), timeColor);
            }
            mTimeLimit--;
            LiveMainHandler.postDelayed(mRunableCountTime, 1000);
        }
    };

    /**
     * Formats the remaining or overtime seconds with two-digit fields and drops the hour part when
     * it is zero. For example, 3725 gives "01时02分05秒", 125 gives "02分05秒", and -5 gives "00分05秒"
     * in red. The caller passes toString(), which drops the span, so the red reaches the pager
     * through timeColor.
     */
    private SpannableString getCountDownTime() {
        SpannableString spannableString;
        long timeLimit;
        boolean overtime = false;
        if (mTimeLimit < 0) {
            timeLimit = Math.abs(mTimeLimit);
            overtime = true;
        } else {
            timeLimit = mTimeLimit;
        }
        long minute = timeLimit / 60;
        long seconds = timeLimit % 60;
        long hour = minute / 60;
        minute = minute % 60;
        String minuteStr = String.valueOf(minute);
        String secondsStr = String.valueOf(seconds);
        String timeLimitStr = String.valueOf(hour);
        try {
            minuteStr = String.format("%02d", minute);
            secondsStr = String.format("%02d", seconds);
            timeLimitStr = String.format("%02d", hour);
        } catch (Exception e) {
        }
        if (hour == 0) {
            spannableString = new SpannableString(minuteStr + "分" + secondsStr + "秒");
        } else {
            spannableString = new SpannableString(timeLimitStr + "时" + minuteStr + "分" + secondsStr + "秒");
        }
        if (overtime) {
            timeColor = Color.RED;
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public void setBllStateListener(BllStateListener closeListener) {
        this.bllStateListener = closeListener;
    }

    /**
     * Receives releaseComplete after closePhotoPager finishes, and closePager after closeOldPager
     * replaces a pager.
     */
    public interface BllStateListener {
        void releaseComplete();

        void closePager();
    }
}
