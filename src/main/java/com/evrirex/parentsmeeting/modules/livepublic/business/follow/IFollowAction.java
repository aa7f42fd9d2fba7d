package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import com.evrirex.parentsmeeting.modules.livepublic.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livepublic.entity.FollowInfoLight;

/**
 * 关注模块的界面回调：创作者信息取到后、关注/取消关注请求返回后。
 */
public interface IFollowAction {
    /** 创作者信息；请求失败时不回调 */
    void onCreatorInfoInit(CreatorInfoEntity entity);

    /** 关注或取消关注的结果 */
    void onFollowStateInit(FollowInfoLight followInfo);
}
