/*
 * Runs the pre-class sign-in prompt and the physical-class ("entity class") panel for a live
 * lesson. onLiveInited first decides whether sign-in uses the camera, builds a PK entity-class
 * controller when module 119 is allowed, and then sends the sign-state request. The response
 * chooses which entity-class and sign-in controllers to create and whether the prompt shows now or
 * after a delay. Playback results, mode changes, topics and notices are then forwarded to the
 * shared mEntityClassAction. Its panel only appears outside "in-class" mode, and only before the
 * start time or after the end time. onCreate must run before onLiveInited because controllerBottom
 * is read there, and onLiveInited sets mLiveHttpAction and handler, which showSignInState relies
 * on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eaydu.omni.RTCEngine;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.SignInBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.CmpType;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.camera.SignCameraBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.EntityClassPkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkBuffEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the callback (this) to the sign-in controllers it creates, and receives
 * notices, topics and channel messages, most of which it forwards to the entity-class controller.
 */
public class SignInDriver extends LiveBaseBll implements NoticeAction, SignInBack, MessageAction, TopicAction {
    public static final String TAG = "SignInDriver";
    /**
     * 签到时间小于直播开始前半个小时
     **/
    private static final int DELAY_BEFORE_COURSE = 30 * 60;
    private LiveHttpAction mLiveHttpAction;
    /**
     * Main-looper handler, created lazily in onLiveInited. Every response callback and every
     * delayed prompt posts through it.
     */
    private Handler handler;
    /**
     * Kept only so onDestroy can cancel a sign-in prompt that is still scheduled.
     */
    private Runnable runnable;
    /**
     * 是否拍照签到
     **/
    private boolean isCameraSign;
    /**
     * Set to true when playback fails with error code 7 and cleared when playback opens. It
     * decides whether mode changes and initEntityBll show the entity panel.
     */
    private boolean noTeacherStatus;
    private BaseLiveMediaControllerBottom controllerBottom;

    public SignInDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Null when the map has no such entry. In that case setEntityVisibility silently does
        // nothing.
        controllerBottom = (BaseLiveMediaControllerBottom) data.get("liveMediaControllerBottom");
    }

    SignCameraBll signCameraBll;
    ISiginIn signInBll;
    EntityClassAction mEntityClassAction;

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLiveHttpAction = mLiveBll.getLiveHttpAction();
        // When module 119 is allowed, the PK variant is built here first. Because
        // mEntityClassAction is then non-null, initEntityBll never replaces it with the plain
        // EntityClassBll.
        if (getInfo.isMoudleAllowed(119)) {
            if (mEntityClassAction == null) {
                mGetInfo.setIsAllowTeamPk("1");
                mEntityClassAction = new EntityClassPkBll(mContext, liveViewAction, mGetInfo, mLiveHttpAction, false, controllerBottom);
                mEntityClassAction.setSysTimeOffset(mLiveBll.getSysTimeOffset());
                // Registered under the EntityClassAction interface so other components can fetch
                // the same instance through ProxUtil.
                ProxUtil.getProxUtil().put(mContext, EntityClassAction.class, mEntityClassAction);
            }
        }
        // Must exist before showSignInState, because all of its callbacks post to this handler.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        String enablePhotograph = getInfo.getProperties(1, "enablePhotograph");

        // Camera sign-in needs both conditions. A null or other value, or any mode other than
        // "in-training", gives a plain sign-in.
        if (enablePhotograph != null && enablePhotograph.equals("1")) {
            if (mGetInfo.getMode().equals("in-training")) {
                isCameraSign = true;
            } else {
                isCameraSign = false;
            }
        } else {
            isCameraSign = false;
        }
        showSignInState(getInfo.getId(), getInfo.getStuId());
        // The entity-class slot in the bottom controller is hidden during the class itself and
        // shown before and after it.
        if (TextUtils.equals("in-class", getInfo.getMode())) {
            setEntityVisibility(View.GONE);
        } else {
            setEntityVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a horizontal debug row at a 100 px top and left margin. One button opens the PK
     * ranking list, and two buttons feed synthetic notices 139 and 171 into mEntityClassAction, so
     * that field must be set before they are clicked.
     */
    private void test() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button button = new Button(mContext);
        button.setText("结果页");
        button.setPadding(4, 4, 4, 4);
        button.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(button);
        button.setOnClickListener(new View.OnClickListener() {

            RankingListResultView rankingListResultView;

            @Override
            public void onClick(View v) {
                // The ranking view removes its own root view through the closeWebPage callback, so
                // each click adds a view that it later takes away.
                rankingListResultView = new RankingListResultView(mContext, mGetInfo, RankingListResultView.lastinteractId,
                        RankingListResultView.lastbusinessModuleId, false, new RankingListResultView.Callback() {
                    @Override
                    public void closeWebPage() {
                        removeView(rankingListResultView.getRootView());
                    }

                    @Override
                    public void showAnswer(int modeType) {

                    }
                });
                rankingListResultView.loadRankingListUrl(CmpType.PKLIST);
                addView(rankingListResultView.getRootView());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button button2 = new Button(mContext);
        button2.setText("pk页");
        button2.setPadding(4, 4, 4, 4);
        button2.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(button2);
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The source nick and target are passed as empty strings; only the JSON payload
                // and the type matter to the forwarded call.
                String str = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("step", 1);
                    mEntityClassAction.onNotice(str, str, jsonObject, 139);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button button3 = new Button(mContext);
        button3.setText("pk页辅");
        button3.setPadding(4, 4, 4, 4);
        button3.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(button3);
        button3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String str = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("isBeforeClass", true);
                    jsonObject.put("pub", true);
                    mEntityClassAction.onNotice(str, str, jsonObject, 171);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 100;
        layoutParams.leftMargin = 100;
        addView(linearLayout, layoutParams);
    }

    /**
     * Acts only in 3v3 or 1v6 patterns. It marks the shared camera as started under the "Sign" tag
     * if it is not already, then turns off the local video of the RTC engine when one exists.
     */
    private void closeRTCCamera() {
        if (isRTCBusiness()) {
            CameraControl cameraControl = CameraControl.getInstance();
            RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
            if (!cameraControl.isStartCamera()) {
                cameraControl.setStartCamera("Sign", true);
            }
            if (rtcEngine != null) {
                rtcEngine.enableLocalVideo(false);
            }
        }
    }

    /**
     * 是否rtc业务
     */
    private boolean isRTCBusiness() {

        // False when mGetInfo has not been set yet.
        return mGetInfo != null && (LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern()));
    }

    /**
     * Used both as the SharedPreferences file name and as the key read inside it.
     */
    String fileName = "live_business_sigin_in";
    SharedPreferences sharedPreferences;

    /**
     * Does nothing when mLiveHttpAction is null. Integer.valueOf throws NumberFormatException for
     * a non-numeric plan id or student id. The stuId parameter is used only for the stored-value
     * comparison; the request body takes the student id from mGetInfo.
     */
    protected void showSignInState(final String id, final String stuId) {
        if (mLiveHttpAction != null) {
            SignInEntity signInEntity = new SignInEntity();
            signInEntity.setPlanId(Integer.valueOf(id));
            signInEntity.setStuId(Integer.valueOf(mGetInfo.getStuId()));
            signInEntity.setBizId(mGetInfo.getBizId());
            if (mGetInfo.isMoudleAllowed(119)) {
                // pkType comes from the module-119 plugin config and is only read when that module
                // is allowed.
                signInEntity.setPkType(Integer.valueOf(mGetInfo.getLivePluginByModuleId(119).getString("pkType")));
            }

            // The endpoint URL is read from the properties of plugin 1, not hard-coded.
            String url = mGetInfo.getProperties(1, BusinessHttpConfig.SIGN_STATE_URL_KEY);
            mLiveHttpAction.sendJsonPost(url, signInEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Responses whose mStatus is not 1 are ignored here: no controller is built
                    // and no prompt is shown.
                    if (responseEntity.getmStatus() == 1) {
                        JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
                        int status = responseObj.getInt("status");
                        String interactionId = responseObj.optString("interactionId");
                        long nowTime = mGetInfo.getNowTime();
                        long stime = mGetInfo.getsTime();
                        // Only status 1 leads to a prompt. Any other status just builds the entity
                        // controller in signed mode.
                        if (status == 1) {
                            // The class has already started. The prompt is shown at once with
                            // toast type 1, unless the stored string equals id + stuId (for
                            // example plan "100" and student "7" give "1007"), in which case it is
                            // skipped.
                            if (nowTime >= stime) {
                                initEntityBll(true);
                                if (sharedPreferences == null) {
                                    sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                                }
                                String sharedPreferencesFileName = sharedPreferences.getString(fileName, "");
                                if (sharedPreferencesFileName == null || !sharedPreferencesFileName.equals(id + "" + stuId)) {
                                    initSignIn(responseObj);
                                    signInBll.setInteractionId(interactionId);
                                    signInBll.changeToastTypeAndShow(1);
                                }
                            } else {
                                // Before the start time, the entity controller is created with
                                // false, which makes initEntityBll load its pager. Either a camera
                                // sign-in controller wired to the views, HTTP and this callback is
                                // built, or an ordinary one is.
                                initEntityBll(false);
                                if (isCameraSign) {
                                    signCameraBll = new SignCameraBll(mContext);
                                    signCameraBll.setBottomContent(mRootView);
                                    signCameraBll.setLiveGetInfo(mGetInfo);
                                    signCameraBll.setLiveViewAction(liveViewAction);
                                    signCameraBll.setLiveAndBackDebug(getLiveAndBackDebug());
                                    signCameraBll.setInteractionId(interactionId);
                                    signCameraBll.setLiveHttpManager(getHttpManager());
                                    signCameraBll.setSignInBack(SignInDriver.this);
                                } else {
                                    initSignIn(responseObj);
                                    signInBll.setInteractionId(interactionId);
                                }
                                // Example: with 1200 s left, 1200 ≤ 1800, so the prompt opens now
                                // with a 1200 s countdown. With 3000 s left, it is scheduled after
                                // 3000 − 1800 + r seconds, where r is 0–60, and then opens with an
                                // 1800 s countdown.
                                final long delay = stime - nowTime;
                                if (delay <= DELAY_BEFORE_COURSE) {
                                    // Posted to the main-looper handler so the prompt's view work
                                    // runs on the UI thread. The null checks cover controllers
                                    // closed in the meantime.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isCameraSign) {
                                                if (signCameraBll != null) {
                                                    signCameraBll.showSignIn(delay);
                                                }
                                            } else {
                                                if (null != signInBll) {
                                                    signInBll.showSigngin(delay);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    if (handler != null) {
                                        // Stored in the field so onDestroy can remove it. If
                                        // CloseSignInBll has already nulled the controllers, the
                                        // null checks make it do nothing.
                                        runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isCameraSign) {
                                                    if (signCameraBll != null) {
                                                        signCameraBll.showSignIn(DELAY_BEFORE_COURSE);
                                                    }
                                                } else {
                                                    if (signInBll != null) {
                                                        signInBll.showSigngin(DELAY_BEFORE_COURSE);
                                                    }
                                                }
                                            }
                                        };
                                        // The random 0–60 s offset spreads the moment the prompt
                                        // opens across clients. The chosen value is logged just
                                        // below.
                                        Random random = new Random();
                                        int randomNum = random.nextInt(61);
                                        liveLogShow(randomNum);
                                        // Converts seconds to milliseconds with long arithmetic,
                                        // so large delays do not overflow int.
                                        handler.postDelayed(runnable, (delay - DELAY_BEFORE_COURSE + randomNum) * 1000L);
                                    }
                                }
                            }
                        } else {
                            initEntityBll(true);
                        }
                    }
                }

                @Override
                public void onPmFailure(Throwable error, final String msg) {
                    super.onPmFailure(error, msg);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            XesToastUtils.showToastAtCenter(msg);
                        }
                    });
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    final String errorMsg = responseEntity.getErrorMsg();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            XesToastUtils.showToastAtCenter(errorMsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * 初始签到
     */
    private void initSignIn(JSONObject responseObj) {
        if (mGetInfo.isMoudleAllowed(119)) {
            if (signInBll == null) {
                SignInBuffBll signInBuffBll = new SignInBuffBll(mContext, liveViewAction, mGetInfo, mLiveHttpAction, contextLiveAndBackDebug, this);
                EntityClassPkBuffEntity entity = new Gson().fromJson(responseObj.toString(), EntityClassPkBuffEntity.class);
                signInBuffBll.setData(entity);
                signInBll = signInBuffBll;
            }
        } else {
            signInBll = new SignInBll(mContext, liveViewAction, mGetInfo, mLiveHttpAction, contextLiveAndBackDebug, this);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (signInBll != null) {
            signInBll.onDestroy();
            signInBll = null;
        }
        if (signCameraBll != null) {
            signCameraBll.onDestroy();
            signCameraBll = null;
        }

        if (mEntityClassAction != null) {
            mEntityClassAction.onDestroy();
        }
        super.onDestroy();

    }

    @Override
    public void CloseSignInBll() {
        if (signInBll != null) {
            signInBll.onDestroy();
            signInBll = null;
        }
        if (signCameraBll != null) {
            signCameraBll.onDestroy();
            signCameraBll = null;
        }
    }


    @Override
    public void signSitDown() {
        if (mEntityClassAction != null) {
            if (!isCameraSign) {
                mEntityClassAction.startHeadAnim();
            }
        }
        if (mEntityClassAction != null && isCameraSign) {
            mEntityClassAction.showCameraHead();
            mEntityClassAction.startSeatedAnim();
        }
    }

    @Override
    public void signSitDownWithBuff(int pkGold) {
        if (mEntityClassAction != null) {
            mEntityClassAction.startHeadAnim();
            mEntityClassAction.sitDown(pkGold);
        }
    }

    /**
     * A debug-only log of the random delay offset. Any exception is printed and swallowed so that
     * scheduling continues.
     */
    private void liveLogShow(int random) {
        if (contextLiveAndBackDebug != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("SignInDebug");
                logHashMap.put("randomNum", String.valueOf(random));
                contextLiveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onUserBackPressed() {
        return super.onUserBackPressed();
    }

    /**
     * Builds the plain entity controller only when none exists, registers it, and loads its pager
     * only for the pre-class (isSignIn false) case. If an earlier playback failure set
     * noTeacherStatus, the panel is shown straight away.
     */
    private void initEntityBll(boolean isSignIn) {
        if (mEntityClassAction == null) {
            mEntityClassAction = new EntityClassBll(mContext, liveViewAction, mGetInfo, mLiveHttpAction, isSignIn);
            mEntityClassAction.setSysTimeOffset(mLiveBll.getSysTimeOffset());
            ProxUtil.getProxUtil().put(mContext, EntityClassAction.class, mEntityClassAction);
            mLogtf.d("初始化显示" + mGetInfo.getMode());
            if (!isSignIn) {
                mEntityClassAction.loadEntityClassPager();
            }
            if (noTeacherStatus) {
                showEntityPager();
            }
        } else {
            // With an existing controller, the panel is re-shown only for the module-119 PK
            // variant.
            if (mGetInfo.isMoudleAllowed(119)) {
                if (noTeacherStatus) {
                    showEntityPager();
                }
            }
        }
    }


    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject oldStar, boolean isStart) {
        if (mEntityClassAction != null) {
            mEntityClassAction.onTopic(liveTopic, oldStar, isStart);
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject messageData, int type) {
        switch (type) {
            case 10120: {
                ILiveMsgService iLiveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
                String tip = messageData.optString("msg");
                if (iLiveMsgService != null && messageData != null && !TextUtils.isEmpty(tip)) {
                    iLiveMsgService.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 8, tip);
                }
            }
            break;
            case 10119: {
                if (mEntityClassAction != null && messageData != null) {
                    mEntityClassAction.updateStudentData(messageData.toString());
                }
            }
            break;
            case 101: {
                // Reads the field once into a local so the destroy call and the null check use the
                // same instance.
                SignCameraBll cameraBll = signCameraBll;
                if (cameraBll != null) {
                    cameraBll.onDestroy();
                    signCameraBll = null;
                }
            }
            break;
            case 139:
            case 169:
            case 171:
            case 10115: {
                if (mEntityClassAction != null && messageData != null) {
                    mEntityClassAction.onNotice(sourceNick, target, messageData, type);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{10119, 10120, 101, 102, 10115, 139, 171, 169};
    }

    @Override
    public void onPrivateMessage(boolean privateMessage, String sender, String login, String hostname, String target, String message) {
        if (mEntityClassAction != null) {
            mEntityClassAction.onPrivateMessage(privateMessage, sender, login, hostname, target, message);
        }
    }

    /**
     * The remaining connection and channel callbacks need no handling in this class and are left
     * empty.
     */
    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean sendMsg) {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onUserList(String channel, User[] usersa) {

    }

    @Override
    public void onUserList(String channel, int usersNum) {

    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {

    }

    @Override
    public void onQuit(String partId, String id, String msg, String text) {

    }

    @Override
    public void onJoin(String partId, String id, String msg, String text) {

    }

    @Override
    public void onKick(String partId, String msg, String str1, String str2, String str3, String str4) {

    }

    @Override
    public void onModeChange(final String oldMode, String newMode, boolean MessageType) {
        super.onModeChange(oldMode, newMode, MessageType);
        if (noTeacherStatus) {
            showEntityPager();
        } else {
            hideEntityPager();
        }
        if (TextUtils.equals("in-class", newMode)) {
            setEntityVisibility(View.GONE);
            CloseSignInBll();
        } else {
            setEntityVisibility(View.VISIBLE);
        }
        if (mEntityClassAction != null && mEntityClassAction instanceof EntityClassPkBll) {
            ((EntityClassPkBll) mEntityClassAction).onModeChange(newMode);
        }
    }

    /**
     * 播放成功
     **/
    @Override
    public void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
        noTeacherStatus = false;
        if (mEntityClassAction != null) {
            mEntityClassAction.onPlayOpenSuccess();
        }
    }

    /**
     * 播放失败
     **/
    @Override
    public void onPlayFail(MediaErrorInfo errorInfo) {
        super.onPlayFail(errorInfo);
        if (errorInfo != null) {
            if (errorInfo.mErrorCode == 7) {
                noTeacherStatus = true;
                showEntityPager();
            } else {
                hideEntityPager();
            }
        }
    }

    /**
     * 隐藏实体班界面
     **/
    private void hideEntityPager() {
        if (mEntityClassAction != null) {
            mEntityClassAction.hideContentView();
        }
    }

    /**
     * 显示实体班界面
     **/
    private void showEntityPager() {
        // Times are in seconds: device seconds plus the server offset. Example with sTime 1000 and
        // eTime 5000: at 900 the pre-class view shows unless it was closed; at 6000 the content
        // shows unless after-class was closed, then the class-over view shows. Between the two
        // times nothing changes.
        if (!TextUtils.equals("in-class", mGetInfo.getMode())) {
            if (mEntityClassAction != null) {
                long nowTimeLong = System.currentTimeMillis() / 1000 + mLiveBll.getSysTimeOffset();
                if (nowTimeLong < mGetInfo.getsTime() && !mEntityClassAction.getBeforeClassClose()) {
                    mEntityClassAction.showContentView();
                }
                if (nowTimeLong > mGetInfo.geteTime()) {
                    if (!mEntityClassAction.getAfterClassClose()) {
                        mEntityClassAction.showContentView();
                    }
                    mEntityClassAction.showClassOverContentView();
                }
            }
        } else {
            hideEntityPager();
        }
    }


    private void setEntityVisibility(final int visibility) {
        // Deferred through post, so it can be called from onLiveInited and mode callbacks before
        // the bottom controller's views are ready to be changed.
        post(new Runnable() {
            @Override
            public void run() {
                if (controllerBottom != null) {
                    View view = controllerBottom.findViewById(R.id.live_business_fl_entity_class);
                    if (view != null) {
                        view.setVisibility(visibility);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEntityClassAction != null) {
            mEntityClassAction.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEntityClassAction != null) {
            mEntityClassAction.onPause();
        }
    }
}
