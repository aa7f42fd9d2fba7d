/*
 * Builds a confirm dialog entirely in code. The constructor lays out a white rounded card with a
 * title, a message, a divider and two equal-width buttons; each chained setter then changes one of
 * those views and returns the dialog. Both buttons dismiss the dialog first and then call the
 * optional OnClickListener, which may be set or replaced at any time before a tap. Sizes go
 * through dp, which converts using the context's display metrics.
 */
package com.evrirex.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog with a title, an optional message and cancel / confirm buttons. Setters chain:
 * {@code new CommonConfirmDialog(ctx).setTitle(..).setClickListener(..).show()}.
 */
public class CommonConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView msgView;
    private final TextView cancelView;
    private final TextView confirmView;
    /**
     * May stay null; taps then only dismiss the dialog.
     */
    private OnClickListener clickListener;

    public CommonConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, since window features can't be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // dp truncates its result; e.g. at density 2.0, 12 dp becomes 24 px.
        bg.setCornerRadius(dp(12));
        root.setBackground(bg);
        root.setPadding(0, dp(20), 0, 0);

        titleView = text(context, 17, Color.parseColor("#212831"));
        titleView.setPadding(dp(20), 0, dp(20), 0);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Visible by default, so its 10 dp top padding takes space even with no text until
        // setMsgViewGone is called.
        msgView = text(context, 14, Color.parseColor("#5A6068"));
        msgView.setPadding(dp(20), dp(10), dp(20), 0);
        root.addView(msgView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // The height is 1 pixel, not 1 dp, so the line stays a hairline on any density.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.topMargin = dp(20);
        root.addView(divider, dividerParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Default labels, which setCancelText and setConfirmText replace.
        cancelView = text(context, 16, Color.parseColor("#A2AAB8"));
        cancelView.setText("取消");
        confirmView = text(context, 16, Color.parseColor("#E02727"));
        confirmView.setText("确定");
        // Zero width with weight 1 on both buttons splits the row equally around the 1-pixel
        // separator line.
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, dp(48), 1));
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        buttons.addView(line, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback lets the listener run with the dialog already
                // closing and open another one.
                dismiss();
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
            }
        });
        // Fixes the card at 280 dp wide; its height follows the content.
        setContentView(root, new android.view.ViewGroup.LayoutParams(dp(280),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // A transparent window background makes only the rounded card show, not the default
            // dialog frame behind its corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public CommonConfirmDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CommonConfirmDialog setMsg(CharSequence msg) {
        msgView.setText(msg);
        // Makes the message visible again, undoing setMsgViewGone.
        msgView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonConfirmDialog setMsgViewGone() {
        msgView.setVisibility(View.GONE);
        return this;
    }

    public CommonConfirmDialog setConfirmText(String text) {
        confirmView.setText(text);
        return this;
    }

    public CommonConfirmDialog setCancelText(String text) {
        cancelView.setText(text);
        return this;
    }

    public CommonConfirmDialog setClickListener(OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    private TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Uses the dialog's context, which the super call in the constructor has already set, so dp
     * works during construction.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /** Buttons of the dialog; the dialog is dismissed before either is called. */
    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }
}
