/*
 * Click handler that asks the LiveMarkBll passed to its constructor to dismiss its tips, then
 * reports the click to the Sensors Data auto-track helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class DismissTipsClickListener implements View.OnClickListener {
    final LiveMarkBll liveMarkBll;

    DismissTipsClickListener(final LiveMarkBll liveMarkBll) {
        this.liveMarkBll = liveMarkBll;
    }

    @Override
    public void onClick(View v) {
        liveMarkBll.dismissTips();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
