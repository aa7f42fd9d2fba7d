/*
 * Tip dialog with two buttons: one only closes it, and the other first stores
 * GROUP3V3_MONITOR_TIPS_NO_MORE as true. showDialog adds a check for a finishing Activity and an
 * optional auto-close after eight seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class MonitorTipDialog extends BaseAlertDialog {
    private TextView tvKnow;
    private TextView tvIgnore;
    private ILiveRoomProvider provider;

    public MonitorTipDialog(Context mContext, Application context, ILiveRoomProvider provider) {
        super(mContext, context, false, 0);
        this.provider = provider;
    }

    @Override
    protected View initDialogLayout(int style) {
        View view = mInflater.inflate(R.layout.dialog_group3v3_monitor, null);
        tvKnow = view.findViewById(R.id.group3v3_dialog_monitor_know);
        tvIgnore = view.findViewById(R.id.group3v3_dialog_monitor_ignore);
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then reports the click to the auto-track helper.
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the dialog closes, then the click is reported like
                // the other button's.
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS_NO_MORE, true, 1);
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void showDialog(boolean cancel, boolean hideAuto) {
        // Showing a window on a finishing Activity fails on Android, so the call returns without
        // showing anything.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (mAlertDialog != null) {
            mAlertDialog.setCancelable(cancel);
            if (hideAuto) {
                // new Handler() binds to the calling thread's Looper, so showDialog must run on a
                // thread that has one. The task cancels through getAlertDialog() 8000 ms later,
                // even if the user already closed the dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAlertDialog().cancel();
                    }
                }, 8 * 1000);
            }
            mAlertDialog.show();
        } else {
            this.show();
        }
    }
}
