/*
 * Live-room plugin driver that hosts an operation H5 page and answers the page's queries about the
 * room. The constructor subscribes to "get_gold_coin" events and then builds a business-logic
 * object through createBll, which subclasses may override. Lifecycle resume, activity results,
 * room messages and registered message types are all passed on to that object. The
 * ILiveInfoProvider methods report screen orientation, chat-region size, elapsed time, room info
 * and collected coins, and they route notices from the page into IRC. Back handling depends on the
 * event map stored by takeControlWithEvents.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5BllAbs;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5BllLec;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5BllLive;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 运营h5
 */

public class OperationH5IRCDriver extends BaseLivePluginDriver implements ILiveInfoProvider, Observer<PluginEventData>{

    protected final DLLoggerToDebug mDebugLog;
    protected final OperationH5BllAbs mOperationH5Bll;
    private Map<String, String> mEventMap;
    /**
     * Running total of coins from "get_gold_coin" events; it only grows, and getAcquiredCoins
     * reads it back.
     */
    private int mGoldCoinCount;
    /**
     * Captured once when the driver is built, and getDuration measures from this point.
     */
    private final long mStartTime = SystemClock.elapsedRealtime();


    public OperationH5IRCDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        PluginEventBus.register(this,"get_gold_coin",this);
        mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(),"OperationH5");
        // This runs last, so mDebugLog is already set when the created object receives it; because
        // createBll is overridable, a subclass override executes here.
        mOperationH5Bll = createBll();
    }

    protected OperationH5BllAbs createBll(){
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        // Biz id 2 selects the lecture variant, and every other value, including 0, gets the live
        // variant.
        if (mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId() == 2) {
            return new OperationH5BllLec(context, this, mDebugLog);
        } else {
            return new OperationH5BllLive(context, this, mDebugLog);
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Each event adds its "goldCoin" amount, so two events of 5 and 3 give a total of 8.
        int goldCoin = pluginEventData.getInt("goldCoin");
        mGoldCoinCount += goldCoin;
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("get_gold_coin",this);
        if (mOperationH5Bll != null) {
            mOperationH5Bll.onDestroy();
        }
    }

    @Override
    public void onMessage(String type, String message) {
        if (mOperationH5Bll != null) {
            mOperationH5Bll.onMessage(type, message);
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner lifecycleOwner) {
        super.onLifecycleResume(lifecycleOwner);
        if (mOperationH5Bll != null) {
            mOperationH5Bll.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mOperationH5Bll != null) {
            mOperationH5Bll.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getScreenDirection() {
        // Returns the raw Configuration.orientation value, such as ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE.
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation;
    }

    @Override
    public boolean isRTCClass() {
        return true;
    }

    @Override
    public String getChatRegionRect() {
        ILiveRoomProvider liveRoomProvider = getLiveRoomProvider();
        Rect chatMsgRect = liveRoomProvider.getAnchorPointViewRect("chat_message");
        Rect teacherRect = liveRoomProvider.getAnchorPointViewRect("teacher_header");
        Rect pptRect = liveRoomProvider.getAnchorPointViewRect("ppt");
        JSONObject jsonObject = new JSONObject();
        // Each value is a pixel size divided by screen density: a ppt anchor 1200 px wide at
        // density 2 yields x = 600. x is the ppt anchor's width and y is the teacher header's
        // height, while w and h are the chat anchor's width and height.
        float density = XesScreenUtils.getScreenDensity();
        try {
            jsonObject.put("x", (pptRect.right - pptRect.left) / density);
            jsonObject.put("y", (teacherRect.bottom - teacherRect.top) / density);
            jsonObject.put("w", (chatMsgRect.right - chatMsgRect.left) / density);
            jsonObject.put("h", (chatMsgRect.bottom - chatMsgRect.top) / density);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDebugLog.d("getChatRegionRect : " + jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    public int getDuration() {
        long current = SystemClock.elapsedRealtime();
        // Gives whole seconds since construction, truncated, so 65,400 ms elapsed gives 65; it
        // yields 0 if the clock has not moved past the start.
        int duration = ((mStartTime == 0 || current <= mStartTime) ? 0 : (int)((current - mStartTime) / 1000));
        mDebugLog.d("getDuration : " + duration);
        return duration;
    }

    @Override
    public String getLiveRoomInfo() {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        PlanInfoProxy planInfo = dataStorage.getPlanInfo();
        UserInfoProxy userInfo = dataStorage.getUserInfo(); // 用户信息
        JSONObject jsonObject = new JSONObject();
        // Keys are added in order inside one try block. A parse failure in the module init JSON or
        // the enter JSON therefore drops that key and every key after it, while the earlier keys
        // are still returned.
        try {
            jsonObject.put("planId", planInfo.getId()); // 直播课程id
            jsonObject.put("stuId", userInfo.getId()); // 学生id
            jsonObject.put("liveState", "1");//默认正在直播
            jsonObject.put("liveRoomType", getLiveRoomType());
            jsonObject.put("guestId", userInfo.getId()); // 学生id
            jsonObject.put("creatorId", planInfo.getCreatorId());
            jsonObject.put("moduleProperties", new JSONObject(getInitModuleJsonStr()));//模块的initOptions透传。
            jsonObject.put("initInfo", new JSONObject(dataStorage.getEnterJson()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Overridable; the base driver reports room type 1 in getLiveRoomInfo.
     */
    protected int getLiveRoomType() {
        return 1;
    }

    @Override
    public int getAcquiredCoins() {
        return mGoldCoinCount;
    }

    @Override
    public void exitLiveRoom() {
        mDebugLog.d("exitLiveRoom");
        mLiveRoomProvider.backLiveRoom();
    }

    @Override
    public boolean interceptBackEvent() {
        // Back is intercepted only once. It happens when the stored map holds "1" for the
        // exit-room key, and the key is then removed from that same map. The next back press
        // passes through unless takeControlWithEvents is called again.
        boolean intercept = mEventMap != null && TextUtils.equals(mEventMap.get("com.garrora.liveroom.event.exitRoom"), "1");
        if (mEventMap != null) {
            mEventMap.remove("com.garrora.liveroom.event.exitRoom");
        }
        return intercept;
    }

    @Override
    public void takeControlWithEvents(Map<String, String> events) {
        mDebugLog.d("takeControlWithEvents : " + events.toString());
        // Keeps a reference to the caller's map, not a copy; interceptBackEvent later removes
        // entries from it.
        mEventMap = events;
    }

    @Override
    public void registerMsgTypes(String[] types) {
        mDebugLog.d("registerMsgTypes : " + Arrays.toString(types));
        if (mOperationH5Bll != null) {
            mOperationH5Bll.registerMsgTypes(types);
        }
    }

    @Override
    public void sendNotice(String[] target, String content) {
        mDebugLog.d("sendNotice target = " + target + " , content = " + content);
        // A null target list sends nothing.
        if (target == null) return;

        IircControllerProvider ircControllerProvider = mLiveRoomProvider.getIrcControllerProvider();
        // Each id is sent on its own: "t" goes to sendNoticeToMain, "f" goes to
        // sendNoticeToCounselor, and any other string is used as the peer id for a direct message.
        for (String teId : target) {
            if (TextUtils.equals(teId, "t")) {
                ircControllerProvider.sendNoticeToMain(content);
            } else if (TextUtils.equals(teId, "f")) {
                ircControllerProvider.sendNoticeToCounselor(content);
            } else {
                ircControllerProvider.sendPeerMessage(teId, content, 1);
            }
        }
    }

    @Override
    public void dispatchLiveRoomEventToNativeModule(String s) {
        mDebugLog.d("dispatchLiveRoomEventToNativeModule : " + s);
        // getClass() yields the runtime class, so a subclass instance such as
        // OperationH5IRCDriver1v6 passes its own class.
        OperationH5Bridge.eventFromH5(getClass(), s);
    }
}
