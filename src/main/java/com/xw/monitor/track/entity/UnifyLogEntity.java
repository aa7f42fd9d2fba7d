package com.xw.monitor.track.entity;

public class UnifyLogEntity {
    public String client_id;
    public String user_id;
    public String sys;
    public String bus;
}
