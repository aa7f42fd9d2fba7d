/*
 * Builds the two-entry "more" menu for a recorded video, plus a cancel button, and forwards the
 * tapped entry's action code to a single callback. Each entry's listener closes the menu first and
 * then reports ACTION_DOWNLOAD or ACTION_DELETE, so the callback always runs after the menu has
 * been dismissed. With no callback set, a tap only closes the menu.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;

/**
 * The "more" menu of a recorded video: save to the phone (action 1) or delete (action 2).
 */
public class OratorPlayMoreDialog extends OratorContentDialog {

    public static final int ACTION_DOWNLOAD = 1;
    public static final int ACTION_DELETE = 2;

    private OnMoreActionCallback moreActionCallback;
    private OratorParams params;

    public OratorPlayMoreDialog(Context context, Application application) {
        super(context, application);
        addItem(context.getString(R.string.orator_more_download), actionListener(ACTION_DOWNLOAD));
        addItem(context.getString(R.string.orator_more_delete), actionListener(ACTION_DELETE));
        button(tvNegative, context.getString(R.string.orator_tip_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
    }

    /**
     * Builds one listener per entry with its action code captured, so the second entry reports 2.
     * The dialog is cancelled even when no callback is set.
     */
    private View.OnClickListener actionListener(final int action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                if (moreActionCallback != null) {
                    moreActionCallback.onMoreAction(action);
                }
            }
        };
    }

    public void setMoreActionCallback(OnMoreActionCallback callback) {
        this.moreActionCallback = callback;
    }

    /**
     * Only stored here and handed back by getParams; nothing in this class reads it.
     */
    public void setParams(OratorParams params) {
        this.params = params;
    }

    public OratorParams getParams() {
        return params;
    }

    /** Shows the menu; cancelable tells whether tapping back closes it. */
    public void showDialog(boolean cancelable) {
        showDialog(cancelable, false);
    }

    public interface OnMoreActionCallback {
        void onMoreAction(int action);
    }
}
