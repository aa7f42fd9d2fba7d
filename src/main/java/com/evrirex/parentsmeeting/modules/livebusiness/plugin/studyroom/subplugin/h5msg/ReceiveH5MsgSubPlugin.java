/*
 * Listens on the plugin event bus for operation_h5 events and turns H5 event JSON into native
 * actions. onChanged parses the event string and reads its numeric type. It then either opens the
 * soft keyboard with the H5 callback name and text limit, or starts the guide camera activity. The
 * registration made in the constructor is undone in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.h5msg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.GuideCameraActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [H5]接收H5栏目的消息，处理后转为不同的组件去做
 */
public class ReceiveH5MsgSubPlugin extends AbsSubPlugin implements Observer<PluginEventData> {
    // 软键盘
    private final static int SOFT_INPUT = 0x06;
    // 摄像
    private final static int OPEN_CAMERA = 0x09;

    public ReceiveH5MsgSubPlugin(StudyRoomDriver driver) {
        super(driver);
        PluginEventBus.register(driver, "operation_h5", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("operation_h5", this);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Other operations are dropped, as is any event that arrives once mDriver is null.
        if (TextUtils.equals(pluginEventData.getOperation(), "operation_h5_event_from_h5") && mDriver != null) {
            try {
                JSONObject event = new JSONObject(pluginEventData.getString("event"));
                // optInt returns 0 when type is missing, which matches neither branch, so such
                // events do nothing.
                int type = event.optInt("type");
                if (type == SOFT_INPUT) {
                    JSONObject property = event.optJSONObject("property");
                    // A missing property object makes these calls throw NullPointerException,
                    // which the generic catch below logs.
                    int maxTextLength = property.optInt("maxTextLength");
                    String callback = property.optString("callback");
                    StudyRoomBridge.showSoftKeyboard(this.getClass(), callback, maxTextLength);
                } else if (type == OPEN_CAMERA) {
                    // The context is held weakly, so if it has already been collected the camera
                    // is not opened.
                    Context context = liveRoomProvider.getWeakRefContext().get();
                    if (context != null) {
                        context.startActivity(new Intent(context, GuideCameraActivity.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
