/*
 * Connects a live-room module to an H5 operation page. Lifecycle calls, IRC notices, topics and
 * mode changes pass to a delegate chosen at construction, and the class answers the page's
 * questions about screen direction, chat area, room info, coins and elapsed time. EventBus
 * registration in onCreate and removal in onDestroy bracket the two subscriber methods, which
 * count gold coins and show or hide the page. onLiveInited creates the loggers that the notice
 * handling and the delegate use, so it has to come before those run. The media controller's
 * visibility is both reported to the page and changed by it through posted runnables.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaControllerVisibleListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.H5SNOLog;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.VisibleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.factory.TransmissionFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.IOperationH5PageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationH5IRCBll extends LiveBaseBll implements NoticeAction, TopicAction,
        IOperationH5PageAction, ILiveInfoProvider {
    /**
     * State argument passed to every sNO log call in onNotice.
     */
    private static final String LIVE = "0";
    /**
     * Running total of coins from GoldCoinEvents for the current live id; nothing here resets it,
     * and getAcquiredCoins returns it.
     */
    private int mGoldCoinCount;
    /**
     * Does the actual H5 work; it is fixed once in the constructor and most callbacks just forward
     * to it.
     */
    private final AbsOperationH5Bll mOperationH5Bll;
    private LiveMediaController mMediaController;
    // 直播初始化时间
    private long startTime;
    /**
     * Logger tagged "ShoppingBag", used here only for notice types 524 and 525; mLog below has no
     * tag and goes to the delegate.
     */
    private H5SNOLog mSnoLog;
    private H5SNOLog mLog;
    /**
     * Event flags the page hands over through takeControlWithEvents; interceptBackEvent reads and
     * removes the exit-room key.
     */
    private Map<String, String> mEventMap;

    /**
     * Live type 2 selects the lecture delegate and any other type selects the live delegate; both
     * receive this object as their callback.
     */
    public OperationH5IRCBll(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
        if (liveBll.getLiveType() == 2) {
            mOperationH5Bll = new LectureOperationH5Bll(mContext, this);
        } else {
            mOperationH5Bll = new LiveOperationH5Bll(mContext, this);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The bottom bar is looked up by context; if it is absent, mMediaController stays null and
        // the page's show/hide requests do nothing.
        BaseLiveMediaControllerBottom liveMediaControllerBottom = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerBottom.class);
        if (liveMediaControllerBottom != null) {
            mMediaController = liveMediaControllerBottom.getController();
            // Each show or hide of the controller is sent to the page as media data carrying true
            // or false.
            mMediaController.setMediaControllerVisibleListener(new MediaControllerVisibleListener() {
                @Override
                public void onMediaControllerShow(View view) {
                    mOperationH5Bll.transmissionAction(TransmissionFactory.createMediaData(true));
                }

                @Override
                public void onMediaControllerHide(View view) {
                    mOperationH5Bll.transmissionAction(TransmissionFactory.createMediaData(false));
                }
            });
        }
        mOperationH5Bll.initView();
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // elapsedRealtime is monotonic and ignores wall-clock changes, so getDuration counts from
        // this point.
        startTime = SystemClock.elapsedRealtime();
        mLog = new H5SNOLog(getLiveAndBackDebug(),
                getInfo.getId(), getInfo.getStuId());
        mSnoLog = new H5SNOLog(getLiveAndBackDebug(),
                getInfo.getId(), getInfo.getStuId(), "ShoppingBag");
        // The delegate gets the untagged logger before its own onLiveInited runs, so the logger is
        // ready during its setup.
        mOperationH5Bll.setH5SNOLog(mLog);
        mOperationH5Bll.onLiveInited(getInfo);

    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Enables onAcquireCoin and onVisibleEvent; onDestroy unregisters only after the delegate
        // has been torn down.
        EventBus.getDefault().register(this);
        mOperationH5Bll.onCreate(data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mOperationH5Bll.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        // Type 524 logs operation start and page show, and 525 logs end and page close; every
        // type, these two included, is still forwarded to the delegate.
        if (524 == type) {
            mSnoLog.loadH5OperationStart(LIVE);
            mSnoLog.loadH5Show(LIVE);
        }else if (525 == type) {
            mSnoLog.loadH5End(LIVE);
            mSnoLog.closeHtmlPage(LIVE);
        }
        mOperationH5Bll.onNotice(sourceNick, target, data, type);
    }

    @Override
    public int[] getNoticeFilter() {
        // The delegate decides which notice types reach onNotice.
        return mOperationH5Bll.getNoticeFilter();
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange) {
        mOperationH5Bll.onTopic(liveTopic, jsonObject, modeChange);
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        mOperationH5Bll.onModeChange(oldMode, mode, isPresent);
    }

    @Override
    public boolean isInTraningMode() {
        return super.isInTraningMode();
    }

    @Override
    public void onClose() {
        // Only the delegate is told; there is no super call here.
        mOperationH5Bll.onClose();
    }

    @Override
    public void mediaControllerOnShow() {
        // The null check runs when the posted runnable executes, not when the page asks.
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
        // The toggle reads isShow at run time: visible becomes hidden, and hidden becomes visible.
        post(new Runnable() {
            @Override
            public void run() {
                if (mMediaController != null) {
                    if (mMediaController.isShow()) {
                        mMediaController.hide();
                    } else {
                        mMediaController.show();
                    }
                }
            }
        });
    }

    @Override
    public void h5Loaded() {
        mOperationH5Bll.h5Loaded();
    }

    @Override
    public void onResume() {
        super.onResume();
        mOperationH5Bll.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mOperationH5Bll.onPause();
    }

    /**
     * 接收到金币
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcquireCoin(GoldCoinEvent event) {
        // Coins that arrive before live info exists are dropped.
        if (mGetInfo == null) {
            return;
        }
        // Only events for this live id count; for example, matching events of 5 and 3 coins give
        // 8.
        if (TextUtils.equals(event.getLiveId(), mGetInfo.getId())) {
            mGoldCoinCount += event.getCoinNum();
        }
    }

    /**
     * 显示或隐藏H5
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisibleEvent(VisibleEvent event) {
        mOperationH5Bll.showOrHideH5(event.visible);
    }

    @Override
    public int getScreenDirection() {
        // Landscape reports 2 and portrait reports 1.
        return mIsLand.get() ? 2 : 1;
    }

    @Override
    public String getChatRegionRect() {
        // The rectangle runs from corner (x3,y3) to (x4,y4), is offset by (x2,y2), and is divided
        // by screen density; for example, x2=0, x3=300, x4=900 at density 3 gives x=100, w=200.
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        JSONObject object = new JSONObject();
        float density = XesScreenUtils.getScreenDensity();
        try {
            object.put("x", ((float) liveVideoPoint.x3 - liveVideoPoint.x2) / density);
            object.put("y", ((float) liveVideoPoint.y3 - liveVideoPoint.y2) / density);
            object.put("w", ((float) liveVideoPoint.x4 - liveVideoPoint.x3) / density);
            object.put("h", ((float) liveVideoPoint.y4 - liveVideoPoint.y3) / density);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public int getDuration() {
        long currTime = SystemClock.elapsedRealtime();
        // Returns 0 before onLiveInited or if the clock has not moved past startTime; otherwise
        // whole seconds, so 90500 ms gives 90.
        if (startTime == 0 || currTime <= startTime) {
            return 0;
        }

        return (int) ((currTime - startTime) / 1000);
    }

    @Override
    public String getLiveRoomInfo() {
        JSONObject jsonObject = new JSONObject();
        // Without live info the page gets an empty JSON object.
        if (null == mGetInfo) {
            return jsonObject.toString();
        }

        // Half-body live gives "4" and vertical live gives "6"; every pattern branch below ends
        // with "1".
        String liveRoomType = "1";
        if (mGetInfo.isHalfBodyLive()) {
            liveRoomType = "4";
        } else if (mGetInfo.isVerticalLive()) {
            liveRoomType = "6";
        } else {
            int pattern = mGetInfo.getPattern();
            if (LiveVideoConfig.isCommonPattern(pattern)) {
                liveRoomType = "1";
            } else if (pattern == 51) {
                liveRoomType = "1";
            } else if (pattern == 52) {
                liveRoomType = "1";
            } else if (pattern == 53) {
                liveRoomType = "1";
            } else {
                pattern = mGetInfo.getPattern();
                liveRoomType = "1";
            }
        }

        // The plugin with module id 1005 provides properties, which are turned into a string and
        // then parsed back as the moduleProperties object.
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(1005);
        String moduleProperties = "";
        if (livePlugin != null) {
            moduleProperties = new JSONObject(livePlugin.properties).toString();
        }
        // An exception skips the remaining puts but keeps the keys already added, so a partial
        // object can be returned; guestId repeats stuId.
        try {
            jsonObject.put("planId", mGetInfo.getId());
            jsonObject.put("stuId", mGetInfo.getStuId());
            jsonObject.put("liveState", "1");
            jsonObject.put("liveRoomType", liveRoomType);
            jsonObject.put("guestId", mGetInfo.getStuId());
            jsonObject.put("creatorId", mGetInfo.getCreatorId());
            jsonObject.put("sourceRef", getSourceId());
            if (livePlugin != null) {
                jsonObject.put("moduleProperties", new JSONObject(moduleProperties));
            }
            jsonObject.put("initInfo", mGetInfo.getTransmissionData());
            jsonObject.put("initPlugins", mGetInfo.getLiveModuleConfig().optJSONArray("plugins"));
        } catch (Exception e) {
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
        // Finishes the hosting activity directly.
        activity.finish();
    }

    @Override
    public boolean interceptBackEvent() {
        // True only when the map holds the exit-room key with value "1"; the key is removed
        // whatever its value, so one flag intercepts a single back press.
        boolean interceptBackEvent = mEventMap != null
                && TextUtils.equals(mEventMap.get("com.garrora.liveroom.event.exitRoom"), "1");
        if (mEventMap != null) {
            mEventMap.remove("com.garrora.liveroom.event.exitRoom");
        }
        return interceptBackEvent;
    }

    @Override
    public void dispatchLiveRoomEventToNativeModule(String event) {
        // The page's event string goes to other native modules through LiveBll2; it is dropped
        // when mLiveBll is null.
        if (mLiveBll != null) {
            mLiveBll.dispatchH5EventToModule(event);
        }
    }

    @Override
    public void registerMsgTypes(String[] eventList) {
        mOperationH5Bll.registerMsgTypes(eventList);
    }

    @Override
    public void sendNotice(String[] receivedList, String params) {
        // An empty or null target list sends nothing.
        if (receivedList == null || receivedList.length == 0) {
            return;
        }
        if (mLiveBll == null) {
            return;
        }
        // params is parsed once and the same object goes to every target: "t" goes to
        // sendNoticeToMain, "f" to sendNoticeToCoun, and any other name is a nick for sendNotice.
        // A parse failure sends nothing and is logged.
        try {
            JSONObject jsonObject = new JSONObject(params);
            for (String target : receivedList) {
                if (TextUtils.equals(target, "t")) {
                    mLiveBll.sendNoticeToMain(jsonObject);
                } else if (TextUtils.equals(target, "f")) {
                    mLiveBll.sendNoticeToCoun(jsonObject);
                } else {
                    mLiveBll.sendNotice(target, jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("OperationH5IRCBll sendNotice onError target = " + Arrays.toString(receivedList) + " , content = " + params + " , exception = " + Log.getStackTraceString(e));
        }
    }

    @Override
    public LiveViewAction getLiveViewAction() {
        return super.getLiveViewAction();
    }

    @Override
    public boolean isRTCClass() {
        if (mGetInfo == null) {
            return false;
        }
        int pattern = mGetInfo.getPattern();
        // Patterns 13, 25, 52 and 53, plus the config's 3v3 and 1v6 patterns, count as RTC
        // classes.
        return (LiveVideoConfig.is3v3(pattern)) ||  (pattern == 13) ||  (pattern == 25)
                || LiveVideoConfig.is1v6(pattern) || pattern == 52 || pattern == 53;
    }

    @Override
    public boolean isYW() {
        // Patterns 13 and 25, which isRTCClass also treats as RTC.
        return mGetInfo != null && (mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25);
    }
    @Override
    public void takeControlWithEvents(Map map) {
        // The map is stored as given and replaces any earlier one; interceptBackEvent later
        // removes its exit-room key.
        this.mEventMap = map;
    }
}
