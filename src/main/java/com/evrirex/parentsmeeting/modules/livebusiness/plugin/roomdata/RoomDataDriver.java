/*
 * Keeps the shared room data in step with live messages. onMessage sends "mode" messages to
 * updataModeData, which saves the previous mode as the old mode and sets the new mode and
 * accompany flag. It then broadcasts a local user count. "classstatus" messages update only the
 * accompany flag. Subclasses override updataModeData to change how modes are handled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roomdata;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.log.XesLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomDataDriver extends BaseLivePluginDriver {
    /**
     * Cached room data, read by the classstatus branch; it stays null until storage is available.
     */
    RoomData roomData;

    public RoomDataDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mInitModuleArgs) {
        super(mLiveRoomProvider, mInitModuleArgs);

        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
            roomData = mLiveRoomProvider.getDataStorage().getRoomData();
        }
    }

    @Override
    public void onMessage(String type, String jMsg) {
        // Retried on each message in case storage was not ready when the constructor ran.
        if (roomData == null && mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
            roomData = mLiveRoomProvider.getDataStorage().getRoomData();
        }
        switch (type) {
            case "mode":
                updataModeData(jMsg);
                break;
            case "classstatus":
                try {
                    JSONObject jsObj = new JSONObject(jMsg);
                    // Only "1" means accompany; a missing field defaults to "0", which gives
                    // false. Malformed JSON is printed and otherwise ignored.
                    String classstatus = jsObj.optString("classstatus", "0");
                    if (roomData !=null){
                        roomData.setAccompany(classstatus.equals("1"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void updataModeData(String message){
        try {
            JSONObject jsObj = new JSONObject(message);
            String mode = jsObj.optString("mode", "");
            String classstatus = jsObj.optString("classstatus", "0");
            // Reads the room data fresh from storage, not from the cached field. An empty or
            // missing mode changes nothing, but it is still logged.
            if (!TextUtils.isEmpty(mode)&& mLiveRoomProvider.getDataStorage().getRoomData()!=null) {
                // Captured before setMode overwrites it, so the room data holds both the previous
                // and the new mode.
                mLiveRoomProvider.getDataStorage().getRoomData().setOldMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                mLiveRoomProvider.getDataStorage().getRoomData().setMode(mode);
                mLiveRoomProvider.getDataStorage().getRoomData().setAccompany(classstatus.equals("1"));
                updateUserCount(mode);
            }
            XesLog.dt(TAG, "主辅切流的消息 更新房间数据 mode = " + mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新用户在线数
     * @param mode
     */
    private void updateUserCount(String mode) {
        String mIrcRoomId = mLiveRoomProvider.getDataStorage().getEnterConfig().getPublicIrcRoom(); //公共的IrcRoomId
        int allTalkSwitch = LivePluginConfigUtil.getIntValue(mLiveRoomProvider.getModule("2049"), "AllTalkSwitch");
        JSONObject jsonObject = new JSONObject();
        // The small-room count is used when the mode is "in-training", when there is no public IRC
        // room id, or when module 2049's AllTalkSwitch is not 1. Only when none of these holds is
        // the big-room count used. For example, mode "x", a non-empty room id and switch 1 give
        // the big room; the same with switch 0 gives the small room.
        int count= ("in-training".equals(mode) || TextUtils
                .isEmpty(mIrcRoomId) || allTalkSwitch != 1) ? mLiveRoomProvider.getDataStorage().getRoomData().getUserCountSmallRoom() : mLiveRoomProvider.getDataStorage().getRoomData().getUserCountBigRoom();
        try {
            jsonObject.putOpt("count", count);
            // Dispatched locally as type "local_userCount" with a body such as {"count":12}.
            mLiveRoomProvider.dispatchIrcMessage("local_userCount", jsonObject.toString(),"irc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

    }
}
