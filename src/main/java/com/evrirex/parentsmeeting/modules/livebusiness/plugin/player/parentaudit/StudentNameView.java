/*
 * Shows the student's name over the video for five seconds at a time: the label starts invisible,
 * and either a tap on the view or showStudentName makes it visible and schedules hideUserName on
 * the shared main-thread handler. Each trigger removes any pending hide first, so repeated taps
 * keep the name up until five seconds after the last one instead of hiding early.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class StudentNameView extends BaseLivePluginView {
    private TextView tvName;

    public StudentNameView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvName = findViewById(R.id.tv_live_business_play_student_name);
        tvName.setVisibility(INVISIBLE);
    }

    @Override
    public void initData() {
        super.initData();
        getInflateView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvName.setVisibility(VISIBLE);
                LiveMainHandler.removeCallbacks(hideUserName);
                LiveMainHandler.postDelayed(hideUserName, 5000);
                // Reports the click to the Sensors Data auto-tracking helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.audit_live_business_student_name_view;
    }

    public void setStudentName(String studentName) {
        tvName.setText(studentName);
    }

    public void showStudentName() {
        tvName.setVisibility(VISIBLE);
        LiveMainHandler.removeCallbacks(hideUserName);
        LiveMainHandler.postDelayed(hideUserName, 5000);
    }

    /**
     * Both triggers use this one instance, so removeCallbacks can find and cancel the pending
     * hide.
     */
    Runnable hideUserName = new Runnable() {
        @Override
        public void run() {
            tvName.setVisibility(INVISIBLE);
        }
    };
}
