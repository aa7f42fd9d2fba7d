/*
 * Runs one voice-driven classroom game inside a live lesson, from the start notice through to
 * teardown. A -10000 notice fills the interaction fields, builds the game pager that fits the game
 * kind and group setup, and requests its courseware. Hit and result events then reach that pager
 * from three sources: private IRC messages, notices and TCP messages. Teardown comes from a -10001
 * notice, a confirmed back press or a failed courseware request. The HTTP helpers the pager calls
 * all build request bodies from the fields the start notice set, so they only carry useful ids
 * after a start notice. With a virtual teammate, progress ticks replay recorded robot hits through
 * the same hit requests.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter;

import android.app.Activity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGamePostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.RobotDataEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.http.GroupClassGameHttpManager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.http.GroupClassGameHttpParser;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.log.GroupClassGameLog;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.BaseGameNativePager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.multi.MultiCleaningUpPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.multi.MultiVoiceCannonPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.CleaningUpPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.HotAirBalloonPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.VoiceCannonPager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.ProgressAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupClassGamePresenter extends LiveBaseBll implements GroupClassGameContract.Presenter,
        NoticeAction, LivePagerBack, TcpMessageAction, ProgressAction, MessageAction {

    /**
     * Tag for the log file opened in onLiveInited; the same string opens the log lines written
     * through mLogtf.
     */
    public static String TAG = "GroupClassGame";

    /**
     * 游戏类型
     * 14:声音加农炮；15:热气球；16清扫者
     */
    private int gameType;
    /**
     * 互动方式：1 清扫者  2 加农炮  3 热气球
     */
    private int tcpGameType;

    /**
     * Created in onLiveInited; onNotice and onPrivateMessage log through it on their first line,
     * so it must exist before any notice or message is handled.
     */
    private LogToFile mLogtf;
    /**
     * Built in onLiveInited from the live HTTP action and lesson info; every request method in
     * this class goes through it.
     */
    private GroupClassGameHttpManager mHttpManager;
    private GroupClassGameHttpParser mHttpParser;

    /**
     * Null until the first valid start notice, then replaced by a fresh instance on each one;
     * submitGame checks for null before using it.
     */
    private GroupClassGameLog mGroupClassGameLog;
    /**
     * Taken from the start notice and passed unchanged to each pager constructor.
     */
    private String date;
    /**
     * 互动id
     */
    private String interactionId;
    /**
     * 答题字符串
     */
    private String pageIds;
    /**
     * bsl-课件ID
     */
    private int packageId;
    /**
     * 课件ID
     */
    private int courseWareId;
    /**
     * 知识点ids(不传)
     */
    private String pointIds;
    /**
     * Read from the start notice with a default of 0 when the key is absent, and handed to the
     * pager through getInteractType.
     */
    private int interactType;
    /**
     * 课开始、结束【题】的时间
     */
    private int beginTime, endTime;
    /**
     * 播放来源 0:直播 1:回放
     */
    private int isPlayback = 0;
    /**
     * 直播时为 1
     */
    private int playMode = 1;
    /**
     * 日志用
     */
    private String testId;
    /**
     * 分组id
     */
    private int groupId;
    /**
     * 课程表id
     */
    private int planId;

    /**
     * 单人 or 多人
     */
    private boolean hasGroup = false;
    /**
     * 是否有虚拟队友（partnerType == 2）
     */
    private boolean isVirtualTeammate = false;
    /**
     * 模拟游戏数据
     */
    private ArrayList<RobotDataEntity> robotDataList;

    /**
     * Looked up in onLiveInited; when present, this presenter registers on it so that
     * onMessage(short, int, String) receives TCP messages.
     */
    private TcpMessageReg mTcpMessageReg;
    /**
     * The single game pager on screen, or null when no game is shown; each teardown path removes
     * its root view, destroys it and clears this field.
     */
    private BaseGameNativePager baseGameNativePager;

    /**
     * Only hands the activity and live controller to the base class; every other field is filled
     * in onLiveInited or by notices.
     */
    public GroupClassGamePresenter(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }

    /**
     * Sets up logging, HTTP helpers, the lesson plan id, TCP registration and the virtual-teammate
     * flag once the live info is known.
     */
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf = new LogToFile(mContext, TAG);
        mHttpManager = new GroupClassGameHttpManager(getLiveHttpAction(), getInfo);
        mHttpParser = new GroupClassGameHttpParser();
        try {
            // A non-numeric lesson id is only logged, which leaves planId at 0, so every later
            // request body then carries planId 0.
            planId = Integer.valueOf(getInfo.getId());
        } catch (NumberFormatException e) {
            mLogtf.d(e.getMessage());
        }

        // When no TCP registry is found, registration is skipped and TCP game messages never
        // arrive; IRC and notice paths still work.
        mTcpMessageReg = ProxUtil.getProxUtil().get(activity, TcpMessageReg.class);
        if (mTcpMessageReg != null) {
            mTcpMessageReg.registTcpMessageAction(this);
        }

        // Partner type 2 marks a virtual teammate; that flag decides whether robot data is parsed
        // at game start and replayed in onProgressChanged.
        isVirtualTeammate = mGetInfo.getRecordStandliveEntity().getPartnerType() == 2;
    }

    /**
     * Only these two notice types reach onNotice through the notice channel; types 10143 and 10144
     * arrive only because onPrivateMessage forwards them by hand.
     */
    @Override
    public int[] getNoticeFilter() {
        // -10000 is handled below as the game start and -10001 as the game end.
        return new int[]{-10000, -10001};
    }

    /**
     * Dispatches on notice type: game start builds the pager, game end tears it down, and the two
     * event types pass hits and results to the current pager.
     */
    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        // A null data object would make this log line print null, but the later getJSONObject
        // calls would throw.
        mLogtf.d("GroupClassGamePresenter onNotice: type = " + type + ", data = " + data);
        switch (type) {
            // Game start: reads all interaction fields from events.properties, builds the pager on
            // the main thread and loads courseware.
            case -10000:
                try {
                    JSONObject eventsJson = data.getJSONObject("events");
                    JSONObject pro = eventsJson.optJSONObject("properties");
                    // Only 14, 15 and 16 are game kinds; any other packageAttr resets gameType to
                    // 0 and returns before any other field changes, so the previous interaction's
                    // ids stay in place. Example: packageAttr 12 gives gameType 0 and no pager.
                    gameType = pro.optInt("packageAttr");
                    if (gameType != 15 && gameType != 14 && gameType != 16) {
                        gameType = 0;
                        return;
                    }

                    // These times bound the robot replay window in onProgressChanged and give the
                    // start point passed to startVideoByInteractionId.
                    beginTime = eventsJson.optInt("beginTime");
                    endTime = eventsJson.optInt("endTime");
                    interactionId = pro.optString("interactionId");
                    courseWareId = pro.optInt("coursewareId");
                    packageId = pro.optInt("packageId");
                    date = pro.optString("date");
                    interactType = pro.optInt("interactType", 0);

                    // Only the first testUIds entry is used; when the array is missing or empty,
                    // pageIds and testId keep whatever values they held before.
                    JSONArray testUIdsArr = pro.optJSONArray("testUIds");
                    if (testUIdsArr != null && testUIdsArr.length() > 0) {
                        JSONObject tempObj = testUIdsArr.getJSONObject(0);
                        pageIds = tempObj.optString("pageId");
                        testId = tempObj.optString("testId");
                    }
                    //热气球
                    if (gameType == 15) {
                        // Maps the game kind to the code sent as gameType by stop(): 15 becomes 3,
                        // 14 becomes 2, 16 becomes 1.
                        tcpGameType = 3;
                    } else if (gameType == 14) {//加农炮
                        tcpGameType = 2;
                    } else if (gameType == 16) {// 清扫者
                        tcpGameType = 1;
                    }

                    // A new log object is built for each start so that it carries this
                    // interaction's game kind, test id and interaction id; sno2 is recorded at
                    // once.
                    mGroupClassGameLog = new GroupClassGameLog(new ContextLiveAndBackDebug(activity), gameType, testId, interactionId);
                    mGroupClassGameLog.sno2();

                    // Must run after interactionId is set above, because parseRobotData looks up
                    // the robot entries by that key.
                    if (isVirtualTeammate) {
                        parseRobotData();
                    }

                    // 显示游戏页面
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The pager is built in this posted run while the courseware request
                            // starts at once; the success handler delivers only when a pager
                            // already exists.
                            showGamePager();
                        }
                    });

                    //请求游戏课件数据
                    getCoursewarePage();
                } catch (Exception e) {
                    // Any exception here only gets logged; fields read before the failure stay
                    // set, and neither the pager nor the request is started if the throw comes
                    // first.
                    mLogtf.d("[wangwu] onNotice() Exception = " + e.getMessage());
                }
                break;
            // Game end: the same game-kind filter applies, but a JSONException is only printed and
            // teardown still runs.
            case -10001:
                try {
                    JSONObject pro = data.getJSONObject("events").optJSONObject("properties");
                    gameType = pro.optInt("packageAttr");
                    if (gameType != 15 && gameType != 14 && gameType != 16) {
                        gameType = 0;
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The pager submits its data first (submitData(true)) before its view is removed
                // and it is destroyed, so its answers are sent before it goes away.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseGameNativePager != null) {
                            baseGameNativePager.submitData(true);
                            liveViewAction.removeView(baseGameNativePager.getRootView());
                            baseGameNativePager.onDestroy();
                            baseGameNativePager = null;
                        }
                        // The three RTC calls close the game's mic and video state; they run only
                        // when the RTC action is present, and the same three calls appear in
                        // onBack and in both courseware failure handlers.
                        RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                        if (rtcVideoAction != null) {
                            rtcVideoAction.updateSpread(false);//更新上下麦
                            rtcVideoAction.stopVideoByInteractionId(interactionId);//结束作答结束打开摄像头，停止视频流
                            rtcVideoAction.updateAssessmentMode(false, true);
                        }
                    }
                });
                break;
            // Hit event, reached through onPrivateMessage; missing fields come through optInt as
            // 0, and the pager call is posted to the main thread.
            case 10143:
                final int wordId = data.optInt("wordId");
                final int pageId = data.optInt("pageId");
                final int stuId = data.optInt("stuId");
                final int score = data.optInt("score");
                final int combo = data.optInt("combo");
                logger.d("LIVE_BUSINESS_1V2_GROUP_GAMEo=" + data.toString());
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseGameNativePager != null) {
                            baseGameNativePager.onIrcHitSentence(wordId, pageId, stuId, score, combo);
                        }
                    }
                });
                break;
            // Result event; unlike the hit case, it is not posted, so showResultPager runs on the
            // caller's thread with the whole message and false.
            case 10144:
                if (baseGameNativePager != null) {
                    baseGameNativePager.showResultPager(data, false);
                }
                break;
        }
    }

    /**
     * Builds robotDataList from the sub-group data keyed by interactionId. Without a sub-group
     * entity the list keeps its earlier value. A missing key or a bad entry stops the loop;
     * entries parsed before it stay in the new list.
     */
    private void parseRobotData() {
        mLogtf.d("parseRobotData " + mGetInfo.getSubGroupEntity());
        if (mGetInfo.getSubGroupEntity() != null) {
            try {
                robotDataList = new ArrayList<>();
                // Every field but energy is read with getInt, so a missing second, wordId, pageId,
                // stuId, score or voiceTime throws and ends parsing; a missing energy becomes 0.
                JSONArray dataJsonArr = mGetInfo.getSubGroupEntity().getDataJson().getJSONArray(interactionId);
                for (int i = 0; i < dataJsonArr.length(); i++) {
                    JSONObject object = dataJsonArr.getJSONObject(i);

                    RobotDataEntity entity = new RobotDataEntity();
                    // second is an offset from beginTime; onProgressChanged fires the entry when
                    // progress minus beginTime equals it.
                    entity.setSecond(object.getInt("second"));
                    entity.setWordId(object.getInt("wordId"));
                    entity.setPageId(object.getInt("pageId"));
                    entity.setStuId(object.getInt("stuId"));
                    entity.setScore(object.getInt("score"));
                    entity.setVoiceTime(object.getInt("voiceTime"));
                    entity.setEnergy(object.optInt("energy"));
                    robotDataList.add(entity);
                }
            } catch (Exception e) {
                mLogtf.d("[wangwu] parse Robot data Exception ：" + e.getMessage());
            }
        }
    }

    /**
     * Only TCP messages with server id 14 are asked for; onMessage(short, int, String) checks the
     * same id again.
     */
    @Override
    public short[] getMessageFilter() {
        return new short[]{14};
    }

    /**
     * Channel messages are ignored; game events come in as private messages, notices or TCP
     * messages.
     */
    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {

    }

    /**
     * Parses a private message as JSON and passes only types 10143 and 10144 to onNotice with null
     * source and target; text that is not JSON is printed and dropped.
     */
    @Override
    public void onPrivateMessage(boolean fromSelf, String sender, String login, String hostname, String target, String message) {
        mLogtf.d("GroupClassGamePresenter onPrivateMessage: message = " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            int type = jsonObject.optInt("type");
            mLogtf.d("GroupClassGamePresenter onPrivateMessage: type = " + type);
            // Other types are dropped here, so -10000 and -10001 sent as private messages never
            // start or end a game.
            if (10143 == type || 10144 == type) {
                onNotice(null, null, jsonObject, type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the IRC callbacks below are empty; they exist only to satisfy MessageAction.
     */
    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int users) {

    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean closeCurrent) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onStartConnect() {

    }

    /**
     * Each lifecycle callback runs the base class first, then forwards to the current pager if one
     * is shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (baseGameNativePager != null) {
            baseGameNativePager.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (baseGameNativePager != null) {
            baseGameNativePager.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseGameNativePager != null) {
            baseGameNativePager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseGameNativePager != null) {
            baseGameNativePager.onResume();
        }
    }

    /**
     * Destroys the pager but keeps the reference, so a later teardown path that finds it non-null
     * will remove and destroy it again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (baseGameNativePager != null) {
            baseGameNativePager.onDestroy();
        }
    }

    /**
     * Back press during a game asks for confirmation; cancel leaves everything as is.
     */
    @Override
    public void onBack(LiveBasePager currentPager) {
        VerifyCancelAlertDialog cancelAlertDialog = new VerifyCancelAlertDialog(activity, ContextManager.getApplication(), false, 1);
        cancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm tears down without calling submitData, unlike the end notice; the RTC
                // reset runs only when a pager existed.
                if (baseGameNativePager != null) {
                    liveViewAction.removeView(baseGameNativePager.getRootView());
                    baseGameNativePager.onDestroy();
                    baseGameNativePager = null;
                    RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                    if (rtcVideoAction != null) {
                        rtcVideoAction.updateSpread(false);//更新上下麦
                        rtcVideoAction.stopVideoByInteractionId(interactionId);//结束作答结束打开摄像头，停止视频流
                        rtcVideoAction.updateAssessmentMode(false, true);
                    }
                }
                // Hands the click to the analytics click-tracking helper after the teardown work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Dialog text: a cancel button, a confirm button, and a prompt asking whether to end
        // answering.
        cancelAlertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("您正在答题，是否结束作答？", 200).showDialog();
    }

    /**
     * Replaces any shown pager with a new one for the current gameType, picking the group or
     * single-player class, then puts it at the question layer and sets the RTC mode.
     */
    private void showGamePager() {
        // Clearing the old pager first keeps at most one game view on screen when a second start
        // notice arrives.
        if (baseGameNativePager != null) {
            liveViewAction.removeView(baseGameNativePager.getRootView());
            baseGameNativePager.onDestroy();
            baseGameNativePager = null;
        }
        RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
        // Group mode needs a sub-group entity, a non-null group list and a non-zero group id.
        // hasGroup and groupId are only set here and never reset, so they keep their earlier
        // values when a later lesson has no group data.
        if (mGetInfo.getSubGroupEntity() != null &&
                mGetInfo.getSubGroupEntity().getGroupList() != null &&
                mGetInfo.getSubGroupEntity().getGroupId() != 0) {
            hasGroup = true;
            groupId = mGetInfo.getSubGroupEntity().getGroupId();
        }
        if (hasGroup) {
            boolean isSingle;
            // A group list of size 1 gives isSingle true; size 3 gives false. The flag only
            // reaches updateAssessmentMode for the cannon and cleaning games.
            int groupNum = mGetInfo.getSubGroupEntity().getGroupList().size();
            if (groupNum == 1) {
                isSingle = true;
            } else {
                isSingle = false;
            }
            mLogtf.d("showGamePager() hasGroup isSingle=" + isSingle);
            // The balloon game uses the same pager class with or without a group; in group mode it
            // only switches assessment mode on, with no spread or video start.
            if (gameType == 15) {
                //热气球
                baseGameNativePager = new HotAirBalloonPager(mContext, mGetInfo, date, pageIds, gameType, GroupClassGamePresenter.this, interactionId);
                if (rtcVideoAction != null) {
                    rtcVideoAction.updateAssessmentMode(true, true);
                }
            } else if (gameType == 14) {
                //加农炮
                baseGameNativePager = new MultiVoiceCannonPager(mContext, mGetInfo, date, pageIds, gameType, GroupClassGamePresenter.this, interactionId);
                // Cannon and cleaning in a group turn spread on, start video for this interaction
                // from beginTime, and set assessment mode with the group-size flag.
                if (rtcVideoAction != null) {
                    rtcVideoAction.updateSpread(true);
                    rtcVideoAction.startVideoByInteractionId(interactionId, beginTime);
                    rtcVideoAction.updateAssessmentMode(true, isSingle);
                }
            } else if (gameType == 16) {
                //清扫者
                baseGameNativePager = new MultiCleaningUpPager(mContext, mGetInfo, date, pageIds, gameType, GroupClassGamePresenter.this, interactionId);
                if (rtcVideoAction != null) {
                    rtcVideoAction.updateSpread(true);
                    rtcVideoAction.startVideoByInteractionId(interactionId, beginTime);
                    rtcVideoAction.updateAssessmentMode(true, isSingle);
                }
            }
            // Guards the case where gameType matched none of the three kinds, in which case no
            // view is added.
            if (baseGameNativePager != null) {
                baseGameNativePager.setPresenter(GroupClassGamePresenter.this);
                getLiveViewAction().addView(LiveVideoLevel.LEVEL_QUES, baseGameNativePager.getRootView());
            }
        } else {
            mLogtf.d("showGamePager() noGroup");
            // Without a group, the cannon and cleaning games use their single-player classes.
            if (gameType == 15) {
                //热气球
                baseGameNativePager = new HotAirBalloonPager(mContext, mGetInfo, date, pageIds, gameType, GroupClassGamePresenter.this, interactionId);
            } else if (gameType == 14) {
                //加农炮
                baseGameNativePager = new VoiceCannonPager(mContext, mGetInfo, date, pageIds, gameType, GroupClassGamePresenter.this, interactionId);
            } else if (gameType == 16) {
                //清扫者
                baseGameNativePager = new CleaningUpPager(mContext, mGetInfo, date, pageIds, gameType, GroupClassGamePresenter.this, interactionId);
            }
            if (baseGameNativePager != null) {
                baseGameNativePager.setPresenter(GroupClassGamePresenter.this);
                getLiveViewAction().addView(LiveVideoLevel.LEVEL_QUES, baseGameNativePager.getRootView());
            }
            // Without a group, assessment mode is set to (true, true) for every game kind, and no
            // video is started.
            if (rtcVideoAction != null) {
                rtcVideoAction.updateAssessmentMode(true, true);
            }
        }
    }

    /**
     * Posts the interaction fields to fetch the game's courseware; success goes to the pager and
     * any failure tears the game down.
     */
    @Override
    public void getCoursewarePage() {
        GroupClassGamePostEntity postEntity = new GroupClassGamePostEntity();
        postEntity.setPlanId(planId);
        postEntity.setInteractionId(interactionId);
        postEntity.setCourseWareId(courseWareId);
        postEntity.setPackageId(packageId);
        postEntity.setPageIds(pageIds);
        // pointIds is never assigned in this class, so it stays null here; isPlayback stays at its
        // default of 0.
        postEntity.setPointIds(pointIds);
        postEntity.setIsPlayback(isPlayback);
        mLogtf.d("getCoursewarePage postdata=" + JsonUtil.toJson(postEntity));
        mHttpManager.getCourseWarePage(postEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Courseware is delivered only when the parse returned an entity and a pager
                // exists; exceptions from the pager are logged so they do not reach the HTTP
                // callback.
                GroupClassGameEntity entity = mHttpParser.parseCourseWarePage(responseEntity);
                if (entity != null && baseGameNativePager != null) {
                    try {
                        baseGameNativePager.onGetCoursewareSuccess(entity);
                    } catch (Exception e) {
                        mLogtf.d("[wangwu] create game pager Exception: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // An error response removes the pager without submitting and resets RTC the same
                // way the end notice does.
                super.onPmError(responseEntity);
                mLogtf.d("[wangwu] getCoursewarePage() -> onPmError : " + responseEntity.getErrorMsg());
                if (baseGameNativePager != null) {
                    liveViewAction.removeView(baseGameNativePager.getRootView());
                    baseGameNativePager.onDestroy();
                    baseGameNativePager = null;
                }
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.updateSpread(false);//更新上下麦
                    rtcVideoAction.stopVideoByInteractionId(interactionId);//结束作答结束打开摄像头，停止视频流
                    rtcVideoAction.updateAssessmentMode(false, true);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A network failure gets the same teardown as an error response.
                super.onPmFailure(error, msg);
                mLogtf.d("[wangwu] getCoursewarePage() -> onPmFailure : " + msg);
                if (baseGameNativePager != null) {
                    liveViewAction.removeView(baseGameNativePager.getRootView());
                    baseGameNativePager.onDestroy();
                    baseGameNativePager = null;
                }
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.updateSpread(false);//更新上下麦
                    rtcVideoAction.stopVideoByInteractionId(interactionId);//结束作答结束打开摄像头，停止视频流
                    rtcVideoAction.updateAssessmentMode(false, true);
                }
            }
        });
    }

    /**
     * Reports that the game stopped, using the mapped game code. Example: gameType 16 sends
     * gameType 1. On JSONException the request is not sent and the callback is never called.
     */
    @Override
    public void stop(int stopType, HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", planId);
            jsonObject.put("groupId", groupId);
            jsonObject.put("gameType", tcpGameType);
            jsonObject.put("stopType", stopType);
            jsonObject.put("interactionId", interactionId);
            mLogtf.d("stop() data=" + jsonObject.toString());
            requestParams.setJson(jsonObject.toString());
            mHttpManager.stop(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a single-player result; unlike the group requests it sends no groupId, and it
     * carries playMode, which stays 1 in this class.
     */
    @Override
    public void getSingleResult(int wordSumNum, HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", planId);
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("wordNum", wordSumNum);
            jsonObject.put("playMode", playMode);
            mLogtf.d("getSingleResult=" + jsonObject.toString());
            requestParams.setJson(jsonObject.toString());
            mHttpManager.getSingleResult(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a cannon hit; wordId goes into both the pageId and wordId keys and figure becomes
     * score. Robot replays pass null wordText and the virtual student id as robotId.
     */
    @Override
    public void cannonHit(int wordId, String wordText, int figure, boolean isRobot, int
            robotId, HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", planId);
            jsonObject.put("groupId", groupId);
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("pageId", wordId);
            jsonObject.put("wordId", wordId);
            jsonObject.put("score", figure);
            jsonObject.put("wordText", wordText);
            jsonObject.put("isRobot", isRobot);
            jsonObject.put("robotId", robotId);
            mLogtf.d("cannonHit =" + jsonObject.toString());
            requestParams.setJson(jsonObject.toString());
            mHttpManager.cannonHit(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the cannon game's current state for this group and interaction; the callback gets
     * the raw response.
     */
    @Override
    public void getCannonScene(HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", planId);
            jsonObject.put("groupId", groupId);
            jsonObject.put("interactionId", interactionId);
            requestParams.setJson(jsonObject.toString());
            mLogtf.d("getCannonScene =" + jsonObject.toString());
            mHttpManager.getCannonScene(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the cannon game result for this group and interaction.
     */
    @Override
    public void getCannonResult(HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", planId);
            jsonObject.put("groupId", groupId);
            jsonObject.put("interactionId", interactionId);
            mLogtf.d("getCannonResult()=" + jsonObject.toString());
            requestParams.setJson(jsonObject.toString());
            mHttpManager.getCannonResult(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a cleaning-game hit; the value passed as pageId is sent under the wordId key, and no
     * pageId key is sent.
     */
    @Override
    public void grabHit(int pageId, String wordText, int figure, boolean isRobot, int robotId, HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", planId);
            jsonObject.put("groupId", groupId);
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("wordId", pageId);
            jsonObject.put("score", figure);
            jsonObject.put("wordText", wordText);
            jsonObject.put("isRobot", isRobot);
            jsonObject.put("robotId", robotId);
            mLogtf.d("grabHit =" + jsonObject.toString());
            requestParams.setJson(jsonObject.toString());
            mHttpManager.grabHit(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the cleaning game's current state for this group and interaction.
     */
    @Override
    public void getGrabScene(HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", planId);
            jsonObject.put("groupId", groupId);
            jsonObject.put("interactionId", interactionId);
            mLogtf.d("getGrabScene =" + jsonObject.toString());
            requestParams.setJson(jsonObject.toString());
            mHttpManager.getGrabScene(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the cleaning game result for this group and interaction.
     */
    @Override
    public void getGrabResult(HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", planId);
            jsonObject.put("groupId", groupId);
            jsonObject.put("interactionId", interactionId);
            mLogtf.d("getGrabResult =" + jsonObject.toString());
            requestParams.setJson(jsonObject.toString());
            mHttpManager.getGrabResult(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the final answer. classId, teamId and stuCouId are parsed from strings, and a
     * NumberFormatException from those parses is not caught here, so it reaches the caller and
     * nothing is sent.
     */
    @Override
    public void submitGame(int isForce, int answerTimeDuration, int gold, int score, int voiceTime, JSONArray testAnswerItem,
                           HttpCallBack httpCallBack) {
        // The sno6 log step is recorded before the body is built, so it is logged even when
        // building the body fails.
        if (mGroupClassGameLog != null) {
            mGroupClassGameLog.sno6();
        }
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("sourceId", 1);
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", planId);
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            jsonObject.put("stuCouId", Long.parseLong(mGetInfo.getStuCouId()));
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("courseWareId", courseWareId);
            jsonObject.put("packageId", packageId);

            jsonObject.put("pageIds", pageIds);
            // isPlayback is fixed at 0 in the body, apart from the field of the same name.
            jsonObject.put("isPlayback", 0);
            jsonObject.put("isForce", isForce);
            jsonObject.put("answerTimeDuration", answerTimeDuration);
            jsonObject.put("gold", gold);
            jsonObject.put("score", score);
            jsonObject.put("voiceTime", voiceTime);
            // Adds an item with id 0 and the page id to the caller's own testAnswerItem array.
            // When pageIds is not one integer, for example "12,13" or null, Integer.valueOf
            // throws, the item is skipped and the submit still goes ahead.
            try {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("id", 0);
                jsonObject1.put("pageId", Integer.valueOf(pageIds));
                testAnswerItem.put(jsonObject1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObject.put("testAnswerItem", testAnswerItem);
            HttpRequestParams requestParams = new HttpRequestParams();
            requestParams.setJson(jsonObject.toString());

            mLogtf.d("submitGame =" + jsonObject.toString());
            mHttpManager.submitGame(requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the interact type from the latest start notice, or 0 before any.
     */
    @Override
    public int getInteractType() {
        return interactType;
    }

    /**
     * Returns the log object of the current interaction, or null before any valid start notice.
     */
    @Override
    public GroupClassGameLog getGroupClassGameLog() {
        return mGroupClassGameLog;
    }

    /**
     * Handles TCP messages: only server id 14 with code 18 is read. msgType 1 is a hit and is
     * posted to the main thread; msgType 2 is a result and goes to the pager directly; other types
     * are ignored.
     */
    @Override
    public void onMessage(short sID, int code, String message) {
        mLogtf.d("[wangwu] onMessage() : msg = " + message);
        if (sID == 14 && code == 18) {
            try {
                JSONObject msgObj = new JSONObject(message);
                int msgType = msgObj.getInt("msgType");
                // 句子击中消息
                if (msgType == 1) {
                    // wordId, stuId and score are required; a missing one throws JSONException,
                    // which is logged and drops the message. pageId and combo default to 0.
                    final int multiWordId = msgObj.getInt("wordId");
                    final int multiPageId = msgObj.optInt("pageId");
                    final int multiStuId = msgObj.getInt("stuId");
                    final int multiScore = msgObj.getInt("score");
                    final int multiCombo = msgObj.optInt("combo");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (baseGameNativePager != null) {
                                baseGameNativePager.onIrcHitSentence(multiWordId, multiPageId, multiStuId, multiScore,
                                        multiCombo);
                            }
                        }
                    });
                } else if (msgType == 2) {//游戏结果
                    if (baseGameNativePager != null) {
                        baseGameNativePager.showResultPager(msgObj, false);
                    }
                }
            } catch (JSONException e) {
                mLogtf.d(e.getMessage());
            }
        }
    }

    /**
     * Progress start needs no handling; only changes drive the robot replay.
     */
    @Override
    public void onProgressBegin(int progress) {
    }

    /**
     * 虚拟队友：到达对应时间点时上报模拟答题数据
     */
    @Override
    public void onProgressChanged(int progress) {
        // Replays robot hits only when the virtual-teammate flag is set, robot data exists and
        // progress is strictly inside the begin–end window. Example: beginTime 100 and progress
        // 105 give currentSecond 5, which fires every robot entry whose second is 5. The balloon
        // game (15) sends nothing.
        if (isVirtualTeammate) {
            if (robotDataList != null && progress > beginTime && progress < endTime) {
                int currentSecond = progress - beginTime;
                SubGroupEntity mSubGroupEntity = mGetInfo.getSubGroupEntity();

                // When there is no virtual student info, robot hits are reported with robot id 1.
                int virStuId = 1;
                if (mSubGroupEntity != null && mSubGroupEntity.getVirStuInfo() != null) {
                    virStuId = mSubGroupEntity.getVirStuInfo().getStuId();
                }
                for (int i = 0; i < robotDataList.size(); i++) {
                    if (currentSecond == robotDataList.get(i).getSecond()) {
                        //加农炮
                        if (gameType == 14) {
                            // The cannon game reports the robot hit with the entry's wordId and
                            // score; the response is ignored.
                            cannonHit(robotDataList.get(i).getWordId(), null, robotDataList.get(i).getScore(),
                                    true, virStuId, new HttpCallBack() {
                                        @Override
                                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                                        }
                                    });
                        }
                        //清扫者
                        if (gameType == 16) {
                            // The cleaning game sends the robot's wordId through grabHit, which
                            // puts it under the wordId key; the response is ignored.
                            grabHit(robotDataList.get(i).getWordId(), null, robotDataList.get(i).getScore(),
                                    true, virStuId, new HttpCallBack() {
                                        @Override
                                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                                        }
                                    });
                        }
                    }
                }
            }
        }
    }
}
