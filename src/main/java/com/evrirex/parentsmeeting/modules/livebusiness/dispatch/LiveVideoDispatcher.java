/*
 * Routes a request to open a live lesson to a device-test screen, an audit room, the live or
 * playback screen, or a reflectively loaded older dispatcher. dispatch may first divert to the
 * device test, then gates on a permission check before calling dispatchInfo, which parses the JSON
 * extra into fields that every later step reads. planVersionDispatch uses rstatus to pick
 * enterLive, which may fetch planVersion, or preStartLive, which calls the enter endpoint when
 * pattern is 0 to learn it. checkAndJumpLive then chooses the room. The fields live on the
 * instance and are read again inside network callbacks, so each dispatch overwrites what the
 * previous one left.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.http.param.BigLiveEnterParam;
import com.evrirex.base.live.framework.live.log.EnterLiveRoomController;
import com.evrirex.base.live.framework.utils.LiveFrameworkLog;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.devicelevel.DeviceUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.monitor.xcrash.XCrashModule;
import com.evrirex.lib.xesmonitor.GlobalMonitor;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleDispatcher;
import com.evrirex.parentsmeeting.modules.livebusiness.activity.DeviceTestActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.DeviceTestConfig;
import com.evrirex.parentsmeeting.modules.livevideo.dispatcher.BigLiveGrayEntity;
import com.evrirex.parentsmeeting.modules.livevideo.dispatcher.DispatcherBll;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the state of one launch request; fields are filled by dispatchInfo and by the enter
 * response, not reset between dispatches.
 */
public class LiveVideoDispatcher extends AbsDispatcher {
    private String planId;
    private String courseId;
    private String vStuCourseId;
    /**
     * -1 means unknown and is the only value that makes enterLive request the plan version;
     * parsing turns 0 into 1.
     */
    private int planVersion = -1;
    private String chapterName;
    private String termId;
    private String mid;
    private String teacherId;
    private int status;
    private int variety;
    /**
     * One of the LiveNewStatus values; it selects live versus playback in both switches and picks
     * the enter URL in bigLiveEnter.
     */
    private int rstatus;
    private String gotoClassTime;
    private String pageFrom;
    private String fromSubType;
    private String paperId;
    private String tmpPaperId;
    private String entryType;
    /**附加信息*/
    private String ext;
    private String bxLink;
    /**知识点标记id*/
    private String markPointId;
    /**直播回放是否支持0位seek*/
    private int supportZeroSeek;
    /**支持0位seek时 seek的位置*/
    private long offset;

    /**
     * Set at the start of dispatchInfo; startLivePlayActivity sends it on and measures the time
     * from it to the built intent.
     */
    private long enterTime;
    /**
     * Assigned only in dispatchInfo when the JSON extra exists; dialogs, toasts and the room
     * launches all use it.
     */
    private Activity activity;
    private String paramsJson;
    private DispatcherBll dispatcherBll;
    /**直播间模式*/
    private int liveRoomType;
    private int videomode;
    private boolean isUserNewLive = true;
    /**大班课只用，variety==5 为旧数据*/
    private int pattern;
    private boolean isGoLive = false;
    /**
     * Created fresh for each plan-version request and handed to the loader with it.
     */
    private DataLoadEntity dataLoadEntity;
    /**
     * mUserId and mDeviceModel are matched against the device-test blacklists in dispatch.
     */
    private String mUserId;
    private String mDeviceModel;

    /**
     * 分配进入直播的流程
     *
     * @param srcActivity 启动的Activity
     * @param params      参数
     * @param requestCode requestCode
     */
    @Override
    public void dispatch(final Activity srcActivity, final Bundle params, final int requestCode) {
        // A null bundle ends dispatch silently, before the device test or the permission check.
        if (params == null) {
            return;
        }
        // The device test is considered only when requestCode is not 526, the source activity's
        // simple class name lacks "Browser", and isContainsOppO is false.
        if (requestCode != 526
                && !srcActivity.getClass().getSimpleName().contains("Browser")
                && !isContainsOppO(Build.MODEL)) {
            // Cycle length in minutes from remote config "deviceCycleNew"; a missing or unparsable
            // value falls back to 1.
            int deviceCycle = XesConvertUtils.tryParseInt(PzcenterBll.getInstance().getConfigure("deviceCycleNew"), 1);
            boolean deviceOpen = TextUtils.equals(PzcenterBll.getInstance().getConfigure("deviceOpenNew"), "1");
            mDeviceModel = DeviceInfo.getDeviceModel();
            mUserId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            DeviceTestConfig deviceTestConfig = PzcenterBll.getInstance().matchedForAppSettingWithKey("deviceCycleConfig", DeviceTestConfig.class);
            // The stored time is in milliseconds and is written just before the test screen is
            // launched; a missing entry reads as 0.
            Long lastTestTime = ShareDataManager.getInstance().getLong("key_for_device_test_time", 0L, 2);
            int preTestStep = ShareDataManager.getInstance().getInt("key_for_device_test_step", 0, 2);
            Long nowttestTime = System.currentTimeMillis();
            // gap is in seconds, so it is compared with deviceCycle * 60; with a cycle of 1 and a
            // last test 90 s ago, 90 > 60 and the test is due again.
            long gap = (nowttestTime - lastTestTime) / 1000;
            // The test is due on first use, after the cycle has passed, or whenever the stored
            // step is anything other than 3.
            if (lastTestTime == 0 || gap > deviceCycle * 60L || preTestStep != 3) {
                // The config must exist and be open; each blacklist is checked as a substring of
                // its text, and an empty list or an empty user id or model never blocks the test.
                if (deviceTestConfig != null && deviceTestConfig.isOpen()
                        && (TextUtils.isEmpty(deviceTestConfig.getBlackList()) || TextUtils.isEmpty(mUserId) || !deviceTestConfig.getBlackList().contains(mUserId))
                        && (TextUtils.isEmpty(deviceTestConfig.getDeviceModelBlackList()) || TextUtils.isEmpty(mDeviceModel) || !deviceTestConfig.getDeviceModelBlackList().contains(mDeviceModel))) {
                    if (params != null) {
                        Long testTime = System.currentTimeMillis();
                        // Recording the time here means a later dispatch inside the cycle skips
                        // the test only if the stored step is 3.
                        ShareDataManager.getInstance().put("key_for_device_test_time", testTime.longValue(), 2);
                        isGoLive = true;
                        Intent intent = new Intent(srcActivity, DeviceTestActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The original params go to the test screen unchanged and dispatch
                        // returns, so none of the room selection below runs on this path.
                        intent.putExtras(params);
                        srcActivity.startActivity(intent);
                        return;
                    }
                }
            }

        }
        // If checkPermission returns true, dispatchInfo runs at once; otherwise it runs only from
        // onGuarantee, posted to the main handler, while onDeny and onFinish do nothing.
        if (XesPermission.checkPermission(srcActivity, new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchInfo(srcActivity, params, requestCode);
                    }
                });
            }
        }, new int[]{205})) {
            dispatchInfo(srcActivity, params, requestCode);
        }
    }


    /**
     * True only when the model name, lowercased, contains the matched phrase and the SDK level
     * equals Android P (API 28); a null model gives false.
     */
    private boolean isContainsOppO(String matchKey) {
        if (matchKey != null && matchKey.toLowerCase().contains("oppo r11")) {
            int sdk = DeviceUtil.getBuildSdk();
            if (sdk == Build.VERSION_CODES.P) {
                return true;
            }

        }
        return false;

    }

    private void dispatchInfo(Activity srcActivity, final Bundle params, int requestCode) {
        // Taken before parsing, so the duration logged later covers parsing and any network wait
        // for the enter or plan-version calls.
        enterTime = System.currentTimeMillis();
        // Without the "extrakey_jsonparam" key nothing happens and no message is shown.
        if (params.containsKey("extrakey_jsonparam")) {
            activity = srcActivity;
            dispatcherBll = new DispatcherBll(srcActivity);
            paramsJson = params.getString("extrakey_jsonparam");
            // An empty JSON string shows the data-error toast and stops before any field is
            // changed.
            if (TextUtils.isEmpty(paramsJson)) {
                XesToastUtils.showToast("数据异常");
                return;
            }
            JSONObject paramsObject;
            try {
                paramsObject = new JSONObject(paramsJson);

                status = paramsObject.optInt("status");//不判断这个字段
                rstatus = paramsObject.optInt("rstatus");
                vStuCourseId = paramsObject.optString("stuCouId");
                courseId = paramsObject.optString("courseId");
                planId = paramsObject.optString("planId");
                chapterName = paramsObject.optString("planName");
                termId = paramsObject.optString("termId");
                mid = paramsObject.optString("mid");
                variety = paramsObject.optInt("variety");
                teacherId = paramsObject.optString("teacherId");
                gotoClassTime = paramsObject.optString("stime");
                pageFrom = paramsObject.optString("pageFrom");
                fromSubType = paramsObject.optString("fromSubType");
                paperId = paramsObject.optString("paperId");
                tmpPaperId = paramsObject.optString("tmpPaperId");
                entryType = paramsObject.optString("entryType");
                // ext is stored only when it is a JSON object; otherwise the field keeps whatever
                // an earlier dispatch left.
                JSONObject extObj = paramsObject.optJSONObject("ext");
                if (extObj != null) {
                    ext = extObj.toString();
                }
                bxLink = paramsObject.optString("bxLink");
                markPointId = paramsObject.optString("markPointId");
                supportZeroSeek = paramsObject.optInt("supportZeroSeek");
                offset = paramsObject.optLong("offset");
                // Missing keys default to liveRoomType 0, videomode 1 and planVersion -1.
                liveRoomType = paramsObject.optInt("liveRoomType", 0);
                videomode = paramsObject.optInt("videomode", 1);
                planVersion = paramsObject.optInt("planVersion", -1);
                // Mapping 0 to 1 leaves -1, an absent key, as the only value that triggers the
                // plan-version request.
                if (planVersion == 0) {
                    planVersion = 1;
                }

                pattern = paramsObject.optInt("pattern", 0);
                // Called inside the try, so an exception thrown synchronously downstream, such as
                // parsing a non-numeric planId in enterLive, also ends in the data-error toast.
                planVersionDispatch(srcActivity, params, requestCode);

            } catch (Exception e) {
                e.printStackTrace();
                XesToastUtils.showToast(activity, "数据异常");
                return;
            }
        }
    }

    /**
     * 新直播间且 variety 不为 5 时走新流程，否则走旧流程
     */
    private void checkAndJumpLive(Activity srcActivity, final Bundle params, int requestCode) {
        // Copies planId and pattern into static fields of XCrashModule before any room is chosen.
        XCrashModule.planId = planId;
        XCrashModule.pattern = pattern + "";
        // A parent auditing the lesson ("isAudit", as the old rooms read it) goes to the audit room.
        if (params != null && params.getBoolean("isAudit", false)) {
            startAudit(srcActivity, params, requestCode);
            return;
        }
        // A plan on the new live path goes to startLive unless variety is 5; for example, variety
        // 3 goes to startLive, and any plan off the new path goes to the old dispatcher.
        if (LiveDispatchUtils.checkUserNewLive(planId, pattern)) {
            if (variety == 5) {

                oldStartLive(srcActivity, params, requestCode);
            } else {
                startLive();
            }
        } else {
            oldStartLive(srcActivity, params, requestCode);
        }
    }

    /**
     * Offers the old and the new room: cancel calls oldStartLive, verify calls startLive. It
     * builds the dialog on the activity field, so dispatchInfo must have set it first.
     */
    private void showDialog(final Activity srcActivity, final Bundle params, final int requestCode) {
        VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(activity, activity.getApplication(), false);
        verifyCancelAlertDialog.setCancelShowText("进入重构前");

        verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldStartLive(srcActivity, params, requestCode);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        verifyCancelAlertDialog.setVerifyShowText("进入重构后");

        verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLive();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        verifyCancelAlertDialog.initInfo("录直播房间选择");
        verifyCancelAlertDialog.showDialog();
    }


    /**
     * planVersion 未知时先请求接口获取，再进入直播
     */
    private void enterLive(final Activity activity, final Bundle params, final int requestCode) {
        LiveFrameworkLog.log("LiveDispatch-enterLive", "enterLive:" + planVersion);
        // Only the unknown value -1 causes a network request; any other value proceeds directly.
        if (planVersion == -1) {
            dataLoadEntity = new DataLoadEntity(this.activity);
            // Integer.parseInt throws on an empty or non-numeric planId; 3 is passed unchanged as
            // the call's second argument.
            dispatcherBll.bigLivePlanVersion(Integer.parseInt(planId), 3, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    BigLiveGrayEntity bigLiveGrayEntity = (BigLiveGrayEntity) objData[0];
                    int planVersion = bigLiveGrayEntity.getPlanVersion();
                    // A returned 0 is treated as 1 like during parsing, and -1 shows the
                    // unknown-live-type toast instead of entering.
                    planVersion = planVersion == 0 ? 1 : planVersion;
                    if (planVersion != -1) {
                        preStartLive(activity, params, requestCode);
                    } else {
                        XesToast.makeText(LiveVideoDispatcher.this.activity, "未知直播类型", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    // On failure the server message is shown and logged as a warning; when bxLink
                    // is "2" a failed jump result is also reported.
                    super.onDataFail(errStatus, failMsg);
                    LiveFrameworkLog.log("LiveDispatch-planVersion2", "planversion 接口请求失败");
                    UmsAgentManager.warningLog("livenew_planversion_fail", failMsg);
                    XesToast.makeText(LiveVideoDispatcher.this.activity, failMsg, Toast.LENGTH_SHORT).show();
                    if ("2".equals(bxLink)) {
                        UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(LiveVideoDispatcher.this.activity, pageFrom, fromSubType, "result", false,
                                "接口异常", "PlanVersion接口接口异常，errMsg=" + failMsg);
                    }
                }
            }, dataLoadEntity);
        } else {
            preStartLive(activity, params, requestCode);
        }
    }

    private void startAudit(final Activity srcActivity, final Bundle params, final int requestCode) {
        // The audit room is used only when pattern is 11, 1 or 6, or when liveRoomType is 8 with
        // pattern 14; for example pattern 14 with liveRoomType 0 goes to the old dispatcher, while
        // pattern 1 with any room type goes to the audit room.
        if ((liveRoomType != 8 || this.pattern != 14)
                && pattern != 11 && pattern != 1 && pattern != 6) {
            oldStartLive(srcActivity, params, requestCode);
        } else {
            Bundle bundle = new Bundle();
            // The audit room gets only plan, course and student-course ids, with bizId fixed to
            // "3".
            HashMap<String, Object> moduleMap = new HashMap<>();
            moduleMap.put("planId", planId);
            moduleMap.put("courseId", courseId);
            moduleMap.put("stuCouId", vStuCourseId);
            moduleMap.put("bizId", "3");
            bundle.putString("liveParams", GsonUtils.toJson(moduleMap));
            Intent intent = new Intent();
            try {
                // The target activity is loaded by its class name, so this module needs no
                // compile-time reference to it.
                intent.setClass(activity, Class.forName("com.evrirex.base.live.framework.live.AuditLiveActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }


    /**
     * 依据 rstatus 分配进入逻辑
     */
    private void planVersionDispatch(final Activity activity, final Bundle params, final int requestCode) {
        // For variety 3, LIVE_LIVING goes through enterLive, which may fetch planVersion; for
        // other varieties it goes straight to preStartLive. An rstatus outside LiveNewStatus
        // matches no case and nothing happens.
        if (variety == 3) {
            switch (rstatus) {
                case LiveNewStatus.LIVE_UNKNOWN:
                case LiveNewStatus.LIVE_CAN_PLAYBACK:
                case LiveNewStatus.LIVE_CAN_PLAYBACK_PLUS:
                    enterLive(activity, params, requestCode);
                    break;
                case LiveNewStatus.LIVE_UNBEGIN:
                    preStartLive(activity, params, requestCode);
                    break;
                case LiveNewStatus.LIVE_LIVING:
                case LiveNewStatus.LIVE_WAIT_PLAYBACK:
                    enterLive(activity, params, requestCode);
                    break;
            }
        } else {
            switch (rstatus) {
                case LiveNewStatus.LIVE_UNKNOWN:
                case LiveNewStatus.LIVE_CAN_PLAYBACK:
                case LiveNewStatus.LIVE_CAN_PLAYBACK_PLUS:
                    enterLive(activity, params, requestCode);
                    break;
                case LiveNewStatus.LIVE_UNBEGIN:
                case LiveNewStatus.LIVE_LIVING:
                    preStartLive(activity, params, requestCode);
                    break;
                case LiveNewStatus.LIVE_WAIT_PLAYBACK:
                    enterLive(activity, params, requestCode);
                    break;
            }
        }
    }

    private void preStartLive(final Activity activity, final Bundle params, final int requestCode) {
        LiveFrameworkLog.log("LiveDispatch-preStartLive", "preStartLive:");
        // pattern 0, which is also the value when the JSON lacked it, makes the enter endpoint
        // supply it with userType 1; any other pattern jumps directly.
        if (pattern == 0) {
            requestEnter(activity, planId, vStuCourseId, LiveDispatchUtils.getBizIdByType(variety), 1, params, requestCode);
        } else {
            checkAndJumpLive(this.activity, params, requestCode);
        }
    }

    /**
     * 依据 rstatus 进入直播或回放
     */
    private void startLive() {
        // Playback states go to the playback module with liveType 3, which keeps the real
        // stuCouId; not-begun and living go to the live screen; unknown rstatus values do nothing.
        switch (rstatus) {
            case LiveNewStatus.LIVE_UNKNOWN:
            case LiveNewStatus.LIVE_CAN_PLAYBACK:
            case LiveNewStatus.LIVE_CAN_PLAYBACK_PLUS:
                turn2BigPlayBack(LiveDispatchUtils.getBizIdByType(variety), 3);
                break;
            case LiveNewStatus.LIVE_UNBEGIN:
            case LiveNewStatus.LIVE_LIVING:
                startLivePlayActivity(LiveDispatchUtils.getBizIdByType(variety), vStuCourseId, courseId, planId);
                break;
            case LiveNewStatus.LIVE_WAIT_PLAYBACK:
                turn2BigPlayBack(LiveDispatchUtils.getBizIdByType(variety), 3);
                break;
        }
    }

    /**
     * 跳转直播页
     */
    private void startLivePlayActivity(String bizId, final String vStuCourseID, final String courseId, String sectionId) {
        // Room-entry logging and the intent-duration log below run only for bizId "3".
        if (bizId.equals("3")) {
            EnterLiveRoomController.getInstance().addEnterLiveRoomLog(activity, planId, pattern, false);
        }

        // Monitoring failures are caught here so that they cannot stop entry into the room.
        try {
            Map map = new HashMap();
            map.put("planId", planId);
            map.put("pattern", pattern + "");
            GlobalMonitor.getsInstance(activity).writeSingleLog("beforeLive", map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The live screen receives its parameters as one JSON string under "liveParams", with
        // every value sent as a string.
        Bundle bundle = new Bundle();
        HashMap<String, Object> map = new HashMap<>();
        map.put("planId", planId);
        map.put("courseId", courseId);
        map.put("stuCouId", vStuCourseID);
        map.put("bizId", bizId);
        map.put("enterTime", enterTime + "");
        map.put("pattern", pattern + "");
        map.put("variety", String.valueOf(variety));
        bundle.putString("liveParams", GsonUtils.toJson(map));
        Intent intent = new Intent();
        try {
            intent.setClass(activity, Class.forName("com.evrirex.base.live.framework.live.LiveActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        intent.putExtras(bundle);
        if (bizId.equals("3")) {
            long newEnterTime = System.currentTimeMillis();
            // Milliseconds from dispatchInfo's start to the built intent; for example, 1,500 if
            // the enter request took most of that time.
            long enterDuration = newEnterTime - enterTime;
            EnterLiveRoomController.getInstance().addIntentLog(activity, planId, pattern, enterDuration, false);
        }
        activity.startActivity(intent);
    }

    /**
     * Builds the playback parameters as JSON under "liveParams" and opens the module by router
     * path; liveType 2 would send "0" as stuCouId, though the callers here pass 3.
     */
    private void turn2BigPlayBack(String bizId, int liveType) {
        Bundle bundle = new Bundle();
        HashMap<String, Object> map = new HashMap<>();
        map.put("planId", planId);
        map.put("courseId", courseId);
        map.put("stuCouId", liveType == 2 ? "0" : vStuCourseId);
        map.put("bizId", bizId);
        map.put("videomode", String.valueOf(videomode));
        // Unlike the live screen, playback gets the current time as enterTime rather than the time
        // dispatch started.
        map.put("enterTime", String.valueOf(System.currentTimeMillis()));
        map.put("liveRoomType", String.valueOf(liveRoomType));
        map.put("offset", String.valueOf(offset));
        map.put("pageFrom", pageFrom);
        map.put("fromSubType", fromSubType);
        map.put("paperId", paperId);
        map.put("markPointId", markPointId);
        map.put("tmpPaperId", tmpPaperId);
        map.put("entryType", entryType);
        map.put("bxLink", bxLink);
        map.put("ext", ext);
        map.put("supportZeroSeek", String.valueOf(supportZeroSeek));
        bundle.putString("liveParams", GsonUtils.toJson(map));
        EvriRexRouter.startModule(activity, "/liveframework/live_playerback/xrsmodule", bundle);
    }

    /**
     * Loads the older dispatcher by name, creates it with its no-argument constructor and invokes
     * its dispatch reflectively; any failure is sent to crash reporting and a debug log, and the
     * user sees nothing.
     */
    private void oldStartLive(Activity activity, Bundle bundle, int requestCode) {
        try {
            Class clazz = Class.forName("com.evrirex.parentsmeeting.modules.livebusiness.dispatch.LiveVideoDispatcherOld");
            IModuleDispatcher o = (IModuleDispatcher) clazz.newInstance();
            Method d = clazz.getMethod("dispatch", Activity.class, Bundle.class, int.class);
            d.invoke(o, activity, bundle, requestCode);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
            UmsAgentManager.umsAgentDebug(activity, "Module", "runDispatcher exception：" + e);
        }
    }

    /**
     * 请求 enter 接口获取 pattern 后跳转
     */
    public void requestEnter(final Activity context, String planId, final String stuCouId, String bizId, int userType, final Bundle params, final int requestcode) {
        // planId and stuCouId fall back to 0 when unparsable, and the accepted plan version comes
        // from BigLiveConfig rather than the parsed field.
        bigLiveEnter(context, XesConvertUtils.tryParseInt(planId, 0), bizId, XesConvertUtils.tryParseLong(stuCouId, 0), BigLiveConfig.getPlanVersion(), userType, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (responseEntity.getJsonObject() != null) {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    XesLog.dt("liveDispatch:", jsonObject);
                    if (jsonObject != null) {
                        JSONObject planInfo = jsonObject.optJSONObject("planInfo");
                        // The server's pattern overwrites the parsed one, 0 if absent;
                        // checkAndJumpLive never calls back into preStartLive, so a 0 here cannot
                        // loop.
                        pattern = planInfo.optInt("pattern");
                        checkAndJumpLive(context, params, requestcode);

                        LiveFrameworkLog.log("LiveDispatch-enter", "enter success");
                    }
                } else {
                    LiveFrameworkLog.log("LiveDispatch-enter", "responseEntity is null");
                }
            }


            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Network failure shows a retry toast and logs the message; when bxLink is "2" a
                // failed jump result is reported as a network error.
                super.onPmFailure(error, msg);
                XesToastUtils.showToast("获取信息失败，请稍后重试！");
                LiveFrameworkLog.log("LiveDispatch-enter", msg);
                if ("2".equals(bxLink)) {
                    UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(activity, pageFrom, fromSubType,
                            "result", false, "网络异常", "Enter接口网络异常，errMsg=" + msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // A business error is handled like a network failure but reported as a business
                // error.
                super.onPmError(responseEntity);
                XesToastUtils.showToast("获取信息失败，请稍后重试！");
                LiveFrameworkLog.log("LiveDispatch-enter", responseEntity.getErrorMsg());
                if ("2".equals(bxLink)) {
                    UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(activity, pageFrom, fromSubType,
                            "result", false, "业务异常", "Enter接口业务异常，errMsg="
                                    + (responseEntity != null ? responseEntity.getErrorMsg() : ""));
                }
            }
        });
    }

    /**
     * 请求 enter 接口，未开始和直播中走直播接口，否则走回放接口
     */
    public void bigLiveEnter(final Context context, int planId, final String bizId, long stuCouId, int acceptPlanVersion,
                             int userType, final HttpCallBack requestCallBack) {
        try {
            BigLiveEnterParam bigLiveEnterParam = new BigLiveEnterParam();
            // A non-numeric bizId throws here; the catch below only logs, so the callback is never
            // invoked and the user gets no message.
            bigLiveEnterParam.setBizId(Integer.valueOf(bizId));
            bigLiveEnterParam.setPlanId(planId);
            bigLiveEnterParam.setAcceptPlanVersion(acceptPlanVersion);
            bigLiveEnterParam.setUserType(userType);
            bigLiveEnterParam.setStuCouId(stuCouId);
            LiveHttpManager manager = new LiveHttpManager(context);
            // planId and bizId are sent as request headers as well as in the JSON body.
            manager.addHeaderParams("planId", planId + "");
            manager.addHeaderParams("bizId", bizId + "");
            String enterUrl = LiveInterConfig.getLiveBackEnter(Integer.valueOf(bizId));
            if (rstatus == 1 || rstatus == 2) {
                enterUrl = LiveInterConfig.getLiveEnter(Integer.valueOf(bizId));
            }
            manager.sendJsonPost(enterUrl, bigLiveEnterParam, requestCallBack);
        } catch (Exception e) {
            XesLog.dt("bigLiveEnter", e.getMessage());
        }
    }


    /**
     * The rstatus values; LIVE_CAN_PLAYBACK_PLUS and LIVE_UNKNOWN are handled exactly like
     * LIVE_CAN_PLAYBACK in every switch of this class.
     */
    public interface LiveNewStatus {
        int LIVE_UNKNOWN = 0;
        /**
         * 未上课
         */
        int LIVE_UNBEGIN = 1;
        /**
         * 上课中
         */
        int LIVE_LIVING = 2;
        /**
         * 下课等待点播
         */
        int LIVE_WAIT_PLAYBACK = 3;
        /**
         * 可以播放点播
         */
        int LIVE_CAN_PLAYBACK = 4;
        int LIVE_CAN_PLAYBACK_PLUS = 5;

    }
}
