/*
 * Offers a debug panel of buttons that each push a named reminder or guide event to Unity through
 * `UnityAPIManager`. The payload is a `JSONObject` turned into a string. One button shows or hides
 * the container that holds the other buttons. `createEventData` builds the plain `{"event": name}`
 * payload. `createEventDataWithProperty` also adds a `properties.remindId` entry, which falls back
 * to "1".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.UnityAPIManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import org.json.JSONException;
import org.json.JSONObject;

public class IdolTestPager extends LiveBasePager {

    private final LiveViewAction mLiveViewAction;

    public IdolTestPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        mLiveViewAction = liveViewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        View view = mLiveViewAction.inflateView(R.layout.live_business_idol_test_pager);
        View container = view.findViewById(R.id.btn_container);
        // Toggles between VISIBLE and GONE; an INVISIBLE container counts as not visible, so the
        // next tap makes it VISIBLE.
        view.findViewById(R.id.btn_expand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container.getVisibility() == View.VISIBLE) {
                    container.setVisibility(View.GONE);
                } else {
                    container.setVisibility(View.VISIBLE);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_user_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name is passed twice: as the first argument and again inside the JSON
                // under "event".
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("userGuide", createEventData("userGuide").toString());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_brightness).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null makes the payload
                // `{"event":"brightnessRemind","properties":{"remindId":"1"}}`.
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("brightnessRemind", createEventDataWithProperty("brightnessRemind", null).toString());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_invisible).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string is treated like null, so this also sends a remindId of "1".
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("invisibleRemind", createEventDataWithProperty("invisibleRemind", "").toString());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_situation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the plain payload without properties, like the user-guide, focus, finish
                // and mic buttons.
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("situationRemind", createEventData("situationRemind").toString());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_focus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("focusRemind", createEventData("focusRemind").toString());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_finish_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("finishLiveRemind", createEventData("finishLiveRemind").toString());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_open_mic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("requestMicRemind", createEventData("requestMicRemind").toString());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return view;
    }

    /**
     * On a `JSONException` the stack trace is printed and the object is returned as it stands, so
     * the caller still gets a (possibly empty) object.
     */
    private JSONObject createEventData(String eventName) {
        JSONObject data = new JSONObject();
        try {
            data.put("event", eventName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * `TextUtils.isEmpty` covers both null and "", so either becomes the default id "1" before the
     * nested "properties" object is built.
     */
    private JSONObject createEventDataWithProperty(String eventName, String remindId) {
        if (TextUtils.isEmpty(remindId)) {
            remindId = "1";
        }
        JSONObject data = new JSONObject();
        try {
            data.put("event", eventName);
            JSONObject properties = new JSONObject();
            // The id is stored as a string, so the default is the JSON string "1", not the number
            // 1.
            properties.put("remindId", remindId);
            data.put("properties", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
