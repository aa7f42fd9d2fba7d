/*
 * A base confirmation dialog that inflates its layout and keeps the title, subtitle, extra line
 * and both buttons as protected fields for subclasses. Everything except the title starts hidden.
 * The text setters hide their view when given empty text. A button becomes visible only through
 * setPositive or setNegative, which wrap the listener so that a null listener just cancels the
 * dialog.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * The short-video module's confirmation dialog: a title, an optional grey subtitle and one or two
 * buttons. Setters return the dialog so calls can be chained. A button is shown once its
 * listener is set; an empty button text keeps the default ("确定" / "取消").
 */
public class OratorTipAlertDialog extends BaseAlertDialog {

    /**
     * Assigned in initDialogLayout; subclasses read and change these views directly.
     */
    protected TextView tvTitle;
    protected TextView tvSubtitle;
    protected TextView tvExtend;
    protected TextView tvPositive;
    protected TextView tvNegative;

    public OratorTipAlertDialog(Context context, Application application) {
        super(context, application, false);
    }

    @Override
    protected View initDialogLayout(int dialogStyle) {
        View view = mInflater.inflate(R.layout.orator_dialog_tip_alert, null);
        tvTitle = view.findViewById(R.id.tv_orator_dialog_title);
        tvSubtitle = view.findViewById(R.id.tv_orator_dialog_subtitle);
        tvExtend = view.findViewById(R.id.tv_orator_dialog_extend);
        tvPositive = view.findViewById(R.id.tv_orator_dialog_positive);
        tvNegative = view.findViewById(R.id.tv_orator_dialog_negative);
        // Optional parts start hidden, so a dialog that sets nothing else shows only its title.
        tvSubtitle.setVisibility(View.GONE);
        tvExtend.setVisibility(View.GONE);
        tvPositive.setVisibility(View.GONE);
        tvNegative.setVisibility(View.GONE);
        return view;
    }

    public OratorTipAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public OratorTipAlertDialog setSubtitle(String subtitle) {
        tvSubtitle.setText(subtitle);
        tvSubtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        return this;
    }

    public OratorTipAlertDialog setPositive(String text, View.OnClickListener listener) {
        bindButton(tvPositive, text, R.string.orator_tip_sure, listener);
        return this;
    }

    public OratorTipAlertDialog setNegative(String text, View.OnClickListener listener) {
        bindButton(tvNegative, text, R.string.orator_tip_cancel, listener);
        return this;
    }

    /**
     * Empty text falls back to the default string. For example, setNegative(null, null) shows the
     * default cancel text and closes on tap. A non-null listener replaces the closing behaviour,
     * so it must cancel the dialog itself if the dialog should close.
     */
    private void bindButton(TextView button, String text, int defaultText, final View.OnClickListener listener) {
        button.setText(TextUtils.isEmpty(text) ? mContext.getString(defaultText) : text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    cancelDialog();
                }
            }
        });
    }
}
