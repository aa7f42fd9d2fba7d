/*
 * Modal loading dialog with its layout built in code. A rounded, semi-transparent dark panel holds
 * a spinner and a centered white message line under it. setMessage stores the message.
 * progress(int) appends a percentage to that stored message. progress(String) replaces only the
 * shown text and keeps the stored message for later percentages.
 */
package com.evrirex.ui.dataload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Small modal progress dialog with an optional message and percentage. */
public class DataLoadDialog extends Dialog {

    private final TextView mMessage;
    /**
     * Last text given to setMessage; progress(int) rebuilds its label from this.
     */
    private String mText;

    public DataLoadDialog(Context context) {
        // An empty message means the text line starts hidden.
        this(context, "");
    }

    public DataLoadDialog(Context context, boolean cancelable) {
        this(context, "");
        setCancelable(cancelable);
    }

    public DataLoadDialog(Context context, String message) {
        super(context);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 16 dp of padding; the corner radius is half of it. At density 2.0 that is 32 px padding
        // and 16 px corners.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0xCC, about 80 % opaque.
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setGravity(Gravity.CENTER);
        root.addView(mMessage);
        setContentView(root);
        if (getWindow() != null) {
            // Clears the default dialog frame so only the rounded panel shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setMessage(message);
    }

    public void setMessage(String message) {
        mText = message;
        mMessage.setText(message);
        mMessage.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }

    /** Shows the percentage done after the message. */
    public void progress(int percent) {
        // With message "Loading" and 40: "Loading 40%". With a null or empty message the result "
        // 40%" is trimmed to "40%".
        String text = (mText == null ? "" : mText) + " " + percent + "%";
        mMessage.setText(text.trim());
        mMessage.setVisibility(TextView.VISIBLE);
    }

    /** Shows a progress text as it is (the message set before stays for {@link #progress(int)}). */
    public void progress(String text) {
        // mText is left untouched, so a later progress(int) goes back to the stored message.
        mMessage.setText(text);
        mMessage.setVisibility(TextUtils.isEmpty(text) ? TextView.GONE : TextView.VISIBLE);
    }
}
