/*
 * Runs the group speech panel of a 3v3 live class and keeps its energy and gold figures current.
 * start() builds and shows a GroupSpeechPager and starts RTC recording, and close() hides the
 * pager and stops recording; the isStarted flag guards both. Speech reports, roll-speech lookups
 * and voice uploads go out through GroupSpeechHttpManager. A successful speech report plays a
 * "+energy" popup, credits the energy, and posts a ResultDataNotifyEvent on EventBus. Microphone
 * and camera state is sent over IRC or TCP, chosen by mGetInfo.ircReplaceTcp(), and incoming TCP
 * messages and IRC notices are parsed and handed to the pager, which shares the mutable
 * mGroupHonorGroups3v3 group data with this class.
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

import com.google.gson.Gson;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.IRCRollSpeechInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.StuUploadVoiceParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.TcpRollSpeechInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.http.GroupSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.http.GroupSpeechParser;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.PointedSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager.GroupSpeechPager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3v3 团队语音
 */
public class GroupSpeechBll extends BusinessBaseBll implements GroupSpeechAction {

    public static final String TAG = "group3v3";
    private GroupSpeechPager mPager;
    private GroupSpeechParser mGroupSpeechParser;
    /**
     * Current speech mode. start() sets it and close() resets it to NONE. logReportSpeck() and the
     * popup's delayed log read it to choose between the team-speech and roll-speech loggers.
     */
    private GroupSpeechConfig.GroupSpeechType speechType = GroupSpeechConfig.GroupSpeechType.NONE;
    private GroupHonorGroups3v3 mGroupHonorGroups3v3;
    private GroupSpeechHttpManager mGroupSpeechHttpManager;
    private String mInteractId;
    /**
     * True between start() and close(), or while togglePager() has the pager shown. A second
     * start() skips pager setup, and close() does nothing while this is false.
     */
    private boolean isStarted = false;
    private String mRtcToken = null;
    private LogToFile mLogtf;
    private LiveViewAction mViewManager;
    /**
     * The energy popup currently shown, if any. showAnimAndUpdate() dismisses it before creating a
     * new one, and the popup's fade-out clears this field only if it still refers to the same
     * popup.
     */
    private PopupWindow popEnergy;
    private LiveAndBackDebug liveAndBackDebug;
    private AnimationBusiness animationBusiness;
    private String mFrom;
    /**
     * pkId and groupid are copied from MainClassAction on each start(). They stay 0, or keep their
     * last values, when no MainClassAction is provided, and they are sent with roll-speech
     * requests and report logs.
     */
    private long pkId;
    private long groupid;
    /**
     * Used only by sendMicStateIrcMessage() to deliver IRC messages to teammates.
     */
    private LiveBll2 mLiveBll;

    public GroupSpeechBll(Context context, LiveViewAction viewManager, TcpMessageReg tcpMessageReg
            , LiveGetInfo getInfo, LiveHttpAction httpAction, boolean isPlayBack, LiveBll2 liveBll) {
        super(context, viewManager, getInfo);
        mLogtf = new LogToFile(context, TAG);
        // Registration here is paired with the unregister call in onDestroy(), which releases the
        // instance from the global EventBus.
        EventBus.getDefault().register(this);
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mLogtf.d("GroupSpeechBll create");
        mViewManager = viewManager;
        this.tcpMessageReg = tcpMessageReg;
        mHttpAction = httpAction;
        this.isPlayBack = isPlayBack;
        // mGetInfo is the base-class field set by super(), so the manager gets the same live info
        // this class reads.
        mGroupSpeechHttpManager = new GroupSpeechHttpManager(httpAction, mGetInfo);
        mGroupSpeechParser = new GroupSpeechParser();
        mLiveBll = liveBll;
    }

    private final LiveHttpAction mHttpAction;
    private boolean isPlayBack;

    /**
     * 小组能量为0时按组员个人能量累加
     */
    private void setEnergyTotal() {
        // A group energy of 0 is replaced by the sum of the members' energies; for example,
        // members with 3, 5 and 0 give 8. A nonzero total is left as it is, and a null member list
        // leaves it at 0.
        if (mGroupHonorGroups3v3.getMyGroupEnergy() == 0) {
            List<GroupHonorStudent> selfList = mGroupHonorGroups3v3.getSelfList();
            if (selfList != null) {
                int selfEnergy = 0;
                for (GroupHonorStudent honorStudent : selfList) {
                    selfEnergy += honorStudent.getEnergy();
                }
                mGroupHonorGroups3v3.setMyGroupEnergy(selfEnergy);
            }
        }
        // The rival group gets the same fallback as our own group.
        if (mGroupHonorGroups3v3.getOtherGroupEnergy() == 0) {
            List<GroupHonorStudent> rivalList = mGroupHonorGroups3v3.getRivalList();
            if (rivalList != null) {
                int rivalEnergy = 0;
                for (GroupHonorStudent honorStudent : rivalList) {
                    rivalEnergy += honorStudent.getEnergy();
                }
                mGroupHonorGroups3v3.setOtherGroupEnergy(rivalEnergy);
            }
        }
    }

    @Override
    public void start(String id, String rtcToken, GroupHonorGroups3v3 groupHonorGroups3v3,
                      String from, int criterion, GroupSpeechConfig.GroupSpeechType speechType) {
        // These fields are overwritten on every call, even when the panel is already started, so
        // later calls to reportSpeak() and close() use the newest id and mode.
        this.speechType = speechType;
        this.speechTimes = criterion;
        this.mGroupHonorGroups3v3 = groupHonorGroups3v3;
        this.mInteractId = id;
        // If MainClassAction is not provided, pkId and groupid keep whatever values they already
        // had.
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            pkId = mainClassAction.getPkId();
            groupid = mainClassAction.getGroupId();
        }
        this.mFrom = from;
        this.mRtcToken = rtcToken;
        // The pager is created and added to the view tree at the LEVEL_MES layer only once; later
        // starts reuse the same instance.
        if (!isStarted) {
            if (mPager == null) {
                mPager = new GroupSpeechPager(mContext, mRtcToken, mLogtf,
                        mGroupHonorGroups3v3, mGetInfo, mViewManager);
                mViewManager.addView(LiveVideoLevel.LEVEL_MES, mPager.getRootView());
            }
            // The interaction id and token are set before show() runs, so the shown pager works
            // with the current session's values.
            mPager.setInteractionId(mInteractId);
            mPager.setRtcToken(rtcToken);

            mPager.show(mGroupHonorGroups3v3, this.speechType);

            isStarted = true;
            // Recording started here is stopped in close() with the "groupspeech" tag.
            // togglePager() changes isStarted without touching recording.
            RTCControler.getInstance(mContext).startRecord(mContext);
        } else {
            if (mPager != null) {
                if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                }
            }
        }
    }

    /**
     * 点名发言登录获取数据
     *
     * @param httpCallBack
     */
    @Override
    public void getRollSpeechInfo(String interactionId, HttpCallBack httpCallBack) {
        // Builds the request from live info. Every numeric id is parsed from a String, so a
        // non-numeric value throws inside the try; the catch only prints it, and the request is
        // still sent with the fields set up to that point.
        GetSpeechInfoParams getSpeechInfoParams = new GetSpeechInfoParams();
        try {
            getSpeechInfoParams.setPlanId(Integer.parseInt(mGetInfo.getId()));
            // The class id is set only when student live info exists; otherwise it keeps the
            // params' default value.
            if (mGetInfo.getStudentLiveInfo() != null) {
                getSpeechInfoParams.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
            }
            getSpeechInfoParams.setBizId(mGetInfo.getBizId());
            getSpeechInfoParams.setStuId(Integer.parseInt(mGetInfo.getStuId()));
            getSpeechInfoParams.setInteractionId(interactionId);
            getSpeechInfoParams.setSpeakType(2);
            // pk and group ids come from the last start() call and are attached only while
            // MainClassAction is provided.
            if (ProxUtil.getProxUtil().get(mContext, MainClassAction.class) != null) {
                getSpeechInfoParams.setPkId(pkId);
                getSpeechInfoParams.setGroupId(groupid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLogtf.d("GroupSpeech start getRollSpeechInfo: " + getSpeechInfoParams.toString());
        // The wrapper only adds null checks on httpCallBack; this method does no parsing of its
        // own.
        mGroupSpeechHttpManager.getRollSpeechInfo(getSpeechInfoParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success, failure and error are all passed on to httpCallBack.
                if (httpCallBack != null) {
                    httpCallBack.onPmSuccess(responseEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (httpCallBack != null) {
                    httpCallBack.onPmFailure(error, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (httpCallBack != null) {
                    httpCallBack.onPmError(responseEntity);
                }
            }
        });
    }

    /**
     * 3V3点赞
     *
     * @param tempInteractionId
     */
    @Override
    public void showThumbUp(String tempInteractionId) {
        if (mPager != null) {
            mPager.showThumbUp(tempInteractionId);
        }
    }

    private int speechTimes;

    /**
     * 上报用户是否说过话
     *
     * @param reportSpeakParams
     * @param httpCallBack
     */
    @Override
    public void reportSpeak(ReportSpeakParams reportSpeakParams, HttpCallBack httpCallBack) {
        // The voice flag is forced to 0 whatever the caller set, before the params are logged and
        // sent.
        reportSpeakParams.setIsVoice(0);
        this.mLogtf.d("GroupSpeechBll reportSpeak: " + reportSpeakParams.toString());
        mGroupSpeechHttpManager.reportSpeaking(reportSpeakParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success here means only that the response carries a non-null JSON object.
                // Without one, the report is logged as failed and neither the caller's callback,
                // the animation nor the event runs.
                boolean isSuccess = false;
                if (responseEntity != null && responseEntity.getJsonObject() != null) {
                    isSuccess = true;
                }
                // The report outcome is logged under the current speechType; in NONE mode, for
                // example after close(), nothing is logged.
                logReportSpeck(mInteractId, (int) pkId, groupid, speechType, isSuccess);
                if (isSuccess) {
                    // The parsed entity supplies the energy and gold shown in the popup. The
                    // caller's callback runs before the animation starts.
                    ReportSpeakEntity speak = mGroupSpeechParser.parseReportSpeak(responseEntity.getJsonObject().toString(), mGetInfo);
                    if (httpCallBack != null) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    showAnimAndUpdate(speak);
                    // The result event asks for a delayed result display with no energy or gold
                    // fly-in, because showAnimAndUpdate() already does the energy fly-in. It
                    // carries the raw response JSON and the current interaction id.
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
                // On failure or error, only the log is written; the caller's httpCallBack is not
                // told.
                logReportSpeck(mInteractId, (int) pkId, groupid, speechType, false);
                GroupSpeechBll.this.mLogtf.d("GroupSpeechBll reportSpeak onPmFailure: " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logReportSpeck(mInteractId, (int) pkId, groupid, speechType, false);
                GroupSpeechBll.this.mLogtf.d("GroupSpeechBll reportSpeak onPmError: " + (responseEntity != null ?
                        responseEntity.getErrorMsg() : ""));
            }
        });
    }


    @Override
    public String getInteractId() {
        return this.mInteractId;
    }

    /**
     * 发言上报结果日志(100-3)
     */
    private void logReportSpeck(String tempInteractionId, int mPkId, long groupid, GroupSpeechConfig.GroupSpeechType speechType, boolean isSuccess) {
        // The logger is picked from the mode passed in; any mode other than TOGETHER or ROLL
        // writes no log.
        if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {//团队发言
            GroupSpeechLog.sno100_3(liveAndBackDebug, tempInteractionId, mPkId, String.valueOf(groupid),
                    isSuccess, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {//点名发言
            PointedSpeechLog.sno100_3(liveAndBackDebug, tempInteractionId, mPkId, String.valueOf(groupid), isSuccess);
        }
    }

    private void showAnimAndUpdate(final ReportSpeakEntity speakEntity) {
        // The popup appears only for a positive energy reward; a null entity or zero energy does
        // nothing.
        if (speakEntity != null && speakEntity.getEnergy() > 0) {
            View dialogView = View.inflate(mContext, R.layout.dialog_group3v3_energy, null);
            final View root = dialogView.findViewById(R.id.dialog_group3v3_energy_root);
            final View image = dialogView.findViewById(R.id.dialog_group3v3_energy_image);
            TextView textView = dialogView.findViewById(R.id.tv_group3v3_energy_text);
            // Dismissing the previous popup first keeps at most one energy popup on screen.
            if (popEnergy != null) {
                popEnergy.dismiss();
            }
            // Fixed 160x78 dp popup, neither focusable nor outside-touchable, so it does not take
            // input away from the live screen.
            final PopupWindow pop = new PopupWindow(dialogView, XesDensityUtils.dp2px(160), XesDensityUtils.dp2px(78), false);
            popEnergy = pop;
            popEnergy.setOutsideTouchable(false);
            popEnergy.setFocusable(false);
            popEnergy.setContentView(dialogView);
            // For example, an energy of 5 is shown as "+5".
            textView.setText(String.format(Locale.getDefault(), "+%d", speakEntity.getEnergy()));
            popEnergy.showAtLocation(dialogView, Gravity.CENTER, 0
                    , 0);
            // The popup first scales in with a spring interpolator. When that finishes, it stays
            // for 1200 ms, then fades out over 600 ms before it is dismissed.
            ScaleAnimation startAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(mContext,
                    R.anim.anim_group3v3_dialog_scale_in);
            startAnimation.setInterpolator(new SpringScaleInterpolator(0.4f));
            startAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The delayed runnable reads speechType and mPager when it runs, not when it
                    // was posted, so a close() during the 1200 ms delay changes which branches
                    // run.
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation startAnimation = new AlphaAnimation(1.0f, 0f);
                            startAnimation.setDuration(600);
                            // fillAfter keeps the view transparent after the fade, so it does not
                            // flash back to full alpha before dismiss().
                            startAnimation.setFillAfter(true);
                            startAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Only this popup is dismissed. The field is cleared only if
                                    // no newer popup has replaced it in the meantime.
                                    pop.dismiss();
                                    if (popEnergy == pop) {
                                        popEnergy = null;
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            // Clears the finished scale-in before the fade starts on the same root
                            // view.
                            root.clearAnimation();
                            root.startAnimation(startAnimation);
                            //100-4
                            if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {//团队发言
                                GroupSpeechLog.sno100_4(liveAndBackDebug, mInteractId, speakEntity.getGold(), speakEntity.getEnergy(), GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
                            } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {//点名发言
                                PointedSpeechLog.sno100_4(liveAndBackDebug, mInteractId, speakEntity.getGold(), speakEntity.getEnergy());
                            }

                            // When the pager is shown and expanded, the energy icon flies from the
                            // popup image into the pager. Otherwise the amount goes straight to
                            // the motivation component, if one is provided.
                            if (mPager != null && mPager.isShow() && mPager.isExpand()) {//能量飞入
                                if (animationBusiness == null) {
                                    animationBusiness = new AnimationBusiness(mContext);
                                }
                                animationBusiness.energyFlyAndUpdate(mContext, speakEntity.energy, mViewManager, image, 101);
                            } else {
                                IMotivateAchievementAction motivateAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
                                if (motivateAction != null) {
                                    motivateAction.updateEnergy(101, speakEntity.getEnergy());
                                }
                            }
                        }
                    }, 1200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            root.startAnimation(startAnimation);
        }
    }

    /**
     * 关闭组件 关闭语音聊天
     */
    @Override
    public void close() {
        // Returns early when not started, so a classEnd() after a manual close() does not log,
        // hide or stop recording twice.
        if (!isStarted) {
            return;
        }
        if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {//团队发言
            GroupSpeechLog.sno102_2(liveAndBackDebug, mInteractId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {//点名发言
            PointedSpeechLog.sno102_2(liveAndBackDebug, mInteractId);
        }
        // The mode is reset before hide() is posted, so a popup runnable that is still pending
        // sees NONE and writes no 100-4 log.
        speechType = GroupSpeechConfig.GroupSpeechType.NONE;
        if (mPager != null) {
            // hide() is queued on the main handler, so it runs after isStarted is already false
            // and recording has already been stopped.
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    mPager.hide();
                }
            });
        }
        isStarted = false;
        RTCControler.getInstance(mContext).stopRecord("groupspeech");
    }

    @Override
    public void setRtcToken(String token) {
        // Only the pager's token is updated; the mRtcToken field keeps the value from start().
        if (mPager != null) {
            mPager.setRtcToken(token);
        }
    }

    @Override
    public boolean isShow() {
        // Reports false until the first start() has created the pager.
        if (mPager != null) {
            return mPager.isShow();
        }
        return false;
    }

    @Override
    public boolean isExpand() {
        if (mPager != null) {
            return mPager.isExpand();
        }
        return false;
    }

    @Override
    public void toggleExpandState() {
        if (mPager != null) {
            mPager.toggleExpandState();
        }
    }

    public void togglePager() {
        // Needs the pager, the group data and the self-group member list; without any of them the
        // call does nothing.
        if (mPager != null & mGroupHonorGroups3v3 != null) {
            if (mGroupHonorGroups3v3.getSelfGroup() != null) {
                if (mGroupHonorGroups3v3.getSelfGroup().getList() != null) {
                    // Hiding here changes only the pager and isStarted. Unlike close(), it does
                    // not log, reset speechType or stop RTC recording.
                    if (mPager.isShow()) {
                        mPager.hide();
                        isStarted = false;
                    } else {
                        List<Integer> ids = new ArrayList<>();
                        for (GroupHonorStudent honorStudent : mGroupHonorGroups3v3.getSelfGroup().getList()) {
                            ids.add(honorStudent.getStuId());
                        }
                        // Re-showing always uses the TOGETHER mode, whatever speechType currently
                        // holds.
                        mPager.show(mGroupHonorGroups3v3,
                                GroupSpeechConfig.GroupSpeechType.TOGETHER);
                        isStarted = true;

                    }
                }
            }
        }
    }

    @Override
    public void sendMicStateMessage(int type, boolean enableState, int goldcount, long... stuIds) {

        // The transport follows the live info flag. A plain mic message is never a sync, so the
        // camera state is sent as false and no videoEnable field is added.
        if (mGetInfo.ircReplaceTcp()) {
            mLogtf.d("GroupSpeechBll sendMicStateMessage 使用IRC发送Mic状态");
            sendMicStateIrcMessage(type, enableState, false, goldcount, false, stuIds);
        } else {
            mLogtf.d("GroupSpeechBll sendMicStateMessage 使用TCP发送Mic状态");
            sendMicStateTcpMessage(type, enableState, false, goldcount, false, stuIds);
        }
    }

    @Override
    public void sendSyncStateMessage(int type, boolean microphoneState, boolean cameraState, int goldcount, long... stuIds) {

        // No live info means no way to pick a transport, so nothing is sent.
        if (mGetInfo == null) {
            return;
        }

        if (mGetInfo.ircReplaceTcp()) {
            mLogtf.d("GroupSpeechBll sendMicStateMessage 使用IRC发送Mic状态");
            // Over IRC, a sync of type 1 is dropped; the TCP path below still sends it.
            if (type == 1) {
                return;
            }
            sendMicStateIrcMessage(type, microphoneState, cameraState, goldcount, true, stuIds);
        } else {
            mLogtf.d("GroupSpeechBll sendMicStateMessage 使用TCP发送Mic状态");
            sendMicStateTcpMessage(type, microphoneState, cameraState, goldcount, true, stuIds);
        }
    }

    private void sendMicStateIrcMessage(int type, boolean microphoneState, boolean cameraState,
                                        int goldcount, boolean isSync, long[] stuIds) {
        try {
            // If start() has not set the group data yet, it is fetched from MainClassAction and
            // kept in the field for later calls.
            if (mGroupHonorGroups3v3 == null) {
                MainClassAction main = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                if (main != null) {
                    mGroupHonorGroups3v3 = main.getGroupHonorData();
                }
            }
            if (mGroupHonorGroups3v3 == null) {
                return;
            }
            List<String> head = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            JSONArray uidArray = new JSONArray();
            // Ids of 0 and the student's own id are skipped. Each other id goes into team_mate,
            // and its nickname, when known, becomes an IRC target.
            if (stuIds != null && stuIds.length > 0) {
                for (long sid : stuIds) {
                    if (sid != 0) {
                        if (!mGetInfo.getStuId().equals(String.valueOf(sid))) {
                            uidArray.put(String.valueOf(sid));
                            String nickName = mGroupHonorGroups3v3.getNickname((int) sid);
                            if (nickName != null) {
                                head.add("" + nickName);
                            }
                        }
                    }
                }
            }
            // Nothing is sent unless at least one teammate nickname was found; for example, stuIds
            // {own id, 0} gives no targets and returns here.
            if (head.isEmpty()) {
                return;
            }
            // Payload: team_mate (id strings), live_id, and data holding the sender id, type,
            // enable as 1/0, goldcount and, for a type-2 sync, videoEnable.
            jsonObject.put("team_mate", uidArray);
            jsonObject.put("live_id", mGetInfo.getId());
            JSONObject jsonObjectSon = new JSONObject();
            jsonObjectSon.put("id", mGetInfo.getStuId());
            jsonObjectSon.put("type", type);
            jsonObjectSon.put("enable", microphoneState ? 1 : 0);
            if (type == 2 && isSync) {
                jsonObjectSon.put("videoEnable", cameraState ? 1 : 0);
            }
            jsonObjectSon.put("goldcount", goldcount);
            jsonObject.put("data", jsonObjectSon);
            GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext,
                    GroupSpeechAction.class);
            // The body is wrapped under type 10150, the same type onNotice() handles by reading
            // the "body" key.
            JSONObject newJsonObject = new JSONObject();
            newJsonObject.put("type", 10150);
            newJsonObject.put("body", jsonObject);
            // The message goes out only when a GroupSpeechAction provider is registered and a
            // LiveBll was passed in, but the log line is written either way.
            if (groupSpeechAction != null && mLiveBll != null) {
                mLiveBll.sendMessage(head, newJsonObject, 1);
            }
            mLogtf.d("sendIrcMessage : " + newJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendIrcMessage : e = " + e.getMessage());
        }
    }


    private void sendMicStateTcpMessage(int type, boolean microphoneState, boolean cameraState,
                                        int goldcount, boolean isSync, long... stuIds) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray uidArray = new JSONArray();
            // Unlike the IRC path, ids of 0 are kept and no nickname lookup is done, so the
            // message is sent even when team_mate is empty.
            if (stuIds != null && stuIds.length > 0) {
                for (long sid : stuIds) {
                    if (!mGetInfo.getStuId().equals(String.valueOf(sid))) {
                        uidArray.put(String.valueOf(sid));
                    }
                }
            }
            jsonObject.put("team_mate", uidArray);
            jsonObject.put("live_id", mGetInfo.getId());
            JSONObject jsonObjectSon = new JSONObject();
            jsonObjectSon.put("id", mGetInfo.getStuId());
            jsonObjectSon.put("type", type);
            jsonObjectSon.put("enable", microphoneState ? 1 : 0);
            if (type == 2 && isSync) {
                jsonObjectSon.put("videoEnable", cameraState ? 1 : 0);
            }
            jsonObjectSon.put("goldcount", goldcount);
            jsonObject.put("data", jsonObjectSon);
            GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext,
                    GroupSpeechAction.class);
            // Operation code depends on type: type 1 and type 2 each map to their own code, and
            // any other type sends 0.
            int operation = 0;
            if (type == 1) {
                operation = 1036289;
            } else if (type == 2) {
                operation = 1036288;
            }
            if (groupSpeechAction != null && tcpMessageReg != null) {
                // The TCP message carries the bare payload, without the type/body wrapper used on
                // IRC.
                tcpMessageReg.send((short) 11, operation, jsonObject.toString());
            }
            mLogtf.d("sendTcpMessage : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendTcpMessage : e = " + e.getMessage());
        }
    }


    private TcpMessageReg tcpMessageReg;

    /**
     * TCP监听统一收到的地方
     *
     * @param action
     * @param operation
     */
    @Override
    public void onMessage(short action, int operation, String messageBody) {
        // Once IRC has replaced TCP, every TCP message is logged and dropped, so the pager is
        // updated only from IRC notices.
        if (mGetInfo.ircReplaceTcp()) {
            mLogtf.d("GroupSpeechBll onMessage: TCP消息已被忽略, type = " + action + ", operation = " + operation);
            return;
        }

        mLogtf.d(String.format(Locale.getDefault(), "GroupSpeechBll onMessage: type[%d]," +
                        "operation[%d],msg[%s]",
                action, operation, messageBody));
        switch (action) {
            // Action 11, operation 18 carries audio state; it is parsed with Gson into the same
            // data type that the IRC 10150 notice gives the pager.
            case 11: {
                switch (operation) {
                    case 18: {
                        try {
                            Gson gson = new Gson();
                            TcpAudioStateChange.AudioStateChangeData audioStateChangeData = gson.fromJson(messageBody,
                                    TcpAudioStateChange.AudioStateChangeData.class);
                            if (mPager != null) {
                                mPager.onReceiveAudioStateChangeTcp(audioStateChangeData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLogtf.d("receiveTcpMessage : e = " + e.getMessage());
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // Action 14, operation 18 carries roll-speech info, which is passed to the pager as it
            // was parsed.
            case 14: {
                switch (operation) {
                    case 18: {//点名发言
                        Gson gson = new Gson();
                        TcpRollSpeechInfo rollSpeechInfo =
                                gson.fromJson(messageBody, TcpRollSpeechInfo.class);
                        if (mPager != null) {
                            mPager.receiveTcpRollSpeechInfo(rollSpeechInfo);
                        }
                        break;
                    }
                }
                break;
            }
        }

    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject object, int type) {
        mLogtf.d("GroupSpeechBll onNotice: type = " + type + ", data = " + object);
        switch (type) {
            case 10137: {
                // The roll-speech notice is acted on only when IRC replaces TCP, mirroring the TCP
                // action 14 branch.
                if (mGetInfo.ircReplaceTcp()) {
                    Gson gson = new Gson();
                    IRCRollSpeechInfo ircRollSpeechInfo =
                            gson.fromJson(object.toString(), IRCRollSpeechInfo.class);
                    mLogtf.d("GroupSpeechBll ircRollSpeechInfo = " + ircRollSpeechInfo);
                    if (mPager != null) {
                        mPager.receiveIRCRollSpeechInfo(ircRollSpeechInfo);
                    }
                }
                break;
            }
            case 10150:
                try {
                    // A missing "body" key or bad JSON throws here and is caught below, so a
                    // malformed notice is logged and otherwise ignored.
                    TcpAudioStateChange audioStateChangeData = JsonUtil.getEntityFromJson(object.getString("body"), TcpAudioStateChange.class);
                    mLogtf.d("TcpAudioStateChange = " + audioStateChangeData);
                    if (mPager != null) {
                        mPager.onReceiveAudioStateChangeTcp(audioStateChangeData.data);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mLogtf.d("receiveTcoMessage : e = " + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (mPager != null) {
            mPager.onModeChange(oldMode, mode, isPresent);
        }
    }

    @Override
    public void classEnd() {
        // close() is queued on the main handler instead of running on the caller's thread.
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        // Before the first start() there is no pager, so this notice is dropped.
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

    @Override
    public void onDestroy() {
        mLogtf.d("GroupSpeechBll onActivityDestroy");
        // Teardown dismisses the popup, destroys the pager and unregisters from EventBus. It does
        // not call close(), so it does not stop recording or write close logs.
        if (popEnergy != null) {
            popEnergy.dismiss();
            popEnergy = null;
        }
        if (mPager != null) {
            mPager.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        mLogtf.d("GroupSpeechBll onPause");
        if (mPager != null) {
            mPager.onPause();
        }
    }

    @Override
    public void onResume() {
        mLogtf.d("GroupSpeechBll onResume");
        if (mPager != null) {
            mPager.onResume();
        }
    }

    @Override
    public GroupSpeechPager getGroupSpeechPager() {
        return mPager;
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    /**
     * 根据能量队列更新小组能量值与个人能量值
     *
     * @param tcpEntity 能量对列
     */
    @Override
    public void updateEneryByTcp(MotivateTcpEntity tcpEntity) {
        // The pager is given deltas, not totals. Each delta is worked out against the stored value
        // before that value is overwritten below.
        int stuId = tcpEntity.getStuId();
        int energyType = tcpEntity.getEnergyType();
        String continueName = tcpEntity.getContinueName();
        int increEnery = 0;
        if (mGroupHonorGroups3v3 != null) {
            boolean isMyTeam = BusinessDataUtil.isMyTeam(mGroupHonorGroups3v3, tcpEntity.getGroupId());
            if (isMyTeam) {
                // energyType 1 means a group total. For example, a stored group energy of 40 and a
                // message total of 55 give 15. Other types use the student total instead: a stored
                // 10 and a new 12 give 2.
                if (energyType != 1) {
                    GroupHonorStudent countStu = mGroupHonorGroups3v3.getStudentInfo(tcpEntity.getStuId());
                    if (countStu != null) {
                        increEnery = tcpEntity.getStuTotalEnergy() - countStu.getEnergy();
                    }
                } else {
                    increEnery = tcpEntity.getGroupTotalEnergy() - mGroupHonorGroups3v3.getMyGroupEnergy();
                }
            } else {
                if (energyType != 1) {
                    GroupHonorStudent countStu = mGroupHonorGroups3v3.getStudentInfo(tcpEntity.getStuId());
                    if (countStu != null) {
                        increEnery = tcpEntity.getStuTotalEnergy() - countStu.getEnergy();
                    }
                } else {
                    increEnery = tcpEntity.getGroupTotalEnergy() - mGroupHonorGroups3v3.getOtherGroupEnergy();
                }
            }
            // Whatever the energyType, the matching group total and the student's stored energy
            // are both replaced with the message's totals.
            if (isMyTeam) {
                mGroupHonorGroups3v3.setMyGroupEnergy(tcpEntity.getGroupTotalEnergy());
            } else {
                mGroupHonorGroups3v3.setOtherGroupEnergy(tcpEntity.getGroupTotalEnergy());
            }
            GroupHonorStudent countStu = mGroupHonorGroups3v3.getStudentInfo(tcpEntity.getStuId());
            if (countStu != null) {
                countStu.setEnergy(tcpEntity.getStuTotalEnergy());
            }
        }
        mLogtf.d("updateEneryByTcp stuId=" + stuId + ",energyType=" + energyType + ",increEnery=" + increEnery);
        // Without group data the delta stays 0, but the pager still gets the update and the title
        // change.
        GroupSpeechPager speechPager = mPager;
        if (speechPager != null) {
            speechPager.updateEneryByTcp(stuId, increEnery, tcpEntity.getEnergyType(), tcpEntity.getGroupId());
            speechPager.updateTitle(stuId, continueName);
        }
    }

    @Override
    public void updateGoldByTcp(int goldcount, int updateStuId) {
        // Delta against the stored gold; for example, a stored 30 and a new 35 give 5, and then 35
        // is stored. An unknown student gives a delta of 0 and changes nothing.
        int increGoldcount = 0;
        if (mGroupHonorGroups3v3 != null) {
            GroupHonorStudent countStu = mGroupHonorGroups3v3.getStudentInfo(updateStuId);
            if (countStu != null) {
                increGoldcount = goldcount - countStu.getGold();
                countStu.setGold(goldcount);
            }
        }
        mLogtf.d("updateGoldByTcp stuId=" + updateStuId + ",goldcount=" + goldcount + ",increateGold=" + increGoldcount);
        if (mPager != null) {
            mPager.updateGoldByTcp(increGoldcount, updateStuId);
        }
    }

    @Override
    public GroupSpeechConfig.GroupSpeechType getSpeechType() {
        return speechType;
    }

    @Override
    public void uploadStuVoice(String voiceUrl, int voiceDuration) {
        StuUploadVoiceParams stuUploadVoiceParams = new StuUploadVoiceParams();
        mLogtf.d("uploadStuVoice start");
        try {
            // Without an interaction id from start(), no upload is sent.
            if (mInteractId == null) {
                mLogtf.d("GroupSpeechBll uploadStuVoice mInteractId" + mInteractId);
                return;
            }
            LiveGetInfo mGetInfo = this.mGetInfo;
            // The numeric ids are parsed from live info Strings. If one fails, the catch only
            // logs, and the request below is still sent with the fields filled so far.
            int bizId = Integer.valueOf(mGetInfo.getBizId());
            int planId = Integer.valueOf(mGetInfo.getId());
            int stuId = Integer.valueOf(mGetInfo.getStuId());
            int classId = Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId());
            stuUploadVoiceParams.setBizId(bizId);
            stuUploadVoiceParams.setPlanId(planId);
            stuUploadVoiceParams.setInteractionId(mInteractId);
            stuUploadVoiceParams.setStuId(stuId);
            stuUploadVoiceParams.setClassId(classId);
            stuUploadVoiceParams.setVoiceUrl(voiceUrl);
            stuUploadVoiceParams.setVoiceDuration(voiceDuration);
            mLogtf.d("GroupSpeechBll uploadStuVoiceInfo =" + stuUploadVoiceParams.toString());
        } catch (Exception e) {
            mLogtf.d("uploadStuVoice Exception");
            e.printStackTrace();
        }
        // The upload result is only logged; nothing else depends on it.
        mGroupSpeechHttpManager.uploadStuVoiceInfo(stuUploadVoiceParams,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        mLogtf.d(" uploadStuVoiceInfo onPmSuccess=");
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mLogtf.d("uploadStuVoiceInfo onPmFailure =" + msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogtf.d("uploadStuVoiceInfo onPmError =" + responseEntity.getErrorMsg());
                    }
                });

    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        // Returns null, not an empty list, when no pager exists.
        if (mPager != null) {
            return mPager.getEnergyAnchorViews();
        }
        return null;
    }

    @Override
    public void onTutorMonitor(JSONArray disableList) {
        // The teacher's disable list is applied to the shared group data first, and only then is
        // the pager told to refresh.
        UserRTCStatusHelper.disableUserByTeacher(mContext, mGroupHonorGroups3v3, disableList, mGetInfo.isSmoothMode());
        if (mPager != null) {
            mPager.onTutorMonitor();
        }
    }

    @Override
    public boolean isChoose() {
        // Reports false until the pager exists.
        if (mPager != null) {
            return mPager.isChoose();
        }
        return false;
    }

    private void sendTcpMessage(int gold) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent event) {
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isScreen) {
    }
}
