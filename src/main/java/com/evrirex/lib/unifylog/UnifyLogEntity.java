package com.evrirex.lib.unifylog;

import java.util.HashMap;
import java.util.Map;

/**
 * One unified log record: public system fields ({@link SysLog}) and business fields
 * ({@link BusLog}). Serialised with Gson, so the field names are the wire names.
 */
public class UnifyLogEntity {

    public SysLog sys = new SysLog();
    public BusLog bus = new BusLog();

    public String getName() {
        return bus == null ? null : bus.eventid;
    }

    /** Public parameters shared by every record of the process. */
    public static class SysLog implements Cloneable {
        public String type;
        public String loglevel;
        public String app_id;
        public String app_clientid;
        public String loguniId;
        public String lt;
        public String date;
        public String session_id;
        public String ch;
        public String vn;
        public String ver;
        public String devid;
        public String user_id;
        public String usertype;
        public String r;
        public String sn;
        public String cr;
        public String os;
        public String lan;
        public String clientIdentifier;
        public String ac;
        public String deviceModel;
        public String access_subtype;
        public String br;
        public String business_type;
        public String imsi;
        public String imei;
        public String dm;
        public String gps;
        public String lbs;
        public String ci;
        /** Product line of the app. */
        public String sline;

        /** A field by field copy, so a record can change its own fields. */
        public SysLog copy() {
            try {
                return (SysLog) super.clone();
            } catch (CloneNotSupportedException e) {
                return new SysLog();
            }
        }
    }

    /** Business part: the event id, its data and extra sections. */
    public static class BusLog {
        public String eventid;
        public Map<String, ?> data;
        public Map<String, String> extras = new HashMap<>();
    }
}
