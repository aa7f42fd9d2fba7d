package com.evrirex.common.business;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrirex.common.business.sharebusiness.http.GrowthSystemHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;

import org.json.JSONObject;

/**
 * The growth (mission) system: asks the server for the reward message of a mission and shows it.
 */
public class GrowthSystemBll {
    private final Context mContext;
    private final GrowthSystemHttpManager httpManager;

    public GrowthSystemBll(Context context) {
        this.mContext = context;
        this.httpManager = new GrowthSystemHttpManager(context);
    }

    /**
     * Fetches the reward text of a mission and shows it in a toast when there is one.
     *
     * @param missId the mission ("8" lesson watched, "9" other lesson types)
     */
    public void toast(String missId) {
        httpManager.toast(missId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object data = responseEntity.getJsonObject();
                String text = null;
                if (data instanceof JSONObject) {
                    JSONObject object = (JSONObject) data;
                    text = object.optString("toast", object.optString("msg", null));
                }
                if (TextUtils.isEmpty(text) || mContext == null) {
                    return;
                }
                if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    return;
                }
                Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
