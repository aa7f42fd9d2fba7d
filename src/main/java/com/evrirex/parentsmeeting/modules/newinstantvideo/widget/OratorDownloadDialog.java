/*
 * A content dialog showing a progress bar with its percentage as the subtitle. It is made
 * non-cancelable and has no buttons until setOnCancelClick adds the cancel button.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;

/**
 * Shows the progress of saving a video to the phone, with a cancel button.
 */
public class OratorDownloadDialog extends OratorContentDialog {

    public OratorDownloadDialog(Context context) {
        // The application is taken from an Activity context, and null is passed for any other
        // context.
        super(context, context instanceof Activity ? ((Activity) context).getApplication() : null);
        show(tvTitle, context.getString(R.string.orator_download_title));
        pbProgress.setVisibility(View.VISIBLE);
        setCancelable(false);
        // Starts at 0, so "0%" shows before the first update.
        syncProgress(0);
    }

    /** 0-100. */
    public void syncProgress(int progress) {
        // Clamped to 0..100. For example, 130 shows as 100%.
        int p = Math.max(0, Math.min(100, progress));
        pbProgress.setProgress(p);
        show(tvSubtitle, p + "%");
    }

    public void setOnCancelClick(final View.OnClickListener listener) {
        button(tvNegative, mContext.getString(R.string.orator_tip_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then runs the listener. A null listener only closes it.
                cancelDialog();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
