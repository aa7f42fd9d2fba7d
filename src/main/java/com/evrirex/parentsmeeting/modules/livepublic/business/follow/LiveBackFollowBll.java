/*
 * Connects the creator follow card to the playback framework by creating a
 * LiveBackFollowBllDelegate and forwarding lifecycle calls to it. onCreate copies the creator id
 * from the video entity into LiveGetInfo. initView registers a size-change listener that places
 * the card, and onPlaySuccess hands the info to the delegate, which then requests creator data.
 * Network results arrive through the IFollowAction methods and go straight to the delegate.
 * Subclasses choose the style through isLight.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livepublic.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livepublic.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.HashMap;

/**
 * 轻直播/大直播/讲座（回放）
 */

public class LiveBackFollowBll extends LiveBackBaseBll implements IFollowAction {

	private BllDelegate mDelegate;

	public LiveBackFollowBll(Activity activity, LiveBackBll liveBackBll) {
		super(activity, liveBackBll);
		mDelegate = new LiveBackFollowBllDelegate(activity, this, liveBackBll, getSourceId());
		// isLight is read only here, so the delegate's style is fixed for its whole life.
		mDelegate.setIsLight(isLight());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDelegate.onDestroy();
	}

	@Override
	public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo,
						 HashMap<String, Object> businessShareParamMap) {
		super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
		// The delegate's getCreatorId reads this value; without a video entity the id in
		// liveGetInfo is left as it was.
		if (mVideoEntity != null) {
			liveGetInfo.setCreatorId(mVideoEntity.getCreatorId());
		}
	}

	@Override
	public void onPlaySuccess() {
		super.onPlaySuccess();
		// The creator info request waits until playback has started.
		mDelegate.onCreate(liveGetInfo);
	}

	@Override
	public void initView() {
		super.initView();
		// Each video size change re-places the card and also gives the delegate the LiveViewAction
		// it needs for layout lookups.
		LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
			@Override
			public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
				mDelegate.onVideoSizeChange(liveVideoPoint, getLiveViewAction());
			}
		});
	}

	@Override
	public void onCreatorInfoInit(CreatorInfoEntity entity) {
		mDelegate.onCreatorInfoInit(entity);
	}

	@Override
	public void onFollowStateInit(FollowInfoLight followInfo) {
		mDelegate.onFollowStateInit(followInfo);
	}

	protected boolean isLight() {
		return false;
	}

	@Override
	public void setSourceId(String sourceId) {
		super.setSourceId(sourceId);
		// mDelegate is null until the constructor assigns it; calls made before that only update
		// the superclass.
		if (mDelegate != null) {
			mDelegate.sourceId = sourceId;
		}
	}
}
