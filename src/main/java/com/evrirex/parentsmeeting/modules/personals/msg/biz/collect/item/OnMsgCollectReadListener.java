package com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.item;

// @gen
public interface OnMsgCollectReadListener {

    public interface ReadEvent {
    }
}
