/*
 * Playback variant: in place of the live message types it handles only type "160", a shopping
 * package whose "active" entries are marked "on" and published to the H5 page under
 * "activity_publish". It registers for player time callbacks in the constructor and unregisters in
 * onDestroy. On each onPlaying tick the position in seconds is compared with the package's
 * beginTime and endTime, and once outside that window the entries are republished as "off" and the
 * package is forgotten. If the page has not loaded, an open is kept in mPendingAction and sent
 * from h5Loaded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext.JsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationH5BllLiveBack extends OperationH5BllLive implements PlayerTimeCallBack {

    /**
     * JSON text waiting for the page to load; cleared once sent or when the package leaves its
     * time window.
     */
    private String      mPendingAction;
    /**
     * Last received package; while null, onPlaying checks nothing.
     */
    private JSONObject mShoppingPackage;

    public OperationH5BllLiveBack(Context context, BaseLivePluginDriver driver, DLLoggerToDebug debugToLogger) {
        super(context, driver, debugToLogger);
        ILiveRoomProvider liveRoomProvider = driver.getLiveRoomProvider();
        liveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
    }

    @Override
    public void onMessage(String ircTypeKey, String msgJson) {
        // super is not called, so the parent's mode, activity_publish and 524/525 handling does
        // not run here.
        if (TextUtils.equals(ircTypeKey, "160")) {
            try {
                JSONObject jsonObject = new JSONObject(msgJson);
                mShoppingPackage = jsonObject;
                handleShoppingPackage(jsonObject, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleShoppingPackage(JSONObject jsonObject, boolean isOpen) {
        try {
            JSONObject propertiesObject = jsonObject.getJSONObject("properties");
            // The list may sit at properties.active.active or directly at properties.active; with
            // neither, no status is set but the properties are still published.
            JSONArray activeArry = null;
            JSONObject activeObject = propertiesObject.optJSONObject("active");
            if (activeObject != null) {
                activeArry = activeObject.optJSONArray("active");
            } else {
                activeArry = propertiesObject.optJSONArray("active");
            }
            if (activeArry != null) {
                for (int i = 0; i < activeArry.length(); i++) {
                    if (isOpen) {
                        ((JSONObject) activeArry.get(i)).put("status", "on");
                    } else {
                        ((JSONObject) activeArry.get(i)).put("status", "off");
                    }
                }
            }
            JSONObject topicObject = new JSONObject();
            topicObject.putOpt("activity_publish", propertiesObject);
            if (h5Loaded) {
                String jsCmd = JsUtils.generateTopicJsCmd(topicObject.toString());
                mOperationH5View.executeJsCmd(jsCmd);
            } else {
                if (isOpen) {
                    mPendingAction = topicObject.toString();
                    AndroidSchedulers.mainThread().scheduleDirect(this::showPager);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeiCurrent(long currentTime) {

    }

    @Override
    public void onSeekRangeOut() {
        if (mShoppingPackage == null) {
            return;
        }
        handleShoppingPackage(mShoppingPackage, false);
        // Both are cleared after the close, so later ticks stop checking and a queued open is not
        // sent when the page loads.
        mShoppingPackage = null;
        mPendingAction = null;
    }

    @Override
    public void h5Loaded() {
        super.h5Loaded();
        // The queued command is sent only if a view exists; otherwise it stays queued.
        if ((mPendingAction != null) && (mOperationH5View != null)) {
            String jsCmdActivityPublish = JsUtils.generateTopicJsCmd(mPendingAction);
            mOperationH5View.executeJsCmd(jsCmdActivityPublish);
            mPendingAction = null;
        }
    }

    @Override
    protected LiveViewRegion getViewRegion() {
        return new LiveViewRegion("ppt");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor.
        mH5Driver.getLiveRoomProvider().getPlaybackProvider().unRegisterPlayerTimeCallback(this);
    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        if (mShoppingPackage != null) {
            // Position is in milliseconds: 125400 becomes 125. With beginTime 100 and endTime 120
            // that is past the end, so the package is closed. Missing times read as 0, leaving
            // only second 0 inside the window.
            int curTime = (int) (currentPosition / 1000);
            int beginTime = mShoppingPackage.optInt("beginTime");
            int endTime = mShoppingPackage.optInt("endTime");
            if ((curTime > endTime) || (curTime < beginTime)) {
                onSeekRangeOut();
            }
        }
    }
}
