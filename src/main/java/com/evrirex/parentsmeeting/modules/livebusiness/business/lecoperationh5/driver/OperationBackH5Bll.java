/*
 * Shows an H5 operation page over the playback video and keeps it in step with question events of
 * category 160. onCreate sets up the logger and posts showPager with a configured URL.
 * showQuestion and onQuestionEnd rewrite the question's "active" entries to status on or off and
 * send them to the page. They send at once when h5Loaded is set, and otherwise hold the payload in
 * mPaddingQuestion until the page reports it has loaded. onClose tears the pager down and clears
 * h5Loaded, so the next show builds and loads a new page. The remaining overrides answer the
 * page's requests: screen direction, chat rectangle, elapsed time, room info, back-key
 * interception and media-controller visibility.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.H5SNOLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.config.OperationH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext.JsUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.factory.TransmissionFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.IOperationH5PageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.OperationH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.MediaControllerVisibleListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livepublic.business.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed twice as this into OperationH5Pager, once as the page-action callback and once as the
 * live-info provider, so every page request comes back to this object.
 */
public class OperationBackH5Bll extends LiveBackBaseBll implements IOperationH5PageAction, ILiveInfoProvider {
    /**
     * Given to H5SNOLog as its event type.
     */
    public static final String EVENT_TYPE = "ShoppingBag";

    //日志中的回放标识
    private static final String PLAYBACK = "1";
    /**
     * h5 上课中实时页
     */
    private OperationH5Pager mOperationH5Pager;
    /**
     * 直播间媒体管理
     */
    private LivebackMediaCtr mMediaController;
    private H5SNOLog mLog;
    /**
     * Wrapped JSON payload for a show that arrived before the page loaded; h5Loaded sends it once
     * and clears it, and an end before load clears it unsent.
     */
    private String mPaddingQuestion;
    /**
     * The category-160 question now showing; onQuestionEnd acts only while this is set and resets
     * it after sending the off status.
     */
    private VideoQuestionEntity OperationQuestionEntity;
    /**
     * Stored by reference from takeControlWithEvents, so the key that interceptBackEvent removes
     * is removed from the caller's map too.
     */
    private Map<String, String> mEventMap;
    /**
     * True between the page's load callback and onClose; while false, handleShoppingPackage parks
     * payloads and media visibility changes are not forwarded.
     */
    private boolean h5Loaded;
    /**
     * view加载计时
     */
    private long startTime;

    public OperationBackH5Bll(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo,
                         HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        // Without live info no logger or pager is set up.
        if (liveGetInfo == null) {
            return;
        }
        // Copies the creator id so getLiveRoomInfo can report it as creatorId.
        if (mVideoEntity != null) {
            liveGetInfo.setCreatorId(mVideoEntity.getCreatorId());
        }
        mLog = new H5SNOLog(liveBackBll, liveGetInfo.getId(), liveGetInfo.getStuId(), EVENT_TYPE);
        // The URL is read now, but showPager is posted, so the view is added later from the queue;
        // an empty URL shows nothing.
        final String url = getUrl();
        post(new Runnable() {
            @Override
            public void run() {
                showPager(url);
            }
        });
    }

    private String getUrl() {
        // bizId "3" reads the big-live key, and every other bizId reads the lecture-operation key,
        // both from the properties of module 1005.
        return "3".equals(liveGetInfo.getBizId()) ? liveGetInfo.getProperties(1005, OperationH5Config.BIG_LIVE_H5_ACTIVITY_KEY) : liveGetInfo.getProperties(1005, OperationH5Config.LEC_OPERATION_H5_ACTIVITY_KEY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager is null if the URL was empty or the page was already closed.
        if (mOperationH5Pager != null) {
            mOperationH5Pager.onDestroy();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // elapsedRealtime is monotonic, so device clock changes do not skew getDuration.
        startTime = SystemClock.elapsedRealtime();
        initMediaController();
    }

    @Override
    public void onQuestionEnd(final VideoQuestionEntity questionEntity) {
        super.onQuestionEnd(questionEntity);
        // Ends of questions that were never shown here as category 160 are ignored.
        if (OperationQuestionEntity == null) {
            return;
        }
        // Posted so the off update and the clearing run in queue order behind any show work posted
        // earlier.
        post(new Runnable() {
            @Override
            public void run() {
                mLog.loadH5End(PLAYBACK);
                handleShoppingPackage(OperationQuestionEntity, false);
                OperationQuestionEntity = null;
                mLog.closeHtmlPage(PLAYBACK);
            }
        });
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, final VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(oldQuestionEntity, questionEntity, showQuestion);
        if (questionEntity == null) {
            return;
        }
        mLog.loadH5OperationStart(PLAYBACK);
        // The start is logged for any non-null question, but only category 160, the one
        // getCategorys declares, is forwarded to the page.
        if (questionEntity.getvCategory() == 160) {
            OperationQuestionEntity = questionEntity;
            handleShoppingPackage(questionEntity, true);
            mLog.loadH5Show(PLAYBACK);
        }
    }

    /**
     * Parses orgDataStr and sets status on or off for each element of properties.active, in place.
     * It then wraps properties as activity_publish; for example
     * {"properties":{"active":[{"id":1}]}} with isStatus true becomes
     * {"activity_publish":{"active":[{"id":1,"status":"on"}]}}. Malformed JSON or a missing
     * properties object ends in the JSONException catch, and nothing is sent or parked.
     */
    private void handleShoppingPackage(VideoQuestionEntity questionEntity, boolean isStatus) {
        try {
            String orgDataStr = questionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            JSONObject properties = jsonObject.getJSONObject("properties");
            // With no active array, properties is sent unchanged and carries no status.
            JSONArray active = properties.optJSONArray("active");
            if (active != null) {
                for (int i = 0; i < active.length(); i++) {
                    if (isStatus) {
                        ((JSONObject) active.get(i)).put("status", "on");
                    } else {
                        ((JSONObject) active.get(i)).put("status", "off");
                    }
                }
            }
            JSONObject object = new JSONObject();
            object.putOpt("activity_publish", properties);
            // Before the page has loaded, a show opens the pager and parks the payload for
            // h5Loaded() to send. An end before load clears the parked payload.
            if (h5Loaded) {
                String cmd = JsUtils.generateTopicJsCmd(object.toString());
                mOperationH5Pager.executeJsCmd(cmd);
            } else if (isStatus) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showPager(getUrl());
                    }
                });
                mPaddingQuestion = object.toString();
            } else {
                mPaddingQuestion = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks the controller up again on every call, so one that was not yet available is picked up
     * later. The listener is re-registered each time and tells the page about controller
     * visibility only after it has loaded.
     */
    private void initMediaController() {
        mMediaController = ProxUtil.getProxUtil().get(mContext, LivebackMediaCtr.class);
        if (mMediaController != null) {
            mMediaController.setMediaControllerVisibleListener(
                    new MediaControllerVisibleListener() {
                        @Override
                        public void onMediaControllerShow(View mediaController) {
                            if (h5Loaded) {
                                transmissionAction(TransmissionFactory.createMediaData(true));
                            }
                        }

                        @Override
                        public void onMediaControllerHide(View mediaController) {
                            if (h5Loaded) {
                                transmissionAction(TransmissionFactory.createMediaData(false));
                            }
                        }
                    });
        }
    }


    /**
     * An existing pager is removed and re-added at LEVEL_H5 with fresh layout params, without
     * reloading its URL. A new pager is created, takes over touch events and is attached, and its
     * loadUrl is posted so it runs after the view is added.
     */
    private void showPager(String url) {
        if (!XesStringUtils.isEmpty(url)) {
            ViewGroup.MarginLayoutParams layoutParams = getLayoutParams();
            initMediaController();
            logger.i("showpage");
            if (mOperationH5Pager != null) {
                // Android refuses to add a view that still has a parent, so the old attachment is
                // removed first.
                removeView(mOperationH5Pager.getRootView());
                addView(LiveVideoLevel.LEVEL_H5, mOperationH5Pager.getRootView(), layoutParams);
                return;
            }
            mOperationH5Pager = new OperationH5Pager(activity, url, this, this, mLog);
            mOperationH5Pager.delegateTouchEvent();
            addView(LiveVideoLevel.LEVEL_H5, mOperationH5Pager.getRootView(), layoutParams);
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
     * Vertical live fills the screen. Otherwise the margins shrink the page to the video rectangle
     * x2..x4, y2..y4; for example, with screenWidth 1920, x2 120 and x4 1800, the start and end
     * margins are both 120. A triple-group class then replaces the bottom margin with screenHeight
     * - y3_2.
     */
    private ViewGroup.MarginLayoutParams getLayoutParams() {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (liveGetInfo != null && !liveGetInfo.isVerticalLive()) {
            LiveVideoPoint instance = LiveVideoPoint.getInstance();
            params.setMarginStart(instance.x2);
            params.setMarginEnd(instance.screenWidth - instance.x4);
            params.bottomMargin = (instance.screenHeight - instance.y4);
            params.topMargin = (instance.y2);
        }
        //处理三组PK的场景
        if (liveGetInfo != null && liveGetInfo.isTripleGroupClass()) {
            LiveVideoPoint instance = LiveVideoPoint.getInstance();
            int marginBottom = instance.screenHeight - instance.y3_2;
            params.bottomMargin = marginBottom;
        }
        return params;
    }

    /**
     * Posted so the teardown runs in queue order; it nulls the pager and clears h5Loaded, so a
     * later show creates a new page and parks its payload until that page loads.
     */
    @Override
    public void onClose() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mOperationH5Pager != null) {
                    logger.i("onClose");
                    mOperationH5Pager.onDestroy();
                    removeView(mOperationH5Pager.getRootView());
                    mOperationH5Pager = null;
                    h5Loaded = false;
                }
            }
        });
    }

    /**
     * Runs on the queue and refreshes the controller lookup first, so a request that arrives
     * before initView can still act once the controller exists.
     */
    @Override
    public void mediaControllerOnShow() {
        post(new Runnable() {
            @Override
            public void run() {
                initMediaController();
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
                initMediaController();
                if (mMediaController != null) {
                    mMediaController.hide();
                }
            }
        });
    }

    /**
     * Toggles the controller: hides it when it is showing, otherwise shows it.
     */
    @Override
    public void mediaControllerAuto() {
        post(new Runnable() {
            @Override
            public void run() {
                initMediaController();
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

    /**
     * Sets the flag first so later shows go straight to the page. It sends the chat-overlay
     * message unless this is a half-body class, then flushes any parked show payload exactly once.
     */
    @Override
    public void h5Loaded() {
        h5Loaded = true;
        if (!isHalfBody()) {
            onChatOverlay();
        }
        if (mPaddingQuestion != null) {
            String cmd = JsUtils.generateTopicJsCmd(mPaddingQuestion.toString());
            mOperationH5Pager.executeJsCmd(cmd);
            mPaddingQuestion = null;
        }
    }

    /**
     * Drops the data when no pager is attached or the data is empty.
     */
    private void transmissionAction(String data) {
        if (mOperationH5Pager != null && !XesStringUtils.isEmpty(data)) {
            mOperationH5Pager.transmissionAction(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mOperationH5Pager != null) {
            mOperationH5Pager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getScreenDirection() {
        // Reports 2 for landscape and 1 otherwise.
        return mIsLand.get() ? 2 : 1;
    }

    /**
     * Gives the chat area relative to the video's top-left corner (x2, y2) and divides by density
     * to get dp. For example, with x2 100, x3 1300, x4 1800 and density 2, x is 600 and w is 250.
     */
    @Override
    public String getChatRegionRect() {
        LiveVideoPoint instance = LiveVideoPoint.getInstance();
        JSONObject jsonObject = new JSONObject();
        float screenDensity = XesScreenUtils.getScreenDensity();
        try {
            jsonObject.put("x", (instance.x3 - instance.x2) / screenDensity);
            jsonObject.put("y", (instance.y3 - instance.y2) / screenDensity);
            jsonObject.put("w", (instance.x4 - instance.x3) / screenDensity);
            jsonObject.put("h", (instance.y4 - instance.y3) / screenDensity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public int getDuration() {
        //view加载后的实时时间
        long currentTime = SystemClock.elapsedRealtime();
        // Whole seconds since initView, truncated; for example, 90500 ms elapsed gives 90. It is 0
        // before initView or if the clock has not moved past startTime.
        return (startTime == 0 || currentTime <= startTime) ? 0 : (int) ((currentTime - startTime) / 1000);
    }


    /**
     * The room type starts as "1" and becomes "4" for half-body or "6" for vertical, in that order
     * of precedence. liveState is always "2", and guestId repeats stuId. Any exception stops
     * filling, and the fields added so far are still returned.
     */
    @Override
    public String getLiveRoomInfo() {
        LivePlugin pluginInfo = liveGetInfo.getLivePluginByModuleId(1005);
        JSONObject jsonObject = new JSONObject();
        String liveRoomType = "1";
        if (liveGetInfo.isHalfBodyLive()) {
            liveRoomType = "4";
        } else if (liveGetInfo.isVerticalLive()) {
            liveRoomType = "6";
        } else if (!LiveVideoConfig.isCommonPattern(liveGetInfo.getPattern())) {
            // YW的直播间类型待定
            liveGetInfo.getPattern();
        }
        try {
            //planId		是	string	直播计划id，即activityId
            //stuId	是	string	学生id
            //liveState	是	string	直播状态 1是直播，2是回放
            //liveRoomType	是	string	课程类型 1是普通课，4是小班课，6是体验课
            //guestId	是	string	上一级学生id，即作为旁听身份对应的学生id
            //creatorId	是	string	老师的讲师id
            //sourceRef	是	string	当前进入直播间的来源页标识
            //moduleProperties	是	Object	h5课件的接入配置，以key-value的形式，就是笔记配置中下发给客户端的数据对象
            //initInfo	是	Object	初始化该课件时的下发数据，以key-value的形式
            //initPlugins	是	array	初始化该课件时的互动学习中的其他模块数据。以模块为维度，包含模块类型、模块下发数据、该互动学习实例Id。
            // data 、msg的内容以key-value的形式下发
            jsonObject.put("planId", liveGetInfo.getId());
            jsonObject.put("stuId", liveGetInfo.getStuId());

            jsonObject.put("liveState", "2");
            jsonObject.put("liveRoomType", liveRoomType);
            jsonObject.put("guestId", liveGetInfo.getStuId());
            jsonObject.put("creatorId", liveGetInfo.getCreatorId());
            jsonObject.put("sourceRef", getSourceId());
            // moduleProperties and initInfo are included only when their sources exist.
            if (pluginInfo != null) {
                jsonObject.put("moduleProperties", new JSONObject(pluginInfo.properties));
            }
            if (mVideoEntity != null) {
                jsonObject.put("initInfo", new JSONObject(mVideoEntity.getTransmissionData()));
            }
            JSONArray initPlugins = liveGetInfo.getLiveModuleConfig().optJSONArray("plugins");
            jsonObject.put("initPlugins", initPlugins);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void exitLiveRoom() {
        // Finishes the hosting activity, which ends playback.
        activity.finish();
    }

    /**
     * Returns true only if the page registered the exit-room event with value "1" and the player
     * is currently in the playing state. The key is removed on every call, so one registration
     * intercepts at most one back press.
     */
    @Override
    public boolean interceptBackEvent() {
        boolean exitRoom = false;
        if (mEventMap != null && TextUtils.equals(mEventMap.get("com.garrora.liveroom.event.exitRoom"), "1")) {

            exitRoom = true;
        }
        if (mEventMap != null) {
            mEventMap.remove("com.garrora.liveroom.event.exitRoom");
        }
        return exitRoom && LiveStateManager.INSTANCE.isPlayingState();
    }

    @Override
    public void takeControlWithEvents(Map<String, String> eventMap) {
        this.mEventMap = eventMap;
    }

    @Override
    public void dispatchLiveRoomEventToNativeModule(String action) {
        if (liveBackBll != null) {
            // Forwards the page's action string to the playback framework for other modules to
            // handle.
            liveBackBll.dispatchH5EventToModule(action);
        }
    }

    @Override
    public LiveViewAction getLiveViewAction() {
        return super.getLiveViewAction();
    }

    @Override
    public void registerMsgTypes(String[] msgTypes) {

    }

    @Override
    public void sendNotice(String[] msgTypes, String data) {

    }

    @Override
    public boolean isRTCClass() {
        // Same result as isYW: true only for patterns 13 or 25.
        return isYW();
    }


    @Override
    public boolean isYW() {
        return (liveGetInfo != null) && (liveGetInfo.getPattern() == 13
                || liveGetInfo.getPattern() == 25);
    }

    /**
     * 半身直播不需要对白板展示做干预
     */
    private void onChatOverlay() {
        // Builds {"type":550,"transmission":{"type":2001}} and sends it through
        // transmissionAction; h5Loaded calls this only for classes that are not half-body.
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("type", 550);
            JSONObject transmission = new JSONObject();
            transmission.put("type", 2001);
            parameter.put("transmission", transmission);
            transmissionAction(parameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getAcquiredCoins() {
        return 0;
    }


    @Override
    public int[] getCategorys() {
        // Declares category 160, which is the only category showQuestion forwards.
        return new int[]{160};
    }


}
