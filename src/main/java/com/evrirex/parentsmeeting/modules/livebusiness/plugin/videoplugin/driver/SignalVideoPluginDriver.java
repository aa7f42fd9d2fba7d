/*
 * Drives the signal video player in a live room. The constructor builds the logic object with
 * false as the flag that the replay driver sets to true, and applies the room mode, plan id and
 * the volume from the module JSON. It also attaches a whiteboard listener that forwards live
 * binary actions and courseware switches. Mode changes arrive as room messages in onMessage, and
 * getCurrentTimestamp reports the room's server time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.ISignalVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.SignalVideoPluginBll;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 信号视频插件
 *
 */
public class SignalVideoPluginDriver extends BaseLivePluginDriver implements ISignalVideoPluginProvider {
    private SignalVideoPluginBll mSignalVideoPluginBll;

    private String mCurrentMode;

    public SignalVideoPluginDriver(ILiveRoomProvider liveRoomProvider, Bundle pluginConfigData) {
        super(liveRoomProvider, pluginConfigData);
        mCurrentMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        mSignalVideoPluginBll = new SignalVideoPluginBll(mLiveRoomProvider.getWeakRefContext().get(),
                VideoPluginConfig.getUseVideoPreCacheFlag(mLiveRoomProvider.getWeakRefContext().get(),
                        mLiveRoomProvider.getDataStorage().getPlanInfo().getId()), this, false,
                mLiveRoomProvider.getDataStorage());
        // mCurrentMode holds the mode last sent to the logic object, and onMessage compares
        // against it to skip repeats.
        mSignalVideoPluginBll.changeMode(mCurrentMode);
        mSignalVideoPluginBll.setPlanId(mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
        mSignalVideoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(mInitModuleJsonStr));
        //设置互动课件监听
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the logic object is released; the null assignment turns
        // any later listener call into a no-op.
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.dismissAndStop();
            mSignalVideoPluginBll.onDestroy();
            mSignalVideoPluginBll = null;
        }
    }


    /**
     * Only the live callbacks are overridden, not the onBack variants the replay driver uses;
     * unsupported whiteboard actions and courseware switches go to the logic object.
     */
    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {

        /**
         * 原始画板数据
         *
         */
        @Override
        public void onBinaryMessage(List<WXWBAction> actionList) {
            super.onBinaryMessage(actionList);
            if (mSignalVideoPluginBll != null) {
                mSignalVideoPluginBll.onUnSupportActionList(actionList);
            }
        }

        @Override
        public void onSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onSwitchCourseSuccess(courseWareBean);
            if (mSignalVideoPluginBll != null) {
                mSignalVideoPluginBll.switchCourseWare(courseWareBean);
            }
        }
    };

    @Override
    public void onMessage(String messageType, String message) {
        try {
            // Every message is parsed as JSON before its type is checked, so a malformed message
            // of any type only prints a stack trace.
            JSONObject jsonObject = new JSONObject(message);
            if (TextUtils.equals(messageType, "mode")) {
                String nowMode = jsonObject.optString("mode");
                // A repeated mode is ignored, and only a different value is stored and forwarded.
                // A missing "mode" field reads as an empty string, which counts as a change.
                if (!TextUtils.equals(mCurrentMode, nowMode)) {
                    mCurrentMode = nowMode;
                    if (mSignalVideoPluginBll != null) {
                        mSignalVideoPluginBll.changeMode(nowMode);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public long getCurrentTimestamp() {
        // Unlike the replay driver, which returns 0, this reports the room's current server time.
        return mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
    }

    @Override
    public void addView(BaseLivePluginView baseLivePluginView) {
        // Same placement as the replay driver: the "ppt" region at the "videoPlugin" view level.
        mLiveRoomProvider.addView(this, baseLivePluginView, mPluginConfData.getViewLevel("videoPlugin"),
                new LiveViewRegion("ppt"));
    }

    @Override
    public void removeView(BaseLivePluginView baseLivePluginView) {
        mLiveRoomProvider.removeView(baseLivePluginView);
    }

}
