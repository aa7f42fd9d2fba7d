/*
 * Shows a fixed error page saying that the account used for a task differs from the logged-in
 * account, with its button relabeled as a return action. Tapping it closes the screen; nothing is
 * loaded.
 */
package com.evrirex.parentsmeeting.module.home;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XesActivity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.AppTitleBar;

public class WrongUserIdTipActivity extends XesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_user_id_tip);
        mTitleBar = new AppTitleBar(this, "");
        DataLoadView dataLoadView = (DataLoadView) findViewById(R.id.dlv_activity_wrong_user_id_tip);
        dataLoadView.setBtnRefreshTips("返回");
        dataLoadView.setWebErrorTipResource("您尝试完成任务的帐号与当前登录帐号不一致");
        // The error state is shown at once, and the refresh click is reused to finish the activity
        // instead of reloading.
        dataLoadView.showErrorView();
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
