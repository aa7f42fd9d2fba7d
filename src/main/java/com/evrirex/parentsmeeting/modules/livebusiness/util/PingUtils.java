package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Network checks of the device test. */
public class PingUtils {
    private static final int TIMEOUT_MS = 3000;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the host answers on port 443 within 3 s (the device test's "good network"). Runs
     * on the calling thread: call it off the main thread.
     */
    public static boolean isNetworkGood(String host) {
        try (Socket socket = new Socket()) {
            long start = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(host, 443), TIMEOUT_MS);
            return System.currentTimeMillis() - start < TIMEOUT_MS;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }
}
