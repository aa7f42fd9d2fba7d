/*
 * performShowRecordCamera stores the answer and record times, then adds the camera pager once
 * every permission is granted. onRecordStart starts RecordManager's audio alongside the camera.
 * submitSpeechShow(isForce) stops the audio, measures the file at StorageUtils.getVideoPath with a
 * MediaPlayer, fills uploadVideoEntity and uploads it. removeView, destroyDriver and timeUp take
 * the pager down. Most other methods forward unchanged to iSuperSpeechRecordStart,
 * iCameraPresenter or the pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.config.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.RecordManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechRecordStart;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.pager.SuperSpeakerCameraPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.io.File;
import java.io.FileInputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 演讲秀桥接 of the older rooms: the camera page over the room, the answer's sound recorded through
 * {@link RecordManager} while the camera records, and the recording handed to
 * {@link RecordAndUploadService} on submit.
 */
public class SuperSpeakerBridge implements
        com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeakerContract.ISuperSpeakerBridge,
        ISuperSpeechRecordStart {
    private static final String TAG = "SuperSpeech_Bridge";
    private final Context mContext;
    private final LiveAndBackDebug mLiveAndBackDebug;
    private final DLLoggerToDebug mLoggerToDebug = new DLLoggerToDebug(new DLLogger(), TAG);
    /**
     * Receives the submitted duration, the camera status and the restart of live video after
     * removal.
     */
    private final ISuperSpeakerContract.ICameraPresenter iCameraPresenter;
    /**
     * Receives the RTC, live video, record and upload calls that this bridge passes on.
     */
    private final ISuperSpeechRecordStart iSuperSpeechRecordStart;
    private final LiveViewAction mViewAction;
    private final LiveGetInfo mGetInfo;
    /**
     * courseWareId and pageId go to the pager and the upload entity; mIsBack "1" together with
     * isSubmitAgain stops a second upload.
     */
    private final String courseWareId, pageId, mIsBack, mSpeechSubmitUrl, mTipContent;
    /**
     * Filled in on submit; its interaction id keys every log this class writes.
     */
    private final UploadVideoEntity uploadVideoEntity;
    private final int mGold;
    private final ISuperSpeakerContract.ITeacherPopListener mTeacherPopListener;
    private SuperSpeakerCameraPager superSpeakerPager;
    /**
     * unPermission counts the permissions still missing; each grant lowers it, and reaching 0 adds
     * the view.
     */
    private int answerTime, recordTime, unPermission;
    private boolean isSubmitAgain;

    public SuperSpeakerBridge(Context context, LiveAndBackDebug liveAndBackDebug,
                              ISuperSpeakerContract.ICameraPresenter cameraPresenter, ISuperSpeechRecordStart recordStart,
                              LiveViewAction viewAction, LiveGetInfo getInfo, String cid, String pid, String isBack,
                              String speechUrl, String tipContent, UploadVideoEntity uploadEntity, int gold,
                              ISuperSpeakerContract.ITeacherPopListener teacherPopListener) {
        mContext = context;
        mLiveAndBackDebug = liveAndBackDebug;
        iCameraPresenter = cameraPresenter;
        iSuperSpeechRecordStart = recordStart;
        mViewAction = viewAction;
        mGetInfo = getInfo;
        courseWareId = cid;
        pageId = pid;
        mIsBack = isBack;
        mSpeechSubmitUrl = speechUrl;
        mTipContent = tipContent;
        uploadVideoEntity = uploadEntity;
        mGold = gold;
        mTeacherPopListener = teacherPopListener;
    }

    /**
     * The values are stored before the check because addView may run later, from the callback.
     * With two permissions missing, the second onGuarantee brings the count from 1 to 0 and adds
     * the view; a denial only shows a toast.
     */
    public void performShowRecordCamera(int answerTime, int recordTime, boolean isSubmitAgain) {
        this.answerTime = answerTime;
        this.recordTime = recordTime;
        this.isSubmitAgain = isSubmitAgain;
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
                XesToastUtils.showToastAtCenter("权限禁用，去设置");
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onGuarantee(String permission, int position) {
                if (--unPermission == 0) {
                    addView();
                }
            }
        };
        // With nothing missing the list is empty, the count is 0, and the view is added at once.
        unPermission = XesPermission.checkPermissionUnPerList(mContext, callback, 201, 202, 205).size();
        if (unPermission == 0) {
            addView();
        }
    }

    private void addView() {
        // A new pager is built on every call, with this bridge as both of its listeners.
        superSpeakerPager = new SuperSpeakerCameraPager(mContext, null, null, mLoggerToDebug, null, this, this,
                mGetInfo.getId(), courseWareId, pageId, answerTime, recordTime, mIsBack, mTipContent, null, isSubmitAgain);
        // RTC is stopped before the camera page shows.
        onRtcStop();
        SuperSpeechLog.snoLoading(mLiveAndBackDebug, uploadVideoEntity.getInteractionId());
        BaseLivePluginView pagerView = superSpeakerPager.getView();
        // The view may still have a parent, so it is detached before it is added again.
        if (pagerView.getParent() != null) {
            ((ViewGroup) pagerView.getParent()).removeView(pagerView);
        }
        mViewAction.addView(pagerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The logs go out in order: loading, then show, then loaded.
        SuperSpeechLog.snoShow(mLiveAndBackDebug, uploadVideoEntity.getInteractionId(), true);
        SuperSpeechLog.snoLoaded(mLiveAndBackDebug, uploadVideoEntity.getInteractionId());
    }

    /** The camera page's start: the sound is recorded with the video. */
    @Override
    public void onRecordStart() {
        // The audio starts before the record-start listener is told.
        RecordManager.getInstance(mContext).start(mGetInfo);
        iSuperSpeechRecordStart.onRecordStart();
    }

    @Override
    public void submitSpeechShow(String isForce) {
        // The audio recording stops before the file is read.
        RecordManager.getInstance(mContext).stop();
        SuperSpeechLog.snoRequest(mLiveAndBackDebug, uploadVideoEntity.getInteractionId());
        FileInputStream fis = null;
        MediaPlayer mediaPlayer = null;
        try {
            fis = new FileInputStream(new File(StorageUtils.getVideoPath()));
            // A final copy, so the lambdas below can close the stream.
            final FileInputStream file = fis;
            mediaPlayer = new MediaPlayer();
            // On error the player and the file are freed and nothing is uploaded; returning true
            // marks the error handled.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mLoggerToDebug.d("prepare error what=" + what + " extra=" + extra);
                mp.release();
                closeFile(file);
                return true;
            });
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.setOnPreparedListener(mp -> {
                // Whole seconds plus one: 4500 ms gives 4 + 1 = 5, and exactly 4000 ms also gives
                // 5.
                int duration = mp.getDuration() / 1000 + 1;
                uploadVideoEntity.setVideoLocalUrl(StorageUtils.getVideoPath());
                uploadVideoEntity.setUploadVideoSetKey(StorageUtils.getVideoPath());
                uploadVideoEntity.setAnswerTimeDuration(duration);
                uploadVideoEntity.setSpeechSubmitUrl(mSpeechSubmitUrl);
                uploadVideoEntity.setCourseWareId(courseWareId);
                // A repeated submit in playback only shows a toast; otherwise the entity is
                // uploaded with mGold and the duration is reported.
                if (isSubmitAgain && "1".equals(mIsBack)) {
                    XesToastUtils.showToast("演讲秀已作答");
                } else {
                    RecordManager.getInstance(mContext).upload(uploadVideoEntity, mGold);
                    iCameraPresenter.submitSpeechShow(isForce, String.valueOf(duration));
                }
                // Freed after either branch.
                mp.release();
                closeFile(file);
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If opening the file or setting the source throws, prepare never runs: everything is
            // freed, the error is logged and nothing is uploaded.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            closeFile(fis);
            mLoggerToDebug.e(String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * Accepts null, and a failed close is only printed.
     */
    private void closeFile(FileInputStream fis) {
        try {
            if (fis != null) {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendSuperSpeakerCameraStatus() {
        iCameraPresenter.sendSuperSpeakerCameraStatus();
    }

    /** The teacher ended the speech show before the pupil recorded anything. */
    @Override
    public void destroyDriver() {
        // The pager is removed first, then the teacher listener, if any, hears that nothing was
        // submitted.
        removeView();
        if (mTeacherPopListener != null) {
            mTeacherPopListener.onNoSubmit();
        }
    }

    @Override
    public void removeView(BaseLivePluginView pagerView) {
        // Recording stops at once, while the view removal and the live video restart wait for the
        // main thread.
        RecordManager.getInstance(mContext).stop();
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            removeView();
            iCameraPresenter.startLiveVideo();
        });
    }

    public void removeView() {
        // Does nothing when no pager exists, so repeated calls are harmless.
        if (superSpeakerPager == null) {
            return;
        }
        mViewAction.removeView(superSpeakerPager.getView());
        superSpeakerPager = null;
        SuperSpeechLog.snoShow(mLiveAndBackDebug, uploadVideoEntity.getInteractionId(), false);
    }

    @Override
    public void pauseVideo() {
        if (superSpeakerPager != null) {
            superSpeakerPager.pauseVideo();
        }
    }

    @Override
    public void updateNum(String num) {
    }

    @Override
    public void timeUp() {
        // With the pager showing, the pager handles the timeout; without it, the time-up is
        // handled like the teacher ending the show.
        if (containsView()) {
            superSpeakerPager.timeUp();
        } else {
            destroyDriver();
        }
    }

    @Override
    public void resumeVideo() {
        if (superSpeakerPager != null) {
            superSpeakerPager.resumeVideo();
        }
    }

    @Override
    public boolean containsView() {
        // True from addView until removeView clears the pager.
        return superSpeakerPager != null;
    }

    public void stopRecordVideo() {
        if (superSpeakerPager != null) {
            superSpeakerPager.stopRecordVideo();
        }
    }

    /**
     * This and the following methods pass their calls to iSuperSpeechRecordStart unchanged.
     */
    @Override
    public void onRtcStop() {
        iSuperSpeechRecordStart.onRtcStop();
    }

    @Override
    public void stopLiveVideo() {
        iSuperSpeechRecordStart.stopLiveVideo();
    }

    @Override
    public void startLiveVideo() {
        iSuperSpeechRecordStart.startLiveVideo();
    }

    @Override
    public void stopRecord() {
        iSuperSpeechRecordStart.stopRecord();
    }

    @Override
    public void uploadSucess(String localAudioPath, String localVideoPath, String videoBlockToken) {
        iSuperSpeechRecordStart.uploadSucess(localAudioPath, localVideoPath, videoBlockToken);
    }

    /**
     * This two-argument overload only forwards; the one-argument submitSpeechShow does the
     * measuring and uploading.
     */
    @Override
    public void submitSpeechShow(String type, String videoUrl) {
        iSuperSpeechRecordStart.submitSpeechShow(type, videoUrl);
    }
}
