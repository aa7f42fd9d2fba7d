/*
 * Picks the RTC token source by mode. Outside training mode, the token comes from the RTC config
 * in the room's stored extra info. In training mode, it reads linkType from the module's init JSON
 * and asks the helper for a token for the current topic's interaction id. It also builds the
 * VideoCallBllYw business object, applies rtmp volume changes only in training mode, and tags RTC
 * work as "yw_player".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.http.bean.ExtraInfoProxy;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll.VideoCallBllBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll.VideoCallBllYw;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.exception.BusinessException;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.CommonCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;

import io.reactivex.SingleOnSubscribe;

import org.json.JSONObject;

public class YwVideoCallDriver extends VideoCallDriver {
    public YwVideoCallDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
        mLiveRoomProvider.getDataStorage();
    }

    @Override
    protected SingleOnSubscribe<String> createSingleOnSubscribe() {
        // The emitter gets exactly one outcome: a token on success, or an error when the extra
        // info, its RTC config, or the topic is missing, or when the request fails.
        return e -> {
            if (!isInTrainingMode()) {
                ExtraInfoProxy extraInfo = mLiveRoomProvider.getDataStorage().getExtraInfo();

                if (extraInfo != null) {
                    RtcConfig rtcConfig = extraInfo.getRtcConfig();
                    if (rtcConfig != null) {
                        e.onSuccess(rtcConfig.getToken());
                    } else {
                        e.onError(null);
                    }
                } else {
                    e.onError(null);
                }
            } else {
                String jsonStr = getInitModuleJsonStr();
                // A malformed JSON string makes this constructor throw JSONException, which
                // Single.create turns into an error for the subscriber.
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optInt yields 0 when linkType is absent or not a number, so a missing field
                // still requests a token with type 0.
                int linkType = jsonObject.optInt("linkType");
                // The topic is checked after the JSON is parsed, so bad JSON is reported before a
                // missing topic.
                if (mVideoCallTopic == null) {
                    e.onError(new BusinessException(0,"interactId is null"));
                    return;
                }
                String interactId = mVideoCallTopic.interactId;
                // The asynchronous result is bridged into the Single by forwarding success and
                // failure straight to the emitter.
                mVideoCallHelper.getRTCToken(linkType, interactId, new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        e.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        e.onError(error);
                    }
                });
            }
        };
    }

    @Override
    protected VideoCallBllBase createVideoCallBll(BaseVideoCallView videoCallView) {
        // The business object shares this driver's view field, data storage, helper and both logs.
        return new VideoCallBllYw(this, mVideoCallView, mLiveRoomProvider.getDataStorage(), mVideoCallHelper, mDebugLog,mBusinessLog);
    }

    /**
     * 仅在训练模式下处理rtmp音量
     *
     * @param open
     */
    @Override
    public void openRtmpVolume(boolean open) {
        // Outside training mode the request is ignored, so the rtmp volume is left as it is.
        if (isInTrainingMode()) {
            super.openRtmpVolume(open);
        }
    }

    @Override
    protected String getRTCBusinessTag() {
        return "yw_player";
    }
}
