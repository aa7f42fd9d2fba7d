package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;

/** The room's follow logic, registered per activity: creator info and follow state, released with the room. */
public interface IFollowAction {
    void onCreatorInfoInit(CreatorInfoEntity creatorInfo);

    void onFollowStateInit(FollowInfoLight followInfo);

    void onOutActivityDestory();
}
