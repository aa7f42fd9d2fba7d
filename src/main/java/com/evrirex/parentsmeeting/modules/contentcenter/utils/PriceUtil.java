package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows prices: a small prefix (such as "¥" or "限时"), then the amount, whose decimals are drawn
 * smaller. An empty amount hides the view.
 */
public class PriceUtil {

    private static final float SMALL = 0.7f;

    private PriceUtil() {
    }

    public static void setPrice(AppCompatTextView textView, String prefix, String price) {
        if (textView == null) {
            return;
        }
        CharSequence text = format(prefix, price);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The styled price text; empty when there is no price. */
    public static CharSequence format(String prefix, String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            sb.append(prefix);
            sb.setSpan(new RelativeSizeSpan(SMALL), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int start = sb.length();
        sb.append(price);
        int dot = price.indexOf('.');
        if (dot >= 0) {
            sb.setSpan(new RelativeSizeSpan(SMALL), start + dot, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
