/*
 * Playback implementation of the delegate's network hooks. Both requests go to LiveBackBll with
 * the creator id from the live info. requestFollow turns toFollow into TYPE_FOLLOW or
 * TYPE_FOLLOW_CANCEL and passes fromType and the IFollowAction through to receive the result.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

/**
 * 轻直播/大直播/讲座（回放）
 */

public class LiveBackFollowBllDelegate extends BllDelegate {

	private LiveBackBll mLiveBll;

	public LiveBackFollowBllDelegate(Context context, IFollowAction viewAction, LiveBackBll liveBackBll, String sourceId) {
		super(context, viewAction, sourceId);
		mLiveBll = liveBackBll;
	}

	@Override
	void requestCreatorInfo(IFollowAction viewAction) {
		mLiveBll.getCreatorInfo(getCreatorId(), viewAction);
	}

	@Override
	void requestFollow(boolean toFollow, int fromType, IFollowAction followAction) {
		mLiveBll.setFollow(getCreatorId(), toFollow ? TYPE_FOLLOW : TYPE_FOLLOW_CANCEL, fromType, followAction);
	}
}
