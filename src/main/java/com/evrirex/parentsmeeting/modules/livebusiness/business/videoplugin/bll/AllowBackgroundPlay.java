package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll;

public class AllowBackgroundPlay {
    public boolean allow;

    public boolean isAllow() {
        return allow;
    }
}
