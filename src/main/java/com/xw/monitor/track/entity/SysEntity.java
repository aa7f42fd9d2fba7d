package com.xw.monitor.track.entity;

/**
 * The system part of an uploaded event: app, device and network facts shared by all events,
 * and the event's own type, levels and predecessor.
 */
public class SysEntity implements Cloneable {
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
    /** Event type, such as "click". */
    public String bury_type;
    public String level_one;
    public String level_two;
    public String level_three;
    public String pre_bury_id;
    public String pre_page_id;

    /** A copy, so an event can fill its own fields without touching the shared entity. */
    public SysEntity copy() {
        try {
            return (SysEntity) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
