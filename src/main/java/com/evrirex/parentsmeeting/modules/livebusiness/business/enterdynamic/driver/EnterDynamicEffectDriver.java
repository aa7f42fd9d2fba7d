/*
 * Shows an entry animation when a sticky start event arrives, then announces through four sticky
 * end events that the entry phase is over. onLiveInited reads two on/off flags and the display
 * name from the lesson info, and enterDynamicStart uses them to choose between showing the effect
 * view and going straight to the end events. sendBarrage posts those end events on the main
 * handler half a second later, either after the effect video ends or at once when the effect is
 * not shown. The driver registers with the event bus in its constructor and unregisters in
 * onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.driver;

import android.app.Activity;

import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.EnterDynamicEffectView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndAiGestureEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndBarrageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.statistics.DynamicLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnterDynamicEffectDriver extends LiveBaseBll {
    /**
     * Both flags stay false until onLiveInited runs. A start event handled before then skips the
     * effect and only sends the end events.
     */
    private boolean switchOn, preloadSwitchOn;
    private String mName;

    public EnterDynamicEffectDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);

        EventBusUtil.register(this);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (getInfo == null) {
            return;
        }

        // A flag is on only when the property is exactly "1". Any other value leaves it off.
        switchOn = getInfo.getProperties(1025, "switchOn").equals("1");//入场动效总开关
        preloadSwitchOn = getInfo.getProperties(1025, "preloadSwitchOn").equals("1");//预加载动效开关
        mName = getInfo.getStandLiveName();
    }

    /**
     * Because this is sticky, an event posted before this driver registered is still delivered on
     * registration, and it stays cached until it is removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void enterDynamicStart(EnterDynamicEvent event) {
        // A false status is ignored completely: no effect and no end events.
        if (event != null && event.getStatus()) {
            if (mContext != null && getLiveViewAction() != null && switchOn) {
                //展示入场特效
                new EnterDynamicEffectView(mContext, getLiveViewAction(), mName, preloadSwitchOn, new EnterDynamicEffectView.CompleteCallback() {
                    @Override
                    public void onVideoEnd() {
                        sendBarrage();
                        // The statistics entry is written only after the effect video has played
                        // to its end, never on the skip path.
                        DynamicLog dynamicLog = new DynamicLog(getLiveAndBackDebug(), mGetInfo, ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class));
                        dynamicLog.show("zbj_admission");
                    }
                });
                // The sticky event is cleared only when the effect is shown, so it is not replayed
                // to later subscribers. On the skip path it stays cached.
                EventBus.getDefault().removeStickyEvent(event);
            } else {
                sendBarrage();
            }
        }
    }

    private void sendBarrage() {
        // The end events go out 500 ms later on the main thread, both after the effect and on the
        // skip path.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //发送入场动效结束事件
                EventBus.getDefault().postSticky(new EnterDynamicEndH5Event(true));
                EventBus.getDefault().postSticky(new EnterDynamicEndBarrageEvent(true));
                EventBus.getDefault().postSticky(new EnterDynamicEndEvent(true));
                // Only this end event also carries the preload flag, taken from its value when the
                // delayed task runs.
                EventBus.getDefault().postSticky(new EnterDynamicEndAiGestureEvent(true).setPreloadSwitchOn(preloadSwitchOn));
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops any further start events from reaching a driver that is being
        // torn down.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }
}
