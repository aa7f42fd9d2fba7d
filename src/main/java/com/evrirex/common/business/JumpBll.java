/*
 * Turns deep-link URIs and queued jump requests into in-app navigation. A URI's m query parameter
 * names a router module, and its d parameter carries JSON: the p member becomes the page
 * parameters and the cp member carries close and external-browser flags. startMoudle parses these
 * and hands them to ModuleHandler on the topmost tracked activity, or opens an external viewer
 * instead. Jumps that need login are parked in a shared task list and replayed through
 * jump2TargetActivity. Links marked with bxlink first fetch plan info from the server and rewrite
 * the URI before jumping. A single instance holds the queue, the duplicate-click state and a weak
 * context that every getInstance call replaces.
 */
package com.evrirex.common.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.sharebusiness.http.UserPrivacyManager;
import com.evrirex.common.entity.ActivityJumpEntity;
import com.evrirex.common.entity.SchemeEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpBll {
    private static JumpBll mInstance;
    public static final String HOME_ACTIVITY_PATH = "com.evrirex.parentsmeeting.module.home.HomeV2Activity";
    public static final String LOGIN_ACTIVITY_PATH = "com.evrirex.parentsmeeting.module.fusionlogin.view.impl.LoginActivity";
    public static final String LIVE_POINT_ACTIVITY_PATH = "com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointActivity";
    public static final int CODE_SUCESS = 1;
    public static final int CLOSE_FLAG_CLOSE = 0x01;
    private static final String HOST = "page";
    private static final String SCHEME = "xeswangxiao";
    private static final String WEB_PATH = "/common/web";
    private static final String BROWSER_ACTIVITY_PATH = "com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity";
    public static final String PATH_DISCOVER_AITEACHER = "/discoverAITeacher";
    private static final String AITEACHERGROUP_ACTIVITY_PATH = "com.evrirex.parentsmeeting.modules.discover.activity.AiTeacherGroupActivity";
    public static final String IS_LOGIN = "1";
    private static final String XES_DOMAINHOST_KEY_WORD = "evrirex.";
    public static final String SCHEME_NATIVE_HOST = "xrsApp";
    private WeakReference<Context> context;
    Logger logger = LoggerFactory.getLogger(JumpBll.class.getSimpleName());

    /**
     * Replaced on each getInstance call and read only through getContext, which falls back to
     * other contexts when the referent has been collected.
     */
    private WeakReference<Context> mContext;
    /**
     * Pending jumps, created lazily by addJumpTask. jump2TargetActivity consumes entries from the
     * front, h5JumpDeal clears the list so only its latest entity remains, and
     * pendingToRemoveLogin may drop one entry.
     */
    private List<ActivityJumpEntity> jumpTaskList;
    /**
     * Set through setClickedSkip and reset by pendingToRemoveLogin after it decides whether to
     * drop the role-warning task.
     */
    private boolean isClickedSkip;

    private JumpBll(Context context) {
        mContext = new WeakReference<>(context);
    }

    /**
     * Lazily creates the singleton, and every later call swaps in the caller's context, so
     * getContext prefers the most recent caller while it is still alive. The synchronized modifier
     * keeps two racing first calls from creating two instances.
     */
    public synchronized static JumpBll getInstance(Context activity) {
        if (mInstance == null) {
            mInstance = new JumpBll(activity);
        } else {
            mInstance.mContext = new WeakReference<>(activity);
        }
        return mInstance;
    }

    /**
     * Appends to the end without checking existing entries, so the same entity can be queued
     * twice.
     */
    public void addJumpTask(ActivityJumpEntity activityJumpEntity) {
        if (jumpTaskList == null) {
            jumpTaskList = new ArrayList<>();
        }

        jumpTaskList.add(activityJumpEntity);
    }

    /**
     * Runs at most one queued jump per call. It removes the head entry, then either lets
     * needInterrupt take over, which may re-queue it behind the login screen or jump later after a
     * server request, or jumps directly. A null or empty queue does nothing, and any exception is
     * printed rather than thrown.
     */
    public void jump2TargetActivity() {
        try {
            if (jumpTaskList != null && jumpTaskList.size() >
                    0) {
                ActivityJumpEntity activityJumpEntity = jumpTaskList.remove(0);
                //打开目标页面前可以先打开中转页，需要拦截处理一下
                if (needInterrupt(activityJumpEntity)) {
                    return;
                }
                doJump(activityJumpEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when d holds JSON with a p object and the bxlink query value is 1 or 2.
     * bxlink 1 keys the server request on p.relationId and bxlink 2 on p.planId; a true result
     * means h5JumpDeal now owns the jump. Any other bxlink, a missing d or unparsable JSON yields
     * false, and the caller jumps normally.
     */
    private boolean needInterrupt(ActivityJumpEntity activityJumpEntity) {
        //登录后跳转课件或者H5课外拓展页需要先存入于准备内容，转换登录成功后再跳转到目标页
        if (activityJumpEntity != null && activityJumpEntity.getUriData() != null) {

            JSONObject parameterJson = getParameterJson(activityJumpEntity);
            if (parameterJson == null) {
                return false;
            }
            String bxLinkType = activityJumpEntity.getUriData().getQueryParameter("bxlink");
            if (TextUtils.equals("1", bxLinkType)) {
                h5JumpDeal(activityJumpEntity, parameterJson.optString("relationId"), bxLinkType);
                return true;
            } else if (TextUtils.equals("2", bxLinkType)) {
                h5JumpDeal(activityJumpEntity, parameterJson.optString("planId"), bxLinkType);
                return true;
            }
        }
        return false;
    }

    /**
     * When logged out, login is opened unless the login activity is already in the stack, and the
     * queue is reduced to this one entity so it is the jump replayed later. When logged in, the id
     * goes straight to requestStuPlanInfo.
     */
    private void h5JumpDeal(final ActivityJumpEntity activityJumpEntity, String relationId, final String bxLink) {
        if (!AppBll.getInstance().isAlreadyLogin()) {
            //不需要将登录页压栈
            if (!isActivityInTask(LOGIN_ACTIVITY_PATH)) {
                Bundle bundle = new Bundle();
                bundle.putInt("isTourist", 0);
                LoginEnter.openLogin(getContext(), true, bundle);
            }
            if (jumpTaskList != null) {
                //不能多次添加，只保存等登录完成之后最后的跳转任务
                jumpTaskList.clear();
            }
            addJumpTask(activityJumpEntity);
        } else {
            requestStuPlanInfo(activityJumpEntity, relationId, bxLink);
        }
    }

    /**
     * For bxlink 2, the unlock request is sent just before the plan-info request, with no wait
     * between them. The plan-info callback logs the response, stops on a null body and dispatches
     * on bxLink to bxLinkJump or bjLinkJump. Failures and error responses only log, and jump
     * results are reported for bxlink 2 alone.
     */
    private void requestStuPlanInfo(final ActivityJumpEntity activityJumpEntity, String relationId, final String bxLink) {
        if (TextUtils.equals(bxLink, "2")) {
            UmsAgentUtil.knowledgeMarkerStartJumpClassRoom(getContext(), activityJumpEntity != null ? activityJumpEntity.getUriData() : null, "start");
            //临时解锁planId对应的课包
            new UserPrivacyManager(getContext()).requestPlanUnlock(relationId);
        }
        new UserPrivacyManager(getContext()).getStuPlanInfo(relationId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "请求场次信息接口成功=" + (responseEntity == null || responseEntity.getJsonObject() == null ? "" : responseEntity.getJsonObject().toString()));
                // The cast assumes the response body is a JSONObject; any other type throws inside
                // the callback.
                JSONObject responseData = (JSONObject) responseEntity.getJsonObject();
                if (responseData == null) {
                    return;
                }
                if (TextUtils.equals(bxLink, "1")) {
                    //课程跳转
                    bxLinkJump(responseData, activityJumpEntity);
                } else if (TextUtils.equals(bxLink, "2")) {
                    //课件跳转
                    bjLinkJump(responseData, activityJumpEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "请求场次信息接口异常，errorMsg=" + (error != null ? error.getMessage() : "") + "，msg=" + msg);
                if (TextUtils.equals(bxLink, "2")) {
                    UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(getContext(), activityJumpEntity != null ? activityJumpEntity.getUriData() : null, "result", false, "网络异常", "讲次信息接口网络异常，errMsg=" + msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "请求场次信息接口失败=" + JsonUtil.toJson(responseEntity));
                if (TextUtils.equals(bxLink, "2")) {
                    UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(getContext(), activityJumpEntity != null ? activityJumpEntity.getUriData() : null, "result", false, "业务异常", "讲次信息接口业务异常，errMsg=" + (responseEntity != null ? responseEntity.getErrorMsg() : ""));
                }
            }
        });
    }

    /**
     * A non-empty stuCouId in the response is treated as proof the course was bought; without it a
     * toast is shown and a failed result is logged, and no jump happens.
     */
    private void bjLinkJump(JSONObject responseData, ActivityJumpEntity activityJumpEntity) {
        boolean canLetGo = !TextUtils.isEmpty(responseData.optString("stuCouId"));
        UmsAgentUtil.knowledgeMarkerLog(getContext(), "是否购买了该课程=" + canLetGo);
        if (canLetGo) {
            Uri dataPath = activityJumpEntity.getUriData();
            UmsAgentUtil.knowledgeMarkerLog(getContext(), "知识标记外链跳转原始链接=" + (dataPath != null ? dataPath.toString() : ""));
            // d is decoded once more before parsing. p must exist, since the put calls below
            // dereference it; any failure lands in the catch, and the jump still proceeds with the
            // unmodified URI.
            String uriParam = dataPath.getQueryParameter("d");
            String module = dataPath.getQueryParameter("m");
            try {
                uriParam = Uri.decode(uriParam);
                JSONObject jSONObject = new JSONObject(uriParam);
                JSONObject pJson = jSONObject.optJSONObject("p");
                //使用接口返回的stuCouId
                pJson.put("stuCouId", responseData.optString("stuCouId"));

                // The player offset is copied from startOffsetTime (an empty string when absent),
                // and supportZeroSeek is forced to 1.
                pJson.put("offset", pJson.optString("startOffsetTime"));
                pJson.put("supportZeroSeek", 1);
                String pageFrom = dataPath.getQueryParameter("from");
                String backToUrl = dataPath.getQueryParameter("backToUrl");

                if (!TextUtils.isEmpty(backToUrl)) {
                    UmsAgentUtil.knowledgeMarkerLog(getContext(), "decode之前知识标记H5地址=" + backToUrl);
                    backToUrl = URLDecoder.decode(backToUrl, "utf-8");
                    UmsAgentUtil.knowledgeMarkerLog(getContext(), "decode之后知识标记H5地址=" + backToUrl);
                }
                String fromSubType = dataPath.getQueryParameter("fromSubType");
                String isExternalJump = dataPath.getQueryParameter("isExternalJump");

                UmsAgentUtil.knowledgeMarkerLog(getContext(), "isExternalJump=" + isExternalJump);

                if (!XesStringUtils.isEmpty(pageFrom)) {
                    pJson.put("pageFrom", pageFrom);
                }
                if (!XesStringUtils.isEmpty(fromSubType)) {
                    pJson.put("fromSubType", fromSubType);
                }
                pJson.put("bxLink", "2");
                // Only the live module gets a default bizType, and only when d did not already
                // carry one.
                if (TextUtils.equals(module, "livevideo/xrsmodule") && !pJson.has("bizType")) {
                    //没有下发bizType时客户端默认填充bizType=3
                    pJson.put("bizType", "3");
                }
                // The whole d object, with the edited p, replaces the old d value, URL-encoded by
                // changeParamForKey, and is stored back so doJump routes the rewritten URI.
                String changedUri = changeParamForKey(dataPath.toString(), "d", jSONObject.toString());
                activityJumpEntity.setUriData(Uri.parse(changedUri));
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "知识标记外链跳转转化后链接=" + changedUri);
                // 外链跳转进入直播播放器时，先插入H5页或课堂标记列表页
                if ("livevideo/xrsmodule".equals(module) && "1".equals(isExternalJump)) {
                    if ("2".equals(pageFrom) && !TextUtils.isEmpty(backToUrl)) {
                        //打开端内知识标记H5
                        UmsAgentUtil.knowledgeMarkerLog(getContext(), "插入端内诊断H5页，url=" + backToUrl);
                        jump2KnowledgeMarkerH5(backToUrl);
                        UmsAgentUtil.knowledgeMarkerLog(getContext(), "插入端内诊断H5页完成");
                    } else if (!isActivityInTask(LIVE_POINT_ACTIVITY_PATH)) {
                        UmsAgentUtil.knowledgeMarkerLog(getContext(), "插入课堂标记列表页");
                        jump2LivePoint(activityJumpEntity);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "跳转发生异常，errorMsg=" + e.getMessage());
            }
            // Runs whether or not the rewrite above succeeded, so a parse failure still opens the
            // original link.
            doJump(activityJumpEntity);
        } else {
            XesToastUtils.showToast("您暂未购买该课程，请先购课");
            UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(getContext(), activityJumpEntity != null ? activityJumpEntity.getUriData() : null, "result", false, "未购买课程", "未购买课程");
        }
    }

    /**
     * Reuses the target URI with m swapped to the live point module, so the list page receives the
     * same d JSON. Because this URI differs from the target's, the one-second repeat guard in
     * startMoudle does not block the target jump that follows.
     */
    private void jump2LivePoint(ActivityJumpEntity activityJumpEntity) {
        ActivityJumpEntity activityJumpEntity1 = new ActivityJumpEntity();
        String uri = activityJumpEntity.getUriData().toString();
        String s = changeParamForKey(uri, "m", "studycenter/livebackpoint");
        activityJumpEntity1.setUriData(Uri.parse(s));
        doJump(activityJumpEntity1);
    }

    /**
     * Opens the browser module only for URLs that isUrlAvaliable accepts; any other URL is skipped
     * without a message.
     */
    private void jump2KnowledgeMarkerH5(String backToUrl) {
        if (!TextUtils.isEmpty(backToUrl) && isUrlAvaliable(backToUrl)) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("url", backToUrl);
                EvriRexRouter.startModule(getContext(), "/module/Browser", bundle);
            } catch (Throwable e) {
                e.printStackTrace();
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "跳转端内知识标记H5异常，errorMsg=" + e.getMessage());
            }
        }
    }

    /**
     * Replaces d with an object whose p is the whole response, and appends l set to the link's
     * needLogin value, so startMoudle login-checks the rebuilt URI when needLogin is 1. A bought
     * course always opens the plan detail page; when isOnClass equals 2, the rewritten target URI
     * is jumped to as well.
     */
    private void bxLinkJump(JSONObject responseData, ActivityJumpEntity activityJumpEntity) throws JSONException {
        JSONObject parameterJsonOb = new JSONObject();
        parameterJsonOb.put("p", responseData);
        Uri dataPath = activityJumpEntity.getUriData();
        dataPath = Uri.parse(JumpBll.changeParamForKey(dataPath.toString(), "d", parameterJsonOb.toString()));
        dataPath = dataPath.buildUpon().appendQueryParameter("l", dataPath.getQueryParameter("needLogin")).build();
        activityJumpEntity.setUriData(dataPath);

        boolean canLetGo = !TextUtils.isEmpty(responseData.optString("stuCouId"));
        int isOnClass = responseData.optInt("isOnClass");
        if (canLetGo) {
            if (isOnClass != 2) {
                jump2PlanDetail(responseData);
            } else {
                jump2PlanDetail(responseData);
                doJump(activityJumpEntity);
            }
        } else {
            XesToastUtils.showToast("您暂未购买该课程，请先购课");
        }
    }

    /**
     * Passes stuCouId and planId from the response, and its type field under the code key; missing
     * fields become empty strings.
     */
    private void jump2PlanDetail(JSONObject responseData) {
        if (responseData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("stuCouId", responseData.optString("stuCouId"));
            bundle.putString("planId", responseData.optString("planId"));
            bundle.putString("code", responseData.optString("type"));
            EvriRexRouter.startModule(getContext(), "/studycenter/PlanDetailActivity/xrsmodule", bundle);
        }
    }

    public static String changeParamForKey(String url, String key, String value) {
        String url1 = url;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            url1 = url.replaceAll("([?&]" + Pattern.quote(key) + "=)[^&]*", "$1" + Matcher.quoteReplacement(Uri.encode(String.valueOf(value))));
        }
        return url1;
    }

    /**
     * Returns the p object of the d JSON. It returns null when d is missing or is not JSON, or
     * when p is absent, since getJSONObject then throws and the catch absorbs it.
     */
    private JSONObject getParameterJson(ActivityJumpEntity activityJumpEntity) {
        JSONObject parameterJson = null;
        if (activityJumpEntity != null &&
                activityJumpEntity.getUriData() != null && !TextUtils.isEmpty(activityJumpEntity.getUriData().getQueryParameter("d"))) {
            String uriParam = activityJumpEntity.getUriData().getQueryParameter("d");
            try {
                JSONObject parameterJsonOb = new JSONObject(uriParam);
                parameterJson = parameterJsonOb.getJSONObject("p");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parameterJson;
    }

    /**
     * Falls back in order: the weak context, then the last activity in BaseApplication's list,
     * then the application context.
     */
    private Context getContext() {
        if (mContext != null && mContext.get() != null) {
            return mContext.get();
        } else {
            Context activity = null;
            List<Activity> list = BaseApplication.getInstance().getListActivity();
            if (list != null && list.size() > 0) {
                activity = list.get(list.size() - 1);
            }
            if (activity == null) {
                activity = BaseApplication.getContext();
            }
            return activity;
        }

    }

    /**
     * With a URI, routing goes through startMoudle with the default flag. Without one, the
     * activity class is loaded by name, and FLAG_ACTIVITY_NEW_TASK is added when the context is
     * not an activity, which Android requires for such starts. Action type 1 passes the browser
     * URL as intent data and the source tag as whichActivity; type 2 starts only the AI teacher
     * group activity; any other type starts nothing. Exceptions such as an unknown class name are
     * printed and swallowed.
     */
    private void doJump(ActivityJumpEntity activityJumpEntity) {
        try {
            if (activityJumpEntity.getUriData() != null) {
                startMoudle(activityJumpEntity.getUriData());
            } else {
                //没有uri时直接打开内部H5或者指定Activity
                Context context = getContext();
                Class cls = Class.forName(activityJumpEntity.getActivityName());
                Intent intent = new Intent(context, cls);
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (1 == activityJumpEntity.getActionType()) {
                    intent.setData(Uri.parse((String) activityJumpEntity.getData()));
                    intent.putExtra("whichActivity", activityJumpEntity.getFromActivity());
                    context.startActivity(intent);
                } else if (2 == activityJumpEntity.getActionType()) {
                    if (AITEACHERGROUP_ACTIVITY_PATH.equals(activityJumpEntity.getActivityName())) {
                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //直接跳转传入的ActivityJumpEntity
    public void jump2TargetActivity(ActivityJumpEntity activityJumpEntity) {
        doJump(activityJumpEntity);
    }

    //根据uri创建一个ActivityJumpEntity
    public ActivityJumpEntity createJumpEntity(Uri dataPath) {
        ActivityJumpEntity activityJumpEntity = null;
        if (dataPath != null) {
            String host = dataPath.getHost();
            setUmsLoger(dataPath);
            String path = dataPath.getPath();
            if (TextUtils.isEmpty(host) || (HOST.equals(host) && (WEB_PATH.equals(path) || PATH_DISCOVER_AITEACHER.equals(path)))) {
                activityJumpEntity = createJumpENtity(path, host, dataPath);
            } else {
                activityJumpEntity = new ActivityJumpEntity();
                activityJumpEntity.setUriData(dataPath);
            }
        }

        return activityJumpEntity;
    }

    /**
     * Uses -1 as the intent flag, passed through to ModuleHandler.start.
     */
    public SchemeEntity startMoudle(Uri dataPath) {
        return startMoudle(dataPath, -1);
    }

    public SchemeEntity startMoudle(Uri dataPath, String extJson) {
        return startMoudle(dataPath, -1, extJson);
    }

    /**
     * Shared by the startMoudle variants: the last routed URI string and the time it was seen,
     * used to drop a repeat of the same URI within one second.
     */
    private long jumTime = 0L;
    private String preScheme = "";

    /**
     * Follows the same flow as startMoudle(Uri, int) but forwards extJson into the bundle. Outside
     * the login branch, d is URL-decoded unless m is jumpLinkApp; inside it, d is always decoded.
     * Only the no-login branch returns the SchemeEntity; the login branches return null even when
     * a module starts.
     */
    public SchemeEntity startMoudle(Uri dataPath, int startIntentFlag, String extJson) {
        if (dataPath == null) {
            return null;
        }
        long time = System.currentTimeMillis();
        // Each blocked repeat also refreshes jumTime, so the window slides. Example: taps on one
        // URI at 0, 800 and 1600 ms pass only the first, since 800 - 0 and 1600 - 800 are both
        // under 1000.
        if (TextUtils.equals(preScheme, dataPath.toString()) && time - jumTime < 1000) {
            jumTime = time;
            return null;
        }
        preScheme = dataPath.toString();
        jumTime = time;
        setUmsLoger(dataPath);
        String islogin = dataPath.getQueryParameter("l");
        // When l is 1 and the user is logged out, the URI is queued. Login opens only if the home
        // activity is already running; otherwise the entry waits for a later jump2TargetActivity
        // call.
        if (IS_LOGIN.equals(islogin)) {
            if (!AppBll.getInstance().isAlreadyLogin()) {
                final ActivityJumpEntity activityJumpEntity = new ActivityJumpEntity();
                activityJumpEntity.setUriData(dataPath);
                addJumpTask(activityJumpEntity);//登录校验完成后跳转目标活动
                if (isActivityInTask(HOME_ACTIVITY_PATH)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source_url", dataPath.toString());
                    LoginEnter.openLogin(getContext(), false, bundle);
                    // The runnable re-queues this entity if the queue was emptied in the meantime,
                    // then runs one queued jump.
                    LoginEnter.getTaskList().add(new Runnable() {
                        @Override
                        public void run() {
                            if (XesEmptyUtils.isEmpty(jumpTaskList)) {
                                addJumpTask(activityJumpEntity);
                            }
                            jump2TargetActivity();
                        }
                    });
                }
            } else {
                String moudleData = dataPath.getQueryParameter("d");
                String moudleName = dataPath.getQueryParameter("m");
                // A d.p.userId that differs from the logged-in student's id routes to the
                // wrong_user_tip module instead of the target.
                if (!checkLogin(preScheme)) {
                    XesToastUtils.showToast("登录的帐号不一致，请重新登录");
                    moudleName = "wrong_user_tip";//曲线救国～
                }
                createModule(moudleName, moudleData, startIntentFlag, extJson, true);
            }
        } else {
            String moudleData = dataPath.getQueryParameter("d");
            String moudleName = dataPath.getQueryParameter("m");
            return createModule(moudleName, moudleData, startIntentFlag, extJson, !"jumpLinkApp".equals(moudleName));
        }

        return null;
    }

    /**
     * 对于场次跳转，先打开中转页，再判断是否需要跳转到目的页
     *
     * @param dataPath
     * @param startIntentFlag
     */
    public SchemeEntity startMoudleWithInterrupt(Uri dataPath, int startIntentFlag) {
        ActivityJumpEntity activityJumpEntity = createJumpEntity(dataPath);
        //对于场次跳转，先打开中转页，再判断是否需要跳转到目的页
        if (needInterrupt(activityJumpEntity)) {
            return null;
        }
        return startMoudle(dataPath, startIntentFlag);
    }

    /**
     * Logs each decision through UmsAgentUtil.jumpLog. Its control flow matches the extJson
     * variant, except that d is always decoded and no extra bundle key is added.
     */
    public SchemeEntity startMoudle(Uri dataPath, int startIntentFlag) {
        UmsAgentUtil.jumpLog(getContext(), "路由跳转，uri=" + (dataPath != null ? dataPath.toString() : ""));
        if (dataPath == null) {
            return null;
        }
        long time = System.currentTimeMillis();
        if (TextUtils.equals(preScheme, dataPath.toString()) && time - jumTime < 1000) {
            UmsAgentUtil.jumpLog(getContext(), "路由跳转屏蔽快速点击，当前时间戳=" + time + "，上次跳转时间戳=" + jumTime);
            jumTime = time;
            return null;
        }
        preScheme = dataPath.toString();
        jumTime = time;
        setUmsLoger(dataPath);
        String islogin = dataPath.getQueryParameter("l");
        UmsAgentUtil.jumpLog(getContext(), "路由跳转是否需要判断登录=" + IS_LOGIN.equals(islogin));
        if (IS_LOGIN.equals(islogin)) {
            if (!AppBll.getInstance().isAlreadyLogin()) {
                UmsAgentUtil.jumpLog(getContext(), "没有登录，将任务加到队列中");
                final ActivityJumpEntity activityJumpEntity = new ActivityJumpEntity();
                activityJumpEntity.setUriData(dataPath);
                addJumpTask(activityJumpEntity);//登录校验完成后跳转目标活动
                if (isActivityInTask(HOME_ACTIVITY_PATH)) {
                    UmsAgentUtil.jumpLog(getContext(), "home页在栈中代表home页已经启动，打开登录页面");
                    Bundle bundle = new Bundle();
                    bundle.putString("source_url", dataPath.toString());
                    LoginEnter.openLogin(getContext(), false, bundle);
                    LoginEnter.getTaskList().add(new Runnable() {
                        @Override
                        public void run() {
                            UmsAgentUtil.jumpLog(getContext(), "登录完成，继续跳转");
                            if (XesEmptyUtils.isEmpty(jumpTaskList)) {
                                addJumpTask(activityJumpEntity);
                            }
                            jump2TargetActivity();
                        }
                    });
                }
            } else {
                String moudleData = dataPath.getQueryParameter("d");
                String moudleName = dataPath.getQueryParameter("m");
                if (!checkLogin(preScheme)) {
                    UmsAgentUtil.jumpLog(getContext(), "已经登录，校验账号不一致跳到一个提示页面");
                    XesToastUtils.showToast("登录的帐号不一致，请重新登录");
                    moudleName = "wrong_user_tip";//曲线救国～
                } else {
                    UmsAgentUtil.jumpLog(getContext(), "已经登录且账号一致");
                }
                createModule(moudleName, moudleData, startIntentFlag);
            }
        } else {
            UmsAgentUtil.jumpLog(getContext(), "不需要校验登录，直接跳转");
            String moudleData = dataPath.getQueryParameter("d");
            String moudleName = dataPath.getQueryParameter("m");
            return createModule(moudleName, moudleData, startIntentFlag);
        }

        return null;
    }

    /**
     * 判断指定Activity是否在任务栈内
     *
     * @param className
     * @return
     */
    public boolean isActivityInTask(String className) {
        boolean isActivity = false;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activities = (HashMap) activitiesField.get(activityThread);
            } else {
                activities = (ArrayMap) activitiesField.get(activityThread);
            }
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                String fullName = activity.getClass().getName();
                Loger.e("JumpActivity", "=====>runningActivit name:" + fullName);
                if (className.equals(fullName)) {
                    isActivity = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isActivity;
    }

    /**
     * @param m       模块名
     * @param d       数据
     * @param closeFg 启动Intent的flag
     * @return
     */
    private SchemeEntity createModule(String m, String d, int closeFg) {
        // Returns null for an empty module name. Otherwise cp.closeFlag is stored on the returned
        // entity, and cp.outSide equal to 1 opens p.url externally and skips the in-app start. p,
        // when present, travels as a JSON string under extrakey_jsonparam. Parse errors are
        // swallowed, leaving outSide at 0 and the bundle possibly empty, so the module still
        // starts.
        if (TextUtils.isEmpty(m))
            return null;
        SchemeEntity schemeEntity = new SchemeEntity();
        Module module = new Module();
        module.moduleName = Uri.decode(m);
        Bundle bundle = new Bundle();
        int outsideFlag = 0;
        if (!TextUtils.isEmpty(d)) {
            try {
                d = Uri.decode(d);
                JSONObject jsonObj = new JSONObject(d);
                JSONObject cp = jsonObj.optJSONObject("cp");
                JSONObject paramenter = jsonObj.optJSONObject("p");
                if (cp != null) {
                    int flag = cp.optInt("closeFlag");
                    schemeEntity.setCloseFlag(flag);
                    outsideFlag = cp.optInt("outSide");
                    if (outsideFlag == 1) {
                        jumpOutside(paramenter);
                    }
                }
                if (paramenter != null) {
                    bundle.putString("extrakey_jsonparam", paramenter.toString());
                }
            } catch (Exception e) {
            }
        }
        UmsAgentUtil.jumpLog(getContext(), "outsideFlag=" + outsideFlag + "，1：调用浏览器打开h5；0：跳转内部页面");
        List<Activity> list = BaseApplication.getInstance().getListActivity();//outsideFlag=0,默认打开内部H5
        // ModuleHandler starts from the most recently added tracked activity. With no tracked
        // activity nothing starts, but the entity is still returned.
        if (outsideFlag == 0 && list != null && list.size() > 0) {
            UmsAgentUtil.jumpLog(getContext(), "跳转内部页面");
            int size = list.size();
            Activity thisActivity = list.get(size - 1);
            ModuleData moduleData = new ModuleData(m, bundle);
            ModuleHandler.start(thisActivity, moduleData, closeFg);
        } else {
            UmsAgentUtil.jumpLog(getContext(), "没有跳转，确认下outsideFlag是否等于1，等于1不跳转是正常的，如果等于0没有跳转，存在异常");
        }
        return schemeEntity;
    }

    /**
     * Gives the same result as the three-argument variant, with two differences. d is URL-decoded
     * only when isOfficialLoadUrl is true, and extJson is added under extrakey_ext_jsonparam only
     * when d is non-empty and parses.
     */
    private SchemeEntity createModule(String m, String d, int closeFg, String extJson, boolean isOfficialLoadUrl) {
        if (TextUtils.isEmpty(m))
            return null;
        SchemeEntity schemeEntity = new SchemeEntity();
        Module module = new Module();
        module.moduleName = Uri.decode(m);
        Bundle bundle = new Bundle();
        int outsideFlag = 0;
        if (!TextUtils.isEmpty(d)) {
            try {
                if (isOfficialLoadUrl) {
                    d = Uri.decode(d);
                }
                JSONObject jsonObj = new JSONObject(d);
                JSONObject cp = null;
                if (jsonObj.has("cp")) {
                    cp = jsonObj.optJSONObject("cp");
                }
                JSONObject paramenter = null;
                if (jsonObj.has("p")) {
                    paramenter = jsonObj.optJSONObject("p");
                }
                if (cp != null) {
                    int flag = cp.optInt("closeFlag");
                    schemeEntity.setCloseFlag(flag);
                    outsideFlag = cp.optInt("outSide");
                    if (outsideFlag == 1) {
                        jumpOutside(paramenter);
                    }
                }
                if (paramenter != null) {
                    bundle.putString("extrakey_jsonparam", paramenter.toString());
                }
                bundle.putString("extrakey_ext_jsonparam", extJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<Activity> list = BaseApplication.getInstance().getListActivity();
        if (outsideFlag == 0) {
            if (list != null && list.size() > 0) {
                int size = list.size();
                Activity thisActivity = list.get(size - 1);
                ModuleData moduleData = new ModuleData(m, bundle);
                ModuleHandler.start(thisActivity, moduleData, closeFg);
            }
        }
        return schemeEntity;
    }

    /**
     * Opens p.url with ACTION_VIEW from the first tracked activity. With an empty list nothing
     * opens, and a null p ends in the catch.
     */
    private void jumpOutside(JSONObject p) {
        try {
            String url = p.optString("url");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            List<Activity> listActivity = BaseApplication.getInstance().getListActivity();
            if (listActivity != null && listActivity.size() > 0) {
                listActivity.get(0).startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Web links become a browser entity with action type 1 and the decoded url as data, but only
     * when isUrlAvaliable accepts the url. The AI-teacher path becomes action type 2 with no data.
     * Anything else, including an empty host, yields null.
     */
    private ActivityJumpEntity createJumpENtity(String path, String host, Uri dataPath) {
        ActivityJumpEntity activityJumpEntity = null;
        if (HOST.equals(host) && WEB_PATH.equals(path)) {
            String url = dataPath.getQueryParameter("url");
            url = Uri.decode(url);
            if (isUrlAvaliable(url)) {
                activityJumpEntity = new ActivityJumpEntity();
                activityJumpEntity.setFromActivity("JumpActivity");
                activityJumpEntity.setActivityName(BROWSER_ACTIVITY_PATH);
                activityJumpEntity.setActionType(1);
                activityJumpEntity.setData(url);
            }
        } else if (HOST.equals(host) && PATH_DISCOVER_AITEACHER.equals(path)) {
            activityJumpEntity = new ActivityJumpEntity();
            activityJumpEntity.setActionType(2);
            activityJumpEntity.setActivityName(AITEACHERGROUP_ACTIVITY_PATH);
        }

        return activityJumpEntity;
    }

    private boolean isUrlAvaliable(String schemeUrl) {
        boolean isAvaliable = false;
        if (!TextUtils.isEmpty(schemeUrl)) {
            String doMainHost = getDomainName(schemeUrl);
            if (doMainHost != null && doMainHost.startsWith(XES_DOMAINHOST_KEY_WORD)) {
                isAvaliable = true;
            }

            logger.e("====>isUrlAvaliable: doMainHost= " + doMainHost);
        }
        return isAvaliable;
    }

    /**
     * Suffixes are matched as whole strings against the text after a dot, so multi-label entries
     * such as com.cn make getDomainName keep one more label.
     */
    private static final Set<String> PUBLIC_SUFFIX_SET = new HashSet<>(
            Arrays.asList(
                    "com|org|net|gov|edu|co|tv|mobi|info|asia|onion|cn|com.cn|edu.cn|gov.cn|net.cn|org.cn|jp|kr|tw|com.hk|hk|com.hk|org.hk|se|com.se|org.se"
                            .split("\\|")));

    /**
     * Matches dotted-quad hosts so that getDomainName returns them unchanged.
     */
    private static Pattern IP_PATTERN = Pattern.compile("(\\d{1,3}\\.){3}(\\d{1,3})");

    /**
     * 从URL中获取顶级域名。
     *
     * @param url
     * @return 顶级域名，如果无法解析的话，比如格式不对。返回 null
     */
    private static String getDomainName(final String url) {
        String result = null;
        try {
            URL tempUrl = new URL(url);
            result = getDomainName(tempUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从URL中获取顶级域名。
     *
     * @param url
     * @return 顶级域名，IP地址时返回IP
     */
    public static String getDomainName(final URL url) {
        String host = url.getHost();
        if (host.endsWith(".")) {
            host = host.substring(0, host.length() - 1);
        }
        if (IP_PATTERN.matcher(host).matches()) {
            return host;
        }
        int i = 0;
        while (i >= 0) {
            i = host.indexOf('.');
            String domain = host.substring(i + 1);
            if (PUBLIC_SUFFIX_SET.contains(domain)) {
                return host;
            }
            host = domain;
        }
        return host;
    }

    /**
     * Copies the four attribution query values, which may be null, into UmsAgent's common data.
     * Exceptions, such as getQueryParameter on an opaque URI, are printed and ignored.
     */
    public void setUmsLoger(Uri dataPath) {
        try {
            String sourceId = dataPath.getQueryParameter("xeswx_sourceid");
            String adSiteId = dataPath.getQueryParameter("xeswx_adsiteid");
            String siteId = dataPath.getQueryParameter("xeswx_siteid");
            String extra = dataPath.getQueryParameter("xeswx_extra");
            UmsAgent.setCommonData(getContext(), sourceId, adSiteId, siteId, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验登录账号和带参数的账号是否一致
     *
     * @param preScheme
     * @return
     */
    public static boolean checkLogin(String preScheme) {
        Uri dataPath = Uri.parse(preScheme);
        String moudleData = dataPath.getQueryParameter("d");
        String corStuId = "";
        if (TextUtils.isEmpty(moudleData)) {
            return true;
        }
        try {
            if (!TextUtils.isEmpty(moudleData)) {
                JSONObject jsonObject = new JSONObject(moudleData);
                JSONObject paramenterObj = jsonObject.optJSONObject("p");
                corStuId = paramenterObj == null ? "" : paramenterObj.optString("userId");
                if (TextUtils.isEmpty(corStuId)) {
                    return true;
                }
                if (!AppBll.getInstance().isAlreadyLogin()) {
                    return true;
                }

                String localStuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                if (corStuId.equals(localStuId)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    public void setClickedSkip(boolean b) {
        isClickedSkip = b;
    }

    /**
     * When skip was clicked, removes the first queued login-required jump to the
     * common/rolewarning module. Breaking right after the removal stops the for-each before it
     * touches the modified list. The flag is cleared on every call.
     */
    public void pendingToRemoveLogin() {
        if (isClickedSkip && XesEmptyUtils.isNotEmpty(jumpTaskList)) {
            for (ActivityJumpEntity activityJumpEntity : jumpTaskList) {
                if (activityJumpEntity != null && activityJumpEntity.getUriData() != null && TextUtils.equals(activityJumpEntity.getUriData().getQueryParameter("l"), "1") && TextUtils.equals(activityJumpEntity.getUriData().getQueryParameter("m"), "common/rolewarning")) {
                    jumpTaskList.remove(activityJumpEntity);
                    break;
                }
            }
        }
        setClickedSkip(false);
    }

    public boolean hasWaitingTask() {
        return XesEmptyUtils.isNotEmpty(jumpTaskList);
    }

    /**
     * Exposes the timestamp of the last startMoudle call that was either accepted or blocked as a
     * repeat.
     */
    public synchronized long getJumTime() {
        return jumTime;
    }
}
