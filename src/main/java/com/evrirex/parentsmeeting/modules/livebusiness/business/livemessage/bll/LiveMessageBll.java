package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

public class LiveMessageBll {
    public Object liveBll2;
    public Object liveHttpAction;
    public int mLiveType;

    public Object getLiveBll2() {
        return liveBll2;
    }

    public Object getLiveHttpAction() {
        return liveHttpAction;
    }

    public int getmLiveType() {
        return mLiveType;
    }
}
