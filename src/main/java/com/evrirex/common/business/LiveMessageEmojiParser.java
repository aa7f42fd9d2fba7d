package com.evrirex.common.business;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evrirex.common.business.emoji.EmojiHelper;
import com.evrirex.parentsmeeting.base.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji tokens of a chat message ("[e]em_18[e]", "[xxx]") into images. Tokens found in
 * {@link #map} use that drawable resource; other "[...]" tokens are looked up in the downloaded
 * emoji set of {@link EmojiHelper}. Unknown tokens stay as text.
 */
public class LiveMessageEmojiParser {
    /** Token text to drawable resource id: the em_N pictures of the pages' words; pages re-map their own here. */
    public static final Map<String, Integer> map = new ConcurrentHashMap<>();

    static {
        map.put("[e]em_1[e]", R.drawable.emoji_em_1);
        map.put("[e]em_11[e]", R.drawable.emoji_em_11);
        map.put("[e]em_16[e]", R.drawable.emoji_em_16);
        map.put("[e]em_18[e]", R.drawable.emoji_heart);
        map.put("[e]em_19[e]", R.drawable.emoji_sml);
    }
    private static final Pattern TOKEN = Pattern.compile("\\[e\\]em_\\d+\\[e\\]|\\[[^\\[\\]]{1,12}\\]");

    private LiveMessageEmojiParser() {
    }

    /**
     * @param text    the message
     * @param context used to load the drawables
     * @param size    height and width in px of the emoji images
     */
    public static SpannableStringBuilder convertToHtml(String text, Context context, int size) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null || context == null) {
            return builder;
        }
        Matcher matcher = TOKEN.matcher(text);
        while (matcher.find()) {
            String token = matcher.group();
            Drawable drawable = null;
            Integer resId = map.get(token);
            if (resId != null) {
                drawable = context.getResources().getDrawable(resId);
            } else {
                try {
                    drawable = EmojiHelper.getImageDrawableByText(context, token);
                } catch (RuntimeException ignored) {
                    drawable = null;
                }
            }
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static SpannableStringBuilder convertToHtml(CharSequence text, Context context, int size) {
        return convertToHtml(text == null ? null : text.toString(), context, size);
    }

    /** A copy of the registered tokens. */
    public static Map<String, Integer> snapshot() {
        return new HashMap<>(map);
    }
}
