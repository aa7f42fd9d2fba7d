/*
 * Drives live-class video for a plugin-based room: it builds either an RTC stream player or an IJK
 * media player, attaches their views to the room layout, and tears them down again. The
 * constructor reads configuration from the room's data storage, subscribes to the "media_player"
 * and "player_notice" event channels, and registers a "get_player_id" action before handing off to
 * the abstract initPlayer; initRtcPlayer and initIJKPlayer are the two build paths provided.
 * mCurrentPlayer records which engine is active, and volume, refresh, lifecycle pause/resume and
 * screenshot handling all branch on it. Messages embedded in either stream are unwrapped and
 * forwarded to the room's IRC dispatch, except during recorded in-class sessions. Mode changes
 * arrive through onMessage and are passed to the subclass through onModeChange.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.RecordStandlive;
import com.evrirex.base.live.framework.http.bean.RecordStrategyLive;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.live.datastorage.TokenEnum;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.floatwindow.OnWinClick;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.IUserDataListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.IjkAudioListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.IJKLivePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcLivePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow.AbsFloatWindowController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow.FloatWindowController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayBackProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.IStreamMessageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.RtcPlayerFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.LiveBusinessHalfBodyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives "media_player" events through onChanged; "player_notice" events go to the separate
 * mPlayerNoticeObserver instead.
 */
public abstract class BaseLivePlayDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    protected static final String TAG = "BaseLivePlayDriver";

    protected RtcConfig mRtcConfig;
    protected PlanInfoProxy mPlanInfo;
    protected DLLoggerToDebug mDebugLog;
    /**
     * Built once in onLifecycleStop and reused on every later stop, so repeated stops post the
     * same instance.
     */
    private Runnable stopPlayRunnable;
    private int mLastViewType = -1;
    /**
     * The base class never assigns this field, so initLoadingView and addLoadingView do nothing
     * until a subclass supplies a view.
     */
    protected BaseLiveLoadingView mLoadingView;
    protected RtcLivePlayController mRtcController;
    protected RoomData mRoomData;
    protected EnterConfigProxy mEnterConfig;
    protected UserInfoProxy mUserInfo;
    /**
     * Starts as the room's mode and is replaced by onMessage; the value "in-class" selects the
     * main-teacher streams and enables the recorded-session checks, and any other non-null value
     * selects the counselor streams.
     */
    protected String mCurrentMode;

    protected IJKLivePlayController mIJKController;

    protected int skinType;

    public BaseLivePlayDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mIntentData) {
        super(mLiveRoomProvider, mIntentData);

        // Field initializers such as mPlayerNoticeObserver and mPlaybackProvider have already run
        // by this point, because Java runs them after super() and before the rest of the
        // constructor body, so they exist when initPlayer below uses them.
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        this.mLiveRoomProvider = mLiveRoomProvider;
        mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);

        mRtcConfig = mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig();
        mRoomData = mLiveRoomProvider.getDataStorage().getRoomData();
        mPlanInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();

        mEnterConfig = mLiveRoomProvider.getDataStorage().getEnterConfig();
        mUserInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        mPattern = mLiveRoomProvider.getDataStorage().getPlanInfo().getPattern();

        mCurrentMode = mRoomData.getMode();

        // Starts at normal, so changeSmoothMode switches streams only when a different mode
        // arrives.
        mSmoothMode = PlayerConstants.SMOOTH_MODE_NORMAL;

        //换肤
        skinType = mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType();

        //使用liveObserve
        PluginEventBus.register(this, "media_player", this);
        // Both registrations are undone in onDestroy; this observer only acts on
        // "player_open_success".
        PluginEventBus.register(this, "player_notice", mPlayerNoticeObserver);


        // Lets other plugins ask for the native handle of the IJK player; if no IJK controller has
        // been built yet, the returned data carries no "id" entry.
        mLiveRoomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData action) {
                PluginActionData data = PluginActionData.obtainData("get_player_id");
                if (mIJKController != null) {
                    data.putLong("id", mIJKController.getPlayer().getNativeMediaPlayer());
                }
                return data;
            }

            @Override
            public String getActionName() {
                return "get_player_id";
            }
        });

        // Runs last, so every configuration field above is already set when the subclass builds
        // its player.
        initPlayer();
    }

    /**
     * Creates the RTC controller and adds its views and the loading view whether or not RTC config
     * exists; only the config decides between starting RTC and falling back to IJK.
     */
    protected void initRtcPlayer(RtcView[] rtcViews, RtcPlayerFactory rtcPlayerFactory) {
        mRtcController = new RtcLivePlayController(mContext, rtcPlayerFactory, getVideoLayoutParams(), rtcViews);
        mRtcController.setmLiveRoomProvider(mLiveRoomProvider);
        addRtcRootView(rtcViews);
        initLoadingView();
        addLoadingView();
        // Without RTC config the IJK path is taken, and initIJKPlayer sets mCurrentPlayer to IJK.
        if (mRtcConfig != null) {
            mRtcController.getPlayer().setStreamMessageListener(new IStreamMessageListener() {
                @Override
                public void onStreamMessage(long uid, byte[] data) {
                    // Stream bytes are decoded with the platform default charset and tagged "rtc",
                    // so dispatchMessage reads them as a bare envelope with no "interactMessage"
                    // wrapper.
                    dispatchMessage(new String(data), "rtc");
                }
            });
            // Starts the RTC session with the role token and the teacher's separate video and
            // audio user ids.
            mRtcController.prePlay(getToken(), mRtcConfig.getTeacherVideoUid(), mRtcConfig.getTeacherAudioUid());
            mCurrentPlayer = PlayerConstants.PLAYER_RTC;
        } else {
            initIJKPlayer();
        }
    }

    /**
     * Accompany rooms join with the counselor token; every other room uses the teacher token.
     */
    protected String getToken() {
        if (mLiveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
            return mLiveRoomProvider.getDataStorage().getGroupClassShareData().getToken(TokenEnum.COUNSELOR);
        } else {
            return mLiveRoomProvider.getDataStorage().getGroupClassShareData().getToken(TokenEnum.TEACHER);
        }
    }

    /**
     * Each RtcView root is placed at the "video" view level, in the region named by that view's
     * own region type.
     */
    protected void addRtcRootView(RtcView[] rtcViews) {
        for (int i = 0; i < rtcViews.length; i++) {
            RtcView rtcView = rtcViews[i];
            LiveViewRegion viewRegion = new LiveViewRegion(rtcView.getRegionType());
            mLiveRoomProvider.addView(this, rtcView.getmRootView(), mPluginConfData.getViewLevel("video"), viewRegion);
        }
    }

    /**
     * Full-parent size by default; subclasses can override this to size the RTC video differently.
     */
    protected ConstraintLayout.LayoutParams getVideoLayoutParams() {
        return new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
    }

    protected abstract void initPlayer();

    /**
     * A previous IJK controller is removed from the layout and destroyed first, so calling this
     * again, for example from the RTC fallback, does not stack two players.
     */
    protected void initIJKPlayer() {
        if (mIJKController != null) {
            mLiveRoomProvider.removeView(mIJKController.getRootView());
            mIJKController.onDestroy();
        }
        /*文件播放，长链接信息加载*/
        mIJKController = new IJKLivePlayController(mContext, mEnterConfig.getAppId(),
                mEnterConfig.getAppKey(), mUserInfo.getPsim().getPsId(),
                mUserInfo.getPsim().getPsPwd(), XesConvertUtils.tryParseInt(mPlanInfo.getLiveTypeId(), 3));
        // The player must be configured here, before initPlayer and startPlay below run.
        mIJKController.setUserInfo(mUserInfo.getName(), mUserInfo.getId());
        mIJKController.setLiveRoomProvider(mLiveRoomProvider);
        // The IRC room list is copied into a plain array sized to the list.
        mIJKController.setLongConnectionInfo(mEnterConfig.getStuIrcId(), mEnterConfig.getIrcRooms().toArray(new String[mEnterConfig.getIrcRooms().size()]));
        addIJKRootView();
        initLoadingView();
        addLoadingView();
        // 初始化播放器
        mIJKController.initPlayer();
        // Needs the player object created by initPlayer above; user data arrives tagged "ijk", so
        // dispatchMessage expects it wrapped in "interactMessage".
        mIJKController.getPlayer().setUserDataListener(new IUserDataListener() {
            @Override
            public void onUserData(String s) {
                dispatchMessage(s, "ijk");
            }
        });
        //新版课中录播
        if (isNewRecordInClassLive()) {
            // A new-style recorded in-class session plays the strategy file as a fake live stream
            // instead of a teacher stream.
            playRecordLive();
        } else if (mCurrentMode != null && !"in-class".equals(mCurrentMode)) {
            // A non-null mode other than "in-class" plays the counselor stream; a null mode falls
            // through to the main-teacher stream below.
            mIJKController.startPlay(mEnterConfig.getCounselorTeacherVideo(), 1, 0.0f, mEnterConfig.getStrategyType());
        } else {
            mIJKController.startPlay(mEnterConfig.getMainTeacherVideo(), 1, 0.0f, mEnterConfig.getStrategyType());
        }
        if (mRoomData != null) {
            // Passes the room's time offset on to the controller.
            mIJKController.setSysTimeOffset(mRoomData.getTimeOffset());
        }
        // Set only after playback has started, so lifecycle and volume events that arrive earlier
        // still see the previous value.
        mCurrentPlayer = PlayerConstants.PLAYER_IJK;
        // Progress reported by the controller reaches mPlaybackProvider, which forwards it only in
        // in-class mode.
        mIJKController.setProvider(mPlaybackProvider);
    }

    /**
     * Hands the shared loading view to whichever controllers exist; it is called after each
     * controller is created so the new one receives it.
     */
    protected void initLoadingView() {
        if (mLoadingView != null) {
            if (mRtcController != null) {
                mRtcController.setLoadingView(mLoadingView);
            }
            if (mIJKController != null) {
                mIJKController.setLoadingView(mLoadingView);
            }
        }
    }

    /**
     * Removes the loading view and its areas before adding them again, so the calls from both the
     * RTC and IJK init paths leave only one copy in the layout.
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
                // The course-ware area covers the "ppt" region at video level, and the teacher
                // area below covers "teacher_header".
                mLiveRoomProvider.addView(this, mLoadingView.getCourseWareArea(), mPluginConfData.getViewLevel("video"), new LiveViewRegion("ppt"));
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.addView(this, mLoadingView.getTeacherArea(), mPluginConfData.getViewLevel("video"), new LiveViewRegion("teacher_header"));
            }
            // The loading view itself sits at the "loading" level over the "ppt" region.
            mLiveRoomProvider.addView(this, mLoadingView, mPluginConfData.getViewLevel("loading"), new LiveViewRegion("ppt"));
        }
    }

    /**
     * Requires mIJKController to be built; its root view fills the "live_video" region.
     */
    public void addIJKRootView() {
        mLiveRoomProvider.addView(this, mIJKController.getRootView(), mPluginConfData.getViewLevel("video"), new LiveViewRegion("live_video"));
    }

    protected LiveBusinessHalfBodyTransAnim mTransAnim;

    /**
     * Creates the animation on first use and requires mContext to be an Activity because of the
     * cast.
     */
    protected void startTransAnim() {
        if (mTransAnim == null) {
            mTransAnim = new LiveBusinessHalfBodyTransAnim((Activity) mContext);
            mTransAnim.setLiveRoomProvider(mLiveRoomProvider);
        }
        mTransAnim.onModeChange();
    }

    /**
     * The message is parsed as JSON before the key is checked, so a non-JSON message is dropped
     * through the JSONException for every key.
     */
    @Override
    public void onMessage(String ircTypeKey, String message) {
        XesLog.dt(TAG, "ircTypeKey = " + ircTypeKey + " message = " + message + " currentMode : " + mCurrentMode);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // 如果是模式切换的话
            if ("mode".equals(ircTypeKey)) {
                // Reads the field named after the key, i.e. "mode". Example: with mCurrentMode
                // "in-class", {"mode":"in-class"} changes nothing, and an empty value is ignored.
                String mode = jsonObject.optString(ircTypeKey);
                if (XesStringUtils.isEmpty(mode)) {
                    return;
                }
                if (!mode.equals(mCurrentMode)) {
                    // The field is updated before onModeChange runs, so the subclass and checks
                    // such as isNewRecordInClassLive already see the new mode.
                    mCurrentMode = mode;
                    onModeChange(mode);
                }
            } else if ("11000".equals(ircTypeKey)) {
                if (mIJKController != null) {
                    mIJKController.notifyPlayerMessage(ircTypeKey, message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void onModeChange(String mode);

    /**
     * Read from plan info in the constructor.
     */
    protected int mPattern;

    protected int mSmoothMode;
    /**
     * Holds PLAYER_RTC or PLAYER_IJK once a player has started and decides which controller
     * receives volume, refresh and lifecycle calls.
     */
    protected int mCurrentPlayer;
    protected boolean mVolumeLocked;

    /**
     * Dispatches "media_player" events by operation name; unknown operations are ignored.
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            case "smooth_mode":
                changeSmoothMode(pluginEventData.getInt("smooth_mode"));
                break;
            case "player_set_volume":
                // Volume uses a 0–100 scale and defaults to 100; IJK receives it divided by 100
                // (50 becomes 0.5), while RTC receives it truncated to an int.
                float volume = pluginEventData.optFloat("player_set_volume", 100.0f);
                // With an active lock, a request is ignored unless its lockVolume is 2, which
                // overrides the lock.
                int lockVolume = pluginEventData.optInt("player_lock_volume", 0);
                UmsAgentUtil.log2Huatuo(mContext, "debug_set_volume", "BaseLivePlayDriver>>>volume="
                        + volume + ",lockVolume=" + lockVolume + ",mVolumeLocked=" + mVolumeLocked
                        + ",mCurrentPlayer=" + mCurrentPlayer);
                //声音被锁住
                if (mVolumeLocked && lockVolume != 2) {
                    if (mDebugLog != null) {
                        mDebugLog.d("声音被锁住，忽略本次音量调节");
                    }
                } else if (mCurrentPlayer == PlayerConstants.PLAYER_IJK) {
                    if (mIJKController != null) {
                        if (mDebugLog != null) {
                            mDebugLog.logTrace("setPlayerVolume - IJK", "" + volume);
                        }
                        mIJKController.setVolume(volume / 100);
                    }
                } else if (mCurrentPlayer == PlayerConstants.PLAYER_RTC) {
                    setRtcVolume(volume);
                }
                // The lock state is rewritten after every request, even an ignored one: lockVolume
                // 1 locks and any other value unlocks. Example: while locked, a request with 0 is
                // ignored but clears the lock, so the next request applies.
                mVolumeLocked = lockVolume == 1;
                break;
            // Forwards the IJK player's PCM frames to whichever plugin handles
            // "player_audio_callback_key" and returns that handler's "res" value to the player;
            // "add" false passes null in place of a listener.
            case "add_player_audio_callback":
                if (mIJKController == null) {
                    break;
                }
                boolean add = pluginEventData.getBoolean("add");
                if (add) {
                    mIJKController.addAudioListener(new IjkAudioListener() {
                        @Override
                        public int onPCM(byte[] data, int sampleRate, int channelCount, int quality) {
                            PluginActionData audioCallbackData = PluginActionData.obtainData("player_audio_callback_key");
                            audioCallbackData.putByteArray("data", data);
                            audioCallbackData.putInt("sampleRate", sampleRate);
                            audioCallbackData.putInt("channels", channelCount);
                            audioCallbackData.putInt("format", quality);
                            PluginActionData pluginActionData = mLiveRoomProvider.doPluginAction(audioCallbackData);
                            return pluginActionData.getInt("res");
                        }
                    });
                } else {
                    mIJKController.addAudioListener(null);
                }
                break;
            // IJK retries its stream, while RTC is paused and then restarted.
            case "player_refresh":
                if (mCurrentPlayer == PlayerConstants.PLAYER_IJK) {
                    if (mIJKController != null) {
                        mIJKController.reTryPlay();
                    }
                } else if (mCurrentPlayer == PlayerConstants.PLAYER_RTC) {
                    if (mRtcController != null) {
                        mRtcController.pausePlayer();
                        mRtcController.reStartPlayer();
                    }
                }
                break;
            case "player_screenshot":
                // Only the IJK controller takes screenshots; with RTC active this does nothing.
                onPlayerScreenshot(pluginEventData.getInt("player_screenshot_moduleid"),
                        pluginEventData.getBoolean("player_screenshot_full_screen"));
                break;
            case "player_show_float_window":
                // floatWindowEnable returns false here, so only a subclass that overrides it can
                // show the window.
                if (floatWindowEnable()) {
                    showFloatWindow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Playback resumes when the owner starts again: IJK is retried only if it is not playing, and
     * RTC is restarted only if it is paused.
     */
    @Override
    protected void onLifecycleStart(LifecycleOwner owner) {
        super.onLifecycleStart(owner);
        if (stopPlayRunnable != null) {
            LiveMainHandler.removeCallbacks(stopPlayRunnable);
        }
        if (mCurrentPlayer == PlayerConstants.PLAYER_IJK) {
            if (mIJKController != null && !mIJKController.isPlaying()) {
                mIJKController.reTryPlay();
            }
        } else if (mCurrentPlayer == PlayerConstants.PLAYER_RTC) {
            if (mRtcController != null && mRtcController.isPause()) {
                mRtcController.pausePlayer();
                mRtcController.reStartPlayer();
            }
        }
    }

    /**
     * The pause is delayed by 5 seconds and checks foreground state when it runs, so a quick
     * return to the app leaves playback running.
     */
    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        super.onLifecycleStop(owner);
        if (stopPlayRunnable == null) {
            stopPlayRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!ActivityManager.getInstance().isFront()) {
                        if (mCurrentPlayer == PlayerConstants.PLAYER_IJK) {
                            if (mIJKController != null) {
                                mIJKController.isPlaying();
                                mIJKController.pausePlay();
                            }
                        } else if (mCurrentPlayer == PlayerConstants.PLAYER_RTC) {
                            if (mRtcController != null) {
                                mRtcController.pausePlayer();
                            }
                        }
                    }
                }
            };
        }
        AppMainHandler.postDelayed(stopPlayRunnable, 5000);
    }

    /**
     * Keeps the 0–100 scale and drops any fraction: 37.9 becomes 37.
     */
    protected void setRtcVolume(float volume) {
        if (mRtcController != null) {
            if (mDebugLog != null) {
                mDebugLog.logTrace("setPlayerVolume - Rtc", "" + volume);
            }
            mRtcController.setVolume((int) volume);
        }
    }

    /**
     * Only the IJK player switches streams, and only when the mode differs from the last one
     * applied. Example: in "in-class" with normal active, FLUENCY switches to the main teacher's
     * SD stream; outside class it switches to the counselor's SD stream.
     */
    protected void changeSmoothMode(int smoothMode) {
        if (mIJKController != null && smoothMode != mSmoothMode) {
            if ("in-class".equals(mCurrentMode)) {
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == smoothMode) {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideoSD(), 1, 0.0f,
                            mEnterConfig.getStrategyType());
                } else if (PlayerConstants.SMOOTH_MODE_NORMAL == smoothMode) {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideo(), 1, 0.0f,
                            mEnterConfig.getStrategyType());
                }
            } else {
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == smoothMode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(), 1,
                            0.0f, mEnterConfig.getStrategyType());
                } else if (PlayerConstants.SMOOTH_MODE_NORMAL == smoothMode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(), 1, 0.0f,
                            mEnterConfig.getStrategyType());
                }
            }
            // Recorded even when the value matches neither constant, in which case no stream
            // change was made.
            mSmoothMode = smoothMode;
        }
    }

    protected void onPlayerScreenshot(int moduleId, boolean isFullScreen) {
        if (mIJKController != null) {
            mIJKController.getPlayerScreenshot(moduleId, isFullScreen);
        }
    }

    protected AbsFloatWindowController mFloatWindowController;

    /**
     * The controller is created only once and only while an IJK controller exists; it is rebound
     * on every call and shown with an empty callback.
     */
    protected void showFloatWindow() {
        if (mFloatWindowController == null && mIJKController != null) {
            mFloatWindowController = createFloatWindowController();
        }
        if (mIJKController != null) {
            mIJKController.bindFloatWindowController(mFloatWindowController);
        }
        if (mFloatWindowController != null) {
            mFloatWindowController.showFloatWindow(() -> {});
        }
    }

    protected boolean floatWindowEnable() {
        return false;
    }

    /**
     * Wraps the IJK video view; a click restarts the current activity's class from the context,
     * and close hides the window and unbinds it from the player. Requires mIJKController to be
     * non-null.
     */
    protected AbsFloatWindowController createFloatWindowController() {
        return new FloatWindowController(mContext, mIJKController.getRootView().getVideoView(), new OnWinClick() {
            @Override
            public void onShow() {}

            @Override
            public void onClick() {
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    Intent intent = new Intent(mContext, activity.getClass());
                    mContext.startActivity(intent);
                }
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

    protected Context mContext;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected ConstraintLayout.LayoutParams lp;


    /**
     * When the IJK player opens during a recorded in-class session, its duration is stored under
     * RECORD_LIVE_DURATION plus "_" plus the plan id; Throwable is caught so a failure here never
     * reaches the event bus.
     */
    private Observer<PluginEventData> mPlayerNoticeObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if (pluginEventData != null) {
                switch (pluginEventData.getOperation()) {
                    //mediaplayer，准备IJKPlayer成功
                    case "player_open_success":
                        try {
                            if (mIJKController != null && mPlanInfo != null && !TextUtils.isEmpty(mPlanInfo.getId())) {
                                //是旧的或新的录播课并且是上课模式
                                if ((isOldRecordInClassLive() || isNewRecordInClassLive()) && "in-class".equals(mCurrentMode)) {
                                    ShareDataManager.getInstance().put(PlayerConstants.RECORD_LIVE_DURATION + "_" + mPlanInfo.getId(), mIJKController.getDuration(), 1);
                                }
                            }


                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Only doPlaying does work: progress goes to the room only while the room's stored mode,
     * rather than mCurrentMode, counts as in-class; every other callback is empty.
     */
    private IPlayBackProvider mPlaybackProvider = new IPlayBackProvider() {
        @Override
        public void doPlaying(long currentPosition, long duration) {
            /*只有上课的时候才会发布doPlaying*/
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                mLiveRoomProvider.doPlaying(currentPosition, duration);
            }
        }

        @Override
        public void doSeek(long currentPosition, long duration) {

        }

        @Override
        public void onPlaybackComplete() {

        }

        @Override
        public void onOpenStart() {

        }

        @Override
        public void onOpenSuccess() {

        }

        @Override
        public void onOpenFailed(MediaErrorInfo errorInfo) {

        }

        @Override
        public void onPlayError() {

        }

        @Override
        public void removeView(BaseLivePluginView baseLivePluginView) {

        }

        @Override
        public void doSeiCurrent(long setCurrentTime) {

        }

        @Override
        public void addView(BaseLivePluginView baseLivePluginView, String v, LiveViewRegion liveViewRegion) {

        }

    };

    /**
     * An RTC payload is the envelope itself, while an IJK payload must carry the envelope as a
     * string under "interactMessage". The envelope needs a "value" object, "key" becomes the IRC
     * key, and "nickname" is copied into value as "local_sender". Example:
     * {"key":"k","nickname":"n","value":{"a":1}} from rtc dispatches ("k",
     * {"a":1,"local_sender":"n"}, "rtc").
     */
    public void dispatchMessage(String message, String tag) {
        /*课中录播（新旧）时不分发消息*/
        if (!isOldRecordInClassLive() && !isNewRecordInClassLive()) {
            if (!XesStringUtils.isEmpty(message)) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if ("ijk".equals(tag)) {
                        if (!jsonObject.has("interactMessage")) {
                            return;
                        }
                        String interactMessage = jsonObject.optString("interactMessage");
                        jsonObject = new JSONObject(interactMessage);
                    }
                    JSONObject valueJson = jsonObject.optJSONObject("value");
                    if (valueJson == null) {
                        return;
                    }
                    String key = jsonObject.optString("key");
                    valueJson.put("local_sender", jsonObject.optString("nickname"));
                    mLiveRoomProvider.dispatchIrcMessage(key, valueJson.toString(), tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Does nothing without strategy data. Otherwise it builds a player through the subclass's
     * initPlayer, or stops and reinitialises the existing one, then starts fake live playback.
     */
    protected void playRecordLive() {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        RecordStrategyLive recordStrategyLive = dataStorage.getExtraInfo().getStrategyLive();
        if (recordStrategyLive != null) {
            if (mIJKController == null) {
                initPlayer();
            } else {
                mIJKController.stopPlay();
                mIJKController.initPlayer();
            }
            String videoid = recordStrategyLive.getFileId();
            int protocol = recordStrategyLive.getProtocol();
            // Both stamps are multiplied by 1000 as longs, turning seconds into milliseconds
            // without int overflow: 120 becomes 120000.
            long planStartTime = mPlanInfo.getStartStampTime() * 1000L;
            long serverNowTime = mRoomData.getServeNowTime() * 1000L;
            mIJKController.startFakeLive(videoid, protocol, planStartTime, serverNowTime,
                    dataStorage.getEnterConfig().getStrategyType());
        }
    }


    /**
     * True only in "in-class" mode, for a plan flagged as a new recorded live class, when strategy
     * data is present; missing extra info gives false.
     */
    protected boolean isNewRecordInClassLive() {
        if (mLiveRoomProvider.getDataStorage().getExtraInfo() == null) {
            return false;
        }
        RecordStrategyLive recordStrategyLive = mLiveRoomProvider.getDataStorage().getExtraInfo().getStrategyLive();
        return "in-class".equals(mCurrentMode) && mPlanInfo.isNewRecordLive() &&
                recordStrategyLive != null;
    }

    /*标准录播课*/
    protected boolean isOldRecordInClassLive() {
        if (mLiveRoomProvider.getDataStorage().getExtraInfo() == null) {
            return false;
        }

        // Any in-class session with a standard record entry counts, whatever the plan's new-record
        // flag says.
        RecordStandlive recordStandlive = mLiveRoomProvider.getDataStorage().getExtraInfo().getRecordStandlive();
        return "in-class".equals(mCurrentMode) && recordStandlive != null;
    }

    /**
     * Hides the float window when the room returns to the foreground.
     */
    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mFloatWindowController != null) {
            mFloatWindowController.hideFloatWindow();
        }
    }

    /**
     * Releases both controllers, the animation and the float window, then unregisters both event
     * channels registered in the constructor.
     */
    @Override
    public void onDestroy() {
        if (mRtcController != null) {
            mRtcController.onDestroy();
        }
        if (mIJKController != null) {
            mIJKController.onDestroy();
        }
        if (mTransAnim != null) {
            mTransAnim.release();
            mTransAnim = null;
        }

        if (mFloatWindowController != null) {
            mFloatWindowController.destroy();
        }
        //使用liveObserve
        PluginEventBus.unregister("media_player", this);
        PluginEventBus.unregister("player_notice", mPlayerNoticeObserver);
    }
}
