package com.evrirex.parentsmeeting.modules.listenread.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the Home and Recent-apps keys (reported by the system as closing its dialogs), so a
 * recording can be paused when the user leaves.
 */
public class HomeKeyListenerHelper {

    private final Context mContext;
    private HomeKeyEventBroadcastReceiver mReceiver;

    public HomeKeyListenerHelper(Context context) {
        this.mContext = context;
    }

    /** Starts listening; call {@link #unregister()} when done. */
    public void register(HomeKeyListener listener) {
        unregister();
        mReceiver = new HomeKeyEventBroadcastReceiver(listener);
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
            mReceiver = null;
        }
    }

    /** Home pressed (short) or recent apps opened (long). */
    public interface HomeKeyListener {
        void onHomeKeyShortPressed();

        void onHomeKeyLongPressed();
    }
}
