/*
 * Turns room messages of the "media_video" type into start and stop calls on a video player logic
 * object. onMessage parses the raw text and hands the JSON to onTopic. onTopic compares the
 * published URL and begin time with the ones last played, restarts playback when either differs,
 * and stops when the publish flag is off. The inherited fields mCurUrl, mVideoBeginTime and isPlay
 * carry that state from one message to the next.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.SRVideoPluginBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.VideoPluginBll;

import org.json.JSONException;
import org.json.JSONObject;

public class SRVideoPluginDriver extends VideoPluginDriver {

    public SRVideoPluginDriver(ILiveRoomProvider liveRoomProvider, Bundle pluginConfigData) {
        super(liveRoomProvider, pluginConfigData);
    }

    @Override
    protected VideoPluginBll createVideoPluginBll() {
        return new SRVideoPluginBll(mLiveRoomProvider.getWeakRefContext().get(),
                VideoPluginConfig.getUseVideoPreCacheFlag(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId()), this, false,
                mLiveRoomProvider.getDataStorage());
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            if (TextUtils.equals(ircTypeKey, "media_video")) {
                JSONObject jsonObject = new JSONObject(message);
                onTopic(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTopic(final JSONObject jsonObject) {
        JSONObject video_obj = jsonObject.optJSONObject("media_video");
        if (video_obj != null) {
            // The publish flag may arrive as a number or as a boolean, so both readings are taken;
            // either 1 or true counts as published.
            int pub = video_obj.optInt("pub");
            boolean pubBool = video_obj.optBoolean("pub");
            if (pub == 1 || pubBool) {
                init();
                final String videoUrl = video_obj.optString("videoUrl");
                long beginTime = video_obj.optLong("beginTime");
                long serTime = mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
                // Server time and beginTime are treated as seconds and turned into milliseconds;
                // e.g. server 1000 and begin 990 give 10000 ms, and a begin time still in the
                // future clamps to 0.
                long curProgress = Math.max(serTime - beginTime, 0) * 1000;//单位毫秒
                // This check comes after init(), so init still runs for a published message that
                // has no URL.
                if (TextUtils.isEmpty(videoUrl)) {
                    return;
                }
                if (mCurUrl != null) {
                    if (!videoUrl.equals(mCurUrl) || beginTime != mVideoBeginTime) {
                        //视频链接或开始时间发生变化 停止当前播放
                        if (mVideoPluginBll != null) {
                            mVideoPluginBll.dismissAndStop();
                            isPlay = false;
                        }
                    }
                }
                mVideoBeginTime = beginTime;
                if (mVideoPluginBll != null) {
                    // isPlay keeps repeated messages with the same URL and begin time from calling
                    // showAndPlay again.
                    if (!isPlay) {
                        isPlay = true;
                        mCurUrl = videoUrl;
                        mVideoPluginBll.showAndPlay(videoUrl, curProgress);
                    }
                }
            } else {
                // Stopping happens only while playing; clearing mCurUrl means the next published
                // message starts without comparing against an old URL.
                if (mVideoPluginBll != null && isPlay) {
                    mVideoPluginBll.dismissAndStop();
                    isPlay = false;
                    mCurUrl = null;
                }
            }
        }
    }
}
