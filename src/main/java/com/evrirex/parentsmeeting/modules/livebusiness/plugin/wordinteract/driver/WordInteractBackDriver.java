/*
 * Drives the word-interaction pager during playback from "190" messages. Each message's beginTime
 * and endTime are compared with the current playback second. Inside that window the pager is
 * started once per interactId; outside it the pager is ended and the driver destroys itself.
 * Seeking out of range ends an open interaction and clears the remembered id, and every pager call
 * is posted through LiveMainHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.WordInteractSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.pager.WordInteractPager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WordInteractBackDriver extends BaseLivePluginDriver {
    public WordInteractBackDriver(ILiveRoomProvider liveRoom, Bundle bundle) {
        super(liveRoom, bundle);
        wordInteractPager = new WordInteractPager(this, liveRoom, mInitModuleJsonStr);
    }

    /**
     * Id of the interaction last started; compared with incoming ids to skip repeats.
     */
    public String mInteractId = "";
    /**
     * True between a start and the next end or out-of-range seek.
     */
    private boolean isHasQuestion = false;
    private WordInteractPager wordInteractPager;

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        Loger.d("WordInteractBackDriver 口令互动回放：拖动进度条");
        if (wordInteractPager != null) {
            // Only acts if an interaction was started; clearing the id lets the same interaction
            // start again when playback returns to its window.
            if (isHasQuestion) {
                isHasQuestion = false;
                mInteractId = "";
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wordInteractPager.wordInteractEnd();
                    }
                });
            }
        }
    }

    @Override
    public void onMessage(String ircType, String message) {
        Loger.d("WordInteractBackDriver 口令互动回放：ircTypeKey： " + ircType + " message: " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            try {
                // getJSONObject throws when properties is missing, and the catch below then drops
                // the message.
                JSONObject properties = jsonObject.getJSONObject("properties");
                switch (ircType) {
                    case "190":
                        String interactId = properties.optString("interactId");
                        boolean isPub = properties.optBoolean("pub");
                        long beginTime = jsonObject.optLong("beginTime");
                        long endTime = jsonObject.optLong("endTime");

                        // The playback time is divided by 1000 before the comparison; e.g. 125400
                        // becomes 125, which lies in a window with beginTime 120 and endTime 180.
                        long currentPlaytime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;

                        // The window includes beginTime and excludes endTime; a missing endTime
                        // reads as 0, so such a message takes the end branch.
                        if (currentPlaytime >= beginTime && currentPlaytime < endTime) {
                            if (TextUtils.equals(interactId, mInteractId)) {
                                // 参数一样不处理了
                                Loger.d("口令互动 互动id 一样不再继续处理 mInteractId：" + interactId);
                                return;
                            }
                            Loger.d("口令互动 开启 mInteractId：" + interactId);
                            mInteractId = interactId;
                            isHasQuestion = true;
                            WordInteractSnoLog.snoStart(mLiveRoomProvider.getDLLogger(), mInteractId);
                            if (wordInteractPager != null) {
                                LiveMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        wordInteractPager.wordInteractStart(interactId);
                                    }
                                });
                            }
                        } else {
                            Loger.d("口令互动 结束 mInteractId：" + interactId);
                            // The end branch runs whether or not an interaction was started, and
                            // logs the id that was last started.
                            isHasQuestion = false;
                            WordInteractSnoLog.snoEnd(mLiveRoomProvider.getDLLogger(), mInteractId);
                            if (wordInteractPager != null) {
                                LiveMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        wordInteractPager.wordInteractEnd();
                                        // The driver is destroyed only after the pager has ended,
                                        // inside the same posted runnable.
                                        destroySelf();
                                    }
                                });
                            }
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Pager teardown is posted to the main handler like every other pager call.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                wordInteractPager.onDestroy();
            }
        });
    }
}
