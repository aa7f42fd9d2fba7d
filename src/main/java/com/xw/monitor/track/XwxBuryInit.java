/*
 * Records which page is current and which was last paused by listening to activity and fragment
 * lifecycle callbacks on the application. It also builds the device and app fields attached to
 * reports. initPlugin must run first, because it stores the context that the first getSysEntity
 * call needs and registers the callbacks. System info is created lazily from the host helper in
 * XwxBizTrackInit and then cached. City, province and session are re-read on every getSysEntity
 * call, while the other fields keep their first values.
 */
package com.xw.monitor.track;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.xw.monitor.track.entity.SysEntity;
import com.xw.monitor.track.entity.UserInfoEntity;

/**
 * 上报信息构建
 */
public class XwxBuryInit implements BizTrackPlugin {

    /**
     * Lifecycle callbacks write this field on the main thread and other threads may read it, so it
     * is volatile; the getters return an empty string until the first matching page resumes.
     */
    private static volatile String mCurrentPageName = "";
    /**
     * Holds the page that most recently paused. An outgoing activity pauses before the next one
     * resumes, so moving from page A to page B leaves this as A and the current name as B.
     */
    private static volatile String mDestroyPageName = "";

    private UserInfoEntity userInfoEntity;//用户信息
    private SysEntity sysEntity;//系统信息
    /**
     * getSysEntity needs this set before its first call, because the carrier lookup calls
     * getSystemService on it.
     */
    private Context mContext;

    private XwxBuryInit() {
        userInfoEntity = new UserInfoEntity();

    }

    @Override
    public void initPlugin(XwxBizTrackConfig bizTrackConfig) {
        mContext = bizTrackConfig.getApplication();
        registerActivityLifecycleCallbacks(bizTrackConfig.getApplication());
    }

    public static XwxBuryInit getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final XwxBuryInit INSTANCE = new XwxBuryInit();
    }

    /**
     * 系统相关参数初始化
     *
     * @param context
     */
    private void initSysEntity(Context context) {
        // Reads through the static monitorHelperInfo, so XwxBizTrackInit.initHelper must have been
        // called first.
        sysEntity = new SysEntity();
        sysEntity.channel = XwxBizTrackInit.monitorHelperInfo.getAppChannel();//手机渠道
        sysEntity.app_version = XwxBizTrackInit.monitorHelperInfo.getAppVersionName();//app版本
        sysEntity.resolution = XwxBizTrackInit.monitorHelperInfo.getResolution();//手机分辨率
        // OS and carrier are filled here directly rather than through the helper's getOs and
        // getCarrier.
        sysEntity.os = "android";//手机系统
        sysEntity.carrier = getSimOperatorName(context);//运营商，例如：中国移动
        sysEntity.os_version = XwxBizTrackInit.monitorHelperInfo.getOsVersion();//手机android系统版本
        sysEntity.language = XwxBizTrackInit.monitorHelperInfo.getLanguage();//国家和地区
        sysEntity.access = XwxBizTrackInit.monitorHelperInfo.getNetworkName();//网络名称
        sysEntity.brand = XwxBizTrackInit.monitorHelperInfo.getBrand();//手机品牌
        sysEntity.device_model = XwxBizTrackInit.monitorHelperInfo.getDeviceModel();//手机型号
        sysEntity.city = XwxBizTrackInit.monitorHelperInfo.getCityName();
        sysEntity.province = XwxBizTrackInit.monitorHelperInfo.getProvinceName();
        sysEntity.client_ip = XwxBizTrackInit.monitorHelperInfo.getIpAddress();
        sysEntity.session_id = XwxBizTrackInit.monitorHelperInfo.getSession();
    }

    /**
     * 获取运营商
     *
     * @param context
     */
    private static String getSimOperatorName(Context context) {
        String operatorName = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        operatorName = tm.getSimOperatorName();
        return operatorName;

    }

    /**
     * 获取系统信息
     *
     * @return
     */
    public SysEntity getSysEntity() {
        // Returns the same cached object each time, so earlier holders also see the refreshed
        // city, province and session. Network, IP and the other fields keep the values from the
        // first call.
        if (sysEntity == null) {
            initSysEntity(mContext);
        }
        sysEntity.city = XwxBizTrackInit.monitorHelperInfo.getCityName();
        sysEntity.province = XwxBizTrackInit.monitorHelperInfo.getProvinceName();
        sysEntity.session_id = XwxBizTrackInit.monitorHelperInfo.getSession();
        return sysEntity;
    }

    /**
     * 当前页面、前一页面初始化
     *
     * @param application
     */
    private void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // registerFragmentLifecycleCallbacks on the framework FragmentManager exists only
                // from API 26, so older devices skip it.
                if (Build.VERSION.SDK_INT >= 26) {
                    // The true flag also reports nested child fragments, so a resumed child
                    // overwrites the name its parent set.
                    activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentResumed(FragmentManager fm, Fragment f) {
                            String className = null;
                            className = f.getClass().getName();
                            // Only fragments whose full class name contains the given substring
                            // and whose user-visible hint is true count, so tabs reporting a false
                            // hint do not replace the current page.
                            if (!TextUtils.isEmpty(className) && className.contains("evrirex") && f.getUserVisibleHint()) {
                                setCurrentPageName(f.getClass().getSimpleName(), "onFragmentResumed");
                            }
                        }

                        @Override
                        public void onFragmentPaused(FragmentManager fm, Fragment f) {
                            String className = null;
                            className = f.getClass().getName();
                            if (!TextUtils.isEmpty(className) && className.contains("evrirex") && f.getUserVisibleHint()) {
                                setDestroyPageName(f.getClass().getSimpleName(), "onFragmentPaused");
                            }
                        }

                        @Override
                        public void onFragmentStarted(FragmentManager fm, Fragment fragment) {
                        }

                        @Override
                        public void onFragmentStopped(FragmentManager fm, Fragment fragment) {
                        }
                    }, true);
                }
                if (activity instanceof FragmentActivity) {
                    // The support-library registration is gated on API 26 as well, so below that
                    // level only activities update the page names.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentStarted(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
                            }

                            @Override
                            public void onFragmentResumed(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
                                String className = null;
                                className = f.getClass().getName();
                                // Support fragments and activities match a different class-name
                                // substring than framework fragments. A fragment resumes after its
                                // activity, so a matching fragment's simple name replaces the
                                // activity's as the current page.
                                if (!TextUtils.isEmpty(className) && className.contains("xiwang") && f.getUserVisibleHint()) {
                                    setCurrentPageName(f.getClass().getSimpleName(), "FragmentActivity-onFragmentResumed-" + f.getUserVisibleHint());
                                }
                            }

                            @Override
                            public void onFragmentPaused(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
                                String className = null;
                                className = f.getClass().getName();
                                if (!TextUtils.isEmpty(className) && className.contains("xiwang") && f.getUserVisibleHint()) {
                                    setDestroyPageName(f.getClass().getSimpleName(), "FragmentActivity-onFragmentPaused-" + f.isVisible());
                                }
                            }

                            @Override
                            public void onFragmentStopped(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
                            }
                        }, true);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Matching uses the full class name but only the simple name is stored, so
                // same-named classes in different packages cannot be told apart.
                String className = activity.getClass().getName();
                if (!TextUtils.isEmpty(className) && className.contains("xiwang")) {
                    setCurrentPageName(activity.getClass().getSimpleName(), "onActivityResumed");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String className = activity.getClass().getName();
                if (!TextUtils.isEmpty(className) && className.contains("xiwang")) {
                    setDestroyPageName(activity.getClass().getSimpleName(), "onActivityPaused");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Public, so code outside these callbacks can also set the paused page name; the next matching
     * pause overwrites it.
     */
    public void setDestroyPageName(String destroyPageName, String tag) {
        mDestroyPageName = destroyPageName;
    }

    public String getCurrentPageName() {
        return mCurrentPageName;
    }

    /**
     * Public like the paused-name setter; the next matching resume overwrites whatever value is
     * set here.
     */
    public void setCurrentPageName(String pageName, String tag) {
        mCurrentPageName = pageName;
    }

    public String getDestroyPageName() {
        return mDestroyPageName;
    }

}
