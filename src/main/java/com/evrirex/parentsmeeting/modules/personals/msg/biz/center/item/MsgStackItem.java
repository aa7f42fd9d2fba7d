package com.evrirex.parentsmeeting.modules.personals.msg.biz.center.item;

// @gen
public class MsgStackItem {
    private OnReadListener onReadListener;

    public OnReadListener getOnReadListener() {
        return onReadListener;
    }

    public void setOnReadListener(OnReadListener onReadListener) {
        this.onReadListener = onReadListener;
    }

    public interface OnReadListener {

        Object getPvBuryParams();

        void onRead(String msgIds,  int pos);

        void start(String action);
    }
}
