package com.evrirex.parentsmeeting.modules.livevideo.business;

public class WeakHandler {

    public WeakHandler(Object p0) {
    }

    public void post(java.lang.Runnable p0) {
    }

    public void postDelayed(java.lang.Runnable p0, long p1) {
    }

    public void removeCallbacksAndMessages(Object p0) {
    }

    public void postDelayed(java.lang.Runnable p0, int p1) {
    }

    public void removeCallbacks(java.lang.Runnable p0) {
    }
}
