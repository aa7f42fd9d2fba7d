/*
 * Callbacks of the follow feature: the outer activity's destruction, the creator info once it is
 * loaded, and the initial follow state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.bll;

/**
 * IFollowAction
 */
public interface IFollowAction {

    void onOutActivityDestroy();

    void onCreatorInfoInit(com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity.CreatorInfoEntity creatorInfo);

    void onFollowStateInit(com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity.FollowInfoLight followInfoLight);
}
