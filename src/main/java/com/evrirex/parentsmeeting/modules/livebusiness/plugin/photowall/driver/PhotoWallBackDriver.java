/*
 * Drives the photo-wall answering plugin during playback. For IRC message type "135" it uses the
 * current play position to decide whether a question is in progress, then starts or stops a
 * PhotoWallBll. The bll is created lazily on the first in-range start through the overridable
 * createBll hook. It is dropped when it reports releaseComplete, after which the driver destroys
 * itself. Seeking out of range and "mode" messages stop the current bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWallBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.utlis.PhotoWallUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoWallBackDriver extends BaseLivePluginDriver {

    /**
     * Null until the first in-range topic and again after releaseComplete, so most uses guard
     * against null.
     */
    protected PhotoWallBll photoWallBll;
    /**
     * Overwritten with the id of each start or stop that reaches onStaus.
     */
    protected String interactId;

    public PhotoWallBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mPluginConfig) {
        super(mLiveRoomProvider, mPluginConfig);
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // Stops any running bll with an empty method name; if none exists, nothing happens.
        if (photoWallBll != null) {
            photoWallBll.stop("");
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        Loger.d("PhotoWallBackDriver：ircTypeKey： " + ircTypeKey + " message: " + message);
        switch (ircTypeKey) {
            case "135":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    long startTime = jsonObject.optLong("beginTime");
                    long endTime = jsonObject.optLong("endTime");
                    // Play time is divided by 1000 and compared in seconds. 125400 ms becomes 125,
                    // which lies inside [beginTime 100, endTime 200) and starts the topic; 200 or
                    // later, or below 100, stops it.
                    long liveTime = (mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime()) / 1000L;
                    // getJSONObject throws when "properties" is missing, so such a message, like
                    // malformed JSON, is only printed and nothing is dispatched.
                    JSONObject propertiesObjet = jsonObject.getJSONObject("properties");
                    if (liveTime >= startTime && liveTime < endTime) {
                        initProperties(propertiesObjet, true);

                    } else if (liveTime < startTime || liveTime >= endTime) {
                        initProperties(propertiesObjet, false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "mode":
                //模式
                if (photoWallBll != null) {
                    photoWallBll.stop("onTopic");
                }
                break;
            default:
                break;

        }
    }

    protected void initProperties(JSONObject properties, boolean isOnTopic) {
        int loadType = properties.optInt("loadType");
        // optInt yields 0 when loadType is absent, so only a non-zero loadType causes the message
        // to be dropped.
        if (loadType != 0) {
            return;
        }
        //题id
        String interactionId = properties.optString("interactionId");
        // Falls back to the "interactId" key when "interactionId" is missing or empty.
        if (TextUtils.isEmpty(interactionId)) {
            interactionId = properties.optString("interactId");
        }
        // When this check returns true, neither a start nor a stop is dispatched, so no sno record
        // is sent and the bll is left as it is.
        if (PhotoWallUtils.checkIsPlaybackAndUserSubmitted(mLiveRoomProvider, interactionId, TAG)) {
            return;
        }
        //开始时间
        int beginTime = properties.optInt("time");
        //金币
        int gold = properties.optInt("gold");
        //课件ID
        int coursewareId = properties.optInt("coursewareId");
        //题库id
        int packageId = properties.optInt("packageId");
        //ppt页数
        String pageIds = properties.optString("pageIds");

        properties.optString("pageType");

        // Dispatches from this path always carry isNotice false, so their method name is
        // "onTopic".
        dispatchNoticeTopic(interactionId, isOnTopic, beginTime, gold, coursewareId, packageId, pageIds, false);
    }

    protected void dispatchNoticeTopic(final String interactionId, final boolean isOnTopic, final int beginTime, final int gold, final int coursewareId, final int packageId, final String pageIds, final boolean isNotice) {
        try {
            //sno 埋点
            if (isOnTopic) {
                // End records need a non-empty id, while starts are logged even with an empty id.
                PhotoWallLog.snoStart(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactionId, "topic");
            } else {
                if (!TextUtils.isEmpty(interactionId)) {
                    PhotoWallLog.snoEnd(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactionId);
                }
            }
            // Only a start creates the bll; a stop that arrives first finds it null and reaches
            // only the toast branch in onStaus.
            if (photoWallBll == null) {
                if (isOnTopic) {
                    createPhotoWallBll();
                }
            }
            onStaus(interactionId, isOnTopic, beginTime, gold, coursewareId, packageId, pageIds, isNotice);

        } catch (Exception e) {
            // Exceptions from logging, creation or dispatch are reported to LiveCrashReport
            // instead of propagating out of onMessage.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    private void onStaus(String interactionId, boolean isOnTopic, int beginTime, int gold, int coursewareId, int packageId, String pageIds, boolean isNotice) {
        try {
            String method = isNotice ? "onNotice" : "onTopic";
            interactId = interactionId;
            if (photoWallBll != null) {
                if (isOnTopic) {
                    photoWallBll.start(method, interactionId, gold, coursewareId, packageId, pageIds, beginTime, method);
                } else {
                    photoWallBll.stop(method);
                }
            } else {
                // With no bll, only a notice-driven stop shows the toast; topic-driven stops do
                // nothing.
                if (!isOnTopic && isNotice) {
                    PhotoWallUtils.showToast(mLiveRoomProvider,"老师已结束作答");
                }
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }


    private void createPhotoWallBll() {
        if (photoWallBll == null) {
            // createBll must assign photoWallBll because the next line dereferences it; subclasses
            // override it to supply a 1v6 bll.
            createBll();
            photoWallBll.setLiveHttpManager(mLiveRoomProvider.getHttpManager());
            photoWallBll.setBllStateListener(new PhotoWallBll.BllStateListener() {

                @Override
                public void closePager() {

                }

                @Override
                public void releaseComplete() {
                    if (photoWallBll != null) {
                        // Unregisters the listener and drops the reference before destroySelf, so
                        // the released bll is not reused.
                        photoWallBll.setBllStateListener(null);
                        photoWallBll = null;
                    }
                    destroySelf();
                }
            });
        }
    }

    protected void createBll() {
        // Default hook that builds the base PhotoWallBll from the room's Context, this driver and
        // the provider.
        photoWallBll = new PhotoWallBll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }

    @Override
    public void onDestroy() {

    }
}
