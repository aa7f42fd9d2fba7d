/*
 * Shows one material as a full-screen video. start packs the entity into the intent, and onCreate
 * builds a black frame holding a centred VideoView, reads the entity back and picks the source.
 * The lifecycle callbacks pause playback on pause and stop it on destroy. A regular local file
 * wins over the URL; with neither, start is still called with no source set.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;

import java.io.File;

/**
 * Plays a video material, from its local file when downloaded, else from its URL.
 */
public class MaterialsVideoActivity extends XesActivity {

    public static final String EXTRA_FILE = "fileEntity";

    private VideoView mVideoView;

    public static void start(Context context, MaterialsFileEntity fileEntity) {
        Intent intent = new Intent(context, MaterialsVideoActivity.class);
        intent.putExtra(EXTRA_FILE, fileEntity);
        // A context that is not an activity, such as the application, has no task to start into,
        // so the new-task flag is needed there.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the activity was started without the extra; that case is handled below, after
        // the content view is set.
        MaterialsFileEntity entity = (MaterialsFileEntity) getIntent().getSerializableExtra(EXTRA_FILE);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // Without an entity the screen closes at once, but mVideoView already exists, so onPause
        // and onDestroy still find it non-null.
        if (entity == null) {
            finish();
            return;
        }
        setTitle(entity.getName());
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        String path = entity.getLocalPath();
        // The local path is used only when it names an existing regular file, so a stale path to a
        // deleted download falls through to the URL.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            mVideoView.setVideoURI(Uri.fromFile(new File(path)));
        } else if (!TextUtils.isEmpty(entity.getUrl())) {
            mVideoView.setVideoURI(Uri.parse(entity.getUrl()));
        }
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping playback before super.onDestroy releases the player while the activity is still
        // alive.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
