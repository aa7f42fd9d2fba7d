package com.evrirex.parentsmeeting.modules.livevideo.util;

public interface LiveActivityPermissionCallback {

    void onPraiseClick(com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.UserEntity p0);
}
