/*
 * Plays one video full screen in its own Activity. The static open methods check the context and
 * address, pack the address, orientation, title, cover and course id into an Intent, and start the
 * Activity. onCreate reads them back, fixes the orientation, keeps the screen on, builds a black
 * FrameLayout holding an XESVideoView with a MediaController2, and plays the address. The view is
 * paused in onPause, restarted in onResume when it is initialised and not playing, and released in
 * onDestroy.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * A screen that plays one video on its own (a course audition, a lesson clip) full screen, with
 * the standard controller.
 */
public class AppAloneVideoActivity extends Activity {
    /**
     * Intent extra keys shared by open and onCreate. Changing one side without the other makes
     * onCreate fall back to defaults or nulls.
     */
    public static final String EXTRA_URL = "videoUrl";
    public static final String EXTRA_LAND = "isLand";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_COVER = "imgUrl";
    public static final String EXTRA_COURSE_ID = "courseId";

    private XESVideoView mVideoView;

    /**
     * @param isLand true plays in landscape
     */
    public static void openAppAloneVideoActivity(Context context, String url, boolean isLand) {
        // Passes null for title, cover and course id; onCreate later turns a null title into an
        // empty string.
        open(context, url, isLand, null, null, null);
    }

    /** Plays a course's audition video, named by title, with its cover image and course id. */
    public static void openPlayerFromCourseDetail(Context context, String url, boolean isLand, String title,
                                                  String imgUrl, String courseId) {
        open(context, url, isLand, title, imgUrl, courseId);
    }

    private static void open(Context context, String url, boolean isLand, String title, String imgUrl,
                             String courseId) {
        // A null context returns silently, with no message and no Activity started.
        if (context == null) {
            return;
        }
        // An empty or null address shows a short toast and starts nothing. onCreate still checks
        // the address again, since the Activity can be started by other Intents.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "视频地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, AppAloneVideoActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_LAND, isLand);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_COVER, imgUrl);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an Activity from a context that is
        // not an Activity, such as an Application; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra means landscape. Sensor landscape lets the device use either landscape
        // side.
        boolean isLand = intent.getBooleanExtra(EXTRA_LAND, true);
        setRequestedOrientation(isLand ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new XESVideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        mVideoView.onCreate();
        mVideoView.setMediaController(new MediaController2(this, mVideoView));
        String url = intent.getStringExtra(EXTRA_URL);
        String title = intent.getStringExtra(EXTRA_TITLE);
        // An empty address leaves a black screen with the controller and no playback; a null title
        // is passed as an empty string.
        if (!TextUtils.isEmpty(url)) {
            mVideoView.playNewVideo(Uri.parse(url), title == null ? "" : title);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; the isInitialized check keeps that call, or any
        // later one, from starting a view that has no prepared video.
        if (mVideoView != null && mVideoView.isInitialized() && !mVideoView.isPlaying()) {
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the view's player before the Activity is torn down.
        if (mVideoView != null) {
            mVideoView.onDestroy();
        }
        super.onDestroy();
    }
}
