/*
 * Immutable carrier for the request code, result code and result Intent; the constructor sets all
 * three once and the getters hand them back unchanged.
 */
package com.evrirex.base.live.framework.event;

import android.content.Intent;

/**
 * EventBus event carrying an activity result to the plugins.
 */
public class ActivityResultEvent {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        // No null check, so getData may return null when no result Intent was passed.
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
