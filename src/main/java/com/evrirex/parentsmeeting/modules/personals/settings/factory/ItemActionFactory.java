/*
 * Turns taps on setting-screen rows into actions. getActionListenerBySettingType picks one of four
 * listener builders by page type. Each returned listener switches on the tapped entity's action
 * type and then opens another settings page, routes to a module or browser page, toggles a stored
 * switch, or shows a confirmation dialog first. Switch rows change the entity in place, persist
 * the new value through AppBll, and then call notifyDataChanged so the list can redraw; each call
 * first checks that the observable is not null. Logout clears cookies and red-point messages
 * before AppBll's loginOut runs.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.EyeProtect;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.AppInfoEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionRomUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.AboutActivity;
import com.evrirex.parentsmeeting.modules.personals.activity.PrivacySettingActivity;
import com.evrirex.parentsmeeting.modules.personals.business.SettingBll;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.set.MsgSettingActivity;
import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextDescSwitchEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightSwitchEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightTextArrowEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.item.OnItemActionClickListener;
import com.evrirex.parentsmeeting.modules.personals.utils.RelaunchAppUtils;
import com.evrirex.parentsmeeting.modules.personals.widget.ScreenOrientationDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static builders and helpers, and keeps no state between calls; every listener
 * captures its own activity and observable.
 */
public class ItemActionFactory {
    /**
     * Maps page type 1 to the main page, 4 to the account page, 2 to the network page and 3 to the
     * common page, and any other value falls back to the main page. The numbers 4, 3 and 2 are the
     * same values that action() puts into the setting_type extra when it reopens SettingActivity.
     */
    public static OnItemActionClickListener getActionListenerBySettingType(Activity activity, int settingType, SettingActivity.DataObservable observerObservable) {
        switch (settingType) {
            case 1:
                return action(activity, observerObservable);
            case 4:
                return actionAccount(activity, observerObservable);
            case 2:
                return actionNet(activity, observerObservable);
            case 3:
                return actionCommon(activity, observerObservable);
            default:
                return action(activity, observerObservable);
        }
    }

    /**
     * Listener for the main settings page; an action type with no case here, such as 7 or 10, does
     * nothing.
     */
    public static OnItemActionClickListener action(Activity activity, SettingActivity.DataObservable observerObservable) {
        return new OnItemActionClickListener() {
            @Override
            public void onItemActionClick(int position, ItemEntity itemEntity) {
                int actionType = itemEntity.getActionType();
                switch (actionType) {
                    case 1:
                        // Opens the account page by starting SettingActivity again with
                        // setting_type 4, the value that getActionListenerBySettingType maps to
                        // actionAccount.
                        Intent intent = new Intent(activity, SettingActivity.class);
                        intent.putExtra("setting_type", 4);
                        activity.startActivity(intent);
                        break;
                    case 2:
                        XrsBury.clickBury(activity.getResources().getString(R.string.me_click_05_02_001));
                        Bundle bundle = new Bundle();
                        // The address manager module gets an empty addressID and a from value of
                        // 88.
                        bundle.putString("addressID", "");
                        bundle.putInt("from", 88);
                        EvriRexRouter.startModule(activity, "/addressmanager/Manager/xrsmodule", bundle);
                        break;
                    case 3:
                        // The message settings page is started first and the click is recorded
                        // after it.
                        MsgSettingActivity.start(activity);
                        BuryUtil.click(R.string.me_click_05_36_003);
                        break;
                    case 4:
                        // setting_type 3 is the value mapped to actionCommon.
                        Intent settingIntent = new Intent(activity, SettingActivity.class);
                        settingIntent.putExtra("setting_type", 3);
                        activity.startActivity(settingIntent);
                        break;
                    case 5:
                        // Reuses the settingIntent variable declared in case 4; the switch body is
                        // one scope, so only the assignment happens here. setting_type 2 selects
                        // actionNet.
                        settingIntent = new Intent(activity, SettingActivity.class);
                        settingIntent.putExtra("setting_type", 2);
                        activity.startActivity(settingIntent);
                        break;
                    case 6:
                        Intent aboutActivity = new Intent(activity, PrivacySettingActivity.class);
                        activity.startActivity(aboutActivity);
                        break;
                    case 8:
                        XrsBury.clickBury(activity.getResources().getString(R.string.me_click_05_02_010));
                        Intent aboutActivityIntent = new Intent(activity, AboutActivity.class);
                        activity.startActivity(aboutActivityIntent);
                        break;
                    case 9:
                        // Nothing is cleared here; logout happens only if the user confirms in the
                        // dialog that handleLogout shows.
                        handleLogout(activity);
                        break;
                    case 11:
                        // The cast has no type check, so a case 11 row of any other entity type
                        // throws ClassCastException. The flip runs first, then the save, the
                        // notify, the cross-process broadcast and the bury, all using the new
                        // value. Example: status false becomes true, true is saved and broadcast,
                        // and the bury gets switch "1".
                        ItemLeftTextDescSwitchEntity itemLeftTextDescSwitchEntity = (ItemLeftTextDescSwitchEntity) itemEntity;
                        itemLeftTextDescSwitchEntity.setSwStatus(!itemLeftTextDescSwitchEntity.isSwStatus());
                        AppBll.getInstance().saveEyeProtectEnable(itemLeftTextDescSwitchEntity.isSwStatus());
                        if (observerObservable != null) {
                            observerObservable.notifyDataChanged(position, itemEntity);
                        }
                        EyeProtect.getInstance().notifySetChangedCrossProcess(itemLeftTextDescSwitchEntity.isSwStatus());
                        if (itemLeftTextDescSwitchEntity.getBuryClickParams() != null) {
                            // Writes into the entity's own bury params map, so the "switch" key is
                            // replaced on every tap rather than added again.
                            itemLeftTextDescSwitchEntity.getBuryClickParams().put("switch", itemLeftTextDescSwitchEntity.isSwStatus() ? "1" : "2");
                            BuryUtil.click4(itemLeftTextDescSwitchEntity.getBuryId(), itemLeftTextDescSwitchEntity.getBuryClickParams());
                        }
                        break;
                    case 12:
                        String mode = "click_05_02_040";
                        Map<String, String> buryMap = new HashMap<>();
                        // The user type is turned into a string by concatenation, and
                        // String.valueOf turns a null grade name into "null" instead of failing.
                        buryMap.put("user_type", UserBll.getInstance().getMyUserInfoEntity().getUserType() + "");
                        buryMap.put("hp_grade", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getGradeName()));
                        XrsBury.clickBury4id(mode, buryMap);
                        EvriRexRouter.startModule(activity, "/fusionlogin/changerole");
                        break;
                    case 13:
                        // Unlike case 11, a row of another type is skipped silently instead of
                        // failing on a cast.
                        if (itemEntity instanceof ItemLeftTextRightSwitchEntity) {
                            ItemLeftTextRightSwitchEntity switchItemEntity = (ItemLeftTextRightSwitchEntity) itemEntity;
                            handleSwitchOrientation(activity, switchItemEntity);
                        }
                        break;
                    case 14:
                        // Cases 14 and 601 open the same article address, and so do 15 and 602;
                        // this startModule overload takes no activity.
                        String url = "https://learn.example/touch-article?articleId=2008";
                        bundle = new Bundle();
                        bundle.putString("url", url);
                        EvriRexRouter.startModule("/module/Browser", bundle);
                        break;
                    case 15:
                        url = "https://learn.example/touch-article?articleId=2009";
                        bundle = new Bundle();
                        bundle.putString("url", url);
                        EvriRexRouter.startModule("/module/Browser", bundle);
                        break;
                    case 601:
                        url = "https://learn.example/touch-article?articleId=2008";
                        bundle = new Bundle();
                        bundle.putString("url", url);
                        EvriRexRouter.startModule("/module/Browser", bundle);
                        break;
                    case 602:
                        url = "https://learn.example/touch-article?articleId=2009";
                        bundle = new Bundle();
                        bundle.putString("url", url);
                        EvriRexRouter.startModule("/module/Browser", bundle);
                        break;
                    case 603:
                        // Cases 603, 604 and 605 each open a different article, in the same way as
                        // the cases above.
                        url = "https://learn.example/touch-article?articleId=1002012";
                        bundle = new Bundle();
                        bundle.putString("url", url);
                        EvriRexRouter.startModule("/module/Browser", bundle);
                        break;
                    case 604:
                        url = "https://learn.example/touch-article?articleId=1002015";
                        bundle = new Bundle();
                        bundle.putString("url", url);
                        EvriRexRouter.startModule("/module/Browser", bundle);
                        break;
                    case 605:
                        url = "https://learn.example/touch-article?articleId=1002017";
                        bundle = new Bundle();
                        bundle.putString("url", url);
                        EvriRexRouter.startModule("/module/Browser", bundle);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 退出登录
     *
     * @param activity
     */
    private static void handleLogout(final Activity activity) {
        // Builds the dialog but only wires the verify button, so cancelling just closes it and
        // keeps the user signed in.
        VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(activity, activity.getApplication(), false, 1);
        verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears login state before finishing the activity, and uses the application
                // context for the clearing.
                logoutAndClear(activity.getApplicationContext());
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The bury is sent when the dialog is shown, before the user chooses, so cancelled
        // attempts are counted as well.
        XrsBury.clickBury(activity.getResources().getString(R.string.me_click_05_02_011));
        verifyCancelAlertDialog.initInfo("退出登录", "确定要退出登录吗？", 200).showDialog();
    }

    /**
     * 清除 cookie 和红点消息并退出登录
     */
    public static void logoutAndClear(Context pContext) {
        // 清除 cookie
        CookieSyncManager.createInstance(pContext);
        // CookieSyncManager.createInstance must run before CookieSyncManager.getInstance() further
        // down, which throws IllegalStateException if no instance was created.
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.removeSessionCookie();
        // Sets an empty cookie string for the touch host domain after removing the session
        // cookies, and then syncs.
        String carwlerDomain = AppConfig.HTTP_TOUCH_HOST;
        instance.setCookie(carwlerDomain, "");
        CookieSyncManager.getInstance().sync();
        // After the cookies, it records the chat statistic, clears the red-point message counts
        // and finally calls loginOut(0).
        XesMobAgent.chatServiceStatistical(2);
        DigitRedPointMsgManager.getInstance().clear();
        AppBll.getInstance().loginOut(0);
    }

    public static OnItemActionClickListener actionNet(final Activity activity, SettingActivity.DataObservable observerObservable) {
        // The app info entity is fetched once when the listener is built, and each tap reads it to
        // decide which way a switch goes.
        AppBll mAppBll = AppBll.getInstance();
        AppInfoEntity mAppInfo = mAppBll.getAppInfoEntity();
        return new OnItemActionClickListener() {
            @Override
            public void onItemActionClick(final int position, final ItemEntity itemEntity) {
                int actionType = itemEntity.getActionType();
                if (actionType == 501) {
                    final ItemLeftTextRightSwitchEntity itemEntity1 = (ItemLeftTextRightSwitchEntity) itemEntity;
                    // The bury value is the state being switched to and is read before any change:
                    // "1" when Wi-Fi-only is currently off, "0" when it is on.
                    XrsBury.clickBury(activity.getResources().getString(R.string.me_click_05_02_004), !mAppInfo.isNotificationOnlyWIFI() ? "1" : "0");
                    // Turning Wi-Fi-only off takes effect at once; turning it on waits for
                    // confirmation. Example: current true leads to switch false, false saved and
                    // the row notified.
                    if (mAppInfo.isNotificationOnlyWIFI()) {
                        itemEntity1.setSwStatus(false);
                        AppBll.getInstance().saveNotificationOnlyWIFI(false);
                        if (observerObservable != null) {
                            observerObservable.notifyDataChanged(position, itemEntity);
                        }
                    } else {
                        // For enabling, the entity and the stored flag change only inside the
                        // verify click; cancelling leaves both unchanged.
                        Application application = activity.getApplication();
                        VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(activity, application, false, 1);
                        verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemEntity1.setSwStatus(true);
                                AppBll.getInstance().saveNotificationOnlyWIFI(true);
                                if (observerObservable != null) {
                                    observerObservable.notifyDataChanged(position, itemEntity);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        verifyCancelAlertDialog.setVerifyShowText("开启").initInfo("开启后您将只能在WI-FI环境下看课或者下载，是否开启？", 200).showDialog();
                    }
                } else if (itemEntity.getActionType() == 502) {
                    // This switch works the other way from Wi-Fi-only: switching the mobile-data
                    // alert off needs confirmation, while switching it on is immediate.
                    XrsBury.clickBury(activity.getResources().getString(R.string.me_click_05_02_005), !mAppInfo.isNotificationMobileAlert() ? "1" : "0");
                    final ItemLeftTextRightSwitchEntity itemEntity1 = (ItemLeftTextRightSwitchEntity) itemEntity;
                    if (mAppInfo.isNotificationMobileAlert()) {
                        // Only the verify button changes anything, setting the switch and the
                        // stored alert flag to false.
                        final Application application = activity.getApplication();
                        VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(activity, application,
                                false, 1);
                        verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemEntity1.setSwStatus(false);
                                AppBll.getInstance().saveNotificationMobileAlert(false);
                                if (observerObservable != null) {
                                    observerObservable.notifyDataChanged(position, itemEntity);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        verifyCancelAlertDialog.setVerifyShowText("关闭提醒").initInfo("在3G/4G环境下看课可能会产生巨额的数据流量费用，建议您开启提醒。", 200).showDialog();

                    } else {
                        // The alert is off at this point, so it is switched on and saved without a
                        // dialog.
                        itemEntity1.setSwStatus(true);
                        AppBll.getInstance().saveNotificationMobileAlert(true);
                        if (observerObservable != null) {
                            observerObservable.notifyDataChanged(position, itemEntity);
                        }
                    }
                }
            }
        };
    }

    /**
     * Listener for the common page; action types other than 401, 403, 7 and 16 do nothing.
     */
    public static OnItemActionClickListener actionCommon(final Activity activity, SettingActivity.DataObservable observerObservable) {
        return new OnItemActionClickListener() {
            @Override
            public void onItemActionClick(final int position, final ItemEntity itemEntity) {
                int actionType = itemEntity.getActionType();
                // 401 clears chat storage after confirmation; the right-hand size text is cast
                // from the entity without a type check.
                if (actionType == 401) {
                    final ItemLeftTextRightTextArrowEntity itemLeftTextRightTextEntity = (ItemLeftTextRightTextArrowEntity) itemEntity;
                    Application application = activity.getApplication();
                    VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(activity, application, false, 2);
                    // The no-argument Handler binds to the looper of the thread that builds it,
                    // here the one running the click callback. Message what 1 shows the success
                    // toast, 2 shows the failure toast, and any other value shows nothing.
                    final Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 1:
                                    XesToastUtils.showToast("图片语音清理成功！文字占用空间极小，不用担心哦~");
                                    break;
                                case 2:
                                    XesToastUtils.showToast("竟然清理失败了，请再试试");
                                    break;
                            }
                            super.handleMessage(msg);
                        }
                    };
                    verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clear task gets the handler so it can report the result. The
                            // row's size text is set to "0.0M" and the list notified right away,
                            // before that result arrives.
                            AppMainHandler.post(new SettingBll.ClearRunnable(handler));
                            itemLeftTextRightTextEntity.setRightText("0.0M");
                            if (observerObservable != null) {
                                observerObservable.notifyDataChanged(position, itemEntity);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    verifyCancelAlertDialog.initInfo("清理聊天存储空间", "聊天记录中的全部图片和语音将被清除，不可恢复，是否继续？", 200)
                            .showDialog();

                } else if (actionType == 403) {
                    // The bury is recorded when the upload dialog opens, not when the user
                    // confirms.
                    XrsBury.clickBury(activity.getResources().getString(R.string.me_click_05_02_009));
                    Application application = activity.getApplication();
                    VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(activity, application, false, 2);
                    verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new SettingBll is built on each confirm to start the error-log
                            // upload.
                            new SettingBll(activity).uploadErrorFile();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    verifyCancelAlertDialog.initInfo("上传错误日志", "您确认要上传错误日志吗？", 200)
                            .showDialog();
                } else if (actionType == 7) {
                    // Opens the study-mode page in the browser module with fromoutside set to
                    // true, then records the click.
                    String url = PersonalsConfig.URL_STUDY_MODE;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putBoolean("fromoutside", true);
                    EvriRexRouter.startModule(activity, "/module/Browser", bundle);
                    BuryUtil.click4("click_01_26_02_01");
                } else if (actionType == 16) {
                    // Sends the student id and grade code of the current user with the bury, then
                    // opens the progress-lock settings module.
                    MyUserInfoEntity userInfo = UserBll.getInstance().getMyUserInfoEntity();
                    String stuId = userInfo.getStuId();
                    String gradeCode = userInfo.getGradeCode();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("student_id", stuId);
                    hashMap.put("grade_id", gradeCode);
                    BuryUtil.click4("click_05_02_061", hashMap);
                    EvriRexRouter.startModule(activity, "/contentbase/releaseProgressLock/settings/xrsmodule");
                }
            }
        };
    }


    /**
     * 跳转到拨号界面
     *
     * @param context
     */
    public static void jumpPhoneWithNum(Context context) {
        // Reads the number from shared data, using the default string given here when no value is
        // stored, with mode 2 passed to ShareDataManager.
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        String callPhoneNum = shareDataManager.getString("call_phone_num", "01000000000", 2);
        // 声明Uri 对象
        Uri uri;
        // 声明Intent 对象
        Intent intent;
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
        // place the call. FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not
        // an activity.
        uri = Uri.parse("tel:" + callPhoneNum);
        // 实例化Intent 对象
        intent = new android.content.Intent(android.content.Intent.ACTION_DIAL, uri);
        // 启动Intent
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 个人资料
     *
     * @param activity
     * @param observerObservable
     * @return
     */
    public static OnItemActionClickListener actionAccount(final Activity activity, SettingActivity.DataObservable observerObservable) {
        // Listener for the account page; action types other than 101, 102 and 103 do nothing.
        return new OnItemActionClickListener() {
            @Override
            public void onItemActionClick(int position, ItemEntity itemEntity) {
                int actionType = itemEntity.getActionType();
                // 101 is the phone row. Mode 1 goes to identity verification with from 2 and the
                // row's right text as hidePhone; any other mode goes straight to setting a phone
                // number with from 3.
                if (actionType == 101) {
                    int mode = itemEntity.getMode();
                    ItemLeftTextRightTextArrowEntity ite = (ItemLeftTextRightTextArrowEntity) itemEntity;
                    String rightText = ite.getRightText();
                    if (mode == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 2);
                        bundle.putString("hidePhone", rightText);
                        EvriRexRouter.startModule(activity, "/fusionlogin/verifyIdentity", bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 3);
                        EvriRexRouter.startModule(activity, "/fusionlogin/setphonenumber", bundle);
                    }

                } else if (actionType == 102) {
                    // 102 is the password row. Mode 2 resets the password with from 7, mode 1
                    // verifies identity with from 5 and the entity's extra as hidePhone, and any
                    // other mode sets a phone number with from 4.
                    int mode = itemEntity.getMode();
                    if (mode == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 7);
                        EvriRexRouter.startModule(activity, "/fusionlogin/resetpassword/xrsmodule", bundle);
                    } else if (mode == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 5);
                        bundle.putString("hidePhone", itemEntity.getExtra());
                        EvriRexRouter.startModule(activity, "/fusionlogin/verifyIdentity", bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 4);
                        EvriRexRouter.startModule(activity, "/fusionlogin/setphonenumber", bundle);
                    }
                } else if (actionType == 103) {
                    // The empty start value is always replaced: the subject-app check comes first,
                    // then the high-school check, and any other app gets the last address.
                    String forgetPassWordUrl = "";
                    if (AppBaseInfo.isSubjectApp()) {
                        forgetPassWordUrl = "https://learn.example/touch-forget-password#/risk";
                    } else if (AppBaseInfo.isHighSchoolApp()) {
                        forgetPassWordUrl = "https://senior.example/page/mall/touch-forget-password#/risk";
                    } else {
                        forgetPassWordUrl = "https://mall.example/page/mall/touch-forget-password#/risk";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", forgetPassWordUrl);
                    EvriRexRouter.startModule(activity, "/module/Browser", bundle);
                }
            }
        };
    }

    /**
     * 开启关闭竖屏模式
     *
     * @param switchItem
     */
    private static void handleSwitchOrientation(Activity activity, ItemLeftTextRightSwitchEntity switchItem) {
        // Shows the orientation dialog. The switch changes only when the user picks a button, and
        // the app restarts only after a confirm.
        Application application = activity.getApplication();
        ScreenOrientationDialog dialog = new ScreenOrientationDialog(activity, application, false, 2);
        // The target state is the inverse of the current switch. Example: switch off gives true,
        // the hint word is "打开", and confirming turns portrait mode on.
        boolean isPortraitModeOpen = !switchItem.isSwStatus();
        String openHint = isPortraitModeOpen ? "打开" : "关闭";
        dialog.initInfo(activity.getString(R.string.dialog_message_open_portrait_mode, openHint),
                FloatPermissionRomUtils.checkIsHuaweiRom() ? activity.getString(R.string.dialog_msg_close_huawei_function) : "",
                100);
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the switch takes the target value, landscape mode is set to the
                // opposite, and the bury gets popup_button "1". A relaunch is then posted 100 ms
                // later on a Handler bound to the current looper.
                switchItem.setSwStatus(isPortraitModeOpen);
                PadAdaptionGlobalConfig.enableLandscapeMode(!isPortraitModeOpen);
                doBury(switchItem.isSwStatus(), "1");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RelaunchAppUtils.relaunchApp(activity);
                    }
                }, 100);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelBtnListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // On cancel, the switch is set back to the current value. Example: it was off, so
                // the target was true, and cancelling sets false with popup_button "0".
                switchItem.setSwStatus(!isPortraitModeOpen);
                doBury(switchItem.isSwStatus(), "0");
            }
        });
        dialog.showDialog();
    }

    /**
     * Builds a three-entry bury map: the user's grade code, the button that closed the popup, and
     * switch_state as "1" or "0" for the switch value passed in.
     */
    private static void doBury(boolean isPortraitModeOpen, String popButton) {
        Map<String, String> buryMap = new HashMap<>(3);
        buryMap.put("hp_grade", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
        buryMap.put("popup_button", popButton);
        buryMap.put("switch_state", isPortraitModeOpen ? "1" : "0");
        BuryUtil.click4("click_05_02_060", buryMap);
    }
}
