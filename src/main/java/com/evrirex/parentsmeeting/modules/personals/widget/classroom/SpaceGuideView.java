/*
 * A full-screen guide overlay plays one of three intro sequences, chosen by the skin activity
 * type, and then opens a route URL. start() picks a video file, prepares an ExoPlayer paused, and
 * then either plays the video at once or runs a fly-out Lottie clip. For the non-autumn skin that
 * clip hands off to a rocket Lottie clip, with the video starting 840 ms later. The
 * mGuideIsRelease flag is shared by the skip button, the video-end callback, jumpToDetail and
 * realRelease, so that navigation happens at most once and late callbacks do nothing. A static
 * Handler with a weak reference drives the delayed video start and a 300 ms tick.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.LottieScaleEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SpaceGuideView extends RelativeLayout{
    /**
     * Message code for the delayed video start that startLottieRockIn posts 840 ms ahead.
     */
    private static final int TYPE_MSG_PLAYVIDEO = 2;
    /**
     * Message code for a tick that SpaceHandler reposts every 300 ms for as long as mPlayer is
     * non-null.
     */
    private static final int TYPE_MSG_PLAY_PROGRESS = 3;
    private PlayerView mPlayerView;
    private LottieAnimationView mLottieAnimationViewOut;
    private LottieAnimationView mLottieAnimationViewIn;
    private View vSkipBtn;
    private SimpleExoPlayer mPlayer;
    private SpaceHandler mHandler;
    private Animation mVideoAnimation;
    /**
     * Set by jumpToDetail and by realRelease, and reset only by start(). Once true, it blocks a
     * second navigation and keeps the skip button hidden.
     */
    private boolean mGuideIsRelease = false;
    private OnGuideEventListener mOnGuideEventListener;
    /**
     * Route passed to start(). jumpToDetail opens it, or shows a toast when it is null or empty.
     */
    private String mSpacejumpUrl;
    public SpaceGuideView(Context context) {
        this(context,null);
    }

    public SpaceGuideView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SpaceGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }
    /**
     * Every shorter constructor chains here. The four-argument RelativeLayout constructor it calls
     * needs API level 21 or higher.
     */
    public SpaceGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    /**
     * Creates the handler before anything can post to it, then inflates the layout into this view
     * and binds the two Lottie views, the player view and the skip button.
     */
    private void init(Context context) {
        mHandler = new SpaceHandler(this);
        LayoutInflater.from(context).inflate(R.layout.view_spaceship_guide,this);
        mLottieAnimationViewOut = findViewById(R.id.mLottieAnimationViewOut);
        mLottieAnimationViewIn = findViewById(R.id.mLottieAnimationViewIn);
        mPlayerView = findViewById(R.id.pv_page_chi_preview_explain);
        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Setting a click listener makes the overlay clickable, so it consumes taps instead of
        // letting them reach the views beneath it. The body only reports the click to the
        // analytics helper.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        vSkipBtn = findViewById(R.id.tv_cr_guide_skip);
        // Skip navigates first, which sets mGuideIsRelease. Then release(false) mutes the player
        // at once and tears everything down 2000 ms later.
        vSkipBtn.setOnClickListener(new OnUnDoubleClickListener(2500) {
            @Override
            public void onUnDoubleClick(View v) {
                jumpToDetail();
                release(false);
                Map<String, String> eventParam = new HashMap<>();
                XrsBury.clickBury4id("click_05_125_032", eventParam);
            }
        });
    }
    /**
     * Resets the release flag so that a view released earlier can run the guide again. Because
     * later code casts getContext() to Activity, this view must be hosted in an Activity.
     */
    public void start(String spacejumpUrl) {
        this.mSpacejumpUrl = spacejumpUrl;
        mGuideIsRelease = false;

        String mSpaceFlightVideoDir;

        // Activity type 3 selects the autumn video and type 2 the energy video. Any other value,
        // including an unknown one, falls back to the rocket video.
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType())){
            mSpaceFlightVideoDir = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("xes_autumn.mp4");
        }else if(SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType())) {
            mSpaceFlightVideoDir = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("xes_energy.mp4");
        }else{
            mSpaceFlightVideoDir = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("xes_rocket.mp4");
        }

        // With no video on disk the guide is skipped entirely: the user is sent on and the view is
        // hidden at once.
        if (!XesFileUtils.isFileExists(mSpaceFlightVideoDir)) {
            //视频地址不存在。。
            jumpToDetail();
            release(true);
            return;
        }
        this.setVisibility(VISIBLE);
        mLottieAnimationViewOut.setVisibility(VISIBLE);
        loadVideo(mSpaceFlightVideoDir);
        // Type 2 has no Lottie phase and shows the video straight away. The other types play the
        // fly-out clip first, and the prepared video waits paused until playVideo is called.
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType())) {
            playVideo();
        } else {
            startLottieOut();
        }
        // The skip button stays hidden for the first 1500 ms. The posted runnable shows it only if
        // the guide has not been released or navigated away in the meantime.
        vSkipBtn.setVisibility(GONE);
        Map<String, String> eventParam = new HashMap<>();
        XrsBury.showBury4id("show_05_125_031", eventParam);
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (vSkipBtn != null && !mGuideIsRelease) {
                        vSkipBtn.setVisibility(VISIBLE);
                    }
                }
            }, 1500);

        }
    }

    /**
     * Builds a fresh player for the given file path, attaches it to the view without on-screen
     * controls, and prepares it with playWhenReady false. The media buffers but does not start
     * until playVideo. Only the state-change callback does any work.
     */
    private void loadVideo(String s) {
        mPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(getContext()),
                new DefaultTrackSelector(), new DefaultLoadControl());
        mPlayerView.setPlayer(mPlayer);
        mPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            // When playback ends, the listener gets step 3. Navigation happens only if neither
            // skip nor an earlier jump has set the release flag, which avoids opening the route
            // twice.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    if (mOnGuideEventListener != null) {
                        mOnGuideEventListener.onGuideStep(3);
                    }
                    if (!mGuideIsRelease) {
                        jumpToDetail();
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
        mPlayerView.setUseController(false);
        mPlayer.setPlayWhenReady(false);
        MediaSource videoSource = new ExtractorMediaSource.Factory(
                new DefaultDataSourceFactory(getContext(), "spx")).
                createMediaSource(Uri.parse(s));
        // The prepare flags reset the playback position to the start and keep the existing player
        // state.
        mPlayer.prepare(videoSource, true, false);
    }

    /**
     * Does nothing if loadVideo has not run or realRelease has cleared the player. Otherwise it
     * fades the player view in over 120 ms, from 0.1 to full alpha, starts playback and begins the
     * tick messages.
     */
    private void playVideo() {
        if (mPlayerView != null && mPlayer != null) {
            mPlayerView.setVisibility(VISIBLE);
            mVideoAnimation = new AlphaAnimation(0.1f, 1f);
            mVideoAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mVideoAnimation.setDuration(120);
            mVideoAnimation.setRepeatCount(0);
            mPlayerView.startAnimation(mVideoAnimation);
            mPlayer.setPlayWhenReady(true);
            mHandler.sendEmptyMessage(TYPE_MSG_PLAY_PROGRESS);
        }
    }

    /**
     * Picks the autumn fly-out asset folder for type 3 and the default folder for every other
     * type, then starts that clip. The clip plays once, because loadLittle sets the repeat count
     * to 0.
     */
    private void startLottieOut() {
        String spaceShipDir;
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType())){
            spaceShipDir = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_fly_autumn");
        }else{
            spaceShipDir = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_fly");
        }
        loadLittle(mLottieAnimationViewOut,
                spaceShipDir,
                "SpaceShipFly.json");
        mLottieAnimationViewOut.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end of the fly-out clip the listener gets step 1. The clip's own
                // listeners are removed before it is hidden, so a later end event on this view
                // cannot start the rocket phase a second time.
                if (mOnGuideEventListener != null) {
                    mOnGuideEventListener.onGuideStep(1);
                }
                mLottieAnimationViewOut.removeAllAnimatorListeners();
                mLottieAnimationViewOut.cancelAnimation();
                mLottieAnimationViewOut.setVisibility(GONE);
                startLottieRockIn();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Reads a Lottie JSON file named dir/name and serves its images from dir/images through
     * LottieEffectInfo. Playback begins only once the composition has loaded.
     */
    private void loadLittle(final LottieAnimationView mLottieAnimationView,
                            String dir,
                            String name) {
        String images = dir + "/images";
        String jsonPath = dir + File.separator + name;
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(images, jsonPath);
        String readJson = bubbleEffectInfo.getJsonStr();
        // An unreadable or empty JSON file counts as an asset failure: the listener hears
        // onGuidError, the user is sent on, and the view is torn down at once.
        if (TextUtils.isEmpty(readJson)) {
            if (mOnGuideEventListener != null) {
                mOnGuideEventListener.onGuidError();
            }
            jumpToDetail();
            release(true);
            return;
        }
        // The load listener is registered before setAnimationFromJson, so it is already in place
        // when the composition finishes loading and play starts.
        mLottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mLottieAnimationView.playAnimation();
            }
        });
        mLottieAnimationView.setAnimationFromJson(readJson, dir);
        // Each image the animation refers to is decoded by file name from the images folder rather
        // than from the app's assets.
        mLottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo.getBitMapFromSdcard(fileName);
            }
        });

        mLottieAnimationView.setRepeatCount(0);
        mLottieAnimationView.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * For type 3 the rocket clip is skipped and the video follows the fly-out directly. For other
     * types the video is queued 840 ms ahead so that it overlaps the end of the rocket clip.
     */
    private void startLottieRockIn() {
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType())){
            playVideo();
            return;
        }
        mHandler.sendEmptyMessageDelayed(TYPE_MSG_PLAYVIDEO,840);
        mLottieAnimationViewIn.setVisibility(VISIBLE);
        loadLittle(mLottieAnimationViewIn,
                SpaceFlightSkinUtils.getSpaceFlightParLottieDir("rocket"),
                "Rocket.json");
        // The scale is computed against a 1080x1920 design size. Type 1 stretches only X and type
        // 2 only Y, and any other type leaves the clip unscaled.
        LottieScaleEntity scale = PersonalsUtil.getScale((Activity) getContext(), 1080, 1920);
        if (scale.type == 1) {
            mLottieAnimationViewIn.setScaleX(scale.scale);
        } else if (scale.type == 2) {
            mLottieAnimationViewIn.setScaleY(scale.scale);
        }

        // At the end of the rocket clip the listener gets step 2 and the clip is hidden. The
        // video, already queued through the handler, carries on to step 3.
        mLottieAnimationViewIn.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnGuideEventListener != null) {
                    mOnGuideEventListener.onGuideStep(2);
                }
                mLottieAnimationViewIn.removeAllAnimatorListeners();
                mLottieAnimationViewIn.cancelAnimation();
                mLottieAnimationViewIn.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Muting happens at once in both modes, so a delayed release is silent for its 2000 ms wait.
     * The delayed teardown goes through the app-wide main handler, not through SpaceHandler, so
     * realRelease's message cleanup does not cancel it.
     */
    public void release(boolean immediate) {
        if (mPlayer != null) {
            mPlayer.setVolume(0);
        }
        if (immediate) {
            realRelease();
        } else {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    realRelease();
                }
            }, 2000);
        }
    }

    /**
     * Sets the release flag first, so that callbacks fired during teardown, such as the player's
     * end state, cannot navigate. It then stops both Lottie clips, the player and the pending
     * messages, and hides the view.
     */
    private void realRelease() {
        mGuideIsRelease = true;
        if (mLottieAnimationViewOut != null) {
            if (mLottieAnimationViewOut.isAnimating()) {
                mLottieAnimationViewOut.cancelAnimation();
            }
            mLottieAnimationViewOut.setVisibility(GONE);
        }
        if (mLottieAnimationViewIn != null) {
            if (mLottieAnimationViewIn.isAnimating()) {
                mLottieAnimationViewIn.cancelAnimation();
            }
            mLottieAnimationViewIn.setVisibility(GONE);
        }
        mPlayerView.setVisibility(GONE);
        // The player is stopped and detached from the view before it is released. Setting the
        // field to null both lets playVideo's guard reject later calls and ends the 300 ms tick
        // loop.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayerView.setPlayer(null);
            mPlayer.release();
            mPlayer = null;
        }
        // Removes any queued video start, so that releasing during the rocket clip does not
        // restart playback through playVideo.
        if (mHandler != null) {
            if (mHandler.hasMessages(TYPE_MSG_PLAYVIDEO)) {
                mHandler.removeMessages(TYPE_MSG_PLAYVIDEO);
            }
            if (mHandler.hasMessages(TYPE_MSG_PLAY_PROGRESS)) {
                mHandler.removeMessages(TYPE_MSG_PLAY_PROGRESS);
            }
        }
        if (mPlayerView != null) {
            mPlayerView.clearAnimation();
        }
        if (mVideoAnimation != null) {
            mVideoAnimation.cancel();
            mVideoAnimation = null;
        }
        this.setVisibility(GONE);
    }

    /**
     * Holds the view only through a weak reference, so queued messages do not keep a discarded
     * view in memory. Messages that arrive after the view is collected are dropped.
     */
    private static class SpaceHandler extends Handler {
        private WeakReference<SpaceGuideView> mWeakReference;

        public SpaceHandler(SpaceGuideView spaceGuideView) {
            mWeakReference = new WeakReference<>(spaceGuideView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference == null) {
                return;
            }
            SpaceGuideView mSpaceGuideView = mWeakReference.get();
            if (mSpaceGuideView == null) {
                return;
            }
            // A video-start message is passed to playVideo, which itself ignores it if the player
            // is gone.
            if (msg.what == TYPE_MSG_PLAYVIDEO) {
                mSpaceGuideView.playVideo();
            } else if (msg.what == TYPE_MSG_PLAY_PROGRESS) {
                // The tick only schedules the next tick 300 ms later while the player exists.
                // realRelease both nulls the player and removes any pending tick.
                if (mSpaceGuideView.mPlayer != null) {
                    mSpaceGuideView.mHandler.sendEmptyMessageDelayed(TYPE_MSG_PLAY_PROGRESS,300);
                }
            }
        }
    }

    public void setOnGuideEventListener(OnGuideEventListener OnGuideEventListener) {
        this.mOnGuideEventListener = OnGuideEventListener;
    }

    /**
     * The step numbers are 1 when the fly-out clip ends, 2 when the rocket clip ends and 3 when
     * the video ends. onGuidError is called only when a Lottie JSON file cannot be read.
     */
    public interface OnGuideEventListener {
        void onGuideStep(int step);

        void onGuidError();

    }

    /**
     * Opens the route at most once per start(): the early return and the flag make repeated calls
     * from skip, video end or asset failure do nothing.
     */
    private void jumpToDetail() {
        if (mGuideIsRelease) {
            return;
        }
        mGuideIsRelease = true;
        if (!TextUtils.isEmpty(mSpacejumpUrl)) {
            // Casts getContext() to Activity, so a non-Activity context here throws
            // ClassCastException.
            StartPath.start((Activity) getContext(),mSpacejumpUrl);
        }else{
            XesToastUtils.showToast("跳转地址错误！");
        }
    }
}
