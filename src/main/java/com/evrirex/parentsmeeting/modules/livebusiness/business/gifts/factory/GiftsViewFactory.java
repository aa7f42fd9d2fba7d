/*
 * Creates the gift panel view by building a new GiftsView from the context and live info, and
 * returns it as an IGiftsView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.factory;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager.GiftsView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class GiftsViewFactory implements IGiftsViewFactory {

	public GiftsViewFactory() {
	}

	@Override
	public IGiftsView gnerateReadPkgView(LiveGetInfo data, Context mcontext) {
		// A new view is built on every call and nothing is cached, so each caller gets its own
		// instance.
		return new GiftsView(mcontext, data);
	}
}
