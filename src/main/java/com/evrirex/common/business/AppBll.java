package com.evrirex.common.business;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.AppInfoEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * State of the app installation: login state and login type, the device id, the channel, the
 * playback switches (only WiFi, mobile data warning), and the EventBus registration of app
 * events. Values are stored with {@link ShareDataManager}.
 */
public class AppBll {
    private static final String SP_APP_UUID = "sp_app_uuid";
    private static final String SP_APP_CHANNEL = "sp_app_channel";
    private static final String SP_LOGIN_TYPE = "sp_login_type";
    private static final String SP_LOGIN_USER_NAME = "sp_login_user_name";
    private static final String SP_LOGIN_NAME = "sp_login_name";
    private static final String SP_LOGIN_PWD = "sp_login_pwd";
    private static final String SP_PHONE_CODE = "sp_phone_code";
    private static final String SP_PHONE_NUMBER = "sp_phone_number";
    private static final String SP_ONLY_WIFI = "sp_notification_only_wifi";
    private static final String SP_MOBILE_ALERT = "sp_notification_mobile_alert";
    private static final String SP_EYE_PROTECT = "sp_eye_protect_enable";
    private static final String SP_CURRENT_VERSION = "sp_current_version";
    private static final String SP_SHOW_LOOK_AROUND = "sp_show_look_around";
    private static final String SP_LOGIN_ENTRANCE = "sp_login_entrance";
    private static final String SP_XES_ID = "sp_xes_id";
    private static final String SP_DOWNLOAD_FILES = "sp_download_file_list";
    private static final String SP_TOURIST_OVER_TIME = "sp_tourist_over_time";
    private static final String SP_INSTALL_FEEDBACK = "sp_install_feedback_done";
    private static final int MODE = ShareDataManager.SHAREDATA_NOT_CLEAR;

    private static volatile AppBll sInstance;
    private final AppInfoEntity appInfoEntity = new AppInfoEntity();
    private boolean isFromOpen;
    private String liveSessionId;

    /** Answer of {@link #canSeeVideo(OnSelectListener)} once the user decided. */
    public interface OnSelectListener {
        /** @param isFreeFlow true when the user chose to go on over mobile data */
        void onSelect(boolean isFreeFlow);
    }

    private AppBll() {
        initUserLoginInfo();
    }

    public static AppBll getInstance() {
        if (sInstance == null) {
            synchronized (AppBll.class) {
                if (sInstance == null) {
                    sInstance = new AppBll();
                }
            }
        }
        return sInstance;
    }

    /**
     * Same as {@link #getInstance()}; the context is only used to keep hold of the application
     * when {@link ContextManager} has none yet.
     */
    public static AppBll getInstance(android.content.Context context) {
        if (context != null && com.evrirex.lib.framework.are.ContextManager.getApplication() == null) {
            com.evrirex.lib.framework.are.ContextManager.init(context);
        }
        return getInstance();
    }

    /** Same as {@link #getInstance()}. */
    public static AppBll getAppBillInstance() {
        return getInstance();
    }

    private static ShareDataManager sp() {
        return ShareDataManager.getInstance();
    }

    /** Loads the stored installation and account values into the app info. */
    public void initUserLoginInfo() {
        String uuid = sp().getString(SP_APP_UUID, "", MODE);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp().put(SP_APP_UUID, uuid, MODE);
        }
        appInfoEntity.setAppUUID(uuid);
        appInfoEntity.setAppChannel(sp().getString(SP_APP_CHANNEL, "", MODE));
        appInfoEntity.setLoginUserName(sp().getString(SP_LOGIN_USER_NAME, "", MODE));
        appInfoEntity.setUserName(sp().getString(SP_LOGIN_NAME, "", MODE));
        appInfoEntity.setNotificationOnlyWIFI(sp().getBoolean(SP_ONLY_WIFI, false, MODE));
        appInfoEntity.setNotificationMobileAlert(sp().getBoolean(SP_MOBILE_ALERT, true, MODE));
        appInfoEntity.setEyeProtectEnable(sp().getBoolean(SP_EYE_PROTECT, false, MODE));
        MyUserInfoEntity user = UserBll.getInstance().onlyGetMyUserInfoEntity();
        if (user != null) {
            appInfoEntity.setChildName(!TextUtils.isEmpty(user.getRealName()) ? user.getRealName() : user.getNickName());
        }
    }

    public AppInfoEntity getAppInfoEntity() {
        return appInfoEntity;
    }

    /** True when a user with a student id is stored. */
    public boolean isAlreadyLogin() {
        MyUserInfoEntity user = UserBll.getInstance().onlyGetMyUserInfoEntity();
        return user != null && !TextUtils.isEmpty(user.getStuId()) && !"0".equals(user.getStuId());
    }

    /** Registers a subscriber for app events on the default EventBus, once. */
    public void registerAppEvent(Object subscriber) {
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unRegisterAppEvent(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Logs the user out: forgets the account and the user data.
     *
     * @param reason 0 when the user asked for it; other values name the cause for logs
     */
    public void loginOut(int reason) {
        UserBll.getInstance().clearMyUserInfo();
        sp().clearUserData();
        appInfoEntity.setChildName(null);
        liveSessionId = null;
    }

    /** Page or button from which the login was entered, for statistics. */
    public String getLoginEntrance() {
        return sp().getString(SP_LOGIN_ENTRANCE, "", MODE);
    }

    public void saveLoginEntrance(String entrance) {
        sp().put(SP_LOGIN_ENTRANCE, entrance, MODE);
    }

    /** Whether the "look around" (tourist) entry is offered on the login page. */
    public boolean isShowLookAroud() {
        return sp().getBoolean(SP_SHOW_LOOK_AROUND, false, MODE);
    }

    public void saveShowLookAroud(boolean show) {
        sp().put(SP_SHOW_LOOK_AROUND, show, MODE);
    }

    /** 1 password login, 2 code login; 0 when unknown. */
    public int getLoginType() {
        return sp().getInt(SP_LOGIN_TYPE, 0, MODE);
    }

    public void saveLoginType(int loginType) {
        sp().put(SP_LOGIN_TYPE, loginType, MODE);
    }

    /** Stores the names of the last login; the stored password is cleared, not kept. */
    public void saveUserLoginInfo(String loginUserName, String userName, String pwd) {
        sp().put(SP_LOGIN_USER_NAME, loginUserName, MODE);
        sp().put(SP_LOGIN_NAME, userName, MODE);
        sp().put(SP_LOGIN_PWD, "", ShareDataManager.SHAREDATA_USER);
        appInfoEntity.setLoginUserName(loginUserName);
        appInfoEntity.setUserName(userName);
    }

    /** Whether the app was opened from another app or a link. */
    public void updateIsFromOpen(boolean fromOpen) {
        this.isFromOpen = fromOpen;
    }

    public boolean getIsFromOpen() {
        return isFromOpen;
    }

    public void saveNotificationOnlyWIFI(boolean onlyWifi) {
        appInfoEntity.setNotificationOnlyWIFI(onlyWifi);
        sp().put(SP_ONLY_WIFI, onlyWifi, MODE);
    }

    public boolean isNotificationOnlyWIFI() {
        return appInfoEntity.isNotificationOnlyWIFI();
    }

    public void saveNotificationMobileAlert(boolean alert) {
        appInfoEntity.setNotificationMobileAlert(alert);
        sp().put(SP_MOBILE_ALERT, alert, MODE);
    }

    public boolean isNotificationMobileAlert() {
        return appInfoEntity.isNotificationMobileAlert();
    }

    public void saveEyeProtectEnable(boolean enable) {
        appInfoEntity.setEyeProtectEnable(enable);
        sp().put(SP_EYE_PROTECT, enable, MODE);
    }

    public void saveCurrentVersion(int version) {
        sp().put(SP_CURRENT_VERSION, version, MODE);
    }

    /** True when the device is on mobile data and the user wants a warning or only WiFi. */
    public boolean isNetWorkAlert() {
        return isMobileNetwork() && (isNotificationOnlyWIFI() || isNotificationMobileAlert());
    }

    private static boolean isMobileNetwork() {
        Context context = ContextManager.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Whether a video may start now. On WiFi (or without the user's switches) it may; on mobile
     * data with "only WiFi" it may not; with the mobile warning the user is asked on the top
     * screen and the listener receives the answer.
     */
    public boolean canSeeVideo(final OnSelectListener listener) {
        if (!isMobileNetwork()) {
            return true;
        }
        if (isNotificationOnlyWIFI()) {
            if (listener != null) {
                listener.onSelect(false);
            }
            return false;
        }
        if (!isNotificationMobileAlert()) {
            return true;
        }
        List<Activity> activities = BaseApplication.getInstance().getListActivity();
        if (!activities.isEmpty() && listener != null) {
            Activity activity = activities.get(activities.size() - 1);
            ConfirmAlertDialog dialog = new ConfirmAlertDialog(activity, ContextManager.getApplication(), false,
                    ConfirmAlertDialog.MESSAGE_VERIFY_CANCEL_TYPE);
            dialog.setVerifyBtnListener(v -> listener.onSelect(true));
            dialog.setCancelBtnListener(v -> listener.onSelect(false));
            dialog.setCancelShowText("取消").setVerifyShowText("继续").initInfo("您当前使用的是3G/4G网络，观看会产生流量费用，是否继续？");
            dialog.showDialog();
        }
        return false;
    }

    public String getPhoneCode() {
        return sp().getString(SP_PHONE_CODE, "86", MODE);
    }

    public void savePhoneCode(String phoneCode) {
        sp().put(SP_PHONE_CODE, phoneCode, MODE);
    }

    public void savePhoneNumber(String phoneNumber) {
        sp().put(SP_PHONE_NUMBER, phoneNumber, ShareDataManager.SHAREDATA_USER);
    }

    /** A new session id for the statistics of this run. */
    public String createSession() {
        String session = UUID.randomUUID().toString().replace("-", "");
        liveSessionId = session;
        return session;
    }

    /** Session id of the live room requests; the user's session when none was created. */
    public String getLiveSessionId() {
        if (!TextUtils.isEmpty(liveSessionId)) {
            return liveSessionId;
        }
        return UserBll.getInstance().getMyUserInfoEntity().getSessionId();
    }

    public void setTouristOverTime(boolean overTime) {
        sp().put(SP_TOURIST_OVER_TIME, overTime, MODE);
    }

    public boolean isTouristOverTime() {
        return sp().getBoolean(SP_TOURIST_OVER_TIME, false, MODE);
    }

    /** Opens the storage of the logged-in user so that later reads find it loaded. */
    public void initDatabase() {
        sp().getSelectSP(ShareDataManager.SHAREDATA_USER);
    }

    /** Points the user-mode preferences at the given student. */
    public void initUserSp(String stuId) {
        sp().put("sp_current_stu_id", stuId, MODE);
    }

    /** The account cookie id sent to the message service. */
    public String getXesId() {
        return sp().getString(SP_XES_ID, "", MODE);
    }

    public void saveXesId(String xesId) {
        sp().put(SP_XES_ID, xesId, MODE);
    }

    public static String getAppChannel() {
        return getStaticAppChannel();
    }

    /** The distribution channel of the app, "" when unknown. */
    public static String getStaticAppChannel() {
        String channel = getInstance().appInfoEntity.getAppChannel();
        return channel == null ? "" : channel;
    }

    /** Stores the list of files the server offers ("fileName", "fileUrl", "fileMD5"). */
    public void saveDownLoadFileList(JSONArray files) {
        sp().put(SP_DOWNLOAD_FILES, files == null ? "[]" : files.toString(), MODE);
    }

    /** The offered file with this name, or null. */
    public DownLoadFileInfo getDownLoadFileByFileName(String fileName) {
        try {
            JSONArray files = new JSONArray(sp().getString(SP_DOWNLOAD_FILES, "[]", MODE));
            for (int i = 0; i < files.length(); i++) {
                JSONObject o = files.optJSONObject(i);
                if (o != null && TextUtils.equals(fileName, o.optString("fileName"))) {
                    DownLoadFileInfo info = new DownLoadFileInfo();
                    info.fileName = o.optString("fileName");
                    info.fileUrl = o.optString("fileUrl");
                    info.fileMD5 = o.optString("fileMD5");
                    info.fileVersion = o.optString("fileVersion");
                    return info;
                }
            }
        } catch (Exception ignored) {
            // a broken list counts as empty
        }
        return null;
    }

    /**
     * Reports a registration step to the server.
     *
     * @param type kind of registration event
     */
    public void requestRegisterdata(int type) {
        Context context = ContextManager.getContext();
        if (context == null) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("type", String.valueOf(type));
        params.addBodyParam("deviceId", appInfoEntity.getAppUUID());
        new BaseHttpBusiness(context).sendPost(AppConfig.HTTP_HOST + "/Users/registerData", params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
            }
        });
    }

    /** Tells the server once per installation that the app has been installed. */
    public void appInstallFeedBack() {
        Context context = ContextManager.getContext();
        if (context == null || sp().getBoolean(SP_INSTALL_FEEDBACK, false, MODE)) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("deviceId", appInfoEntity.getAppUUID());
        params.addBodyParam("channel", getAppChannel());
        new BaseHttpBusiness(context).sendPost(AppConfig.HTTP_HOST + "/Users/installFeedback", params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                sp().put(SP_INSTALL_FEEDBACK, true, MODE);
            }
        });
    }
}
