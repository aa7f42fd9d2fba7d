/*
 * Drives playback of a recorded live class inside the plugin room. The constructor reads room and
 * config data, picks the stream from the playback mode, subscribes to the "media_player" and
 * "commonH5Dialog" event channels, registers a "get_player_id" action and then calls the
 * subclass's initPlayer. initIJKPlayer builds the IJK controller, attaches its video and loading
 * views and starts at the position from getStartPosition. Bus events reach onChanged and become
 * controller calls, and the RoomData playing flag is kept in step with them. Controller callbacks
 * such as doPlaying and onOpenFailed are passed on to the room provider. The resume point is
 * written per stream and plan by recordCurPlayPos and read back by getStartPosition.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.common.floatwindow.OnWinClick;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.IJKLivePlayBackController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow.AbsFloatWindowController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow.FloatWindowController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayBackProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.LiveBusinessHalfBodyTransAnim;
import com.evrirex.parentsmeeting.modules.livepublic.utils.LiveBackVideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播回放驱动
 */
abstract class BaseLiveBackPlayDriver extends BaseLivePluginDriver implements Observer<PluginEventData>, IPlayBackProvider {

    /**
     * Log tag, also used as the prefix for addLog lines.
     */
    protected final static String TAG = "BaseLiveBackPlayDriver";

    protected Context mContext;
    protected RoomData mRoomData;
    protected LiveRoomData mLiveRoomData;
    protected PlanInfoProxy mPlanInfo;
    protected EnterConfigProxy mEnterConfig;
    protected UserInfoProxy mUserInfo;

    protected IJKLivePlayBackController mIJKController;
    protected int mSmoothMode;
    protected String mMainStreamId;
    protected String mBeforeClassStreamId;
    protected String mAfterClassStreamId;
    ArrayList<PlayOption> options;

    /**
     * Skin type copied from the enter config when the driver is built.
     */
    protected int skinType;
    /**
     * Playback mode string: "1" selects the main stream, "2" the before-class stream and "3" the
     * after-class stream. getStartPosition reads it to decide whether server progress applies.
     */
    protected String mCurrentMode;
    protected boolean isPad;
    /**
     * Stream id currently playing. recordCurPlayPos uses it to build the local progress key, so it
     * must still hold the old stream when the position is saved.
     */
    protected String mCurrentStreamId;
    // 当前 IJKLivePlayer 消费出的进度
    protected long mCurPos;

    /**
     * Created lazily by startTransAnim and released in onDestroy.
     */
    protected LiveBusinessHalfBodyTransAnim mTransAnim;
    protected BaseLiveLoadingView mLoadingView;
    /**
     * Created lazily the first time a float window is shown with a live controller.
     */
    private AbsFloatWindowController mFloatWindowController;
    /**
     * Set when playback completes and cleared when a new open starts. While set, recordCurPlayPos
     * saves nothing, so the end-of-video position is never stored as a resume point.
     */
    protected boolean isComplete;

    /**
     * The data fields are all filled before initPlayer runs at the end, because subclass setup
     * reads them.
     */
    public BaseLiveBackPlayDriver(ILiveRoomProvider provider, Bundle it) {
        super(provider, it);
        mContext = provider.getWeakRefContext().get();
        mRoomData = provider.getDataStorage().getRoomData();
        mLiveRoomData = provider.getDataStorage().getLiveRoomData();
        mPlanInfo = provider.getDataStorage().getPlanInfo();
        mEnterConfig = provider.getDataStorage().getEnterConfig();
        mUserInfo = provider.getDataStorage().getUserInfo();
        mSmoothMode = PlayerConstants.SMOOTH_MODE_NORMAL;
        mMainStreamId = mEnterConfig.getFileId();
        mBeforeClassStreamId = mEnterConfig.getBeforeClassFileId();
        mAfterClassStreamId = mEnterConfig.getAfterClassFileId();
        skinType = provider.getDataStorage().getEnterConfig().getSkinType();
        mCurrentMode = provider.getDataStorage().getRoomData().getPlaybackVideoMode();
        isPad = provider.getDataStorage().getRoomData().isPadMode();
        // Maps the mode to a stream id. An unknown mode leaves mCurrentStreamId null, and the
        // empty check below then handles it.
        if ("1".equals(mCurrentMode)) {
            mCurrentStreamId = mMainStreamId;
        } else if ("2".equals(mCurrentMode)) {
            mCurrentStreamId = mBeforeClassStreamId;
        } else if ("3".equals(mCurrentMode)) {
            mCurrentStreamId = mAfterClassStreamId;
        }
        // Falls back to the main stream and mode "1" whenever the chosen stream id is empty. For
        // example, mode "2" with an empty before-class id plays the main stream as mode "1".
        if (XesStringUtils.isEmpty(mCurrentStreamId)) {
            mCurrentStreamId = mMainStreamId;
            mCurrentMode = "1";
        }
        PluginEventBus.register(this, "media_player", this);
        PluginEventBus.register(this, "commonH5Dialog", this);
        // Answers "get_player_id" with the native player handle of the current controller, so it
        // depends on initIJKPlayer having created mIJKController first.
        provider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData data) {
                PluginActionData pluginActionData = PluginActionData.obtainData("get_player_id");
                pluginActionData.putLong("id", mIJKController.getPlayer().getNativeMediaPlayer());
                return pluginActionData;
            }

            @Override
            public String getActionName() {
                return "get_player_id";
            }
        });
        // Runs from the superclass constructor. Any subclass field initializers have not been
        // applied yet at this point, so initPlayer only sees values set here.
        initPlayer();
    }

    /**
     * Stores a copy of the list, or null. It only affects playback if called before initIJKPlayer
     * passes options to startPlay.
     */
    public void setOptions(List<PlayOption> options) {
        this.options = options == null ? null : new ArrayList<>(options);
    }

    /**
     * Order matters here. The root view is added first, then the subclass builds the loading view,
     * which is attached and handed to the controller before initPlayer and startPlay. The start
     * position comes from getStartPosition for the stream chosen in the constructor.
     */
    protected void initIJKPlayer(@LiveRegionType String region) {
        mIJKController = new IJKLivePlayBackController(mContext, this, mEnterConfig.getAppId(), mEnterConfig.getAppKey(),
                mUserInfo.getPsim().getPsId(), mUserInfo.getPsim().getPsPwd(),
                XesConvertUtils.tryParseInt(mPlanInfo.getLiveTypeId(), 3),
                mPlanInfo.getId());
        mIJKController.setUserInfo(mUserInfo.getName(), mUserInfo.getId());
        mIJKController.setLongConnectionInfo(mEnterConfig.getStuIrcId(),
                mEnterConfig.getIrcRooms().toArray(new String[mEnterConfig.getIrcRooms().size()]));
        addIJKRootView(region);
        initLoadingView();
        addLoadingView();
        mIJKController.setLoadingView(mLoadingView);
        mIJKController.initPlayer();
        mIJKController.startPlay(mCurrentStreamId, mEnterConfig.getProtocol(), getStartPosition(mCurrentStreamId), options, mEnterConfig.getStrategyType());
        mIJKController.setSpeed(1f);
        // When the course isn't finished the controller is told not to show its completion view.
        if (!isFinishCourse()) {
            mIJKController.setShowCompleteView(false);
        }
    }

    /**
     * A missing enter config counts as finished.
     */
    protected boolean isFinishCourse() {
        if (mEnterConfig == null) {
            return true;
        }
        return mEnterConfig.isFinishCourse();
    }

    /**
     * Each area is removed before being added again, so repeated calls don't attach duplicates.
     * The courseware area and the loading view go into the "ppt" region and the teacher area into
     * "teacher_header", all at the "loading" view level.
     */
    protected void addLoadingView() {
        if (mLoadingView != null) {
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            mLiveRoomProvider.removeView(mLoadingView);
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.addView(this, mLoadingView.getCourseWareArea(), mPluginConfData.getViewLevel("loading"), new LiveViewRegion("ppt"));
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.addView(this, mLoadingView.getTeacherArea(), mPluginConfData.getViewLevel("loading"), new LiveViewRegion("teacher_header"));
            }
            mLiveRoomProvider.addView(this, mLoadingView, mPluginConfData.getViewLevel("loading"), new LiveViewRegion("ppt"));
        }
    }

    /**
     * Must set mLoadingView, which addLoadingView and the controller then use. If it stays null,
     * no loading view is attached.
     */
    protected abstract void initLoadingView();

    /**
     * Places the controller's root view at the "video" level in the given region, so
     * mIJKController must already exist.
     */
    protected void addIJKRootView(@LiveRegionType String region) {
        mLiveRoomProvider.addView(this, mIJKController.getRootView(), mPluginConfData.getViewLevel("video"), new LiveViewRegion(region));
    }


    /**
     * Called once from the constructor and expected to create the player for the subclass's
     * layout.
     */
    protected abstract void initPlayer();

    /**
     * Creates the animation once and replays it on each later call. mContext must be an Activity
     * or the cast throws.
     */
    protected void startTransAnim() {
        if (mTransAnim == null) {
            mTransAnim = new LiveBusinessHalfBodyTransAnim((Activity) mContext);
            mTransAnim.setLiveRoomProvider(mLiveRoomProvider);
        }
        mTransAnim.onModeChange();
    }

    /**
     * Logs each long-connection message along with the current mode. Text that isn't valid JSON
     * only prints a stack trace.
     */
    @Override
    public void onMessage(String ircTypeKey, String message) {
        XesLog.dt(TAG, "ircTypeKey = " + ircTypeKey + " message = " + message + " currentMode : " + mCurrentMode);
        try {
            JSONObject jsonObject = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes player operations from the event bus to the controller. Every case first checks
     * mIJKController, so events that arrive before the player exists are ignored, and most cases
     * also update the RoomData playing flag.
     */
    @Override
    public void onChanged(PluginEventData event) {
        switch (event.getOperation()) {
            case "player_change_progress":
                long duration = event.getLong("player_change_progress");
                if (mIJKController != null) {
                    mIJKController.seekTo(duration);
                }
                break;
            case "player_change_speed":
                float speed = event.optFloat("player_change_speed", 1.0f);
                if (mIJKController != null) {
                    mIJKController.setSpeed(speed);
                }
                break;
            // Pauses if the player is playing and otherwise restarts it, logging which class sent
            // the pause.
            case "player_toggle":
                if (mIJKController != null) {
                    if (mIJKController.isPlaying()) {
                        mIJKController.pausePlay();
                        addLog("opt=player_toggle changed by " +
                                (event.getmClass() != null ? event.getmClass().getSimpleName() : ""));
                        if (mRoomData != null) {
                            mRoomData.setPlaying(false);
                        }
                    } else {
                        mIJKController.reStartPlay();
                        if (mRoomData != null) {
                            mRoomData.setPlaying(true);
                        }
                    }
                }
                break;
            case "player_play":
                if (mIJKController != null) {
                    mIJKController.reTryPlay();
                    if (mRoomData != null) {
                        mRoomData.setPlaying(true);
                    }
                }
                break;
            case "player_pause":
                if (mIJKController != null) {
                    mIJKController.pausePlay();
                    addLog("opt=player_pause changed by " +
                            (event.getmClass() != null ? event.getmClass().getSimpleName() : ""));
                    if (mRoomData != null) {
                        mRoomData.setPlaying(false);
                    }
                }
                break;
            // Restarts only when the player is not already playing, so a repeated replay does
            // nothing.
            case "player_replay":
                if (mIJKController != null && !mIJKController.isPlaying()) {
                    mIJKController.reStartPlay();
                    if (mRoomData != null) {
                        mRoomData.setPlaying(true);
                    }
                }
                break;
            case "player_stop":
                if (mIJKController != null) {
                    mIJKController.stopPlay();
                    if (mRoomData != null) {
                        mRoomData.setPlaying(false);
                    }
                }
                break;
            // The old stream's position is saved before mCurrentStreamId changes, so it is stored
            // under the old stream's key. Choosing the same stream again does nothing.
            case "player_change_mode":
                XesLog.dt(TAG, "player_change_mode 保存播放进度 currentPosition=" + mCurPos);
                recordCurPlayPos();
                String streamId = event.getString("player_stream_id");
                if (!streamId.equals(mCurrentStreamId)) {
                    mCurrentStreamId = streamId;
                    int protocol = event.getInt("player_protocol");
                    String mode = event.getString("player_mode");
                    int strategyType = event.getInt("player_strategyType");
                    // The mode is updated before getStartPosition runs, because that method
                    // decides whether server progress applies from mCurrentMode.
                    mCurrentMode = mode;
                    onModeChange(streamId, protocol, getStartPosition(streamId), strategyType);
                }
                break;
            case "player_remove_loading":
                if (mLoadingView != null) {
                    mLoadingView.hideAll();
                }
                break;
            // Volume arrives on a 0–100 scale and the controller takes a fraction. For example 50
            // becomes 0.5, and a missing value defaults to 100, which becomes 1.0.
            case "player_set_volume":
                float v = event.optFloat("player_set_volume", 100f);
                float real = v / 100;
                if (mIJKController != null) {
                    mIJKController.setVolume(real);
                }
                break;
            // Subclasses can block this through floatWindowEnable.
            case "player_show_float_window":
                if (floatWindowEnable()) {
                    showFloatWindow();
                }
                break;
            case "player_retry_play":
                long playPos = event.getLong("player_start_position");
                if (mIJKController != null) {
                    mIJKController.reTryPlay(playPos);
                    if (mRoomData != null) {
                        mRoomData.setPlaying(true);
                    }
                }
                break;

            case "player_screenshot":
                int moduleId = event.getInt("player_screenshot_moduleid");
                boolean isFullScreen = event.getBoolean("player_screenshot_full_screen");
                onPlayerScreenshot(moduleId, isFullScreen);
                break;
            // Takes the completion view down when an H5 dialog loads, but only if that view is
            // currently attached.
            case "commonH5DialogLoad":
                if (mIJKController != null && mIJKController.getCompleteView() != null
                        && mIJKController.getCompleteView().getParent() != null) {
                    removeView(mIJKController.getCompleteView());
                }
                break;
            // Copies the current position into the controller's start position before retrying, so
            // the refresh resumes where playback was instead of at the original start.
            case "player_refresh":
                if (mIJKController != null) {
                    if (mIJKController.getPlayer() != null) {
                        mIJKController.setmStartPos(mIJKController.getPlayer().getCurrentPosition());
                    }
                    mIJKController.reTryPlay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called once the new stream, mode and start position are known, to switch playback to that
     * stream.
     */
    protected abstract void onModeChange(String streamId, int protocol, long startPosition, int strategyType);

    /**
     * Returns milliseconds. A positive offset in seconds wins, so offset 5 gives 5000. Offset 0
     * with zero-seek support gives 0. Otherwise the result is the larger of the locally saved
     * value and server progress.
     */
    protected long getStartPosition(String videoPath) {
        // 有偏移量时优先按偏移量（秒）起播
        if (mLiveRoomData.getOffset() > 0) {
            return mLiveRoomData.getOffset() * 1000;
        }
        if (mLiveRoomData.getSupportZeroSeek() == 1 && mLiveRoomData.getOffset() == 0) {
            return 0;
        }
        // Server progress is seconds and counts only for the main stream. For example, progress
        // 120 in mode "1" gives 120000, while any other mode gives 0.
        long serverPlayProgress = 0;
        if (mEnterConfig != null) {
            if ("1".equals(mCurrentMode)) {
                serverPlayProgress = mEnterConfig.getPlayProgress() * 1000L;
            } else {
                serverPlayProgress = 0;
            }
        }
        try {
            // The key must match the one recordCurPlayPos writes. With 90000 saved locally and
            // 120000 from the server, playback starts at 120000.
            String backVideoPath = LiveBackVideoPlayerUtils.handleBackVideoPath(videoPath);
            if (!XesStringUtils.isEmpty(backVideoPath)) {
                long localSaveProgress = ShareDataManager.getInstance().getLong(
                        backVideoPath + "_" + mPlanInfo.getId() + "_LiveBack.last",
                        0, 1);
                long position = Math.max(localSaveProgress, serverPlayProgress);
                addLog(" getStartPosition: position=" + position + ", localSaveProgress=" + localSaveProgress + ", serverPlayProgress=" + serverPlayProgress + ", videoPath=" + backVideoPath);
                return position;
            } else {
                addLog(" getStartPosition: videoPath=null serverPlayProgress=" + serverPlayProgress);
                return serverPlayProgress;
            }
        } catch (Exception e) {
            addLog(" getStartPosition Exception : serverPlayProgress=" + serverPlayProgress);
            return serverPlayProgress;
        }
    }

    /**
     * Writes only when a debug logger is present. Otherwise the line is dropped.
     */
    private void addLog(String content) {
        if (getDLLoggerToDebug() != null) {
            getDLLoggerToDebug().d(TAG + " " + content);
        }
    }


    /**
     * Runs on each progress tick. It syncs RoomData with the player's real state and keeps mCurPos
     * current for recordCurPlayPos before passing progress to the room.
     */
    @Override
    public void doPlaying(long position, long duration) {
        if (mIJKController != null) {
            if (mRoomData != null) {
                mRoomData.setPlaying(mIJKController.isPlaying());
            }
        }
        mCurPos = position;
        mLiveRoomProvider.doPlaying(position, duration);
    }

    @Override
    public void onOpenStart() {
        // A new open clears the completion flag so progress can be saved again.
        isComplete = false;
        mLiveRoomProvider.showActivityLoading(true);
    }

    @Override
    public void onOpenSuccess() {
        mLiveRoomProvider.showActivityLoading(false);
    }

    /**
     * Marks completion, which stops recordCurPlayPos. If the course isn't finished, it also hides
     * the media controller's flow element through the bridge.
     */
    @Override
    public void onPlaybackComplete() {
        isComplete = true;
        if (mEnterConfig != null && !isFinishCourse()) {
            MediaControllerEventBridge.swFlowVisible(getClass(), false);
        }
        if (mRoomData != null) {
            mRoomData.setPlaying(false);
        }
    }

    /**
     * Both failure paths clear the activity loading state and mark RoomData as not playing.
     */
    @Override
    public void onOpenFailed(MediaErrorInfo errorInfo) {
        mLiveRoomProvider.showActivityLoading(false);
        if (mRoomData != null) {
            mRoomData.setPlaying(false);
        }
    }

    @Override
    public void onPlayError() {
        mLiveRoomProvider.showActivityLoading(false);
        if (mRoomData != null) {
            mRoomData.setPlaying(false);
        }
    }

    /**
     * Seek and SEI time callbacks are passed to the room provider unchanged.
     */
    @Override
    public void doSeek(long position, long duration) {
        mLiveRoomProvider.doSeek(position, duration);
    }

    @Override
    public void doSeiCurrent(long currentTime) {
        mLiveRoomProvider.doSeiCurrent(currentTime);
    }

    /**
     * Saves nothing when no progress has been seen, when there is no stream or after completion.
     * The saved position is in milliseconds, keyed by stream path and plan id.
     */
    protected void recordCurPlayPos() {
        if (mCurPos != 0 && !XesStringUtils.isEmpty(mCurrentStreamId) && !isComplete) {
            String backVideoPath = LiveBackVideoPlayerUtils.handleBackVideoPath(mCurrentStreamId);
            addLog(" recordCurPlayPos position=" + mCurPos + " ,videoPath=" + backVideoPath);
            ShareDataManager.getInstance().put(backVideoPath + "_" + mPlanInfo.getId() + "_LiveBack.last",
                    mCurPos, 1);
        }
    }

    /**
     * Does nothing until a controller exists.
     */
    protected void onPlayerScreenshot(int moduleId, boolean isFullScreen) {
        if (mIJKController != null) {
            mIJKController.getPlayerScreenshot(moduleId, isFullScreen);
        }
    }

    /**
     * Resolves the level name to this plugin's configured view level before adding the view.
     */
    @Override
    public void addView(BaseLivePluginView view, String levelName, LiveViewRegion region) {
        mLiveRoomProvider.addView(this, view, mPluginConfData.getViewLevel(levelName), region);
    }

    @Override
    public void removeView(BaseLivePluginView view) {
        mLiveRoomProvider.removeView(view);
    }

    /**
     * Always allows the float window here. Subclasses override it to turn the window off.
     */
    protected boolean floatWindowEnable() {
        return true;
    }

    /**
     * The controller is created only once a player exists, and it is bound to the player on every
     * call, so a window closed earlier is attached again.
     */
    protected void showFloatWindow() {
        if (mFloatWindowController == null && mIJKController != null) {
            mFloatWindowController = createFloatWindowController();
        }
        if (mIJKController != null) {
            mIJKController.bindFloatWindowController(mFloatWindowController);
        }

        if (mFloatWindowController != null) {
            mFloatWindowController.showFloatWindow(() -> {
            });
        }
    }

    /**
     * Wraps the player's video view. Clicking starts the host Activity's class again when mContext
     * is an Activity, and closing hides the window and unbinds it from the player.
     */
    protected AbsFloatWindowController createFloatWindowController() {
        return new FloatWindowController(mContext, mIJKController.getRootView().getVideoView(), new OnWinClick() {
            @Override
            public void onClick() {
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    Intent intent = new Intent(mContext, activity.getClass());
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClose() {
                if (mFloatWindowController != null) {
                    mFloatWindowController.hideFloatWindow();
                }
                if (mIJKController != null) {
                    mIJKController.bindFloatWindowController(null);
                }
            }
        });
    }

    /**
     * Returning to the foreground hides any open float window.
     */
    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mFloatWindowController != null) {
            mFloatWindowController.hideFloatWindow();
        }
    }

    /**
     * Releases the animation and destroys the controller and float window, each only if it was
     * created.
     */
    @Override
    public void onDestroy() {
        PluginEventBus.unregister("commonH5Dialog", this);
        if (mTransAnim != null) {
            mTransAnim.release();
            mTransAnim = null;
        }
        if (mIJKController != null) {
            mIJKController.onDestroy();
        }
        if (mFloatWindowController != null) {
            mFloatWindowController.destroy();
        }
    }
}
