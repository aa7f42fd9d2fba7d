/*
 * Owns the camera, a MediaRecorder and a ControllerView laid over a SurfaceView, and turns
 * controller actions into start, pause or resume, finish, redo and camera switching. The camera
 * opens only once the surface exists and while no recorded video is being previewed. Recorded time
 * is counted by this view from SystemClock across pauses, and a 200 ms ticker pushes it to the
 * ring and finishes the recording at the maximum. The controller moves from Default to Recording,
 * between Recording and Pause, then to Submittable, and back to Default on redo. Finishing stops
 * the recorder, closes the camera and passes the file path to the callback. Release, surface loss
 * and detach each tear the recorder and camera down.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.record2;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.RecordParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorFileUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller.ControllerView;

import java.io.File;
import java.io.IOException;

/**
 * Camera recording: a preview of the front camera with the {@link ControllerView} over it.
 * Records with MediaRecorder into the folder given by {@link #setParam}; pause and resume need
 * Android 7. Finishing hands the file to {@link ActionCallback#onPreview(String)}.
 */
@SuppressWarnings("deprecation")
public class RecordVideoView extends FrameLayout implements SurfaceHolder.Callback, ControllerView.ActionCallback {
    private static final String TAG = "RecordVideoView";
    private static final long TICK_MS = 200;
    /** Shortest video that may be finished, in ms. */
    private static final long MIN_RECORD_MS = 3000;

    public interface ActionCallback {
        void onPreview(String video);

        void onGallery();

        void onBack();
    }

    private final SurfaceView surfaceView;
    private final ControllerView controllerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private ActionCallback actionCallback;
    private OratorParams oratorParams;
    private RecordParams recordParams;
    private String outputDir;
    private String outputName = "orator_record.mp4";
    private String outputPath;
    /**
     * 180000 ms is three minutes; setRecordMaxDuration can replace it.
     */
    private long maxDurationMs = 180_000;
    /**
     * recordedMs is the time banked before the current segment. resumedAt is the elapsedRealtime
     * at which the current segment began and only matters while recording is true.
     */
    private long recordedMs;
    private long resumedAt;
    private boolean recording;
    private boolean previewVideo;
    private boolean surfaceReady;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private OratorTipAlertDialog redoDialog;

    /**
     * Reschedules itself every TICK_MS only while recording. When currentMs reaches the maximum it
     * finishes instead. For example, with a 60 s maximum, the first tick at or after 60000 ms ends
     * the recording.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long now = currentMs();
            controllerView.setProgress((int) now);
            if (now >= maxDurationMs) {
                finishRecord();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public RecordVideoView(Context context) {
        this(context, null);
    }

    public RecordVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controllerView = new ControllerView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        addView(controllerView, lp);
        controllerView.setActionCallback(this);
        surfaceView.getHolder().addCallback(this);
    }

    public void init(Activity activity) {
        this.activity = activity;
        // Sends the current maximum to the ring; setRecordMaxDuration does the same whenever the
        // maximum changes.
        controllerView.setMaxProgress((int) maxDurationMs);
    }

    public void setActionCallback(ActionCallback callback) {
        this.actionCallback = callback;
    }

    public void setRecordParams(OratorParams oratorParams, RecordParams recordParams) {
        this.oratorParams = oratorParams;
        this.recordParams = recordParams;
    }

    /** Output folder and the ids that name the file. */
    public void setParam(String outputDir, String courseId, String classId, String planId) {
        this.outputDir = outputDir;
        // Only the name is stored. The full outputPath is fixed when a fresh recording starts, so
        // a change during a recording does not affect the current file.
        this.outputName = OratorFileUtils.getVideoName(classId, courseId, planId, "orator_record.mp4");
    }

    /** Longest recording, in seconds. */
    public void setRecordMaxDuration(int seconds) {
        if (seconds > 0) {
            // For example, 60 becomes 60000 ms. Zero or negative values keep the previous maximum.
            maxDurationMs = seconds * 1000L;
            controllerView.setMaxProgress((int) maxDurationMs);
        }
    }

    /** Recorded time so far, in ms (0 before the first recording). */
    public long getRecordDuration() {
        return currentMs();
    }

    public ControllerView getControllerView() {
        return controllerView;
    }

    /** True while a recorded video is being previewed: the camera then stays closed. */
    public void setIsPreviewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
        // Leaving preview reopens the camera only if the surface already exists; otherwise
        // surfaceCreated opens it later.
        if (!previewVideo && surfaceReady) {
            openCamera();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passing the state down makes the controller drop every tap while this view is disabled.
        controllerView.setEnabled(enabled);
    }

    @Override
    public void action(ControllerView.ActionType type) {
        switch (type) {
            case Record:
                startOrResume();
                break;
            case Pause:
                pauseRecord(true);
                break;
            case Redo:
                showRedoDialog();
                break;
            case Preview:
                finishRecord();
                break;
            case SwitchCamera:
                switchCamera();
                break;
            case Gallery:
                if (actionCallback != null) {
                    actionCallback.onGallery();
                }
                break;
            case Back:
            default:
                if (actionCallback != null) {
                    actionCallback.onBack();
                }
                break;
        }
    }

    private void startOrResume() {
        // An existing recorder that is not recording is a paused one, so it is resumed instead of
        // restarted. Below API 24 this branch returns without doing anything.
        if (mediaRecorder != null && !recording) {
            if (Build.VERSION.SDK_INT >= 24) {
                mediaRecorder.resume();
                startTicking();
            }
            return;
        }
        // Opening can fail or be refused (no surface yet, preview mode, camera error), which is
        // why the result is checked a second time.
        if (camera == null) {
            openCamera();
        }
        if (camera == null) {
            return;
        }
        // Without setParam, the file goes to the app's external "orator" folder. mkdirs creates
        // any missing parent folders.
        File dir = outputDir == null ? getContext().getExternalFilesDir("orator") : new File(outputDir);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        outputPath = new File(dir, outputName).getAbsolutePath();
        try {
            // MediaRecorder needs the camera unlocked before setCamera; releaseRecorder locks it
            // again afterwards.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The order follows MediaRecorder's state machine: the sources come before setProfile,
            // and the output file and preview surface come before prepare and start. The
            // orientation hint is 270 for the front camera and 90 for the back camera.
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P));
            mediaRecorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start recording", e);
            releaseRecorder();
            return;
        }
        // A fresh start resets the banked time to zero.
        recordedMs = 0;
        startTicking();
    }

    private void startTicking() {
        recording = true;
        resumedAt = SystemClock.elapsedRealtime();
        controllerView.setRecordState(ControllerView.RecordState.Recording);
        // Removing pending callbacks first keeps quick toggles from running two tickers at once.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    private long currentMs() {
        // For example, with 4000 ms banked, resumedAt at 10000 and the clock now at 11500, the
        // result is 5500.
        return recording ? recordedMs + SystemClock.elapsedRealtime() - resumedAt : recordedMs;
    }

    /** Pauses; when the system cannot pause (before Android 7) the recording is finished. */
    public void pauseRecord(boolean updateUi) {
        if (!recording) {
            return;
        }
        // The time is banked before recording is cleared, because currentMs adds the running
        // segment only while recording is true.
        recordedMs = currentMs();
        recording = false;
        handler.removeCallbacks(ticker);
        // MediaRecorder.pause exists only from API 24.
        if (mediaRecorder != null && Build.VERSION.SDK_INT >= 24) {
            try {
                mediaRecorder.pause();
            } catch (RuntimeException e) {
                Log.w(TAG, "pause", e);
            }
        } else if (mediaRecorder != null) {
            // cannot pause: the recording ends here and can only be previewed or redone
            endRecording();
            return;
        }
        // With updateUi false, the recording pauses but the controller still shows Recording.
        if (updateUi) {
            controllerView.setRecordState(ControllerView.RecordState.Pause);
            // Preview is allowed from 3000 ms. For example, a 2800 ms take keeps preview dimmed.
            controllerView.setPreviewEnable(recordedMs >= MIN_RECORD_MS);
        }
    }

    /** Ends the recording without opening the preview: it can be previewed (from MIN_RECORD_MS) or redone. */
    private void endRecording() {
        // May be reached when the recording is already paused; the banked time is then kept as it
        // is.
        if (recording) {
            recordedMs = currentMs();
            recording = false;
            handler.removeCallbacks(ticker);
        }
        stopRecorder();
        controllerView.setRecordState(ControllerView.RecordState.Submittable);
        controllerView.setPreviewEnable(recordedMs >= MIN_RECORD_MS);
    }

    private void finishRecord() {
        // Unlike endRecording, this enables preview whatever the length. The preview callback
        // fires only when the file exists and a callback is set; otherwise the controller just
        // shows Submittable.
        if (recording) {
            recordedMs = currentMs();
            recording = false;
        }
        handler.removeCallbacks(ticker);
        stopRecorder();
        controllerView.setRecordState(ControllerView.RecordState.Submittable);
        controllerView.setPreviewEnable(true);
        if (outputPath != null && new File(outputPath).exists() && actionCallback != null) {
            // Preview mode is set before closing the camera so that openCamera refuses to reopen
            // it until setIsPreviewVideo(false) is called.
            previewVideo = true;
            closeCamera();
            actionCallback.onPreview(outputPath);
        }
    }

    private void showRedoDialog() {
        // Without an activity to host the dialog, the redo happens at once with no confirmation.
        if (activity == null) {
            resetRecord();
            return;
        }
        // The dialog is built once and reused. Its negative button has no listener and so only
        // closes; the positive button closes and then resets.
        if (redoDialog == null) {
            redoDialog = new OratorTipAlertDialog(activity, activity.getApplication());
            redoDialog.setTitle(activity.getString(com.evrirex.parentsmeeting.modules.newinstantvideo.R.string.orator_redo_title))
                    .setNegative(null, null)
                    .setPositive(null, new OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            redoDialog.cancelDialog();
                            resetRecord();
                        }
                    });
        }
        redoDialog.showDialog();
    }

    public void cancelRedoDialog() {
        if (redoDialog != null) {
            redoDialog.cancelDialog();
        }
    }

    /**
     * Stops the recorder, deletes the partial file, zeroes both the time and the ring, and returns
     * to Default so a new recording can start. The camera stays open.
     */
    private void resetRecord() {
        handler.removeCallbacks(ticker);
        recording = false;
        stopRecorder();
        if (outputPath != null) {
            new File(outputPath).delete();
        }
        recordedMs = 0;
        controllerView.setProgress(0);
        controllerView.setRecordState(ControllerView.RecordState.Default);
    }

    private void switchCamera() {
        // Switching is refused while any recorder exists, including a paused one, because the
        // recorder is tied to the open camera.
        if (recording || mediaRecorder != null) {
            return;
        }
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        closeCamera();
        openCamera();
    }

    /** Stops everything; with deleteFile the unfinished video is removed too. */
    public void release(boolean deleteFile) {
        // The recorder is stopped before the camera is closed, so releaseRecorder can still relock
        // the camera before it is released.
        handler.removeCallbacks(ticker);
        recording = false;
        stopRecorder();
        closeCamera();
        cancelRedoDialog();
        if (deleteFile && outputPath != null) {
            new File(outputPath).delete();
        }
    }

    private void openCamera() {
        // Does nothing if the camera is already open, while previewing, or before the surface
        // exists.
        if (camera != null || previewVideo || !surfaceReady) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            // The preview is turned 90 degrees for a portrait display.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            // the page keeps the controls disabled until the camera shows
            setEnabled(true);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open camera", e);
            // On any failure, a partly opened camera is released and the field reset, so the next
            // call tries again.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // preview not running
            }
            camera.release();
            camera = null;
        }
    }

    private void stopRecorder() {
        if (mediaRecorder != null) {
            try {
                // stop throws when no valid data was recorded, for example right after start. The
                // error is logged and the recorder released anyway.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.w(TAG, "stop", e);
            }
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // The recorder is reset before release, and the field is nulled so later calls see no
            // recorder.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                // Takes the camera back after MediaRecorder used it. If the camera was never
                // unlocked, the exception is ignored.
                camera.lock();
            } catch (RuntimeException ignored) {
                // not unlocked
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Losing the surface mid-recording ends the take into Submittable and keeps the file.
        if (mediaRecorder != null) {
            endRecording();
        }
        closeCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching frees the camera, the recorder and the dialog but keeps the recorded file.
        release(false);
        super.onDetachedFromWindow();
    }
}
