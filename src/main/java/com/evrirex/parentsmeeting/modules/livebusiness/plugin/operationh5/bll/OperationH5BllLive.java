/*
 * Live variant of the operation H5 logic: it reads the page address from the module JSON held by
 * the driver and reacts to room messages by showing the pager and forwarding the message, but only
 * while the room mode is "in-class". The room provider and its data storage are fetched once in
 * the constructor and reused for every message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationH5BllLive extends OperationH5BllAbs {

    private final ILiveRoomProvider liveRoomProvider;
    private final DataStorage       dataStorage;

    public OperationH5BllLive(Context context, BaseLivePluginDriver driver, DLLoggerToDebug debugToLogger) {
        super(context, driver, debugToLogger);
        liveRoomProvider = mH5Driver.getLiveRoomProvider();
        dataStorage = liveRoomProvider.getDataStorage();
    }

    @Override
    protected String getLoadUrl() {
        String moudleUrlStr = mH5Driver.getInitModuleJsonStr();
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(moudleUrlStr);
            // optString gives an empty string when the key is absent, so null comes back only when
            // the module text fails to parse as JSON.
            url = jsonObject.optString("lightliveTaichiMobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void onMessage(String ircTypeKey, String msgJson) {
        // Mode is read once, before the type check, so every branch tests the room's mode as it
        // stands when the message arrives.
        String mode = dataStorage.getRoomData().getMode();
        if (TextUtils.equals(ircTypeKey, "mode")) {
            if (TextUtils.equals(mode, "in-class")) {
                // showPager is posted to the main thread rather than run on the calling thread;
                // this branch shows the pager but forwards nothing to the page.
                AndroidSchedulers.mainThread().scheduleDirect(this::showPager);
            } else if (TextUtils.equals(mode, "in-training")
                    || dataStorage.getRoomData().isAccompany()
            ) {
                // Switching to training, or any accompany room, removes the view and drops the
                // reference; other modes leave it in place.
                liveRoomProvider.removeView(mOperationH5View);
                mOperationH5View = null;
            }
        } else if (TextUtils.equals(ircTypeKey, "activity_publish")) {
            if (TextUtils.equals(mode, "in-class")) {
                AndroidSchedulers.mainThread().scheduleDirect(this::showPager);
                // The send runs on the current thread right after the show is posted, so it may
                // run before showPager; 1 is passed here and 2 for types 524 and 525.
                sendMessage2H5(msgJson, 1);
            }
        } else if (TextUtils.equals(ircTypeKey, "524") ||
                TextUtils.equals(ircTypeKey, "525")) {
            if (TextUtils.equals(mode, "in-class")) {
                AndroidSchedulers.mainThread().scheduleDirect(this::showPager);
                sendMessage2H5(msgJson, 2);
            }
        }
    }

    @Override
    protected String getLevelKey() {
        // The playback subclass does not override this, so it uses the same key.
        return "live";
    }

}
