package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

public interface ResultOnCloseListener {
    void OnCloseListener();

    void OnCloseListener(int isForce);
}
