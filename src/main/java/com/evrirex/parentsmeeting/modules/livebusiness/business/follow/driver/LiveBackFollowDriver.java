/*
 * Wires the follow feature into playback. On create it copies the creator id from the playback
 * entity into LiveGetInfo, then builds a FollowBll in playback mode and registers it in ProxUtil
 * under IFollowAction, so other parts can look it up by context. Video size changes from
 * LiveVideoPoint are passed on to the follow action. If a change arrives before the action exists,
 * the latest point is held and replayed once in initBll. onDestroy releases the action before the
 * base teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.FollowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.IBackFollowAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.IFollowAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

public class LiveBackFollowDriver extends LiveBackBaseBll {
	private IBackFollowAction mFollowAction;
	private boolean mVideoSizeChange;
	private LiveVideoPoint mLiveVideoPoint;

	public LiveBackFollowDriver(Activity context, LiveBackBll liveBackBl) {
		super(context, liveBackBl);
	}

	/**
	 * 给livegetinfo赋值主播id
	 */
	@Override
	public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
		// Set before super.onCreate and initBll, so the FollowBll built from liveGetInfo gets the
		// creator id.
		liveGetInfo.setCreatorId(mVideoEntity.getCreatorId());
		super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
		initBll();
	}

	@Override
	public void initView() {
		super.initView();
		LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
			@Override
			public void videoSizeChange(LiveVideoPoint livePoint) {
				if (mFollowAction != null) {
					mFollowAction.onVideoSizeChange(livePoint);
				} else {
					// 关注功能尚未创建，先记下，创建后再通知
					mVideoSizeChange = true;
					// Only the most recent point is kept; any earlier pending change is
					// overwritten.
					mLiveVideoPoint = livePoint;
				}
			}
		});
	}

	private void initBll() {
		if (mFollowAction == null) {
			// true selects playback mode; the live driver passes false here.
			mFollowAction = new FollowBll(mContext, getLiveViewAction(), liveGetInfo, getLiveHttpAction(), true,getSourceId());
			ProxUtil.getProxUtil().put(mContext, IFollowAction.class, mFollowAction);
		}
		// Replays a size change that arrived before the action existed, then clears the pending
		// state so it is sent only once.
		if (mVideoSizeChange && mLiveVideoPoint != null) {
			mFollowAction.onVideoSizeChange(mLiveVideoPoint);
			mVideoSizeChange = false;
			mLiveVideoPoint = null;
		}
	}

	@Override
	public void onDestroy() {
		if (mFollowAction != null) {
			mFollowAction.onOutActivityDestory();
			// Nulled so that a later size callback stores a pending point instead of calling a
			// destroyed action.
			mFollowAction = null;
		}
		super.onDestroy();
	}
}
