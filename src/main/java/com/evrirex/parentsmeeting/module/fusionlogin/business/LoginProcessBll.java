/*
 * Runs the app's login flow. It trades an authorization code for a server session, stores the
 * returned user, reports login or registration analytics, and loads display rules, profile data
 * and shared-account lists. In realLogin, a request built with a custom user agent and a stored
 * channel returns user info. Its token must be accepted by the session API before the user,
 * preferences, database and city area code are set up. updateUserInfo passes server profile data
 * through innelUpdateUserInfo into the cached user entity. The static helpers need no instance,
 * while the instance methods share mHttpManager, mAccSessionApi and the inherited
 * mShareDataManager.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fm.openinstall.OpenInstall;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.listener.TalAccQuickLoginListener;
import com.garrora.user.fusion.manager.ITalAccSessionApi;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.OcpcBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.entity.GradeEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAppTrack;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.util.OpenInstallUtils;
import com.evrirex.common.widget.BackUpTokenUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.cache.util.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.GradeInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LoginAccountShareEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.UserContentUserInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginResponseParser;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.BroadcastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.TalAccQuickLoginMethods;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Wraps login-related network calls and applies their results to the shared user, app and
 * analytics singletons.
 */
public class LoginProcessBll extends BaseBll {

    //修改
    public static final String TYPE_CHANGE_PWD = "1";
    //忘记密码
    public static final String TYPE_FORGET_PWD = "2";
    //修改手机号
    public static final String TYPE_CHANGE_PHONE = "3";


    /**
     * Every instance request goes through this manager, which the constructor sets once.
     */
    private LoginHttpManager mHttpManager;

    /**
     * The base class gets the global context, so the context passed by callers elsewhere is not
     * used here.
     */
    public LoginProcessBll(LoginHttpManager httpManager) {
        super(ContextManager.getContext());
        mHttpManager = httpManager;
        // mAccSessionApi is declared below without an initializer, so this assignment is the only
        // value it gets.
        mAccSessionApi = TalAccApiFactory.getTalAccSession();
    }

    /**
     * Holds the session token; realLogin logs out through it when the new token is rejected.
     */
    private ITalAccSessionApi mAccSessionApi;

    /**
     * 处理统一授权登录
     */
    public static TalAccQuickLoginMethods openQuickLogin(Context context, String platEntrance) {
        // Same as the three-argument form, with no listener.
        return openQuickLogin(context, platEntrance, null);
    }

    /**
     * 处理统一授权登录
     */
    public static TalAccQuickLoginMethods openQuickLogin(Context context, String platEntrance, TalAccQuickLoginListener loginListener) {
        // Each call makes a new helper object and returns it, so the caller can keep a handle to
        // the running quick login.
        TalAccQuickLoginMethods quickLoginMethods = new TalAccQuickLoginMethods(context);
        quickLoginMethods.openQuickLogin(platEntrance, loginListener);
        return quickLoginMethods;
    }

    /**
     * 将获得的code去服务器真正的登入注册
     *
     * @param code
     * @param source_url //需要登录的业务域名
     * @param otherHeaders
     * @param callback
     */
    public void realLogin(String code, String source_url, Map<String, String> otherHeaders, final LoginProcessCallback<String, String> callback) {
        // Stays empty when no share manager exists; otherwise it is read from storage mode 2 and
        // sent with the login request.
        String xesChannel = "";
        if (mShareDataManager != null) {
            xesChannel = mShareDataManager.getString("xes_common_huawei_split_package_register_channel_key", "", 2);
        }
        // The user agent sent here comes from getUserAgent, for example "client/android
        // appVersion/3.2.0 deviceName/Pixel sysVersion/11".
        mHttpManager.requestRealLogin(code, source_url, getUserAgent(), xesChannel, otherHeaders, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity != null) {
                    MyUserInfoEntity userInfo = LoginResponseParser.userInfoParser(responseEntity);
                    if (userInfo != null) {
                        // The token must be accepted before anything is saved; on rejection the
                        // session is logged out with 0 and the caller gets an empty failure
                        // message.
                        boolean b = mAccSessionApi.setModifiedToken(userInfo.getTalToken());
                        if (!b) {
                            mAccSessionApi.logout(0);
                            callback.onFailure("");
                            return;
                        }
                        // The log user id is set before the user record is saved.
                        UnifyLog.getSyslog().user_id = userInfo.getStuId();
                        BackUpTokenUtil.setToken(userInfo.getTalToken());
                        // Failures in persistence or tracking are sent to crash reporting and the
                        // debug log, but the success callback below still runs.
                        try {
                            mShareDataManager.put("xes_app_privacy_look_up", 2, 2, true);
                            // User-specific preferences are initialised for this stuId before the
                            // user record is saved.
                            AppBll.getInstance().initUserSp(userInfo.getStuId());
                            // The role comes from the session's identity mode, not from the login
                            // response.
                            userInfo.setRole(mAccSessionApi.getIdentityMode());
                            UserBll.getInstance().saveMyUserInfo(userInfo);
                            // The ids are read back from UserBll after saving, so they reflect
                            // what was stored.
                            UmsAgent.bindUserid(UserBll.getInstance().getMyUserInfoEntity().getStuId());
                            UmsAgent.bindUserName(AppBll.getInstance().getAppInfoEntity().getLoginUserName());
                            // 登录成功发送广播
                            BroadcastUtils.sendLoginBroadcast(BaseApplication.getContext());
                            AppBll.getInstance().initDatabase();
                            // Runs asynchronously; its result only writes a preference and does
                            // not delay the callback.
                            getCityData(userInfo.getCityCode());
                            // Only LOGIN_TYPE_LOGIN counts as a login; any other code_type takes
                            // the registration branch. That branch reports to OpenInstall and
                            // OCPC, requests register data 9 and uploads OAID details with tal_id.
                            if (LoginEnter.LOGIN_TYPE_LOGIN == userInfo.getCode_type()) {
                                MobAppTrack.loginTrack(BaseApplication.getContext());
                            } else {
                                MobAppTrack.registerTrack(BaseApplication.getContext());
                                OpenInstallUtils.checkInit(mContext);
                                OpenInstall.reportRegister();
                                OcpcBll ocpcBll = new OcpcBll(BaseApplication.getContext());
                                ocpcBll.getOpenInstallData("2", 1);
                                AppBll.getInstance().requestRegisterdata(9);
                                setOaidParameterSetting(userInfo.getTal_id());
                            }
                        } catch (Exception e) {
                            CrashReport.postCatchedException(new Exception("LoginExcepiton", e));
                            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "loginProcess", "realLogin:" + e.toString());
                        }
                        // The caller gets code_type as a string so it can tell a login from a
                        // registration.
                        callback.onSuccess(String.valueOf(userInfo.getCode_type()));

                        // After a successful login a stored channel is replaced by "-1". Empty or
                        // "-1" values are left alone. For example, "abc" becomes "-1", and the
                        // next realLogin sends "-1" as its channel.
                        if (mShareDataManager != null) {
                            String channel = mShareDataManager.getString("xes_common_huawei_split_package_register_channel_key", "", 2);
                            //登录成功后，清除华为分包注册渠道
                            if (!TextUtils.isEmpty(channel) && !"-1".equals(channel)) {
                                mShareDataManager.put("xes_common_huawei_split_package_register_channel_key", "-1", 2);
                            }
                        }
                    }
                } else {
                    // A null response ends the attempt with an empty failure message.
                    callback.onFailure("");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Server-side errors pass the server's message through to the caller.
                callback.onFailure(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport failures pass the HTTP layer's message through.
                callback.onFailure(msg);
            }
        });
    }

    /**
     * 获取城市列表
     *
     * @param cityCode
     */
    private void getCityData(final String cityCode) {
        // A new AreaSelectBll is created on every call; failures are ignored and store nothing.
        AreaSelectBll areaSelectBll = new AreaSelectBll(mContext);
        areaSelectBll.getCityList(new DataLoadEntity(mContext), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // Expects the first result to be the city list. The first entry whose id equals
                // cityCode has its area code stored under "user_upgrade_city_code" in storage mode
                // 1. With no match, nothing is stored.
                ArrayList<CityEntity> cityEntities = (ArrayList<CityEntity>) objData[0];
                for (CityEntity cityEntity : cityEntities) {
                    if (cityEntity.getCityId().equals(cityCode)) {
                        mShareDataManager.put("user_upgrade_city_code", cityEntity.getCityAreacode(), 1);
                        break;
                    }
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {

            }
        });
    }

    /**
     * 获取登录展示规则
     * 有处理登录一些页面展示的逻辑
     *
     * @param code_type
     * @param source_url
     * @param callback
     */
    public void getDisplayRule(String code_type, String source_url, final LoginProcessCallback<ProcessEntity, String> callback) {
        //当前所处环节是否为游客模式判断
        int isTourist = LoginProcessController.getInstance().getTouristLogin();
        // The tourist state comes from the controller singleton and is sent to the server as a
        // string.
        logger.d("touristLogin = " + isTourist);
        mHttpManager.requestDisplayRule(code_type, source_url, String.valueOf(isTourist), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity != null) {
                    // The parsed grade list is saved globally before the caller receives the
                    // entity.
                    ProcessEntity processEntity = LoginResponseParser.displayerRuleParser(responseEntity);
                    UserBll.getInstance().saveGradeList(processEntity.gradeList);
                    callback.onSuccess(processEntity);
                } else {
                    callback.onFailure("responseEntity is null");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The default handling runs first, then the caller is told with the failure
                // message.
                super.onPmFailure(error, msg);
                callback.onFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Same order as above, using the server's error message.
                callback.onFailure(responseEntity.getErrorMsg());
            }
        });

    }


    /**
     * 更新用户信息：
     * key：grade_info   value:  userInfo.grade_info表示用户的所有在读年级
     * gradeList：      用户所有在读年级列表
     * selectedGrade:   用户当前年级数据
     *
     * @param callback
     */
    public void updateUserInfo(final AbstractBusinessDataCallBack callback) {
        // Only success is overridden, so on error or failure the caller's callback is never
        // called.
        mHttpManager.updateUserInfo(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Requires both a response and its JSON object; otherwise nothing is updated or
                // reported.
                if (responseEntity != null && responseEntity.getJsonObject() != null) {
                    UserContentUserInfo userContent = JSON.parseObject(responseEntity.getJsonObject().toString(), UserContentUserInfo.class);

                    // The cached user is updated before the caller is notified.
                    innelUpdateUserInfo(userContent);

                    if (callback != null) {
                        // The caller receives three values in order: the real-name-modifiable
                        // flag, its tip, and the cannot-modify tip.
                        callback.onDataSucess(userContent.getIs_realname_mod(), userContent.getRealname_mod_tips(), userContent.getRealname_cannot_mod_tips());
                    }

                    GradeInfo gradeInfo = userContent.getGrade_info();
                    if (gradeInfo != null) {
                        UserBll.getInstance().saveGradeList(gradeInfo.gradeList);
                        // A selected grade overrides the grade code and name that
                        // innelUpdateUserInfo just wrote, and adds the school year as a string.
                        GradeEntity.Grade selectedGrade = gradeInfo.selectedGrade;
                        if (selectedGrade != null) {
                            UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setGradeCode(selectedGrade.getId()).setGradeName(selectedGrade.getName())
                                    .setSchoolYear("" + selectedGrade.getSchool_year()).commit();
                        }
                    }
                }
            }
        });
    }


    /**
     * 获取账号共享列表
     *
     * @param type
     * @param phone
     * @param phone_code
     * @param callback
     */
    public static void getAccountSharedData(String type, String phone, String phone_code, final LoginProcessCallback<LoginAccountShareEntity, String> callback) {
        // The account SDK is initialised on every call before the request is made.
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.GetSharedInfoReq getSharedInfoReq = new TalAccReq.GetSharedInfoReq();
        getSharedInfoReq.type = type;
        // type is always sent; phone and phone_code are only set when non-empty.
        if (!TextUtils.isEmpty(phone)) {
            getSharedInfoReq.phone = phone;
        }
        if (!TextUtils.isEmpty(phone_code)) {
            getSharedInfoReq.phone_code = phone_code;
        }

        TalAccApiFactory.getTalAccRequestApi().getAccountSharedInfo(getSharedInfoReq, new TalAccApiCallBack<TalAccResp.AccountSharedInfoResp>() {
            @Override
            public void onSuccess(TalAccResp.AccountSharedInfoResp accountSharedInfoResp) {
                if (accountSharedInfoResp != null) {
                    callback.onSuccess(new LoginAccountShareEntity(accountSharedInfoResp));
                } else {
                    // A null response is reported with a fixed message rather than passed to the
                    // entity constructor.
                    callback.onFailure("数据异常");
                }
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                // SDK errors pass their message straight to the caller.
                callback.onFailure(error.getMsg());
            }
        });

    }

    /**
     * 1，更新用户sp登录状态以及用户当前的数据
     * 2.更新用户信息
     *
     * @param content
     */
    private void innelUpdateUserInfo(UserContentUserInfo content) {
        // A null payload leaves the cached user untouched.
        if (content == null) {
            return;
        }
        // Set only when a username is filled in, so the database is re-initialised just in that
        // case.
        boolean isDbDatabase = false;
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        try {
            UserInfoEdit userInfoEdit = UserInfoEdit.edit(userInfoEntity);
            // Integer.parseInt throws on a non-numeric or null sex value. In that case the commit
            // and the grade save below are skipped, and the exception is only logged.
            userInfoEdit.setStuId(content.getUser_id())
                    //性别
                    .setSex(Integer.parseInt(content.getSex()))
                    //昵称
                    .setNickName(content.getNickname())
                    //姓名
                    .setRealName(content.getRealname())
                    //英文名
                    .setEnglishName(content.getEn_name())
                    //年级
                    .setGradeCode(String.valueOf(content.getGrade_id()))
                    //年级名称
                    .setGradeName(content.getGrade_name())
                    //省code
                    .setAreaCode(content.getProvince_id())
                    //省名称
                    .setAreaName(content.getProvince_name())
                    //头像
                    .setHeadImg(content.getAvatar_path())
                    //城市code
                    .setCityCode(content.getCity_id())
                    //城市名称
                    .setCityName(content.getCity_name());

            //当本地用户名为空时， 使用后台返回的username更新
            if (!TextUtils.isEmpty(content.getName())) {
                // The local username is filled only when it is empty and the server sent one; an
                // existing name is never overwritten.
                if (TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getUserName())) {
                    userInfoEdit.setUserName(content.getName());
                    isDbDatabase = true;
                }
            }
            userInfoEdit.commit();

            if (isDbDatabase) {
                //初始化数据库
                AppBll.getInstance().initDatabase();
            }
            // The grade id is also saved as the selected grade, converted to a string.
            XesGradeUtils.saveXesSelectGradId(String.valueOf(content.getGrade_id()));
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), "LoginProcessBll", e.toString());
        }
    }

    /**
     * 获取userAgent
     */
    private String getUserAgent() {
        // Starts with "client/android"; each later part is added only when non-empty, with a
        // leading space.
        StringBuffer userAgent = new StringBuffer();
        userAgent.append("client/android");
        // Appending "" turns a null version name into the text "null", so that value is never
        // treated as empty.
        String clientVersion = AppUtils.getAppVersionName(BaseApplication.getContext()) + "";
        String deviceName = DeviceInfo.getDeviceName();
        String android = DeviceInfo.getOsVersion();
        if (!TextUtils.isEmpty(clientVersion)) {
            userAgent.append(" appVersion/" + clientVersion);
        }
        if (!TextUtils.isEmpty(deviceName)) {
            userAgent.append(" deviceName/" + deviceName);
        }
        if (!TextUtils.isEmpty(android)) {
            userAgent.append(" sysVersion/" + android);
        }
        return userAgent.toString();
    }


    /**
     * OAID 的参数上报
     */
    private void setOaidParameterSetting(String talId){
        // Every missing value below becomes "", so the upload always receives non-null strings.
        String phone_model = DeviceInfo.getDeviceProduct();
        String device_name =DeviceInfo.getDeviceName();
        String phone_version = DeviceInfo.getOsVersion();
        String oaid = XesDeviceInfoUtils.getOaid(mContext);

        if(TextUtils.isEmpty(phone_model)){
            phone_model= "";
        }

        if(TextUtils.isEmpty(device_name)){
            device_name= "";
        }

        if(TextUtils.isEmpty(phone_version)){
            phone_version= "";
        }

        if(TextUtils.isEmpty(talId)){
            talId= "";
        }

        if(TextUtils.isEmpty(oaid)){
            oaid= "";
        }
        // The argument order differs from the local variable order: id, oaid, OS version, model,
        // device name.
        setDeviceOaid(talId,oaid,phone_version,phone_model, device_name);
    }

    /**
     * 配置 OAID参数
     * @param tal_id
     * @param oaid
     * @param phone_version
     * @param phone_model
     * @param device_name
     */
    private void setDeviceOaid(String tal_id,String oaid,String phone_version,String phone_model, String device_name){
        // The response is ignored; nothing reports success or failure of the OAID upload.
        mHttpManager.setDeviceOaid(tal_id, oaid, phone_version, phone_model, device_name, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {

            }
        });
    }
}
