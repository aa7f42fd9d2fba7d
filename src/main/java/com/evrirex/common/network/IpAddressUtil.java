package com.evrirex.common.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The IP address of the device, as reported in logs. {@link #USER_IP} holds the last known
 * address: the public one when a server told it ({@link #setUserIp}), otherwise the local one
 * found by {@link #refreshLocalIp()}.
 */
public class IpAddressUtil {
    public static volatile String USER_IP = "";

    private IpAddressUtil() {
    }

    /** Stores the address a server saw for this device. */
    public static void setUserIp(String ip) {
        USER_IP = ip == null ? "" : ip;
    }

    /** Finds the first non-loopback IPv4 address of the device and stores it when none is known. */
    public static String refreshLocalIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        String ip = address.getHostAddress();
                        if (USER_IP == null || USER_IP.isEmpty()) {
                            USER_IP = ip;
                        }
                        return ip;
                    }
                }
            }
        } catch (Exception ignored) {
            // no interface information
        }
        return "";
    }
}
