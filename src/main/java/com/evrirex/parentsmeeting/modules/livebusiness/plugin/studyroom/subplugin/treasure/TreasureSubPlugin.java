/*
 * Listens for treasure messages and asks the server for the treasure state. When that state is 2,
 * it opens a single TreasureView as a dialog over the live video region. It also subscribes to
 * study-room events on the plugin event bus. A close-pager event collapses an open chest to its
 * small form instead of removing it. The dialog reference is kept for the rest of the plugin's
 * life, so the same view receives any later collapse requests.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.treasure;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import org.json.JSONObject;

/**
 * 高能宝箱 宝藏控制器
 *
 */
public class TreasureSubPlugin extends AbsSubPlugin implements Observer<PluginEventData> {

    /**
     * Interaction id from the latest send_treasure message. It is stored even when no chest is
     * shown, and it is later passed to the logging calls and to the view.
     */
    private String mInteractionId;
    private final String treasureStateUrl;
    private TreasureView mTreasurePager;

    public TreasureSubPlugin(StudyRoomDriver driver) {
        super(driver);
        // Registered in the constructor, so close-pager events reach onChanged as soon as the
        // plugin exists.
        PluginEventBus.register(mDriver, "event_study_room", this);
        // Both URLs come from the init module map: treasureState is used for the state query here,
        // and energyToGold is handed to TreasureView as its open-chest URL.
        treasureStateUrl = mInitModuleMap.get("treasureState");
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"send_treasure", "treasure_interaction"};
    }

    @Override
    public void onMessage(String ircTypeKey, JSONObject message) {
        super.onMessage(ircTypeKey, message);
        if (TextUtils.equals(ircTypeKey, "send_treasure")) {
            mInteractionId = message.optString("treasure_interaction");
            // Only a send_treasure value of 1 triggers the state query. Any other value, or a
            // missing key (optInt gives 0), just records the interaction id.
            if (message.optInt("send_treasure") == 1) {
                onSendTreasure();
            }
        }
    }

    private void onSendTreasure() {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mDataStorage.getPlanInfo().getId());
        mHttpManager.sendJsonPostDefault(treasureStateUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                int state = jsonObject.optInt("treasureState");
                StudyRoomDebugLog.get().log("showTotalEnergyRank onPmSuccess -> " + state);
                // State 2 is the only value that opens a chest, and only while no view exists yet.
                // This class never clears mTreasurePager, so messages that arrive after the first
                // chest do not create another one.
                if (state == 2 && null == mTreasurePager) {
                    StudyRoomBridge.closePager(TreasureSubPlugin.class);// 关闭其它插件的弹框
                    LightLiveSnoLog.snoShowAward(liveRoomProvider.getDLLogger(), mInteractionId,
                            "poster");
                    // The view is built with the energyToGold URL and the current interaction id.
                    // Its animation and its auto-collapse timer start only after it has been added
                    // over the live_video region.
                    mTreasurePager = new TreasureView(getContext(), liveRoomProvider, mInitModuleMap.get("energyToGold"));
                    mTreasurePager.setInteractionId(mInteractionId);
                    liveRoomProvider.addView(mDriver, mTreasurePager, "dialog",
                            new LiveViewRegion("live_video"));
                    mTreasurePager.showBoxShakingAnimation();
                }
            }
        });
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // The collapse takes effect only while the big chest is still waiting for a tap;
        // collapseManually checks for this itself.
        if (TextUtils.equals(pluginEventData.getOperation(), "study_room_close_pager")
                && mTreasurePager != null) {// 执行收起操作
            mTreasurePager.collapseManually();
        }
    }
}
