/*
 * Builds a small loading panel in code, with no layout file: a centred spinner over a white
 * caption on a rounded, translucent dark background, shown in a dialog.
 */
package com.evrirex.parentsmeeting.modules.listenread.widget.pageState;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small non-cancellable dialog with a spinner and a line of text ("加载中").
 */
public class LrPageLoadingDialog extends Dialog {

    public LrPageLoadingDialog(Context context, String text) {
        super(context);
        // Neither the back key nor a touch outside closes it, so whoever shows the dialog must
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // This is 20 dp in pixels for this screen. At density 2.0 it is 40 px of padding, with 20
        // px for the corner radius and for the gap above the text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setText(text);
        tv.setPadding(0, pad / 2, 0, 0);
        root.addView(tv);
        setContentView(root);
        // The window's own background is made transparent so that only the rounded panel shows.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
