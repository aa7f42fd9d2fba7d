/*
 * Plays a submitted speech video full screen. The video URL and plan names arrive as JSON in the
 * ORATOR_PLAY_PARAMS extra. onCreate parses the extra, shows a toast and closes the page when
 * there is no URL, then sets the title and hands the URL to a VideoView with media controls.
 * Playback starts from the prepared listener. onPause records the position and pauses, and a later
 * prepare seeks back to that position; onDestroy stops playback.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PlayParams;

/**
 * Plays a submitted speech video full screen, with the plan name as title.
 */
public class OratorVideoPlayerActivity extends XesActivity {

    /**
     * Same key string as OratorActivity.EXTRA_ORATOR_ARGS; startActivity4Result writes the plan
     * params under it as JSON.
     */
    public static final String EXTRA_ORATOR_PARAMS = "ORATOR_JSON_ARGS_KEY";
    public static final String EXTRA_PLAY_PARAMS = "ORATOR_PLAY_PARAMS";

    private VideoView videoView;
    private int resumePosition;

    /**
     * Does nothing for a null activity. The plan params are turned into JSON here, while
     * playParamsJson goes into the intent exactly as given. The caller receives the result under
     * requestCode.
     */
    public static void startActivity4Result(Activity activity, OratorParams oratorParams, int requestCode, String playParamsJson) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, OratorVideoPlayerActivity.class);
        intent.putExtra(EXTRA_ORATOR_PARAMS, JsonUtil.toJson(oratorParams));
        intent.putExtra(EXTRA_PLAY_PARAMS, playParamsJson);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orator_activity_video_player);
        String json = getIntent().getStringExtra(EXTRA_PLAY_PARAMS);
        PlayParams params = TextUtils.isEmpty(json) ? null : JsonUtil.jsonToObject(json, PlayParams.class);
        // The page leaves before videoView is assigned, which is why onPause and onDestroy check
        // it for null.
        if (params == null || TextUtils.isEmpty(params.getVideoUrl())) {
            XesToastUtils.showToast(getString(R.string.orator_video_not_found));
            finish();
            return;
        }
        TextView tvTitle = findViewById(R.id.tv_orator_player_title);
        String sort = params.getPlanSortName() == null ? "" : params.getPlanSortName();
        String name = params.getPlanName() == null ? "" : params.getPlanName();
        // Null parts become empty and the joined text is trimmed. So a null sort and the name
        // "Unit 1" give "Unit 1" rather than " Unit 1", and two nulls give an empty title.
        tvTitle.setText((sort + " " + name).trim());
        findViewById(R.id.iv_orator_player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView = findViewById(R.id.vv_orator_player);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(params.getVideoUrl()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // resumePosition is 0 on the first prepare, so playback starts at the beginning.
                // After onPause has stored a position, a later prepare resumes from it.
                videoView.seekTo(resumePosition);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                XesToastUtils.showToast(getString(R.string.orator_video_play_error));
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and calls no completion listener.
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            resumePosition = videoView.getCurrentPosition();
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
