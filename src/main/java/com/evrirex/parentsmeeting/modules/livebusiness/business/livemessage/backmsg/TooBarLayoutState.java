package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg;

public interface TooBarLayoutState {
    void onHide();

    void setIsLocal(boolean isLocal);

    void setPattern(int pattern);
}
