/*
 * Runs the student side of a group speaking session in a live class. start shows a pager view that
 * is kept between sessions and starts recording. close hides the pager and stops recording.
 * closeCallback removes and destroys the pager. While a session runs, speak reports go to the
 * server through the HTTP manager. A successful reply is parsed, passed to the caller's callback,
 * shown as an energy popup when it carries positive energy, and posted on EventBus as a result
 * event. Mic state goes out as an IRC notice or a TCP message, depending on the live info. Socket
 * pushes update the energy and gold kept in the cached group data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.StuUploadVoiceParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.http.GroupSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.http.GroupSpeechParser;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupAudioLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager.GroupAudioPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.UserRTCStatusHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SpringScaleInterpolator;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps at most one pager. The isStarted flag pairs start with close, so repeated
 * calls to either one act only once per session.
 */
public class GroupAudioBll extends BusinessBaseBll implements GroupAudioAction {


    /**
     * Created on the first start and reused by later starts, until closeCallback destroys it and
     * sets it back to null.
     */
    private GroupAudioPager mPager;
    private GroupSpeechHttpManager mGroupSpeechHttpManager;
    private GroupSpeechParser mGroupSpeechParser;
    /**
     * Set by start and reset to NONE by close, so getSpeechType reports NONE whenever no session
     * is open.
     */
    private GroupSpeechConfig.GroupSpeechType speechType = GroupSpeechConfig.GroupSpeechType.NONE;
    /**
     * Copied in start. uploadStuVoice returns early while it is still null, and speak reports and
     * logs read it.
     */
    private String mInteractId;
    private int speechTimes;//本节课发言次数
    /**
     * pkId and groupid are copied from MainClassAction during start when that action is provided.
     * Otherwise they keep their earlier values, which are 0 before any start.
     */
    private long pkId;
    private long groupid;
    /**
     * start builds and shows the pager only while this is false, and close does its work only
     * while it is true.
     */
    private boolean isStarted = false;
    public static final String TAG = "group3v3";
    private LogToFile mLogtf;
    private LiveAndBackDebug liveAndBackDebug;
    private AnimationBusiness animationBusiness;
    private String mRtcToken = null;
    private LiveViewAction mViewManager;
    private GroupHonorGroups3v3 mGroupHonorGroups3v3;
    private LiveBll2 mLiveBll;
    private TcpMessageReg tcpMessageReg;
    private final LiveHttpAction mHttpAction;
    private boolean isPlayBack;
    private String mFrom;
    /**
     * Holds the latest energy popup. Each popup's fade callback clears this field only if it still
     * points to that same window, so a newer popup is never dropped.
     */
    private PopupWindow popEnergy;

    /**
     * Registers with EventBus right away, so onDestroy must run to unregister. The HTTP manager is
     * built from the live info that the base class keeps.
     */
    public GroupAudioBll(Context context, LiveViewAction liveViewAction, TcpMessageReg tcpMessageReg, LiveGetInfo getInfo, LiveHttpAction mHttpAction, boolean isPlayBack, LiveBll2 mLiveBll) {
        super(context, liveViewAction, getInfo);
        mLogtf = new LogToFile(context, TAG);
        EventBus.getDefault().register(this);
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mLogtf.d("GroupAudioBll create");
        mViewManager = liveViewAction;
        this.tcpMessageReg = tcpMessageReg;
        this.mHttpAction = mHttpAction;
        this.isPlayBack = isPlayBack;
        mGroupSpeechHttpManager = new GroupSpeechHttpManager(mHttpAction, mGetInfo);
        mGroupSpeechParser = new GroupSpeechParser();
        this.mLiveBll = mLiveBll;
    }

    /**
     * 开启发言模式
     *
     * @param interactionId
     * @param rtcToken
     * @param groupHonorGroups3v3
     * @param type
     */
    @Override
    public void start(String interactionId, String rtcToken, GroupHonorGroups3v3 groupHonorGroups3v3
            , String from, int times, GroupSpeechConfig.GroupSpeechType type) {
        // The mode, count, group data, id and token are stored on every call, even while a session
        // is running. Only the pager setup and the recording start are skipped in that case.
        speechType = type;
        speechTimes = times;
        mGroupHonorGroups3v3 = groupHonorGroups3v3;
        mInteractId = interactionId;
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            pkId = mainClassAction.getPkId();
            groupid = mainClassAction.getGroupId();
        }
        mFrom = from;

        mRtcToken = rtcToken;
        if (!isStarted) {
            // The pager view is added to the message layer once, when it is created. Later starts
            // reuse that same view instead of adding it again.
            if (mPager == null) {
                mPager = new GroupAudioPager(mContext, mRtcToken, mGetInfo, mViewManager, mGroupHonorGroups3v3, mLogtf);
                mViewManager.addView(LiveVideoLevel.LEVEL_MES, mPager.getRootView());

            }
            mPager.setInteractionId(mInteractId);
            mPager.setRtcToken(rtcToken);
            mPager.show(mGroupHonorGroups3v3);

            isStarted = true;

            // Runs only when the state moves from not started to started, and pairs with
            // stopRecord in close.
            RTCControler.getInstance(mContext).startRecord(mContext);
        }
    }


    /**
     * 上报发言轮询请求响应
     */
    @Override
    public void getRollSpeechInfo(String interactId, final HttpCallBack httpCallBack) {
        // Plan, class and student ids are parsed from the live info as integers. If a parse
        // throws, filling stops at that field, the stack trace is printed, and the request is
        // still sent with the fields set so far.
        GetSpeechInfoParams params = new GetSpeechInfoParams();
        try {
            params.setPlanId(Integer.parseInt(mGetInfo.getId()));
            if (mGetInfo.getStudentLiveInfo() != null) {
                params.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
            }
            params.setBizId(mGetInfo.getBizId());
            params.setStuId(Integer.parseInt(mGetInfo.getStuId()));
            params.setInteractionId(interactId);
            params.setSpeakType(2);
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            // The values sent are the ones cached by start, not taken from this lookup. The lookup
            // only decides whether they are set at all.
            if (mainClassAction != null) {
                params.setPkId(pkId);
                params.setGroupId(groupid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLogtf.d("GroupSpeech start getRollSpeechInfo: " + params.toString());
        // Only onPmSuccess is overridden. Failure and error replies go to the base HttpCallBack
        // methods and never reach the caller's callback.
        mGroupSpeechHttpManager.getRollSpeechInfo(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (httpCallBack != null) {
                    httpCallBack.onPmSuccess(responseEntity);
                }
            }
        });
    }



    /**
     * 举手给贡献度 点赞
     *
     * @param toNickName
     */
    @Override
    public void showThumbUp(String toNickName) {
        // Does nothing while there is no pager, for example before the first start or after
        // closeCallback.
        if (mPager != null) {
            mPager.showThumbUp(toNickName);
        }
    }

    /**
     * 上报发言点击事件
     *
     * @param reportSpeakParams
     * @param httpCallBack
     */
    @Override
    public void reportSpeak(ReportSpeakParams reportSpeakParams, final HttpCallBack httpCallBack) {
        // Marks the report as non-voice before sending it. This changes the caller's own params
        // object.
        reportSpeakParams.setIsVoice(0);
        mLogtf.d("GroupAudioBll reportSpeak: " + reportSpeakParams.toString());
        mGroupSpeechHttpManager.reportSpeaking(reportSpeakParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A reply counts as success only when both it and its JSON body are non-null. The
                // 100_3 log records the result either way.
                boolean isSuccess = responseEntity != null && responseEntity.getJsonObject() != null;
                // The cast to int keeps only the low 32 bits of pkId.
                logReportSpeck(mInteractId, (int) pkId, groupid, speechType, isSuccess);
                if (isSuccess) {
                    // Order of steps: the entity is parsed, then the caller's callback runs, then
                    // the popup, then the event. onPmSuccess may throw, so an exception in the
                    // callback skips the steps after it.
                    ReportSpeakEntity reportSpeakEntity = mGroupSpeechParser.parseReportSpeak(responseEntity.getJsonObject().toString(), mGetInfo);
                    if (httpCallBack != null) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    showAnimAndUpdate(reportSpeakEntity);

                    // Asks subscribers to delay the result display with the energy and gold fly
                    // effects off. The event also carries the raw reply JSON.
                    ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
                    resultDataNotifyEvent.setDelayShowResult(true);
                    resultDataNotifyEvent.setFlyEnergy(false);
                    resultDataNotifyEvent.setFlyGold(false);
                    resultDataNotifyEvent.setInteractId(mInteractId);
                    resultDataNotifyEvent.setResultData((JSONObject) responseEntity.getJsonObject());
                    EventBus.getDefault().post(resultDataNotifyEvent);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Failure and error both log 100_3 as false, so each reply path records exactly
                // one outcome.
                logReportSpeck(mInteractId, (int) pkId, groupid, speechType, false);
                mLogtf.d("GroupAudioBll reportSpeak onPmFailure: " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logReportSpeck(mInteractId, (int) pkId, groupid, speechType, false);
                mLogtf.d("GroupAudioBll reportSpeak onPmError: " + (responseEntity != null ? responseEntity.getErrorMsg() : ""));
            }
        });
    }

    @Override
    public String getInteractId() {
        return mInteractId;
    }


    /**
     * 上报发言 100_3
     */
    private void logReportSpeck(String interactionId, int pkId, long groupid, GroupSpeechConfig.GroupSpeechType speechType, boolean isSuccess) {
        // The group id is sent as text. The speechType argument does not reach the log.
        GroupAudioLog.sno100_3(liveAndBackDebug, interactionId, pkId, String.valueOf(groupid), isSuccess);
    }

    /**
     * 显示动画
     *
     * @param reportSpeakEntity
     */

    private void showAnimAndUpdate(final ReportSpeakEntity reportSpeakEntity) {
        // A null entity, or energy of zero or less, shows nothing. It also skips the 100_4 log and
        // the energy update, because both run inside the animation chain.
        if (reportSpeakEntity != null) {


            int energy = reportSpeakEntity.getEnergy();
            if (energy > 0) {
                View popView = View.inflate(mContext, R.layout.dialog_group3v3_energy, null);
                final View root = popView.findViewById(R.id.dialog_group3v3_energy_root);
                popView.findViewById(R.id.dialog_group3v3_energy_image);
                TextView tv = (TextView) popView.findViewById(R.id.tv_group3v3_energy_text);
                // A 160 by 78 dp popup that takes no focus, shown centred over the screen.
                final PopupWindow popup = new PopupWindow(popView, XesDensityUtils.dp2px(160f), XesDensityUtils.dp2px(78f), false);
                popEnergy = popup;
                popEnergy.setOutsideTouchable(false);
                popEnergy.setFocusable(false);
                popEnergy.setContentView(popView);
                // For example, energy 5 is shown as "+5".
                tv.setText(String.format(Locale.getDefault(), "+%d", energy));
                popEnergy.showAtLocation(popView, Gravity.CENTER, 0, 0);
                // The chain runs in three steps. It scales in with a spring interpolator, waits
                // 1200 ms after the scale ends, then fades for 600 ms. So the popup stays on
                // screen for the scale duration plus 1800 ms.
                ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(mContext,
                        R.anim.anim_group3v3_dialog_scale_in);
                scaleAnimation.setInterpolator(new SpringScaleInterpolator(0.4f));
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The 1200 ms delay holds the popup at full size before it fades. The
                        // energy log and update happen when the fade starts, not when the reply
                        // arrived.
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                                alphaAnimation.setDuration(600L);
                                // fillAfter keeps the view at alpha 0 after the fade, so it does
                                // not pop back into view before the window is dismissed.
                                alphaAnimation.setFillAfter(true);
                                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // This dismisses the window this fade belongs to, and
                                        // clears popEnergy only if it still holds that window.
                                        popup.dismiss();
                                        if (popEnergy == popup) {
                                            popEnergy = null;
                                        }
                                    }
                                });
                                // Drops the finished scale animation from the view before the fade
                                // starts on it.
                                root.clearAnimation();
                                root.startAnimation(alphaAnimation);
                                GroupAudioLog.sno100_4(liveAndBackDebug, mInteractId
                                        , reportSpeakEntity.getGold(), reportSpeakEntity.getEnergy());
                                IMotivateAchievementAction motivateAchievementAction =
                                        ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
                                if (motivateAchievementAction != null) {
                                    // The motivation module gets the energy gained, with the fixed
                                    // argument 101, only if that module is provided.
                                    motivateAchievementAction.updateEnergy(101, reportSpeakEntity.getEnergy());
                                }

                            }
                        }, 1200L);
                    }
                });
                root.startAnimation(scaleAnimation);

            }
        }
    }

    /**
     * 关闭连麦
     */
    @Override
    public void close() {

        // A no-op when not started, so repeated close or classEnd calls log 102_2 and stop
        // recording only once per session.
        if (!isStarted) {
            return;
        }
        GroupAudioLog.sno102_2(liveAndBackDebug, mInteractId);
        speechType = GroupSpeechConfig.GroupSpeechType.NONE;
        if (mPager != null) {
            // The hide is posted to the main handler, so it runs after close returns. The state
            // reset and the recording stop take effect first.
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    mPager.hide();
                }
            });
        }
        isStarted = false;
        RTCControler.getInstance(mContext).stopRecord("audio");

    }

    @Override
    public void closeCallback() {
        // Removes and destroys the pager and drops the reference, so the next start builds a new
        // one. It does not reset isStarted, so if isStarted is still true, a later start will not
        // create or show a pager.
        if (mPager != null) {
            mViewManager.removeView(mPager.getRootView());
            mPager.onDestroy();
        }
        mPager = null;
    }

    @Override
    public boolean isShow() {
        // Reports false while no pager exists.
        if (mPager != null) {
            return mPager.isShow();
        }
        return false;
    }

    @Override
    public void onMessage(short ircId, final int msgType, String message) {

    }

    /**
     * 发送麦克风状态信息
     *
     * @param type
     */
    @Override
    public void sendMicStateMessage(int type, boolean isOpen, int goldNumber, long... stuIds) {
        // Does nothing without live info. When ircReplaceTcp is true the state goes out as an IRC
        // notice; otherwise it goes out as a TCP message.
        if (mGetInfo == null) {
            return;
        }
        if (mGetInfo.ircReplaceTcp()) {
            mLogtf.d("GroupAudioBll sendMicStateMessage 使用IRC发送Mic状态");
            sendMicStateIrcMessage(type,isOpen,goldNumber,stuIds);
        } else {
            mLogtf.d("GroupAudioBll sendMicStateMessage 使用TCP发送Mic状态");
            sendMicStateTcpMessage(type, isOpen, goldNumber, stuIds);
        }
    }

    /**
     * Builds the payload {team_mate, live_id, data{id, type, enable, goldcount}} and leaves the
     * sender's own id out of team_mate. For example, ids 7, 8 and 9, with 8 as the sender, give
     * ["7","9"]. The notice is sent only when GroupSpeechAction is provided and mLiveBll is set.
     * Otherwise only the log line is written.
     */
    private void sendMicStateIrcMessage(int type, boolean isOpen, int goldNumber, long[] stuIds) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (stuIds != null && stuIds.length > 0) {
                for (long stuId : stuIds) {
                    if (mGetInfo.getStuId().equals(String.valueOf(stuId))) {
                        continue;
                    }
                    jsonArray.put(String.valueOf(stuId));
                }
            }
            jsonObject.put("team_mate", jsonArray);
            jsonObject.put("live_id", mGetInfo.getId());

            JSONObject dateJson = new JSONObject();
            dateJson.put("id", mGetInfo.getStuId());
            dateJson.put("type", type);
            // enable is 1 when the mic is open and 0 when it is closed.
            dateJson.put("enable", isOpen ? 1 : 0);
            dateJson.put("goldcount", goldNumber);
            jsonObject.put("data", dateJson);
            GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            if (groupSpeechAction != null) {
                if (mLiveBll != null) {
                    mLiveBll.sendNotice(null, jsonObject);
                }
            }
            mLogtf.d("sendIrcMessage : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendIrcMessage : e = " + e.getMessage());
        }
    }

    /**
     * Uses the same payload as the IRC path. The type picks the action code: 1 gives 1036289, 2
     * gives 1036288, and any other value gives 0.
     */
    private void sendMicStateTcpMessage(int type, boolean isOpen, int goldNumber, long[] stuIds) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (stuIds != null && stuIds.length > 0) {
                for (long stuId : stuIds) {
                    if (mGetInfo.getStuId().equals(String.valueOf(stuId))) {
                        continue;
                    }
                    jsonArray.put(String.valueOf(stuId));
                }
            }
            jsonObject.put("team_mate", jsonArray);
            jsonObject.put("live_id", mGetInfo.getId());

            JSONObject dateJson = new JSONObject();
            dateJson.put("id", mGetInfo.getStuId());
            dateJson.put("type", type);
            dateJson.put("enable", isOpen ? 1 : 0);
            dateJson.put("goldcount", goldNumber);
            jsonObject.put("data", dateJson);
            GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            int action;
            if (type == 1) {
                action = 1036289;
            } else if (type == 2) {
                action = 1036288;
            } else {
                action = 0;
            }
            // Only type 2 adds videoStatusExt. Its status is put after the object is attached to
            // the payload, and it still appears there because org.json keeps a reference to the
            // same JSONObject.
            if (type == 2) {
                JSONObject videoStatusExt = new JSONObject();
                videoStatusExt.put("id", mGetInfo.getStuId());
                videoStatusExt.put("type", 1);
                jsonObject.put("videoStatusExt", videoStatusExt);
                videoStatusExt.put("status", 1036289);
            }
            if (groupSpeechAction != null) {
                if (tcpMessageReg != null) {
                    // Sent as message type 11, and only when GroupSpeechAction is provided and
                    // tcpMessageReg is non-null.
                    tcpMessageReg.send((short) 11, action, jsonObject.toString());
                }
            }
            mLogtf.d("sendTcpMessage : " + jsonObject.toString());
            mLogtf.d("新功能 GroupAudiosendTcpMessage : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendTcpMessage : e = " + e.getMessage());
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, final int id) {
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject object, boolean isCache) {

    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // Forwards the mode change to the pager when one exists.
        if (mPager != null) {
            mPager.onModeChange(oldMode, mode, isPresent);
        }
    }

    @Override
    public void classEnd() {
        // Posts close to the main handler instead of calling it directly, so close runs later, on
        // the main thread.
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        if (mPager != null) {
            mPager.onLiveInited(getInfo);
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * Destroys the pager if there is one, then unregisters from EventBus to undo the registration
     * made in the constructor.
     */
    @Override
    public void onDestroy() {
        mLogtf.d("GroupAudioBll onActivityDestroy");
        if (mPager != null) {
            mPager.onDestroy();
        }
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onPause() {
        mLogtf.d("GroupAudioBll onPause");
        if (mPager != null) {
            mPager.onPause();
        }
    }

    @Override
    public void onResume() {
        mLogtf.d("GroupAudioBll onResume");
        if (mPager != null) {
            mPager.onResume();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent questionResultEvent) {
    }

    /**
     * Returns null before the first start and after closeCallback.
     */
    public GroupAudioPager getGroupAudioPager() {
        return mPager;
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    /**
     * The increment is the new total minus the cached total, worked out before the cache is
     * overwritten. For energy type 1 it is taken against my group's or the other group's energy,
     * depending on the team. For other types it is taken against the student's cached energy. For
     * example, a cached total of 40 and a pushed total of 55 give 15. The increment is only
     * logged. With no group data, nothing changes and the increment logged is 0.
     */
    @Override
    public void updateEneryByTcp(MotivateTcpEntity motivateTcpEntity) {
        int stuId = motivateTcpEntity.getStuId();
        int energyType = motivateTcpEntity.getEnergyType();
        int increEnery = 0;
        if (mGroupHonorGroups3v3 != null) {
            boolean isMyTeam = BusinessDataUtil.isMyTeam(mGroupHonorGroups3v3, motivateTcpEntity.getGroupId());
            if (isMyTeam) {
                if (energyType == 1) {//小组能量类型: 1=团队能量;
                    increEnery = motivateTcpEntity.getGroupTotalEnergy() - mGroupHonorGroups3v3.getMyGroupEnergy();
                } else {
                    GroupHonorStudent studentInfo = mGroupHonorGroups3v3.getStudentInfo(motivateTcpEntity.getStuId());
                    if (studentInfo != null) {
                        increEnery = motivateTcpEntity.getStuTotalEnergy() - studentInfo.getEnergy();
                    }
                }

            } else {
                if (energyType == 1) {//小组能量类型: 1=团队能量;
                    increEnery = motivateTcpEntity.getGroupTotalEnergy() - mGroupHonorGroups3v3.getOtherGroupEnergy();
                } else {
                    GroupHonorStudent studentInfo = mGroupHonorGroups3v3.getStudentInfo(motivateTcpEntity.getStuId());
                    if (studentInfo != null) {
                        increEnery = motivateTcpEntity.getStuTotalEnergy() - studentInfo.getEnergy();
                    }
                }
            }
            // The group total is stored for every energy type, not only for type 1.
            if (isMyTeam) {
                mGroupHonorGroups3v3.setMyGroupEnergy(motivateTcpEntity.getGroupTotalEnergy());
            } else {
                mGroupHonorGroups3v3.setOtherGroupEnergy(motivateTcpEntity.getGroupTotalEnergy());
            }

            // The student total is stored only when that student is in the cached group data.
            GroupHonorStudent studentInfo = mGroupHonorGroups3v3.getStudentInfo(motivateTcpEntity.getStuId());
            if (studentInfo != null) {
                studentInfo.setEnergy(motivateTcpEntity.getStuTotalEnergy());
            }
        }
        mLogtf.d("updateEneryByTcp stuId=" + stuId + ",energyType=" + energyType + ",increEnery=" + increEnery);
    }

    @Override
    public void updateGoldByTcp(int goldcount, int updateStuId) {
        int increaseGold = 0;
        if (mGroupHonorGroups3v3 != null) {

            GroupHonorStudent studentInfo = mGroupHonorGroups3v3.getStudentInfo(updateStuId);
            if (studentInfo != null) {
                increaseGold = goldcount - studentInfo.getGold();
                studentInfo.setGold(goldcount);
            }

        }
        mLogtf.d("updateGoldByTcp stuId=" + updateStuId + ",goldcount=" + goldcount + ",increateGold=" + increaseGold);
    }

    /**
     * 获取当前发言模式
     *
     * @return 当前发言模式，如果没开启发言返回 {@link GroupSpeechConfig.GroupSpeechType#NONE}
     */
    @Override
    public GroupSpeechConfig.GroupSpeechType getSpeechType() {
        return speechType;
    }

    @Override
    public void uploadStuVoice(String voiceUrl, int voiceDuration) {
        // Returns without a request while there is no interaction id. If parsing an id throws, the
        // exception is caught and the upload is still sent with the fields set before the failure.
        StuUploadVoiceParams uploadVoiceParams = new StuUploadVoiceParams();
        mLogtf.d("GroupAudioBll uploadStuVoice start");
        try {
            if (mInteractId == null) {
                mLogtf.d("GroupAudioBll uploadStuVoice mInteractId" + mInteractId);
                return;
            }
            int bizId = Integer.valueOf(mGetInfo.getBizId());
            int Id = Integer.valueOf(mGetInfo.getId());
            int stuId = Integer.valueOf(mGetInfo.getStuId());
            int classId = Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId());
            uploadVoiceParams.setBizId(bizId);
            uploadVoiceParams.setPlanId(Id);
            uploadVoiceParams.setInteractionId(mInteractId);
            uploadVoiceParams.setStuId(stuId);
            uploadVoiceParams.setClassId(classId);
            uploadVoiceParams.setVoiceUrl(voiceUrl);
            uploadVoiceParams.setVoiceDuration(voiceDuration);
            mLogtf.d("GroupAudioBll uploadStuVoiceInfo =" + uploadVoiceParams.toString());
        } catch (Exception e) {
            mLogtf.d("GroupAudioBll uploadStuVoice Exception");
            e.printStackTrace();
        }
        // Each outcome is only logged. Nothing is passed back to a caller.
        mGroupSpeechHttpManager.uploadStuVoiceInfo(uploadVoiceParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("GroupAudioBll uploadStuVoiceInfo onPmSuccess=");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("GroupAudioBll uploadStuVoiceInfo onPmFailure =" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("GroupAudioBll uploadStuVoiceInfo onPmError =" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 获取顶部贡献值显示区域中锚点对应信息.
     *
     * @return 锚点对应的子View集合
     */
    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        // Returns null while no pager exists.
        if (mPager != null) {
            return mPager.getEnergyAnchorViews();
        }
        return null;
    }

    @Override
    public void onTutorMonitor(JSONArray mutedList) {
        // Passes the muted list, the cached group data and the smooth-mode flag to
        // UserRTCStatusHelper before the pager, if one exists, reacts.
        UserRTCStatusHelper.disableUserByTeacher(mContext, mGroupHonorGroups3v3, mutedList, mGetInfo.isSmoothMode());
        if (mPager != null) {
            mPager.onTutorMonitor();
        }
    }

    private void sendTcpMessage(int goldNum) {
    }
}
