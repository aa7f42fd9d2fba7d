/*
 * Shows a test panel whose button injects a hand-built notice into the live notice pipeline.
 * Clicking the button fills a JSONObject with fixed fields and passes it to the NoticeAction under
 * code 540, as if that notice had arrived. It then reports the click to the Sensors Data tracker.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import org.json.JSONException;
import org.json.JSONObject;

public class TestPager extends LiveBasePager {

	private NoticeAction mNoticeAction;
	private LiveViewAction mLiveViewAction;

	/**
	 * Both actions are stored before initView runs, because initView inflates through
	 * mLiveViewAction and the click handler later calls mNoticeAction.
	 */
	public TestPager(Context context, NoticeAction driver, LiveViewAction liveViewAction) {
		super(context, false);
		mNoticeAction = driver;
		mLiveViewAction = liveViewAction;
		mView = initView();
	}

	@Override
	public View initView() {
		View inflate = mLiveViewAction.inflateView(R.layout.pager_redpackage_test);
		inflate.findViewById(R.id.send_package).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject object = new JSONObject();
				try {
					object.put("from", "t_123");
					object.put("isRob", 0);
					object.put("tpye", 540);
					object.put("id", "7382748394949");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mNoticeAction.onNotice("aaa", "aaa", object, 540);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return inflate;
	}
}
