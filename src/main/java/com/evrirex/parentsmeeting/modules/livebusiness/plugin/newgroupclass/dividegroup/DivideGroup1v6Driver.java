/*
 * Shows the 1v6 group ceremony as a common H5 page and reads group results from notice "10122".
 * startTeamCeremony picks the PK or plain page from the module config "hasPk", builds the page
 * options, loads the page after a 60 ms delay and records that the ceremony was shown for this
 * plan. onMessage lets the parent handle every notice first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DivideGroup1v6Driver extends DivideGroupDriver {

    public DivideGroup1v6Driver(@NonNull ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
    }

    @Override
    protected void startTeamCeremony() {
        // Returns without loading a page or recording the flag when displayMembers is false for
        // this plan.
        if (!BusinessLiveUtil.displayMembers(dataStorage.getPlanInfo().getId())) {
            return;
        }
        final JSONObject data = new JSONObject();
        try {
            String value = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk");
            boolean isPk = true;
            // Only the exact string "1" selects the PK page and type; null or any other value
            // gives the plain ceremony.
            if ("1".equals(value)) {
                isPk = true;
            } else {
                isPk = false;
            }
            String value1 = isPk ? LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "groupCeremonyPK") : LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "groupCeremony");
            data.put("pub", true);
            data.put("interactId", "1v6TeamNotice-" + dataStorage.getPlanInfo().getId());
            data.put("ratio", "2");
            data.put("forceClose", true);
            data.put("showBack", false);
            data.put("hideRefresh", true);
            data.put("showLoad", false);
            if (isPk) {
                data.put("h5Type", LCH5Config.GROUP_1V6_PK);
            } else {
                data.put("h5Type", LCH5Config.GROUP_1V6);
            }
            data.put("h5Url", value1);
            // A JSON failure while building the URL params is only printed, and the page still
            // loads, without "urlparmas" if the failure came before it was put.
            try {
                JSONObject urlParams = new JSONObject();
                String value2 = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "groupCeremonyDelayMS");
                if (value2 != null) {
                    urlParams.put("groupCeremonyDelayMS", value2);
                }
                // supportInOrderspeak is only passed when module 218 is present
                if (!TextUtils.isEmpty(mLiveRoomProvider.getModule(String.valueOf(218)))) {
                    int value3 = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "supportInOrderspeak");
                    urlParams.put("supportInOrderspeak", value3);
                }
                data.put("urlparmas", urlParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Loads the page and writes the displayed flag together on the main handler 60 ms
            // later; the flag key is suffixed with the plan id, so it is per plan.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonH5EventBridge.loadCommonH5(DivideGroupDriver.class, data);
                    ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + dataStorage.getPlanInfo().getId(), true, 1);
                }
            }, 60);
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "startTeamCeremony", e.getMessage());
            ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + dataStorage.getPlanInfo().getId(), true, 1);
        }
    }

    @Override
    public void onMessage(String notice, String s) {
        super.onMessage(notice, s);
        try {
            // A message that is not valid JSON is printed and otherwise ignored, after the parent
            // has already handled it.
            JSONObject object = new JSONObject(s);
            if ("10122".equals(notice)) {//小组PK分组结果
                // Only the "pkGroups" field is parsed; optString gives an empty string when it is
                // absent.
                parseGroups(object.optString("pkGroups"));
                afterGetGroupSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
