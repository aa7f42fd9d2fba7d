/*
 * Click handler that asks the given MarkPlayBackDriver to dismiss its tips and then reports the
 * click to the Sensors Data auto-track helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class DismissTipsClickListener implements View.OnClickListener {
    final MarkPlayBackDriver outer;

    DismissTipsClickListener(final MarkPlayBackDriver outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.dismissTips();
        // 点击埋点
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
