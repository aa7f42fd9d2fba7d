/*
 * Drives courseware-stream playback for recorded lessons: it places a view in the "ppt" region,
 * hands a LiveVideoView to YwBackCourseStreamBll, and shows or hides that view as state changes.
 * Event-bus observers, the Bll observer and IRC mode messages update shared flags (video plugin
 * playing, training mode, switched to main, Bll playing). The Bll observer and the event-bus
 * observers then post UPDATE_STATE to a main-looper handler, which recomputes visibility and
 * publishes it in YwCourseConstant.isPlayVideo. Player time callbacks feed the playback position
 * and the latest SEI value to the Bll, and metadata events are parsed into course beans for it.
 * onDestroy undoes the registrations and drops the Bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bean.YwRtcCourseBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bll.YwBackCourseStreamBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.http.YwRtcCourseHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.log.YwCourseStreamLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view.YwBackCourseStreamView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveVideoView;

import java.util.List;

import org.json.JSONObject;

/**
 * 课件流回看插件
 */
public class YwCourseStreamBackDriver extends BaseLivePluginDriver {
    public static final String TAG = "YwCourseStreamBack";
    public static final boolean DEBUG_FLAG = false;
    /**
     * Bound to the main looper, so view changes and reads of the state flags in handleMessage
     * happen on the UI thread, whatever thread posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_STATE:
                    // Makes sure the video view exists before the page is shown; after onDestroy
                    // the Bll is null and this returns without doing anything.
                    initYwPlayCoursePager();
                    boolean isPlay = false;
                    // Visible only when all four conditions hold; e.g. the Bll reports playing but
                    // a video plugin is showing, so isPlay stays false and the page is hidden.
                    if (!isVideoPluginPlaying && !isTraningMode && !switchToMain && mIsPlaying) {
                        isPlay = true;
                    }
                    // Published to the static YwCourseConstant so the decision is visible outside
                    // this driver; onDestroy resets it to false.
                    YwCourseConstant.isPlayVideo = isPlay;
                    if (isPlay) {
                        if (mView != null) {
                            mView.showPage();
                        }
                    } else {
                        if (mView != null) {
                            mView.hidePage();
                        }
                    }
                    break;
                case INIT_PLAYER:
                    initYwPlayCoursePager();
                    break;
                default:
                    break;
            }
        }
    };
    //插件view
    private YwBackCourseStreamView mView;
    //回看的视频播放器
    private LiveVideoView videoView;
    //插件业务逻辑
    private YwBackCourseStreamBll mBll;
    //插件Context
    private Context mContext;
    /**
     * Read from the Activity intent extra "islocal" in the constructor and passed to the Bll at
     * initialization.
     */
    private boolean isLocal = false;
    private static final int UPDATE_STATE = 114;
    private static final int INIT_PLAYER = 115;
    // 视频插件是否正在播放
    private boolean isVideoPluginPlaying;
    private boolean isTraningMode;
    private YwRtcCourseHttpManager mManager;
    //切换播放器
    private boolean switchToMain;
    // 当前播放状态
    private boolean mIsPlaying;
    /**
     * Time of the last shown error toast, used to throttle toasts to one per 3 seconds; it starts
     * at 0, so the first error always shows.
     */
    private long lastShowToastMillions;

    //播放进度
    PlayerTimeCallBack mTimeCallBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(final long current, final long duration) {
            //更新进度
            if (mBll != null) {
                // Passes the last SEI value received through onSeiCurrent along with the player
                // position; it is 0 until the first SEI arrives.
                mBll.onPlayerPositionChanged(current, mCurBackGroundSei);
            }
        }

        @Override
        public void onSeiCurrent(long current) {
            // Only caches the value; it is consumed on the next onPlaying call.
            mCurBackGroundSei = current;
        }
    };
    // 当前后台播放进度
    private long mCurBackGroundSei;
    // 回看数据获取回调
    private FrameworkRequestCallback frameworkRequestCallback = new FrameworkRequestCallback() {

        @Override
        public void onMetaDataRequestSuccess() {
            // Returns early when the provider, storage, metadata entity or its event list is
            // missing or empty, or after onDestroy has cleared mManager.
            if (mLiveRoomProvider == null || mLiveRoomProvider.getDataStorage() == null || mLiveRoomProvider.getDataStorage().getMetadataEntity() == null
                    || XesEmptyUtils.isEmpty(mLiveRoomProvider.getDataStorage().getMetadataEntity().event) || mManager == null) {
                return;
            }
            List<MetaDataEvent> event = mLiveRoomProvider.getDataStorage().getMetadataEntity().event;
            // Converts the raw metadata events into course beans and hands the list to the Bll
            // through onCourseWareChange.
            List<YwRtcCourseBean> list = mManager.parseJson(event);
            if (mBll != null) {
                mBll.onCourseWareChange(list);
            }
        }
    };

    public YwCourseStreamBackDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        //获取数据
        mContext = provider.getWeakRefContext().get();

        // Requires the weak-ref context to be an Activity: a null context fails at getIntent and
        // any other Context fails at this cast.
        Activity activity = (Activity) mContext;
        Intent intent = activity.getIntent();
        isLocal = false;
        if (intent != null) {
            isLocal = intent.getBooleanExtra("islocal", false);
        }
        //注册事件
        PluginEventBus.register(this, "key_yw_screen_shot", mYwScreenshotObserver);
        PluginEventBus.register(this, "key_video_plugin", mVideoPluginObserver);
        PluginEventBus.register(this, "media_player", mPlayControlObserver);
        PluginEventBus.register(this, "player_notice", mPlayNoticeObserver);
        // Initial mode from room data: only the exact value "in-training" counts as training here,
        // while onMessage treats every mode other than "in-class" as training.
        isTraningMode = TextUtils.equals("in-training", provider.getDataStorage().getRoomData().getMode());
        mManager = new YwRtcCourseHttpManager(provider.getHttpManager());
        //初始化业务逻辑
        mBll = new YwBackCourseStreamBll();
        // The Bll calls back through this observer; play-state changes and player-init requests
        // become handler messages so the view work runs on the main thread.
        mBll.initialize(new YwBackCourseStreamBll.Observer() {
            @Override
            public LiveVideoView getLiveVideoView() {
                // Null until initYwPlayCoursePager has found or created the view.
                return videoView;
            }

            @Override
            public void onPlayStateChange(boolean isPlay) {
                // Stored before posting so the handler sees the new state when it recomputes
                // visibility.
                mIsPlaying = isPlay;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(UPDATE_STATE);
                }
            }

            @Override
            public void initPlayCourseStream() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(INIT_PLAYER);
                }
            }

            @Override
            public void log(int type, String msg, boolean isLocal) {
                if (mLiveRoomProvider == null) {
                    return;
                }

                // Log codes from the Bll: 11 logs playback success, 12 playback start, 13 an error
                // plus a failure event and a throttled toast, 14 a free-form message; other codes
                // are ignored.
                switch (type) {
                    case 11:
                        YwCourseStreamLog.analysisPlayBackSuccess(mLiveRoomProvider.getDLLogger(), isLocal);
                        break;
                    case 12:
                        YwCourseStreamLog.analysisPlayBackStart(mLiveRoomProvider.getDLLogger(), isLocal);
                        break;
                    case 13:
                        YwCourseStreamLog.playBackError(mLiveRoomProvider.getDLLogger(), msg);
                        YwCourseStreamLog.analysisPlayBackFailure(mLiveRoomProvider.getDLLogger(), msg, isLocal);
                        showErrorToastInternal(msg);
                        break;
                    case 14:
                        YwCourseStreamLog.log(mLiveRoomProvider.getDLLogger(), msg);
                        break;
                    default:
                        break;
                }
            }
        }, isLocal);
        //初始化视图
        mView = new YwBackCourseStreamView(mContext);
        //添加到布局
        mLiveRoomProvider.addView(this, mView, "ywCourseStream", new LiveViewRegion("ppt"));
        //注册播放进度
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(mTimeCallBack);
        mLiveRoomProvider.addFrameworkRequestCallBack(frameworkRequestCallback);
    }

    private void showErrorToastInternal(final String message) {
        if (mHandler == null) {
            return;
        }

        // Throttle: a call within 3000 ms of the last shown toast is dropped; e.g. shown at
        // t=10000, a call at t=12500 returns and one at t=13001 posts.
        if (System.currentTimeMillis() - lastShowToastMillions <= 3 * 1000) {
            return;
        }

        mHandler.post(() -> {
            XesToastUtils.showToast(message);
            // The time is recorded when the toast runs on the main thread, not when it is posted.
            lastShowToastMillions = System.currentTimeMillis();
        });
    }

    @Override
    public void onSeek(long currentPlayTime) {
        super.onSeek(currentPlayTime);
    }

    /**
     * 初始化直播流界面
     */
    private void initYwPlayCoursePager() {
        if (mBll == null || mView == null) {
            return;
        }

        // Prefer a video view the plugin view already holds, so repeated calls do not create a
        // second player.
        if (videoView == null) {
            videoView = mView.tryGetLiveVideoView();
        }
        if (videoView == null) {
            // Only when none exists: create one, let the Bll set up the player on it, then attach
            // it for rendering.
            videoView = new LiveVideoView(mContext);
            if (mBll != null) {
                mBll.initPlayer(mContext, videoView);
            }
            mView.setRenderView(videoView);
        }
    }

    @Override
    public void onDestroy() {
        //去掉事件
        PluginEventBus.unregister("key_yw_screen_shot", mYwScreenshotObserver);
        PluginEventBus.unregister("key_video_plugin", mVideoPluginObserver);
        PluginEventBus.unregister("media_player", mPlayControlObserver);
        PluginEventBus.unregister("player_notice", mPlayNoticeObserver);

        // Clears the shared visibility flag so it does not stay true after this plugin is gone.
        YwCourseConstant.isPlayVideo = false;
        if (mHandler != null) {
            // Drops pending UPDATE_STATE and INIT_PLAYER messages so no view work runs after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mTimeCallBack);
        }

        if (mBll != null) {
            mBll.onDestroy();
        }
        // With these null, later metadata and notice callbacks become no-ops through their null
        // checks.
        mBll = null;
        mManager = null;
    }

    /**
     * 播放器事件
     */
    private Observer<PluginEventData> mPlayControlObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "player_change_video_pos":
                    // 是否直播流位于主屏
                    switchToMain = pluginEventData.getInt("player_change_video_pos") == 1;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(UPDATE_STATE);
                    }
                    break;
            }
        }
    };

    /**
     * 播放控制通知
     */
    private Observer<PluginEventData> mPlayNoticeObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                // Pause, play and speed notices from the main player are mirrored onto the Bll's
                // player.
                case "player_notice_pause":
                    if (mBll != null) mBll.pausePlayer();
                    break;
                case "player_notice_play":
                    if (mBll != null) mBll.startPlayer();
                    break;
                case "player_notice_speed":
                    float speed = pluginEventData.getfloat("player_notice_speed");
                    if (mBll != null) mBll.setBackGroundPlayerSpeed(speed);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 截屏事件
     */
    private Observer<PluginEventData> mYwScreenshotObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if (mView != null) {
                mView.onReceivePluginEventData(pluginEventData);
            }
        }
    };
    /**
     * 视频插件播放状态
     */
    private Observer<PluginEventData> mVideoPluginObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // True while a video plugin is showing, which hides this stream in UPDATE_STATE.
            isVideoPluginPlaying = pluginEventData.getBoolean("key_show_video_plugin_listener");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }
    };

    /**
     * Splits a count into minutes and remainder; e.g. 125 gives min 2 and second 5, returning
     * "2分5秒".
     */
    private String formatTime(long time) {
        int second = (int) (time % 60);
        int min = (int) (time / 60);
        return min + "分" + second + "秒";
    }

    @Override
    public void onMessage(String ircTypeKey, String ircMsg) {
        try {
            JSONObject data = new JSONObject(ircMsg);
            switch (ircTypeKey) {
                case "mode": {
                    // Any mode other than "in-class", including a missing mode key, counts as
                    // training; unreadable JSON is ignored and leaves the flag unchanged.
                    isTraningMode = !TextUtils.equals("in-class", data.optString("mode"));
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
