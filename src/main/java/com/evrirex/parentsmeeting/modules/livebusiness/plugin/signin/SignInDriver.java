/*
 * Runs the live-room sign-in plugin. The constructor reads the module JSON and makes two choices:
 * an H5 class page when webMyClassUrl is set, or the native entity-class view; and the class-PK
 * variant when module "119" is non-empty. It then posts to the sign-state URL, and the reply
 * decides whether a sign-in controller is built and shown now or scheduled for 30 minutes before
 * the course. Player notices from the plugin bus set noTeacherStatus, which decides whether the
 * entity view is shown. IRC messages and mode changes are forwarded to mEntityClassAction or close
 * sign-in. The fields mEntityClassAction, signInBll and signCameraBll are shared by all these
 * callbacks, are created lazily, and are torn down in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera.SignCameraBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.HttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.LogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.EntityClassPkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkBuffEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils.ClassPkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the plugin driver and as the SignInBack handed to every sign-in controller, so
 * those controllers call back into signSitDown, signSitDownWithBuff and CloseSignInBll here.
 */
public class SignInDriver extends BaseLivePluginDriver implements SignInBack {
    public static final String TAG = "SignInDriver";
    private DLLoggerToDebug mLogtf;
    /**
     * Measured in seconds, because it is compared with startTime - serveNowTime: 30 * 60 = 1800, a
     * 30-minute window before the course starts.
     */
    private static final int DELAY_BEFORE_COURSE = 30 * 60;
    /**
     * Holds an EntityClassPkBll in class-PK mode, otherwise an EntityClassBll; both creation paths
     * check for null first, so it is built at most once.
     */
    EntityClassAction mEntityClassAction;
    private DataStorage dataStorage;
    private String webMyClassUrl = "";
    private Context mContext;
    /**
     * Opened lazily in the sign-state callback and read as a marker: when the stored string equals
     * planId concatenated with stuId, the in-course sign-in prompt is skipped.
     */
    SharedPreferences sharedPreferences;
    String fileName = "live_business_sigin_in";
    private ISiginIn signInBll;
    private boolean noTeacherStatus;//公共播放控件的无视频加载状态，true为代表讲师无视频（包括空闲和异常）
    private Handler handler;

    private Runnable runnable;

    private String jumpUrl;//跳转url
    /**
     * Set only when webMyClassUrl is non-empty; in non-PK mode it routes every show and hide to
     * the common H5 page instead of the native view.
     */
    private boolean isShowNewEntity = false;

    /**
     * Set once the common H5 page reports it has finished loading.
     */
    private boolean isEntityLoadCompleted = false;
    /**
     * Set by showNewEntity; showH5EntityPager and the player handler check it, so the H5 page is
     * not loaded again from those paths.
     */
    private boolean isStartLoadUrl = false;

    /**
     * Decided once in the constructor; selects SignCameraBll over signInBll for the pre-course
     * prompt and changes the sitting animation.
     */
    private boolean isCameraSign;
    private SignCameraBll signCameraBll;

    /**
     * Order matters: dataStorage must be read before jumpUrl is built, and initClassPk must run
     * before showSignInState so the response can hand mEntityClassAction to the sign-in
     * controller.
     */
    public SignInDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mInitDataBundle) {
        super(mLiveRoomProvider, mInitDataBundle);
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(),TAG);
        this.dataStorage = mLiveRoomProvider.getDataStorage();
        this.mContext = mLiveRoomProvider.getWeakRefContext().get();
        Log.d(TAG, "SignInDriver: >> init module json > " + mInitModuleJsonStr);
        try {
            JSONObject json = new JSONObject(mInitModuleJsonStr);
            webMyClassUrl = json.optString("webMyClassUrl");
        } catch (JSONException e) {
            // On malformed module JSON the constructor stops here, so no class-PK setup, no state
            // request, no handler, no event subscriptions, and isCameraSign stays false.
            e.printStackTrace();
            return;
        }
        if(!TextUtils.isEmpty(webMyClassUrl)){
            isShowNewEntity = true;
            // Parameters are appended with '&', so the configured URL must already carry a query.
            // Example: class 12, student 34 gives webMyClassUrl +
            // "&class_id=12&stu_id=34&client_type=android".
            jumpUrl = webMyClassUrl+"&class_id="+dataStorage.getCourseInfo().getClassId()+"&stu_id="+dataStorage.getUserInfo().getId()+"&client_type=android";
        }
        initClassPk();
        Log.d(TAG, "SignInDriver: >> mEntityClassAction > " + mEntityClassAction);
        // The request is asynchronous; its callbacks run after the handler below has been created
        // and use it for toasts and scheduling.
        showSignInState(dataStorage.getPlanInfo().getId(), dataStorage.getUserInfo().getId());
        this.handler = LiveMainHandler.createMainHandler();
        PluginEventBus.register(this, "entity_click", new EntityClick());
        PluginEventBus.register(this, "player_notice", new PlayerEvent());
        PluginEventBus.register(this, "commonH5", new EntityEvent());

        // Camera sign-in needs both conditions: the value "1" (a null value fails the check) and
        // room mode "in-training"; any other combination uses the ordinary controller.
        String enablePhotograph = getValue("enablePhotograph", 1);
        if (enablePhotograph != null && enablePhotograph.equals("1") &&
                mLiveRoomProvider.getDataStorage().getRoomData().getMode().equals("in-training")) {
            isCameraSign = true;
        } else {
            isCameraSign = false;
        }
    }

    /**
     * Builds the class-PK action only in class-PK mode and only if none exists, applies the server
     * time offset, and passes it to signInBll when that is already present.
     */
    protected void initClassPk() {
        if (isNewClassPk(mLiveRoomProvider) && mEntityClassAction == null) {
            Log.d(TAG, "SignInDriver: >>>>>>>>>>>>>> userNewClassPk");
            mEntityClassAction = new EntityClassPkBll(mContext, mLiveRoomProvider, false,
                    this, isHalfBody());
            mEntityClassAction.setSysTimeOffset(dataStorage.getRoomData().getTimeOffset());
            if (signInBll != null) {
                signInBll.setEntityClassAction(mEntityClassAction);
            }
        }
    }

    /**
     * Looks the key up through ClassPkUtils against this room provider.
     */
    private String getValue(String key) {
        return ClassPkUtils.getValue(key, mLiveRoomProvider);
    }

    /**
     * Same lookup, passing defaultMode through to ClassPkUtils unchanged.
     */
    private String getValue(String key, int defaultMode) {
        return ClassPkUtils.getValue(key, mLiveRoomProvider, defaultMode);
    }

    /**
     * Adds a plain button labelled "开始拍照" to the "live_video" region under the key
     * "sign_test_view"; tapping it hides the entity view.
     */
    public void test() {
        Button button = new Button(mContext);
        button.setText("开始拍照");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEntityPager();
                // Reports the click to the analytics helper after the view has been hidden.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 200;
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        EmptyRelePlugView view = new EmptyRelePlugView(mContext);
        view.addView(button, buttonLayoutParams);
        mLiveRoomProvider.addView(this, view, "sign_test_view", new LiveViewRegion("live_video"));
    }

    /**
     * Re-evaluated on every call, so class-PK mode follows whatever the provider returns for
     * module "119" at that moment.
     */
    private boolean isNewClassPk(ILiveRoomProvider liveRoomProvider) {
        Log.d(TAG, "isNewClassPk: " + liveRoomProvider.getModule("119"));
        return !TextUtils.isEmpty(liveRoomProvider.getModule("119"));
    }

    /**
     * Integer.valueOf throws NumberFormatException on a non-numeric plan or user id. stuId is used
     * only for the preferences marker; the request body reads the user id from dataStorage again.
     */
    protected void showSignInState(final String planId, final String stuId) {
        SignInEntity signInEntity = new SignInEntity();
        signInEntity.setPlanId(Integer.valueOf(planId));
        signInEntity.setStuId(Integer.valueOf(dataStorage.getUserInfo().getId()));
        signInEntity.setBizId(dataStorage.getPlanInfo().getBizId());
        if (isNewClassPk(mLiveRoomProvider)) {
            // A missing or non-numeric pkType makes Integer.valueOf throw here, before the request
            // is sent.
            signInEntity.setPkType(Integer.valueOf(getValue("pkType")));
        }
        String signUrl = getValue(HttpConfig.SIGN_STATE_URL_KEY, 1);
        mLiveRoomProvider.getHttpManager().sendJsonPost(signUrl, signInEntity, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                // Only response state 1 is handled; any other state leaves every controller
                // unbuilt.
                int state = responseEntity.getmStatus();

                XesLog.dt(TAG, "getSignStatus onPmSuccess: state " + state);
                if (state == 1) {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();

                    Log.d(TAG, "onPmSuccess: json > " + jsonObject.toString());
                    // getInt throws JSONException if "status" is absent; onPmSuccess declares
                    // throws Exception, so the exception leaves this callback.
                    int status = jsonObject.getInt("status");
                    final String interactionId = jsonObject.optString("interactionId");
                    // Without room data there is no server time to compare, so nothing is set up.
                    if (dataStorage.getRoomData() == null) {
                        return;
                    }
                    long serveNowTime = dataStorage.getRoomData().getServeNowTime();
                    long startTime = dataStorage.getPlanInfo().getStartStampTime();
                    // Status 1 means the sign-in entry is still open; any other status builds the
                    // entity view as closed, the manual-close case.
                    if (status == 1) {

                        // The course has already started: the entity view is built with the entry
                        // closed, and the sign-in prompt shows only if this plan and student are
                        // not already marked.
                        if (serveNowTime >= startTime) {
                            initEntityBll(true);
                            if (sharedPreferences == null) {
                                sharedPreferences = mContext.getSharedPreferences(fileName, mContext.MODE_PRIVATE);
                            }
                            String sn = sharedPreferences.getString(fileName, "");
                            // Example: planId "100" and stuId "7" give the marker "1007"; an empty
                            // or different stored value shows the prompt.
                            if (sn == null || !sn.equals(planId + stuId)) {
                                initSignIn(jsonObject);
                                signInBll.setInteractionId(interactionId);
                                signInBll.changeToastTypeAndShow(1);
                                if (mEntityClassAction != null) {
                                    signInBll.setEntityClassAction(mEntityClassAction);
                                }
                            }
                        } else {
                            // Before the course the entry stays open, so the entity view is built
                            // with state false.
                            initEntityBll(false);

                            // s is the number of seconds until the course starts.
                            long s = startTime - serveNowTime;
                            if (isCameraSign) {
                                signCameraBll = new SignCameraBll(mContext, SignInDriver.this, mLiveRoomProvider, mInitModuleJsonStr, mEntityClassAction);
                                signCameraBll.setLiveHttpManager(mLiveRoomProvider.getHttpManager());
                                signCameraBll.setSignInBack(SignInDriver.this);
                            } else {
                                initSignIn(jsonObject);
                                signInBll.setInteractionId(interactionId);
                            }
                            // Already inside the window: the prompt is shown at once with the real
                            // remaining time, e.g. s = 600 passes 600.
                            if (s <= DELAY_BEFORE_COURSE) {

                                if (isCameraSign) {
                                    signCameraBll.showSignIn(s);
                                } else {
                                    signInBll.showSigngin(s);
                                }

                            } else if (handler != null) {
                                // Further out, the prompt is scheduled to appear at the 30-minute
                                // mark; when it runs it passes the fixed 1800 and null-checks the
                                // controller, which may have been closed meanwhile.
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isCameraSign) {
                                            if (signCameraBll != null) {
                                                signCameraBll.showSignIn(DELAY_BEFORE_COURSE);
                                            }
                                        } else if (signInBll != null) {
                                            signInBll.showSigngin(DELAY_BEFORE_COURSE);
                                        }

                                    }
                                };
                                //课前延时签到，为了服务器压力，设置61秒的间隔
                                Random beforeTime = new Random();
                                // nextInt(61) yields 0 to 60 inclusive, which spreads the moment
                                // clients wake up over about one minute.
                                int noClassTime = beforeTime.nextInt(61);
                                // Logs the chosen random offset so the actual scheduling delay can
                                // be traced.
                                liveLogShow(noClassTime);
                                // Example: s = 3600 and noClassTime = 20 give (3600 - 1800 + 20) *
                                // 1000 = 1,820,000 ms, about 30 minutes 20 seconds.
                                handler.postDelayed(runnable, ((s - DELAY_BEFORE_COURSE) + noClassTime) * 1000);
                            }
                            // In camera mode signInBll is not created on this path, so the action
                            // is only handed on when a controller exists.
                            if (signInBll != null) {
                                if (mEntityClassAction != null) {
                                    signInBll.setEntityClassAction(mEntityClassAction);
                                }
                            }
                        }
                    } else {
                        initEntityBll(true);//手动关闭
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, final String smsg) {
                super.onPmFailure(error, smsg);
                XesLog.dt(TAG, "getSignStatus onPmFailure: state " + smsg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        XesToastUtils.showToastAtCenter(smsg);
                    }
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                final String smsg = responseEntity.getErrorMsg();
                XesLog.dt(TAG, "getSignStatus onPmError: state " + smsg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        XesToastUtils.showToastAtCenter(smsg);
                    }
                });
            }
        });
    }

    /**
     * In class-PK mode the whole response body is parsed by Gson into the buff entity that feeds
     * SignInBuffBll; otherwise the plain SignInBll is used. Either way the result is stored in
     * signInBll.
     */
    private void initSignIn(JSONObject jsonObject) {
        if (isNewClassPk(mLiveRoomProvider)) {
            SignInBuffBll signInBuffBll = new SignInBuffBll(mContext, this, mLiveRoomProvider, this, mInitModuleJsonStr);
            EntityClassPkBuffEntity signBuffEntity = new Gson().fromJson(jsonObject.toString(), EntityClassPkBuffEntity.class);
            signInBuffBll.setData(signBuffEntity);
            signInBll = signInBuffBll;
        } else {
            signInBll = new SignInBll(mLiveRoomProvider, this, mInitModuleJsonStr, this);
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
        if (mEntityClassAction != null && !isCameraSign) {
            mEntityClassAction.startHeadAnim();
        }
        if (mEntityClassAction != null && isCameraSign) {
            mEntityClassAction.showCameraHead();
            mEntityClassAction.startSeatedAnim();
        }
    }

    @Override
    public void signSitDownWithBuff(int buff) {
        if (mEntityClassAction != null) {
            mEntityClassAction.startHeadAnim();
            mEntityClassAction.sitDown(buff);
        }
    }

    /**
     * Wrapped in try/catch so a logging failure cannot stop the prompt from being scheduled.
     */
    private void liveLogShow(int noClassTime) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("SignInDebug");
            stableLogHashMap.put("randomNum", String.valueOf(noClassTime));
            mLiveRoomProvider.getDLLogger().log2SnoPv(LogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param state true 签到入口关闭 | false 签到入口存在，需定制
     */
    private void initEntityBll(boolean state) {
        // In class-PK mode mEntityClassAction already exists from initClassPk, so this only shows
        // it when no teacher video is playing.
        if (isNewClassPk(mLiveRoomProvider)) {
            if (mEntityClassAction != null && noTeacherStatus) {
                showEntityPager();
            }
        }
        // With the H5 page, an open entry and non-PK mode, only the H5 page is used (shown when no
        // teacher video plays), and no native view is ever built.
        if (isShowNewEntity && !state) {
            if (!isNewClassPk(mLiveRoomProvider)) {
                if (noTeacherStatus) {
                    showNewEntity();
                }
                return;
            }
        }
        // Example: native mode, first call with state false creates EntityClassBll, shows its
        // layout and links it to signInBll; later calls find it non-null and do nothing.
        if (mEntityClassAction == null) {
            if (!isShowNewEntity) {
                mEntityClassAction = new EntityClassBll(mLiveRoomProvider, this, mInitModuleJsonStr, state);
                // The server time offset lets the action compare its own clock with course start
                // and end times.
                mEntityClassAction.setSysTimeOffset(dataStorage.getRoomData().getTimeOffset());
                if (signInBll != null) {
                    signInBll.setEntityClassAction(mEntityClassAction);
                }
                mLogtf.d("初始化显示" + dataStorage.getRoomData().getMode());
                if (!state) {//签到不显示固定布局
                    mEntityClassAction.showContentView();//默认显示
                }
                if (noTeacherStatus) {
                    showEntityPager();
                }
            }

        }
    }

    /**
     * 新的实体班
     */
    public void showNewEntity() {
        // Set before the page is built, so a repeat trigger from the player handler or
        // showH5EntityPager will not load the page again.
        isStartLoadUrl = true;
        // Configuration for the common H5 container; h5Url carries jumpUrl, which is also the key
        // used later to send data to and close this page.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pub", true);
            jsonObject.put("interactId", "");
            jsonObject.put("ratio", "2");
            jsonObject.put("forceClose", true);
            jsonObject.put("showBack", false);
            jsonObject.put("h5BackRight", true);
            jsonObject.put("hideRefresh", true);
            jsonObject.put("hasLoadComplete", true);
            jsonObject.put("showLoad", false);
            jsonObject.put("h5Type", LCH5Config.GROUP_ENTITY_CLASS_NEW);  // 用于区分h5类型，webview相互之间调用
            jsonObject.put("h5Url", jumpUrl);
            jsonObject.put("h5liveRegionType", "ppt");

            CommonH5EventBridge.loadCommonH5(SignInDriver.class, jsonObject);

        } catch (JSONException e) {
            // A failed put is reported as a parse error and the page is not loaded.
            MobAgent.httpResponseParserError(TAG, "startTeamCeremony", e.getMessage());
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        Log.d(TAG, "onMessage: " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // The action sees the mode message before onModeChange runs; the new mode is passed as
            // both old and new.
            if ("mode".equals(ircTypeKey)) {
                String mode = jsonObject.getString("mode");
                if (mEntityClassAction != null) {
                    mEntityClassAction.onMessage(ircTypeKey, message);
                }
                onModeChange(mode, mode);
                return;
            } else if ("10119".equals(ircTypeKey)) {
                // On the H5 path the raw student data is also pushed to the page identified by
                // jumpUrl.
                if(isShowNewEntity){
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("data",jsonObject.toString());
                    jsonData.put("source","irc");
                    CommonH5EventBridge.sendEntityToCommonH5(SignInDriver.class,jsonObject.toString(),jumpUrl);
                }
                if (mEntityClassAction != null) {
                    mEntityClassAction.updateStudentData(jsonObject.toString());
                }
            } else if ("10120".equals(ircTypeKey)) {
                // The "msg" field is shown in chat as a system notice with type 3; it is not
                // forwarded to the entity action.
                String headImage = jsonObject.optString("msg");
                MessageActionBridge.showMsgInChat(SignInDriver.class, "系统通知", headImage, 3);
                return;
            } else if (String.valueOf(10115).equals(ircTypeKey) ||
                    String.valueOf(169).equals(ircTypeKey) ||
                    String.valueOf(139).equals(ircTypeKey) ||
                    TextUtils.equals("classpk_tutor_f", ircTypeKey) ||
                    TextUtils.equals("syn_classPK", ircTypeKey) ||
                    TextUtils.equals("10152", ircTypeKey) ||
                    String.valueOf(10159).equals(ircTypeKey)) {
                // These keys are forwarded verbatim to the entity action when one exists.
                if (mEntityClassAction != null) {
                    mEntityClassAction.onMessage(ircTypeKey, message);
                }
            } else if (String.valueOf(101).equals(ircTypeKey)) {
                // This key ends camera sign-in by destroying its controller.
                if (signCameraBll != null) {
                    signCameraBll.onDestroy();
                    signCameraBll = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * oldMode is not read. "in-class" hides the media controller's entity entry and closes
     * sign-in; any other mode shows it. noTeacherStatus then decides whether the entity view is
     * shown or hidden.
     */
    public void onModeChange(String oldMode, String mode) {
        if (TextUtils.equals("in-class", mode)) {
            MediaControllerEventBridge.entityClassShow(getClass(), false);
            CloseSignInBll();
        } else {
            MediaControllerEventBridge.entityClassShow(getClass(), true);
        }
        if (noTeacherStatus) {
            if (isShowNewEntity && !isNewClassPk(mLiveRoomProvider)) {
                showNewEntity();
            } else {
                showEntityPager();
            }
        } else {
            hideEntityPager();
        }

    }

    /**
     * 获取已签到学生列表
     */
    private void getStudentListData() {
        // Sends bizId, the numeric planId and classId as a string; the success response is
        // forwarded unchanged to the H5 page keyed by jumpUrl.
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", dataStorage.getPlanInfo().getBizId());
        params.put("planId", Integer.valueOf(dataStorage.getPlanInfo().getId()));
        String classId = String.valueOf(dataStorage.getCourseInfo().getClassId());
        params.put("classId", classId);
        String url = "";
        try {
            JSONObject json = new JSONObject(mInitModuleJsonStr);
            // getString throws when "signedStudentsGetList" is absent, and the method then returns
            // without sending a request.
            url = json.getString("signedStudentsGetList");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        mLiveRoomProvider.getHttpManager().sendJsonPost(url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                CommonH5EventBridge.sendEntityToCommonH5(SignInDriver.class, responseEntity.getJsonObject().toString(),jumpUrl);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String smsg) {
                super.onPmFailure(error, smsg);
            }
        });
    }

    /**
     * Hides the native view whenever one exists, and closes the H5 page only on the non-PK H5
     * path.
     */
    private void hideEntityPager() {
        if (mEntityClassAction != null) {
            mEntityClassAction.hideContentView();
        }
        if (isShowNewEntity && !isNewClassPk(mLiveRoomProvider)) {
            CommonH5EventBridge.closeCommonH5(getClass(), jumpUrl);
        }
    }

    /**
     * Works only outside "in-class". nowTime is device seconds plus the server offset. Before the
     * start the view shows unless the action reports it closed before class; after the end it
     * shows unless closed after class, and the class-over content always shows. Example: start
     * 1000, end 4000, now 2500 shows nothing.
     */
    private void showEntityPager() {
        if (!"in-class".equals(dataStorage.getRoomData().getMode())) {
            if (mEntityClassAction != null) {
                long nowTime = System.currentTimeMillis() / 1000 + dataStorage.getRoomData().getTimeOffset();
                if (nowTime < dataStorage.getPlanInfo().getStartStampTime()) {
                    if (!mEntityClassAction.getBeforeClassClose()) {
                        mEntityClassAction.showContentView();
                    }
                }
                if (nowTime > dataStorage.getPlanInfo().getEndStampTime()) {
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

    /**
     * Uses the same before-start and after-end windows as showEntityPager, but loads the H5 page
     * only while isStartLoadUrl is still false.
     */
    private void showH5EntityPager() {
        if (!"in-class".equals(dataStorage.getRoomData().getMode())) {
            long nowTime = System.currentTimeMillis() / 1000 + dataStorage.getRoomData().getTimeOffset();
            if (nowTime < dataStorage.getPlanInfo().getStartStampTime() && !isStartLoadUrl) {
                showNewEntity();
            }
            if (nowTime > dataStorage.getPlanInfo().getEndStampTime() && !isStartLoadUrl) {
                showNewEntity();
            }
        } else {
            hideEntityPager();
        }
    }

    /**
     * Records the "my class" click, then opens the H5 page on the non-PK H5 path or shows the
     * native view.
     */
    private class EntityClick implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            EntityClassLog.clickMyClass(mLiveRoomProvider);
            if (isShowNewEntity && !isNewClassPk(mLiveRoomProvider)) {
                showNewEntity();
            } else {
                if (mEntityClassAction != null) {
                    mEntityClassAction.showContentView();
                }
            }
        }
    }

    private class PlayerEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // A successful open means teacher video is playing, so the no-teacher flag is cleared
            // and the entity view is hidden.
            if ("player_open_success".equals(pluginEventData.getOperation())) {
                //播放开始，代表有老师，关闭无老师入口
                noTeacherStatus = false;
                hideEntityPager();
            } else if ("player_error_code".equals(pluginEventData.getOperation())) {
                // 7: 讲师无视频
                if (pluginEventData.getInt("player_error_code") == 7) {
                    noTeacherStatus = true;
                    if (isShowNewEntity && !isNewClassPk(mLiveRoomProvider) && !isStartLoadUrl) {
                        showH5EntityPager();
                    } else {
                        // Code 7 with the H5 page already loaded, or in native or PK mode, goes
                        // through the time-window checks of showEntityPager.
                        showEntityPager();
                    }
                } else {
                    //当前有老师执行错误
                    hideEntityPager();
                }
            }
        }
    }

    private class EntityEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // The student list is fetched only after the H5 page has finished loading, so the page
            // can receive the data.
            if ("commonH5_load_Complete".equals(pluginEventData.getOperation())) {
                isEntityLoadCompleted = true;
                getStudentListData();
            }

            if("commonH5_destroy".equals(pluginEventData.getOperation())){
                String destroyUrl = pluginEventData.getString("commonH5_destroy_url");
                if (jumpUrl != null) {
                    jumpUrl.equals(destroyUrl);
                }
            }
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        // Lifecycle events are forwarded to the entity action, which may be absent until the
        // sign-state response arrives.
        if (mEntityClassAction != null) {
            mEntityClassAction.onResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        // Mirrors the resume forwarding for pause.
        super.onLifecyclePause(owner);
        if (mEntityClassAction != null) {
            mEntityClassAction.onPause();
        }
    }

    /**
     * Returns false here; the value is passed to EntityClassPkBll when it is created, and
     * subclasses can override it.
     */
    protected boolean isHalfBody() {
        return false;
    }
}
