/*
 * Turns the player's screenshot events into the IMarkScreenShot contract used by the mark flow.
 * The constructor subscribes to "player_notice" events for the lifetime of the given owner,
 * startScreenShot asks the player for a frame, and onDestroy unsubscribes. Each screenshot event
 * for module 57 is passed first to the optional BigLiveObserver, with the SEI time and playback
 * position, and then to the initialize callback with the path only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;

public class BigLiveMarkScreenShot implements IMarkScreenShot {

    private Context mContext;

    private int mLiveModuleId;

    private IMarkScreenShot.CallBack mCallBack;

    private BigLiveObserver mObserver;


    /**
     * @param owner 生命周期所有者
     * @param liveModuleId 视频模块id
     */
    public BigLiveMarkScreenShot(LifecycleOwner owner, int liveModuleId) {
        // Field initializers run before this constructor body, so mPlayerNoticeObserver already
        // exists when it is registered. Events can therefore arrive before initialize sets the
        // callback.
        PluginEventBus.register(owner, "player_notice", mPlayerNoticeObserver);
        mLiveModuleId = liveModuleId;
    }

    @Override
    public void initialize(Context context, IMarkScreenShot.CallBack callBack) {
        this.mCallBack = callBack;
        this.mContext = context;
    }

    @Override
    public void startScreenShot() {
        // The result does not come back from this call; it arrives later as a
        // "player_notice_screenshot" event.
        PlayerActionBridge.screenshot(BigLiveMarkScreenShot.class, mLiveModuleId, false);
    }

    @Override
    public void onDestroy() {
        // Removes the same observer instance that the constructor registered.
        PluginEventBus.unregister("player_notice", mPlayerNoticeObserver);
    }

    public void setObserver(BigLiveObserver observer) {
        mObserver = observer;
    }

    /**
     * Ignores every operation other than "player_notice_screenshot".
     */
    private Observer<PluginEventData> mPlayerNoticeObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData eventData) {
            String operation = eventData.getOperation();
            switch (operation) {
                case "player_notice_screenshot":
                    int moduleId = eventData.getInt("player_notice_moduleid");
                    // Only events for module 57, which the inline comment names as the video
                    // module, are forwarded; the others are dropped.
                    if (moduleId == 57) {//视频模块moduleid
                        String photoUrl = eventData.getString("player_notice_screenshot");
                        long seiTime = eventData.getLong("player_notice_seitime");
                        long currentPosition = eventData.getLong("player_notice_currentposition");

                        // The observer runs first, so position data is stored before the callback
                        // starts the next step of the flow.
                        if (mObserver != null) {
                            mObserver.screenShotSuccess(photoUrl, seiTime, currentPosition);
                        }

                        // Either listener may be unset, and each one is checked on its own.
                        if (mCallBack != null) {
                            mCallBack.screenShotSuccess(photoUrl);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Unlike IMarkScreenShot.CallBack, this listener also receives the frame's SEI time and
     * playback position.
     */
    public interface BigLiveObserver {
        void screenShotSuccess(String photoUrl, long seiTime, long currentPosition);
    }


}
