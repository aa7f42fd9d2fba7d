/*
 * Turns "groupLinkMic" messages into start and stop calls on an RtcDemoBll that is created lazily.
 * The first such message creates the helper and prefetches the token. A "pub" value of true then
 * starts the join, and false calls stop. onDestroy forwards to the helper if one exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.rtcDemo;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcDemoDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    private final Context mContext;

    private RtcDemoBll mBll;
    private IRtcRoom mRtcRoom;
    private static final String TAG = "LivePlayDriver";

    public RtcDemoDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mInitModuleArgs) {
        super(mLiveRoomProvider, mInitModuleArgs);
        // The context is resolved once here and handed to the helper when it is created.
        this.mContext = mLiveRoomProvider.getWeakRefContext().get();

    }

    @Override
    public void onMessage(String type, String jMsg) {
        if ("groupLinkMic".equals(type)) {
            try {
                JSONObject jsObj = new JSONObject(jMsg);

                // A missing "pub" defaults to false, so such a message leads to stop; a missing
                // interactiveId becomes an empty string.
                boolean pub = jsObj.optBoolean("pub", false);
                String interactiveId = jsObj.optString("interactiveId", "");
                if (mBll == null) {
                    mBll = createBll();
                    // A prefetch with a null listener caches the token from the room config before
                    // start or stop runs.
                    mBll.getTokenLazy(null);
                }
                if (pub) {
                    mBll.start(interactiveId);
                } else {
                    mBll.stop();
                }
            } catch (JSONException e) {
                // On malformed JSON the helper is neither created nor called.
                e.printStackTrace();
            }
        }
    }

    private RtcDemoBll createBll() {
        return new RtcDemoBll(mContext, this);
    }


    @Override
    public void onChanged(PluginEventData pluginEventData) {

    }

    @Override
    public void onDestroy() {
        // mBll is null if no "groupLinkMic" message ever arrived.
        if (null != mBll) {
            mBll.onDestroy();
        }
    }


}
