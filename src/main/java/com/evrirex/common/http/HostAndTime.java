package com.evrirex.common.http;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A host known to the HTTPDNS layer, with its resolved addresses and the number of failed
 * requests seen for it. Two entries are equal when their host names are equal.
 */
public class HostAndTime {
    private String host;
    private int time;
    private List<InetAddress> inetAddresses = new ArrayList<>();

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /** Number of failed requests counted for this host. */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<InetAddress> getInetAddresses() {
        return inetAddresses;
    }

    public void setInetAddresses(List<InetAddress> inetAddresses) {
        this.inetAddresses = inetAddresses == null ? new ArrayList<InetAddress>() : inetAddresses;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HostAndTime)) {
            return false;
        }
        HostAndTime other = (HostAndTime) o;
        return host == null ? other.host == null : host.equals(other.host);
    }

    @Override
    public int hashCode() {
        return host == null ? 0 : host.hashCode();
    }

    @Override
    public String toString() {
        return "HostAndTime{host=" + host + ", time=" + time + ", ips=" + inetAddresses + "}";
    }
}
