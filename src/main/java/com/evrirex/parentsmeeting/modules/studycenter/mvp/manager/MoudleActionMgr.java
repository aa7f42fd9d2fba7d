/*
 * Launches whatever destination an Action describes. First, the caller's jsonParams is read with
 * Gson into a JsonParamAction, or a blank one is made. Next, variety, screen orientation, URL and
 * live-room type are copied from the action, and the result is turned back into JSON. The act
 * string then picks the route: "1" or "2" start the module named by target, "3" opens a WeChat
 * mini program, and "4" hands target as a URI to JumpBll. The requestCode overload starts modules
 * for a result, ignores prompts and pattern, and omits the merged JSON for act "4".
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.manager;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;

public class MoudleActionMgr {
    public static void start(Action action, Activity activity, String jsonParams) {
        JsonParamAction jpa;
        // jsonParams is parsed before the action null check, so malformed JSON fails even when
        // action is null.
        if (TextUtils.isEmpty(jsonParams)) {
            jpa = new JsonParamAction();
        } else {
            jpa = GsonUtil.getGson().fromJson(jsonParams, JsonParamAction.class);
        }
        if (action == null) {
            return;
        }
        jpa.setVariety(action.getVariety());
        jpa.setScreenOrientation(action.getScreenOrientation());
        jpa.setUrl(action.getUrl());
        String pattern = action.getPattern();
        // A non-numeric or null pattern parses to 0 and is skipped; for example "3" sets pattern
        // 3, while "abc" leaves the pattern that came from jsonParams.
        int tryParseInt = XesConvertUtils.tryParseInt(pattern, 0);
        if (tryParseInt != 0) {
            jpa.setPattern(tryParseInt);
        }
        jpa.setLiveRoomType(action.getLiveRoomType());
        Gson gson = GsonUtil.getGson();
        String json = gson.toJson(jpa);
        String act = action.getAct();
//        1、2进入直播间 3跳转到外部小程序 4进入其他模块
        if (TextUtils.isEmpty(act)) {
            return;
        }
        Bundle bundle = new Bundle();
        Module module = new Module();

        switch (act) {
            case "1":
            case "2":
                // A prompt with type "1" blocks navigation and only shows its tips as a toast.
                if (action.getPrompt() != null && action.getPrompt().getType().equals("1")) {
                    //弹框提示
                    XesToastUtils.showToast(action.getPrompt().getTips());
                    return;
                }
                //直播间
                if (TextUtils.isEmpty(action.getTarget())) {
                    return;
                }
                // The target module receives the merged parameters as a JSON string under
                // "extrakey_jsonparam".
                bundle.putString("extrakey_jsonparam", json);
                module.moduleName = action.getTarget();
                ModuleHandler.start(activity, new ModuleData(module, bundle));
                break;
            case "3":
                //外部小程序
                XesShareBll xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
                if (!xesShareBll.isWXAvailable()) {
                    XesToastUtils.showToast("还没有安装微信，请先安装微信");
                } else {
                    ShareEntity shareEntity;
                    shareEntity = new ShareEntity();
                    shareEntity.setWxMiniPath(action.getTarget());
                    // The URL is read as "&"-separated pairs; "wxMiniId=a&miniprogramType=2" gives
                    // ID "a" and type 2. A non-numeric type makes Integer.parseInt throw
                    // NumberFormatException.
                    String[] params = action.getUrl().split("&");
                    for (String param : params) {
                        if (param.contains("wxMiniId")) {
                            shareEntity.setWxMiniId(param.replace("wxMiniId=", ""));
                        } else if (param.contains("miniprogramType")) {
                            shareEntity.setWxMiniProgramType(Integer.parseInt(param.replace("miniprogramType=", "")));
                        }
                    }
                    xesShareBll.openWXLaunchMiniProgram(shareEntity);
                }
                break;
            case "4":
                if (action.getPrompt() != null && action.getPrompt().getType().equals("1")) {
                    //弹框提示
                    XesToastUtils.showToast(action.getPrompt().getTips());
                    return;
                }
                // Target is parsed as a URI and passed to JumpBll together with the merged JSON.
                Uri uri = Uri.parse(action.getTarget());
                JumpBll jumpBll = JumpBll.getInstance(activity);
                jumpBll.startMoudle(uri, json);
                break;
        }
    }

    /**
     * Same routing as the other overload, but requestCode is passed when starting a live-room
     * module so the result can be matched.
     */
    public static void start(Action action, Activity activity, String jsonParams, int requestCode) {
        JsonParamAction jpa;
        if (TextUtils.isEmpty(jsonParams)) {
            jpa = new JsonParamAction();
        } else {
            jpa = GsonUtil.getGson().fromJson(jsonParams, JsonParamAction.class);
        }
        if (action == null) {
            return;
        }
        jpa.setVariety(action.getVariety());
        jpa.setScreenOrientation(action.getScreenOrientation());
        jpa.setUrl(action.getUrl());
        // The action's pattern is not copied here, so any pattern in jsonParams passes through
        // unchanged.
        jpa.setLiveRoomType(action.getLiveRoomType());
        Gson gson = GsonUtil.getGson();
        String json = gson.toJson(jpa);
        String act = action.getAct();
//        1、2进入直播间 3跳转到外部小程序 4进入其他模块
        if (TextUtils.isEmpty(act)) {
            return;
        }
        Bundle bundle = new Bundle();
        Module module = new Module();

        switch (act) {
            case "1":
            // No prompt check in this overload; act "1" or "2" always navigates when target is
            // non-empty.
            case "2":
                //直播间
                if (TextUtils.isEmpty(action.getTarget())) {
                    return;
                }
                bundle.putString("extrakey_jsonparam", json);
                module.moduleName = action.getTarget();
                ModuleHandler.startForResult(activity, new ModuleData(module, bundle), requestCode);
                break;
            case "3":
                //外部小程序
                XesShareBll xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
                if (!xesShareBll.isWXAvailable()) {
                    XesToastUtils.showToast("还没有安装微信，请先安装微信");
                } else {
                    ShareEntity shareEntity;
                    shareEntity = new ShareEntity();
                    shareEntity.setWxMiniPath(action.getTarget());
                    String[] params = action.getUrl().split("&");
                    for (String param : params) {
                        if (param.contains("wxMiniId")) {
                            shareEntity.setWxMiniId(param.replace("wxMiniId=", ""));
                        } else if (param.contains("miniprogramType")) {
                            shareEntity.setWxMiniProgramType(Integer.parseInt(param.replace("miniprogramType=", "")));
                        }
                    }
                    xesShareBll.openWXLaunchMiniProgram(shareEntity);
                }
                break;
            case "4":
                Uri uri = Uri.parse(action.getTarget());
                JumpBll jumpBll = JumpBll.getInstance(activity);
                // Only the URI is passed, so the merged JSON built above does not reach the act
                // "4" destination.
                jumpBll.startMoudle(uri);
                break;
        }
    }

}
