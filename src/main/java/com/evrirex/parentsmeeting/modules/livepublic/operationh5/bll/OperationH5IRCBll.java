/*
 * Hosts an H5 interactive desk page inside the live room and carries messages between the room and
 * that page. Once the live info holds an H5 activity URL, it creates an OperationH5Pager, attaches
 * its root view to the H5 layer (landscape) or the portrait content container, and loads the URL.
 * Notices and topics are forwarded to the page as JSON strings. Before a pager exists, the latest
 * topic and notice are buffered and then flushed when the page reports it has loaded. The page
 * queries this object for room state and asks it to drive the media controller, close itself or
 * leave the room.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.bll;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaControllerVisibleListener;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livepublic.business.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.IOperationH5PageAction;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.factory.TransmissionFactory;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.page.OperationH5Pager;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动课桌业务入口
 *
 */

public class OperationH5IRCBll extends LiveBaseBll implements NoticeAction, TopicAction, IOperationH5PageAction, ILiveInfoProvider {
    /**
     * 直播互动H5页面管理类
     */
    private OperationH5Pager mOperationH5Pager;
    /**
     * Buffers for the last topic and last non-topic message sent while no pager existed; h5Loaded
     * flushes them and resets them to empty.
     */
    private String tempTopic = "";
    private String tempNotice = "";
    /**
     * Elapsed-realtime timestamp set in onLiveInited; stays 0 until then, which getDuration treats
     * as not started.
     */
    private long startTime;
    /**
     * Running total from GoldCoinEvent for this live id only, reported through getAcquiredCoins.
     */
    private int mGoldCoinCount;
    /**
     * True when the most recently buffered message was a topic; h5Loaded uses it to send the newer
     * buffer last.
     */
    boolean isNewTopic;
    /**
     * Event flags handed over by the page; interceptBackEvent reads and removes the exit-room
     * entry.
     */
    private Map<String, String> mEventMap;
    private LiveMediaController mMediaController;
    private boolean isLight;// 是否是讲座类型


    public OperationH5IRCBll(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Reuses an existing pager by re-attaching it for the current orientation, otherwise creates
     * one; it runs again on every configuration change, so the page follows rotation.
     */
    private void loadView() {
        if (mOperationH5Pager != null) {
            addH5Pager();
        } else {
            createAndShow();
        }

        initMediaController();
    }

    /**
     * Fetches the bottom media controller through ProxUtil; if none is registered,
     * mMediaController stays null and the show/hide commands below do nothing.
     */
    private void initMediaController() {
        BaseLiveMediaControllerBottom baseLiveMediaControllerBottom = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerBottom.class);
        if (baseLiveMediaControllerBottom != null) {
            mMediaController = baseLiveMediaControllerBottom.getController();
            mMediaController.setMediaControllerVisibleListener(new MediaControllerVisibleListener() {
                @Override
                public void onMediaControllerShow(View mediaController) {
                    Log.d("wng", "onMediaControllerShow " + h5Loaded);
                    // Visibility changes reach the page only after it has reported loading, so
                    // they are never buffered here.
                    if (h5Loaded) {
                        transmissionAction(TransmissionFactory.createMediaData(true), 0);
                    }
                }

                @Override
                public void onMediaControllerHide(View mediaController) {
                    Log.d("wng", "onMediaControllerHide " + h5Loaded);
                    if (h5Loaded) {
                        transmissionAction(TransmissionFactory.createMediaData(false), 0);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(HashMap<String, Object> onCreate) {
        super.onCreate(onCreate);
        // Registered here and unregistered in onDestroy, so the coin and login subscribers only
        // receive events between those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mOperationH5Pager != null) {
            mOperationH5Pager.onDestroy();
        }
    }

    @Override
    public void onLiveInited(final LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Recorded before the URL check, so getDuration counts from live init even when no page is
        // shown.
        startTime = SystemClock.elapsedRealtime();
        // The lecture flag is set only when a URL is present; otherwise it keeps its default
        // false.
        if (getInfo != null && !XesStringUtils.isEmpty(getInfo.getH5ActivityUrl())) {
            isLight = getInfo.isGently();
            loadView();
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject jsonObject, int type) {
        // The cases fall through: type 105 goes on only in lecture rooms, and 105 and 524 both end
        // in the same forwarding as 525.
        switch (type) {
            case 105:
                if (!isLight) {
                    break;
                }
            case 524:
                logger.i("onNotice open: " + jsonObject);
            case 525:
                logger.i("onNotice close: " + jsonObject);
                transmissionAction(jsonObject.toString(), 2);
                if (mOperationH5Pager != null) {
                    mOperationH5Pager.nativeChatNoticeListener(jsonObject.toString());
                }
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only these notice types reach onNotice; 105 is still dropped there unless the room is a
        // lecture.
        return new int[]{524, 525, 105};
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isShowHistory) {
        logger.i("onTopic: " + jsonObject);
        try {
            // The whole topic is always forwarded first; while no pager exists this stores it as
            // tempTopic.
            transmissionAction(jsonObject.toString(), 1);
            if (mOperationH5Pager != null) {
                mOperationH5Pager.nativeChatTopicListener(jsonObject.toString());
            }
            // getJSONArray and getString throw when the key is missing, and the catch below ends
            // processing quietly.
            if (jsonObject.has("activity_publish")) {
                JSONObject activity_publish = jsonObject.getJSONObject("activity_publish");
                JSONArray active = activity_publish.getJSONArray("active");
                if (active == null || active.length() == 0) {
                    return;
                }
                JSONObject jsonObject1 = active.getJSONObject(0);
                String status = jsonObject1.getString("status");
                if (XesStringUtils.isEmpty(status)) {
                    return;
                }
                // The publish block is forwarded again only when its text differs from the last
                // one sent, so a repeated activity_publish is not resent.
                if (lastTopic == null || !lastTopic.equals(activity_publish.toString())) {
                    lastTopic = activity_publish.toString();
                    transmissionAction(activity_publish.toString(), 1);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Text of the last forwarded activity_publish block; starts null, so the first block is always
     * forwarded.
     */
    private String lastTopic;

    /**
     * 显示H5课桌窗口,地址为空时不显示
     *
     * @param url 地址
     */
    private void showPager(String url) {
        if (!XesStringUtils.isEmpty(url)) {
            logger.i("showpage");
            // The pager is built only once; later calls just re-attach it and reload the URL.
            if (mOperationH5Pager == null) {
                mOperationH5Pager = new OperationH5Pager(activity, url, this, this);
                mOperationH5Pager.delegateTouchEvent();
            }
            addH5Pager();
            // loadUrl is posted after the attach runnable, and the null check covers a close that
            // ran in between.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mOperationH5Pager != null) {
                        mOperationH5Pager.loadUrl();
                    }
                }
            });
        }
    }


    /**
     * 添加H5页面到当前屏幕方向上
     */
    private void addH5Pager() {
        post(new Runnable() {
            @Override
            public void run() {
                // Orientation is read when the runnable runs, not when it is posted.
                if (isLand()) {
                    addLandH5Pager();
                } else {
                    addPortH5Pager();
                }
            }
        });

    }

    /**
     * 把h5页面添加到直播间
     */
    private void addLandH5Pager() {
        if (mOperationH5Pager != null) {
            View rootH5Page = mOperationH5Pager.getRootView();
            if (rootH5Page != null) {
                // The view is detached from both possible parents first, because Android refuses
                // to add a view that already has a parent.
                removeH5PageView(rootH5Page);
                addView(LiveVideoLevel.LEVEL_H5, rootH5Page, getLayoutParams());
            }
        }
    }

    private void addPortH5Pager() {
        if (mContentView != null) {
            // In portrait the page goes into the video content container instead of the H5 layer.
            ViewGroup contentView = mContentView.findViewById(R.id.rl_course_video_live_content);
            if (contentView != null) {
                if (mOperationH5Pager != null) {
                    View rootH5Page = mOperationH5Pager.getRootView();
                    if (rootH5Page != null) {
                        removeH5PageView(rootH5Page);
                        contentView.addView(rootH5Page, getLayoutParams());
                    }
                }
            }
        }

    }

    /**
     * Set once the page reports loading and never reset here, including after onClose.
     */
    private boolean h5Loaded;

    @Override
    public void h5Loaded() {
        // The buffer written most recently is sent last; for example, a notice buffered after a
        // topic leaves isNewTopic false, so the topic goes first and the notice second.
        if (isNewTopic) {
            transmissionAction(tempNotice, 0);
            transmissionAction(tempTopic, 0);
        } else {
            transmissionAction(tempTopic, 0);
            transmissionAction(tempNotice, 0);
        }
        h5Loaded = true;
        // Cleared after flushing, so a later load does not resend them; empty strings are skipped
        // by transmissionAction.
        tempNotice = "";
        tempTopic = "";
    }

    /**
     * 从父布局上移除H5页面
     *
     * @param rootH5Page H5页面根布局
     */
    private void removeH5PageView(View rootH5Page) {
        // The page can sit in either the H5 layer or the portrait container, so removal is tried
        // on both.
        if (rootH5Page != null) {
            removeView(rootH5Page);
            if (mContentView != null) {
                ViewGroup contentView = mContentView.findViewById(R.id.rl_course_video_live_content);
                if (contentView != null) {
                    contentView.removeView(rootH5Page);
                }
            }
        }
    }

    //课桌转发:0 ：转发媒体类（MediaController）数据 1：距觉点赞、课堂话题数据 2：消息面板数据
    private void transmissionAction(String json, int type) {
        // Empty JSON is never sent to the page.
        if (mOperationH5Pager != null && !XesStringUtils.isEmpty(json)) {
            mOperationH5Pager.transmissionAction(json);
        }
        // With no pager, the message is kept instead: type 1 replaces tempTopic, and any other
        // type (media data or notice) replaces tempNotice. Only the latest of each survives.
        if (mOperationH5Pager == null) {
            if (type == 1) {
                tempTopic = json;
                isNewTopic = true;
            } else {
                isNewTopic = false;
                tempNotice = json;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcquireCoin(GoldCoinEvent evemt) {
        // Coins from other live rooms are ignored; the count only grows and is never reset here.
        if (TextUtils.equals(evemt.getLiveId(), mLiveId)) {
            mGoldCoinCount += evemt.getCoinNum();
        }
    }

    // 刷新学生id
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginActionEvent event) {
        // After a login, the new student id is copied into the live info, so getLiveRoomInfo
        // reports it.
        if (mGetInfo != null) {
            MyUserInfoEntity stuInfo = UserBll.getInstance().getMyUserInfoEntity();
            if (stuInfo != null) {
                mGetInfo.setStuId(stuInfo.getStuId());
            }
        }
    }


    @Override
    public void onClose() {
        // Posted, so teardown runs in the same queue as the attach work; afterwards
        // mOperationH5Pager is null and transmissionAction goes back to buffering.
        post(new Runnable() {
            @Override
            public void run() {
                if (mOperationH5Pager != null) {
                    logger.i("onClose");
                    mOperationH5Pager.onDestroy();
                    removeH5PageView(mOperationH5Pager.getRootView());
                    mOperationH5Pager = null;
                }
            }
        });
    }

    @Override
    public void mediaControllerOnShow() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mMediaController != null) {
                    mMediaController.show();
                }
            }
        });
    }

    @Override
    public void mediaControllerOnHide() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mMediaController != null) {
                    mMediaController.hide();
                }
            }
        });
    }

    @Override
    public void mediaControllerAuto() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mMediaController != null) {
                    // Toggles: hides the controller when it is shown, and shows it otherwise.
                    if (mMediaController.isShow()) {
                        mMediaController.hide();
                    } else {
                        mMediaController.show();
                    }
                }
            }
        });
    }

    private boolean isLand() {
        return mIsLand.get();
    }

    @Override
    public int getScreenDirection() {
        int direction;
        // 2 means landscape and 1 means portrait.
        if (isLand()) {
            direction = 2;
        } else {
            direction = 1;
        }
        return direction;
    }

    @Override
    public String getChatRegionRect() {
        // The chat region is always reported as a zero rectangle at the origin.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("x", 0);
            jsonObject.put("y", 0);
            jsonObject.put("w", 0);
            jsonObject.put("h", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public int getDuration() {
        long currentTime = SystemClock.elapsedRealtime();
        // Returns 0 before onLiveInited and when the clock has not moved past startTime.
        if (startTime == 0 || currentTime <= startTime) {
            return 0;
        }
        // Whole seconds, truncated; for example, startTime 10000 and now 25500 give 15500 ms,
        // which is 15.
        return (int) ((currentTime - startTime) / 1000);
    }

    //liveRoomType 讲座类型：2:横屏 3:竖屏 liveState 直播状态：例如 0：预习、 1：课堂、 2：回放
    @Override
    public String getLiveRoomInfo() {
        JSONObject jsonObject = new JSONObject();
        if (mGetInfo == null) {
            return jsonObject.toString();
        }
        // Always reported as live, whatever the actual state.
        String liveState = "1";//直播中
        String liveRoomType ;
        if (isLight) {
            liveRoomType = isLand() ? "2" : "3";
        }else {
            liveRoomType = "0";
        }
        try {
            jsonObject.put("planId", mGetInfo.getId());
            jsonObject.put("stuId", mGetInfo.getStuId());
            jsonObject.put("liveState", liveState);
            jsonObject.put("liveRoomType", liveRoomType);
            // guestId carries the same value as stuId.
            jsonObject.put("guestId", mGetInfo.getStuId());
            jsonObject.put("creatorId", mGetInfo.getCreatorId());
            jsonObject.put("oldLiveInfo", mGetInfo.getTransmissionData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public int getAcquiredCoins() {
        return mGoldCoinCount;
    }

    @Override
    public void exitLiveRoom() {
        // 退出直播间
        activity.finish();
    }

    @Override
    public boolean interceptBackEvent() {
        boolean exitroom = false;
        // The exit-room flag works once: it is read and then removed on every call, so a second
        // back press sees it absent. Back is held only when the flag was "1", playback is in the
        // playing state, and the room is a lecture shown in portrait.
        if (mEventMap != null && TextUtils.equals(mEventMap.get("com.garrora.liveroom.event.exitRoom"), "1")) {
            exitroom = true;
        }
        if (mEventMap != null) {
            mEventMap.remove("com.garrora.liveroom.event.exitRoom");
        }
        //直播中，讲座，竖屏
        if (exitroom && LiveStateManager.INSTANCE.isPlayingState() && isLight && !mIsLand.get()) {
            return true;
        }
        return false;
    }

    @Override
    public void takeControlWithEvents(Map<String, String> events) {
        // The caller's map is kept as it is, so the removal in interceptBackEvent changes that
        // same map.
        this.mEventMap = events;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-attaches the page for the new orientation and resets its layout margins.
        loadView();
    }

    private RelativeLayout.LayoutParams getLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Portrait fills the parent with no margins; only landscape is limited to the whiteboard
        // area.
        if (!isLand()) {
            return layoutParams;
        }
        LiveVideoPoint instance = LiveVideoPoint.getInstance();
        // The margins leave exactly the whiteboard rectangle. For example, a screenWidth of 1920
        // with x2 200 and x4 1700 gives a start margin of 200 and an end margin of 220.
        if (isLight) {// 白板的范围  x2,y2,x4,y4
            layoutParams.setMarginStart(instance.x2);
            layoutParams.setMarginEnd(instance.screenWidth - instance.x4);
            layoutParams.bottomMargin = instance.screenHeight - instance.y4;
            layoutParams.topMargin = instance.y2;
        } else {// 白板的范围  x2,y2,x3,y4
            layoutParams.setMarginStart(instance.x2);
            // Non-lecture rooms use x3 as the right edge instead of x4.
            layoutParams.setMarginEnd(instance.screenWidth - instance.x3);
            layoutParams.bottomMargin = instance.screenHeight - instance.y4;
            layoutParams.topMargin = instance.y2;
        }
        return layoutParams;
    }

    /**
     * 创建并显示H5课桌
     */
    private void createAndShow() {
        // Nothing is shown until the live info exists and carries a non-empty H5 URL.
        if (mGetInfo != null && !TextUtils.isEmpty(mGetInfo.getH5ActivityUrl())) {
            String h5ActivityUrl = mGetInfo.getH5ActivityUrl();
            Log.d("wng", "OperationH5IRCBll url : " + h5ActivityUrl);
            showPager(h5ActivityUrl);
        }
    }

}
