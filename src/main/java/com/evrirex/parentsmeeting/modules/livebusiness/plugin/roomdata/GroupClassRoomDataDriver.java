/*
 * Group-class room-data driver that adds a mode-change step to RoomDataDriver. The inherited
 * onMessage sends "mode" messages to the overridden updataModeData. That method compares the new
 * mode with the last one seen. On a change it clears every RTC user status, then writes the mode
 * and the accompany flag into the shared room data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roomdata;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.log.XesLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupClassRoomDataDriver extends RoomDataDriver {
    /**
     * Seeded from the room data at construction, so a first message with the same mode does not
     * count as a change. It is null if the provider or its storage was missing.
     */
    String lastMode;

    public GroupClassRoomDataDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mInitModuleArgs) {
        super(mLiveRoomProvider,mInitModuleArgs);

        if (mLiveRoomProvider!=null&& mLiveRoomProvider.getDataStorage()!=null){
            lastMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        }
    }

    @Override
    public void onMessage(String type, String jMsg) {
        super.onMessage(type, jMsg);
    }

    @Override
    public void updataModeData(String message){
        try {
            JSONObject jsObj = new JSONObject(message);
            String mode = jsObj.optString("mode", "");
            String classstatus = jsObj.optString("classstatus", "0");
            if (!TextUtils.isEmpty(mode)&& mLiveRoomProvider.getDataStorage().getRoomData()!=null) {
                if (!TextUtils.equals(lastMode,mode)){
                    lastMode=  mode;
                    // Both arguments carry the new mode; onModeChange does not read them.
                    onModeChange(mode,mode);
                }
                mLiveRoomProvider.getDataStorage().getRoomData().setMode(mode);
                mLiveRoomProvider.getDataStorage().getRoomData().setAccompany(classstatus.equals("1"));
            }
            XesLog.dt(TAG, "主辅切流的消息 更新房间数据 mode = " + mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onModeChange(String curMode,String newMode) {
        //先清除所有之前的麦上用户
        if (mLiveRoomProvider==null|| mLiveRoomProvider.getRtcBridge()==null) return;
        mLiveRoomProvider.getRtcBridge().clearUserAllStatus();

    }

    @Override
    public void onDestroy() {

    }
}
