/*
 * Shows the per-interaction (round) energy ranking when IRC message "9" arrives, and closes it on
 * message "14" or on the study room bus operation "study_room_close_pager". The interaction id
 * from message "9" is posted with the live id to the getRoundEnergy URL. On success,
 * EnergyEntityParser.parseRoundEnergy reads the response; a non-empty result puts a single reused
 * RoundRankView into the live_video region, fills it and starts its animation. The bus
 * subscription is made in the constructor and removed in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import java.util.List;

import org.json.JSONObject;

public class RoundRankSubPlugin extends AbsSubPlugin implements Observer<PluginEventData> {

    /**
     * The field initializer runs after the AbsSubPlugin constructor, so mInitModuleMap must
     * already be filled by then.
     */
    private final String roundEnergyUrl = mInitModuleMap.get("getRoundEnergy");
    /**
     * Created on the first non-empty response and reused for every later one.
     */
    private RoundRankView mRoundRankPager;

    public RoundRankSubPlugin(StudyRoomDriver driver) {
        super(driver);
        PluginEventBus.register(driver, "event_study_room", this);
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"9", "14"};
    }

    @Override
    public void onMessage(String ircMsgType, JSONObject data) {
        super.onMessage(ircMsgType, data);
        if (TextUtils.equals(ircMsgType, "9")) {
            String interactId = data.optString("interactionId");
            showRoundEnergyRank(interactId);
        } else if (TextUtils.equals(ircMsgType, "14")) {
            if (mRoundRankPager != null) {
                mRoundRankPager.onReceiveClose();
                mRoundRankPager.closePage();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("event_study_room", this);
    }

    private void showRoundEnergyRank(final String interactId) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", mDataStorage.getPlanInfo().getId());
        httpRequestParams.addBodyParam("interactionId", interactId);
        mHttpManager.sendJsonPostDefault(roundEnergyUrl, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity response) throws Exception {
                // Returns without parsing when the plugin no longer has a context, so no view is
                // built.
                Context context = RoundRankSubPlugin.this.getContext();
                if (context == null) {
                    return;
                }
                List<EnergyEntity> energyEntities = EnergyEntityParser.parseRoundEnergy((JSONObject) response.getJsonObject());
                StudyRoomDebugLog.get().log("showRoundEnergyRank onPmSuccess -> " + energyEntities);
                if (XesEmptyUtils.isNotEmpty(energyEntities)) {
                    // Asks the bridge to close pagers, passing this class, before the round rank
                    // is shown.
                    StudyRoomBridge.closePager(RoundRankSubPlugin.class);
                    LightLiveSnoLog.snoShowRoundRank(liveRoomProvider.getDLLogger(), interactId);
                    if (mRoundRankPager == null) {
                        mRoundRankPager = new RoundRankView(context, liveRoomProvider);
                    }
                    mRoundRankPager.setInteractId(interactId);
                    // A reused view may still be attached from an earlier showing; it is detached
                    // first because an Android view can have only one parent.
                    View rootView = mRoundRankPager.getRootView();
                    ViewGroup parent = (ViewGroup) rootView.getParent();
                    if (parent != null) {
                        parent.removeView(rootView);
                    }
                    liveRoomProvider.addView(mDriver, mRoundRankPager, "rank", new LiveViewRegion("live_video"));
                    // setRankData fills the adapter, and showWithAnimation hides the list and
                    // starts the animation that later shows it.
                    mRoundRankPager.setRankData(energyEntities);
                    mRoundRankPager.showWithAnimation();
                }
                // Runs on every successful response, including an empty ranking for which no page
                // is shown.
                StudyRoomBridge.refreshEnergy(RoundRankSubPlugin.class);
            }
        });
    }

    @Override
    public void onChanged(PluginEventData intentData) {
        String operation = intentData.getOperation();
        if (TextUtils.equals(operation, "study_room_close_pager")) {
            if (mRoundRankPager != null) {
                mRoundRankPager.onReceiveClose();
                mRoundRankPager.closePage();
            }
        }
    }
}
