package com.evrirex.common.network;

/**
 * One host resolved through HTTP DNS: the host, the answer text ("ip1;ip2,ttl") and when it was
 * received. Two entities are equal when their hosts are.
 */
public class HttpDnsEntity {
    /** Answers are used for at most this long when they carry no ttl. */
    public static final long DEFAULT_TTL_MS = 60 * 1000L;
    /** Answers are never used longer than this, whatever their ttl. */
    public static final long MAX_TTL_MS = 10 * 60 * 1000L;

    public String host;
    public String ips;
    public long time;

    /** Whether the answer is still fresh enough to be used. */
    public boolean isLive() {
        if (ips == null || ips.isEmpty() || time <= 0) {
            return false;
        }
        return System.currentTimeMillis() - time < getTtlMs();
    }

    /** The ttl of the answer in ms: the number after the comma, bounded by MAX_TTL_MS. */
    long getTtlMs() {
        long ttl = DEFAULT_TTL_MS;
        int comma = ips.lastIndexOf(',');
        if (comma >= 0) {
            try {
                ttl = Long.parseLong(ips.substring(comma + 1).trim()) * 1000L;
            } catch (NumberFormatException e) {
                ttl = DEFAULT_TTL_MS;
            }
        }
        return Math.min(Math.max(ttl, 0), MAX_TTL_MS);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HttpDnsEntity)) {
            return false;
        }
        HttpDnsEntity that = (HttpDnsEntity) o;
        return host == null ? that.host == null : host.equals(that.host);
    }

    @Override
    public int hashCode() {
        return host == null ? 0 : host.hashCode();
    }

    @Override
    public String toString() {
        return "HttpDnsEntity{host=" + host + ", ips=" + ips + ", time=" + time + "}";
    }
}
