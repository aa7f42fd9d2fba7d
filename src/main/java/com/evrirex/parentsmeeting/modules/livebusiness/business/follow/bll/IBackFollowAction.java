package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

public interface IBackFollowAction {
    void onCreatorInfoInit(CreatorInfoEntity creatorInfo);

    void onFollowStateInit(FollowInfoLight followInfo);

    void onOutActivityDestory();

    void onVideoSizeChange(LiveVideoPoint livePoint);
}
