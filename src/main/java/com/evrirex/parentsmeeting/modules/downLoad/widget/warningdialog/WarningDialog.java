/*
 * Builds the dialog's view in code with no layout file: a rounded white column of title, message
 * and a full-width button, 280 dp wide, and the button just dismisses the dialog. setData fills
 * the texts and setVerifyShowText replaces the button's default text.
 */
package com.evrirex.parentsmeeting.modules.downLoad.widget.warningdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A warning with a title, a message and one button that closes it (e.g. "内存不足").
 */
public class WarningDialog extends Dialog {

    /** Plain warning. */
    public static final int TYPE_NORMAL = 1;
    /** Storage warning. */
    public static final int TYPE_STORAGE = 2;

    /**
     * Only stored and returned by getType; in this class the layout and behaviour are the same for
     * every type.
     */
    private final int mType;
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView tvVerify;

    public WarningDialog(Context context, int type) {
        super(context);
        this.mType = type;
        // Sizes are given in dp and turned into pixels with the screen density. At density 2, pad
        // is 40 px, the corners are 24 px, the button is 96 px tall and the dialog is 560 px wide.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * density);
        root.setBackground(bg);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextColor(Color.parseColor("#212831"));
        tvTitle.setGravity(Gravity.CENTER);
        // The title's bottom padding is half of pad and the message has no top padding, so the two
        // texts sit close together.
        tvTitle.setPadding(pad, pad, pad, pad / 2);
        root.addView(tvTitle);
        tvMessage = new TextView(context);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setTextColor(Color.parseColor("#5C6673"));
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(pad, 0, pad, pad);
        root.addView(tvMessage);
        tvVerify = new TextView(context);
        tvVerify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvVerify.setTextColor(Color.parseColor("#FF5E50"));
        tvVerify.setGravity(Gravity.CENTER);
        tvVerify.setText("确定");
        root.addView(tvVerify, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        setContentView(root, new LinearLayout.LayoutParams((int) (280 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // The window's own background is made transparent so that only the rounded white
            // drawable shows at the corners.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener of the caller is called here; code that must react to closing has to
                // watch the dialog's dismissal.
                dismiss();
            }
        });
    }

    public int getType() {
        return mType;
    }

    public void setVerifyShowText(String text) {
        tvVerify.setText(text);
    }

    public void setData(String title, String message) {
        tvTitle.setText(title);
        tvMessage.setText(message);
    }
}
