/*
 * Fetches the current student's medal level from the endpoint configured under userExtraInfo,
 * stores it on the shared self state and notifies the UI through StudyRoomBridge. The request is
 * sent from onResume, while the student id and endpoint are read once in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.medal;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalSubPlugin extends AbsSubPlugin {
    private final String mStuId;
    private final String medalApi;
    private boolean isFirstResume = true;

    public MedalSubPlugin(StudyRoomDriver provider) {
        super(provider);

        mStuId = mDataStorage.getUserInfo().getId();
        medalApi = mInitModuleMap.get("userExtraInfo");

        // With the flag cleared here, every onResume after construction sends the request.
        isFirstResume = false;
    }

    private void getMyselfMedal() {
        HttpRequestParams params = new HttpRequestParams();
        // The body is {"user_id_list": [id]}, holding only this student's id.
        JSONObject obj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(mStuId);
            obj.put("user_id_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(obj.toString());
        mHttpManager.sendJsonPost(medalApi, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Only the first entry is read, matching the single id sent. A missing medal_list
                // skips the update, while an empty one makes getJSONObject(0) throw out of this
                // callback.
                JSONArray array = ((JSONObject) responseEntity.getJsonObject()).optJSONArray("medal_list");
                if (array != null) {
                    JSONObject selfObj = array.getJSONObject(0);
                    int medalLevel = selfObj.getInt("level");
                    // The level is saved before the bridge call, so the stored value is already
                    // current when the UI is told.
                    LiveStateManager.get().getMySelf().setMedalLevel(medalLevel + "");

                    //通知界面
                    StudyRoomBridge.getMyMetal(MedalSubPlugin.class, medalLevel);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isFirstResume){
            getMyselfMedal();
        }
    }
}
