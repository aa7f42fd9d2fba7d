/*
 * Runs the chat area for recorded-lesson playback. It picks a message pager and attaches it for
 * the current layout. It pulls chat messages from the server in windows that start at the playback
 * position, and hands each one to the pager once playback reaches its time. Messages the student
 * types are shown locally first, then posted with the current playback second. A second flow
 * handles marking: the mark button captures a frame, crops and scales it, saves it as a JPEG,
 * uploads it to cloud storage and posts the image URL and play offset to a mark endpoint. onCreate
 * reads the URLs and pull limits from plugin config and then builds the views. lastPos,
 * isStartGetMessage and the two message lists are shared by the position callback, the pull
 * runnable and the HTTP callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageStartTimeEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.RecordGetLiveBackMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.RecordSendBackMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgMarkUnknowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http.LiveBackMessageHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackDispatchH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.BaseMsgRecordPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveMsgRecord3DivPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveMsgRecordRtcPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveRecordDanmuHalfBodyMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveRecordHalfBodyMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.CtrBottomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.ILiveMsgPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCutImage;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LiveRecordedBackMsgBll extends LiveBackBaseBll implements ILiveMsgService {

    /**
     * Separate subscriber object for the mark event. The constructor registers it on LiveEventBus
     * and onDestroy unregisters it.
     */
    private MarkUnknowRec markUnknowRec;

    /** 拉取消息的网络地址 */
    private String mUrl;
    /** 发送消息的网络地址 */
    private String sendMassageUrl;
    /** 拉取消息的时长 */
    private int pullDuration;
    /** 最大拉取数 */
    private int maxPullNum;
    /** 每秒最大数 */
    private int perSecondMaxNum;
    /** 拉取消息频率 */
    private int pullFrequency;

    /**
     * The pager currently attached to mRootViewBottom. It is null until initView builds one, and
     * every rebuild replaces it. Every forwarding method checks it for null first.
     */
    private BaseMsgRecordPager liveBackMsgPager;
    /**
     * Keeps a single pull in flight. It is set before the request and cleared on success or on one
     * of the first two consecutive failures.
     */
    boolean isStartGetMessage = false;

    private final long REQUEST_MSG_TIME = 1800000;
    private final long MIN_POS = 30;
    /**
     * The position last passed to onPositionChanged. It is the start of each pull and the video
     * time stamped on sent messages. It is compared with message ids, which this class treats as
     * video times.
     */
    private long lastPos;
    /**
     * Counts consecutive failed pulls. A successful response resets it to 0.
     */
    AtomicInteger retry = new AtomicInteger();
    /** im */
    private LiveBackIrcMsgBll mLiveBackIrcMsgBll;
    /**
     * Created on the first upload and reused for later ones.
     */
    private XesCloudUploadBusiness mCloudUploadBusiness;
    /** 已知不知道控制 */
    private View lineUnknow;
    /**
     * The mark button, and lineUnknow beside it, are looked up in mRootViewBottom by
     * initMakeUnknowView. Either may be null, so every use checks.
     */
    private ImageView tvUnknow;

    /**
     * Set by MarkUnknowRec. Once true, onCreate and onModeChange refresh the mark button for the
     * current mode.
     */
    public boolean isShowMarkUnknow = false;

    /**
     * Registers with both event buses and with ProxUtil before onCreate runs. This lets other
     * modules reach the instance as LiveMessageSend or ILiveMsgService.
     */
    public LiveRecordedBackMsgBll(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        registerMarkEvent();
        LiveEventBus.getDefault(activity).register(this);
        ProxUtil.getProxUtil().put(activity, LiveMessageSend.class, this);
        ProxUtil.getProxUtil().put(activity, ILiveMsgService.class, this);
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        // liveGetInfo supplies the pattern and mode that decide which pager to build, so nothing
        // can be built without it.
        if (liveGetInfo == null) {
            return;
        }
        // initView also runs again on mode changes. The old pager's root is detached and the pager
        // destroyed first, so only one pager is ever attached.
        if (liveBackMsgPager != null) {
            ViewGroup group = (ViewGroup) liveBackMsgPager.getRootView().getParent();
            if (group != null) {
                group.removeView(liveBackMsgPager.getRootView());
            }
            liveBackMsgPager.onDestroy();
        }
        LiveBackMediaCtrBottom liveBackMediaCtrBottom = getInstance(LiveBackMediaCtrBottom.class);
        // Half-body teacher mode gets a right-aligned column that is content width and full
        // height. The danmu pager is used when the pattern counts as record-danmu.
        if (isHalfBody() && isTeacherMode()) {
            final BaseMsgRecordPager msgRecordPager;
            if (LiveVideoConfig.isRecordDanmu(liveGetInfo.getPattern())) {
                msgRecordPager = new LiveRecordDanmuHalfBodyMsgPager(mContext, getLiveViewAction(), liveGetInfo);
            } else {
                msgRecordPager = new LiveRecordHalfBodyMsgPager(mContext, getLiveViewAction(), liveGetInfo);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            liveBackMsgPager = msgRecordPager;
            // Index 0 puts the pager behind the other children of mRootViewBottom.
            mRootViewBottom.addView(liveBackMsgPager.getRootView(), 0, layoutParams);
            // Re-sizes the pager through setVideoLayout whenever the video area changes size.
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                    setVideoLayout(liveVideoPoint);
                }
            });
            msgRecordPager.setSendMsg(new SendMsg() {
                @Override
                public void sendMsg(String msg) {
                    sendLiveMsg(msg);
                }
            });
        } else {
            // Every other case gets a full-size pager. Record and record-danmu patterns use the
            // 3-div pager; all other patterns use the RTC pager.
            if (LiveVideoConfig.isRecord(liveGetInfo.getPattern()) || LiveVideoConfig.isRecordDanmu(liveGetInfo.getPattern())) {
                liveBackMsgPager = new LiveMsgRecord3DivPager(mContext, getLiveViewAction(), liveGetInfo);
            } else {
                liveBackMsgPager = new LiveMsgRecordRtcPager(mContext, getLiveViewAction(), liveGetInfo);
            }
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
            liveBackMsgPager.setSendMsg(new SendMsg() {
                @Override
                public void sendMsg(String msg) {
                    sendLiveMsg(msg);
                }
            });
        }
        // Attaches the bottom control bar if one exists already. Bars created later arrive through
        // onCtrBottomEvent.
        if (liveBackMediaCtrBottom != null && liveBackMsgPager != null) {
            liveBackMsgPager.setLiveBackMediaCtrBottom(liveBackMediaCtrBottom);
        }
        initMakeUnknowView();

        // RTC classes and patterns 7 and 43 also get an IRC message bll. It feeds the same pager,
        // so it must be created after the pager.
        if (LiveVideoConfig.isRtcClass(liveBackBll.getPattern()) || liveBackBll.getPattern() == 7
                || liveBackBll.getPattern() == 43) {
            mLiveBackIrcMsgBll = new LiveBackIrcMsgBll(activity, liveBackBll);
            mLiveBackIrcMsgBll.setMsgRecordPager(liveBackMsgPager);
        }
    }

    /**
     * Runs on the main thread when a new bottom control bar is announced, and gives it to the
     * current pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCtrBottomEvent(CtrBottomEvent ctrBottomEvent) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.setLiveBackMediaCtrBottom(ctrBottomEvent.getLiveBackMediaCtrBottom());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (liveBackMsgPager != null) {
            liveBackMsgPager.onConfigurationChanged(newConfig);
        }
    }

    private boolean isPrimarySchool() {
        return liveGetInfo != null && liveGetInfo.isBigLivePrimarySchool();
    }

    private boolean isTeacherMode() {
        return liveGetInfo != null && "in-class".equals(liveGetInfo.getMode());
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        int pattern = liveGetInfo.getPattern();
        // These patterns take no part. The instance removes itself from liveBackBll and leaves
        // EventBus before reading any config or building views.
        if (pattern == 17 || pattern == 18 || LiveVideoConfig.is3v3(pattern)) {
            liveBackBll.removeBusinessBll(this);
            EventBus.getDefault().unregister(this);
            return;
        }
        // Reads the message endpoints and pull limits from plugin 534. Missing keys fall back to
        // 120, 50, 2 and 120. Without the plugin mUrl stays null, so getLiveMsg returns at once
        // and no messages are pulled.
        LivePlugin livePlugin = liveBackBll.getRommInitData().getLivePluginByModuleId(534);
        if (livePlugin != null) {
            mUrl = livePlugin.getString("getMessage");
            sendMassageUrl = livePlugin.getString("sendMassage");
            pullDuration = livePlugin.optInit("pullDuration", 120);
            maxPullNum = livePlugin.optInit("maxPullNum", 50);
            perSecondMaxNum = livePlugin.optInit("perSecondMaxNum", 2);
            pullFrequency = livePlugin.optInit("pullFrequency", 120);
        }
        // If a mark event arrived before onCreate, isShowMarkUnknow is already true and the button
        // is shown now.
        initView();
        if (isShowMarkUnknow) {
            initUnknow();
        }
        if (mLiveBackIrcMsgBll != null) {
            mLiveBackIrcMsgBll.setLiveGetInfo(liveGetInfo);
        }
    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        // Only resized when not in half-body teacher mode and not vertical. Triple-group teacher
        // mode on a pad keeps its own layout.
        if (!(isHalfBody() && isTeacherMode()) && !isVertical()) {
            if (isTripleGroup() && isTeacherMode()) {
                if (LiveVideoPoint.getInstance().isPad()) {
                    return;
                }
            }
            if (liveBackMsgPager != null) {
                if (liveBackMsgPager.getRootView() instanceof RelativeLayout) {
                    RelativeLayout rootView = (RelativeLayout) liveBackMsgPager.getRootView();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                    // The pager spans x3 to x4 and its right edge lines up with x4. Example:
                    // screenWidth 1920, x3 1400, x4 1800 gives width 400 and rightMargin 120.
                    int width = liveVideoPoint.x4 - liveVideoPoint.x3;
                    // Params are applied only when width or margins actually change, which avoids
                    // extra layout passes on repeated size callbacks.
                    if ((width != layoutParams.width) ||
                            (layoutParams.rightMargin != liveVideoPoint.screenWidth - liveVideoPoint.x4)) {
                        layoutParams.width = width;
                        layoutParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
                        LayoutParamsUtil.setViewLayoutParams(rootView, layoutParams);
                    }
                    if (liveVideoPoint.y3 != layoutParams.topMargin) {
                        layoutParams.topMargin = liveVideoPoint.y3;
                        LayoutParamsUtil.setViewLayoutParams(rootView, layoutParams);
                    }
                    // bottomMargin is written into the same params object without a separate apply
                    // call of its own.
                    layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
                }
            }
        }
    }

    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        // Pulling and showing messages happen only in in-class mode. Other modes ignore positions.
        if (isTeacherMode()) {
            long oldlastPos = lastPos;
            lastPos = position;
            // On the first position the pull runs at once, then repeats every pullFrequency
            // seconds via liveMsgRun.
            if (isFirst) {
                isFirst = false;
                liveMsgRun.run();
                mHandler.postDelayed(liveMsgRun, pullFrequency * 1000);
            }
            if (AppConfig.DEBUG) {
                logger.i("onPosition:oldlastPos=" + oldlastPos + ",position=" + position);
            }
            // 回退或前跳超过2秒时重新拉取
            boolean isPosition = oldlastPos > position || position - oldlastPos > 2;
            // Example: a move from 100 to 104 (a jump of 4) or from 100 to 90 (a rewind) triggers
            // a fresh pull. A move from 100 to 101 is normal playback and does not.
            if (isPosition) {
                if (liveBackMsgPager != null) {
                    // Tells the pager the new position so it can drop shown messages that no
                    // longer fit it.
                    liveBackMsgPager.removeOverMsg(position);
                }
                // Cancels the pending repeat before running and rescheduling, so only one timer
                // stays queued.
                mHandler.removeCallbacks(liveMsgRun);
                liveMsgRun.run();
                mHandler.postDelayed(liveMsgRun, pullFrequency * 1000);
            }
            // Moves queued messages whose time has been reached into the pager.
            if (!liveMessageEntities.isEmpty()) {
                showLiveMsg(position);
            }
            if (mLiveBackIrcMsgBll != null) {
                mLiveBackIrcMsgBll.onPositionChanged(position);
            }
        }
    }

    /**
     * Reads lastPos when it runs, not when it is posted. A delayed pull therefore starts at
     * wherever playback is by then.
     */
    Runnable liveMsgRun = new Runnable() {

        @Override
        public void run() {
            getLiveMsg(lastPos);
        }
    };
    private boolean isFirst = true;

    /**
     * Requests one window of messages starting at position. The response replaces the queue that
     * showLiveMsg drains.
     */
    private void getLiveMsg(final long position) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Returns without a request while another pull is in flight or after retries have run out.
        if (!isStartGetMessage) {
            isStartGetMessage = true;
            final LiveBackMessageHttp http = new LiveBackMessageHttp(liveBackBll.getmHttpManager());
            // A missing class id is sent as 0.
            String classId = "";
            if (null != liveGetInfo.getStudentLiveInfo() && null != liveGetInfo.getStudentLiveInfo().getClassId()) {
                classId = liveGetInfo.getStudentLiveInfo().getClassId();
            }
            RecordGetLiveBackMsgEntity entity = new RecordGetLiveBackMsgEntity(liveGetInfo.getBizId(), Integer.parseInt(
                    liveGetInfo.getId()), Integer.parseInt(classId.isEmpty()?"0":classId));
            // The window starts at position and spans pullDuration seconds. maxPullNum and
            // perSecondMaxNum cap how many messages the server returns.
            entity.setVideoTimeStart(position);
            entity.setPullDuration(pullDuration);
            entity.setMaxPullNum(maxPullNum);
            entity.setPerSecondMaxNum(perSecondMaxNum);
            http.getLiveBackMessage(mUrl, entity, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    logger.i("getLiveMsg:onPmSuccess:position=" + position + "," + responseEntity.getJsonObject());
                    ArrayList<LiveBackMessageEntity> liveMessageEntities =
                            new LiveBackMessageParser().parserRecordBackMessageInfo(responseEntity, liveGetInfo.getStuId());
                    // Sorts by id ascending. showLiveMsg relies on this order, because it stops at
                    // the first message later than the position.
                    Collections.sort(liveMessageEntities, new Comparator<LiveBackMessageEntity>() {
                        @Override
                        public int compare(LiveBackMessageEntity lhs, LiveBackMessageEntity rhs) {
                            if (lhs.getId() > rhs.getId()) {
                                return 1;
                            } else if (lhs.getId() < rhs.getId()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    isStartGetMessage = false;
                    retry.set(0);
                    // The pending queue is always cleared. liveMessageEntitiesAll is replaced only
                    // when the response is non-empty, so an empty response leaves the previous
                    // full set in place.
                    LiveRecordedBackMsgBll.this.liveMessageEntities.clear();
                    if (!liveMessageEntities.isEmpty()) {
                        LiveRecordedBackMsgBll.this.liveMessageEntitiesAll.clear();
                        LiveRecordedBackMsgBll.this.liveMessageEntities.addAll(liveMessageEntities);
                        LiveRecordedBackMsgBll.this.liveMessageEntitiesAll.addAll(LiveRecordedBackMsgBll.this.liveMessageEntities);
                    }

                    // Messages of type "130" whose time is at or before lastPos go to the pager
                    // straight away instead of waiting for the next position callback.
                    for (int i = 0; i < LiveRecordedBackMsgBll.this.liveMessageEntities.size(); i++) {
                        if ("130".equals(LiveRecordedBackMsgBll.this.liveMessageEntities.get(i).getType())) {
                            if (lastPos >= LiveRecordedBackMsgBll.this.liveMessageEntities.get(i).getId()) { // 加载不晚于当前位置的聊天内容
                                liveBackMsgPager.addMsg(LiveRecordedBackMsgBll.this.liveMessageEntities.get(i));
                            }
                        }
                    }
                    // Each success restarts the repeat timer, so the next pull comes pullFrequency
                    // seconds after this response.
                    mHandler.removeCallbacks(liveMsgRun);
                    mHandler.postDelayed(liveMsgRun, pullFrequency * 1000);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    logger.i("getLiveMsg:onPmFailure=" + msg);
                    // getAndAdd returns the old count, so only failures 0 and 1 clear the flag.
                    // From the third consecutive failure the flag stays set, and getLiveMsg
                    // returns without requesting. Failures do not reschedule liveMsgRun.
                    if (retry.getAndAdd(1) < 2) {//失败时允许重试
                        isStartGetMessage = false;
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    logger.i("getLiveMsg:onPmError=" + responseEntity.getErrorMsg());
                    if (retry.getAndAdd(1) < 2) {//失败时允许重试
                        isStartGetMessage = false;
                    }
                }
            });
        }
    }

    /**
     * Shows the message locally at lastPos when the pager is a 3-div or RTC pager. It then posts
     * the message to sendMassageUrl whatever the pager type.
     */
    private void sendLiveMsg(String msg) {
        if (liveBackMsgPager != null && liveBackMsgPager instanceof LiveMsgRecord3DivPager) {
            ((LiveMsgRecord3DivPager) liveBackMsgPager).addSendMessage(msg, lastPos);
        }
        if (liveBackMsgPager != null && liveBackMsgPager instanceof LiveMsgRecordRtcPager) {
            ((LiveMsgRecordRtcPager) liveBackMsgPager).addSendMessage(msg, lastPos);
        }
        LiveBackMessageHttp http = new LiveBackMessageHttp(liveBackBll.getmHttpManager());
        String classId = "";
        if (null != liveGetInfo.getStudentLiveInfo() && null != liveGetInfo.getStudentLiveInfo().getClassId()) {
            classId = liveGetInfo.getStudentLiveInfo().getClassId();
        }
        // A missing class id is sent as 0. Business type 5 and the student name, avatar and video
        // time go with the message.
        RecordSendBackMsgEntity entity = new RecordSendBackMsgEntity(liveGetInfo.getBizId(), Integer.parseInt(
                liveGetInfo.getId()), classId.isEmpty() ? 0 : Integer.parseInt(classId));
        entity.setBusinessType(5);
        entity.setStuName(BusinessDataUtil.getNameForChineseClass(liveGetInfo));
        entity.setImgPath(liveGetInfo.getHeadImgPath());
        entity.setVideoTime(lastPos);
        entity.setMessage(msg);
        // Defaults to 0 when no achievement provider or state exists. Otherwise it uses the
        // achievement's right label.
        int continueRights = 0;
        IAchievementAction achievementAction = ProxUtil.getProvide(mContext,IAchievementAction.class);
        if (achievementAction != null) {
            AchievementEntity achieveState = achievementAction.getAchieveState();
            if (achieveState != null) {
                continueRights = achieveState.getRightLabel();
            }
        }
        entity.setContinueRights(continueRights);
        // Results are only logged. A failed send leaves the local echo in the pager.
        http.getLiveBackMessage(sendMassageUrl, entity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                logger.i("sendLiveMsg:onPmSuccess:lastPos=" + lastPos + "," + responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.i("sendLiveMsg:onPmFailure=" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.i("sendLiveMsg:onPmError=" + responseEntity.getErrorMsg());
            }
        });

    }

    /**
     * liveMessageEntitiesAll holds the last non-empty pull. liveMessageEntities is the queue,
     * sorted by id, that showLiveMsg drains.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll = new ArrayList<LiveBackMessageEntity>();
    ArrayList<LiveBackMessageEntity> liveMessageEntities = new ArrayList<LiveBackMessageEntity>();

    /**
     * Walks the sorted queue and hands over and removes each message whose id is at or before
     * position. It stops at the first later one. Example: ids 10, 12, 15 at position 12 show 10
     * and 12 and leave 15 queued. With no pager, entries stay queued.
     */
    private void showLiveMsg(long position) {
        Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
        while (iterator.hasNext()) {
            LiveBackMessageEntity liveMessageEntity = iterator.next();
            if (position >= liveMessageEntity.getId()) {
                logger.i("showLiveMsg:time=" + liveMessageEntity.getId() + ",msg=" + liveMessageEntity.getText());
                if (liveBackMsgPager != null) {
                    liveBackMsgPager.addMsg(liveMessageEntity);
                    iterator.remove();
                }
            } else {
                break;
            }
        }

    }

    /**
     * 回放消息起始时间
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAnswerResult(LiveBackMessageStartTimeEvent startTimeEvent) {
        // Only events of type 1 set the start time, and only when the IRC bll exists. Delivery is
        // on a background thread.
        if (1 == startTimeEvent.getType()) {
            long mStartTimeTemp = startTimeEvent.getGotoClassTime();
            if (mLiveBackIrcMsgBll != null) {
                mLiveBackIrcMsgBll.setVideoStartTime(mStartTimeTemp);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes both runnables so neither a pull nor the button re-enable fires after
        // destruction.
        super.onDestroy();
        if (liveBackMsgPager != null) {
            liveBackMsgPager.onDestroy();
        }
        mHandler.removeCallbacks(liveMsgRun);
        mHandler.removeCallbacks(mMarkRunnable);
        unRegisterMarkEvent();
        LiveEventBus.getDefault(mContext).unregister(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onModeChange(String oldMode, final String mode, String stage) {
        super.onModeChange(oldMode, mode, stage);
        // In half-body or triple-group layouts a real mode change rebuilds the pager on the main
        // handler. Otherwise, entering in-training only clears the shown messages.
        if ((isHalfBody() || isTripleGroup()) && !oldMode.equals(mode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    initView();
                }
            });
        } else {
            if ("in-training".equals(mode)) {
                if (liveBackMsgPager != null) {
                    liveBackMsgPager.removeAllMsg();
                }
            }
        }
        // Refreshes the mark button visibility for the new mode.
        if (isShowMarkUnknow) {
            initUnknow();
        }
    }

    @Override
    public void onNewH5Event(int cmd, JSONObject data) {
        super.onNewH5Event(cmd, data);
        // H5 events are forwarded only when the current pager implements IBackDispatchH5Event.
        if (liveBackMsgPager instanceof IBackDispatchH5Event) {
            ((IBackDispatchH5Event) liveBackMsgPager).dispatchH5EventToModule(cmd, data);
        }
    }

    /**
     * 注册标记事件
     */
    private void registerMarkEvent() {
        // A distinct object receives the mark event on LiveEventBus, alongside the registration of
        // this instance itself.
        markUnknowRec = new MarkUnknowRec();
        LiveEventBus.getDefault(mContext).register(markUnknowRec);
    }

    /**
     * 解绑监听
     */
    private void unRegisterMarkEvent() {
        if (null != markUnknowRec) {
            LiveEventBus.getDefault(mContext).unregister(markUnknowRec);
        }
    }

    /**
     * Receives the mark event on the main thread. The flag is set even before liveGetInfo exists,
     * so onCreate can show the button later.
     */
    public class MarkUnknowRec {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMarkUnknowEvent(LiveMsgMarkUnknowEvent event) {
            isShowMarkUnknow = true;
            if (null == liveGetInfo) {
                return;
            }
            initUnknow();
        }
    }

    @Override
    public boolean isDisableLiveMessage() {
        // Reports false when there is no pager. The methods below likewise do nothing without a
        // pager.
        if (liveBackMsgPager != null) {
            return liveBackMsgPager.isDisableLiveMessage();
        }
        return false;
    }

    @Override
    public void autoDisableLiveMessage(boolean disable) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.autoDisableLiveMessage(disable);
        }
    }

    @Override
    public void addMessage(LiveMessageEntity entity) {

    }

    @Override
    public ILiveMsgPager getMessagePager() {
        return null;
    }

    @Override
    public void isSendChatMsgToOtherPlugin(MessageConfig messageConfig) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.isSendChatMsgToOtherPlugin(messageConfig);
        }
    }

    @Override
    public void setFutureVideoOpen(boolean isOpen) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.setFutureVideoOpen(isOpen);
        }
    }

    @Override
    public void autoHideLiveMessage(boolean autoHideLiveMessage) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.autoHideLiveMessage(autoHideLiveMessage);
        }
    }

    /**
     * 聊天区域位置移动
     */
    @Override
    public void moveMsgLayout(int direction, int distance) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.moveMsgLayout(direction, distance);
        }
    }

    @Override
    public void setMsgLayoutVisibility(int visibility) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.setMsgLayoutVisibility(visibility);
        }
    }

    @Override
    public void addMessage(String id, int type, String text) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.addMessage(id, type, text, "");
        }
    }

    @Override
    public void config(Param param) {
        if (liveBackMsgPager != null) {
            liveBackMsgPager.config(param);
        }
    }

    /**
     * 已知不知道标记
     */
    private void initUnknow() {
        // The mark button shows only in in-class mode, and the pager is told the mode. This needs
        // liveGetInfo to be non-null.
        String mode = liveGetInfo.getMode();
        if (isInClassMode(mode)) {
            setUnknowBtnVisiable(View.VISIBLE);
        } else {
            setUnknowBtnVisiable(View.GONE);
        }
        if (liveBackMsgPager != null) {
            liveBackMsgPager.onMarkShow(mode);
        }
    }

    private void initMakeUnknowView() {
        if (null == mRootViewBottom) {
            return;
        }
        // Looks up the button and its line in mRootViewBottom. A click starts the mark flow and is
        // recorded by the analytics helper.
        tvUnknow = ((ImageView) mRootViewBottom.findViewById(R.id.live_business_tv_mark_unknow));
        lineUnknow = mRootViewBottom.findViewById(R.id.live_business_line_mark_unknow);
        if (tvUnknow != null) {
            tvUnknow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doMarkUnknow();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * 标记按钮是否显示
     */
    private void setUnknowBtnVisiable(final int visibility) {
        // Posted to the main handler so the views are changed on the main thread whichever thread
        // the caller runs on.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvUnknow != null) {
                    tvUnknow.setVisibility(visibility);
                }
                if (lineUnknow != null) {
                    lineUnknow.setVisibility(visibility);
                }
            }
        });
    }

    private void setUnknowBtnEnabled(final boolean isCanClick) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvUnknow != null) {
                    tvUnknow.setEnabled(isCanClick);
                    // A disabled button is dimmed to 0.6 alpha and restored to full alpha when
                    // enabled again.
                    if (isCanClick) {
                        tvUnknow.setAlpha(1.0f);
                    } else {
                        tvUnknow.setAlpha(0.6f);
                    }
                }
            }
        });
    }

    /**
     * 点击“已知不知道” 按钮后 三秒钟延迟，防止反复点击
     */
    private void startMarkDelayTime() {
        // Disables the button and re-enables it after 3 seconds through mMarkRunnable. onDestroy
        // cancels the pending re-enable.
        setUnknowBtnEnabled(false);
        mHandler.postDelayed(mMarkRunnable, 3 * 1000);
    }

    private final Runnable mMarkRunnable = new Runnable() {
        @Override
        public void run() {
            setUnknowBtnEnabled(true);
        }
    };

    /**
     * Captures at the current play second, which is -1 when there is no player. Patterns 13 and 25
     * capture the canvas view, others the player frame. The log and the 3-second lockout start at
     * once, whether or not the capture succeeds.
     */
    private void doMarkUnknow() {
        final long times = getPlayTime();
        if (liveGetInfo.getPattern() == 13 || liveGetInfo.getPattern() == 25) {
            getScreenShortBitmapRtc(times);
        } else {
            getScreenShortBitmap(times);
        }
        senMarkLog(times);
        startMarkDelayTime();
    }

    /**
     * 标记rtc
     */
    private void getScreenShortBitmapRtc(final long times) {
        // Draws the view on the calling thread. Cropping, scaling, saving and uploading run on the
        // cached thread pool.
        final Bitmap bitmap = buildBitmapCache();
        boolean empty = isEmptyBitmap(bitmap);
        if (empty) {
            markFail("screen shoot bitmap == null");
        } else {
            ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap clipBitmap = clipBitmap(bitmap);
                    Bitmap scaleBitmap = createScaleBitmap(clipBitmap);
                    createLocalFileAndUpload(scaleBitmap, times);
                }
            });
        }
    }

    /**
     * 标记，截取播放器画面
     */
    private void getScreenShortBitmap(final long times) {
        // Asks the player for a frame through PlayerView. The frame is cut and scaled to 320x180,
        // then saved and uploaded.
        PlayerService playerService = liveBackBll.getvPlayer();
        if (playerService != null) {
            PlayerView playerView = new PlayerView();
            playerView.getBitmap(null, playerService, (Activity) mContext, new PlayerView.OnGetBitmap() {
                @Override
                public void onGetBitmap(final Bitmap bitmap, long time) {
                    if (bitmap != null) {
                        final Bitmap cutBitmap = LiveCutImage.cutBitmap(bitmap);
                        final Bitmap smallImage = Bitmap.createScaledBitmap(cutBitmap, 320, 180, true);
                        createLocalFileAndUpload(smallImage, times);
                    } else {
                        markFail("getScreenShortBitmapByBig bitmap=null");
                    }
                }
            });
        } else {
            markFail("getScreenShortBitmapByBig playerService=null");
        }
    }

    /**
     * Rejects null or zero-sized bitmaps. It then saves a JPEG, named by the current millisecond
     * time, under the app's external files dir "parentsmeeting/save", creating the dir if needed.
     */
    private void createLocalFileAndUpload(Bitmap mergeBitmap, final long times) {
        if (isEmptyBitmap(mergeBitmap)) {
            markFail("create bitmap = null");
            return;
        }
        File parentFile = new File(mContext.getExternalFilesDir("parentsmeeting/save").getAbsolutePath());
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        File file = new File(parentFile, System.currentTimeMillis() + ".jpg");
        XesImageUtils.save(mergeBitmap, file, Bitmap.CompressFormat.JPEG);
        uploadImage(file, times);
    }

    /**
     * Uploads as type 1 into CloudDir.LIVE_MARK. Success passes the returned HTTP path to
     * createMark and an upload error shows the failure toast. An exception thrown while starting
     * the upload is reported to crash logging without a toast.
     */
    private void uploadImage(File file, final long times) {
        String filePath = file.getAbsolutePath();
        try {
            if (!TextUtils.isEmpty(filePath)) {
                CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
                cloudUploadEntity.setFilePath(filePath);
                cloudUploadEntity.setType(1);
                cloudUploadEntity.setCloudPath(CloudDir.LIVE_MARK);
                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                mCloudUploadBusiness.asyncUpload(
                        cloudUploadEntity, new XesStsUploadListener() {
                            @Override
                            public void onProgress(XesCloudResult result, int percent) {
                                logger.i("progress " + percent);
                            }

                            @Override
                            public void onSuccess(XesCloudResult result) {
                                logger.i("upCloud Sucess");
                                createMark(result.getHttpPath(), times);

                            }

                            @Override
                            public void onError(XesCloudResult result) {
                                logger.i(result.getErrorMsg());
                                markFail("fail9_");
                            }
                        }

                )
                ;
            } else {
                markFail("fail11");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * A plan id that fails to parse is logged and left unset. The mark URL comes from property 233
     * for patterns 13 and 25, the same split as the capture branch, and from 57 otherwise.
     */
    private void createMark(String imgUrl, long times) {
        MarkRequestEntity entity = new MarkRequestEntity();
        entity.bizId = liveGetInfo.getBizId();
        try {
            entity.planId = Integer.parseInt(liveGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        entity.image = imgUrl;
        entity.offset = times;
        String markUrl;
        if (liveGetInfo.getPattern() == 13 || liveGetInfo.getPattern() == 25) {
            markUrl = liveGetInfo.getProperties(233, "playbackSet");
        } else {
            markUrl = liveGetInfo.getProperties(57, "playbackSet");
        }
        liveBackBll.getmHttpManager().sendJsonPost(markUrl, entity, new HttpCallBack(false) {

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
                }

        );
    }

    public void markSucceed() {
        BigLiveToast.showToast("已标记", true);
    }

    public void markFail(String method) {
        logger.e("markFail:method=" + method);
        BigLiveToast.showToast("标记失败，请重试", true);
    }

    /**
     * Formats the offset as hours:minutes:seconds. Example: 3725 gives 01:02:05 (3725/3600=1,
     * 125/60=2, 3725%60=5). It logs only when a LiveAndBackDebug is available.
     */
    protected void senMarkLog(long seconds) {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            String classId = "";
            String stuId = "";
            if (liveGetInfo != null) {
                classId = liveGetInfo.getId();
                stuId = liveGetInfo.getStuId();
            }
            String mark = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
            LiveRoomLog.mark(contextLiveAndBackDebug, classId, stuId, mark, getServerTime(), 2);
        }
    }

    /**
     * Local time in seconds shifted by the server offset from liveGetInfo, or by 0 when there is
     * none.
     */
    private long getServerTime() {
        return System.currentTimeMillis() / 1000 +
                (liveGetInfo != null ? liveGetInfo.getSysTimeOffset() : 0);
    }

    /**
     * 获取当前播放的时间，单位秒
     */
    private long getPlayTime() {
        // Returns -1 when there is no player. Otherwise it converts milliseconds to whole seconds,
        // so 125430 gives 125.
        if (null == liveBackBll || liveBackBll.getvPlayer() == null) {
            return -1;
        }
        long playTime = liveBackBll.getvPlayer().getCurrentPosition();
        return playTime / 1000;
    }

    private boolean isInClassMode(String mode) {
        return "in-class".equals(mode);
    }

    /**
     * 建立BitmapCache
     */
    private Bitmap buildBitmapCache() {
        // Hides the camera container while drawing so it is left out of the capture, then restores
        // its previous visibility. The drawing cache is copied as a mutable RGB_565 bitmap before
        // the cache is disabled.
        RelativeLayout mContentView = (RelativeLayout) liveBackBll.getBusinessShareParam("mContentView");
        View mImg = mContentView.findViewById(R.id.live_business_canvas_triple_screen_root);
        if (mImg == null) {
            return null;
        }
        View cameraContainer = mContentView.findViewById(R.id.fl_camera_switch_main_container);
        int visibility = View.VISIBLE;
        if (cameraContainer != null) {
            visibility = cameraContainer.getVisibility();
            cameraContainer.setVisibility(View.INVISIBLE);
        }
        mImg.setDrawingCacheEnabled(true);
        mImg.buildDrawingCache();
        Bitmap bitmap = mImg.getDrawingCache().copy(
                Bitmap.Config.RGB_565, true);
        mImg.setDrawingCacheEnabled(false);
        if (cameraContainer != null) {
            cameraContainer.setVisibility(visibility);
        }
        return bitmap;
    }

    /**
     * 对bitmap进行裁剪
     */
    private Bitmap clipBitmap(Bitmap bitmap) {
        boolean empty = isEmptyBitmap(bitmap);
        if (empty) {
            return null;
        }

        // Crops to the courseware area. Its screen position minus the canvas root's gives the
        // offset inside the captured bitmap: root at (0,100) and area at (200,150) start the crop
        // at (200,50). Any missing view returns the full bitmap.
        RelativeLayout mContentView = (RelativeLayout) liveBackBll.getBusinessShareParam("mContentView");
        if (mContentView == null) {
            return bitmap;
        }

        View mFullContent = mContentView.findViewById(R.id.live_business_canvas_triple_screen_root);
        if (mFullContent == null) {
            return bitmap;
        }

        ViewGroup mRight = (ViewGroup) mContentView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        if (mRight == null) {
            return bitmap;
        }

        int[] location = new int[2];
        mRight.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        mFullContent.getLocationOnScreen(location);
        x -= location[0];
        y -= location[1];

        Bitmap result = null;
        try {
            // If clipping fails or yields nothing, the full bitmap is used instead. createBitmap
            // throws before clip recycles anything, so the original is still usable.
            result = clip(bitmap, x, y, mRight.getWidth(), mRight.getHeight(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean emptyResult = isEmptyBitmap(result);
        if (emptyResult) {
            result = bitmap;
        }
        return result;
    }

    /**
     * 对Bitmap进行缩放
     */
    private Bitmap createScaleBitmap(Bitmap bitmap) {
        boolean empty = isEmptyBitmap(bitmap);
        if (empty) {
            return null;
        }

        // Scales to height 240 and keeps the aspect ratio, so 1280x720 becomes 426x240
        // (1280*240/720=426.67, truncated).
        int newH = 240;
        int newW = (int) (bitmap.getWidth() * (newH * 1.0f) / bitmap.getHeight());
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
        // 尺寸不变时返回的是原图，不能回收
        if (!bitmap.isRecycled() && scaleBitmap != bitmap) {
            bitmap.recycle();
        }

        return scaleBitmap;
    }

    /**
     * 利用bitmap创建一个新的Bitmap并返回。如果原始bitmap为空，则返回空(需要判断)
     *
     * @param src     原始bitmap
     * @param x       起点开始的x坐标
     * @param y       起点开始的y坐标
     * @param width   新的bitmap的宽度
     * @param height  新的bitmap的高度
     * @param recycle 是否回收原始的bitmap false 不回收 true 回收
     * @return 返回bitmap
     */
    private Bitmap clip(final Bitmap src, final int x, final int y, final int width, final int height, final boolean recycle) {
        boolean empty = isEmptyBitmap(src);
        if (empty) {
            return null;
        }

        // The identity check keeps src alive when createBitmap hands back the same object. Only a
        // distinct copy lets src be recycled.
        Bitmap newBitmap = Bitmap.createBitmap(src, x, y, width, height);
        if (recycle && !src.isRecycled() && newBitmap != src) {
            src.recycle();
        }

        return newBitmap;
    }

    /**
     * Bitmap 是否为空 true为空
     */
    private boolean isEmptyBitmap(final Bitmap src) {
        // Treats null, zero width or zero height as empty. Recycled state is not checked here.
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }
}
