/*
 * Runs a live-room gift panel: it reacts to IRC messages that open or close the panel, loads the
 * gift list over HTTP, posts a chosen gift and relays it to the first IRC room, and shows incoming
 * gift messages as danmaku. The mGiftEntity object is the shared state: interaction id, open flag,
 * gold count and gift list. Message handlers, HTTP callbacks and the UI action all read and write
 * it. onMessage routes each key to showFirstGift or onPrivateMessage, and showFirstGift either
 * opens the panel or closes it through closeGift. A teacher-thanks message shows a thumbs-up that
 * a Timer countdown and a Handler close about three seconds later.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.driver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu.DanmuBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.bll.GIftsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftPostEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.http.GiftsHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.http.GiftsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.log.GiftBusinessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsModel;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 送礼物主服务类
 *
 */

public class GiftsDriver extends BaseLivePluginDriver implements IGiftsModel {

    private final static String TAG = "GiftsDriver";
    /**
     * Topic keys whose payload holds a nested object under the same key. The plain key is ignored
     * in training mode and the "_f" key in class mode.
     */
    private static final String TOPIC_KEY_WORD_T = "openGift";
    private static final String TOPIC_KEY_WORD_F = "openGift_f";
    private static final String LIVE_BUSINESS_SEND_GIFT = "106";
    private static final String LIVE_BUSINESS_GIFT_THANK_STUDENT = "10110";//老师感谢
    /**
     * Shared gift state, reused across interactions; only its fields are replaced, never the
     * object itself.
     */
    GiftsEntity mGiftEntity = new GiftsEntity();
    /**
     * 显示送礼入口和送礼界面
     */
    private IGiftsAction mGiftAction;
    private GiftsHttpManager mHttp;
    private GiftsParser mGiftsParser;
    /**
     * 是否显示发送的弹幕
     */
    boolean isShowDanmu;
    /**
     * The same provider passed to the base constructor, kept here so this class and subclasses can
     * reach room data through it.
     */
    ILiveRoomProvider liveRoomProvider;

    public GiftsDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        liveRoomProvider = mLiveRoomProvider;
    }

    /**
     * Close type 1 marks a close caused by a mode change. showFirstGift passes 2 for a topic close
     * and 3 when a new interaction replaces an open one.
     */
    public void onModeChange() {
        closeGift(1);
    }

    @Override
    public void onDestroy() {
        // Cancelling the Timer also stops the countdown task, and clearing the Handler drops a
        // pending thumbs-up close so it cannot run after destroy.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            // A payload that is not JSON throws into the outer catch, so no branch runs, not even
            // the mode check below.
            final JSONObject object = new JSONObject(message);

            if (ircTypeKey.equals(TOPIC_KEY_WORD_T)) {
                if (isInTraningMode()) {
                    return;
                }
                JSONObject t = object.optJSONObject(TOPIC_KEY_WORD_T);
                if (t != null) {
                    showFirstGift(t, "topic");
                }
            } else if (ircTypeKey.equals(TOPIC_KEY_WORD_F)) {
                if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    return;
                }
                JSONObject f = object.optJSONObject(TOPIC_KEY_WORD_F);
                if (f != null) {
                    showFirstGift(f, "topic");
                }
            } else if (ircTypeKey.equals(LIVE_BUSINESS_GIFT_THANK_STUDENT)) { //送礼物老师表扬学生消息
                String msg = new JSONObject(message).optString("msg");
                GiftBusinessLog.snoPraise(getDLLogger(), mGiftEntity.getInteractId(), true);
                GiftBusinessLog.sno5_3(getDLLogger(), mGiftEntity.getInteractId());
                // Resetting under the same lock the TimerTask uses restarts the countdown from 3,
                // even while the timer is already ticking.
                synchronized (this) {
                    time = 3;
                }
                // A TimerTask can be scheduled only once (Timer throws IllegalStateException
                // otherwise), so only the first thanks message that finds an action starts it.
                // Later messages only reset time.
                if (isSHow && mGiftAction != null) {
                    timer.schedule(task, 1000, 1000);
                    isSHow = false;
                }
                if (mGiftAction != null) {
                    // UI calls are posted to the main thread because IRC messages may arrive on
                    // another thread.
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mGiftAction.showGiveThumbsUp(msg);
                        }
                    });


                }


            } else if (ircTypeKey.equals("10106")) { //送礼物发送者自己的弹幕消息

                onPrivateMessage(new JSONObject(message));


            }
            // This is checked separately rather than as another else-if. It closes the panel only
            // when the incoming mode differs from the stored old mode.
            if (ircTypeKey.equals("mode")) {
                try {
                    if (!TextUtils.equals(liveRoomProvider.getDataStorage().getRoomData().getOldMode(), object.optString("mode"))) {
                        onModeChange();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the panel when "open" is true and either the interaction id changed or the panel is
     * closed. Example: open for id "a" while "a" is already open does nothing; open for "b"
     * reopens the panel, closing the "a" one with type 3 first. When "open" is false, it closes
     * only if the panel is open. With no earlier id, the interaction counts as the same.
     */
    private void showFirstGift(JSONObject object, String type) {
        boolean isStart = object.optBoolean("open");
        if (isStart) {
            // This log runs before the interaction id is replaced, so it carries the previous id.
            GiftBusinessLog.sno2_0(getDLLogger(), mGiftEntity.getInteractId(), type);

        }
        String interactid = object.optString("interactId");
        boolean isSameSubject = true;
        if (mGiftEntity.getInteractId() != null) {
            isSameSubject = TextUtils.equals(interactid, mGiftEntity.getInteractId());
        }
        mGiftEntity.setInteractId(interactid);
        if (liveRoomProvider != null) {
            // Gold is refreshed from room data on every open or close message.
            mGiftEntity.setTotalGold(liveRoomProvider.getDataStorage().getRoomData().getGoldCount());
        }

        if (isStart && (!isSameSubject || !mGiftEntity.isGiftOpen())) {

            // Video scaling is turned off while the panel is open and turned back on when the
            // panel is closed.
            VideoScaleBridge.videoScaleEnable(getClass(), false);

            GiftBusinessLog.snoStart(getDLLogger(), mGiftEntity.getInteractId());
            // The action must exist before onGetGiftsInfo, because the failure callback asks
            // mGiftAction for default data.
            mGiftEntity.setRemainGift(1);
            setShowDanmu(true);
            initActionInNeed();
            mGiftEntity.setGiftOpen(true);
            onGetGiftsInfo();
            if (mGiftAction != null) {
                // Copied into a final local so the posted Runnable can capture it.
                final boolean finalIsSameSubject = isSameSubject;
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalIsSameSubject) {
                            mGiftAction.closeSendGift(mGiftEntity, 3);
                        }
                        mGiftAction.showSendGift(mGiftEntity);
                    }
                });
            }
            GiftBusinessLog.snoShow(getDLLogger(), mGiftEntity.getInteractId());
            GiftBusinessLog.sno2_1(getDLLogger(), mGiftEntity.getInteractId());

        } else if (!isStart && mGiftEntity.isGiftOpen()) {
            // The video scale is re-enabled here for the "notice" type and in closeGift for every type.
            if ("notice".equals(type)) {
                VideoScaleBridge.videoScaleEnable(getClass(), true);
            }
            GiftBusinessLog.snoEnd(getDLLogger(), mGiftEntity.getInteractId());
            closeGift(2);
        }
    }

    /**
     * Video scaling is re-enabled only if the panel was open, but the UI close is posted either
     * way.
     */
    private void closeGift(int num) {
        final int type = num;
        if (mGiftEntity.isGiftOpen()) {
            VideoScaleBridge.videoScaleEnable(getClass(), true);
        }
        mGiftEntity.setGiftOpen(false);
        setShowDanmu(false);
        GiftBusinessLog.snoEndShow(getDLLogger(), mGiftEntity.getInteractId());
        GiftBusinessLog.sno6_1(getDLLogger(), mGiftEntity.getInteractId());
        if (mGiftAction != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGiftAction.closeSendGift(mGiftEntity, type);
                }
            });
        }
    }


    /**
     * The action is built once from the context behind the provider's weak reference. The send
     * listener is rebound on every open.
     */
    private void initActionInNeed() {
        if (mGiftAction == null) {
            mGiftAction = new GIftsBll(liveRoomProvider.getWeakRefContext().get(), liveRoomProvider, this, this);
        }
        mGiftAction.bindSendListener(giftSendListener);
    }

    /**
     * 获取礼物列表
     */
    private void onGetGiftsInfo() {
        if (mHttp == null) {
            mHttp = new GiftsHttpManager(liveRoomProvider.getHttpManager());
        }

        // The request is skipped only after a successful fetch with a non-empty list. A fallback
        // to default data leaves netSuccess false, so the next open retries.
        if (mGiftEntity.isNetSuccess() && mGiftEntity.getListGifts().size() > 0) {
        } else {
            GiftPostEntity entity = new GiftPostEntity();
            entity.setBizId(liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            // The subject ids are joined as comma-separated text, see getSubject.
            entity.setSubjectIds(getSubject(liveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds()));
            entity.setGradeIds(String.valueOf(liveRoomProvider.getDataStorage().getPlanInfo().getGrade()));
            if (!TextUtils.isEmpty(String.valueOf(liveRoomProvider.getDataStorage().getCourseInfo().getClassId()))) {
                entity.setClassId(liveRoomProvider.getDataStorage().getCourseInfo().getClassId());
            }
            // The endpoint URL comes from the module config under "getGiftList".
            String gifts_url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getGiftList");
            mHttp.getGiftsInfo(entity, gifts_url, new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mGiftsParser == null) {
                        mGiftsParser = new GiftsParser();
                    }

                    List<GiftsDetailEntity> listGift = mGiftsParser.parseGiftSInfo(responseEntity);

                    // A null or empty parsed list is treated as a failure, so default gifts are
                    // used.
                    if (listGift != null && listGift.size() > 0) {
                        getGiftsCallBack.onDataSucess(listGift);
                        mGiftEntity.setNetSuccess(true);
                    } else {
                        getGiftsCallBack.onDataFail(0, "");
                    }

                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    getGiftsCallBack.onDataFail(0, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    getGiftsCallBack.onDataFail(0, responseEntity.getErrorMsg());
                }
            });
        }

    }


    /**
     * 发送礼物
     *
     * @param entity
     */
    @Override
    public void sendGift(final GiftsDetailEntity entity, final AbstractBusinessDataCallBack callBack) {
        // Posts the chosen gift for the current interaction. The sender id comes from getIRCNick,
        // which subclasses can override. On success, the send is relayed over IRC.
        GiftBusinessLog.snoClick(getDLLogger(), mGiftEntity.getInteractId());
        if (mHttp == null) {
            mHttp = new GiftsHttpManager(liveRoomProvider.getHttpManager());
        }

        GiftPostEntity postEntity = new GiftPostEntity();
        postEntity.setPlanId(Integer.valueOf(liveRoomProvider.getDataStorage().getPlanInfo().getId()));
        postEntity.setGiftId(entity.getGiftID());
        postEntity.setBizId(liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        postEntity.setStuIRCId(getIRCNick());
        postEntity.setInteractionId(mGiftEntity.getInteractId());
        if (!TextUtils.isEmpty(String.valueOf(liveRoomProvider.getDataStorage().getCourseInfo().getClassId()))) {
            postEntity.setClassId(Integer.valueOf(liveRoomProvider.getDataStorage().getCourseInfo().getClassId()));
        }

        GiftBusinessLog.sno4_1(getDLLogger(), mGiftEntity.getInteractId());
        String send_url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "sendGift");

        // Start time for the latency value logged by sno5_1.
        final long requestTime = System.currentTimeMillis();
        mHttp.sendGift(postEntity, send_url, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (mGiftsParser == null) {
                    mGiftsParser = new GiftsParser();
                }

                // The parser writes the response into mGiftEntity, including the total gold, which
                // is then copied back into room data.
                mGiftsParser.parseSendGiftInfo(responseEntity, mGiftEntity);
                if (liveRoomProvider != null) {
                    liveRoomProvider.getDataStorage().getRoomData().setGoldCount(mGiftEntity.getTotalGold());
                }
                callBack.onDataSucess(mGiftEntity);

                GiftBusinessLog.snoSubmit(getDLLogger(), mGiftEntity.getInteractId(), true);
                // The "10106" type matches the key onMessage routes to onPrivateMessage, so
                // receivers show this gift as danmaku.
                JSONObject object = new JSONObject();
                try {

                    object.put("giftId", "" + entity.getGiftID());
                    object.put("giftName", entity.getName());
                    object.put("url", entity.getImage());
                    object.put("name", liveRoomProvider.getDataStorage().getUserInfo().getShowName());
                    object.put("type", "10106");
                    GiftBusinessLog.sno5_1(getDLLogger(), mGiftEntity.getInteractId(), String.valueOf(System.currentTimeMillis() - requestTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<String> roomIds = mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcRooms();
                // The message goes to the first IRC room only. Nothing is relayed when the room
                // list is null or empty.
                if (roomIds!=null&&roomIds.size()>0) {
                    liveRoomProvider.getIrcControllerProvider().sendMessage(roomIds.get(0), object.toString());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                GiftBusinessLog.snoSubmit(getDLLogger(), mGiftEntity.getInteractId(), false);
                callBack.onDataFail(0, msg);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                GiftBusinessLog.snoSubmit(getDLLogger(), mGiftEntity.getInteractId(), false);
                callBack.onDataFail(0, responseEntity.getErrorMsg());

            }
        });
    }

    protected String getIRCNick() {
        return liveRoomProvider.getDataStorage().getEnterConfig().getIrcNick();
    }

    /**
     * A fetch that succeeds stores the list. On failure, the action's default data is stored
     * instead.
     */
    AbstractBusinessDataCallBack getGiftsCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            List<GiftsDetailEntity> listGifts = (List<GiftsDetailEntity>) objData[0];
            mGiftEntity.setListGifts(listGifts);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            mGiftEntity.setListGifts(mGiftAction.getDefaultData());
        }
    };


    /**
     * 获取科目
     */
    private String getSubject(String[] subjectIds) {
        String subIds = "";
        if (subjectIds != null && subjectIds.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < subjectIds.length; i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(subjectIds[i]);
            }
            return builder.toString();
        } else {
            return subIds;
        }
    }


    /**
     * Countdown state for the thumbs-up. time is guarded by the driver's monitor, and isSHow
     * ensures the task is scheduled only once.
     */
    Timer timer = new Timer();
    int time = 3;
    boolean isSHow = true;
    /**
     * Ticks every second after a one-second delay. After a reset to 3, it goes 2, 1, 0 and posts
     * the close at about three seconds. It then keeps counting below zero without posting until
     * time is reset.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            synchronized (GiftsDriver.this) {
                time--;
                if (time == 0) {
                    Message message = new Message();
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }


        }
    };
    /**
     * Built with no Looper argument, so it runs closeGiveThumbsUp on the looper of the thread that
     * constructed the driver.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mGiftAction.closeGiveThumbsUp("");
        }
    };

    /**
     * Called by the action when the user opens the gift list. It falls back to default data if no
     * list is loaded.
     */
    GiftSendListener giftSendListener = new GiftSendListener() {
        @Override
        public void showGiftList() {
            if (mGiftEntity.getListGifts() == null || mGiftEntity.getListGifts().size() == 0) {
                //使用默认数据
                mGiftEntity.setListGifts(mGiftAction.getDefaultData());
            }
            mGiftAction.showGiftList(mGiftEntity);
            GiftBusinessLog.sno3_1(getDLLogger(), mGiftEntity.getInteractId());
            Log.d("送礼物测试", "点击了礼物");

        }
    };


    /*
     * 收到送礼消息后显示送礼弹幕
     *
     * */
    public void onPrivateMessage(final JSONObject jsonObject) {
        // Posts to the main thread. Only type "10106" payloads become danmaku, shown as not sent
        // by this user.
        try {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ("10106".equals(jsonObject.optString("type"))) {

                        String name = jsonObject.optString("name");
                        String url = jsonObject.optString("url");
                        String giftName = jsonObject.optString("giftName");

                        showDanmaku(name, giftName, url, false);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出送礼说明弹幕
     *
     * @param name   昵称
     * @param msg    礼物名称
     * @param imgUrl 礼物图片地址
     * @param isMine 是否为自己发送方
     */
    @Override
    public void showDanmaku(String name, String msg, String imgUrl, boolean isMine) {

        // Danmaku shows only while the panel is open, since open sets this flag and closeGift
        // clears it. barrageType is 1 for one's own gift and 0 otherwise.
        if (isShowDanmu()) {
            PluginEventData data = new PluginEventData(getClass(), "add_danmu");
            data.putString("name", name);
            data.putString("message", "送老师" + msg);
            data.putString("imgPath", imgUrl);
            data.putBoolean("isMine", isMine);
            data.putInt("barrageType", isMine ? 1 : 0);
            data.putBoolean("isLive", true);
            DanmuBridge.addVoiceDanmu(data);
        }
    }

    @Override
    public void clearDanmaku(){
        DanmuBridge.clearVoiceDanmu(getClass());
    }

    public boolean isShowDanmu() {
        return isShowDanmu;
    }

    public void setShowDanmu(boolean showDanmu) {
        isShowDanmu = showDanmu;
    }

    protected boolean isInTraningMode() {
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

}
