/*
 * Wrap-content, non-focusable popup that shows a single hint text and can refuse normal dismissal.
 * dismiss() only closes it while dismissWithTouch is true. That flag starts true and is changed by
 * enableDismiss, so outside touches do nothing while it is false, and forceDismiss bypasses it.
 * Clicks on the content go to an optional listener and are reported to Sensors Data tracking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class AudioStatePopupWindow extends PopupWindow {
    /**
     * Gate checked by dismiss(). Package-private, so same-package code can also flip it directly.
     */
    boolean dismissWithTouch;
    private Context mContext;
    private View view;
    private TextView tvPermissionHint;

    public AudioStatePopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dismissWithTouch = true;
        mContext = context;
        initView();
        setContentView(view);
        setFocusable(false);
        setOutsideTouchable(true);
    }

    private View initView() {
        view = View.inflate(mContext, R.layout.pop_3v3_audio_state, null);
        tvPermissionHint = view.findViewById(R.id.tv_livebusiness_permission_hint);
        return view;
    }

    public void initData(String name) {
        tvPermissionHint.setText(name);
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size for the new
        // text. Callers can use that size to position the popup before showing it.
        view.measure(0, 0);
    }

    private View.OnClickListener listener;

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
            // Tracking runs even when no outer listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        // The wrapper is attached to the inflated root, which initView always creates in the
        // constructor, so this is valid right after construction.
        view.setOnClickListener(mListener);
    }

    public void enableDismiss(boolean dismissWithTouch) {
        this.dismissWithTouch = dismissWithTouch;
    }

    @Override
    public void dismiss() {
        if (dismissWithTouch) {
            super.dismiss();
        }
    }

    public void forceDismiss() {
        super.dismiss();
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }
}
