package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.OnClickListener;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class PermissionPopupWindow extends PopupWindow {
    private TextView tvPermissionHint;
    private View view;

    private Context mContext;
    boolean dismissWithTouch = true;
    private View.OnClickListener listener;

    public PermissionPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        setContentView(initView());

        // Not focusable, and outside touches are delivered to it, so an outside tap calls
        // dismiss(). That call is honoured only while dismissWithTouch is true.
        setFocusable(false);
        //点击外部消失
        setOutsideTouchable(true);

    }

    private View initView() {
        this.view = View.inflate(mContext, R.layout.pop_3v3_permission, null);
        this.tvPermissionHint = view.findViewById(R.id.tv_livebusiness_permission_hint);
        tvPermissionHint.setOnClickListener(mListener);
        return view;
    }

    public void initData(String permission) {
        String permissionText = permission + "无权限，去开启";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(permissionText);
        // Colours only the last three characters of the text, the action part of the fixed suffix.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), permissionText.length() - 3, permissionText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPermissionHint.setText(spannableString);
        // Re-measures after the text changes, so measured sizes read before showing (as in
        // PopWindowUtils) match the new text.
        view.measure(0, 0);
    }

    public void initDataV2(String permission) {
        String permissionText = permission + "\n无权限，去开启";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(permissionText);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), permissionText.length() - 3, permissionText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPermissionHint.setText(spannableString);
        view.measure(0, 0);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
            // Click tracking runs even when no external listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void enableDismiss(boolean dismissWithTouch){
        this.dismissWithTouch = dismissWithTouch;
    }

    /**
     * Every dismiss() call is ignored while dismissWithTouch is false, not only outside taps. Use
     * forceDismiss() to close it regardless.
     */
    @Override
    public void dismiss() {
        if(dismissWithTouch){
            super.dismiss();
        }
    }

    public void forceDismiss(){
        super.dismiss();
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

}
