/*
 * Shows a looping preview of a local video file: a SurfaceView with current and total time labels
 * and a seek bar, driven through an ILocalVideoPlayer that the first startPlayVideo call creates.
 * Playback starts only once both a non-empty path and a created surface exist. VideoObservable
 * records both, and VideoObserver starts the player when the second one arrives, so callers need
 * not wait for the surface. Player callbacks then refresh the labels and bar. Releasing the seek
 * bar seeks, reaching the end restarts from zero, and destroying the surface stops and releases
 * the player.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.Observable;
import java.util.Observer;

public class PreviewVideoController extends FrameLayout implements ILocalVideoController, SeekBar.OnSeekBarChangeListener {
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private SurfaceView mVideoView;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    /**
     * 视频全长
     */
    private long videoDuration;
    /**
     * 视频当前位置
     */
    private long currentPosition;

    private String totalTime;
    private String currentTime;
    private ILocalVideoPlayer iPlayer;
    /**
     * Start time handed to the player's startPlayVideo when VideoObserver fires; startPlayVideo
     * stores it before the path, because storing the path can fire the observer at once.
     */
    private int time;
    private SeekBar seekBar;
    /**
     * Built on the first startPlayVideo call and then reused for every later call.
     */
    private VPlayerCallBack.SimpleVPlayerListener playerListener;

    public PreviewVideoController(Context context) {
        super(context);
        init();
    }

    public PreviewVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.livebusiness_super_speaker_custom_videoview, this);
        tvCurrentTime = findViewById(R.id.tv_livevideo_super_speaker_video_bottom_time);
        tvTotalTime = findViewById(R.id.tv_livevideo_super_speaker_video_bottom_total_time);
        mVideoView = findViewById(R.id.vv_super_speaker_course_video_video);
        seekBar = findViewById(R.id.review_seekbar);
        // The controller itself listens to the seek bar, but only the release of a drag, in
        // onStopTrackingTouch, does anything.
        seekBar.setOnSeekBarChangeListener(this);
        mVideoView.setZOrderOnTop(true);
        mVideoView.setZOrderMediaOverlay(true);
        SurfaceHolder holder = mVideoView.getHolder();
        // The observable must exist before the surface callback is added, because surfaceCreated
        // and surfaceDestroyed write its flag.
        videoObservable = new VideoObservable();
        VideoObserver observer = new VideoObserver();
        videoObservable.addObserver(observer);
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                logger.i("videoView创建成功");
                // If a path was already given, this call makes VideoObserver start playback right
                // away.
                videoObservable.setIsCreate(1);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                logger.i("videoView销毁");
                // The player is released but kept in iPlayer. When a new surface is created and a
                // path is still stored, VideoObserver reattaches the surface and starts the same
                // player object again.
                if (iPlayer != null) {
                    iPlayer.stop();
                    iPlayer.release();
                }
                // The flag is cleared whether or not a player exists.
                videoObservable.setIsCreate(0);
            }
        });
        // Returning true consumes every touch on the video surface, so those events are not passed
        // on to the parent views.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        // The surface view gets the same visibility as the container before the container itself
        // changes.
        if (mVideoView != null) {
            mVideoView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    /**
     * 设置视频总时间
     *
     * @param totalTime
     */
    @Override
    public void setTotalTime(String totalTime) {
        // Only the label changes; the next onPlaying callback overwrites it with the value from
        // the player.
        this.totalTime = totalTime;
        //设置总时间
        tvTotalTime.setText(totalTime);
    }

    /**
     * 设置视频当前时间
     *
     * @param currentTime
     */
    @Override
    public void setCurrentTime(String currentTime) {
        // As with the total, the next onPlaying callback replaces this text.
        this.currentTime = currentTime;
        //设置当前时间
        tvCurrentTime.setText(currentTime);
    }

    @Override
    public void pause() {
        // These pass-through controls do nothing until startPlayVideo has created the player.
        if (iPlayer != null) {
            iPlayer.pause();
        }
    }

    @Override
    public void start() {
        if (iPlayer != null) {
            iPlayer.start();
        }
    }

    @Override
    public void stop() {
        if (iPlayer != null) {
            iPlayer.stop();
        }
    }

    @Override
    public void release() {
        if (iPlayer != null) {
            iPlayer.release();
        }
    }

    @Override
    public void seekTo(long position) {
        if (iPlayer != null) {
            iPlayer.seekTo(position);
        }
    }

    @Override
    public void startPlayVideo(final String path, final int time) {
        // The bridge is created once and kept, even after surfaceDestroyed has released it.
        if (iPlayer == null) {
            iPlayer = new CustomLocalVideoPlayerBridge(getContext());
        }
        if (playerListener == null) {
            // Only the first call builds the listener; later calls reuse it.
            initPlayerListener(path);
        }
        iPlayer.setListener(playerListener);
        logger.i("startPlayVideo 设置 VideoView");
        // The surface is attached here and again in VideoObserver, because the surface may not
        // exist yet.
        iPlayer.setVideoView(mVideoView);
        // time must be set before the path, because setVideoPath can notify VideoObserver
        // synchronously and the observer reads time.
        this.time = time;
        logger.i("startPlayVideo path:" + path + " time:" + time);
        // If the surface is already created, this plays at once; otherwise playback waits for
        // surfaceCreated.
        videoObservable.setVideoPath(path);
    }

    private void initPlayerListener(final String path) {
        //创建播放视频监听
        playerListener = new VPlayerCallBack.SimpleVPlayerListener() {
            // Stays zero until the first resize sets it. Once it is non-zero, the surface is never
            // resized again by this listener.
            private int mScreenWidth;

            @Override
            public void onPlaying(long currentPosition, long duration) {
                logger.i("currentPosition:" + currentPosition + " duration:" + duration);
                // Milliseconds are rounded to whole seconds, and only a remainder above 500 rounds
                // up: 61 501 ms gives 62 s, while 61 500 ms gives 61 s.
                long videoDuration = duration / 1000;
                if (duration % 1000 > 500) {
                    videoDuration += 1;
                }
                PreviewVideoController.this.videoDuration = videoDuration;
                //视频总时间(秒)
                tvTotalTime.setText(XesTimerUtils.stringForTime(videoDuration));
                long currentPosition1 = currentPosition / 1000;
                if (currentPosition % 1000 > 500) {
                    currentPosition1 += 1;
                }
                // The rounded position is capped at the rounded duration, so the current label
                // never shows more than the total.
                if (currentPosition1 > videoDuration) {
                    currentPosition1 = videoDuration;
                }
                PreviewVideoController.this.currentPosition = currentPosition1;
                //视频当前进度(秒)
                tvCurrentTime.setText(XesTimerUtils.stringForTime(currentPosition1));
                // Progress is a percentage of the raw milliseconds, matching the division by 100
                // in onStopTrackingTouch; for example, 30 000 of 60 000 gives 50. A zero duration
                // gives NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                seekBar.setProgress((int) (currentPosition * 1.0 / duration * 100));
            }

            @Override
            public void onPlaybackComplete() {
                logger.i("onPlaybackComplete() currentPosition = " + currentPosition
                        + " videoDuration=" + videoDuration);
                if (currentPosition != videoDuration) {
                    tvCurrentTime.setText(XesTimerUtils.stringForTime(videoDuration));
                } else {
                    tvCurrentTime.setText(XesTimerUtils.stringForTime(0));
                }
                // Playback loops: the player is rewound and restarted, and the label and bar go
                // back to zero. iPlayer is non-null here because this listener is only ever set on
                // an existing player.
                iPlayer.seekTo(0);
                iPlayer.start();
                tvCurrentTime.setText(XesTimerUtils.stringForTime(0));
                seekBar.setProgress(0);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                // Runs only for a positive size, and only while mScreenWidth is still zero.
                if (width > 0 && height > 0 && mScreenWidth == 0) {
                    // 调整界面
                    if (mVideoView != null) {
                        // The cast requires the surface to have RelativeLayout parameters;
                        // CENTER_IN_PARENT below centres it in that parent.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                        if (layoutParams != null) {
                            try {
                                mScreenWidth = XesScreenUtils.getScreenWidth();
                                int screenHeight = XesScreenUtils.getScreenHeight();
                                logger.i("screenWidth = " + mScreenWidth + " screenHeight = " + screenHeight);
                                int temp;
                                // Swapping puts the longer screen side in mScreenWidth, so the fit
                                // is always computed for landscape, whatever the current
                                // orientation.
                                if (mScreenWidth < screenHeight) {
                                    temp = mScreenWidth;
                                    mScreenWidth = screenHeight;
                                    screenHeight = temp;
                                }
                                double d1 = screenHeight * 1.0 / height;
                                double d2 = mScreenWidth * 1.0 / width;
                                // The smaller scale fits the whole frame on screen. On a 1920 by
                                // 1080 screen, a 640 by 640 video gives d1 = 1.6875 and d2 = 3, so
                                // it becomes 1080 by 1080 and is centred.
                                double dd = Math.min(d1, d2);
                                logger.i("dd = " + dd);
                                layoutParams.width = (int) (width * dd);
                                layoutParams.height = (int) (height * dd);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                mVideoView.setLayoutParams(layoutParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                                logger.e(e);
                            }
                        }
                    }
                }
            }

            @Override
            public void onOpenFailed(int what, int extra) {
                // Open failures and play errors are only logged; the labels, bar and player are
                // left as they are.
                super.onOpenFailed(what, extra);
                logger.i("onOpenFailed, arg1 == " + what + " ,arg2 == " + extra);
            }

            @Override
            public void onPlayError() {
                super.onPlayError();
                logger.i("onPlayError");
            }
        };
    }

    /**
     * Assigned in init, so it is non-null before any surface callback or startPlayVideo call.
     */
    private VideoObservable videoObservable;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when the user lets go, turning the percentage into milliseconds with the
        // rounded duration. Progress 50 with videoDuration 62 seeks to 31 000 ms; before any
        // onPlaying call videoDuration is 0, so the seek goes to 0. The release is then recorded
        // as a click for analytics.
        seekTo((long) (seekBar.getProgress() * 1.0 / 100 * videoDuration * 1000));
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    /**
     * Holds the path and the surface flag, and either setter can complete the pair. setChanged is
     * needed because Observable.notifyObservers does nothing unless the changed flag is set, and
     * it clears that flag after notifying.
     */
    private class VideoObservable extends Observable {
        private String videoPath;
        private int isCreate;

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            setChanged();
            // A path set while isCreate is 0 notifies nobody; the later setIsCreate(1) from
            // surfaceCreated does.
            if (!TextUtils.isEmpty(videoPath) && isCreate > 0) {
                logger.i("videoPath通知更改");
                notifyObservers();
            }
        }

        public int getIsCreate() {
            return isCreate;
        }

        public void setIsCreate(int isCreate) {
            this.isCreate = isCreate;
            setChanged();
            logger.i("isCreate通知更改");
            // Setting the flag to 0 never notifies, so surface destruction does not trigger the
            // observer.
            if (!TextUtils.isEmpty(videoPath) && isCreate > 0) {
                notifyObservers();
            }
        }
    }

    private class VideoObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            // Runs synchronously on the thread that called the setter. Only startPlayVideo stores
            // a non-empty path, and it does so after creating iPlayer, so iPlayer is non-null
            // here.
            if (o instanceof VideoObservable) {
                VideoObservable videoObservable = ((VideoObservable) o);
                if (videoObservable.getIsCreate() == 1) {
                    if (!TextUtils.isEmpty(videoObservable.getVideoPath())) {
                        logger.i("file path : " + videoObservable.getVideoPath());
                        logger.i("update 设置VideoView");
                        iPlayer.setVideoView(mVideoView);
                        iPlayer.startPlayVideo(videoObservable.getVideoPath(), time);
                    }
                }
            }
        }
    }

}
