package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * The tip of a playback without a progress bar (the seek bar and pause button are hidden): a short
 * text over the video that the media controller closes after a few seconds.
 */
public class NoProgressTipDialog extends BaseAlertDialog {

    public NoProgressTipDialog(Context context) {
        super(context, (Application) context.getApplicationContext(), false, 0);
    }

    @Override
    protected View initDialogLayout(int dialogStyle) {
        return mInflater.inflate(R.layout.live_business_no_progress_tip_dialog, null);
    }
}
