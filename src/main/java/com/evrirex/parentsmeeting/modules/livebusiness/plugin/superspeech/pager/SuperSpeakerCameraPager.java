/*
 * The constructor builds the view, opens the camera at 1280×720 on the view's surface and reports
 * the camera status to the bridge; the view's clicks come back through the ViewClickListener
 * methods. The isRecording flag is shared by start, stop, the recorder's error callback and leave,
 * so the recorder is stopped at most once per recording. Back, submit and time-up all end in
 * leave, which stops recording, closes the camera, stops the preview and asks the bridge to remove
 * the view. The bridge gets "0" for a user submit and "1" for a forced submit at time-up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.pager;

import android.content.Context;
import android.view.View;

import com.garrora.recording.video.SharedVideoRecorder;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeakerContract;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechRecordStart;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ViewClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.CameraRecordUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.StorageUtils;

/**
 * The speech show's camera page: the record view with the camera preview; start records into the
 * speech show's video file, stop offers submit or restart, submit hands the recording to the
 * bridge, back and time-up leave the page (time-up submits a finished recording as forced).
 */
public class SuperSpeakerCameraPager implements ISuperSpeakerContract.ICameraView, ViewClickListener {
    private final SuperSpeechView mView;
    private final CameraRecordUtils mCameraRecordUtils;
    private final ISuperSpeechRecordStart mRecordStart;
    private final ISuperSpeakerContract.ISuperSpeakerBridge mBridge;
    private final DLLoggerToDebug mLogger;
    /**
     * Recording length, passed both to the view's time progress and to startRecordVideo;
     * answerTime goes only to the view's shown time.
     */
    private final int mRecordTime;
    /**
     * Starts false, and that value is what initCamera receives; each reversal flips it to follow
     * switchCamera.
     */
    private boolean isFacingBack;
    /**
     * Set on start and cleared on stop, on a recorder error and on leave; stopRecordVideo checks
     * it so the recorder is stopped only while a recording runs.
     */
    private boolean isRecording;

    public SuperSpeakerCameraPager(Context context, DataStorage dataStorage, DLLogger dlLogger, DLLoggerToDebug dlLoggerToDebug,
                                   LiveHttpManager liveHttpManager, ISuperSpeechRecordStart recordStart, ISuperSpeakerContract.ISuperSpeakerBridge bridge,
                                   String liveId, String courseWareId, String pageId, int answerTime, int recordTime, String isBack,
                                   String tipContent, UploadVideoEntity uploadVideoEntity, boolean isSubmitAgain) {
        mRecordStart = recordStart;
        mBridge = bridge;
        mLogger = dlLoggerToDebug;
        mRecordTime = recordTime;
        mView = new SuperSpeechView(context);
        mView.setViewClickListener(this);
        mView.setContentTip(tipContent);
        mView.setRecordVideoTime(answerTime);
        mView.initTimeProgress(recordTime);
        mCameraRecordUtils = new CameraRecordUtils(context);
        // isFacingBack is still false here, its default, because nothing sets it before this call.
        mCameraRecordUtils.initCamera(isFacingBack, 1280, 720, mView.getSfvVideo());
        mCameraRecordUtils.openOrCloseCamera(true);
        // Sent once the camera has been asked to open, so the bridge learns the page's camera is
        // on.
        bridge.sendSuperSpeakerCameraStatus();
    }

    @Override
    public BaseLivePluginView getView() {
        return mView;
    }

    @Override
    public void pauseVideo() {
        mView.previewPause();
    }

    @Override
    public void timeUp() {
        // A recording still running is ended as the stop button would end it, which also marks it
        // finished, so a recording cut short by time-up still gets submitted.
        if (isRecording) {
            // null stands for the view, since this is not a click.
            onStopRecordClick(null);
        }
        // Submits only a finished recording: if the user never started, or a recorder error
        // cleared the flag, nothing is sent and the page just leaves.
        if (mView.isHasRecordView()) {
            mBridge.submitSpeechShow("1");
        }
        leave();
    }

    @Override
    public void stopRecordVideo() {
        // Guards against a second stop, for example when timeUp has already stopped the recording
        // and leave calls this again.
        if (isRecording) {
            isRecording = false;
            mCameraRecordUtils.stopRecordVideo();
        }
    }

    @Override
    public void onStartRecordClick(View view) {
        // Set before the recorder starts, so the error callback can clear it even if the error
        // arrives at once.
        isRecording = true;
        mRecordStart.onRecordStart();
        // The recording views go up first, so an error reported at once from startRecord can
        // still take the page back to its start state.
        mView.startRecordVideo(mRecordTime);
        // Records into the shared speech show path from StorageUtils; onComplete only logs, while
        // onError returns the page to its start state.
        mCameraRecordUtils.startRecord(new SharedVideoRecorder.IOnVideoRecorderCompleteListener() {
            @Override
            public void onComplete(String path) {
                mLogger.d("record complete " + path);
            }

            @Override
            public void onError(String message) {
                mLogger.d("record error " + message);
                // Cleared so a later stop or leave does not stop the failed recorder.
                isRecording = false;
                mView.stopRecord();
                // With no finished recording marked, a later time-up submits nothing.
                mView.setHasRecordView(false);
                mView.initShowView();
            }
        }, StorageUtils.getVideoPath());
    }

    @Override
    public void onStopRecordClick(View view) {
        // The recorder is stopped first, then the view leaves its recording state and marks a
        // finished recording that submit or time-up can send.
        stopRecordVideo();
        mView.stopRecord();
        mView.setHasRecordView(true);
    }

    @Override
    public void onSubmitRecordClick(View view) {
        // Disabled first, so a second tap cannot submit again before the view is removed.
        mView.setSubmitViewClickable(false);
        mBridge.submitSpeechShow("0");
        leave();
    }

    @Override
    public void onBackClick() {
        leave();
    }

    @Override
    public void onRestartClick(View view) {
        // Drops the preview and shows the start view again; the camera stays open for a new
        // recording.
        mView.previewStop();
        mView.initShowView();
    }

    @Override
    public void onReversalClick(View view) {
        // The flag only follows the switch; switchCamera flips the camera itself.
        isFacingBack = !isFacingBack;
        mCameraRecordUtils.switchCamera();
    }

    /**
     * Always leaves and returns true, telling the caller the back press is consumed.
     */
    public boolean onUserBackPressed() {
        leave();
        return true;
    }

    /**
     * The one teardown for back, submit and time-up: recorder, then camera, then preview, then the
     * bridge removes the view. It is safe to reach after timeUp because stopRecordVideo is
     * guarded.
     */
    private void leave() {
        stopRecordVideo();
        mCameraRecordUtils.openOrCloseCamera(false);
        mView.previewStop();
        mBridge.removeView(mView);
    }
}
