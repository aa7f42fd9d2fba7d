/*
 * Plain data holder for a tracking record: top-level identifiers and client time, a Bus group of
 * business fields and a Sys group of system and device fields. It has no behaviour; every field is
 * public and mutable, and only Sys.sline starts non-null. PerformanceEntity reuses Sys, and
 * BaseEntityHolder fills one Sys instance from a device-info helper.
 */
package com.xw.monitor.entity;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * @desc: bus 核心数据实体，用于数据的发送和存储
 */
public class TrackCheckEntity {
    /**
     * 日志ID(服务器生成使用)
     */
    public String client_id;
    /**
     * 用户唯一标识(服务器生产使用)
     */
    public String user_id;

    /**
     * Kept as a String; nothing here fixes its format, so the caller chooses how the time is
     * written.
     */
    public String client_time;

    /**
     * Both nested groups start null and must be created by the caller before their fields are set.
     */
    public Bus bus;

    public Sys sys;
    /**
     * Separate from Sys.app_id; this class never keeps the two in sync.
     */
    public String app_id;

    /**
     * Business fields, all optional at this level; nothing here checks them or fills defaults.
     */
    public static class Bus {

        public String userid; // 用户id

        public String bury_id;// 点位 ID

        public String testid;//测试id

        public String sno;//自增id

        public String isplayback;//是否演播室 是：1  否：0
        public String teamid;//团队id
        public String courseid;//课程id

        public String subjectid;//学科id

        public String coachid;//辅导老师id

        public String classid;//小班id  无班级传 0

        public String gradeid;//年级id

        public String liveid;//直播id

        public String livetype;//直播类型

        public String teacherid;//主讲老师id

        public String teacherrole;//讲师角色
        public String eventtype;
        public String eventid;
        public String logtype;
        public String businessinfo$json;
        public String livepattern;
        public String interactionid;
        public String endvideo;
        public String gradejudgment;
        public String page_name;
        /**
         * Three free-form payload slots of different types, a Gson JSON tree and two maps, each
         * null until set.
         */
        public JsonObject data;
        public Map<String, String> extra;
        public Map<String, Object> data_extra;
        public String ex;
        public String project_id;
    }

    /**
     * System and device group; the 必填 notes mark required fields, but no check here enforces them
     * or the 10-character limits.
     */
    public static class Sys {
        /**
         * 事件层级 (必填 1)
         */
        public String sline = "1";
        /**
         * 局部业务埋点 ID
         */
        public String bury_id;
        /**
         * 埋点数据业务分级(一级，二级，三级)
         */
        public String level_one;
        /**
         * Second and third levels of the same grading as level_one.
         */
        public String level_two;
        public String level_three;
        /**
         * 业务点位类型
         */
        public String bury_type;
        /**
         * 父页面 ID
         */
        public String pre_page_id;
        /**
         * 业务点位父埋点 ID
         */
        public String pre_bury_id;
        /**
         * 与此业务点位相关图片 ID
         */
        public String source_id;
        /**
         * 埋点发生时当前页面的 ID(必填)
         */
        public String cur_page_id;
        public String app_id;
        /**
         * 网络情况 (2G/3G/4G/WIFI)(必填)
         */
        public String access;
        /**
         * 客户端 IP(必填) 限制 ipv4
         */
        public String client_ip;
        /**
         * 渠道(必填)
         */
        public String channel;
        /**
         * app 版本号(必填)最多 10 字符!!
         */
        public String app_version;
        /**
         * app 语言(zh-cn)(必填)
         */
        public String language;
        /**
         * ABTest Group(可选)
         */
        public String ab_group;
        /**
         * 客户端Session(必填)
         */
        public String session_id;
        /**
         * 分辨率(1334*750)(必填)
         */
        public String resolution;
        /**
         * 客户端地理位置
         */
        public String lbs;
        /**
         * 浏览器 user-agent
         */
        public String ua;
        /**
         * 系统名称(必填)
         */
        public String os;
        /**
         * 系统版本(必填) 最多 10 字符
         */
        public String os_version;
        /**
         * 事件来源(必填)
         */
        public String ev;
        /**
         * 设备型号(必填)
         */
        public String device_model;
        /**
         * 设备品牌
         */
        public String brand;
        /**
         * 运营商
         */
        public String carrier;
        /**
         * 设备ID
         */
        public String loguniId;
        /**
         * 城市
         */
        public String city;
        /**
         * 省份
         */
        public String province;
        /**
         * Not set by BaseEntityHolder.initPerformanceEntity, which fills most of the other device
         * fields.
         */
        public String usertype;
    }

}
