/*
 * Runs a screen capture into an MP4 file through a four-state machine (idle, recording, paused,
 * completed) and a main-thread ticker. On the first start with no projection, startRecord asks the
 * view to request capture permission. The granted projection comes back through startScreenRecord,
 * which builds the MediaRecorder and a mirroring VirtualDisplay and starts ticking. The ticker
 * shows the elapsed time and calls recordCompleted once the plan's limit is reached. pauseRecord,
 * recordCompleted and resetRecord stop or freeze the capture, and detachView releases everything.
 * recordedMs and resumedAt together hold the clock across pauses.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.LandRecordContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PreviewParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Drives the landscape recording page: the recording clock, the record/pause/preview states of
 * the control bar, and capturing the screen (courseware plus the student's camera corner) into an
 * MP4 through a MediaProjection.
 */
public class LandRecordPresenter extends OratorPresenter<LandRecordContract.View> {
    private static final String TAG = "LandRecordPresenter";
    /** Used when the plan gives no limit, in seconds. */
    private static final long DEFAULT_MAX_SECONDS = 180;
    /** Shorter videos may not be submitted, in milliseconds. */
    private static final long MIN_SUBMIT_MS = 3000;
    /**
     * At this interval the shown time refreshes five times a second, so the limit is noticed at
     * most about 200 ms late.
     */
    private static final long TICK_MS = 200;

    /**
     * When state is STATE_RECORDING, the ticker runs and time accrues. The value is passed to
     * setRecordingControlState so the view can pick its controls.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;

    /**
     * Null when the view is not a Fragment or has no context yet at construction. In that case the
     * dpi falls back to 320 and buildOutputPath has no directory.
     */
    private final Context context;
    private final OratorParams oratorParams;
    /**
     * The ticker is posted and removed on this one main-looper handler, so each removeCallbacks
     * here cancels the pending tick.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OrationPlanEntity planInfo;
    private boolean isScreenRecord;
    private int state = STATE_IDLE;
    /**
     * Time accumulated before the last resume. resumedAt is the elapsedRealtime of that resume,
     * and currentRecordedMs adds the live span to this total.
     */
    private long recordedMs;
    private long resumedAt;

    /**
     * Once granted, the projection is kept across recordings so later starts skip the permission
     * request. Only detachView stops it and clears it.
     */
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private String outputPath;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Checked first, so a tick already queued when the state changes does nothing and does
            // not re-post itself.
            if (state != STATE_RECORDING) {
                return;
            }
            long present = currentRecordedMs();
            long total = maxDurationMs();
            LandRecordContract.View view = getView();
            if (view != null) {
                view.setRecordTime(present, total);
            }
            // The check is >= because ticks land about 200 ms apart. With a 180000 ms limit, a
            // tick at 179900 re-posts and the next one at about 180100 completes the recording.
            if (present >= total) {
                recordCompleted();
                return;
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    /**
     * The view is not attached here. Until attachView is called, getView returns null and every
     * view call in this class is skipped.
     */
    public LandRecordPresenter(LandRecordContract.View view, OratorParams oratorParams) {
        this.context = view instanceof androidx.fragment.app.Fragment
                ? ((androidx.fragment.app.Fragment) view).getContext() : null;
        this.oratorParams = oratorParams;
    }

    public void setPlanInfo(OrationPlanEntity planInfo) {
        this.planInfo = planInfo;
        LandRecordContract.View view = getView();
        // The plan is stored even with no view attached, and maxDurationMs reads it. The title
        // reaches the view only if a view is attached.
        if (view != null && planInfo != null && planInfo.getTitle() != null) {
            view.setStudentName(planInfo.getTitle());
        }
    }

    /** Screen recording captures the whole page through MediaProjection. */
    public void setIsScreenRecord(boolean screenRecord) {
        this.isScreenRecord = screenRecord;
    }

    public boolean isScreenRecord() {
        return isScreenRecord;
    }

    public int getState() {
        return state;
    }

    /**
     * Starts or resumes. A first start asks the page for the capture permission; the capture
     * itself begins in {@link #startScreenRecord}.
     */
    public void startRecord() {
        LandRecordContract.View view = getView();
        if (view == null) {
            return;
        }
        // Below API 24, pauseRecord ends the recording and sets STATE_COMPLETED. So a paused state
        // that still has a recorder only occurs on 24+, where MediaRecorder.resume exists.
        if (state == STATE_PAUSED && mediaRecorder != null) {
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                mediaRecorder.resume();
            }
            // beginTicking sets a new resumedAt, so the paused span is not counted into the
            // recording time.
            beginTicking();
            view.setRecordingControlState(state);
            return;
        }
        // The view launches the permission request, and the granted projection returns through
        // startScreenRecord.
        if (mediaProjection == null) {
            view.startSendRecordIntent();
            return;
        }
        // When a projection is already held, this branch only sets the view's start status; no
        // recorder is started in this method.
        view.setStartRecordStatus();
    }

    /** Begins capturing width x height pixels of the screen into the plan's video file. */
    public void startScreenRecord(MediaProjection projection, int width, int height, ConstraintLayout studentLayout) {
        // Zero or negative sizes and a missing projection are ignored without any change to state
        // or view.
        if (projection == null || width <= 0 || height <= 0) {
            return;
        }
        // Frees any earlier recorder and display before new ones replace them, so two encoders
        // never feed the same fields.
        releaseRecorder();
        mediaProjection = projection;
        outputPath = buildOutputPath();
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder demands this order: sources, then output format, then file, size and
            // encoders, then prepare. Setting them out of order throws IllegalStateException,
            // which the catch below handles.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(outputPath);
            // even sizes are required by the encoders
            int w = width & ~1;
            // Clearing the lowest bit rounds an odd size down by one; for example 1081 becomes
            // 1080 and 1920 stays 1920. The same w and h size both the recorder and the virtual
            // display.
            int h = height & ~1;
            mediaRecorder.setVideoSize(w, h);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 2 * 1024 * 1024 = 2097152 bits per second of H.264 at 25 frames per second.
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            mediaRecorder.setVideoFrameRate(25);
            // getSurface is valid only after prepare, and the virtual display below draws into
            // that surface.
            mediaRecorder.prepare();
            int dpi = context != null ? context.getResources().getDisplayMetrics().densityDpi : 320;
            // AUTO_MIRROR makes the virtual display copy the default screen into the recorder's
            // input surface.
            virtualDisplay = projection.createVirtualDisplay("orator_record", w, h, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startScreenRecord", e);
            releaseRecorder();
            LandRecordContract.View failedView = getView();
            if (failedView != null) {
                failedView.setDefaultControlState();
            }
            return;
        }
        if (studentLayout != null) {
            studentLayout.setVisibility(View.VISIBLE);
        }
        // A new capture always starts its clock at 0, whatever an earlier recording left behind.
        recordedMs = 0;
        beginTicking();
        LandRecordContract.View view = getView();
        if (view != null) {
            view.setStartRecordStatus();
            view.setRecordingControlState(state);
        }
    }

    public void pauseRecord() {
        if (state != STATE_RECORDING) {
            return;
        }
        // Freezes the time while state is still RECORDING, because currentRecordedMs only adds the
        // live span in that state.
        recordedMs = currentRecordedMs();
        state = STATE_PAUSED;
        handler.removeCallbacks(ticker);
        if (mediaRecorder != null && android.os.Build.VERSION.SDK_INT >= 24) {
            try {
                // If this throws, it is only logged, and state stays PAUSED.
                mediaRecorder.pause();
            } catch (RuntimeException e) {
                Log.e(TAG, "pause", e);
            }
        } else if (mediaRecorder != null) {
            // cannot pause before Android 7: the recording ends here and can only be previewed or redone
            stopRecorder();
            state = STATE_COMPLETED;
        }
        LandRecordContract.View view = getView();
        if (view != null && state == STATE_COMPLETED) {
            view.setPreviewControlState();
        } else if (view != null) {
            // The flag tells the view whether submit is allowed: 2800 ms gives false and 3000 ms
            // gives true.
            view.setPauseControlState(recordedMs >= MIN_SUBMIT_MS);
        }
    }

    /** Stops the capture and opens the preview of the recorded file. */
    public void recordCompleted() {
        // The time is frozen only if it was running; from PAUSED, recordedMs is already final. The
        // ticker also calls this when the limit is reached.
        if (state == STATE_RECORDING) {
            recordedMs = currentRecordedMs();
        }
        handler.removeCallbacks(ticker);
        state = STATE_COMPLETED;
        // The recorder is stopped before the file check below, so the check looks at the finished
        // file.
        stopRecorder();
        LandRecordContract.View view = getView();
        if (view == null) {
            return;
        }
        // The preview controls are set even when no file exists, but the preview page only opens
        // for an existing file.
        view.setPreviewControlState();
        if (outputPath != null && new File(outputPath).exists()) {
            PreviewParams previewParams = new PreviewParams();
            previewParams.setVideoUrl(outputPath);
            previewParams.setVideoType("RECORD");
            previewParams.setScreenOrientation("1");
            if (oratorParams != null) {
                previewParams.setPlanId(oratorParams.getOriginPlanId());
                previewParams.setCourseId(oratorParams.getCourseId());
                previewParams.setStuCourseId(oratorParams.getStuCouId());
                previewParams.setTaskId(oratorParams.getMid());
            }
            view.openPreviewPage(oratorParams, previewParams);
        }
    }

    /** Drops the current recording and goes back to the start state. */
    public void resetRecord() {
        // The ticker is stopped before the recorder so no tick reads the state while the recording
        // is torn down.
        handler.removeCallbacks(ticker);
        stopRecorder();
        if (outputPath != null) {
            // The recorded file is deleted so a new recording begins without the old video.
            new File(outputPath).delete();
        }
        state = STATE_IDLE;
        recordedMs = 0;
        LandRecordContract.View view = getView();
        if (view != null) {
            // The clock shows 0 against the current limit, for example 0 of 180000 ms without a
            // plan limit.
            view.setRecordTime(0, maxDurationMs());
            view.setDefaultControlState();
        }
    }

    @Override
    public void detachView() {
        // Releases the recorder and display, then stops the projection, so the next start must ask
        // for permission again. The view is cleared last.
        handler.removeCallbacks(ticker);
        releaseRecorder();
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        super.detachView();
    }

    private void beginTicking() {
        // STATE_RECORDING is set before the post so the first tick passes its state check. The
        // earlier removeCallbacks keeps two tickers from running at once.
        state = STATE_RECORDING;
        resumedAt = SystemClock.elapsedRealtime();
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    private long currentRecordedMs() {
        if (state != STATE_RECORDING) {
            return recordedMs;
        }
        // For example, 5000 ms saved before a pause plus 2000 ms since the resume gives 7000.
        return recordedMs + SystemClock.elapsedRealtime() - resumedAt;
    }

    private long maxDurationMs() {
        long seconds = DEFAULT_MAX_SECONDS;
        if (planInfo != null && planInfo.getTaskInfo() != null) {
            try {
                // String.valueOf takes any type of record_time: "60" gives 60 s, while null
                // becomes "null" and fails to parse. Both parse failures and values of 0 or less
                // keep the 180 s default.
                long planSeconds = Long.parseLong(String.valueOf(planInfo.getTaskInfo().getRecord_time()).trim());
                if (planSeconds > 0) {
                    seconds = planSeconds;
                }
            } catch (NumberFormatException ignored) {
                // keep the default
            }
        }
        // Seconds become milliseconds: 180 gives 180000.
        return seconds * 1000L;
    }

    private String buildOutputPath() {
        // Prefers the app's external "orator" folder and falls back to the internal files folder
        // when external storage is unavailable.
        File dir = context != null ? context.getExternalFilesDir("orator") : null;
        if (dir == null && context != null) {
            dir = context.getFilesDir();
        }
        // Without params, every recording uses the fixed name orator_land.mp4, so each one
        // replaces the last.
        String name = oratorParams == null ? "orator_land.mp4"
                : OratorFileUtils.getVideoName(oratorParams.getStuId(), oratorParams.getCourseId(),
                oratorParams.getPlanId(), "orator_land.mp4");
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }

    private void stopRecorder() {
        if (mediaRecorder != null) {
            try {
                // stop throws RuntimeException when no valid data was recorded, for example right
                // after start. The error is logged and the recorder is still released below.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.w(TAG, "stop", e);
            }
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        // The display is released before the recorder, so it stops drawing into the surface before
        // that surface goes away. Fields are set to null, so calling this again does nothing.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
