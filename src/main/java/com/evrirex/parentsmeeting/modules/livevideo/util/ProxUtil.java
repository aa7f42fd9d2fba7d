package com.evrirex.parentsmeeting.modules.livevideo.util;

public class ProxUtil {
    private static com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment proxUtil;

    public static com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment getProxUtil() {
        return proxUtil;
    }

    public static com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController getProvide(android.app.Activity p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController> p1) {
        return null;
    }

    public static com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll getProvide(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll> p1) {
        return null;
    }
}
