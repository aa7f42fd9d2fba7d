/*
 * Thin LiveBaseBll subclass that adds no behavior; its two constructors forward either an existing
 * LiveBll2 or a live id and type to the base class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;

public class LiveModule extends LiveBaseBll {
	public LiveModule(Activity context, LiveBll2 liveBll2) {
		super(context, liveBll2);
	}

	public LiveModule(Activity activity, String liveId, int liveType) {
		super(activity, liveId, liveType);
	}
}
