/*
 * Drives the live "mark" feature of a lesson room: it picks a mark implementation from the module
 * config, feeds it class and connection state, and routes its callbacks back into the room. The
 * constructor runs initData, initListener and initLiveState in that order, so the active
 * implementation exists before state is pushed into it. Media-controller clicks arrive through
 * PluginEventBus observers, IRC messages arrive through onMessage, and RTC events arrive through
 * rtcEventListenerAdapter. All three paths end in calls on mYwMarkLiveBll or mILiveMarkAction.
 * onDestroy undoes the registrations and destroys the active implementation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.room.RoomState;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.YwLiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.YwLiveMarkUnknowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener.ILiveMarkAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseLiveMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.LiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YwMarkDriver extends BaseLivePluginDriver {

    private static final String TAG = "YwMarkDriver";

    /**
     * Standard mark implementation. It is set only on the non-"2" showType path, so it stays null
     * in the unknown-mark variant or when no module config exists; most uses check for null first.
     */
    protected YwLiveMarkBll mYwMarkLiveBll;

    /**
     * Whichever implementation is active (standard or unknown-mark). It receives class and
     * training state and onDestroy, and stays null when the module config is empty.
     */
    protected ILiveMarkAction mILiveMarkAction;

    /**
     * Patterns 14 and 11 are treated as group (1v6/3v3) lessons by is1v6or3v3Live.
     */
    protected int mPattern;// 课程类型

    /**
     * Last enable value forwarded to the media controller; it lets repeated identical setEnable
     * calls be skipped.
     */
    protected boolean enableMark;
    protected Context mContext;

    /**
     * Time of the last error toast in milliseconds. Starting at 0 means the first toast always
     * shows.
     */
    private long lastShowToastMillions;

    /**
     * Same object as mILiveMarkAction when showType is "2"; used only by the chat click listener.
     */
    private YwLiveMarkUnknowBll mMarkUnknowBll;

    /**
     * Null until initRtcListener obtains a room, and reset to null when the room enters training
     * mode.
     */
    private IRtcRoom mRtcRoom;

    /**
     * Teacher video uid from RtcConfig. Remote uids are compared to it exactly in normal lessons
     * and by substring containment in group lessons.
     */
    private String mCurTeacherVideoUid;

    public YwMarkDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);

        // The context is read from a weak reference once and then held in this field for the
        // driver's lifetime.
        mContext = liveRoomProvider.getWeakRefContext().get();

        initData();
        initListener();
        initLiveState();
    }

    private void initData() {
        mPattern = mLiveRoomProvider.getDataStorage().getPlanInfo().getPattern();
        // With no module config no implementation is created, so the later null checks turn every
        // mark call into a no-op.
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }

        String showType = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showType");
        // Only showType "2" selects the unknown-mark variant; any other value, including a missing
        // one, uses the standard mark with RTC tracking and shows the mark button.
        if (!TextUtils.isEmpty(showType) && TextUtils.equals(showType, "2")) {
            initMarkUnknow();
        } else {
            initializeYwLiveMark();
            initRtcListener();
            MediaControllerEventBridge.liveMarkShow(YwMarkDriver.class, true);
        }
    }

    private void initMarkUnknow() {
        // The chained assignment makes both fields refer to one object: the chat listener needs
        // the concrete type, and state updates and destroy go through the interface.
        mILiveMarkAction = mMarkUnknowBll = new YwLiveMarkUnknowBll(mContext, mLiveRoomProvider, mInitModuleJsonStr, this);
    }

    protected void initializeYwLiveMark() {
        // Reads biz id and schedule id from plan info. A non-numeric schedule id makes
        // Integer.parseInt throw, and nothing here catches it, so the exception leaves the
        // constructor; an empty id gives plan id 0, and "123" gives 123.
        int mBizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String scheduleId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        int mPlanId = 0;
        if (!TextUtils.isEmpty(scheduleId)) {
            mPlanId = Integer.parseInt(scheduleId);
        }
        long sysTimeOffset = mLiveRoomProvider.getDataStorage().getRoomData().getTimeOffset();
        mYwMarkLiveBll = getLiveMarkBll();
        mILiveMarkAction = mYwMarkLiveBll;
        // The server time offset is set before initialize is called.
        mYwMarkLiveBll.setSysTimeOffset(sysTimeOffset);
        // The observer routes callbacks back into the driver: success posts an IRC chat message,
        // failure logs and shows a throttled toast, and view and enable requests go to the room
        // and the media controller.
        mYwMarkLiveBll.initialize(mBizId, mPlanId, mInitModuleJsonStr, new BaseLiveMarkV2Bll.LiveObserver() {
            @Override
            public void onMarkSuccess(int channel, String channelName, long markTime) {
                onMarkSuccessInternal(channel, channelName, markTime);
            }

            @Override
            public void onMarkFailure(String errorMsg) {
                UmsAgentUtil.log2Huatuo(mContext, "debug_mark", "标记失败，errorMsg=" + errorMsg);
                showErrorToastInternal("标记失败，请重试");
            }

            @Override
            public void setEnable(boolean enable) {
                super.setEnable(enable);
                //标记开关没变不需要频繁地设置
                if (enableMark != enable || is1v6or3v3Live()) {
                    enableMark = enable;
                    setMarkEnable(enableMark);
                }
            }

            @Override
            public void dismissMediaControl() {
                MediaControllerEventBridge.mediaControlShow(YwMarkDriver.class, false);
            }

            @Override
            public void addView(BaseLivePluginView pluginView, String logicChannel) {
                addViewInternal(pluginView, logicChannel);
            }

            @Override
            public void removeView(BaseLivePluginView pluginView) {
                removeViewInternal(pluginView);
            }
        });
    }

    /**
     * 创建标记实现类
     */
    protected YwLiveMarkBll getLiveMarkBll() {
        return new YwLiveMarkBll(mContext, mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(), this, mLiveRoomProvider);
    }


    /**
     * Registers three bus topics; onDestroy unregisters the same three with the same observers.
     */
    private void initListener() {
        PluginEventBus.register(this, "live_mark_event", liveMarkObserver);
        PluginEventBus.register(this, "chat_message", markUnknowListener);
        PluginEventBus.register(this, "media_control_bar", mediaControllerListener);
    }

    private void initLiveState() {
        if (mLiveRoomProvider.getDataStorage() != null) {
            if (mLiveRoomProvider.getDataStorage().getRoomData() != null) {
                String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
                // Any mode other than "in-class", including null, counts as training mode.
                boolean isTrainingMode = !TextUtils.equals("in-class", mode);
                if (mILiveMarkAction != null) {
                    mILiveMarkAction.setIsTrainMode(isTrainingMode);
                }
            }
            if (mLiveRoomProvider.getDataStorage().getLiveStatus() != null) {
                if (mILiveMarkAction != null) {
                    mILiveMarkAction.setIsStartClass(mLiveRoomProvider.getDataStorage().getLiveStatus().isStartClass());
                }
            }
        }
    }

    /**
     * Looks up the RTC room by getRtcTag and token and sets the initial teacher-connected flag. If
     * there is no RTC config it returns with mRtcRoom still null, which the "mode" handler in
     * onMessage relies on to retry later.
     */
    private void initRtcListener() {
        if (mLiveRoomProvider == null || mLiveRoomProvider.getDataStorage() == null) {
            return;
        }
        if (mLiveRoomProvider.getDataStorage().getExtraInfo() == null ||
                mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig() == null) {
            return;
        }
        RtcConfig rtcConfig = mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig();
        mCurTeacherVideoUid = rtcConfig.getTeacherVideoUid();
        mRtcRoom = mLiveRoomProvider.getRtcBridge().getRoom(getRtcTag(),
                rtcConfig.getToken(), new RoomListener() {
                    @Override
                    public void onJoinRoom(int channelID) {

                    }

                    @Override
                    public void onRoomCreate() {

                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {

                    }
                });
        if (mRtcRoom != null) {
            if (mYwMarkLiveBll != null && mRtcRoom.getRoomInfo() != null && !is1v6or3v3Live()) {
                // In normal lessons the teacher counts as connected while the room is CONNECTING
                // or JOINED.
                mYwMarkLiveBll.setIsRtcConnect(mRtcRoom.getRoomInfo().getRoomState() == RoomState.CONNECTING ||
                        mRtcRoom.getRoomInfo().getRoomState() == RoomState.JOINED);
            }

            if (is1v6or3v3Live()) {
                try {
                    // In group lessons the flag comes from the teacher's own RTC status. A
                    // non-numeric teacher id or any other exception here is caught and printed,
                    // and the flag is then left unset.
                    String teacherId = mLiveRoomProvider.getDataStorage().getTeacherInfo().getId();
                    if (!TextUtils.isEmpty(teacherId)) {
                        final GroupClassUserRtcStatus status = mLiveRoomProvider.getRtcBridge().getUserStatus(getRtcTag(),
                                Long.parseLong(teacherId), GroupClassUserRtcStatus.class);
                        if (status != null) {
                            mYwMarkLiveBll.setIsRtcConnect(status.isJoined());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The listener is attached last, so events only reach the driver after the initial
            // state has been set.
            mRtcRoom.setEventListener(rtcEventListenerAdapter);
        }
    }

    private boolean is1v6or3v3Live() {
        return mPattern == 14 || mPattern == 11;
    }

    /**
     * Overridable tag that selects the RTC room; it is used for both the room lookup and the
     * user-status lookup.
     */
    protected String getRtcTag() {
        return "yw_player";
    }

    protected void setMarkEnable(boolean enable) {
        MediaControllerEventBridge.liveMarkEnable(YwMarkDriver.class, enable);
    }

    protected void onMarkSuccessInternal(int channel, String channelName, long markTime) {
        // markTime is in seconds, so 90 becomes 90000 ms. SimpleDateFormat then renders that as
        // HH:mm in the device's default time zone.
        long time = markTime * 1000L;
        try {
            String minute = new SimpleDateFormat("HH:mm").format(time);
            String userName = mLiveRoomProvider.getDataStorage().getUserInfo().getName();
            String contentMsg = userName + "在" + minute + "分添加了标记";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", contentMsg);
            jsonObject.put("name", userName);
            // Type "10155" is the same key that onMessage matches when mark messages come back
            // over IRC.
            jsonObject.put("type", "10155");
            if (mLiveRoomProvider != null) {
                // The message goes only to the first IRC room, and an empty or null room list
                // sends nothing. Any exception in building or sending, including null data, is
                // caught so that a mark success never throws.
                List<String> mList = mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcRooms();
                if (mList != null && mList.size() > 0) {
                    mLiveRoomProvider.getIrcControllerProvider().sendMessage(mList.get(0), jsonObject.toString());
                }
            }
            sendMsgToChatList(contentMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMsgToChatList(String content) {
    }


    protected void addViewInternal(BaseLivePluginView pluginView, String logicChannel) {
        if (mLiveRoomProvider != null) {
            // The view is placed in the "all" region under the given logic channel, with this
            // driver as its owner.
            mLiveRoomProvider.addView(YwMarkDriver.this, pluginView, logicChannel, new LiveViewRegion("all"));
        }
    }

    protected void removeViewInternal(BaseLivePluginView pluginView) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeView(pluginView);
        }
    }

    /**
     * Forwarded only to the standard implementation; the unknown-mark variant gets no pause.
     */
    public void onPause() {
        if (mYwMarkLiveBll != null) {
            mYwMarkLiveBll.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The observer instances passed here must be the same ones registered in initListener.
        PluginEventBus.unregister("live_mark_event", liveMarkObserver);
        PluginEventBus.unregister("chat_message", markUnknowListener);
        PluginEventBus.unregister("media_control_bar", mediaControllerListener);
        if (mRtcRoom != null) {
            mRtcRoom.removeEventListener(rtcEventListenerAdapter);
        }

        if (mILiveMarkAction != null) {
            // Destroys whichever implementation is active, standard or unknown-mark.
            mILiveMarkAction.onDestroy();
        }
    }

    private Observer<PluginEventData> liveMarkObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "live_mark_click":
                    // A click is dropped only when a standard implementation exists and refuses
                    // it. Without one, the click is still logged and the controller still shows,
                    // but no mark is made.
                    if (mYwMarkLiveBll != null && !mYwMarkLiveBll.checkCanClick()) {
                        return;
                    }
                    //打点
                    LiveMarkLog.clickMarkButton(mLiveRoomProvider.getDLLogger());
                    // Click position and size come from the event and are passed to onClickMark
                    // unchanged.
                    int x = pluginEventData.getInt("live_mark_click_pos_x");
                    int y = pluginEventData.getInt("live_mark_click_pos_y");
                    int width = pluginEventData.getInt("live_mark_click_pos_width");
                    int height = pluginEventData.getInt("live_mark_click_pos_height");
                    MediaControllerEventBridge.showLong(YwMarkDriver.class);
                    if (mYwMarkLiveBll != null) {
                        mYwMarkLiveBll.onClickMark(x, y, width, height);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Observer<PluginEventData> mediaControllerListener = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "media_control_view_show_listener":
                    boolean show = pluginEventData.getBoolean("media_control_view_show_listener");
                    // Only the hide event matters: hiding the control bar closes any open mark
                    // popup.
                    if (!show) {
                        if (mYwMarkLiveBll != null) {
                            mYwMarkLiveBll.dismissPopUpWindow();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private Observer<PluginEventData> markUnknowListener = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            // Mark clicks from the chat area reach only the unknown-mark variant.
            if ("chat_mark_unknow_click".equals(operation)) {
                if (mMarkUnknowBll != null) {
                    mMarkUnknowBll.onClickMark();
                }
            }
        }
    };

    @Override
    public void onMessage(String ircTypeKey, String message) {
        JSONObject jsonObject = null;
        try {
            // Unparseable messages are printed and ignored through the null check below.
            jsonObject = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return;
        }

        switch (ircTypeKey) {
            case "classmode":
                String classMode = jsonObject.optString("classmode");
                // "onclass" means class has started; any other non-empty value means it has not,
                // and an empty value leaves the state unchanged.
                if (TextUtils.isEmpty(classMode)) {
                    return;
                }

                boolean isStartClass = TextUtils.equals("onclass", classMode);

                if (mILiveMarkAction != null) {
                    mILiveMarkAction.setIsStartClass(isStartClass);
                }
                break;
            case "mode":
                boolean isTrainMode = isTrainingMode(jsonObject.optString("mode"));

                if (mILiveMarkAction != null) {
                    mILiveMarkAction.setIsTrainMode(isTrainMode);
                }

                // In training mode the room's listener is removed and the room reference dropped, so
                // the next in-class message calls initRtcListener again to get the room and re-read
                // the teacher's connection state. If a room is still held, only the training flag is cleared.
                if (isTrainMode) {
                    if (mRtcRoom != null) {
                        mRtcRoom.removeEventListener(rtcEventListenerAdapter);
                    }
                    mRtcRoom = null;
                } else {
                    if (mRtcRoom == null) {
                        initRtcListener();
                    } else if (mYwMarkLiveBll != null) {
                        mYwMarkLiveBll.setIsTrainMode(false);
                    }
                }

                // The standard implementation also treats in-class as started and training as not
                // started, in addition to the train-mode flag set above.
                if (mYwMarkLiveBll != null) {
                    mYwMarkLiveBll.setIsStartClass(!isTrainMode);
                }
                break;
            case "10155":
                String type = jsonObject.optString("type");
                // Only payloads whose own type is also "10155" and whose content is non-empty are
                // passed to the chat list.
                if (TextUtils.equals(type, "10155")) {
                    String content = jsonObject.optString("content");
                    if (!TextUtils.isEmpty(content)) {
                        sendMsgToChatList(content);
                    }
                }
                break;
            case "local_self_joinRoom":
                // IRC join and disconnect events toggle the implementation's IRC-connected flag.
                if (mYwMarkLiveBll != null) {
                    mYwMarkLiveBll.setIsIrcConnect(true);
                }
                break;
            case "local_netDisconnect":
                if (mYwMarkLiveBll != null) {
                    mYwMarkLiveBll.setIsIrcConnect(false);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Same rule as in initLiveState: anything other than "in-class", including an empty string,
     * counts as training.
     */
    private boolean isTrainingMode(String mode) {
        return !TextUtils.equals("in-class", mode);
    }

    private RtcEventListenerAdapter rtcEventListenerAdapter = new RtcEventListenerAdapter() {

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            super.remoteUserJoinWitnUid(uid);
            if (is1v6or3v3Live()) {
                // Group lessons match by containment, so if the teacher uid is "1001,1002", a uid
                // of 1002 marks the teacher as connected.
                if (mYwMarkLiveBll != null && mCurTeacherVideoUid.contains(String.valueOf(uid))) {
                    mYwMarkLiveBll.setIsRtcConnect(true);
                }
            } else {
                // Normal lessons require the uid string to equal the teacher uid exactly.
                if (TextUtils.equals(mCurTeacherVideoUid, String.valueOf(uid))) {
                    if (mYwMarkLiveBll != null) {
                        mYwMarkLiveBll.setIsRtcConnect(true);
                    }
                }
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            super.didOfflineOfUid(uid);
            if (is1v6or3v3Live()) {
                if (mYwMarkLiveBll != null && mCurTeacherVideoUid.contains(String.valueOf(uid))) {
                    mYwMarkLiveBll.setIsRtcConnect(false);
                }
            } else {
                if (TextUtils.equals(mCurTeacherVideoUid, String.valueOf(uid))) {
                    if (mYwMarkLiveBll != null) {
                        mYwMarkLiveBll.setIsRtcConnect(false);
                    }
                }
            }
        }

        @Override
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // Only quality reports for uid 0 are used; reports for other uids are ignored.
            if (uid != 0) {
                return;
            }
            //本地接收质量不低于5时视为弱网
            if (mYwMarkLiveBll != null) {
                mYwMarkLiveBll.setIsBadNetwork(rxQuality >= 5);
            }
        }

    };

    protected void showErrorToastInternal(final String toast) {
        // Toasts are throttled: a failure at 0 ms shows, one at 2000 ms is suppressed, and one at
        // 3500 ms shows again. The gap must exceed 3000 ms.
        if (System.currentTimeMillis() - lastShowToastMillions > 3000) {
            BigLiveToast.showToast(toast, true);
            lastShowToastMillions = System.currentTimeMillis();
        }
    }
}
