/*
 * Live-side photo-wall driver that listens for a photo_wall message, builds its own session fields
 * and feeds them into PhotoWallDriver's shared dispatchNoticeTopic path. Its payload has no
 * courseware fields, so those are sent as -1 and null. Every other key falls through to the base
 * handler, and createBll swaps in a PhotoWallImmediacyBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWallImmediacyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.utlis.PhotoWallUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import org.json.JSONObject;

public class PhotoWallImmediacyDriver extends PhotoWallDriver {
    public PhotoWallImmediacyDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected void createBll() {
        photoWallBll = new PhotoWallImmediacyBll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        switch (ircTypeKey) {
            case "photo_wall":
                try {
                    if (isInTraningMode()) {
                        return;
                    }
                    JSONObject jObj = new JSONObject(message);
                    JSONObject object = jObj.optJSONObject(ircTypeKey);
                    if (object == null) {
                        return;
                    }
                    // Start or end is read from the state field here, not from pub as in the base
                    // handler.
                    boolean pub = object.optBoolean("state");
                    String interactId = object.optString("interactId");
                    boolean isInitiativeDraw = jObj.optBoolean("local_init_topic");
                    // Same signalling as the base: 1 on a start unless already submitted in
                    // playback, 0 on an end unless local_init_topic is set.
                    if (pub) {
                        if (!PhotoWallUtils.checkIsPlaybackAndUserSubmitted(mLiveRoomProvider,
                                interactId, TAG)) {
                            MessageActionBridge.questionShow(getClass(), 1);
                        }
                    } else if (!isInitiativeDraw) {
                        MessageActionBridge.questionShow(getClass(), 0);
                    }

                    // A non-zero loadType returns after the signal has been sent.
                    if (object.optInt("loadType") != 0) {
                        return;
                    }
                    if (pub && PhotoWallUtils.checkIsPlaybackAndUserSubmitted(mLiveRoomProvider,
                            interactId, TAG)) {
                        return;
                    }
                    int time = object.optInt("time");
                    int gold = object.optInt("gold");
                    // 课件配置默认为 -1
                    int coursewareId = -1;
                    int packageId = -1;
                    String pageIds = null;

                    // isNotice is false, so the session runs under the onTopic label.
                    dispatchNoticeTopic(interactId, pub, time, gold, coursewareId, packageId, pageIds, false);

                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
                break;
            // Unmatched keys, including mode and photo_to_answer, go to PhotoWallDriver's handler,
            // so this driver also reacts to those message types.
            default:
                super.onMessage(ircTypeKey, message);
                break;
        }
    }




}
