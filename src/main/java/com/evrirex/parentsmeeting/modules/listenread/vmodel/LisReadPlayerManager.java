package com.evrirex.parentsmeeting.modules.listenread.vmodel;

public class LisReadPlayerManager {
    public interface OnPlayCallback {
    }

}
