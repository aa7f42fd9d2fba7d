/*
 * Second click handler that behaves the same as DismissTipsClickListener: it asks the given
 * LiveMarkBll to dismiss its tips, then reports the click for auto-tracking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class DismissTipsClickListener2 implements View.OnClickListener {
    final LiveMarkBll liveMarkBll;

    DismissTipsClickListener2(final LiveMarkBll liveMarkBll) {
        this.liveMarkBll = liveMarkBll;
    }

    @Override
    public void onClick(View v) {
        liveMarkBll.dismissTips();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
