/*
 * Drives the speech show camera page: it checks permissions, attaches the page, reads the
 * recording's length, uploads and submits it, then takes the page down and resumes live video.
 * performShowRecordCamera stores the timing and repeat flags, and checkPermission counts the
 * missing permissions and calls addView once that count is zero. The field superSpeakerPager is
 * the shared state: it is non-null while a page is attached. Pause, resume, stop, time-up and
 * back-press calls only reach the page while this field is set. submitSpeechShow prepares a
 * MediaPlayer on the recorded file, fills uploadVideoEntity once the player is prepared, and then
 * either uploads and submits or ends the plugin.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.pager;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeakerContract;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechRecordStart;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechViewListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.log.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;

/**
 * Description : 演讲秀桥接
 *
 */

public class SuperSpeakerBridge implements ISuperSpeakerContract.ISuperSpeakerBridge {

    private static String TAG = "SuperSpeech_Bridge";
    Context mContext;
    /**
     * Set only in addView and cleared in removeView(); containsView reports whether it is set.
     */
    ISuperSpeakerContract.ICameraView superSpeakerPager;
    private DLLoggerToDebug mDLLoggerToDebug;
    private DataStorage mDataStorage;
    private LiveHttpManager mLiveHttpManager;
    private ISuperSpeechViewListener mSpeechViewListener;
    private ISuperSpeakerContract.ICameraPresenter iCameraPresenter;
    private ISuperSpeechRecordStart iSuperSpeechRecordStart;
    private String liveId, courseWareId, pageId;
    private DLLogger mDLLogger;

    /**
     * The value "1" together with isSubmitAgain marks a repeat answer during playback, which
     * getVideoDuration does not upload.
     */
    private String mIsBack;
    private String mSpeechSubmitUrl;
    private String mTipContent;
    private int mGold;
    /**
     * Must be non-null when addView and removeView() run, because both read its interaction id;
     * submitSpeechShow returns early if it is null.
     */
    private UploadVideoEntity uploadVideoEntity;
    private int answerTime;
    private int recordTime;
    /** 权限为未授予 */
    private int unPermission = 0;
    private boolean isSubmitAgain;

    public SuperSpeakerBridge(Context context, DLLogger dlLogger, DLLoggerToDebug dlLoggerToDebug,
                              DataStorage dataStorage, LiveHttpManager liveHttpManager, ISuperSpeechViewListener viewListener,
                              ISuperSpeakerContract.ICameraPresenter cameraPresenter, ISuperSpeechRecordStart recordStart,
                              String lid, String cid, String pid, String isBack, String speechUrl, String tipContent, UploadVideoEntity uploadEntity, int gold) {
        mContext = context;
        mDLLoggerToDebug = dlLoggerToDebug;
        mDLLogger = dlLogger;
        mDataStorage = dataStorage;
        mLiveHttpManager = liveHttpManager;
        mSpeechViewListener = viewListener;
        iCameraPresenter = cameraPresenter;
        iSuperSpeechRecordStart = recordStart;
        liveId = lid;
        courseWareId = cid;
        pageId = pid;

        mIsBack = isBack;
        mSpeechSubmitUrl = speechUrl;
        mTipContent = tipContent;
        uploadVideoEntity = uploadEntity;
        mGold = gold;
    }


    /**
     * The stored values are read later: the times by addView when it builds the page, and
     * isSubmitAgain by the submit and remove paths.
     */
    public void performShowRecordCamera(int answerTime, int recordTime, boolean isSubmitAgain) {

        this.answerTime = answerTime;
        this.recordTime = recordTime;
        this.isSubmitAgain = isSubmitAgain;
        checkPermission();
    }

    private void addView() {
        // The page gets the stored times and flags and a reference to this bridge.
        superSpeakerPager = new SuperSpeakerCameraPager(mContext, mDataStorage, mDLLogger, mDLLoggerToDebug, mLiveHttpManager, iSuperSpeechRecordStart, this, liveId, courseWareId, pageId,answerTime, recordTime,
                mIsBack, mTipContent, uploadVideoEntity, isSubmitAgain);
        if (iSuperSpeechRecordStart != null) {
            // Tells the record-start listener to stop RTC before the camera page is attached.
            iSuperSpeechRecordStart.onRtcStop();
        }

        SuperSpeechLog.snoLoading(mDLLogger, uploadVideoEntity.getInteractionId());

        BaseLivePluginView pagerView = superSpeakerPager.getView();
        // When the page has no view, only the loading event has been logged; the show and loaded
        // events are skipped, but superSpeakerPager stays set.
        if (pagerView == null) {
            return;
        }
        // Android throws IllegalStateException when adding a view that already has a parent, so
        // the view is detached first.
        ViewGroup parent = (ViewGroup) pagerView.getParent();
        if (parent != null) {
            parent.removeView(pagerView);
        }
        mSpeechViewListener.addSpeechView(pagerView);
        mDLLoggerToDebug.d("RecordCamera_ViewAdd");
        SuperSpeechLog.snoShow(mDLLogger, uploadVideoEntity.getInteractionId(), true);
        SuperSpeechLog.snoLoaded(mDLLogger, uploadVideoEntity.getInteractionId());
    }

    private void checkPermission() {
        final PermissionCallback permissionCallback;

        permissionCallback = new PermissionCallback() {

            @Override
            public void onDeny(String permission, int position) {
                // A denial only logs and shows a toast; the counter is not decremented, so addView
                // does not run for this request.
                mDLLoggerToDebug.d("onDeny permission " + permission);
                XesToastUtils.showToastAtCenter("权限禁用，去设置");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onGuarantee(String permission, int position) {

                // For example, with 3 missing permissions, addView runs on the third grant.
                unPermission--;
                //计数归零，表示所有权限都已授予
                if (unPermission == 0) {
                    addView();
                }
            }
        };

        // The size of the list of codes 201, 202 and 205 not yet granted seeds the counter; an
        // empty list attaches the page at once.
        unPermission = XesPermission.checkPermissionUnPerList(mContext, permissionCallback, 201, 202, 205).size();
        if (unPermission == 0) {
            addView();
        }
    }

    @Override
    public void submitSpeechShow(final String isForce) {
        if (uploadVideoEntity == null) {
            return;
        }
        mDLLoggerToDebug.d("submitSpeechShow,isForce = " + isForce);
        // The request event is logged before the duration is read, so it is sent even if the file
        // later fails to open.
        SuperSpeechLog.snoRequest(mDLLogger, uploadVideoEntity.getInteractionId());
        getVideoDuration(isForce);
    }

    @Override
    public void sendSuperSpeakerCameraStatus() {
        if (this.iCameraPresenter != null) {
            this.iCameraPresenter.sendSuperSpeakerCameraStatus();
        }
    }

    /**
     * 销毁插件，移除view
     */
    @Override
    public void destroyDriver() {
        if (mSpeechViewListener == null) {
            return;
        }
        mSpeechViewListener.destroyDriver();
    }


    /**
     * 获取录屏音视频时长
     */
    private void getVideoDuration(final String isForce) {
        FileInputStream fis = null;
        // The player is used only to read the recording's duration; it is never started.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            File file = new File(StorageUtils.getVideoPath());
            fis = new FileInputStream(file);
            // An effectively final copy, so the listeners can close the stream after preparation
            // ends.
            final FileInputStream finalFis = fis;
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //毫秒数
                    long duration = mp.getDuration();
                    // Milliseconds to whole seconds plus one: 12,345 ms gives 12 + 1 = 13, and
                    // exactly 12,000 ms also gives 13.
                    duration = (duration / 1000) + 1;
                    mDLLoggerToDebug.d("videoDuration =" + duration);
                    // The same local path serves as both the local URL and the upload key.
                    uploadVideoEntity.setVideoLocalUrl(StorageUtils.getVideoPath());
                    uploadVideoEntity.setUploadVideoSetKey(StorageUtils.getVideoPath());
                    uploadVideoEntity.setAnswerTimeDuration((int) duration);
                    uploadVideoEntity.setSpeechSubmitUrl(mSpeechSubmitUrl);
                    uploadVideoEntity.setCourseWareId(courseWareId);
                    //极端情况，如果是回放， 重复作答，不做操作
                    if (isSubmitAgain && "1".equals(mIsBack)) {
                        XesToastUtils.showToast("演讲秀已作答");
                        destroyDriver();
                    } else {
                        // The upload is started before the presenter receives the duration as a
                        // string.
                        RecordManager.getInstance(mContext).upload(uploadVideoEntity, mGold);
                        if (iCameraPresenter != null) {
                            iCameraPresenter.submitSpeechShow(isForce, String.valueOf(duration));
                        }
                    }
                    // Runs after either branch, so the player and stream are released in both
                    // cases.
                    mp.stop();
                    mp.release();
                    closeFile(finalFis);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mDLLoggerToDebug.d("videoDuration error what=" + what + ",extra=" + extra);
                    mp.release();
                    closeFile(finalFis);
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call an OnCompletionListener.
                    return true;
                }
            });
            // Returns at once; the result arrives only through the prepared or error listener.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If the file is missing or setDataSource fails, nothing is uploaded or submitted; the
            // player and stream are released here.
            mediaPlayer.release();
            closeFile(fis);
            e.printStackTrace();
            mDLLoggerToDebug.e(e.getMessage(), e);
        }

    }

    /**
     * Accepts null and swallows any close failure.
     */
    private void closeFile(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removeView(final BaseLivePluginView pagerView) {
        Observable.just(true).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                if (isSubmitAgain && "1".equals(mIsBack)) {
                    String videoPathH264 = StorageUtils.getVideoPath();
                    File videoFileH264 = new File(videoPathH264);
                    videoFileH264.exists();
                }

                return aBoolean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // doOnNext runs before the subscriber, so the page is removed before live
                        // video restarts.
                        removeView();
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (iCameraPresenter != null) {
                            mDLLoggerToDebug.d("开始播放直播");
                            iCameraPresenter.startLiveVideo();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure in the chain is logged here, and live video is not
                        // restarted.
                        throwable.printStackTrace();
                        mDLLoggerToDebug.e(throwable.getMessage(), throwable);
                    }
                });
    }

    /**
     * 暂停视频播放
     */
    @Override
    public void pauseVideo() {
        if (superSpeakerPager != null) {
            superSpeakerPager.pauseVideo();
        }
    }


    @Override
    public void updateNum(String num) {
        if (mContext == null) {
        }
    }

    @Override
    public void timeUp() {
        // Forwards to the page when it is attached; otherwise it ends the whole plugin.
        if (containsView()) {
            superSpeakerPager.timeUp();
        } else {
            destroyDriver();
        }
    }

    @Override
    public void resumeVideo() {
        if (superSpeakerPager != null) {
            mDLLoggerToDebug.d("resumeVideo");
            superSpeakerPager.resumeVideo();
        }
    }


    @Override
    public boolean containsView() {
        return superSpeakerPager != null;
    }

    public void stopRecordVideo() {
        if (superSpeakerPager != null) {
            superSpeakerPager.stopRecordVideo();
        }
    }

    public void removeView() {
        if (superSpeakerPager == null) {
            return;
        }
        // The listener removes the page's view, and clearing the field means later pause, resume
        // and stop calls do nothing.
        mSpeechViewListener.removeSpeechView(superSpeakerPager.getView());
        this.superSpeakerPager = null;
        // Sends the hide event, the counterpart of snoShow(true) in addView.
        SuperSpeechLog.snoShow(mDLLogger, uploadVideoEntity.getInteractionId(), false);
    }

    public boolean onUserBackPressed() {
        if (superSpeakerPager == null) {
            return false;
        }
        // The cast holds because addView is the only place that assigns this field; without a page
        // this returns false.
        return ((SuperSpeakerCameraPager) superSpeakerPager).onUserBackPressed();
    }

}
