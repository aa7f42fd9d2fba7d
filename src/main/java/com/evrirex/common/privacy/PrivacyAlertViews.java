/*
 * Builds a dialog body in code, with no layout file: a vertical card with a white rounded
 * background, then a centred title, a message whose spans react to taps, and a row of two buttons
 * of equal width. The fields hand the finished views to a dialog, which uses root as its layout
 * and then fills in the texts and click listeners. dp converts density-independent sizes to pixels
 * for the current display, and hide collapses a view.
 */
package com.evrirex.common.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the common body of the privacy dialogs: a title, a message with clickable links and two
 * buttons.
 */
class PrivacyAlertViews {

    /**
     * root is the view a dialog installs. The other four views are its descendants and start with
     * no text and no listeners.
     */
    final LinearLayout root;
    final TextView titleView;
    final TextView messageView;
    final TextView cancelView;
    final TextView confirmView;

    PrivacyAlertViews(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 12));
        root.setBackground(bg);
        int pad = dp(context, 20);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#212831"));
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.parseColor("#5A6068"));
        messageView.setLineSpacing(dp(context, 3), 1f);
        // Without LinkMovementMethod a ClickableSpan in the message is drawn but never gets the
        // tap. The transparent highlight stops a tapped span from showing a coloured background.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        msgParams.topMargin = dp(context, 12);
        root.addView(messageView, msgParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelView = button(context, Color.parseColor("#A2AAB8"), Color.parseColor("#F4F6FA"));
        confirmView = button(context, Color.WHITE, Color.parseColor("#E02727"));
        // A width of 0 with weight 1 on each button splits the row evenly between them. The 12 dp
        // left margin on the right button leaves a gap in the middle.
        LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(0, dp(context, 40), 1);
        LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(0, dp(context, 40), 1);
        right.leftMargin = dp(context, 12);
        buttons.addView(cancelView, left);
        buttons.addView(confirmView, right);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(context, 20);
        root.addView(buttons, buttonsParams);
    }

    private static TextView button(Context context, int textColor, int bgColor) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(dp(context, 20));
        view.setBackground(bg);
        return view;
    }

    /**
     * applyDimension multiplies the value by the display density, and the cast then drops the
     * fraction. For example, 12 dp at density 2.75 is 33 px, and 3 dp at density 1.5 is 4.5, which
     * becomes 4.
     */
    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * GONE, unlike INVISIBLE, also gives the view's space back to the layout.
     */
    static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
