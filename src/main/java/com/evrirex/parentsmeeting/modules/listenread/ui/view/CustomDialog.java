/*
 * Builds a rounded white confirmation box in code: a title, a message line that shows only when it
 * has text, and two equal-width buttons. setCancel and setConfirm set each button's text and
 * listener. A tap calls that listener, if there is one, with this dialog and then always
 * dismisses, so a listener need not close the dialog itself. The button texts stay empty until
 * those setters are called.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirmation dialog of the listening-and-reading screens: a title, an optional message and a
 * cancel and a confirm button.
 */
public class CustomDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView tvCancel;
    private final TextView tvConfirm;
    /**
     * Either listener may stay null; the button then only dismisses.
     */
    private IOnCancelListener cancelListener;
    private IOnConfirmListener confirmListener;

    public CustomDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 20dp of padding goes around the title and message; the title keeps only half of it
        // below, so it sits close to the message.
        int pad = dp(20);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        root.setBackground(bg);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.parseColor("#212831"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(pad, pad, pad, pad / 2);
        root.addView(tvTitle);
        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.parseColor("#5C6673"));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(pad, 0, pad, pad);
        // The message is hidden until setMessage gets non-empty text, so a title-only dialog has
        // no blank gap.
        tvMessage.setVisibility(View.GONE);
        root.addView(tvMessage);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        tvCancel = button(context, "#5C6673");
        tvConfirm = button(context, "#FF5E50");
        // Zero width with weight 1 for each button splits the row evenly between the two.
        buttons.addView(tvCancel, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(tvConfirm, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons);
        // The content is a fixed 280dp wide and as tall as its contents.
        setContentView(root, new LinearLayout.LayoutParams(dp(280), LinearLayout.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // The window's own background is made transparent so that only the rounded white
            // drawable shows and its corners are not boxed in.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    // The listener runs before dismiss, so the dialog is still showing when it is
                    // called.
                    cancelListener.onCancel(CustomDialog.this);
                }
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(CustomDialog.this);
                }
                dismiss();
            }
        });
    }

    private TextView button(Context context, String color) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor(color));
        return tv;
    }

    /**
     * Fills the title text view; a String argument picks this overload over Dialog's
     * setTitle(CharSequence).
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
        // Null or empty text hides the line again.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setCancel(String text, IOnCancelListener listener) {
        tvCancel.setText(text);
        this.cancelListener = listener;
    }

    public void setConfirm(String text, IOnConfirmListener listener) {
        tvConfirm.setText(text);
        this.confirmListener = listener;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getContext().getResources().getDisplayMetrics());
    }

    /** The cancel button was tapped (the dialog closes afterwards). */
    public interface IOnCancelListener {
        void onCancel(CustomDialog dialog);
    }

    /** The confirm button was tapped (the dialog closes afterwards). */
    public interface IOnConfirmListener {
        void onConfirm(CustomDialog dialog);
    }
}
