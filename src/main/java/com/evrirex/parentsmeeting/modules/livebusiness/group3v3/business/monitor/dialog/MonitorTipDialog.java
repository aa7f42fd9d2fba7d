/*
 * Shows a monitoring tip dialog with two buttons. One button just closes the dialog; the other
 * first stores a flag under GROUP3V3_MONITOR_TIPS_NO_MORE in ShareDataManager and then closes it.
 * showDialog does nothing while the owning Activity is finishing, and it can schedule an automatic
 * cancel eight seconds after showing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 监课提示弹窗.
 */
public class MonitorTipDialog extends BaseAlertDialog {

    private TextView tvKnow;
    private TextView tvIgnore;

    private LiveGetInfo mGetInfo;

    public MonitorTipDialog(Context context, Application application, LiveGetInfo getInfo) {
        super(context, application, false, 0);
        mGetInfo = getInfo;
    }

    @Override
    protected View initDialogLayout(int layout) {
        View view = mInflater.inflate(R.layout.dialog_group3v3_monitor, null);
        tvKnow = (TextView) view.findViewById(R.id.group3v3_dialog_monitor_know);
        tvIgnore = (TextView) view.findViewById(R.id.group3v3_dialog_monitor_ignore);

        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first and then reports the click to the analytics helper, so
                // the tip closes without waiting on tracking.
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores true under the no-more-tips key before the dialog closes, so the choice
                // is kept even though the dialog disappears at once.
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
    public void showDialog(boolean isCancleable, boolean hideTips) {
        // Returns without showing when the context is an Activity that is finishing; a context
        // that is not an Activity skips this check.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mAlertDialog != null) {
            mAlertDialog.setCancelable(isCancleable);
            if (hideTips) {
                // new Handler() binds to the Looper of the calling thread, so showDialog with
                // hideTips must run on a thread that has one; the dialog is cancelled 8000 ms
                // later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getAlertDialog().cancel();
                    }
                }, 8 * 1000);
            }
            mAlertDialog.show();

        } else {
            // When no AlertDialog exists yet, this falls back to show(), which neither applies
            // isCancleable nor schedules the timed cancel.
            show();
        }
    }

}
