package com.xw.monitor.track.entity;

public class SysEntity {
    public String channel;
    public String app_version;
    public String resolution;
    public String os;
    public String carrier;
    public String os_version;
    public String language;
    public String access;
    public String brand;
    public String device_model;
    public String city;
    public String province;
    public String client_ip;
    public String session_id;
}
