/*
 * Drives the group game during playback. A message with key "146" is checked against the current
 * playback position and then either starts the game through the logic object or ends its question.
 * The logic object is built in the constructor with the pattern from getPattern(). Seeking out of
 * range and destroying the driver both forward to that same object, so one instance owns the game
 * for the driver's whole life.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.bll.Group3v3GameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播 群聊3v3 回放游戏
 */
public class GroupGameBackDriver extends BaseLivePluginDriver {
    /**
     * 3v3逻辑处理
     */
    private Group3v3GameBll group3v3GameBll;

    public GroupGameBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        group3v3GameBll = new Group3v3GameBll(this, true);

        // getPattern() runs here, before any subclass constructor body or field initializer, so
        // overrides must return a constant, as the 11 and 14 subclasses do.
        group3v3GameBll.setPattern(getPattern());
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        if (group3v3GameBll != null) {
            group3v3GameBll.onQuestionEnd();
        }
    }

    @Override
    public void onDestroy() {
        if (group3v3GameBll != null) {
            group3v3GameBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        // Only key "146" is handled; every other key is ignored during playback.
        switch (ircTypeKey) {
            case "146": {
                try {
                    JSONObject object = new JSONObject(message);
                    // A message without "properties" throws here, so the catch reports it and the
                    // game neither starts nor ends.
                    JSONObject properties = object.getJSONObject("properties");
                    String packageId = "";
                    String pageIds = "";
                    String coursewareId = "";
                    int releaseTime = 0;
                    String interactId = "";
                    String pageType = "";
                    long beginTime = object.optLong("beginTime");
                    long endTime = object.optInt("endTime");
                    // Play time is divided by 1000 before the comparison below. For example,
                    // 125000 becomes 125, which starts the game when beginTime is 120 and endTime
                    // is 180. A value of exactly 180 already counts as outside, because the window
                    // is half-open.
                    long mCurrentTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    packageId = properties.optString("packageId");
                    pageIds = properties.optString("pageIds");
                    coursewareId = properties.optString("coursewareId");
                    releaseTime = properties.optInt("releaseTime");
                    interactId = properties.optString("interactionId");
                    pageType = properties.optString("packageAttr");
                    String eventtype = properties.optString("eventtype");
                    // 当前播放时间不在题目时间段内则收题
                    if (mCurrentTime < beginTime || mCurrentTime >= endTime) {
                        group3v3GameBll.onQuestionEnd();
                        return;
                    }
                    group3v3GameBll.start(packageId, pageIds, coursewareId, releaseTime, interactId, pageType);
                } catch (JSONException e) {
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        }
    }

    /**
     * 模式
     *
     * @return
     */
    public int getPattern() {
        return 0;
    }
}
