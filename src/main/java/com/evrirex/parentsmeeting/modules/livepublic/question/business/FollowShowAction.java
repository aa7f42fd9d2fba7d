/*
 * Contract for a page with the lecturer's follow button: creator details and a follow result are
 * pushed in separately to refresh it.
 */
package com.evrirex.parentsmeeting.modules.livepublic.question.business;

import com.evrirex.parentsmeeting.modules.livepublic.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livepublic.entity.FollowInfoLight;

/**
 * 消息区里显示主讲关注按钮的页面：收到创作者信息与关注结果时刷新按钮。
 */
public interface FollowShowAction {
    void setCreatorInfo(CreatorInfoEntity.DataBean creatorInfo);

    void setFollowInfo(FollowInfoLight followInfoLight);
}
