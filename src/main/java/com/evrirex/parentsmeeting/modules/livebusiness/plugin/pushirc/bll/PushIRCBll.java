/*
 * Sends user behaviour events (flower, follow, purchasing, purchased, enter) to a push URL taken
 * from the module config. Each type is gated by its own switch in that config. When the object is
 * built, and on each login broadcast, it works out the user's level and then sends an enter event.
 * The level comes from a per-process cache in shared data or else from an HTTP request. Once the
 * level is known it is added to the ext JSON of each later event. onOutActivityDestroy must be
 * called to unregister the login receiver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.bll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.PushIRCConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.entity.MsgPushEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.entity.MsgPushEntityPart;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.http.PushIRCHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送业务
 */
public class PushIRCBll implements IPushIRCAction {

    private DataStorage mDataStorage;
    private Context mContext;
    /**
     * -1 means the level is unknown; pushIRCMsg adds "level" to ext only when this is not -1.
     */
    private int mXesLevel = -1;
    private String mInitModuleJsonStr;
    private PushIRCHttpManager mHttpManager;
    /**
     * Set only when the provider offers a live Context, and stays null otherwise, which
     * onOutActivityDestroy checks.
     */
    private VisitorLoginReceiver mLoginReceiver;
    private ShareDataManager mShareDataManager;

    public PushIRCBll(ILiveRoomProvider mLiveRoomProvide, String initModuleJsonStr) {
        // If any dependency is missing, every field stays unset and both the receiver registration
        // and the level lookup are skipped.
        if (mLiveRoomProvide == null || mLiveRoomProvide.getHttpManager() == null
                || mLiveRoomProvide.getDataStorage() == null || TextUtils.isEmpty(initModuleJsonStr)) {
            return;
        }
        this.mDataStorage = mLiveRoomProvide.getDataStorage();
        this.mHttpManager = new PushIRCHttpManager(mLiveRoomProvide.getHttpManager());
        mInitModuleJsonStr = initModuleJsonStr;

        if (mLiveRoomProvide.getWeakRefContext() != null && mLiveRoomProvide.getWeakRefContext().get() != null) {
            mContext = mLiveRoomProvide.getWeakRefContext().get();
            mLoginReceiver = new VisitorLoginReceiver();
            mContext.registerReceiver(mLoginReceiver, new IntentFilter(PushIRCConstants.LOGIN_ACTION));
        }

        // Working out the level also sends the first enter event on every path except a failed
        // level request, so building this object pushes one event if enableEnter is on.
        requestXesLevel();

    }

    @Override
    public void pushIRCMsg(MsgPushEntityPart msgPushEntityPart) {
        if (msgPushEntityPart == null) {
            return;
        }
        int behaviorType = msgPushEntityPart.getBehaviorType();
        // Types outside 1..5, or types whose config switch is not "1", are dropped before any work
        // is done.
        if (!isOpenSwitch(behaviorType)) {
            return;
        }

        MsgPushEntity msgPushEntity = new MsgPushEntity();

        // Example: ext {"a":1} with level 3 becomes {"a":1,"level":3}, and an empty ext becomes
        // {"level":3}. If ext is not valid JSON, the exception is printed and ext is sent
        // unchanged.
        if (mXesLevel != -1) {
            try {
                JSONObject msgExtJson;
                if (!XesStringUtils.isEmpty(msgPushEntityPart.getExt())) {
                    msgExtJson = new JSONObject(msgPushEntityPart.getExt());
                } else {
                    msgExtJson = new JSONObject();
                }
                msgExtJson.put("level", mXesLevel);
                msgPushEntityPart.setExt(msgExtJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        msgPushEntity.setBehaviorType(behaviorType);
        // Guests, and users with no stored user info, send an empty nickname.
        msgPushEntity.setFromNickname(AppBll.getAppBillInstance().isAlreadyLogin() && mDataStorage.getUserInfo() != null ?
                mDataStorage.getUserInfo().getName() : "");
        msgPushEntity.setFromPsid(LiveAppUserInfo.getInstance().getPsimId());
        msgPushEntity.setFromIrcId(mDataStorage.getEnterConfig().getIrcNick());
        msgPushEntity.setLiveId(mDataStorage.getPlanInfo().getId());
        msgPushEntity.setIrcRooms(mDataStorage.getEnterConfig().getIrcRoomsJson());
        msgPushEntity.setTimestamp(System.currentTimeMillis());
        msgPushEntity.setExt(msgPushEntityPart.getExt());
        msgPushEntity.setContent(msgPushEntityPart.getContent());
        // Success is ignored and failures only reach the base callback handling, so nothing is
        // retried or reported back to the caller.
        mHttpManager.requestMsgPush(msgPushEntity, getMsgPushUrl(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }


    @Override
    public void onOutActivityDestroy() {
        if (mContext != null && mLoginReceiver != null) {
            mContext.unregisterReceiver(mLoginReceiver);
        }
    }

    private String getMsgPushUrl() {
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "msgPush");
        // Never returns null: an absent key yields an empty URL.
        return TextUtils.isEmpty(url) ? "" : url;
    }

    private boolean getMsgPuSwitch(String switchKey) {
        String switchValue = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, switchKey);
        // Only the exact string "1" turns a switch on; absent keys, "0" or "true" all read as off.
        return "1".equals(switchValue);
    }

    private boolean isOpenSwitch(int behaviorType) {
        boolean isOpenSwitch = false;
        // There is no default branch, so unknown types stay false.
        switch (behaviorType) {
            case 1:
                isOpenSwitch = getMsgPuSwitch("enableSendFlower");
                break;
            case 2:
                isOpenSwitch = getMsgPuSwitch("enableFollow");
                break;
            case 3:
                isOpenSwitch = getMsgPuSwitch("enablePurchasing");
                break;
            case 4:
                isOpenSwitch = getMsgPuSwitch("enablePurchased");
                break;
            case 5:
                isOpenSwitch = getMsgPuSwitch("enableEnter");
                break;
        }
        return isOpenSwitch;
    }

    private void pushEnterIRCMsg() {
        MsgPushEntityPart msgPushEntityPart = new MsgPushEntityPart();
        // Type 5 is the enter event, gated by enableEnter; it carries no content of its own.
        msgPushEntityPart.setBehaviorType(5);
        pushIRCMsg(msgPushEntityPart);
    }

    @Override
    public void requestXesLevel() {
        String socketUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "userEntry");
        // The lookup needs both the userEntry URL and a logged-in user; otherwise the enter event
        // is sent right away, possibly without a level.
        if (!XesStringUtils.isEmpty(socketUrl) && AppBll.getAppBillInstance().isAlreadyLogin()) {
            mShareDataManager = BaseApplication.getInstance().getShareDataManager();

            String xesLevelStr = "";
            if (mShareDataManager != null) {
                // The cached value is JSON such as {"xesLevel":3,"updataTime":…,"pid":1234},
                // written by the success callback below.
                xesLevelStr = mShareDataManager.getString("lec_xes_level", "", 1);
            }

            int curPid = 0;
            if (!XesStringUtils.isEmpty(xesLevelStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(xesLevelStr);
                    // Bad JSON leaves mXesLevel at its earlier value and curPid at 0, which
                    // matches no real process id and so forces a fresh request.
                    mXesLevel = jsonObject.optInt("xesLevel", -1);
                    curPid = jsonObject.optInt("pid", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 缓存的等级只在同一进程内有效
            int pid = android.os.Process.myPid();
            // Example: a cache entry with pid 1234 read in process 1234 is reused; after a restart
            // under pid 5678 the level is fetched again.
            if (mXesLevel != -1 && curPid == pid) {
                LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                pushEnterIRCMsg();
                return;
            }
            mHttpManager.getMyAchieve(socketUrl,
                    mDataStorage.getUserInfo() != null ? mDataStorage.getUserInfo().getId() : "", new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // A response without "level" gives -1. That -1 is still cached, but
                            // pushIRCMsg then adds no level and the next lookup will not reuse it.
                            mXesLevel = ((JSONObject) responseEntity.getJsonObject()).optInt("level", -1);
                            // mXesLevel is already set, so this enter event carries the new level.
                            pushEnterIRCMsg();
                            JSONObject object = new JSONObject();
                            object.put("xesLevel", mXesLevel);
                            object.put("updataTime", System.currentTimeMillis());
                            // pid is the local from above, which ties this cache entry to the
                            // current process.
                            object.put("pid", pid);
                            mShareDataManager.put("lec_xes_level", object.toString(), 1);
                            LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            // On failure no enter event is sent; the singleton only gets the level
                            // already held, which may be -1.
                            LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                        }
                    });
        } else {
            pushEnterIRCMsg();
        }
    }

    /**
     * Runs the level lookup again when a login broadcast arrives, so a visitor who logs in
     * mid-session gets a level and a fresh enter event.
     */
    class VisitorLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(PushIRCConstants.LOGIN_ACTION)) {
                requestXesLevel();
            }
        }
    }

}
