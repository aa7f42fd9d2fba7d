/*
 * Builds and wires the mark feature for a live room from the module's JSON config. It chooses
 * `LiveMarkUnknowBll` when `showType` is "2", and otherwise builds a `LiveMarkV2Bll`, announces
 * the mark button to the media controller and passes it an observer. The observer's callbacks send
 * a chat message on success, show a throttled toast on failure, forward enable changes to the
 * media controller, and route view add and remove calls to the room provider. A
 * "media_control_bar" subscription closes the V2 popup when the control bar hides. `onDestroy`
 * unsubscribes and destroys the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkUnknowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2.LiveMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver.YwMarkDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseLiveMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * 新版标记控件管理
 */

public class LiveMarkV2Driver extends LiveMarkDriver {

    /**
     * Filled in `initLiveMarkBll` from the provider's weak context and passed to the V2 bll and
     * the failure log call.
     */
    private Context context;
    /**
     * Last enable state reported by the bll; starts false and is used to drop repeated identical
     * reports.
     */
    private boolean enableMark;
    /**
     * Wall-clock time of the last error toast; it starts at 0, so the first toast is never
     * throttled.
     */
    private long lastShowToastMillions;
    public LiveMarkV2Driver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
        // When the provider holds module "233", the constructor returns here, so the control-bar
        // observer is not registered and the popup is never closed from bar events.
        if(mLiveRoomProvider.getModule("233") != null){
            return;
        }
        PluginEventBus.register(this, "media_control_bar", mediaControllerEvent);
    }

    @Override
    protected void initLiveMarkBll() {
        this.context = mLiveRoomProvider.getWeakRefContext().get();
        // With no module config, no bll is built and the room mode below is never read.
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }

        String showType = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showType");
        if (!TextUtils.isEmpty(showType)) {
            // Only "2" takes the unknown bll, and in that case the mark button is not announced to
            // the media controller. Any other value, or a missing one, takes the V2 path.
            if (TextUtils.equals(showType, "2")){
                mBaseLiveMarkBll = new LiveMarkUnknowBll(mLiveRoomProvider, this, mInitModuleJsonStr);
            }else{
                initializeMarkV2(mInitModuleJsonStr);
                MediaControllerEventBridge.liveMarkShow(LiveMarkDriver.class, true);
            }
        } else {
            initializeMarkV2(mInitModuleJsonStr);
            MediaControllerEventBridge.liveMarkShow(LiveMarkDriver.class, true);
        }

        // Gives the freshly built bll the room's current mode, so it starts in the matching state.
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        if(mBaseLiveMarkBll != null){
            mBaseLiveMarkBll.onModeChange(mode);
        }
    }

    private void initializeMarkV2(String mInitModuleJsonStr) {
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String stringId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // An empty plan id leaves `planId` at 0.
        int planId = 0;
        if (!TextUtils.isEmpty(stringId)) {
            planId = Integer.parseInt(stringId);
        }
        LiveMarkV2Bll bll = new LiveMarkV2Bll(context,
                mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(),
                this, 57, mLiveRoomProvider);
        // Stored before `initialize`, so `onDestroy` and the control-bar observer can reach this
        // bll.
        mBaseLiveMarkBll = bll;

        bll.initialize(bizId, planId, mInitModuleJsonStr, new BaseLiveMarkV2Bll.LiveObserver() {
            @Override
            public void onMarkSuccess(int bizId, String planId, long videoTime) {
                onMarkSuccessInternal(bizId, planId, videoTime);
            }

            @Override
            public void onMarkFailure(String errorMsg) {
                // The error text is only logged; the user sees a fixed retry message.
                UmsAgentUtil.log2Huatuo(LiveMarkV2Driver.this.context, "debug_mark", "标记失败，errorMsg=" + errorMsg);
                showErrorToastInternal("标记失败，请重试");
            }

            @Override
            public void dismissMediaControl() {
                MediaControllerEventBridge.mediaControlShow(YwMarkDriver.class, false);
            }

            @Override
            public void setEnable(boolean enable) {
                // Runs the base observer's own handling first, then forwards only real changes to
                // the media controller.
                super.setEnable(enable);
                // Because `enableMark` starts false, an initial `setEnable(false)` is swallowed
                // and nothing is sent.
                if (enableMark == enable) {
                    return;
                }
                enableMark = enable;
                LiveMarkV2Driver.this.setMarkEnable(enableMark);
            }

            @Override
            public void addView(BaseLivePluginView pluginView, String tag) {
                addViewInternal(pluginView, tag);
            }

            @Override
            public void removeView(BaseLivePluginView pluginView) {
                removeViewInternal(pluginView);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters even when the constructor skipped registration, then destroys the current
        // bll.
        super.onDestroy();
        PluginEventBus.unregister("media_control_bar", mediaControllerEvent);
        if(mBaseLiveMarkBll != null){
            mBaseLiveMarkBll.onDestroy();
        }
    }

    private void onMarkSuccessInternal(int bizId, String planId, long videoTime) {
        // `videoTime` arrives in seconds. Multiplying by 1000 gives milliseconds, which
        // `SimpleDateFormat` reads as a `Date` from a `Long`. For example, 3723 s becomes
        // 3,723,000 ms, which prints "01:02" in UTC but is shifted by the device's default time
        // zone.
        videoTime = videoTime * 1000;
        try {
            String format = new SimpleDateFormat("HH:mm").format(videoTime);
            String name = mLiveRoomProvider.getDataStorage().getUserInfo().getName();
            String showText = name + "在" + format + "分添加了标记";
            JSONObject object = new JSONObject();
            object.put("content", showText);
            object.put("name", name);
            // The message type is a fixed string that the chat receivers match on.
            object.put("type", "10155");
            if (mLiveRoomProvider != null) {
                List<String> ircRooms = mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcRooms();
                // The message goes to the first IRC room only. With no rooms, nothing is sent.
                if (ircRooms != null && ircRooms.size() > 0) {
                    mLiveRoomProvider.getIrcControllerProvider().sendMessage(ircRooms.get(0), object.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorToastInternal(final String content) {
        // Drops toasts within 3 s of the last shown one. With a toast at t, a failure at t+2500 is
        // silent and one at t+3100 shows. Only shown toasts reset the timestamp, so silent
        // attempts don't extend the window.
        if (System.currentTimeMillis() - lastShowToastMillions <= 3000) {
            return;
        }
        BigLiveToast.showToast(content, true);
        lastShowToastMillions = System.currentTimeMillis();
    }

    private void addViewInternal(BaseLivePluginView pluginView, String id) {
        if (mLiveRoomProvider != null) {
            // Bll views are always added in the "all" region.
            mLiveRoomProvider.addView(this, pluginView, id, new LiveViewRegion("all"));
        }
    }

    private void removeViewInternal(BaseLivePluginView pluginView) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeView(pluginView);
        }
    }

    private void setMarkEnable(boolean enable) {
        // Reports the enable state using `YwMarkDriver.class` as the event source.
        MediaControllerEventBridge.liveMarkEnable(YwMarkDriver.class, enable);
    }

    private Observer<PluginEventData> mediaControllerEvent = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "media_control_view_show_listener":
                    // Only a hide (false) acts here. The `instanceof` check excludes both null and
                    // `LiveMarkUnknowBll`, which has no popup.
                    boolean show = pluginEventData.getBoolean("media_control_view_show_listener");
                    if (!show) {
                        if (mBaseLiveMarkBll != null && mBaseLiveMarkBll instanceof LiveMarkV2Bll) {
                            ((LiveMarkV2Bll) mBaseLiveMarkBll).dismissPopUpWindow();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
