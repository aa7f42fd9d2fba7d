package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import io.reactivex.functions.Consumer;

/**
 * Click listeners that drop repeated taps: a tap counts only if the last accepted tap on the same
 * view was at least the given number of milliseconds ago.
 */
public class RxViewUtils {

    private static final String TAG = "RxViewUtils";
    /** Default window, in milliseconds, inside which a second tap is ignored. */
    public static final int DEFAULT_WINDOW = 500;

    private RxViewUtils() {
    }

    public static void clicks(View view, Consumer<Object> consumer) {
        clicks(view, DEFAULT_WINDOW, consumer);
    }

    public static void clicks(View view, final int windowMillis, final Consumer<Object> consumer) {
        if (view == null || consumer == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (lastClick != 0 && now - lastClick < windowMillis) {
                    return;
                }
                lastClick = now;
                try {
                    consumer.accept(v);
                } catch (Exception e) {
                    Log.e(TAG, "click handler failed", e);
                }
            }
        });
    }
}
