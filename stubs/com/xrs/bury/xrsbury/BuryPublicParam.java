// Stand-in for BuryPublicParam: the maker's analytics SDK (not served). Events are recorded in memory and logged, not uploaded.
package com.xrs.bury.xrsbury;

/** Public parameters sent with every event. */
public class BuryPublicParam {
    public String imei = "";
    public String imsi = "";
    public String gps = "";
    public String userType = "";
    public int userRole;
    public String log = "";

    @Override
    public String toString() {
        return "{userType=" + userType + ", userRole=" + userRole + ", log=" + log + "}";
    }
}
