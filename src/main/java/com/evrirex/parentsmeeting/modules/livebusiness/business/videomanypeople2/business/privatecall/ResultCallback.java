package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall;

public class ResultCallback {
    public void callback(int value) {
    }
}
