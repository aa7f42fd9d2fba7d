package com.xw.monitor.track;

import com.xw.monitor.track.entity.UserInfoEntity;

import java.util.List;

/**
 * Implemented by the host app and stored by XwxBizTrackInit.initHelper. When XwxBuryInit first
 * builds SysEntity, it reads channel, version, resolution, OS version, language, network, brand,
 * model, city, province, IP and session. On every later getSysEntity call it reads city, province
 * and session again.
 */
public interface MonitorHelperImpl {

    /**
     * 监控埋点开关
     */
    boolean setConfigBury();


    /**
     * @return 获取客户端ip 获取获取客户端的真实外网IP
     */
    String getIpAddress();

    /**
     * 获取用户信息
     */
    UserInfoEntity getUserInfoEntity();


    /**
     * 获取 userAgent
     */
    String getUA();


    /**
     * 监控埋点黑名单（页面名称）
     *
     * @return 页面名称
     */

    List<String> getBlackList();

    /**
     * 是否需要过滤（点击的view）
     *
     * @return 被点击的view
     */

    boolean needFiltration(String view);


    /**
     * @return 获取分辨率
     */
    String getResolution();

    /**
     * @return 获取app版本（xx🦌x.x.x）
     */
    String getAppVersionName();

    /**
     * @return 获取app渠道
     */
    String getAppChannel();

    /**
     * @param buryId 小写字符串id+_+'@'+'方法名'
     * @param tag    打印tag（例如点击）
     */
    void log(String buryId, String tag);


    /**
     * @return 获取国家+地区拼接 （例如cn-sh）
     */
    String getLanguage();


    /**
     * @return 系统版本号
     */
    String getOsVersion();


    /**
     * @return 系统
     */
    String getOs();


    /**
     * @return 运营商名称
     */
    String getCarrier();

    /**
     * @return 网络名称
     */
    String getNetworkName();


    /**
     * @return 手机的品牌
     */
    String getBrand();


    /**
     * @return 手机的型号
     */
    String getDeviceModel();


    /**
     * @return 日志唯一id
     */
    String createLoguniId();

    /**
     * @return session_id
     */
    String getSession();


    /**
     * @return 获取用户id
     */
    String getUUID();


    /**
     * @return 根据网络地址获取城市（国内）
     */
    String getCityName();


    /**
     * @return 根据网络地址获取城市所在省份（国内）
     */
    String getProvinceName();

    /**
     * @return 是否开启开发双擎，true为开发，
     */
    public boolean getConfigDevDoubleBury();

    /**
     * @return 是否开启业务双擎，true为开发，
     */
    public boolean getConfigBusDoubleBury();
}
