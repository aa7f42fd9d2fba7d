/*
 * Builds a centred horizontal row in code, holding a small indeterminate spinner followed by a
 * grey hint text, for use as a loading header. Both constructors chain to the same setup, so plain
 * and inflated creation give the same result.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.parentsmeeting.modules.personals.R;

/**
 * Pull-to-refresh header of the class chat: a small spinner and "loading earlier messages".
 */
public class ImLoadingHeader extends LinearLayout {

    public ImLoadingHeader(Context context) {
        this(context, null);
    }

    public ImLoadingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes are given in dp and converted to pixels with the screen density. For example, at
        // density 2.0 the 12 dp padding becomes 24 px and the spinner becomes 32 px square.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(R.string.personal_im_loading_history);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setTextColor(ContextCompat.getColor(context, R.color.personal_setting_sub_text));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Half the vertical padding separates the text from the spinner, so at density 2.0 the gap
        // is 12 px.
        lp.leftMargin = pad / 2;
        addView(text, lp);
    }
}
