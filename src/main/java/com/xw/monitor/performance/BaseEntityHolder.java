/*
 * Keeps the one PerformanceEntity shared by performance reporting and fills its system block.
 * initPerformanceEntity copies device, app and network details from monitorHelperInfo into a new
 * Sys, so that field must be assigned before the call; otherwise only os and ev are set and
 * client_id keeps its earlier value.
 */
package com.xw.monitor.performance;

import android.util.Log;

import com.xw.common.sls.MonitorConfig;
import com.xw.monitor.entity.TrackCheckEntity;
import com.xw.monitor.entity.performance.PerformanceEntity;
import com.xw.monitor.track.MonitorHelperImpl;

/**
 * 保存全局性能数据实体。
 */
public class BaseEntityHolder {
    //性能实体
    private PerformanceEntity mPerformanceEntity = new PerformanceEntity();

    //设备及应用信息的来源
    public MonitorHelperImpl monitorHelperInfo = null;


    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonInstance {
        private static final BaseEntityHolder INSTANCE = new BaseEntityHolder();
    }

    public static BaseEntityHolder getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private BaseEntityHolder() {
    }

    public PerformanceEntity getPerformanceEntity() {
        return mPerformanceEntity;
    }


    /**
     * 初始化BasePerformanceEntity，bus.data中的字段不存在该处
     *
     * @param config 监控配置
     */
    public void initPerformanceEntity(MonitorConfig config) {
        // A fresh Sys each call replaces the previous one wholesale, so fields from an earlier
        // call do not carry over.
        TrackCheckEntity.Sys sys = new TrackCheckEntity.Sys();
        // If any getter throws, the fields after it stay null and os and ev are skipped too, but
        // the partial Sys is still stored below.
        try {
            if (monitorHelperInfo != null) {
                sys.language = monitorHelperInfo.getLanguage();
                sys.os_version = monitorHelperInfo.getOsVersion();
                sys.channel = monitorHelperInfo.getAppChannel(); // 应该根据包内值确认
                sys.client_ip = monitorHelperInfo.getIpAddress();
                sys.app_version = monitorHelperInfo.getAppVersionName();
                sys.resolution = monitorHelperInfo.getResolution();
                sys.brand = monitorHelperInfo.getBrand();
                sys.device_model = monitorHelperInfo.getDeviceModel();
                sys.carrier = monitorHelperInfo.getCarrier(); // 运营商
                sys.ua = monitorHelperInfo.getUA();  //浏览器ua
                sys.access = monitorHelperInfo.getNetworkName(); //网络情况

                sys.session_id = monitorHelperInfo.getSession(); //session
                sys.city = monitorHelperInfo.getCityName();  //城市
                sys.province = monitorHelperInfo.getProvinceName(); // 省份
            }
            sys.os = "Android"; // 系统名称
            sys.ev = "release"; // 预发布环境 release/测试环境 test
        } catch (Exception e) {
            Log.e("initPerformanceEntity", e.getMessage());
        }
        mPerformanceEntity.setSys(sys);
        if (monitorHelperInfo != null) {
            mPerformanceEntity.setClient_id(monitorHelperInfo.getUUID());
        }
    }

}
