package com.evrirex.common.privacy;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Clickable span of the privacy texts (user agreement, privacy policy...): drawn in the given
 * colour without underline, forwarding a click to the listener. {@link #release()} drops the
 * references to the context and the listener once the text is no longer shown.
 */
public class PrivacyCustomSpan extends ClickableSpan {

    private Context mContext;
    private View.OnClickListener mListener;
    private final int mColor;

    public PrivacyCustomSpan(Context context, View.OnClickListener listener, int color) {
        mContext = context;
        mListener = listener;
        mColor = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }

    public Context getContext() {
        return mContext;
    }

    /** Releases the context and the listener. */
    public void release() {
        mContext = null;
        mListener = null;
    }
}
