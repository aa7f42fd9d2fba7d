/*
 * Sends live-room notification messages and loads the user's level so it can be attached to them.
 * onLiveInited must run first: it creates the HTTP manager, reads whether module 1013 is allowed,
 * then calls requestXesLevel. That step takes the level from a shared-preference cache or a
 * network request, and in every path except a failed request it ends by sending an "enter" message
 * through pushIRCMsg. pushIRCMsg drops a message when the module is not allowed or the switch for
 * its type is off. It puts the level stored in mXesLevel into the message's ext JSON, fills in
 * user and room fields, and posts the result to the msgPush URL.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver;

import android.app.Activity;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity.MsgPushEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.http.DyNoticeHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.http.DynamicNoticeHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态通知消息推送基类
 */

public class IRCMsgPushBaseBll extends LiveBaseBll {
    /**
     * 动态通知网络请求管理器
     */
    private DynamicNoticeHttpManager mHttpManager;
    /**
     * 用户信息
     */
    private LiveAppUserInfo mLiveAppUserInfo;
    /**
     * Stays false until onLiveInited reads module 1013, so pushIRCMsg drops every message before
     * then.
     */
    public boolean isAllowed = false;
    /**
     * Read from the "userEntry" property; when empty, no level is fetched and the enter message is
     * sent without one.
     */
    private String levelUrl;
    /**
     * Cache lifetime in milliseconds, kept as text; isLevelCacheValid parses it when it is needed.
     */
    private String leveCatchDuration;
    private ShareDataManager mShareDataManager;
    /**
     * 缓存的乐园等级
     */
    private int mXesLevel = -1;
    /**
     * 等级的更新时间
     */
    private long mUpdataTime;
    /**
     * 登录时的pid
     */
    private int mPid;

    //消息推送
    public static class MsgPushEntityPart {
        /**
         * Each behavior type maps to its own "enable..." switch in isOpen, and any type without a
         * case there is never sent.
         */
        public static final int TYPE_FLOWER = 1;//赠送鲜花

        public static final int TYPE_FOLLOW = 2;//关注

        public static final int TYPE_PURCHASING = 3;//正在购买

        public static final int TYPE_PURCHASED = 4;//已购买

        public static final int TYPE_ENTER = 5;//进入

        public static final int TYPE_THUMB_UP = 6;//点赞

        public static final int TYPE_TEACHER_THUMB_UP = 7;//老师点赞
        //消息ui的类型
        public static final int UI_TYPE_SYS = 0;//系统类型消息
        public static final int UI_TYPE_CHAT = 1;
        public static final int UI_TYPE_OVERCHAT = 2;
        public static final int UI_TYPE_THUMB_UP = 3;//点赞消息类
        /**
         * One of the TYPE_* constants; pushIRCMsg copies it into the request and uses it to pick
         * the switch.
         */
        private int behaviorType;
        /**
         * JSON object text or empty; the empty default makes pushIRCMsg start a fresh object
         * before adding the level.
         */
        private String ext = "";
        private String content = "";

        public int getBehaviorType() {
            return behaviorType;
        }

        public void setBehaviorType(int behaviorType) {
            this.behaviorType = behaviorType;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public MsgPushEntityPart() {

        }

        public MsgPushEntityPart(int behaviorType) {
            this.behaviorType = behaviorType;
        }
    }

    public IRCMsgPushBaseBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // getHttpManager gives null when mLiveBll is null, and the manager then holds that null.
        mHttpManager = new DynamicNoticeHttpManager(getHttpManager());
        mLiveAppUserInfo = LiveAppUserInfo.getInstance();
        // Every push depends on module 1013; its properties also supply the URLs and per-type
        // switches.
        isAllowed = getInfo.isMoudleAllowed(1013);
        // Runs last because it needs mHttpManager and it sends the enter message itself.
        requestXesLevel();
    }

    /**
     * 推送消息
     *
     * @param params
     * @param httpCallBack
     */
    public void pushIRCMsg(MsgPushEntityPart params, HttpCallBack httpCallBack) {
        if (null == params) {
            return;
        }
        if (!isAllowed) {
            return;
        }
        int entityType = params.getBehaviorType();
        // For example, TYPE_ENTER passes only when the "enableEnter" property is exactly "1".
        if (!isOpen(entityType)) {
            return;
        }
        MsgPushEntity msgPushEntity = new MsgPushEntity();
        /**
         * 网络请求Entity构造
         */
        if (mXesLevel != -1) {
            JSONObject jsonObject;
            try {
                if (!XesStringUtils.isEmpty(params.getExt())) {
                    jsonObject = new JSONObject(params.getExt());
                } else {
                    jsonObject = new JSONObject();
                }
                jsonObject.put("level", mXesLevel);
                params.setExt(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        msgPushEntity.setBehaviorType(entityType);
        // A logged-in user is shown by the app account name; otherwise the name from the live info
        // is used.
        msgPushEntity.setFromNickname(AppBll.getAppBillInstance().isAlreadyLogin() ? mLiveAppUserInfo.getName() : mGetInfo.getUname());
        msgPushEntity.setFromPsid(mLiveAppUserInfo.getPsimId());
        msgPushEntity.setFromIrcId(mGetInfo.getIrcNick());
        msgPushEntity.setLiveId(mGetInfo.getId());
        msgPushEntity.setIrcRooms(mGetInfo.getIrcRoomsJson());
        msgPushEntity.setTimestamp(System.currentTimeMillis());
        msgPushEntity.setExt(params.getExt());
        msgPushEntity.setContent(params.getContent());
        // The URL is empty when the live info is missing, because getMsgPushUrl returns "" in that
        // case.
        mHttpManager.requestMsgPush(msgPushEntity, getMsgPushUrl(), httpCallBack);
    }

    @Override
    public LiveHttpManager getHttpManager() {
        LiveHttpManager result = null;
        if (null != mLiveBll) {
            result = mLiveBll.getHttpManager();
        }
        return result;
    }

    /**
     * 获取消息推送地址
     *
     * @return
     */
    private String getMsgPushUrl() {
        if (null == mGetInfo) {
            return "";
        }
        return mGetInfo.getProperties(1013, "msgPush");
    }

    /**
     * 获取消息推送开关
     *
     * @param enablekey 消息推送key
     * @return
     */
    private boolean getMsgPuSwitch(String enablekey) {
        // Only the exact string "1" turns a switch on, and without live info every switch is off.
        if (mGetInfo != null && mGetInfo.getProperties(1013, enablekey).equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 可以是有开关控制
     *
     * @param type
     * @return 是否可以推送
     * 0：系统
     * 1：花
     * 2：关注
     * 3：正在购买
     * 4：已经购买
     * 5：进入
     */
    private boolean isOpen(int type) {
        switch (type) {
            case MsgPushEntityPart.TYPE_FLOWER:
                return getMsgPuSwitch("enableSendFlower");
            case MsgPushEntityPart.TYPE_FOLLOW:
                return getMsgPuSwitch("enableFollow");
            case MsgPushEntityPart.TYPE_PURCHASING:
                return getMsgPuSwitch("enablePurchasing");
            case MsgPushEntityPart.TYPE_PURCHASED:
                return getMsgPuSwitch("enablePurchased");
            case MsgPushEntityPart.TYPE_ENTER:
                return getMsgPuSwitch("enableEnter");
            case MsgPushEntityPart.TYPE_THUMB_UP:
                // Thumb-up types have no switch and are always rejected here, the same as unknown
                // types.
                return false;
            case MsgPushEntityPart.TYPE_TEACHER_THUMB_UP:
                return false;
            default:
                return false;
        }
    }

    /**
     * 进直播间推送
     */
    private void pushEnterIRCMsg() {
        HttpCallBack httpCallBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity == null) {
                    return;
                }
                DyNoticeHttpResponseParser.parseMsgPushResponse((JSONObject) responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        };
        // The enter message has no content; its ext gets a level only if mXesLevel is already
        // known.
        MsgPushEntityPart msgEntity = new MsgPushEntityPart();
        msgEntity.setBehaviorType(MsgPushEntityPart.TYPE_ENTER);
        pushIRCMsg(msgEntity, httpCallBack);
    }

    /**
     * Resolves the level, then sends the enter message. It is called on live init and again after
     * a visitor logs in, so the enter message can be sent twice.
     */
    private void requestXesLevel() {
        if (null != mGetInfo) {
            levelUrl = mGetInfo.getProperties(1013, "userEntry");
            leveCatchDuration = mGetInfo.getProperties(1013, "levelCacheDuration");
        }
        // Guests and rooms without a level URL skip the level entirely and send the enter message
        // right away.
        if (XesStringUtils.isEmpty(levelUrl) || !AppBll.getAppBillInstance().isAlreadyLogin()) {
            pushEnterIRCMsg();
            return;
        }
        mShareDataManager = BaseApplication.getInstance().getShareDataManager();
        // The cached JSON uses the keys xesLevel, updataTIme and pid; these spellings must match
        // the ones written after a successful request.
        String cacheXesLeve = mShareDataManager.getString("lec_xes_level", "", 1);
        if (!cacheXesLeve.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(cacheXesLeve);
                mXesLevel = jsonObject.optInt("xesLevel", -1);
                mUpdataTime = jsonObject.optLong("updataTIme");
                mPid = jsonObject.optInt("pid", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The cache counts only when this same process wrote it, so a restarted app always asks
        // the server again.
        final int pid = android.os.Process.myPid();
        // 同一进程内已缓存且未过期的等级直接使用，否则重新请求
        if (mXesLevel != -1 && mPid == pid && isLevelCacheValid()) {
            LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
            pushEnterIRCMsg();
        } else {
            mHttpManager.getMyAchieve(levelUrl, LiveAppUserInfo.getInstance().getStuId(), new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The parser returns -1 when the response has no level, which pushIRCMsg
                    // treats as unknown.
                    mXesLevel = DyNoticeHttpResponseParser.parseXesLevelResponse((JSONObject) responseEntity.getJsonObject());
                    // Sent before caching so the enter message already carries the level just
                    // received.
                    pushEnterIRCMsg();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("xesLevel", mXesLevel);
                    jsonObject.put("updataTIme", System.currentTimeMillis());
                    jsonObject.put("pid", pid);
                    mShareDataManager.put("lec_xes_level", jsonObject.toString(), 1);
                    LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // On failure no enter message is sent, and the user info gets whatever level
                    // was loaded, possibly -1.
                    LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                }
            });
        }
    }

    /**
     * An empty or unparsable duration means the cache never expires. Example: duration "60000" and
     * last update 30000 ms ago gives 30000 < 60000, so the cache is valid.
     */
    private boolean isLevelCacheValid() {
        if (XesStringUtils.isEmpty(leveCatchDuration)) {
            return true;
        }
        try {
            long duration = Long.parseLong(leveCatchDuration.trim());
            return System.currentTimeMillis() - mUpdataTime < duration;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    @Override
    public void onVisitorLogin() {
        super.onVisitorLogin();
        //登陆后再请求乐园等级
        requestXesLevel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
