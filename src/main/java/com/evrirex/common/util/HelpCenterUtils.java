package com.evrirex.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.sharedata.ShareDataManager;

/**
 * Appends a "help center" link to an error text. The link opens the help center page whose
 * address is kept in the shared data under {@link #KEY_HELP_CENTER_URL}.
 */
public class HelpCenterUtils {

    public static final String KEY_HELP_CENTER_URL = "help_center_url";
    private static final String LINK_TEXT = " 帮助中心";

    private static ClickableSpan sSpan;

    /**
     * Shows errorText in textView followed by a clickable help center link.
     */
    public static void addHelpCenter(String errorText, TextView textView, final Context context) {
        if (textView == null) {
            return;
        }
        final String url = getHelpCenterUrl();
        if (TextUtils.isEmpty(url)) {
            textView.setText(errorText);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(errorText == null ? "" : errorText);
        int start = builder.length();
        builder.append(LINK_TEXT);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Context ctx = context != null ? context : widget.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    ctx.startActivity(intent);
                } catch (Exception ignore) {
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF7A1D"));
                ds.setUnderlineText(true);
            }
        };
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Clears the stored link field; links are held only by the text they were set on.
     */
    public static void clearSpan() {
        sSpan = null;
    }

    private static String getHelpCenterUrl() {
        try {
            return ShareDataManager.getInstance().getString(KEY_HELP_CENTER_URL, "", 2);
        } catch (Throwable e) {
            return "";
        }
    }
}
