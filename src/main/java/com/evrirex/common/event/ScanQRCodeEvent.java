package com.evrirex.common.event;

import android.content.Intent;

/**
 * Posted on the EventBus when a QR code was scanned, carrying the same request code, result code
 * and data an activity result would.
 */
public class ScanQRCodeEvent {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ScanQRCodeEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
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
