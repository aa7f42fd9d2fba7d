/*
 * Shows a class's recorded chat messages in step with playback, and lets the student mark a moment
 * they did not understand by capturing a screenshot, uploading it and posting a mark request.
 * onCreate keeps the chat record URL or detaches this bll, and initView picks one of five message
 * pagers by layout and class mode. Each onPositionChanged call either fetches a batch after the
 * current time (getLiveMsg) or releases queued messages whose time has passed (showLiveMsg),
 * sharing a pending queue and the last fetched batch. No fetch happens until a
 * LiveBackMessageStartTimeEvent sets videoStartTime. Marking starts from the unknow button, which
 * MarkUnknowRec reveals, and runs through screenshot, local JPEG, cloud upload and createMark,
 * ending in a success or failure toast.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.LiveBackMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.LiveBackMsgPattern;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.GetLiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageStartTimeEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgMarkUnknowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http.LiveBackMessageHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackDispatchH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveBack1v6PadMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveBackHalfBodyMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveBackMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveBackPsMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveBackVerticalMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCutImage;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 回放消息
 *
 */
public class LiveBackMsgBll extends LiveBackBaseBll implements LiveBackMsg {
    /**
     * Message pager chosen by initView from the layout and mode; it is rebuilt when onModeChange
     * calls initView again.
     */
    private IBackMsgView liveBackMsgPager;
    /**
     * Chat record URL set in onCreate; while it is empty, getLiveMsg returns without a request.
     */
    private String mUrl;

    /**
     * Class start time taken from LiveBackMessageStartTimeEvent; (videoStartTime + position) *
     * 1000 gives the value compared with message ids, and zero means not yet known, which blocks
     * every fetch.
     */
    private long videoStartTime;
    /**
     * Lower bound, in message-id units, sent with the most recent fetch.
     */
    private long startTime;
    /**
     * Position from the previous onPositionChanged call, used to detect a backward seek.
     */
    private long lastPos;
    /**
     * Position the last fetch started from; when playback falls behind it, the pending queue is
     * thrown away and refetched.
     */
    private long lastRequestPos;
    /**
     * True until the first fetch, or again after a reset, so the next request starts from the
     * current position rather than from the last batch.
     */
    boolean isFirstRequest = true;
    /**
     * Cleared when a fetch returns no messages; while false, onPositionChanged neither fetches nor
     * releases messages.
     */
    boolean isHasMessage = true;
    /**
     * True while a request is in flight, so at most one request runs at a time.
     */
    boolean isStartGetMessage = false;
    /**
     * 1,800,000 ms is the 30 minute pause after an empty response.
     */
    private final long REQUEST_MSG_TIME = 1800000;
    private final long MIN_POS = 30;
    /**
     * Failure count since the last success; only the first two failures clear isStartGetMessage,
     * so after a third no further request is sent.
     */
    AtomicInteger retry = new AtomicInteger();
    /**
     * Runs for REQUEST_MSG_TIME after an empty response and then allows fetching again; the ticks
     * do nothing.
     */
    CountDownTimer timer = new CountDownTimer(REQUEST_MSG_TIME, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            isHasMessage = true;
        }
    };
    /**
     * Mark-unknow button and its divider, looked up in mRootViewBottom by initMakeUnknowView.
     */
    private ImageView tvUnknow;
    private View lineUnknow;
    /**
     * Created on the first upload and reused for later ones.
     */
    private XesCloudUploadBusiness mCloudUploadBusiness;
    private MarkUnknowRec markUnknowRec;
    /**
     * Set once a LiveMsgMarkUnknowEvent arrives; from then on each mode change shows or hides the
     * mark button.
     */
    public boolean isShowMarkUnknow = false;

    /**
     * Registers on EventBus for the start time event and on LiveEventBus for the mark event;
     * onDestroy unregisters both.
     */
    public LiveBackMsgBll(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
        EventBus.getDefault().register(this);
        registerMarkEvent();
    }

    @Override
    public void initView() {
        // Detaches the previous pager's root first, so that rebuilding from onModeChange does not
        // leave two pagers on screen.
        if (liveBackMsgPager != null) {
            ViewGroup parent = (ViewGroup) liveBackMsgPager.getRootView().getParent();
            if (parent != null) {
                parent.removeView(liveBackMsgPager.getRootView());
            }
        }
        // Half-body teacher mode: a full-height column pinned top right, inserted at index 0 so
        // that later children draw above it.
        if (isHalfBody() && isTeacherMode()) {
            liveBackMsgPager = new LiveBackHalfBodyMsgPager(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mRootViewBottom.addView(liveBackMsgPager.getRootView(), 0, layoutParams);
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                    setVideoLayout(liveVideoPoint);
                }
            });
        } else if (isVertical()) {
            liveBackMsgPager = new LiveBackVerticalMsgPager(mContext, mVideoEntity);
            getLiveViewAction().addView(LiveVideoLevel.LEVEL_MES, liveBackMsgPager.getRootView());
        } else if (isTripleGroup() && isTeacherMode() && LiveVideoPoint.getInstance().isPad()) {//三分屏1V6
            liveBackMsgPager = new LiveBack1v6PadMsgPager(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y3;
            layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
            layoutParams.leftMargin = LiveVideoPoint.getInstance().screenWidth - layoutParams.rightMargin - XesDensityUtils.dp2px(68);
            getLiveViewAction().addView(LiveVideoLevel.LEVEL_MES_GROUPCLASS, liveBackMsgPager.getRootView(), layoutParams);
        } else if (isPrimarySchool() || isTripleGroup()) {
            liveBackMsgPager = new LiveBackPsMsgPager(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
            mRootViewBottom.addView(liveBackMsgPager.getRootView(), 0, layoutParams);
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                    setVideoLayout(liveVideoPoint);
                }
            });
        } else {
            // Default pager, sized by setVideoLayout on every video size change.
            liveBackMsgPager = new LiveBackMsgPager(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mRootViewBottom.addView(liveBackMsgPager.getRootView(), 0, layoutParams);
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                    setVideoLayout(liveVideoPoint);
                }
            });
        }
        // The mark button is looked up again after every rebuild, so the fields follow the current
        // layout.
        initMakeUnknowView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (liveBackMsgPager != null) {
            liveBackMsgPager.onConfigurationChanged(newConfig);
        }
    }

    /**
     * A null argument keeps the previous info.
     */
    public void setLiveGetInfo(LiveGetInfo mGetInfo) {
        if (mGetInfo != null) {
            liveGetInfo = mGetInfo;
        }
    }

    @Override
    public void setTooBarLayout(PlayBackTooBarLayout playBackTooBarLayout) {
        // Only pagers that implement LiveBackMsgPattern get the toolbar; pattern and local flag
        // are passed first when info is present.
        if (liveBackMsgPager instanceof LiveBackMsgPattern) {
            LiveBackMsgPattern liveBackMsgPattern = (LiveBackMsgPattern) liveBackMsgPager;
            if (liveGetInfo != null) {
                liveBackMsgPattern.setPattern(liveGetInfo.getPattern());
                liveBackMsgPattern.setIsLocal(liveGetInfo.isLocal());
            }
            liveBackMsgPattern.setTooBarLayout(playBackTooBarLayout);
        }
    }

    /**
     * 是否小学
     *
     * @return
     */
    private boolean isPrimarySchool() {

        // False while liveGetInfo is missing.
        if (liveGetInfo != null) {
            return liveGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * 是否老师模式
     *
     * @return
     */
    private boolean isTeacherMode() {

        // Teacher mode means mode "in-class"; onPositionChanged returns at once outside it, so
        // messages only flow in that mode.
        if (liveGetInfo != null) {
            return "in-class".equals(liveGetInfo.getMode());
        }
        return false;
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo mGetInfo, HashMap<String, Object> businessShareParamHash) {
        // Local playback, or a pattern that is neither record nor record-danmu, keeps the chat
        // URL; otherwise the bll removes itself from liveBackBll and stops receiving start-time
        // events.
        int pattern = mGetInfo.getPattern();
        if (mGetInfo.isLocal() || (!LiveVideoConfig.isRecord(pattern) && !LiveVideoConfig.isRecordDanmu(pattern))) {
            mUrl = mGetInfo.getGetChatRecordUrl();
        } else {
            liveBackBll.removeBusinessBll(this);
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        // Half-body teacher, vertical and pad 1v6 pagers keep the layout they got in initView.
        if ((isHalfBody() && isTeacherMode()) || isVertical()) {

        } else if (isTripleGroup() && isTeacherMode() && LiveVideoPoint.getInstance().isPad()) {//三分屏1V6

        } else {
            if (liveBackMsgPager != null && liveBackMsgPager.getRootView() instanceof RelativeLayout) {
                RelativeLayout view = (RelativeLayout) liveBackMsgPager.getRootView();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Width is the span from x3 to x4 and the right margin reaches x4; e.g.
                // screenWidth 1920, x3 1440, x4 1800 give width 360 and right margin 120. Params
                // are applied again only when a value changed.
                int x = liveVideoPoint.x4 - liveVideoPoint.x3;
                if (x != layoutParams.width || layoutParams.rightMargin != liveVideoPoint.screenWidth - liveVideoPoint.x4) {
                    layoutParams.width = x;
                    layoutParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
                    LayoutParamsUtil.setViewLayoutParams(view, layoutParams);

                }
                if (liveVideoPoint.y3 != layoutParams.topMargin) {
                    layoutParams.topMargin = liveVideoPoint.y3;
                    LayoutParamsUtil.setViewLayoutParams(view, layoutParams);
                }
                // Changed in place without applying the params again, so it takes effect at the
                // view's next layout pass.
                layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
            }
        }
    }

    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        // Messages are released only in "in-class" mode.
        if (!isTeacherMode()) {
            return;
        }
        // On a backward seek, the pager drops messages later than the new time, and messages of
        // the last batch with ids strictly between the new and the old time are queued again.
        // Walking from the end and inserting at index 0 keeps the batch's order.
        if (lastPos > position && videoStartTime != 0) {//跳转前
            liveBackMsgPager.removeOverMsg((videoStartTime + position) * 1000);
            long startTime = (videoStartTime + lastPos) * 1000;
            long endTime = (videoStartTime + position) * 1000;
            for (int i = liveMessageEntitiesAll.size() - 1; i >= 0; i--) {
                LiveBackMessageEntity liveBackMessageEntity = liveMessageEntitiesAll.get(i);
                long id = liveBackMessageEntity.getId();
                if (id > endTime && id < startTime) {
                    liveMessageEntities.add(0, liveMessageEntitiesAll.get(i));
                }
            }
        }

        // Compares the previous position with the request start. The reset therefore fires one
        // call after a seek: request at 100, seek to 40, then at 41 the old value 40 is below 100,
        // the queue is cleared and a fresh first request starts from 41.
        if (lastPos < lastRequestPos) {
            liveMessageEntities.clear();
            isFirstRequest = true;
            isHasMessage = true;
        }
        lastPos = position;
        // Paused after an empty response until the timer ends or a reset occurs.
        if (!isHasMessage) {
            return;
        }
        if (videoStartTime != 0) {
            // An empty queue triggers a fetch; otherwise due messages are released.
            if (liveMessageEntities.isEmpty()) {
                getLiveMsg(position);
            } else {
                showLiveMsg(position);
            }
        }
    }

    private void getLiveMsg(long position) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // First request, or the first after a reset, starts at the current time. Later requests
        // start one past the last id of the previous batch, and lastRequestPos is converted back
        // to a position; e.g. videoStartTime 1000 and last id 1,050,500 give startTime 1,050,501
        // and lastRequestPos 50.
        lastRequestPos = position;
        if (isFirstRequest) {
            isFirstRequest = false;
            startTime = (videoStartTime + position) * 1000;
        } else if (!liveMessageEntitiesAll.isEmpty()) {
            int size = liveMessageEntitiesAll.size() - 1;
            long id = liveMessageEntitiesAll.get(size).getId();
            startTime = id + 1;
            lastRequestPos = startTime / 1000 - videoStartTime;
        } else {
            startTime = (videoStartTime + position) * 1000;
        }
        if (!isStartGetMessage) {
            isStartGetMessage = true;
            LiveBackMessageHttp backMessageHttp = new LiveBackMessageHttp(liveBackBll.getmHttpManager());
            // The class id is optional and sent as 0 when absent; both it and liveGetInfo.getId()
            // are parsed with Integer.parseInt, so they must be numeric strings.
            String startClassId = "";

            if (liveGetInfo.getStudentLiveInfo() != null && liveGetInfo.getStudentLiveInfo().getClassId() != null) {
                startClassId = liveGetInfo.getStudentLiveInfo().getClassId();
            }

            GetLiveBackMessageEntity getLiveBackMessage = new GetLiveBackMessageEntity(liveGetInfo.getBizId(), Integer.parseInt(liveGetInfo.getId()),
                    startTime, startClassId.isEmpty() ? 0 : Integer.parseInt(startClassId));
            backMessageHttp.getLiveBackMessage(mUrl, getLiveBackMessage, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    LiveBackMessageParser parser = new LiveBackMessageParser();
                    ArrayList<LiveBackMessageEntity> entities = parser.parserBackMessageInfo(responseEntity);
                    isStartGetMessage = false;
                    retry.set(0);
                    // The new batch is appended to the pending queue, and the last-batch list is
                    // replaced by the whole queue, so later requests continue after its final id.
                    if (!entities.isEmpty()) {
                        liveMessageEntitiesAll.clear();
                        liveMessageEntities.addAll(entities);
                        liveMessageEntitiesAll.addAll(liveMessageEntities);
                    } else {//没数据等待半个小时再请求
                        isHasMessage = false;
                        if (timer != null) {
                            timer.start();
                        }
                    }
                    // Only type "130" messages at or before the requested start are shown here.
                    // They are removed from the pending queue so showLiveMsg does not show them
                    // again.
                    for (int i = 0; i < liveMessageEntities.size(); i++) {
                        if ("130".equals(liveMessageEntities.get(i).getType()) &&
                                startTime >= liveMessageEntities.get(i).getId()) {
                            liveBackMsgPager.addMsg(liveMessageEntities.get(i));
                            // Decrementing the index keeps the loop on the element that moved into
                            // the removed slot.
                            liveMessageEntities.remove(i--);
                        }
                    }

                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // getAndAdd returns the count before the increment, so the values 0 and 1 let
                    // the request run again.
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }
            });
        }
    }

    /**
     * Walks the queue in order and stops at the first message later than the current time. Every
     * earlier message is removed, but only type "130" is shown; e.g. videoStartTime 1000 and
     * position 20 release ids up to 1,020,000.
     */
    private void showLiveMsg(long position) {
        Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
        while (iterator.hasNext()) {
            LiveBackMessageEntity liveBackMessageEntity = iterator.next();
            long shortStartTime = (videoStartTime + position) * 1000;
            if (shortStartTime < liveBackMessageEntity.getId()) {
                break;
            }
            if ("130".equals(liveBackMessageEntity.getType())) {
                logger.i("time: " + liveBackMessageEntity.getId() + "  msg:" + liveBackMessageEntity.getText());
                liveBackMsgPager.addMsg(liveBackMessageEntity);
            }
            iterator.remove();
        }
    }

    /**
     * Last fetched batch, kept for refilling the queue after a backward seek and for finding where
     * the next request starts.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll = new ArrayList<>();
    /**
     * Pending queue of fetched messages not yet released to the pager.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntities = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only pagers that are BasePager instances get a destroy call.
        if (liveBackMsgPager != null) {
            if (liveBackMsgPager instanceof BasePager) {
                ((BasePager) liveBackMsgPager).onDestroy();
            }
        }
        // Nulling the timer makes a late empty response skip timer.start().
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops a pending re-enable of the mark button.
        LiveMainHandler.removeCallbacks(mMarkRunnable);
        unRegisterMarkEvent();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onModeChange(String oldmode, final String mode, String step) {
        super.onModeChange(oldmode, mode, step);
        // For half-body or triple-group classes, a real mode change rebuilds the pager on the main
        // thread; otherwise entering "in-training" clears the shown messages.
        if ((isHalfBody() || isTripleGroup()) && !oldmode.equals(mode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    initView();
                }
            });
        } else if ("in-training".equals(mode)) {
            if (liveBackMsgPager != null) {
                liveBackMsgPager.removeAllMsg();
            }
        }
        // The mark button shows only in "in-class" mode, and only after the mark event has been
        // received.
        if (isShowMarkUnknow) {
            if (isInClassMode(mode)) {
                setUnknowBtnVisiable(View.VISIBLE);
            } else {
                setUnknowBtnVisiable(View.GONE);
            }
        }
    }

    /**
     * Runs on a background thread; only type 1 events set the class start time, which enables
     * fetching.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAnswerResult(LiveBackMessageStartTimeEvent liveBackMessageStartTimeEvent) {
        if (1 == liveBackMessageStartTimeEvent.getType()) {
            videoStartTime = liveBackMessageStartTimeEvent.getGotoClassTime();
        }
    }

    @Override
    public void onNewH5Event(int type, JSONObject data) {
        super.onNewH5Event(type, data);
        // H5 events are forwarded only to pagers that implement IBackDispatchH5Event.
        if (liveBackMsgPager instanceof IBackDispatchH5Event) {
            ((IBackDispatchH5Event) liveBackMsgPager).dispatchH5EventToModule(type, data);
        }
    }

    private void registerMarkEvent() {
        // The subscriber is a separate inner object, so its MAIN-thread handler lives on
        // LiveEventBus apart from this bll's EventBus registration.
        this.markUnknowRec = new MarkUnknowRec();
        LiveEventBus.getDefault(mContext).register(this.markUnknowRec);
    }

    private void unRegisterMarkEvent() {
        if (this.markUnknowRec != null) {
            LiveEventBus.getDefault(mContext).unregister(this.markUnknowRec);
        }
    }

    /**
     * Does nothing without a bottom root view; a click starts a mark and reports the click to the
     * analytics SDK.
     */
    private void initMakeUnknowView() {
        if (mRootViewBottom == null) return;

        tvUnknow = mRootViewBottom.findViewById(R.id.live_business_tv_mark_unknow);
        lineUnknow = mRootViewBottom.findViewById(R.id.live_business_line_mark_unknow);
        if (tvUnknow != null) {
            tvUnknow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doMarkUnknow();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Posted to the main thread so it can be called from any thread; a missing view is skipped.
     */
    private void setUnknowBtnVisiable(final int visiable) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvUnknow != null) {
                    tvUnknow.setVisibility(visiable);
                }
                if (lineUnknow != null) {
                    lineUnknow.setVisibility(visiable);
                }
            }
        });
    }

    /**
     * A disabled button is also drawn at 0.6 alpha.
     */
    private void setUnknowBtnEnabled(final boolean enabeld) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvUnknow != null) {
                    tvUnknow.setEnabled(enabeld);
                    if (enabeld) {
                        tvUnknow.setAlpha(1f);
                    } else {
                        tvUnknow.setAlpha(0.6f);
                    }
                }
            }
        });
    }

    /**
     * Disables the button right away and re-enables it 3000 ms later through mMarkRunnable,
     * whatever the outcome of the mark.
     */
    private void startMarkDelayTime() {
        setUnknowBtnEnabled(false);
        LiveMainHandler.postDelayed(mMarkRunnable, 3000);
    }

    private final Runnable mMarkRunnable = new Runnable() {
        @Override
        public void run() {
            setUnknowBtnEnabled(true);
        }
    };

    public class MarkUnknowRec {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMarkUnknowEvent(LiveMsgMarkUnknowEvent liveMsgMarkUnknowEvent) {
            // Set before the info check, so later mode changes still control the button even when
            // info is missing now.
            isShowMarkUnknow = true;

            if (liveGetInfo == null) {
                return;
            }

            String mode = liveGetInfo.getMode();
            if (isInClassMode(mode)) {
                setUnknowBtnVisiable(View.VISIBLE);
            } else {
                setUnknowBtnVisiable(View.GONE);
            }
        }
    }

    private void doMarkUnknow() {
        // Play time in seconds, or -1 without a player. Patterns 13 and 25 capture the on-screen
        // view tree; every other pattern captures a frame from the player.
        final long playTime = getPlayTime();
        if (liveGetInfo.getPattern() == 13 || liveGetInfo.getPattern() == 25) {
            getScreenShortBitmapRtc(playTime);
        } else {
            getScreenShortBitmap(playTime);
        }
        startMarkDelayTime();
    }

    private void getScreenShortBitmapRtc(final long playTime) {
        // The view drawing cache is built on the calling thread; only clipping, scaling and upload
        // move to the pool thread.
        Bitmap bitmap = buildBitmapCache();
        if (isEmptyBitmap(bitmap)) {
            addMarkLog("", playTime);
            markFail("screen shoot bitmap == null");
            return;
        }

        ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap clipBitmap = clipBitmap(bitmap);
                Bitmap createScaleBitmap = createScaleBitmap(clipBitmap);
                createLocalFileAndUpload(createScaleBitmap, playTime);
            }
        });
    }

    private void getScreenShortBitmap(final long playTime) {
        PlayerService vPlayer = liveBackBll.getvPlayer();
        if (vPlayer != null) {
            PlayerView playerView = new PlayerView();
            // A player frame is cropped with LiveCutImage and scaled to a fixed 320x180 before
            // upload.
            playerView.getBitmap(null, vPlayer, (Activity) mContext, new PlayerView.OnGetBitmap() {
                @Override
                public void onGetBitmap(Bitmap bitmap, long curPos) {
                    if (bitmap != null) {
                        bitmap = LiveCutImage.cutBitmap(bitmap);
                        bitmap = Bitmap.createScaledBitmap(bitmap, 320, 180, true);
                        createLocalFileAndUpload(bitmap, playTime);
                    } else {
                        addMarkLog("", playTime);
                        markFail("getScreenShortBitmapByBig bitmap=null");
                    }
                }
            });
        } else {
            addMarkLog("", playTime);
            markFail("getScreenShortBitmapByBig playerService=null");
        }
    }

    private void createLocalFileAndUpload(Bitmap bitmap, long playTime) {
        if (isEmptyBitmap(bitmap)) {
            addMarkLog("", playTime);
            markFail("create bitmap = null");
            return;
        }

        // Images go to a "parentsmeeting/save" folder under the app's external files dir, created
        // if needed, named by the current millisecond time.
        File dirFile = new File(mContext.getExternalFilesDir("parentsmeeting/save").getAbsolutePath());
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File imageFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
        XesImageUtils.save(bitmap, imageFile, Bitmap.CompressFormat.JPEG);

        uploadImage(imageFile, playTime);
    }

    private void uploadImage(final File mUploadImageFile, final long offset) {
        final String path = mUploadImageFile.getAbsolutePath();
        try {
            if (!TextUtils.isEmpty(path)) {
                CloudUploadEntity uploadEntity = new CloudUploadEntity();
                uploadEntity.setFilePath(path);
                // Uploaded as type 1 into the LIVE_MARK cloud folder; a successful upload leads to
                // createMark with the file's http path as the mark image.
                uploadEntity.setType(1);
                uploadEntity.setCloudPath(CloudDir.LIVE_MARK);
                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                mCloudUploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
                    @Override
                    public void onProgress(XesCloudResult result, int percent) {
                        logger.i("progress " + percent);
                    }

                    @Override
                    public void onSuccess(XesCloudResult result) {
                        logger.i("upCloud Sucess");
                        createMark(result.getHttpPath(), offset);
                    }

                    @Override
                    public void onError(XesCloudResult result) {
                        logger.i(result.getErrorMsg());
                        addMarkLog("", offset);
                        markFail("fail9_");
                    }
                });
            } else {
                addMarkLog("", offset);
                markFail("fail11");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions raised while starting the upload are sent to the crash report; no failure
            // toast is shown for them.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    private void createMark(String image, long offset) {
        // The mark is logged before the request is sent.
        addMarkLog(image, offset);

        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = liveGetInfo.getBizId();
        // If the plan id is not numeric, planId keeps its default value.
        try {
            markRequestEntity.planId = Integer.parseInt(liveGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        markRequestEntity.image = image;
        markRequestEntity.offset = offset;

        String url = "";
        // Same pattern split as doMarkUnknow: patterns 13 and 25 read the playbackSet URL under
        // property key 233, others under 57.
        if (liveGetInfo.getPattern() == 13 || liveGetInfo.getPattern() == 25) {
            url = liveGetInfo.getProperties(233, "playbackSet");
        } else {
            url = liveGetInfo.getProperties(57, "playbackSet");
        }

        liveBackBll.getmHttpManager().sendJsonPost(url, markRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                markSucceed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFail("onPmError");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFail("onPmFailure msg=" + msg);
            }
        });
    }

    public void markSucceed() {
        BigLiveToast.showToast("已标记", true);
    }

    /**
     * The tag goes only to the log; the user sees a generic retry toast.
     */
    public void markFail(String failTag) {
        logger.e("markFail:method=" + failTag);
        BigLiveToast.showToast("标记失败，请重试", true);
    }

    private void addMarkLog(String image, long offset) {
        // The debug proxy is looked up once and cached; without it nothing is logged.
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            String liveId = "";
            String stuId = "";
            if (liveGetInfo != null) {
                liveId = liveGetInfo.getId();
                stuId = liveGetInfo.getStuId();
            }
            // Formats the offset in seconds as hours, minutes and seconds; e.g. 3725 becomes
            // "01:02:05".
            String timeLocal = String.format("%02d:%02d:%02d", offset / 3600, offset % 3600 / 60, offset % 60);
            LiveRoomLog.markUnknow(contextLiveAndBackDebug,
                    liveId, stuId, timeLocal, getServerTime(),
                    2, image);
        }
    }

    private long getServerTime() {
        long timeOffset = 0;
        if (liveGetInfo != null) {
            timeOffset = liveGetInfo.getSysTimeOffset();
        }
        // Device time in seconds, shifted by the server offset from liveGetInfo.
        long time = System.currentTimeMillis() / 1000 + timeOffset;
        return time;
    }

    private long getPlayTime() {
        long time = -1;
        if (liveBackBll != null) {
            if (liveBackBll.getvPlayer() != null) {
                // Player position is in milliseconds; dividing by 1000 gives seconds.
                time = liveBackBll.getvPlayer().getCurrentPosition() / 1000;//秒
            }
        }
        return time;
    }

    private boolean isInClassMode(String mode) {
        boolean isClassMode = false;
        if ("in-class".equals(mode)) {
            isClassMode = true;
        }

        return isClassMode;
    }

    private Bitmap buildBitmapCache() {
        // The content view comes from the shared business params and is cast to RelativeLayout;
        // without the triple-screen root no bitmap is made.
        RelativeLayout contentView = (RelativeLayout) liveBackBll.getBusinessShareParam("mContentView");
        View rootView = contentView.findViewById(R.id.live_business_canvas_triple_screen_root);
        if (rootView == null) {
            return null;
        }

        // 截图时隐藏摄像头切换容器
        int oldVisibleMainCamera = View.VISIBLE;
        View cameraSwitchRootContainer = contentView.findViewById(R.id.fl_camera_switch_main_container);
        if (cameraSwitchRootContainer != null) {
            oldVisibleMainCamera = cameraSwitchRootContainer.getVisibility();
            // INVISIBLE keeps the container's space in the layout, so the capture keeps the same
            // geometry; the old visibility is restored after the copy.
            cameraSwitchRootContainer.setVisibility(View.INVISIBLE);
        }

        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        // Copied as RGB_565 so the bitmap outlives the drawing cache, which is released when the
        // cache is disabled.
        Bitmap bitmap = rootView.getDrawingCache().copy(Bitmap.Config.RGB_565, true);
        rootView.setDrawingCacheEnabled(false);

        // 还原可见性
        if (cameraSwitchRootContainer != null) {
            cameraSwitchRootContainer.setVisibility(oldVisibleMainCamera);
        }

        return bitmap;
    }

    private Bitmap clipBitmap(Bitmap bitmap) {
        if (isEmptyBitmap(bitmap))
            return null;
        RelativeLayout contentView = (RelativeLayout) liveBackBll.getBusinessShareParam("mContentView");
        if (contentView == null) {
            return bitmap;
        }

        View rootView = contentView.findViewById(R.id.live_business_canvas_triple_screen_root);
        if (rootView == null) {
            return bitmap;
        }

        ViewGroup imageArea = (ViewGroup) contentView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        if (imageArea == null) {
            return bitmap;
        }

        int imgLoc[] = new int[2];
        imageArea.getLocationOnScreen(imgLoc);
        int imgLeft = imgLoc[0];
        int imgTop = imgLoc[1];

        rootView.getLocationOnScreen(imgLoc);
        // Crop origin is the courseware area's offset within the captured root; e.g. area at
        // screen (300,120) and root at (0,60) crop from (300,60) at the area's size.
        int clipLeft = imgLeft - imgLoc[0];
        int clipTop = imgTop - imgLoc[1];

        Bitmap newbmp = null;
        try {
            newbmp = clip(bitmap, clipLeft, clipTop, imageArea.getWidth(), imageArea.getHeight(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any missing view or failed crop falls back to the uncropped bitmap.
        return isEmptyBitmap(newbmp) ? bitmap : newbmp;

    }

    private Bitmap createScaleBitmap(Bitmap bitmap) {
        if (isEmptyBitmap(bitmap))
            return null;
        // Scales to 240 px high and keeps the aspect ratio; e.g. 1280x720 gives 426x240 after
        // truncation, and the input bitmap is recycled.
        int scaleHeight = 240;
        int newWidth = (int) (bitmap.getWidth() * (float) scaleHeight / bitmap.getHeight());
        Bitmap scaleBmp = Bitmap.createScaledBitmap(bitmap, newWidth, scaleHeight, true);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return scaleBmp;
    }

    private Bitmap clip(final Bitmap src, final int x, final int y, final int width, final int height, final boolean recycle) {
        if (isEmptyBitmap(src)) {
            return null;
        }
        Bitmap ret = Bitmap.createBitmap(src, x, y, width, height);
        // Recycles the source only when asked and when createBitmap returned a new object rather
        // than the source itself.
        if (recycle && !src.isRecycled() && ret != src) {
            src.recycle();
        }
        return ret;
    }

    private boolean isEmptyBitmap(final Bitmap src) {
        // Null and zero-sized bitmaps count as empty.
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }
}
