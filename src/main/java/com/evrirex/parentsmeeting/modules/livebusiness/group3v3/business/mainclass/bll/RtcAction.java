package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

public interface RtcAction {
    default void setRemoteVolume(Integer integer, int value) {
    }
}
