/*
 * Previews a recorded or picked video before upload, driven by two JSON extras: the plan params,
 * and the preview params holding the file URL and the plan, task and course ids. onCreate shows a
 * toast and finishes when the preview params or their URL are missing; otherwise it plays the file
 * on a loop. "Record again" returns RESULT_OK. "Upload" copies the ids into an OratorUploadParam,
 * adds a cover frame for recorded videos, stores the job, starts OratorUploadService with it as
 * JSON and returns RESULT_FIRST_USER. The caller can therefore tell both exits from a back press,
 * which leaves the default RESULT_CANCELED.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager.OratorUploadService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PreviewParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays a just-recorded (or picked) video before it is uploaded. "Record again" returns
 * RESULT_OK to the recording page; "upload" stores the job, starts {@link OratorUploadService}
 * and closes the page with RESULT_FIRST_USER.
 */
public class OratorVideoPreviewActivity extends XesActivity {
    private static final String TAG = "OratorVideoPreview";
    public static final String EXTRA_ORATOR_PARAMS = "ORATOR_JSON_ARGS_KEY";
    public static final String EXTRA_PREVIEW_PARAMS = "ORATOR_PREVIEW_PARAMS";

    private VideoView videoView;
    private OratorParams oratorParams;
    private PreviewParams previewParams;

    /**
     * A null activity is ignored. The plan params are serialized to JSON here, while the preview
     * JSON is passed through unchanged.
     */
    public static void startActivityForResult(Activity activity, OratorParams oratorParams, int requestCode,
                                              String previewParamsJson) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, OratorVideoPreviewActivity.class);
        intent.putExtra(EXTRA_ORATOR_PARAMS, JsonUtil.toJson(oratorParams));
        intent.putExtra(EXTRA_PREVIEW_PARAMS, previewParamsJson);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orator_activity_video_preview);
        String oratorJson = getIntent().getStringExtra(EXTRA_ORATOR_PARAMS);
        String previewJson = getIntent().getStringExtra(EXTRA_PREVIEW_PARAMS);
        // A missing or empty extra leaves the field null. A null oratorParams only costs the
        // student id in upload.
        oratorParams = TextUtils.isEmpty(oratorJson) ? null : JsonUtil.jsonToObject(oratorJson, OratorParams.class);
        previewParams = TextUtils.isEmpty(previewJson) ? null : JsonUtil.jsonToObject(previewJson, PreviewParams.class);
        if (previewParams == null || TextUtils.isEmpty(previewParams.getVideoUrl())) {
            XesToastUtils.showToast(getString(R.string.orator_video_not_found));
            finish();
            return;
        }
        videoView = findViewById(R.id.vv_orator_preview);
        videoView.setVideoURI(Uri.parse(previewParams.getVideoUrl()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the preview repeating until the user picks one of the two buttons.
                mp.setLooping(true);
                videoView.start();
            }
        });
        findViewById(R.id.tv_orator_preview_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.tv_orator_preview_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    /**
     * Reads previewParams without a null check. The buttons are only wired after onCreate has
     * confirmed previewParams and its URL.
     */
    private void upload() {
        OratorUploadParam param = new OratorUploadParam();
        param.setVideoUrl(previewParams.getVideoUrl());
        param.setVideoType(previewParams.getVideoType());
        param.setPlanId(previewParams.getPlanId());
        param.setTaskId(previewParams.getTaskId());
        param.setCourseId(previewParams.getCourseId());
        param.setStuCouId(previewParams.getStuCourseId());
        if (oratorParams != null) {
            param.setStuId(oratorParams.getStuId());
        }
        // Only a video of type RECORD gets a cover; for any other type imgUrl stays unset. A
        // failed frame grab still uploads, with a null cover path.
        if ("RECORD".equals(previewParams.getVideoType())) {
            param.setImgUrl(saveCover(previewParams.getVideoUrl()));
        }
        // The job is stored before the service starts and is also sent in the intent as JSON, so
        // the service does not depend on reading the store.
        OratorUploadCacheUtils.saveCache(param);
        Intent intent = new Intent(this, OratorUploadService.class);
        intent.putExtra(OratorUploadService.EXTRA_ARGS, JsonUtil.toJson(param));
        startService(intent);
        setResult(RESULT_FIRST_USER);
        finish();
    }

    /** Saves the first frame of the video next to it as the cover; null when that fails. */
    private String saveCover(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource takes the local path and throws IllegalArgumentException for a missing
            // or unreadable file. That exception lands in the RuntimeException catch and yields
            // null.
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            // The cover sits beside the video with .jpg appended to the full file name, so
            // /sdcard/v/a.mp4 becomes /sdcard/v/a.mp4.jpg. An existing file at that path is
            // overwritten.
            File cover = new File(videoPath + ".jpg");
            try (FileOutputStream out = new FileOutputStream(cover)) {
                // JPEG quality is 85 on the 0 to 100 scale. Try-with-resources closes the stream
                // even if compress throws.
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            return cover.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cover", e);
            return null;
        } finally {
            try {
                // Runs on every path, including the early return for a null frame. An exception
                // from release itself is swallowed, so the path or null already chosen is still
                // returned.
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing to release
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Pausing on leave keeps the looping preview from playing while the page is in the
            // background.
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
