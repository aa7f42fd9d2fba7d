/*
 * Lecture playback variant: its isLight returns false, so the delegate uses the gray card placed
 * in the scaffold's chat area.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

/**
 * 讲座（回放）
 */

public class LecLiveBackFollowBll extends LiveBackFollowBll {

	public LecLiveBackFollowBll(Activity activity, LiveBackBll liveBackBll) {
		super(activity, liveBackBll);
	}

	@Override
	protected boolean isLight() {
		return false;
	}

}
