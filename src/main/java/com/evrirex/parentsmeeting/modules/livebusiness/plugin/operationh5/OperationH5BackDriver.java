/*
 * Playback variant of the IRC-based H5 driver. It picks the lecture or the live playback Bll from
 * the plan's bizId, and it builds the room-info JSON handed to the H5 side with liveState fixed to
 * "2". Registering message types and sending notices do nothing here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5BllAbs;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5BllLecBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5BllLiveBack;

import org.json.JSONObject;

public class OperationH5BackDriver extends OperationH5IRCDriver {

    public OperationH5BackDriver(ILiveRoomProvider liveRoomProvider, Bundle pluginParams) {
        super(liveRoomProvider, pluginParams);
    }

    @Override
    protected OperationH5BllAbs createBll() {
        // The weak reference may already be cleared, in which case a null context is passed on to
        // the Bll.
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        // bizId 2 为讲座
        if(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId() == 2) {
            return new OperationH5BllLecBack(context, this, mDebugLog);
        } else {
            // Any bizId other than 2 takes the live playback Bll.
            return new OperationH5BllLiveBack(context, this, mDebugLog);
        }
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        OperationH5BllAbs operationH5Bll = mOperationH5Bll;
    }

    @Override
    public String getLiveRoomInfo() {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        JSONObject jsonObject = new JSONObject();
        PlanInfoProxy planInfo = dataStorage.getPlanInfo();
        UserInfoProxy userInfo = dataStorage.getUserInfo();
        try {
            jsonObject.put("planId", planInfo.getId());
            jsonObject.put("stuId", userInfo.getId());
            // liveState is a fixed string here rather than a value read from storage.
            jsonObject.put("liveState", "2");
            jsonObject.put("liveRoomType", getLiveRoomType());
            // guestId reuses the student id.
            jsonObject.put("guestId", userInfo.getId());
            jsonObject.put("creatorId", planInfo.getCreatorId());
            // If the module string is not valid JSON, the constructor throws, and the catch leaves
            // out both this key and initInfo while keeping the earlier keys.
            jsonObject.put("moduleProperties", new JSONObject(getInitModuleJsonStr()));
            jsonObject.put("initInfo", new JSONObject(dataStorage.getEnterJson()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns a string, possibly with some keys missing, rather than failing.
        return jsonObject.toString();
    }

    /**
     * Playback registers no message types, so this override does nothing.
     */
    @Override
    public void registerMsgTypes(String[] msgTypes) {

    }

    /**
     * Notices from the H5 page are dropped during playback.
     */
    @Override
    public void sendNotice(String[] sendEvents, String data) {

    }
}
