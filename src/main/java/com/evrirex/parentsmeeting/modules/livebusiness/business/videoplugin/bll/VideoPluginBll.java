/*
 * Plays a video overlay inside a live room. showAndPlay picks a local or remote address, attaches
 * the pager's view at the video-plugin level, and opens the PlayerService once a surface exists or
 * floating-window background play is allowed. Player events arrive through vPlayerServiceListener,
 * which updates the pager's loading and error UI, applies pending pause, seek, volume and speed,
 * and forwards results to VideoPlayListener. The surface callbacks open playback that showAndPlay
 * deferred, and dismissAndStop releases the player and resets shared state for the next show.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.AllowBackgroundPlay;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.FloatingWindowBackgroundPlay;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.page.VideoPluginPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.video.DoPSVideoHandle;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.io.IOException;

/**
 * 视频播放组件
 * 
 */
public class VideoPluginBll implements VideoView.SurfaceCallback, VideoPluginPager.RetryClickListener {

	/** 播放器 */
	protected volatile PlayerService vPlayer;

	/**
	 * Held by playVideoInternal and playerReleaseAndStopSync so that opening a file and the final
	 * release do not interleave.
	 */
	protected Object mOpenLock = new Object();
	/**
	 * Set when showAndPlay opened the player itself; onSurfaceCreated checks it so the same show
	 * is not opened a second time.
	 */
	protected boolean isPlayNow;
	protected Handler mHandler;
	/**
	 * Read from the hosting Activity's "islocal" intent extra; when true, showAndPlay first tries
	 * the plan's course file.
	 */
	protected boolean mIsLocal;
	protected Context mContext;
	protected LiveVideoView mVideoView;
	protected VideoPluginPager mPager;
	/**
	 * Address actually handed to the player (local path or original url), while mCurrentUrl keeps
	 * the requested url.
	 */
	protected String mUrl;
	protected LogToFile logger;
	/**
	 * Last known audio-loss state, compared in onAudioGain so only changes trigger start or pause.
	 */
	private boolean hasloss = false;
	/**
	 * When set, the first size callback schedules a pause 500 ms later, and onOpenSuccess skips
	 * the open-time seek compensation.
	 */
	protected boolean isAddInPause;
	/**
	 * Remembers a requested pause so onOpenSuccess can reapply it once the file is open.
	 */
	protected boolean isNeedPause;
	protected boolean isNeedSeekTo;
	protected boolean mSurfaceCreated;
	/**
	 * True from showAndPlay until release or destroy; onSurfaceCreated only opens or resumes while
	 * it is set.
	 */
	protected boolean mIsCanPlay;
	/**
	 * Wall-clock ms when showAndPlay ran; onOpenSuccess uses it to estimate open time, and 0
	 * disables that compensation.
	 */
	protected long startTime;
	protected long successTime;
	protected long startPos;
	protected boolean isPlaySuccess;
	protected final AudioManager mAM;
	protected final int mMaxVolume;
	/**
	 * Set on open success so that only the first following onVideoSizeChanged hides the background
	 * and applies the pending seek and pause.
	 */
	protected boolean needDismissLoading = false;
	/**
	 * Snapshot of the last reported play position, taken when opening fails or playback errors.
	 */
	protected long mErrPosition;
	protected long mCurrentPosition;
	protected long mDuration;
	protected String mCurrentUrl;
	protected boolean mIsHWCodec = false;
	protected boolean isPlayBack;
	protected LiveViewAction liveViewAction;
	protected VideoPlayListener mPlayListener;
	/**
	 * Speed and volume are kept here so onOpenSuccess can apply them to each newly opened file.
	 */
	protected float mSpeed = 1.0f;
	protected float mVolume = 1.0f;
	private final AllowBackgroundPlay floatingWindowAllow;

	protected String mPlanId;

	public void setPlanId(String planId) {
		this.mPlanId = planId;
	}

	/**
	 * Fallback posted 5 s after open success that hides the background even if no size callback
	 * did.
	 */
	Runnable mDelayRunable = new Runnable() {

		@Override
		public void run() {
			if (mPager != null) {
				mPager.showBg(false);
			}
		}
	};

	/**
	 * The context must be an Activity, because its intent is cast and read for "islocal". The
	 * player is created here, so it exists before any show.
	 */
	public VideoPluginBll(Context context, LiveViewAction liveViewAction, boolean isPlayBack) {
		this.logger = new LogToFile(context, this.getClass().getSimpleName());
		this.mHandler = LiveMainHandler.getMainHandler();
		this.mContext = context;
		this.mPager = new VideoPluginPager(context, liveViewAction);
		this.mPager.setRetryClickListener(this);
		this.mVideoView = this.mPager.getVideoView();
		this.mVideoView.initialize(context, this, mIsHWCodec);
		this.initPlayer();
		this.liveViewAction = liveViewAction;
		this.mAM = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
		this.mMaxVolume = this.mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Intent intent = ((Activity) mContext).getIntent();
		mIsLocal = intent.getBooleanExtra("islocal", false);
		this.isPlayBack = isPlayBack;
		floatingWindowAllow = new FloatingWindowBackgroundPlay();
	}

	private void initPlayer() {
		// A phone call is treated as audio loss, so a call pauses playback and its end restarts it
		// through onAudioGain.
		vPlayer = new PlayerService(mContext, true);
		vPlayer.onCreate();
		vPlayer.setVideoPhoneState(new VideoPhoneState() {

			@Override
			public void state(boolean calling) {
				onAudioGain(!calling);
			}
		});
	}

	/**
	 * 显示并播放
	 */
	public void showAndPlay(String url, final long startPosition) {
		RoomBinaryMsgListenerMgr.getInstance().executeOnSignalVideoStateChange(true);
		mCurrentUrl = url;
		// Attaching runs on the main thread. The margins make the view span from (x2, y2) to (x3,
		// y4) of LiveVideoPoint, and removing the view first stops a repeated show from adding it
		// twice.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mPager != null) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					layoutParams.setMargins(LiveVideoPoint.getInstance().x2, LiveVideoPoint.getInstance().y2, LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x3, LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4);
					if (mPager.getRootView().getParent() != null) {
						liveViewAction.removeView(mPager.getRootView());
					}
					liveViewAction.addView(LiveVideoLevel.LEVEL_VIDEO_PLUGIN, mPager.getRootView(), layoutParams);
				}
			}
		});
		// Resolution order: the pre-downloaded cache path, replaced by the plan's course file when
		// mIsLocal and non-empty. A null or empty result falls back to the original url.
		String localCache = DoPSVideoHandle.getVideoPlugPath(url);
		String localUrl = CoursePreDownloadUtils.getResourceForPath(localCache);
		if (mIsLocal) {// 视频播放本地化
			String mark = CourseResourceUtil.getVideoCourseFileByPlanId(url, mPlanId);
			if (!TextUtils.isEmpty(mark)) {
				localUrl = mark;
			}
		}

		if (localUrl != null) {
			logger.i("url = " + url + "  localUrl = " + localUrl);
			if (localUrl.isEmpty()) {
				localUrl = url;
			}
		} else {
			localUrl = url;
		}
		mUrl = localUrl;
		startPos = startPosition;
		mIsCanPlay = true;
		startTime = System.currentTimeMillis();
		logger.i( "showAndPlay = " + mSurfaceCreated);
		// Without a surface and without background permission, nothing opens now; mIsCanPlay stays
		// true, so onSurfaceCreated opens later.
		if (mSurfaceCreated || (floatingWindowAllow != null && floatingWindowAllow.isAllow())) {
			isPlayNow = true;
			playVideoInternal();
		} else {
			return;
		}
	}

	/**
	 * 播放回放结束，隐藏
	 */
	public void dismissAndStop() {
		// The player is released synchronously, then every playback flag and position is cleared
		// so the next showAndPlay starts clean. UI reset and view removal are posted to the main
		// thread, leaving loading visible for the next show.
		RoomBinaryMsgListenerMgr.getInstance().executeOnSignalVideoStateChange(false);
		playerRelease();
		// Cancels a pending background hide so it cannot run after dismissal.
		mHandler.removeCallbacks(mDelayRunable);
		isPlayNow = false;
		isPlaySuccess = false;
		needDismissLoading = false;
		isAddInPause = false;
		isNeedPause = false;
		isNeedSeekTo = false;
		startPos = 0;
		mCurrentUrl = null;
		mUrl = null;
		mErrPosition = 0;
		mCurrentPosition = 0;
		startTime = 0;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mPager != null) {
					mPager.showBg(true);
					mPager.setErrorState(View.GONE, "");
					mPager.setLoading(View.VISIBLE);
					liveViewAction.removeView(mPager.getRootView());
				}
			}
		});
	}

	/**
	 * 快进
	 */
	public void seekTo(long position) {
		// Player calls in this group do nothing until the player is initialized; getPos and
		// getDuration then return 0.
		if (isInitialized()) {
			vPlayer.seekTo(position);
		}
	}

	/**
	 * 开始
	 */
	public void startPlayer() {
		// Clearing the flag first keeps onOpenSuccess from pausing again after an explicit start.
		isNeedPause = false;
		if (isInitialized()) {
			vPlayer.start();
		}
	}

	/**
	 * 暂停
	 */
	public void pausePlayer() {
		// The flag is recorded even before initialization, so a pause requested while opening is
		// applied in onOpenSuccess.
		isNeedPause = true;
		if (isInitialized()) {
			vPlayer.pause();
		}
	}

	/**
	 * 设置倍速
	 */
	public void setSpeed(float speed) {
		mSpeed = speed;
		if (isInitialized()) {
			vPlayer.setSpeed(speed);
		}
	}

	/**
	 * 获取当前位置
	 */
	public long getPos() {
		if (isInitialized()) {
			return vPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * 获取总得位置
	 */
	public long getDuration() {
		if (isInitialized()) {
			return vPlayer.getDuration();
		}
		return 0;
	}

	/**
	 * 是否播放成功
	 */
	public boolean isPlaySuccess() {
		return isPlaySuccess;
	}

	public void setVideoPlayListener(VideoPlayListener listener) {
		this.mPlayListener = listener;
	}

	/**
	 * 设置音量
	 */
	public void setVolume(float volume) {
		// Only stored; it takes effect at the next onOpenSuccess.
		mVolume = volume;
	}

	/**
	 * 播放结束并释放播放器资源
	 */
	private void playerRelease() {
		// Clearing mIsCanPlay first stops onSurfaceCreated from reopening, and the view layout
		// falls back to the pptWidth by videoHeight box at 4:3.
		mIsCanPlay = false;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mVideoView != null) {
					mVideoView.setVideoLayout(0, 0, LiveVideoPoint.getInstance().pptWidth, LiveVideoPoint.getInstance().videoHeight, 4 / 3f);
				}
			}
		});
		if (vPlayer != null) {
			vPlayer.release();
			vPlayer.psStop();
		}
	}

	/**
	 * 播放器操作
	 */
	protected void playVideoInternal() {
		logger.i("playVideoInternal");
		// Without a player or address the open is skipped silently, leaving the UI in its current
		// state.
		if (vPlayer == null) {
			logger.d("视频播放监控器未创建");
			return;
		}
		if (mUrl == null) {
			logger.d("播放地址为空" + mUrl);
			return;
		}
		synchronized (mOpenLock) {
			if (!isPlayBack) {
				// In live mode a muted music stream is raised to 20 % of its maximum; with a
				// maximum of 15 that is (int) 3.0 = 3.
				if (mAM.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
					mAM.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mMaxVolume * 0.2), 0);
				}
			}
			// Order matters: listener and display are set before psInit, and playFile comes last.
			vPlayer.setVPlayerListener(vPlayerServiceListener);
			setDisplay();
			vPlayer.psInit("ps", 0, vPlayerServiceListener, mIsHWCodec);
			vPlayer.seekToAccurate();

			if (vPlayer.getPlayer() instanceof PSIJK) {
				vPlayer.getPlayer().setUserInfo( AppBll.getInstance().getAppInfoEntity().getChildName(), UserBll.getInstance().getMyUserInfoEntity().getStuId());
			}
			logger.i("OPEN_FILE mUri != null vPlayer.initialize mUri=" + mUrl);
			try {
				if (mUrl != null) {
					// The start position is in ms and the player takes whole seconds, e.g. 12345
					// ms becomes 12.
					vPlayer.playFile(mUrl, (int) getStartPosition() / 1000);
					if (vPlayerServiceListener != null) {
						vPlayerServiceListener.onOpenStart();
					}
				}
			} catch (IOException e) {
				logger.d("播放文件出错" + e.toString());
				logger.d(Log.getStackTraceString(e));
				e.printStackTrace();
				// Any open exception is reported through onPlayError on the main thread, which
				// shows the error UI.
				postOpenError();
			} catch (Exception e) {
				e.printStackTrace();
				logger.d(Log.getStackTraceString(e));
				postOpenError();
			}
		}
	}

	private void postOpenError() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				vPlayerServiceListener.onPlayError();
			}
		});
	}

	private long getStartPosition() {
		return startPos;
	}

	protected void setDisplay() {
		if (mVideoView != null && vPlayer != null) {
			vPlayer.setDisplay(mVideoView.getHolder());
		} else {
			logger.i("当前播放器没有设置Surface");
		}
	}

	protected boolean isInitialized() {
		return vPlayer != null && vPlayer.isInitialized();
	}

	/**
	 * hasloss is compared with its old value while the new one is assigned, so two losses in a row
	 * pause only once.
	 */
	private void onAudioGain(boolean isGain) {
		boolean loss = !isGain;
		// 如果状态改变
		if (this.hasloss != (this.hasloss = loss)) {
			if (isGain) {
				startPlayer();
			} else {// 失去音频焦点
				pausePlayer();
			}
		}
	}

	/*
	 * 播放监听
	 */
	private VPlayerCallBack.VPlayerListener vPlayerServiceListener = new VPlayerCallBack.VPlayerListener() {

		@Override
		public void getPSServerList(int vts, int type, boolean isReduced) {
			logger.i( "getPSServerList");
		}

		@Override
		public void onHWRenderFailed() {
			logger.i( "onHWRenderFailed");
		}

		@Override
		public void onVideoSizeChanged(int mVideoWidth, int mVideoHeight) {
			logger.i(  "onVideoSizeChanged width = " + mVideoWidth + " height = " + mVideoHeight);
			setVideoSize(mVideoWidth, mVideoHeight);
			// Runs once per successful open: hides the background, performs a pending seek to
			// startPos and schedules a delayed pause.
			if (needDismissLoading) {
				needDismissLoading = false;
				if (mPager != null) {
					mPager.showBg(false);
				}
				if (isNeedSeekTo) {
					isNeedSeekTo = false;
					seekTo(startPos);
				}
				if (isAddInPause) {// 延迟新增的暂停
					// The flag is checked again when the 500 ms delay ends, so clearing it in the
					// meantime cancels the pause.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isAddInPause) {
								isAddInPause = false;
								pausePlayer();
							}
						}
					}, 500);
				}
			}
		}

		@Override
		public void onOpenStart() {
			logger.i("onOpenStart");
		}

		@Override
		public void onOpenSuccess() {
			logger.i("onOpenSuccess");

			if (isInitialized() && isNeedPause) {
				vPlayer.pause();
			}

			// 补偿打开耗时
			if (!isAddInPause && startTime != 0) {
				int openCost = Math.max((int) (System.currentTimeMillis() - startTime), 500);
				logger.i( "seekto  = " + getStartPosition() + "+" + openCost + " " + (openCost > 500));
				if (openCost > 500) {
					seekTo(getStartPosition() + openCost);
				}
			}
			if (isInitialized()) {
				vPlayer.setVolume(mVolume, mVolume);
				vPlayer.setSpeed(mSpeed);
			}

			if (mPlayListener != null) {
				mPlayListener.onOpenSuccess();
			}
			needDismissLoading = true;
			// Together with needDismissLoading, this hides the background either on the first size
			// callback or after 5 s.
			mHandler.postDelayed(mDelayRunable, 5000);
			isPlaySuccess = true;
		}

		@Override
		public void onOpenFailed(int errorInfo, int errorCode) {
			logger.i("onOpenFailed");
			needDismissLoading = false;
			int netWorkType = NetWorkHelper.getNetWorkState(mContext);
			PlayErrorCode st = PlayErrorCode.getError(errorCode);
			// Network type 0 yields the no-network tip; otherwise the tip shows the code mapped
			// from errorCode.
			String tip = netWorkType == 0 ? PlayErrorCode.PLAY_NO_WIFI.getTip() : ("视频播放失败[" + st.getCode() + "]");
			setErrorPosition();
			if (mPager != null) {
				mPager.showBg(true);
				mPager.setLoading(View.GONE);
				mPager.setErrorState(View.VISIBLE, tip);
			}
			isPlaySuccess = false;
			if (mPlayListener != null) {
				mPlayListener.onPlayFailed();
			}
		}

		@Override
		public void onBufferStart() {
			logger.i("onBufferStart");
		}

		@Override
		public void onBufferComplete() {
			logger.i( "onBufferComplete");
		}

		@Override
		public void onSeekComplete() {
			logger.i("onSeekComplete");
		}

		@Override
		public void onDownloadRateChanged(int kbPerSec) {
			logger.i("onDownloadRateChanged");
		}

		@Override
		public void onPlaybackComplete() {
			logger.i("onPlaybackComplete");
			if (mPlayListener != null) {
				mPlayListener.onPlaybackComplete();
			}
		}

		@Override
		public void onCloseStart() {
			logger.i( "onCloseStart");
		}

		@Override
		public void onCloseComplete() {
			logger.i( "onCloseComplete");
		}

		@Override
		public void onPlaying(long cur, long dur) {
			XesLog.i("onPlaying cur = " + cur + " dur = " + dur);
			playingPosition(cur, dur);
		}

		@Override
		public void onPlayError() {
			logger.i("onPlayError");
			needDismissLoading = false;
			int netWorkType = NetWorkHelper.getNetWorkState(mContext);
			String tip = netWorkType == 0 ? PlayErrorCode.PLAY_NO_WIFI.getTip() : "视频播放错误";
			setErrorPosition();
			if (mPager != null) {
				mPager.showBg(true);
				mPager.setLoading(View.GONE);
				mPager.setErrorState(View.VISIBLE, tip);
			}
			isPlaySuccess = false;
			if (mPlayListener != null) {
				mPlayListener.onPlayError();
			}
		}
	};

	/**
	 * Updated on each playing tick, so mErrPosition can record where a failure happened.
	 */
	private void playingPosition(long cur, long dur) {
		mCurrentPosition = cur;
		mDuration = dur;
	}

	private void setErrorPosition() {
		mErrPosition = mCurrentPosition;
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		mSurfaceCreated = true;
		logger.i( "onSurfaceCreated");
		// When the player reports it needs resuming, size and display are restored and playback
		// restarts. Otherwise the display is attached and a show deferred by showAndPlay is
		// opened.
		if (mIsCanPlay && vPlayer.needResume()) {
			setVideoSize(vPlayer.getVideoWidth(), vPlayer.getVideoHeight());
			setDisplay();
			vPlayer.setState(0);
			startPlayer();
		} else {
			setVideoSize(vPlayer.getVideoWidth(), vPlayer.getVideoHeight());
			setDisplay();
			if (mIsCanPlay && !isInitialized() && !isPlayNow) {
				playVideoInternal();
			}
		}
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		// Clearing needDismissLoading means a size callback after the surface is gone does not
		// hide the background or apply the pending seek.
		mSurfaceCreated = false;
		needDismissLoading = false;
		logger.i("onSurfaceDestroyed");
		if (vPlayer != null && vPlayer.isInitialized()) {
			vPlayer.releaseSurface();
		}
	}

	public void onPause() {
		// Only a playing player gets its state changed here; a paused one is left as it is.
		if (vPlayer != null && vPlayer.isPlaying()) {
			vPlayer.setState(1);
		}
	}

	/**
	 * Clears the play permission and address before destroying the player, so later surface
	 * callbacks cannot reopen it.
	 */
	public void onDestroy() {
		if (mPager != null) {
			mPager.onDestroy();
		}
		mIsCanPlay = false;
		startPos = 0;
		mUrl = null;
		if (vPlayer != null) {
			vPlayer.onDestroy();
		}
		if (isInitialized()) {
			if (!vPlayer.isPlaying() && vPlayer != null) {
				playerReleaseAndStopSync();
			}
		}
	}

	private void playerReleaseAndStopSync() {
		synchronized (mOpenLock) {
			if (vPlayer != null) {
				vPlayer.release();
				vPlayer.releaseContext();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Retry reopens the same mUrl from the same startPos, after showing loading and hiding the
		// error.
		mPager.setLoading(View.VISIBLE);
		mPager.setErrorState(View.GONE, "");
		if (vPlayer != null) {
			vPlayer.release();
			vPlayer.psStop();
		}
		playVideoInternal();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Fits the video into the pptWidth by videoHeight box. An aspect ratio of 0 keeps the full
	 * box.
	 */
	protected void setVideoSize(int mVideoWidth, int mVideoHeight) {
		LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
		int width = liveVideoPoint.pptWidth;
		int height = liveVideoPoint.videoHeight;
		if (vPlayer.getVideoAspectRatio() != 0) {
			// Wider than 4:3 keeps the width, e.g. 800 at 16:9 gives height 450. Otherwise the
			// height is kept, e.g. 600 at 1.0 gives width 600.
			if (vPlayer.getVideoAspectRatio() > 4 / 3f) {//宽为主
				height = (int) (width / vPlayer.getVideoAspectRatio());
			} else {//高为主
				width = (int) (height * vPlayer.getVideoAspectRatio());
			}
		}
		//尺寸不一致时重新布局
		if (mVideoHeight != height || mVideoWidth != height) {
			mVideoView.setVideoLayout(0, 0, width, height, vPlayer.getVideoAspectRatio());
		}
	}
}
