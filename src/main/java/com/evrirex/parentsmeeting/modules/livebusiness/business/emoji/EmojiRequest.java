/*
 * Collects a text builder and an optional UUID through chained setters, then hands itself to the
 * EmojiRequestManager singleton when into is called, so into must be the last call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import java.util.UUID;

public class EmojiRequest {

    Context mContext;
    SpannableStringBuilder text;
    TextView mTextView;
    UUID uuid;

    public EmojiRequest(Context context) {
        this.mContext = context;
    }

    public EmojiRequest load(SpannableStringBuilder text) {
        this.text = text;
        return this;
    }

    public EmojiRequest setUuid(UUID uuid) {
        this.uuid = uuid;
        return this;
    }

    /**
     * The target view is stored before request runs, because the manager reads mTextView, text and
     * uuid from this object at that moment.
     */
    public void into(TextView textView) {
        this.mTextView = textView;
        EmojiRequestManager.getInstance().request(this);
    }
}
