package com.xw.monitor.track.entity;

import java.util.Map;

/**
 * The uploaded form of a tracking event: who (client and user), the system part and the business
 * part.
 */
public class UnifyLogEntity {
    public String client_id;
    public String user_id;
    /** System fields; replaced by a copy of the shared system entity when there is one. */
    public SysEntity sys = new SysEntity();
    public BusEntity bus = new BusEntity();

    /** The business part of an event. */
    public static class BusEntity {
        public String project_id;
        public String bury_id;
        public Map data;
    }
}
