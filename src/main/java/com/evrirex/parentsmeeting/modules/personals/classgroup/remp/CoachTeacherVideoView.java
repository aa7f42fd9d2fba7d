/*
 * Plays the coach stream on top of BasePlayVideoView: the base videoView is hidden, and an
 * inflated SurfaceView is fed through LiveRtmpSurfaceCall with a rectangle given as fractions of a
 * 1280x720 frame. playStream stores the stream id, releases any current player and starts a new
 * one after an optional delay. openSuccess hands the native player pointer to the surface callback
 * and tells the listener to start online reporting; openFailed stops the surface drawing, either
 * shows a network-error retry panel or schedules a retry by error code, and ends online reporting.
 * Most base-class playback hooks are left empty.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.play.ui.widget.BasePlayVideoView;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.personals.R;

import java.util.ArrayList;

/**
 * 教学辅导视频
 */
public class CoachTeacherVideoView extends BasePlayVideoView {

    /**
     * Pixel sizes of the full frame and of the 320x240 area, used only to derive the fractions
     * below.
     */
    public static final float VIDEO_WIDTH = 1280f;
    public static final float VIDEO_HEIGHT = 720f;
    public static final float VIDEO_HEAD_WIDTH = 320f;
    public static final float VIDEO_HEAD_HEIGHT = 240f;
    //老师流
    protected SurfaceView surfaceViewTea;
    protected LiveRtmpSurfaceCall liveRtmpSurfaceCallTea;
    protected View llCoachStatus;
    protected ImageView ivCoachStatusImg;
    protected TextView tvCoachStatusText, tvCoachStatusBtn;
    protected IUserOnlineInterface iUserOnlineInterface;
    protected Context context;
    protected String streamId;

    private final String TAG = "CoachTeacherVideoView";

    public CoachTeacherVideoView(Context context) {
        this(context, null);
    }

    public CoachTeacherVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Base setup runs before the layout is inflated; the base videoView is then hidden because
        // frames are shown through surfaceViewTea.
        onCreate();
        createTeacherSurface();
        videoView.setVisibility(GONE);

    }

    protected void createTeacherSurface() {
        // Inflating with attach set to true adds the layout as a child of this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_class_room_coach_teacher, this, true);
        surfaceViewTea = rootView.findViewById(R.id.sv_class_room_coach_tea);
        llCoachStatus = rootView.findViewById(R.id.ll_class_room_coach_status);
        ivCoachStatusImg = rootView.findViewById(R.id.iv_class_room_coach_img);
        tvCoachStatusText = rootView.findViewById(R.id.tv_class_room_coach_text);
        tvCoachStatusBtn = rootView.findViewById(R.id.tv_class_room_coach_btn);
        // Fractions of the frame: left = (1280 - 320) / 1280 = 0.75, right 1, top 0, bottom = 240
        // / 720 ≈ 0.333, i.e. the 320x240 area at the top-right of a 1280x720 frame.
        RectF rectF = new RectF();
        rectF.left = getRectLeft();
        rectF.right = 1;
        rectF.top = 0;
        rectF.bottom = getRectBottom();
        liveRtmpSurfaceCallTea = new LiveRtmpSurfaceCall(rectF);
        surfaceViewTea.getHolder().addCallback(liveRtmpSurfaceCallTea);
    }

    public float getRectBottom() {
        return VIDEO_HEAD_HEIGHT / VIDEO_HEIGHT;
    }

    public float getRectLeft() {
        return (VIDEO_WIDTH - VIDEO_HEAD_WIDTH) / VIDEO_WIDTH;
    }

    public void setIUserOnlineInterface(IUserOnlineInterface iUserOnlineInterface) {
        this.iUserOnlineInterface = iUserOnlineInterface;
    }

    /**
     * Releases first so the old player and surface drawing stop, then starts after postTime ms;
     * streamId is read when the Runnable runs, so a newer playStream(String) before then changes
     * which stream opens.
     */
    protected void playStream(int postTime) {
        release();
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<PlayOption> options = new ArrayList<>();
                options.add(new PlayOption(4, "yuv-callback", 1L));
                options.add(new PlayOption(4, "mediacodec", 0L));
                playNewVideo(streamId, 1, options);
            }
        }, postTime);
    }

    /**
     * Warns with a toast when mobile data is in use; playback starts regardless.
     */
    protected void playStream(String stream) {
        this.streamId = stream;
        playStream(0);
        if (NetWorkHelper.isMobileDataEnable(context)) {
            XesToastUtils.showToast("当前是非WiFi环境播放");
        }
    }

    /**
     * Stops surface drawing before detaching and releasing the player, so the callback is not left
     * holding the player pointer.
     */
    @Override
    public void release() {
        if (liveRtmpSurfaceCallTea != null) {
            liveRtmpSurfaceCallTea.stop();
        }
        if (vPlayer != null) {
            vPlayer.setDisplay(null);
            vPlayer.release();
            vPlayer.psStop();
        }
    }

    /**
     * Without a network, playback is torn down, the status panel offers a retry debounced to 3000
     * ms, and -1000 is reported in place of the real what, which the controller logs.
     */
    private void onFailed(int what, int extra) {
        if (!NetWorkHelper.isNetworkAvailable(context)) {
            release();
            onDestroy();
            llCoachStatus.setVisibility(VISIBLE);
            tvCoachStatusBtn.setVisibility(VISIBLE);
            tvCoachStatusText.setText("网络异常，请重试");
            tvCoachStatusBtn.setOnClickListener(new OnUnDoubleClickListener(3000) {
                @Override
                public void onUnDoubleClick(View v) {
                    if (!NetWorkHelper.isNetworkAvailable(context)) {
                        XesToastUtils.showToast("当前网络不可用，请检查你的网络设置");
                        return;
                    }
                    if (TextUtils.isEmpty(streamId)) {
                        return;
                    }
                    playStream(streamId);
                }
            });
            if (iUserOnlineInterface != null) {
                iUserOnlineInterface.onStatus(-1000, extra);
            }
            return;
        }

        // Retry rules by extra: -18003, 0 and 7 do not retry, -103 retries at once, and -100, -102
        // and all others retry after 1000 ms; the controller hides the panel for 0 and 7.
        switch (extra) {
            case -18003:
                break;
            case -100:
                playStream(1000);
                break;
            case -103:
                playStream(0);
                break;
            case -102:
                playStream(1000);
                break;
            case 0:
            case 7:
                break;
            default:
                //其余错误延迟重新拉流
                playStream(1000);
                break;
        }
        if (iUserOnlineInterface != null) {
            iUserOnlineInterface.onStatus(what, extra);
        }
    }


    @Override
    protected void openStart() {
    }

    @Override
    protected long getStartPosition() {
        return 0;
    }

    @Override
    public void next() {

    }

    @Override
    protected void bufferStart() {
    }

    @Override
    protected void bufferComplete() {
    }

    @Override
    protected void onPlaying(long currentPosition, long duration) {
        XesLog.d(TAG, "onPlaying");
    }

    @Override
    protected void seekComplete() {
    }

    @Override
    protected void openSuccess() {
        // Made visible before the enable check, so it stays visible even when playback is then
        // released.
        setVisibility(View.VISIBLE);
        XesLog.d(TAG, "openSuccess");
        if (!mIsPlayerEnable) {
            release();
            return;
        }
        llCoachStatus.setVisibility(GONE);
        // Stops any earlier drawing before the new native player pointer is set, so frames come
        // only from the current player.
        if (liveRtmpSurfaceCallTea != null) {
            liveRtmpSurfaceCallTea.stop();
        }
        long nativeMediaPlayer = vPlayer.getNativeMediaPlayer();

        if (liveRtmpSurfaceCallTea != null) {
            liveRtmpSurfaceCallTea.setPtr(nativeMediaPlayer);
        }
        if (iUserOnlineInterface != null) {
            iUserOnlineInterface.startOnline();
        }

    }

    @Override
    protected void openFailed(MediaErrorInfo errorInfo, int what, int extra) {
        // Drawing stops before the failure is handled, and online reporting ends after any retry
        // has been scheduled.
        XesLog.d(TAG, "openFailed");
        if (liveRtmpSurfaceCallTea != null) {
            liveRtmpSurfaceCallTea.stop();
        }
        onFailed(what, extra);
        if (iUserOnlineInterface != null) {
            iUserOnlineInterface.endOnline();
        }

    }

    @Override
    protected void dispatchSuccess(int cur, int total, boolean modeChange) {
    }

    @Override
    protected void videoSizeChange(int width, int height) {
    }

    @Override
    protected void setControllerFileName() {

    }

    @Override
    public void onBackPressed() {
    }


    @Override
    public void showLockTips(boolean landscape) {
    }
}
