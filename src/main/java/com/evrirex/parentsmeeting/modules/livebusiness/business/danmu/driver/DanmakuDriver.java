/*
 * Drives the live-room bullet-comment overlay. When the room finishes initialising it reads the
 * entry settings (pattern 53 only), builds and positions the DanmuView, and batch-downloads any
 * theme files it lacks, keyed by md5. IRC notices 10117, 10118 and 526 are turned into
 * DanmakuEntity objects and handed to the view; if the view does not exist yet, one is created
 * inside a posted runnable. In pattern 53 rooms, 526 chat is held back by isInterceptBarrage until
 * a sticky EventBus event marks the end of the entry animation, which can also trigger an HTTP
 * entry message. Pause, resume and destroy are forwarded to the view, and destroy also unregisters
 * from the bus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmuView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity.MsgPushEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndBarrageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.statistics.DynamicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LimitTextUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 弹幕业务
 * 1.初始化弹幕View
 * 2.接收弹幕通知并展示
 */
public class DanmakuDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction {

    // 弹幕View
    DanmuView danmakuView;
    /**入场消息发送url*/
    private String sendMessageCall;
    /**是否开启入场*/
    private boolean switchOn;
    /**是否进行了过滤弹幕的操作*/
    private boolean isInterceptBarrage = false;
    /**视频弹幕开关*/
    private boolean barrageSwitchOn;
    /**视频弹幕开头*/
    private String barrageHead;
    /**视频弹幕结尾*/
    private String barrageTailDecoration;
    /**视频自己的弹幕*/
    private String selfBarrageDecoration;
    /**视频其他人的弹幕*/
    private String othersBarrageDecoration;

    /**
     * Looked up lazily in onNotice and cached once found; while the provider returns null, the
     * lookup is repeated on each notice.
     */
    private ILiveMsgService msgService;

    public DanmakuDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    //直播间初始化完
    @Override
    public void onLiveInited(final LiveGetInfo getInfo) {
        // register and checkAndDownloadFile read the mGetInfo field rather than the getInfo
        // argument, so they run after the superclass call.
        super.onLiveInited(getInfo);
        // Only pattern 53 reads the entry settings and subscribes to EventBus; other patterns
        // leave isInterceptBarrage false, but the 526 case also requires pattern 53, so they never
        // show 526 chat.
        register(getInfo.getPattern() == 53);
        createDanmuView(getInfo);
        checkAndDownloadFile();
    }

    /**
     * Builds a new DanmuView, adds it at the danmu layer, and publishes it through ProxUtil under
     * DanmakuAction so other code can reach it. Besides init, it is also called from the runnables
     * that onNotice posts when danmakuView is null.
     */
    private void createDanmuView(LiveGetInfo getInfo) {
        //弹幕的view
        danmakuView = new DanmuView(mContext, getInfo);
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_DANMU, danmakuView.getRootView());
        // The cast relies on addView having given the root view RelativeLayout.LayoutParams; any
        // other type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) danmakuView.getRootView().getLayoutParams());
        if (LiveVideoPoint.getInstance().isPad()) {
            // On a pad the top margin is screenHeight - y4 - stokeWidth, e.g. 1200 - 900 - 10 =
            // 290; elsewhere y2 is used directly.
            layoutParams.topMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4 - LiveVideoPoint.getInstance().stokeWidth;
        } else {
            layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
        }
        danmakuView.getRootView().setLayoutParams(layoutParams);
        ProxUtil.getProxUtil().put(mContext, DanmakuAction.class, danmakuView);
    }

    /**
     * 检测弹幕主题文件
     */
    private void checkAndDownloadFile() {
        // A null or empty config list skips downloading entirely.
        List<LiveGetInfo.DanmuConfig> danmuConfigs = mGetInfo.getDanmuConfigs();
        if (danmuConfigs != null && danmuConfigs.size() > 0) {
            // One timestamp query is computed per call and appended to every URL in this batch, so
            // the request URLs differ from one call to the next.
            String append = "?ts=" + System.currentTimeMillis();
            ArrayList<TaskEntity> taskEntityList = new ArrayList<>();
            for (LiveGetInfo.DanmuConfig danmuConfig : danmuConfigs) {
                File file = new File(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                // A file already present at its md5-named path is skipped, so a later call only
                // fetches what is still missing.
                if (!file.exists()) {
                    TaskEntity taskEntity = new TaskEntity();
                    taskEntity.setFileMd5(danmuConfig.getMd5());
                    taskEntity.setFileUrl(danmuConfig.getUrl() + append);
                    taskEntity.setDstPath(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                    taskEntity.setFileLen(1L);
                    taskEntityList.add(taskEntity);
                }
            }
            // The observer callbacks are empty, so nothing here reacts to download success,
            // progress or failure.
            if (taskEntityList.size() > 0) {
                DownloadHelper.getInstance(mContext).downloadBatchNow(0, taskEntityList, new DownloadHelper.Observer() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onPercent(int progress, long downloadLength, long added) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only these three notice ids are routed to onNotice; each has its own case in the switch
        // below.
        return new int[]{10117, 10118, 526};
    }

    @Override
    public void onNotice(String target, String sourceNick, final JSONObject data, int id) {
        if (data != null) {
            // For patterns where isRecordDanmu is true, a disabled live-message state drops the
            // notice unless the pattern is 53; if no ILiveMsgService can be obtained, the notice
            // is processed normally.
            if (LiveVideoConfig.isRecordDanmu(mGetInfo.getPattern())) {
                if (msgService == null) {
                    msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
                }
                if (msgService != null) {
                    boolean isDisable = msgService.isDisableLiveMessage();
                    XesLog.dt(TAG,"onNotice:disable=" + isDisable);
                    if (isDisable && mGetInfo.getPattern() != 53) {
                        return;
                    }
                }
            }
            switch (id) {
                case 10118:
                    try {
                        // The lazy path runs later through post, so this try/catch does not cover
                        // exceptions thrown inside the runnable.
                        if (danmakuView == null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    createDanmuView(mGetInfo);
                                    addDanmu(data, false);
                                }
                            });
                        } else {
                            // 10118 goes through addDanmu with isMine false, which drops messages
                            // carrying the student's own stuId.
                            addDanmu(data, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10117:
                    try {
                        if (danmakuView == null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    createDanmuView(mGetInfo);
                                    danmakuView.addDanmaku(createDanmuInfo(data, true));
                                }
                            });
                        } else {
                            // 10117 skips that self filter and passes isMine true, so the
                            // student's own messages are shown, with danmu type 1.
                            danmakuView.addDanmaku(createDanmuInfo(data, true));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 526:
                    //接收聊天数据
                    if (!isInterceptBarrage && (mGetInfo.getPattern() == 53)) {
                        try {
                            if (danmakuView == null) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        createDanmuView(mGetInfo);
                                        danmakuView.addDanmaku(getManyPeopleBarrage(data));
                                    }
                                });
                            } else {
                                danmakuView.addDanmaku(getManyPeopleBarrage(data));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the entity first and then discards it if its stuId equals the student's own id, so
     * only other people's messages reach the view.
     */
    private void addDanmu(JSONObject data, boolean isMine) {
        DanmakuEntity danmakuEntity = createDanmuInfo(data, isMine);
        if (danmakuEntity.getStuId().equals(mGetInfo.getStuId())) {
            return;
        }
        danmakuView.addDanmaku(danmakuEntity);
    }

    private DanmakuEntity createDanmuInfo(JSONObject data, boolean isMine) {
        DanmakuEntity danmakuEntity = new DanmakuEntity();
        danmakuEntity.setLive(true);
        danmakuEntity.setImgPath(data.optString("imgPath"));
        danmakuEntity.setName(data.optString("stuName"));
        danmakuEntity.setMessage(data.optString("message"));
        // A missing stuId becomes "0"; when stuName is also empty, the sender is labelled as the
        // teacher.
        danmakuEntity.setStuId(String.valueOf(data.optInt("stuId", 0)));
        if (data.optInt("stuId", 0) == 0 && TextUtils.isEmpty(data.optString("stuName"))) {
            danmakuEntity.setName("老师");
        }
        // The entity counts as mine if its stuId matches or barrageType is 1; barrageType defaults
        // to 2 when absent. Mine with isMine gives type 1, mine without it gives type 2, otherwise
        // type 0. For example, a 10118 notice with barrageType 1 from another student gets
        // mine=true and type 2, and it still passes addDanmu because its stuId differs.
        if (danmakuEntity.getStuId().equals(mGetInfo.getStuId()) || data.optInt("barrageType", 2) == 1) {//自己
            danmakuEntity.setMine(true);
            if (isMine) {
                danmakuEntity.setDanmuType(1);
            } else {
                danmakuEntity.setDanmuType(2);
            }
        } else {
            danmakuEntity.setMine(false);
            danmakuEntity.setDanmuType(0);
        }
        danmakuEntity.setIconNum(data.optInt("iconNum", 0));
        danmakuEntity.setIconId(data.optInt("iconId", 0));
        danmakuEntity.setTitleId(data.optInt("titleId", 0));
        danmakuEntity.setPendantId(data.optInt("pendantId", 0));
        danmakuEntity.setBarrageTimeStamp(data.optInt("barrageTimeStamp", 0));
        // A missing or zero continueRights leaves the title label unset.
        int rights = data.optInt("continueRights");
        if (rights > 0) {
            danmakuEntity.setTitleDraw(AchieveLabelUtil.getRightLabel(mContext, rights));
        }
        return danmakuEntity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view may still be null here, because it is created only at init or when a notice
        // arrives.
        if (danmakuView != null) {
            danmakuView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (danmakuView != null) {
            danmakuView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // unRegister runs for every pattern, including those where register skipped
        // EventBusUtil.register.
        unRegister();
        if (danmakuView != null) {
            danmakuView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The IRC and topic callbacks from here on are required by the implemented interfaces but are
     * left empty; this class reacts only through onNotice.
     */
    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onConnect(IRCConnection source) {

    }

    @Override
    public void onDisconnect(IRCConnection source, boolean isQuitting) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int notices) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject templateDatas, boolean logEnabled) {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {

    }

    @Override
    public void onPrivateMessage(boolean mine, String channel, String sender, String login, String hostname, String message) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    /**
     * 开启注册
     * 1. isRegister为true:初始化信息和注册Eventbus事件
     * 2. isRegister为false:不进行任何操作
     *
     * @param isRegister 是否注册Eventbus
     */
    private void register(boolean isRegister) {
        // Reads property group 214. The four decoration strings are read only when barrageSwitchOn
        // is "1"; otherwise they stay null and getManyPeopleBarrage does not copy them. Intercept
        // starts as true, so 526 chat is held until enterDynamicEnd.
        if (isRegister) {
            isInterceptBarrage = true;
            switchOn = mGetInfo.getProperties(214, "switchOn").equals("1");
            sendMessageCall = mGetInfo.getProperties(214, "sendMessageCall");
            barrageSwitchOn = mGetInfo.getProperties(214, "barrageSwitchOn").equals("1");
            if (barrageSwitchOn) {
                barrageHead = mGetInfo.getProperties(214, "barrageHead");
                barrageTailDecoration = mGetInfo.getProperties(214, "barrageTailDecoration");
                selfBarrageDecoration = mGetInfo.getProperties(214, "selfBarrageDecoration");
                othersBarrageDecoration = mGetInfo.getProperties(214, "othersBarrageDecoration");
            }

            EventBusUtil.register(this);
        }
    }

    private void unRegister() {
        EventBusUtil.unregister(this);
    }

    /**
     * 入场动画结束后的发布的事件
     *
     * @param event 发布的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void enterDynamicEnd(EnterDynamicEndBarrageEvent event) {
        // Because the subscription is sticky, an event posted before register still arrives when
        // EventBusUtil.register runs.
        if (null == event) {
            return;
        }
        if (event.getStatus()) {
            // Intercept is cleared only if switchOn is true. With switchOn false it stays true,
            // and 526 chat is never shown for the rest of the session.
            isInterceptBarrage = !switchOn;
            if (switchOn && !TextUtils.isEmpty(sendMessageCall) && mGetInfo != null) {
                sendMessageCallManyPeople();
            }
            // The sticky event is removed only when its status is true, so a false event remains
            // sticky and is delivered again to later subscribers.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }


    /**
     * 转化直播间人数房间 接收聊天数据数据
     *
     * @param jsonObject 直播间人数弹幕
     * @return 弹幕
     */
    private DanmakuEntity getManyPeopleBarrage(JSONObject jsonObject) {
        DanmakuEntity danmakuEntity = new DanmakuEntity();
        try {
            // A missing msgContent throws here. The exception is caught, and the entity is
            // returned with only its defaults, then added to the view anyway.
            JSONObject msgContent = jsonObject.getJSONObject("msgContent");
            String from = LimitTextUtils.limitTextLen(msgContent.optString("from"), 10);
            String content = msgContent.optString("content");
            String user_avatar = msgContent.optString("user_avatar");
            int user_id = msgContent.optInt("user_id");
            // The message is prefixed with "我" for the user's own uid and with the nickname
            // otherwise, e.g. from "Tom" and content "hi" give "Tomhi"; the int user_id is
            // compared against the long uid.
            String danMuSrc = ("" + (Util.getMyUidLong() == user_id ? "我" : from) + content);
            danmakuEntity.setLive(true);
            danmakuEntity.setImgPath(user_avatar);
            danmakuEntity.setName(from);
            danmakuEntity.setMessage(danMuSrc);
            danmakuEntity.setStuId(String.valueOf(user_id));
            danmakuEntity.setMine(Util.getMyUidLong() == user_id);
            // Unlike createDanmuInfo, the timestamp here is the local receive time in
            // milliseconds, not a value taken from the payload.
            danmakuEntity.setBarrageTimeStamp(System.currentTimeMillis());
            if (barrageSwitchOn) {
                danmakuEntity.setBarrageSwitchOn(true);
                danmakuEntity.setBarrageHead(barrageHead);
                danmakuEntity.setBarrageTailDecoration(barrageTailDecoration);
                danmakuEntity.setSelfBarrageDecoration(selfBarrageDecoration);
                danmakuEntity.setOthersBarrageDecoration(othersBarrageDecoration);
            }
            // Only the user's own chat lines log a "zbj_bulletchat" show event through DynamicLog.
            if (Util.getMyUidLong() == user_id) {
                VideoManyPeopleStateController controller = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
                DynamicLog dynamicLog = new DynamicLog(getLiveAndBackDebug(), mGetInfo, controller);
                dynamicLog.show("zbj_bulletchat");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return danmakuEntity;
    }

    /**
     * 特效一期入场消息发送
     */
    private void sendMessageCallManyPeople() {
        // Called only from enterDynamicEnd, after switchOn and a non-empty sendMessageCall have
        // been checked. It posts a behaviorType 9 entry message. The nickname comes from the
        // logged-in user's info, or from mGetInfo when no one is logged in.
        MsgPushEntity entity = new MsgPushEntity();
        entity.setBehaviorType(9);
        entity.setFromNickname(AppBll.getAppBillInstance().isAlreadyLogin() ? LiveAppUserInfo.getInstance().getName() : mGetInfo.getUname());
        entity.setFromPsid(mGetInfo.getPsId());
        entity.setFromIrcId(mGetInfo.getIrcNick());
        entity.setLiveId(mGetInfo.getId());
        entity.setIrcRooms(mGetInfo.getIrcRoomsJson());
        entity.setTimestamp(System.currentTimeMillis());
        entity.setExt("特效一期弹幕");
        entity.setContent("进入直播间");
        // The success callback is empty and the error callbacks only defer to HttpCallBack, so a
        // failed send is not retried or shown.
        getHttpManager().sendJsonPost(sendMessageCall, entity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

}
