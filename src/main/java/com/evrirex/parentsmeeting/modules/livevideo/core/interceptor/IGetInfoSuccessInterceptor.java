package com.evrirex.parentsmeeting.modules.livevideo.core.interceptor;

public interface IGetInfoSuccessInterceptor {

    void intercept(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0, com.evrirex.parentsmeeting.modules.livevideo.core.interceptor.IInterceptorCallback p1);
}
