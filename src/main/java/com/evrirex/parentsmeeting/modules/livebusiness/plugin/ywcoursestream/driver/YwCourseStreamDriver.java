/*
 * Shows a live courseware stream received over RTC in the "ppt" region while the class is live.
 * YwLiveCourseStreamBll sets up RTC and reports when pushing starts or ends; event-bus observers
 * and IRC messages update flags for the video plugin, training mode, main-screen switch and
 * whether the current courseware pushes a stream. Each change posts UPDATE_STATE to a main-looper
 * handler, which shows the page only when all flags allow it, builds the SurfaceView if needed and
 * publishes the result in YwCourseConstant.isPushStream. Surface visibility is logged only when it
 * flips. A mode message back to in-class reinitializes RTC; other modes remove the render view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.driver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bll.YwLiveCourseStreamBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.log.YwCourseStreamLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view.YwLiveCourseStreamView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件流直播插件
 */
public class YwCourseStreamDriver extends BaseLivePluginDriver {
    public static final String TAG = "YwRtcCourseDriver";
    public static final boolean DEBUG_FLAG = false;
    /**
     * Uses a Handler.Callback; returning false lets the Handler's default handleMessage run
     * afterwards, which does nothing here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_STATE) {
                boolean showPlayCoursePager = false;
                // All five must hold; e.g. the courseware has pushStream true and the Bll is
                // pushing, but the stream was moved to the main screen, so the page is hidden.
                if (!isVideoPluginPlaying && !isTraningMode && !switchToMain && isPushStreamCourse && isPushingStream) {
                    showPlayCoursePager = true;
                }
                YwCourseConstant.isPushStream = showPlayCoursePager;
                if (showPlayCoursePager) {
                    // Builds or reuses the SurfaceView before the page is shown.
                    initYwRtcCoursePager();
                    if (mView != null) {
                        mView.showPage();
                    }
                    // mShowSurface makes the log fire only on a hidden-to-shown or shown-to-hidden
                    // change, not on every update.
                    if (!mShowSurface) {
                        YwCourseStreamLog.showOrHideSurfaceView(mLogger, true);
                        mShowSurface = true;
                    }
                } else {
                    if (mView != null) {
                        mView.hidePage();
                    }
                    if (mShowSurface) {
                        YwCourseStreamLog.showOrHideSurfaceView(mLogger, false);
                        mShowSurface = false;
                    }
                }
            }
            return false;
        }
    });
    //插件view
    private YwLiveCourseStreamView mView;
    //插件业务逻辑
    private YwLiveCourseStreamBll mBll;
    //插件Context
    private Context mContext;
    // 视频插件是否正在播放
    private boolean isVideoPluginPlaying;
    private boolean isTraningMode;
    /**
     * Surface the remote video renders into; null until initYwRtcCoursePager obtains one, and
     * setUpView uses it to choose between restarting video and building the view.
     */
    private SurfaceView mSurfaceView;
    //是否切换到主屏
    private boolean switchToMain;
    private static final int UPDATE_STATE = 112;
    private boolean mShowSurface;
    /**
     * Set from the pushStream field of the current courseware in canvas_switch_courseware
     * messages; false until the first such message.
     */
    private boolean isPushStreamCourse;
    private DLLogger mLogger;
    /**
     * Toggled by the Bll's startPushStream and endPushStream callbacks.
     */
    private boolean isPushingStream;
    private long lastShowToastMillions;

    public YwCourseStreamDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        //获取数据
        mContext = provider.getWeakRefContext().get();
        mLogger = mLiveRoomProvider.getDLLogger();
        //注册事件
        PluginEventBus.register(this, "key_yw_screen_shot", mYwMarkObserver);
        PluginEventBus.register(this, "key_video_plugin", mVideoPluginObserver);//判断视频插件是否播放
        PluginEventBus.register(this, "media_player", mPlayControlObserver);// 判断是否切换屏幕
        // Only the exact mode "in-training" counts here; later mode messages use the opposite test
        // against "in-class".
        isTraningMode = TextUtils.equals("in-training", provider.getDataStorage().getRoomData().getMode());
        //初始化视图
        mView = new YwLiveCourseStreamView(mContext);
        //添加到布局
        mLiveRoomProvider.addView(this, mView, "ywCourseStream", new LiveViewRegion("ppt"));
        //初始化业务逻辑
        initialize();
        YwCourseStreamLog.log(mLogger, "yw live course stream init success");
    }

    private void initialize() {
        // The Bll is created once and kept; a later in-class mode message calls initialize again,
        // which reuses it and repeats initRtc with a fresh observer.
        if (mBll == null) {
            mBll = new YwLiveCourseStreamBll();
        }
        mBll.initRtc(mLiveRoomProvider.getRtcBridge(), mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig(), new YwLiveCourseStreamBll.Observer() {
            @Override
            public void setUpView() {
                // With a surface already in place the Bll just starts remote video on it;
                // otherwise the full view setup runs, which also starts remote video.
                if (mSurfaceView != null) {
                    if (mBll != null) {
                        mBll.startUpRemoteVideo(mSurfaceView);
                    }
                } else {
                    initYwRtcCoursePager();
                }
            }

            @Override
            public void startPushStream() {
                // Flag first, then post, so the handler reads the new push state.
                isPushingStream = true;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(UPDATE_STATE);
                }
            }

            @Override
            public boolean isShowPushStream() {
                // Lets the Bll ask whether the page is currently shown; false once no view exists.
                if (mView == null) {
                    return false;
                }
                return mView.isShowPage();
            }

            @Override
            public void endPushStream() {
                isPushingStream = false;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(UPDATE_STATE);
                }
            }

            @Override
            public void showErrorToast(String msg) {
                showErrorToastInternal(msg);
            }
        });
    }

    /**
     * synchronized keeps the check and the update of lastShowToastMillions together, so concurrent
     * callers cannot both pass the 3-second window.
     */
    private synchronized void showErrorToastInternal(final String message) {
        if (mHandler == null) {
            return;
        }

        // At most one toast per 3 seconds. The time is recorded when the toast is posted.
        long now = System.currentTimeMillis();
        // Boundary example: last toast at t=10000 ms, a call at t=13000 is dropped (3000 ≤ 3000)
        // and one at t=13001 is posted; the first call always passes because the field starts at
        // 0.
        if (now - lastShowToastMillions <= 3 * 1000) {
            return;
        }
        lastShowToastMillions = now;

        mHandler.post(() -> {
            XesToastUtils.showToast(message);
        });
    }

    /**
     * 初始化直播流界面
     */
    private void initYwRtcCoursePager() {
        if (mBll == null || mView == null) {
            return;
        }
        // Asks the view first, so an already attached surface is reused without starting remote
        // video again.
        mSurfaceView = mView.tryGetRtcEngineView();
        if (mSurfaceView == null) {
            // Only when the view has none: the Bll supplies a surface, which is attached and has
            // remote video started on it; if the Bll returns null, nothing is attached and
            // mSurfaceView stays null, so a later setUpView tries again.
            mSurfaceView = mBll.obtainSurfaceView();
            if (mSurfaceView != null) {
                if (mView != null) {
                    mView.setRenderView(mSurfaceView);
                }
                if (mBll != null) {
                    mBll.startUpRemoteVideo(mSurfaceView);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("key_yw_screen_shot", mYwMarkObserver);
        PluginEventBus.unregister("key_video_plugin", mVideoPluginObserver);
        PluginEventBus.unregister("media_player", mPlayControlObserver);
        // Pending UPDATE_STATE messages are removed before the view and Bll are destroyed, so none
        // runs on destroyed objects.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Resets the shared flag so it does not stay true after this plugin is gone.
        YwCourseConstant.isPushStream = false;
        //回收视图
        if (mView != null) {
            mView.onDestroy();
        }

        if (mBll != null) {
            mBll.onDestroy();
        }
    }

    /**
     * 截屏事件
     */
    private Observer<PluginEventData> mYwMarkObserver = new Observer<PluginEventData>() {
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
            isVideoPluginPlaying = pluginEventData.getBoolean("key_show_video_plugin_listener");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }
    };


    /**
     * 播放器事件
     */
    private Observer<PluginEventData> mPlayControlObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // 是否直播流位于主屏
            switchToMain = pluginEventData.getInt("player_change_video_pos") == 1;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }
    };

    @Override
    public void onMessage(String ircTypeKey, String ircMsg) {
        try {
            JSONObject data = new JSONObject(ircMsg);
            switch (ircTypeKey) {
                case "canvas_switch_courseware":
                    // A message without the nested objects leaves isPushStreamCourse unchanged; a
                    // currentCourseWare without pushStream sets it to false, since optBoolean
                    // defaults to false.
                    JSONObject courseWare = data.optJSONObject("canvas_switch_courseware");
                    if (courseWare != null) {
                        JSONObject currentCourseWare = courseWare.optJSONObject("currentCourseWare");
                        if (currentCourseWare != null) {
                            isPushStreamCourse = currentCourseWare.optBoolean("pushStream");
                        }
                    }
                    break;
                case "switchToMainScreen": {
                    JSONObject openMsg = data.optJSONObject("switchToMainScreen");
                    if (openMsg != null) {
                        // Same flag the media_player observer sets; whichever event arrives later
                        // wins.
                        switchToMain = openMsg.optInt("open") == 1;
                    }
                }
                break;
                case "mode": {
                    // Back in class, RTC is set up again; any other mode, including a missing one,
                    // removes the render view.
                    isTraningMode = !TextUtils.equals("in-class", data.optString("mode"));
                    if (!isTraningMode) {
                        initialize();
                    } else {
                        removeRtcView();
                    }
                }
                break;
                default:
                    break;
            }
            // Posted after every parsed message, even for unhandled keys, so visibility is
            // recomputed; a JSON parse failure skips it.
            if (this.mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void removeRtcView() {
        if (mView != null) {
            mView.removeView();
        }
    }
}
