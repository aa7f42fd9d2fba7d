package com.evrirex.parentsmeeting.modules.listenread.adapter;

public class LisChoAnsItemAdapter {
    public interface OnCheckLisenter {
    }

}
