/*
 * Handles three room message types for a quick-answer round: "15" starts the round with an
 * interact id and energy, "17" parses and shows the ranked result list, and "18" closes the view.
 * The view is created lazily and placed in the "dialog" layer of the "ppt" region, so any of these
 * messages creates it if missing. The raw result array is kept until close. At close, each listed
 * student with positive energy and total energy gets a total energy update through
 * StudentStateManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.quickanswer;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.IRCAnswerUserEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickAnswerSubPlugin extends AbsSubPlugin {
    /**
     * Built by getQuickAnswerPager on demand and set to null on close, so a later message builds a
     * fresh view.
     */
    private QuickAnswerView mQuickAnswerView;
    /**
     * Last result array from a "17" message; read and cleared by closeQuickAnswerResultView.
     */
    private JSONArray listJson;

    public QuickAnswerSubPlugin(StudyRoomDriver driver) {
        super(driver);
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"15",
                "17",
                "18"
        };
    }

    @Override
    public void onMessage(String type, JSONObject data) {
        super.onMessage(type, data);
        // Fetched before the switch, so a "18" message with no open view first creates one and
        // then destroys it.
        QuickAnswerView quickAnswerView = getQuickAnswerPager();
        if (quickAnswerView == null) {
            return;
        }
        switch (type) {
            case "15":
                XesLog.dt("Quick", "老师发抢答");
                String id = data.optString("interactId");
                int energy = data.optInt("energy");
                quickAnswerView.startAnswer(id, energy);
                break;
            case "17":
                JSONArray jsonArray = data.optJSONArray("list");
                List<IRCAnswerUserEntity> list = parseQuickAnswerResult(jsonArray);
                quickAnswerView.startShowResultPage(list, false);
                // Stored after display so the energy updates can be applied when the result
                // closes.
                listJson = jsonArray;
                XesLog.dt("Quick", "收到抢答结果");
                break;
            case "18":
                quickAnswerView.receiveClosePage();
                closeQuickAnswerResultView();
                XesLog.dt("Quick", "关闭抢答结果");
                break;
            default:
                break;
        }
    }

    private List<IRCAnswerUserEntity> parseQuickAnswerResult(JSONArray jsonArray) {
        List<IRCAnswerUserEntity> list = new ArrayList<>();
        // Defaults to 0, so a user absent from the list causes no swap.
        int myIndex = 0;
        int len = jsonArray == null ? 0 : jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String id = jsonObject.optString("id");
            if (id.equals(String.valueOf(Util.getMyUidLong()))) {
                myIndex = i;
            }
            String name = jsonObject.optString("name");
            String url = jsonObject.optString("url");
            int energy = jsonObject.optInt("energy");
            int totalEnergy = jsonObject.optInt("totalEnergy");
            IRCAnswerUserEntity entity = new IRCAnswerUserEntity(id, name, url, energy, totalEnergy);
            list.add(entity);
        }
        // Move the current user into the fourth slot when ranked below it
        if (myIndex > 3) {
            // Example: with six entries and the local user at index 5, entries 3 and 5 trade
            // places, so the former fourth entry moves to index 5.
            IRCAnswerUserEntity myEntity = list.get(myIndex);
            IRCAnswerUserEntity set = list.set(3, myEntity);
            list.set(myIndex, set);
        }
        return list;
    }

    private QuickAnswerView getQuickAnswerPager() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        if (mQuickAnswerView == null) {
            // The "raceanswer" entry of the init module map is passed to the view as is.
            String raceanswer = mInitModuleMap.get("raceanswer");
            mQuickAnswerView = new QuickAnswerView(context, this, liveRoomProvider, raceanswer);
            liveRoomProvider.addView(mDriver, mQuickAnswerView, "dialog", new LiveViewRegion("ppt"));
        }
        return mQuickAnswerView;
    }

    public void closeQuickAnswerResultView() {
        if (mQuickAnswerView != null) {
            // The view is destroyed and detached before the energy pass runs.
            mQuickAnswerView.onDestroy();
            liveRoomProvider.removeView(mQuickAnswerView);
            mQuickAnswerView = null;

            if (listJson!=null&&listJson.length()>0){
                for (int i = 0; i < listJson.length(); i++) {
                    JSONObject jsonObject = listJson.optJSONObject(i);
                    String id = jsonObject.optString("id");
                    int energy = jsonObject.optInt("energy");
                    int totalEnergy = jsonObject.optInt("totalEnergy");
                    // Entries with an empty id or non-positive energy values are skipped; ids must
                    // parse as long. Example: id "123", energy 5, totalEnergy 40 reports total
                    // "40" and gain "5" for user 123 with the last flag true.
                    if (!TextUtils.isEmpty(id)&&energy>0&&totalEnergy>0){
                        StudentStateManager.get().onTotalEnergyChange(Long.parseLong(id), String.valueOf(totalEnergy),
                                String.valueOf(energy), true);
                    }
                }
                // Cleared only inside the non-empty branch, so each stored result is applied once.
                listJson=null;
            }
        }
    }

}
