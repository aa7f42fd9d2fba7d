package com.evrirex.common.base;

import android.content.Intent;
import android.os.Bundle;

import com.evrirex.common.http.HttpCall;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity of the app's ordinary screens. It keeps the HTTP calls that the screen starts and
 * cancels those still running when the screen is destroyed. A screen that the system recreates
 * after the process was killed, before any start screen ran in the new process, goes back to the
 * launcher instead when {@link #needJump()} is true.
 */
public class XesActivity extends XesBaseActivity {

    /** True once a start screen ({@link #needJump()} false) was created in this process. */
    private static boolean sStartScreenCreated;

    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private final List<HttpCall> httpCalls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!needJump()) {
            sStartScreenCreated = true;
        } else if (savedInstanceState != null && !sStartScreenCreated) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                logger.d("process restarted, back to the launcher from " + mTAG);
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launch);
                finish();
            }
        }
    }

    /**
     * Whether the screen needs the app's start (launch, login state) to have run in this process;
     * start screens return false.
     */
    protected boolean needJump() {
        return true;
    }

    /**
     * Keeps a call of this screen, to be cancelled when the screen is destroyed.
     */
    public void addHttpRequest(HttpCall call) {
        if (call == null) {
            return;
        }
        synchronized (httpCalls) {
            httpCalls.add(call);
        }
    }

    public void removeHttpRequest(HttpCall call) {
        synchronized (httpCalls) {
            httpCalls.remove(call);
        }
    }

    /**
     * Parameters of the page-view analytics record, or null.
     */
    protected Object getPvBuryParams() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        List<HttpCall> calls;
        synchronized (httpCalls) {
            calls = new ArrayList<>(httpCalls);
            httpCalls.clear();
        }
        for (HttpCall call : calls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
    }
}
