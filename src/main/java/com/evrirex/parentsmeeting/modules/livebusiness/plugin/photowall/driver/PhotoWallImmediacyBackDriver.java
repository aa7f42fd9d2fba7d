/*
 * Handles photo-wall messages during playback. A "199" message carries a begin and an end time,
 * and the current playback position decides whether its properties are applied as started or
 * ended, with the start or end logged first. A mode message stops any running Bll, and createBll
 * supplies a PhotoWallImmediacyBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWallImmediacyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config.PhotoWallLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoWallImmediacyBackDriver extends PhotoWallBackDriver {

    public PhotoWallImmediacyBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        switch (ircTypeKey) {
            case "199":
                try {
                    JSONObject jObj = new JSONObject(message);
                    long beginTime = jObj.optLong("beginTime");
                    long endTime = jObj.optLong("endTime");
                    // Playback time is divided by 1000 to match the scale of beginTime and
                    // endTime. Example: 125400 gives 125; with begin 120 and end 180 this falls in
                    // [120, 180) and starts, while 180 or later ends.
                    long currentTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    // getJSONObject throws if properties is missing; the catch only prints the
                    // trace, so nothing is applied.
                    JSONObject object = jObj.getJSONObject("properties");
                    // 开始区间
                    if (currentTime >= beginTime && currentTime < endTime) {
                        PhotoWallLog.snoStart(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactId, "topic");
                        initProperties(object, true);
                    } else if (currentTime < beginTime || currentTime >= endTime) {
                        if (!TextUtils.isEmpty(interactId)) {
                            PhotoWallLog.snoEnd(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactId);
                        }
                        initProperties(object, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "mode":
                if (photoWallBll != null) {
                    photoWallBll.stop("onTopic");
                }
                break;
        }
    }

    @Override
    protected void createBll() {
        photoWallBll = new PhotoWallImmediacyBll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }
}
