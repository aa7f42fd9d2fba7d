/*
 * Drives the live group-photo interaction from operation commands. Commands arrive either nested
 * under a "take_photos_interact" message or flat in a "146" message, and both go to onOperation.
 * Type 1 lazily builds a GroupPhotoBll and shows it, type 2 takes a photo, and type 3 hides it,
 * calls destroySelf and drops it. Activity pause and resume are forwarded to the logic object
 * while one exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.bll.GroupPhotoBll;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集体合影
 *
 */
public class GroupPhotoDriver extends BaseLivePluginDriver {

    private GroupPhotoBll groupPhotoAction;

    public GroupPhotoDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);

        // A click on the button given to addTestButton acts like a publish command with interactId
        // "123".
        View button = new Button(mLiveRoomProvider.getWeakRefContext().get());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOperation("123", 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLiveRoomProvider.addTestButton(button);
    }

    private void initBll() {
        if (groupPhotoAction == null) {
            // Built once and reused until type 3 clears it; the flags passed are false and true,
            // unlike the replay driver, which passes true and its 1v6 flag.
            groupPhotoAction = new GroupPhotoBll(getLiveRoomProvider(), mInitModuleJsonStr, mDLLogger, this, false, true);
        }
    }

    /**
     * 操作指令标题
     *
     * @param interactId 交互id
     * @param operateType 操作类型：1：发布互动；2：拍照；3：发布结束
     */
    private void onOperation(final String interactId, final int operateType) {
        // Types other than 1, 2 and 3, including the 0 that optInt returns for a missing key, are
        // ignored; types 2 and 3 leave the logic object alone if no publish has built it.
        switch (operateType) {
            case 1:
                initBll();
                groupPhotoAction.show(interactId);
                break;
            case 2:
                if (groupPhotoAction != null) {
                    groupPhotoAction.takePhoto();
                }
                break;
            case 3:
                if (groupPhotoAction != null) {
                    groupPhotoAction.hide();
                }
                // destroySelf is called even when no logic object was built.
                destroySelf();
                if (groupPhotoAction != null) {
                    groupPhotoAction = null;
                }
                break;
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (groupPhotoAction != null) {
            groupPhotoAction.onPause();
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (groupPhotoAction != null) {
            groupPhotoAction.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (groupPhotoAction != null) {
            groupPhotoAction.onDestroy();
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if ("take_photos_interact".equals(ircTypeKey)) {
                JSONObject obj = jsonObject.optJSONObject("take_photos_interact");
                // A "take_photos_interact" message without its nested object is ignored.
                if (obj != null) {
                    String interactId = obj.optString("interactId");
                    int operateType = obj.optInt("operateType");
                    onOperation(interactId, operateType);
                }
            } else if ("146".equals(ircTypeKey)) {
                int operateType = jsonObject.optInt("operateType");
                String interactId = jsonObject.optString("interactId");
                onOperation(interactId, operateType);
            } else if ("mode".equals(ircTypeKey)) {
                String mode = jsonObject.getString("mode");
                // Training mode hides the panel but keeps the logic object for a later command.
                if ("in-training".equals(mode)) {
                    if (groupPhotoAction != null) {
                        groupPhotoAction.hide();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
