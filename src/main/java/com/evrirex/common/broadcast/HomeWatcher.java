/*
 * Turns the system's close-system-dialogs broadcast into home-key callbacks.
 * setOnHomePressedListener creates the receiver, startWatch registers it on the given context and
 * stopWatch unregisters it, and the registered flag keeps those two calls paired. The calls must
 * come in that order, because startWatch does nothing until a listener has been set. The receiver
 * reads the listener field on each broadcast, so replacing the listener takes effect without
 * registering again.
 */
package com.evrirex.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Watches the home key through the system's close-system-dialogs broadcast: a "homekey" reason is
 * a press, "recentapps" a long press.
 */
public class HomeWatcher {
    private static final String TAG = "HomeWatcher";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private final Context mContext;
    private final IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerReceiver mReceiver;
    /**
     * Set only after registerReceiver succeeds; it prevents a second registration and an
     * unregister of a receiver that was never registered.
     */
    private boolean registered;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // The receiver is created once and kept when the listener changes; later setting a null
        // listener only silences the callbacks.
        if (mReceiver == null) {
            mReceiver = new InnerReceiver();
        }
    }

    /** Starts listening; does nothing without a listener or when already started. */
    public void startWatch() {
        if (mReceiver != null && !registered) {
            try {
                mContext.registerReceiver(mReceiver, mFilter);
                registered = true;
            } catch (Exception e) {
                Log.w(TAG, "startWatch", e);
            }
        }
    }

    /** Stops listening; safe to call more than once. */
    public void stopWatch() {
        if (mReceiver != null && registered) {
            // Cleared before unregistering, so even if unregisterReceiver throws, the next
            // startWatch registers again instead of being skipped.
            registered = false;
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                Log.w(TAG, "stopWatch", e);
            }
        }
    }

    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                return;
            }
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Broadcasts without a reason extra, or arriving while no listener is set, are
            // ignored; reasons other than the two known ones match neither branch and do nothing.
            if (reason == null || mListener == null) {
                return;
            }
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mListener.onHomePressed();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    }
}
