/*
 * Plays a local video file inside a SurfaceView, with current-time and total-time labels and a
 * percentage seek bar. Playback starts only once two things are both ready: the surface has been
 * created and a path has been supplied. The private VideoObservable holds that pair and notifies
 * VideoObserver whenever both are present, whichever arrives last. The player's listener then
 * drives the labels and seek bar, restarts the video from zero when it finishes, and fits the view
 * to the video size once. Dragging the seek bar converts its 0–100 progress back to milliseconds
 * for seekTo.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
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
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget.CustomLocalVideoPlayerBridge;
import com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget.ILocalVideoController;
import com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget.ILocalVideoPlayer;

import java.util.Observable;
import java.util.Observer;

/**
 * 本地视频预览播放控制器
 *
 */
public class PreviewVideoController extends FrameLayout implements ILocalVideoController, SeekBar.OnSeekBarChangeListener {
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    /**
     * Only setTotalTime and setCurrentTime write these strings; onPlaying writes the text views
     * directly, so these can lag behind what is on screen.
     */
    private String totalTime;
    private String currentTime;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * 播放器
     */
    private ILocalVideoPlayer iPlayer;
    /**
     * 视频VideoView
     */
    private SurfaceView mVideoView;
    /**
     * 滑动条
     */
    private SeekBar seekBar;

    /**
     * 当前播放时刻
     */
    private long currentPosition;

    /**
     * 视频长度(秒)
     */
    private long videoDuration;

    /**
     * The surface callback and startPlayVideo both write into this, and it triggers the observer
     * when the path and the surface are both ready.
     */
    private VideoObservable videoObservable;
    /**
     * 视频默认播放时刻（秒）
     */
    private int time;
    /**
     * Built on the first startPlayVideo call and reused afterwards, so its one-time sizing state
     * carries over between calls.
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

    /**
     * 加载View
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.page_livebusiness_super_speaker_custom_videoview, this);
        tvCurrentTime = (TextView) findViewById(R.id.tv_livevideo_super_speaker_video_bottom_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_livevideo_super_speaker_video_bottom_total_time);
        mVideoView = (SurfaceView) findViewById(R.id.vv_super_speaker_course_video_video);
        seekBar= (SeekBar) findViewById(R.id.review_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        // Draws the video surface above the window's other content.
        mVideoView.setZOrderOnTop(true);
        mVideoView.setZOrderMediaOverlay(true);
        SurfaceHolder holder = mVideoView.getHolder();
        videoObservable = new VideoObservable();
        videoObservable.addObserver(new VideoObserver());
        // The surface lifecycle only toggles the readiness flag; it never starts the player
        // directly.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                logger.i("videoView创建成功");
                // If a path is already stored, this call makes the observer start playback.
                videoObservable.setIsCreate(1);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                logger.i("videoView销毁");
                // The flag is cleared only when a player exists. If the surface is recreated while
                // a path is still stored, setIsCreate(1) starts playback again through the
                // observer.
                if (iPlayer != null) {
                    iPlayer.stop();
                    iPlayer.release();
                    videoObservable.setIsCreate(0);
                }
            }
        });

        //播放视频界面不需要的触摸事件
        mVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the surface so it does not reach views
                // below.
                return true;
            }
        });
    }

    /**
     * Setters for callers outside this class; the player listener updates the same text views on
     * its own.
     */
    @Override
    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
        tvTotalTime.setText(totalTime);
    }

    @Override
    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
        tvCurrentTime.setText(currentTime);
    }

    /**
     * This method and the ones below forward to the player only after startPlayVideo has created
     * it; before that they do nothing.
     */
    @Override
    public void pause() {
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
    public void seekTo(long time) {
        if (iPlayer != null) {
            iPlayer.seekTo(time);
        }
    }

    @Override
    public void startPlayVideo(final String path, final int time) {
        if (iPlayer == null) {
            iPlayer = new CustomLocalVideoPlayerBridge(getContext());
        }
        if (playerListener == null) {
            initPlayerListener(path);
        }
        iPlayer.setListener(playerListener);
        logger.i("startPlayVideo 设置 VideoView");
        iPlayer.setVideoView(mVideoView);
        this.time = time;
        logger.i("startPlayVideo path:" + path + " time:" + time);
        videoObservable.setVideoPath(path);
    }

    private void initPlayerListener(final String path) {
        playerListener = new VPlayerCallBack.SimpleVPlayerListener() {
            private int mScreenWidth;

            @Override
            public void onPlaying(long currentTime, long duration) {
                logger.i("currentPosition:" + currentTime + " duration:" + duration);
                //duration和currentPosition很接近却并不相等，seekbar的刻度和currentPosition也有一定的误差，
                //因此添加videoDuration成员变量用于和currentPosition/1000做比较，同样只显示整数部分
                long duration1 = duration / (long) 1000;
                long sum = duration % (long) 1000;
                if (sum > 500) {
                    duration1 = duration1 + 1;
                }
                videoDuration = duration1;
                tvTotalTime.setText(XesTimerUtils.stringForTime(videoDuration));
                long current = currentTime / (long) 1000;
                long temp = currentTime % (long) 1000;
                if (temp > 500) {
                    current = current + 1;
                }
                //当前播放时刻比总时长大，应该是拖动 的时候出现的情况，直接设置当前时刻等于总时长
                current = current <= videoDuration ? current : videoDuration;
                currentPosition = current;
                tvCurrentTime.setText(XesTimerUtils.stringForTime(current));
                // Uses the raw milliseconds, not the rounded seconds. For example, 33,000 of
                // 66,000 gives progress 50. A zero duration makes the double division NaN or
                // infinite instead of throwing.
                double percent = currentTime * 1.0 / duration;
                seekBar.setProgress((int) (percent * 100.0));
            }

            @Override
            public void onPlaybackComplete() {
                logger.i("onPlaybackComplete()" + " currentPosition = " + currentPosition + " videoDuration=" + videoDuration);
                // This label is overwritten by the reset to zero just below.
                if (currentPosition != videoDuration) {
                    tvCurrentTime.setText(XesTimerUtils.stringForTime(videoDuration));
                } else {
                    tvCurrentTime.setText(XesTimerUtils.stringForTime(0));
                }
                //播放完成后从头循环播放
                iPlayer.seekTo(0);

                iPlayer.start();
                tvCurrentTime.setText(XesTimerUtils.stringForTime(0));
                seekBar.setProgress(0);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                // Ignores non-positive sizes the player may report before it knows the real size.
                if (width <= 0 || height <= 0) {
                    return;
                }
                // A non-zero mScreenWidth means sizing already ran for this listener, so the view
                // is sized only once.
                if (mScreenWidth != 0) {
                    return;
                }
                if (mVideoView != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                    if (layoutParams != null) {
                        try {
                            // Needs the context to be an Activity; a failed cast or a
                            // layout-params mismatch is caught and logged, leaving the size
                            // unchanged.
                            Display defaultDisplay = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
                            Point displaySize = new Point();
                            defaultDisplay.getSize(displaySize);
                            this.mScreenWidth = displaySize.y;
                            int screenHeight = displaySize.x;
                            logger.i("screenWidth = " + mScreenWidth + " screenHeight = " + screenHeight);
                            // Swaps if needed so mScreenWidth holds the longer side of the
                            // display, for a landscape fit.
                            if (mScreenWidth < screenHeight) {
                                int c;
                                c = mScreenWidth;
                                mScreenWidth = screenHeight;
                                screenHeight = c;
                            }

                            // Scales by the smaller ratio so the whole video fits. On a 1920x1080
                            // display, a 640x640 video gets min(1080/640, 1920/640) = 1.6875,
                            // which gives 1080x1080, centred.
                            double dd = Math.min(screenHeight * 1.0 / height, mScreenWidth * 1.0 / width);
                            logger.i("dd = " + dd);
                            layoutParams.width = (int) (width * dd);
                            layoutParams.height = (int) (height * dd);
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            mVideoView.setLayoutParams(layoutParams);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            logger.e(ex);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps 0–100 progress to milliseconds. For example, progress 50 with a 66 s duration gives
        // 0.5 × 66 × 1000 = 33,000 ms.
        seekTo((long)((double)seekBar.getProgress() * 1.0/100 * (double)videoDuration * (double)1000));
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    private class VideoObserver implements Observer {
        @Override
        public void update(Observable observable, Object o) {
            if (observable instanceof VideoObservable) {
                VideoObservable videoObservable = (VideoObservable) observable;
                //期望当路径和view都准备完毕时，去执行setDataSource和start功能
                if (videoObservable.getIsCreate() == 1 && !TextUtils.isEmpty(videoObservable.getVideoPath())) {
                    logger.i("file path : " + videoObservable.getVideoPath());
                    logger.i("update 设置VideoView");
                    iPlayer.setVideoView(mVideoView);
                    iPlayer.startPlayVideo(videoObservable.getVideoPath(), 0);
                }
            }
        }
    }

    /**
     * Observable wrapper around the path and the surface-ready flag, where 1 means created and 0
     * means destroyed.
     */
    private class VideoObservable extends Observable {
        private String videoPath;

        private int isCreate;

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            // setChanged is needed before notifyObservers, or Observable delivers nothing.
            setChanged();
            // Notifies only when the path is non-empty and the surface is ready, so setting a path
            // early stores it and waits for surfaceCreated.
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
            if (!TextUtils.isEmpty(videoPath) && isCreate > 0) {
                notifyObservers();
            }
        }
    }
}
