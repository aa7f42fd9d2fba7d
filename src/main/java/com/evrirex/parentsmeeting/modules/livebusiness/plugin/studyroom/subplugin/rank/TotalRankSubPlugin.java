/*
 * Shows the whole-live (total) energy ranking when IRC message "10" arrives, and closes it on
 * message "14" or on the study room bus operation "study_room_close_pager". The interaction id
 * from message "10" is kept in mInteractId for logging and for the view, while the request to the
 * getLiveEnergy URL carries only the live id. A non-empty result from
 * EnergyEntityParser.parseTotalEnergy puts a single reused TotalRankView into the live_video
 * region, fills it and starts its animation. The bus subscription is made in the constructor and
 * removed in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank;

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

public class TotalRankSubPlugin extends AbsSubPlugin implements Observer<PluginEventData> {

    /**
     * Read in a field initializer, which runs after the AbsSubPlugin constructor has finished.
     */
    private final String liveEnergyUrl = mInitModuleMap.get("getLiveEnergy");
    private TotalRankView mTotalRankPager;
    /**
     * Overwritten by each message "10". The response callback reads it when it fires, so it holds
     * the latest id at that moment.
     */
    private String mInteractId;

    public TotalRankSubPlugin(StudyRoomDriver driver) {
        super(driver);
        PluginEventBus.register(driver, "event_study_room", this);
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"10", "14"};
    }

    @Override
    public void onMessage(String ircMsgType, JSONObject data) {
        super.onMessage(ircMsgType, data);
        if (TextUtils.equals(ircMsgType, "10")) {
            mInteractId = data.optString("interactionId");
            showTotalEnergyRank();
        } else if (TextUtils.equals(ircMsgType, "14")) {
            if (mTotalRankPager != null) {
                mTotalRankPager.onReceiveClose();
                mTotalRankPager.closePage();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("event_study_room", this);
    }

    private void showTotalEnergyRank() {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", mDataStorage.getPlanInfo().getId());
        mHttpManager.sendJsonPostDefault(liveEnergyUrl, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity response) throws Exception {
                List<EnergyEntity> energyEntities = EnergyEntityParser.parseTotalEnergy((JSONObject) response.getJsonObject());
                // An empty ranking shows nothing and leaves any open page as it is.
                if (XesEmptyUtils.isNotEmpty(energyEntities)) {
                    StudyRoomDebugLog.get().log("showTotalEnergyRank onPmSuccess -> " + energyEntities);
                    // Stops only when no view exists yet and there is no context to build one; an
                    // existing view is reused even without a context.
                    if (mTotalRankPager == null && TotalRankSubPlugin.this.getContext() == null) {
                        return;
                    }
                    StudyRoomBridge.closePager(TotalRankSubPlugin.class);
                    LightLiveSnoLog.snoShowTotalRank(liveRoomProvider.getDLLogger(), mInteractId);
                    if (mTotalRankPager == null) {
                        mTotalRankPager = new TotalRankView(TotalRankSubPlugin.this.getContext(), liveRoomProvider);
                    }
                    mTotalRankPager.setInteractId(mInteractId);
                    // Detached from any current parent first, since an Android view can be added
                    // to only one parent.
                    View rootView = mTotalRankPager.getRootView();
                    ViewGroup parent = (ViewGroup) rootView.getParent();
                    if (parent != null) {
                        parent.removeView(rootView);
                    }
                    liveRoomProvider.addView(mDriver, mTotalRankPager, "rank", new LiveViewRegion("live_video"));
                    mTotalRankPager.setRankData(energyEntities);
                    mTotalRankPager.showWithAnimation();
                }
            }
        });
    }

    @Override
    public void onChanged(PluginEventData intentData) {
        String operation = intentData.getOperation();
        if (TextUtils.equals(operation, "study_room_close_pager")) {
            if (mTotalRankPager != null) {
                mTotalRankPager.onReceiveClose();
                mTotalRankPager.closePage();
            }
        }
    }

}
