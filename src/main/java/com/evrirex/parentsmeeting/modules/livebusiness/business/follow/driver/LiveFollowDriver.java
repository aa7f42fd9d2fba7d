/*
 * Live-session counterpart of the playback follow driver. Once live info is ready, it builds a
 * FollowBll in live mode from mGetInfo and registers it in ProxUtil under IFollowAction for lookup
 * by context. It releases the action on destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.FollowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.IFollowAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class LiveFollowDriver extends LiveBaseBll {
	private IFollowAction mFollowAction;

	public LiveFollowDriver(Activity context, LiveBll2 liveBll) {
		super(context, liveBll);
	}

	@Override
	public void onLiveInited(LiveGetInfo getInfo) {
		super.onLiveInited(getInfo);
		// Runs after super.onLiveInited, so the base class has handled getInfo before FollowBll
		// reads mGetInfo.
		initBll();
	}

	private void initBll() {
		// The guard keeps a repeated onLiveInited from creating and registering a second
		// FollowBll.
		if (mFollowAction == null) {
			mFollowAction = new FollowBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false,getSourceId());
			ProxUtil.getProxUtil().put(mContext, IFollowAction.class, mFollowAction);
		}
	}

	@Override
	public void onDestroy() {
		if (mFollowAction != null) {
			mFollowAction.onOutActivityDestory();
			mFollowAction = null;
		}
		super.onDestroy();
	}
}
