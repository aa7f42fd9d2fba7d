/*
 * Light-live playback variant: its isLight returns true, giving a transparent white-text card at
 * the top end and a success-state follow button.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

/**
 * 轻直播（回放）
 */

public class LightLiveBackFollowBll extends LiveBackFollowBll {

	public LightLiveBackFollowBll(Activity activity, LiveBackBll liveBackBll) {
		super(activity, liveBackBll);
	}

	@Override
	protected boolean isLight() {
		return true;
	}
}
